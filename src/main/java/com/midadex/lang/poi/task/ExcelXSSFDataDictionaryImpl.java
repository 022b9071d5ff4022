/*
 * Loads a data dictionary from a worksheet by pairing a variable-name column with a business-name
 * column, both chosen by task parameters. processWorksheet takes one row at a time. The title row
 * supplies the column keys. Each later row with both cells non-empty becomes a name/value pair in
 * the glossary held by the BusinessMappingData instance, and also an entry in the DataMapper.
 * after then writes that glossary as formatted JSON to "target-path" and runs an n-gram analysis
 * through LoadDataDictionaryImpl.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.container.BusinessMappingData;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.machine.learning.LoadDataDictionaryImpl;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;

public class ExcelXSSFDataDictionaryImpl extends ExcelXSSFBase
{
  private final BusinessMappingData businessData = BusinessMappingData.getInstance();
  private final NameValueListPairData nvpd = businessData.getBusinessGlossary();
  private final DataMapper dataMapper = DataMapper.getInstance();

  @Override
  void processWorksheet(final ITaskSupport support, final SheetData sheetData)
  {
    // The parameters are parsed on every row, so each must hold a decimal integer or
    // Integer.parseInt throws NumberFormatException.
    final Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
    final Integer colVariabeName = Integer.parseInt(support.getParameterValue("variable-name-column"));
    final Integer colBusinessName = Integer.parseInt(support.getParameterValue("business-name-column"));
    final String nameVariable = sheetData.getStringValue(colVariabeName);
    final String nameBusiness = sheetData.getStringValue(colBusinessName);
    if ((nameVariable != null) && (nameBusiness != null))
    {
      // Emptiness is tested before trimming, so a cell of spaces only gets through and yields an
      // empty trimmed name.
      if (!nameVariable.isEmpty() && !nameBusiness.isEmpty())
      {
        String nameVariableClean = nameVariable.trim();
        final String nameBusinessClean;
        // The "clean-text" parameter must be present, since equals is called on the returned
        // value; any value but "true" keeps the business name as read.
        if (support.getParameterValue("clean-text").equals("true"))
        {
          nameBusinessClean = cleanText(nameBusiness);

        }
        else
        {
          nameBusinessClean = nameBusiness;
        }

        if(sheetData.getRowIx() == titleRow)
        {
          nvpd.addKey(colVariabeName, nameVariableClean);
          nvpd.addKey(colBusinessName, nameBusinessClean);
        }
        else
        {
          // Rows above the title row are ignored.
          if(sheetData.getRowIx() > titleRow)
          {
            nvpd.addNameValuePair(nameVariableClean, nameBusinessClean);
            dataMapper.addEntry(nameVariableClean, nameBusinessClean, nameBusinessClean, support.getFileName());
          }
        }
      }
    }
  }

  /**
   * Text over 60 characters is cut at the first space at or after index 60, or at exactly 60 if
   * there is none. The result is then trimmed, lowercased and passed to
   * StringUtilities.toTitleCase. For an 80-character name whose first space from index 60 on is at
   * 65, the first 65 characters are kept.
   */
  public String cleanText(final String nameBusiness)
  {
    final String stringToProcess;
    if (nameBusiness.length() > 60)
    {
      final int pos = nameBusiness.indexOf(" ", 60);
      if(pos != -1)
      {
        stringToProcess = nameBusiness.substring(0, pos);
      }
      else
      {
        stringToProcess = nameBusiness.substring(0, 60);
      }
    }
    else
    {
      stringToProcess = nameBusiness;
    }
    return StringUtilities.toTitleCase(stringToProcess.trim().toLowerCase());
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
    outJson.print(GsonHelper.toJsonFormatted(nvpd));
    support.flushAndClose(outJson);
    // A failing n-gram analysis is only logged through CoreLogger, so the JSON already written
    // stays and after does not throw for it.
    try
    {
      final LoadDataDictionaryImpl dd = new LoadDataDictionaryImpl();
      dd.buildNGramAnalysis(support);
    }
    catch (IOException e)
    {
      CoreLogger.captureException(e);
    }
    support.flushAndClose(outJson);
  }
}
