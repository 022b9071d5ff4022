/*
 * Turns each worksheet row after the first into a FileAccess record that pairs a program with one
 * read and one write file connection. after writes the whole list as formatted JSON to the task's
 * main print writer. Column positions are fixed: column 0 is the program, columns 1 to 6 describe
 * the read side and columns 7 to 12 the write side. Each side reads, in order, file name, file ID,
 * data structure, variable name, offset and length.
 */
package com.midadex.lang.poi.task;

import com.midadex.common.file.FileAccess;
import com.midadex.common.file.FileAccessList;
import com.midadex.common.file.FileConnect;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;

public class ExcelXSSFNameFileMappingTestSet extends ExcelXSSFBase
{
  private final FileAccessList fileAccessListist = new FileAccessList();

  @Override
  protected void before()
  {
    //Nothing
  }

  @Override
  protected void after(final ITaskSupport support) throws IOException
  {
    final PrintWriter out = support.getPrintWriter();
    out.print(GsonHelper.toJsonFormatted(fileAccessListist));
  }

  @Override
  void processWorksheet(final ITaskSupport support, final SheetData sheetData)
  {
    // Row 0 is taken as the header; this task has no title-row parameter.
    if (sheetData.getRowIx() != 0)
    {
      final FileAccess fileAccess = new FileAccess();
      fileAccess.setProgram(sheetData.getStringValue(0));
      fileAccessListist.addFileAccess(fileAccess);

      final FileConnect read = new FileConnect();
      fileAccess.setRead(read);
      read.setFileName(sheetData.getStringValue(1));
      read.setDirection("read");
      read.setFileID(sheetData.getStringValue(2));
      read.setDataStructure(sheetData.getStringValue(3));
      read.setVariableName(sheetData.getStringValue(4));
      read.setOffset(getInteger(sheetData.getStringValue(5)));
      read.setLength(getInteger(sheetData.getStringValue(6)));

      final FileConnect write = new FileConnect();
      fileAccess.setWrite(write);
      write.setFileName(sheetData.getStringValue(7));
      write.setDirection("write");
      write.setFileID(sheetData.getStringValue(8));
      write.setDataStructure(sheetData.getStringValue(9));
      write.setVariableName(sheetData.getStringValue(10));
      write.setOffset(getInteger(sheetData.getStringValue(11)));
      write.setLength(getInteger(sheetData.getStringValue(12)));

    }
  }

  /**
   * Null, blank or non-numeric text gives null instead of an exception; " 42 " yields 42 and "4a"
   * yields null.
   */
  private Integer getInteger(final String value)
  {
    if (value == null)
    {
      return null;
    }

    if(value.trim().isEmpty())
    {
      return null;
    }
    try
    {
      return Integer.valueOf(value.trim());
    }
    catch (final NumberFormatException e)
    {
      return null;
    }
  }

}
