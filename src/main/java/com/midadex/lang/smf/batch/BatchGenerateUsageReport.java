/*
 * Builds a usage report from an Excel template. The first sheet is cloned, and its row 0 supplies
 * column titles and row 1 variable names, read column by column into two parallel lists. Those
 * lists, the workbook and the target name go, with scan parameters parsed from the JSON
 * configuration, to SmfRdbContent.getUsageReportContent, which produces the report. main supplies
 * a fixed target and template path when fewer arguments are given.
 */
package com.midadex.lang.smf.batch;

import com.google.gson.Gson;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.utilities.TimingUtilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 
 * Generates a usage report spreadsheet based on
 * an Excel template.
 *
 */
public class BatchGenerateUsageReport implements SmfConstants {

	private final LocalLogger logger;
	
	public BatchGenerateUsageReport(LocalLogger logger) {
		super();
		this.logger = logger;
	}


	/**
	 * args[0], the configuration path, is required; args[1] (target) and args[2] (template) are
	 * optional.
	 */
	public static void main(String[] args) throws Exception {
		
		String configFile = args[0];
		
		String targetName;
		if (args.length > 1) {
			targetName = args[1];
		} else {
			targetName = "/Users/jdoe/tmp/test.csv";
		}
		
		String xlsTemplate;
		if (args.length > 2) {
			xlsTemplate = args[2];
		} else {
			xlsTemplate = "/Users/jdoe/git/data/source/bpi/excel/vsam-usage-report-vtemplate-v1.1.xlsx";
		}

		BatchGenerateUsageReport bgur = new BatchGenerateUsageReport(new LocalLogger(PrintStatus.PASSIVE));
		
		bgur.process(configFile, targetName, xlsTemplate);
	}


	public void process(String configFile, String targetName, String xlsTemplate) throws Exception {
		
		TimingUtilities tu = new TimingUtilities(true);

		logger.println("Target File : " + targetName);
		// getCanonicalPath resolves a relative name against the working directory, so the log
		// shows the absolute location; it can throw IOException.
		logger.println("Target Path : " + (new File(targetName).getCanonicalPath()));

		List<String> titleSequence = new ArrayList<String>();
		List<String> varSequence = new ArrayList<String>();
		
		String jsonString = new String(Files.readAllBytes(Paths.get(configFile)));
		
		XSSFWorkbook workbook = new XSSFWorkbook(xlsTemplate);
		
		// cloneSheet(0) appends a copy of the first sheet to the workbook; the header rows are
		// read from that copy, which matches the template sheet at this point.
		XSSFSheet xsSummary = workbook.cloneSheet(0);
		
		XSSFRow xrTitleNames = xsSummary.getRow(0); //Title names
		XSSFRow xrVarNames = xsSummary.getRow(1); //Var names
		
		short minColIx = xrVarNames.getFirstCellNum();
		// getLastCellNum is one past the last cell index, so the loop bound is exclusive: cells in
		// columns 0 to 4 give min 0 and max 5, five passes. A row with no cells returns -1 for
		// both, and the loop does not run.
		short maxColIx = xrVarNames.getLastCellNum();
		
		for(short colIx = minColIx; colIx < maxColIx; colIx++) { 
			
			// Titles are read at the same column indexes as the variable names, so both lists stay
			// aligned one to one. A missing title cell gives null and a NullPointerException, and
			// a non-text cell makes getStringCellValue throw IllegalStateException.
			XSSFCell cellTitle = xrTitleNames.getCell(colIx); 
			String stringTitleCellValue = cellTitle.getStringCellValue();
	
			titleSequence.add(stringTitleCellValue);
	
			XSSFCell cellVar = xrVarNames.getCell(colIx);
			String stringCellVarValue = cellVar.getStringCellValue();
			
			varSequence.add(stringCellVarValue);
		}
		
		Gson g = new Gson();
		SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);

		SmfContent smfContent = new SmfRdbContent(logger, parms);

		smfContent.getUsageReportContent(targetName, tu, varSequence, titleSequence, workbook);
		
		tu.printElapsedTime("Processing Complete");
	}
}
