/*
 * Builds a flag glossary from a worksheet whose flag, bit, hex and true/false description columns
 * are set by task parameters. Each row with all five cells populated, other than the title row, is
 * added to a FlagGlossary held in a field. after writes that glossary as formatted JSON to
 * "target-path" and renders the same items as an HTML table to "target-global-html".
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framewrk.container.FlagGlossary;
import com.midadex.framewrk.container.FlagGlossaryItem;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ExcelXSSFFlagGlossary extends ExcelXSSFBase
{
  private final FlagGlossary fg = new FlagGlossary();

  @Override
  void processWorksheet(final ITaskSupport support, final SheetData sheetData)
  {
    // Each column parameter must parse as an integer on every row, or Integer.parseInt throws.
    Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
    Integer colFlag = Integer.parseInt(support.getParameterValue("flag-column"));
    Integer colBit = Integer.parseInt(support.getParameterValue("bit-column"));
    Integer colHex = Integer.parseInt(support.getParameterValue("hex-column"));
    Integer colDescriptionIfTrue = Integer.parseInt(support.getParameterValue("description-column-true"));
    Integer colDescriptionIfFalse = Integer.parseInt(support.getParameterValue("description-column-false"));

    String flag = sheetData.getStringValue(colFlag);
    String bit = sheetData.getStringValue(colBit);
    String hex = sheetData.getStringValue(colHex);
    String descriptionIfTrue = sheetData.getStringValue(colDescriptionIfTrue);
    String descriptionIfFalse = sheetData.getStringValue(colDescriptionIfFalse);

    // A row missing any of the five cells is dropped entirely.
    if(isPopulated(flag) && isPopulated(bit) && isPopulated(hex) && isPopulated(descriptionIfTrue) && isPopulated(descriptionIfFalse))
    {
      // Only the title row itself is skipped; rows above it are still added when all five cells
      // are filled.
      if(sheetData.getRowIx() != titleRow) {
        // normalizeSpace collapses whitespace runs into single spaces and trims, so "FLAG   IS
        // SET" reaches StringUtilities.toTitleCase as "flag is set" once lowercased.
        String descTrue = StringUtilities.toTitleCase(StringUtils.normalizeSpace(descriptionIfTrue).toLowerCase());
        String descFalse = StringUtilities.toTitleCase(StringUtils.normalizeSpace(descriptionIfFalse).toLowerCase());

        fg.addEntry(flag, bit, hex, descTrue, descFalse);
      }
    }
  }

  @Override
  protected void before()
  {
    //Nothing
  }

  @Override
  protected void after(final ITaskSupport support) throws IOException
  {
    final PrintWriter outJson = support.getSupplementalPrintWriter("target-path");
    outJson.print(GsonHelper.toJsonFormatted(fg));

    final PrintWriter ouHTML = support.getSupplementalPrintWriter("target-global-html");
    // The page title carries the current date and time from new Date().
    HtmlRoot html = HtmlHelper.getRoot("Flag Glossary - " + new Date(), ouHTML);
    HtmlBorderedTable htmlTable = html.addTable(new String[]{"Flag", "Bit", "Hex", "Description (True)", "Description (False)"});

    // Rows follow the order in which getList returns the items, with one cell per field in the
    // same order as the header array above.
    for(FlagGlossaryItem fgi : fg.getList())
    {
      HtmlRow row = htmlTable.addRow();
      row.addCell().addContent(fgi.getFlag());
      row.addCell().addContent(fgi.getBit());
      row.addCell().addContent(fgi.getHex());
      row.addCell().addContent(fgi.getDescriptionIfTrue());
      row.addCell().addContent(fgi.getDescriptionIfFalse());
    }

    // The HTML is printed before both writers are flushed and closed.
    html.print();
    support.flushAndClose(outJson);
    support.flushAndClose(ouHTML);
  }
}
