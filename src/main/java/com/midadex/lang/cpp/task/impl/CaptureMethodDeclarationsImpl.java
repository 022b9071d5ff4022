/*
 * Parses the current file's AST and stores its method-declaration texts in a file-to-names map
 * taken from a shared singleton. It then writes that whole map as formatted JSON and as an Excel
 * sheet with one row per file and method. Each run adds its own file's entry to the shared map, so
 * both outputs cover every file handled so far, not just the current one.
 */
package com.midadex.lang.cpp.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonListMap;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CaptureMethodDeclarationsImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		
		Map<String, Set<String>> map = SingletonListMap.getInstance().getMap();
		// TreeSet sorts the names and drops duplicates, so a name declared twice in one file gives
		// one row.
		Set<String> methodNames = new TreeSet<String>();
		// Putting under the file name replaces any earlier entry for that same name.
		map.put(support.getFileName(), methodNames);
		
		methodNames.addAll(initialList.retain(new String[] { "method-declaration" }).getAttribute("text"));

		PrintWriter outJson = support.getSupplementalPrintWriter("target-json");
		outJson.print(GsonHelper.toJsonFormatted(map));
		support.flushAndClose(outJson);

		XlsxContent csvContent = new XlsxContent();
		// The header row is added first so that it stays above every data row.
		XlsxContentRow title = csvContent.addRow();
		title.add("File Name");
		title.add("Method Name");
		for (String name : map.keySet()) {
			for (String method : map.get(name)) {
				XlsxContentRow row = csvContent.addRow();
				row.add(name);
				row.add(method);
			}
		}
		String pathXlsx = support.getSupplementalFileCanonicalPath("target-path");
		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Data Set Summary"));

		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
