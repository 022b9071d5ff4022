/*
 * Builds an Excel report of SMF type-42 data on top of the database scan in GenerateDbSmfScanBase.
 * execute loads the template workbook and target path before the shared scan runs. setupSearch
 * clones the template's first sheet into Summary, Details and Template sheets and reads the column
 * order from Summary. captureResults writes one Details row per hit, and saveResults writes the
 * workbook to the target path and closes it.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.lang.smf.SmfTemplates;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 
 * Produce SMF record data in a SpreadSheet
 * 
 */
public class GeneratedbSmfReport extends GenerateDbSmfScanBase {
  XSSFWorkbook workbook;
  XSSFSheet xsDetail;
  String targetFilePath;

  @Override
  public TaskStatus execute(IAdapterInput sourceTask, IAdapterOutput targetTask, IEnvironment parm) throws Exception {
    // The workbook must exist before super.execute, since setupSearch clones its sheets.
    // Read from a stream, so that closing the workbook does not save the report back into the template.
    try (FileInputStream template = new FileInputStream(sourceTask.getParameterValue("template-path"))) {
      workbook = new XSSFWorkbook(template);
    }
    // Stored before super.execute, because saveResults runs inside it.
    targetFilePath = targetTask.getFilePath();
    return super.execute(sourceTask, targetTask, parm);

  }

  @Override
  public void setupSearch(SortedMap<Integer, List<SmfTemplates>> smfTemplateList,
      List<String> varSequence) throws Exception {
    // cloneSheet appends each copy, so all three copies come from the original first sheet, which
    // itself stays in the workbook. Each name is set by looking up its copy's index, and a
    // template that already has a sheet with one of these names makes setSheetName fail.
    XSSFSheet xsSummary = workbook.cloneSheet(0);
    xsDetail = workbook.cloneSheet(0);
    XSSFSheet xsTemplate = workbook.cloneSheet(0);

    workbook.setSheetName(workbook.getSheetIndex(xsSummary), "Summary");
    workbook.setSheetName(workbook.getSheetIndex(xsDetail), "Details");
    workbook.setSheetName(workbook.getSheetIndex(xsTemplate), "Template");

    buildTemplateTab(xsTemplate, smfTemplateList);

    // Row index 1 of Summary must hold a text cell in every column of its range. A name's list
    // position becomes its Details column, which matches the Summary column only when that row
    // starts in column A.
    XSSFRow xrVarNames = xsSummary.getRow(1);
    short minColIx = xrVarNames.getFirstCellNum();
    short maxColIx = xrVarNames.getLastCellNum();
    for (short colIx = minColIx; colIx < maxColIx; colIx++) {
      XSSFCell cell = xrVarNames.getCell(colIx);
      String stringCellValue = cell.getStringCellValue();
      varSequence.add(stringCellValue);
    }

  }

  @Override
  public void saveResults() throws FileNotFoundException, IOException {
    FileUtilities.confirmParentFolderExists(new File(targetFilePath));
    FileOutputStream os = new FileOutputStream(targetFilePath);
    workbook.write(os);
    os.flush();
    os.close();
    // Closing ends the workbook, so no sheet calls may follow saveResults.
    workbook.close();
  }

  @Override
  public void captureResults(
      int hitCount,
      List<String> varSequence,
      Map<String, List<String>> varNames) {
    // Hit 0 lands in row index 2, below the two header rows copied from the template. Only the
    // first value collected for each variable is written, and names absent from varSequence are
    // skipped.
    XSSFRow xrVarDetails = xsDetail.createRow(hitCount + 2);
    for (String name : varNames.keySet()) {
      List<String> list = varNames.get(name);
      String value2 = list.get(0);
      if (value2 != null) {
        int columnIndex = varSequence.indexOf(name);
        if (columnIndex != -1) {
          try {
            xrVarDetails.createCell(columnIndex).setCellValue(value2);
          } catch (Exception e) {
            CoreLogger.println("Unable to set value : " + value2);
          }
        }
      }
    }
  }

  /**
   * Blanks the copied sheet, writes headers into row index 1 in columns B to G, and then writes
   * one row per template from row index 2 in ascending key order. For example, keys holding 3 and
   * 2 templates fill rows 2 to 6. The template's first sheet must have a row at index 1.
   */
  public void buildTemplateTab(XSSFSheet xsTemplate, SortedMap<Integer, List<SmfTemplates>> smfTemplateList) throws Exception {

    removeCellContentsColumnA(xsTemplate);
    XSSFRow row1 = xsTemplate.getRow(1);

    row1.createCell(1).setCellValue("RECORD_TYPE");
    row1.createCell(2).setCellValue("VAR_OFFSET");
    row1.createCell(3).setCellValue("VAR_LENGTH");
    row1.createCell(4).setCellValue("VAR_DESC");
    row1.createCell(5).setCellValue("VAR_NAME");
    row1.createCell(6).setCellValue("VAR_TYPE");
    int rowCount = 1;
    for (Integer key : smfTemplateList.keySet()) {

      for (SmfTemplates template : smfTemplateList.get(key)) {
        rowCount++;
        XSSFRow row = xsTemplate.createRow(rowCount);
        row.createCell(1).setCellValue(template.getRecordType());
        row.createCell(2).setCellValue(template.getVarOffset());
        row.createCell(3).setCellValue(template.getVarLength());
        row.createCell(4).setCellValue(template.getVarDesc());
        row.createCell(5).setCellValue(template.getVarName());
        row.createCell(6).setCellValue(template.getVarType());
      }
    }

  }

  /**
   * The fixed scan settings cover bytes 0 to Integer.MAX_VALUE of record type 42, and each
   * extraction uses PRINT status.
   */
  @Override
  int getStartByte() {
    return 0;
  }

  @Override
  EbcdicExtractionStatus getEbcdicExtractionStatus() {
    return EbcdicExtractionStatus.PRINT;
  }

  @Override
  int getEndByte() {
    return Integer.MAX_VALUE;
  }

  @Override
  int getRecordType() {
    return 42;
  }

  /**
   * Joins the type-42 data set table to the type-30 timing table on job name. It keeps distinct
   * rows whose SMF42DSFL1 contains Extended format and whose SMF42DSTYP contains VSAM.
   */
  String getFileUsageQuery() {
    String smf42FileUsage = "SELECT DISTINCT SMF42DSNAM,\n" + "SMF42JDJNM,\n" + "SMF42JDRSD,\n" + "SMF42JDRST,\n" + "SMF42DTE,\n" + "SMF42TME,\n" + "SMF42DSFL1,\n"
	+ "SMF42DSTYP,\n" + "SMF42DSION,\n" + "SMF30JBN,\n" + "SMF30STD,\n" + "SMF30RST,\n" + "SMF30DTE,\n" + "SMF30TME,\n" + "SMF30TEP,\n" + "SMF30CPT,\n"
	+ "SMF42PNN,\n" + "SMF42VOL,\n" + "SMF42DEV,\n" + "SMF42VTSER,\n" + "SMF42VTADR,\n" + "SMF42VTFL1,\n" + "SMF42DSIOR,\n" + "SMF42DSIOC,\n" + "SMF42DSIOP,\n"
	+ "SMF42DSIOD,\n" + "SMF42DSBSZ,\n" + "SMF42AMSRB,\n" + "SMF42AMSRR,\n" + "SMF42AMSWB,\n" + "SMF42AMSWR,\n" + "SMF42AMDRB,\n" + "SMF42AMDRR,\n"
	+ "SMF42AMDWB,\n" + "SMF42AMDWR \n" + "FROM BPI_DATA.TYPE_42_DSN T42\n" + "JOIN BPI_DATA.TYPE_30_TIMINGS T30\n" + "ON T42.SMF42JDJNM=T30.SMF30JBN\n" + "WHERE\n" + "SMF42DSFL1 LIKE \"%Extended format%\"\n"
	+ "AND" + "\n" + "SMF42DSTYP LIKE \"%VSAM%\"";

    return smf42FileUsage;
  }
}
