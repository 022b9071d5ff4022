/*
 * Computes per-file metrics for EGL sources in a standalone run and writes a combined report once
 * the last file is reached. Each execute call parses the file's token stream into an element list
 * and appends one row to the shared EglMetricsReport singleton. It fills that row's counts and
 * program type from the list. On the last file it renders every accumulated row as HTML and CSV,
 * and rows carry over between calls because the report is one static instance.
 */
package com.midadex.lang.egl.metrics;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class EglGenerateMetricsImpl implements IStandaloneTask,CoreConstants {

	/**
	 * Token types counted as assignments; the conditionals below also drive the cyclomatic
	 * complexity.
	 */
	private static final String[] _ASSIGNMENTS_ = {
			"move"
	};
	private static final String[] _CONDITIONALS_ = {
			"if",
			"when",
			"case"
	};
	private static final String _EGLRECORD_ = "Egl Record";
	private static final String _EGLPROGRAM_ONLINESCREEN_ = "Egl Program - Online Screen";
	private static final String _EGLPROGRAM_BATCHPROGRAM_ = "Egl Program - Basic Program";
	private static final String _EGL_SHARED_FUNCTIONS_ = "Egl Shared Functions";
	private static final String _EGLDATATABLE_ = "Egl DataTable";
	private static final String _EGLFORMGROUP_ = "Egl FormGroup";
	private static final String _EGLFORM_ = "Egl Form";
	private static final String _EGLDATAITEM_ = "Egl DataItem";

	
	public TaskStatus execute(ITaskSupport support) throws Exception {
		EglMetricsReport mr = EglMetricsReport.getInstance();
		// Both writers are fetched for every file but only written to when the last file is
		// processed.
		PrintWriter outHtml = support.getSupplementalPrintWriter("target-path");
		PrintWriter outCsv = support.getSupplementalPrintWriter("target-global-csv");
		// File names are read as case-dash-name: for APP-X-PGM1 the case is APP and the name is
		// PGM1; with no dash the case is the whole name and the name is empty.
		String caseName = StringUtils.substringBefore(support.getFileName(), "-");

		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		
		EglMerticsRow row = mr.addRow();
		String fileName = StringUtils.substringAfterLast(support.getFileName(),"-");
		row.setCaseName(caseName);
		row.setName(fileName);
		row.setAssignments(initialList.retain(_ASSIGNMENTS_).size());
		row.setConditions(initialList.retain(_CONDITIONALS_).size());
		// One plus the number of if, when and case tokens, so 4 conditionals give 5.
		row.setCyclomaticComplexity(row.getConditions() + 1);
		row.setInstructions(initialList.retainWithAttributes("token-type", new String[] {"instruction"}).size());
		// A file ending in CRLF yields both an eol and an lf token per line, so the larger of the
		// two counts is taken rather than their sum.
		row.setLinesOfCode(Math.max(initialList.retain(new String[] {"eol"}).size(), initialList.retain(new String[] {"lf","cr"}).size()));
		// Guarded so an empty file avoids division by zero, leaving the normalized value unset;
		// the division is integer, so complexity 5 over 200 lines gives 25.
		if (row.getLinesOfCode() != 0)
			row.setNormalizedComplexity(1000 * row.getCyclomaticComplexity() / row.getLinesOfCode());
		
		//Initialize variables to make the if statement more readable below.
		int program = initialList.retain(new String[] {"program"}).size();
		int textUIProgram = initialList.retain(new String[] {"identifier"}).retainWithAttributes("text", new String[] {"textUIProgram"}).size();
		int batchProgram = initialList.retain(new String[] {"identifier"}).retainWithAttributes("text", new String[] {"basicProgram"}).size();
		int functions = initialList.retain(new String[] {"function"}).size();
		
		// A program needs both a program token and a textUIProgram or basicProgram identifier, and
		// textUIProgram wins when both appear; a program with neither falls through to the
		// function check.
		if(program > 0 && (textUIProgram > 0 || batchProgram > 0)){
			if(textUIProgram > 0){
				row.setTypeOfProgram(_EGLPROGRAM_ONLINESCREEN_);
			}else if(batchProgram > 0){
				row.setTypeOfProgram(_EGLPROGRAM_BATCHPROGRAM_);
			}
		}else if(functions > 0){
			row.setTypeOfProgram(_EGL_SHARED_FUNCTIONS_);
		}else{
			// Reached only without a qualifying program or any function; the first matching kind
			// below is used, and if none matches the type stays unset.
			int recordsCount = initialList.retain(new String[] {"record"}).size();
			int formGroupCount = initialList.retain(new String[] {"formgroup"}).size();
			int formCount = initialList.retain(new String[] {"form"}).size();
			boolean hasDataTable = initialList.retain(new String[] {"identifier"}).getTextAttributeSet().contains("DataTable");
			int dataItemCount = initialList.retain(new String[] {"dataitem"}).size();
			
			if(recordsCount > 0) {
				row.setTypeOfProgram(_EGLRECORD_);
			}else if(formGroupCount > 0){
				row.setTypeOfProgram(_EGLFORMGROUP_);
			}else if(formCount > 0){
				row.setTypeOfProgram(_EGLFORM_);
			}else if(hasDataTable){
				row.setTypeOfProgram(_EGLDATATABLE_);
			}else if(dataItemCount >0){
				row.setTypeOfProgram(_EGLDATAITEM_);
			}
		}
		
		if (support.isLastFile()) {
			mr.generateHtml(outHtml);
			mr.generateCsv(outCsv);
		}
		
		return new TaskStatus();
	}
	
	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
