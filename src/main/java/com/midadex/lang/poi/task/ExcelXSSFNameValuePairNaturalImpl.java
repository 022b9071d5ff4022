/*
 * Reads a glossary whose entries may span several rows. A row whose name starts with '*' continues
 * the previous entry, and any other row closes the pending entry and starts a new one. The pending
 * entry lives in fields shared by processWorksheet and after, so rows must arrive in sheet order
 * and after must run last to emit the final entry. Completed entries go into a
 * NameValueSortedSetPairData and the DataMapper. after then writes a full glossary spreadsheet, a
 * first-value-only glossary with its JSON, and the container as JSON.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.container.NameValueSortedSetPairData;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.SheetData;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.utils.ExcelUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExcelXSSFNameValuePairNaturalImpl extends ExcelXSSFBase
{
  /**
   * Holds the name of the entry being built; continuation rows are dropped while getValue returns
   * null.
   */
  private final ContentContainer<String> ccContent = new ContentContainer<>(null);
  /**
   * Holds the pending entry's text. An empty buffer means nothing is pending, so an entry whose
   * cleaned value is empty, such as a value cell of only "*", is never emitted.
   */
  private StringBuffer sbBusiness = new StringBuffer();
  /**
   * Set only when an entry starts, so continuation rows do not move it.
   */
  private int entryRowIx;
  private final NameValueSortedSetPairData nvpd = new NameValueSortedSetPairData();
  private final DataMapper dataMapper = DataMapper.getInstance();

  @Override
  void processWorksheet(final ITaskSupport support, final SheetData sheetData)
  {
    final Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
    final Integer colName = Integer.parseInt(support.getParameterValue("name-column"));
    final Integer colValue = Integer.parseInt(support.getParameterValue("value-column"));
    final String nameName = sheetData.getStringValue(colName);
    final String nameValue = sheetData.getStringValue(colValue);
    if ((nameName != null) && (nameValue != null))
    {
      if (!nameName.isEmpty() && !nameValue.isEmpty())
      {
        // Rows whose name starts with '*' continue the previous entry's text
        if(nameName.trim().startsWith("*"))
        {
          final String prevName = ccContent.getValue();
          if(prevName != null)
          {
            sbBusiness.append(" ");
            sbBusiness.append(cleanText(nameValue));
          }
        }
        else
        {
          // This flushes the buffered previous entry. The title-row and row-index checks
          // compare against the row the entry started on.
          if(sbBusiness.length() != 0)
          {
            final String var = ccContent.getValue();
            final String business = sbBusiness.toString();

            if (entryRowIx == titleRow)
            {
              nvpd.addKey(colName, var);
              nvpd.addKey(colValue, business);
            }
            else
            {
              if (entryRowIx > titleRow)
              {
                nvpd.addNameValuePair(var, business);
                dataMapper.addEntry(var, business, business, support.getFileName());
              }
            }
          }

          // Strips '*', '#', leading digits, digit runs at word starts and any text from the first
          // '(' to the last ')', then keeps the last space-separated word. "05 CUSTOMER NAME"
          // becomes "CUSTOMER NAME" and then "NAME", while "# 12 CUST-ACCT (key)" becomes
          // "CUST-ACCT".
          String text1 = nameName.trim().replace("*", "").trim().replace("#", "").trim().replaceAll("^\\d+", "").trim().replaceAll("\\b\\d+", "").trim().replaceAll("\\(.*\\)","").trim();
          String text2;

          if(text1.contains(" "))
          {
            text2 = StringUtils.substringAfterLast(text1, " ");
            text2 = StringUtils.substringAfterLast(text1, " ");

          }
          else
          {
            text2 = text1;
          }

          final String nameVariableClean = text2;
          ccContent.setValue(nameVariableClean);
          final String nameBusinessClean = cleanText(nameValue);
          // A fresh buffer starts the new entry's text; continuation rows append to it with one
          // space between parts.
          sbBusiness = new StringBuffer(nameBusinessClean);
          entryRowIx = sheetData.getRowIx();

        }
      }
    }
  }

  /**
   * Trims, drops one leading '*', turns any remaining '*' into a space, lowercases and collapses
   * whitespace before StringUtilities.toTitleCase; "*CUSTOMER*NAME " reaches toTitleCase as
   * "customer name".
   */
  private String cleanText(final String nameValue)
  {
    return StringUtilities.toTitleCase(StringUtils.normalizeSpace(nameValue.trim().replaceAll("^\\*", "").trim().replace("*", " ").trim().toLowerCase()));
  }

  @Override
  protected void before()
  {
    //Nothing
  }

  @Override
  protected void after(final ITaskSupport support) throws IOException
  {
    // The last entry has no following row to flush it, so it is emitted here under the same
    // title-row rules. This must come before the spreadsheets and JSON so that entry appears in
    // them.
    if(sbBusiness.length() != 0)
    {
      final Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
      final String var = ccContent.getValue();
      final String business = sbBusiness.toString();
      if (entryRowIx == titleRow)
      {
        nvpd.addKey(Integer.parseInt(support.getParameterValue("name-column")), var);
        nvpd.addKey(Integer.parseInt(support.getParameterValue("value-column")), business);
      }
      else if (entryRowIx > titleRow)
      {
        nvpd.addNameValuePair(var, business);
        dataMapper.addEntry(var, business, business, support.getFileName());
      }
      sbBusiness = new StringBuffer();
    }

    generateGlossary(support, "target-xlsx-1");


    final String dictionaryPattern = support.getParameterValue("parameter-dictionary-pattern");
    generateSanatizedGlossary(support, "target-xlsx-2", dictionaryPattern);

    final PrintWriter outJson = support.getSupplementalPrintWriter("target-path");
    outJson.print(GsonHelper.toJsonFormatted(nvpd));
    support.flushAndClose(outJson);

  }

  /**
   * Writes one row per key under a "Variable Name"/"Business Text" header, joining all of the
   * key's values with ExcelUtils.formatMultiline. The sheet goes through Csv2XlsxImpl to the path
   * registered for the given target.
   */
  private void generateGlossary(final ITaskSupport support, final String targetXlsx) throws IOException
  {
    XlsxContent csvContent = new XlsxContent();
    XlsxContentRow title = csvContent.addRow();
    title.add("Variable Name");
    title.add("Business Text");
    String pathXlsx = support.getSupplementalFileCanonicalPath(targetXlsx);
    for (String key : nvpd.getKeys())
    {
      XlsxContentRow row = csvContent.addRow();
      row.add(key);
      row.add(ExcelUtils.formatMultiline(nvpd.getValues(key)));
    }
    Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
    csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Provisional CRUD Matrix (Not Yet Fully Validated)"));
  }

  /**
   * Keeps only the first value of each key, or "-" when it has none. That text goes into the
   * spreadsheet and into a NameValueListPairData whose value wraps it in the dictionary pattern;
   * with pattern "~" and text "Customer Name" the value is "~Customer Name~". The JSON goes to
   * "target-json".
   */
  private void generateSanatizedGlossary(final ITaskSupport support, final String targetXlsx, final String dictionaryPattern) throws IOException
  {
    final NameValueListPairData nvpGlossary = new NameValueListPairData();
    XlsxContent csvContent = new XlsxContent();
    XlsxContentRow title = csvContent.addRow();
    title.add("Variable Name");
    title.add("Business Text");
    String pathXlsx = support.getSupplementalFileCanonicalPath(targetXlsx);
    for (String key : nvpd.getKeys())
    {
      XlsxContentRow row = csvContent.addRow();
      List<String> values = nvpd.getValues(key);

      final String text;
      if(!values.isEmpty())
      {
        String value = values.get(0);
       text =  value;
      }
      else
      {
        text = "-";
      }
      row.add(key);
      row.add(text);
      nvpGlossary.addNameValuePair(key, dictionaryPattern + text + dictionaryPattern);
    }
    Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
    csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Glossary"));

    final PrintWriter out = support.getSupplementalPrintWriter("target-json");
    out.print(GsonHelper.toJsonFormatted(nvpGlossary));
    support.flushAndClose(out);
  }
}
