/*
 * Collects name/value pairs from two parameter-chosen columns of a worksheet into a
 * NameValueListPairData owned by this class, and registers each pair with the DataMapper. after
 * writes the container as formatted JSON to "target-path". The title row supplies the keys, rows
 * after it supply pairs, and rows before it are ignored.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;

public class ExcelXSSFNameValuePair extends ExcelXSSFBase
{
  private final NameValueListPairData nvpd = new NameValueListPairData();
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
      // Emptiness is checked before trimming, so a cell of spaces only still passes and produces
      // an empty cleaned string.
      if (!nameName.isEmpty() && !nameValue.isEmpty())
      {
        String nameVariableClean = nameName.trim();
        // Values are always cleaned here, with no parameter to turn it off.
        final String nameBusinessClean = cleanText(nameValue);

        if(sheetData.getRowIx() == titleRow)
        {
          nvpd.addKey(colName, nameVariableClean);
          nvpd.addKey(colValue, nameBusinessClean);
        }
        else
        {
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
   * Text longer than 600 characters is cut at the first space at or after index 600, or at 600
   * when no space follows, and is then trimmed; case is left unchanged. A 700-character value
   * whose first space from index 600 on is at 612 keeps its first 612 characters.
   */
  public String cleanText(final String nameBusiness)
  {
    final String stringToProcess;
    if (nameBusiness.length() > 600)
    {
      final int pos = nameBusiness.indexOf(" ", 600);
      if(pos != -1)
      {
        stringToProcess = nameBusiness.substring(0, pos);
      }
      else
      {
        stringToProcess = nameBusiness.substring(0, 600);
      }
    }
    else
    {
      stringToProcess = nameBusiness;
    }
    return stringToProcess.trim();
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
  }
}
