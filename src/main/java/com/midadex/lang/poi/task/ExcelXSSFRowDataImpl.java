/*
 * Captures a worksheet as a TreeData table. Non-empty cells of the title row become column keys
 * indexed by column. Each row adds a list of cell strings placed at their column positions. after
 * writes the tree as formatted JSON to "target-path".
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.container.TreeData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class ExcelXSSFRowDataImpl extends ExcelXSSFBase
{
  final TreeData td = new TreeData();

  @Override
  protected void before()
  {
    //Nothing
  }

  @Override
  void processWorksheet(final ITaskSupport support, final SheetData sheetData)
  {
    final Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
    final List<String> list = new ArrayList<>();

    // The maximum column index is exclusive. For data rows each pass grows the list to col + 1
    // entries, so indexes match columns even when the loop starts above zero; with a minimum of 2,
    // indexes 0 and 1 hold "".
    for(int col = sheetData.getMinColIx(); col < sheetData.getMaxColIx(); col++)
    {
      final String stringValue = sheetData.getStringValue(col);
      if(stringValue == null)
      {
        sheetData.getStringValue(col);
      }
      try
      {
        if((stringValue == null) || (stringValue.isEmpty()))
        {
          // Pad the list so empty cells keep their column position
          while(list.size() < col)
          {
            list.add("");
          }
          list.add(col, "");
        }
        else
        {
          if(sheetData.getRowIx() == titleRow)
          {
            td.addKey(col, stringValue);
          }
          else
          {
            // Pad the list so a non-empty cell keeps its column position, as for empty cells.
            while(list.size() < col)
            {
              list.add("");
            }
            list.add(col, stringValue);
          }
        }
      }
      catch(final Throwable t)
      {
        CoreLogger.showWarning("Error Reading Cell column", col);
      }
    }

    // addValues is called for every row, the title row included.
    td.addValues(list);
  }

  @Override
  protected void after(final ITaskSupport support) throws IOException
  {
    final PrintWriter outJson = support.getSupplementalPrintWriter("target-path");
    outJson.print(GsonHelper.toJsonFormatted(td));
    support.flushAndClose(outJson);
  }

  @Override
  public boolean isRunOnce()
  {
    return false;
  }

  @Override
  public boolean isAlwaysExecute()
  {
    return false;
  }
}
