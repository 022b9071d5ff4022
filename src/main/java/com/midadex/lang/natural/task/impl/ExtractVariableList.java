/*
 * Counts each dot-separated part of every identifier's text over all source files in an instance
 * map. On the last file it loads a data dictionary from "source-json" and writes an xlsx sheet
 * listing each counted name absent from that dictionary, together with its count. Because the map
 * is only reported at the end, execute must run once per file with the last-file flag set on the
 * final call.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.util.HashMap;

/**
 * Report on variables used in program that is not in data dictionary.
 */
public class ExtractVariableList implements CoreConstants, IStandaloneTask {
	/**
	 * Name to occurrence count, kept across calls to execute.
	 */
	final HashMap<String, Integer> map = new HashMap<String, Integer>();

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		initialList.retain("identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				String var = elem.getAttribute("text");
				// Example: "A.B" adds one to both "A" and "B"; "A..B" also counts an empty name,
				// because split keeps inner empty strings.
				for (String name : var.split("\\.")) {
					// A new name is set to 0 and at once raised to 1 by the next line.
					if (!map.containsKey(name)) {
						map.put(name, 0);
					}
					map.put(name, map.get(name) + 1);
				}
			}
		});

		if (support.isLastFile()) {
			NameValueListPairData dataDictionaryList = support.getOrCreateSupplementalJsonSource("source-json",
					NameValueListPairData.class);
			XlsxContent csvContent = new XlsxContent();

			XlsxContentRow title = csvContent.addRow();
			title.add("Variable");
			title.add("Count");

			// HashMap order is unspecified, so row order can differ between runs.
			for (String name : map.keySet()) {
				if (!dataDictionaryList.containsKey(name)) {
					XlsxContentRow row = csvContent.addRow();
					row.add(name);
					row.add(map.get(name));
				}
			}
			String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
			Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
			csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Variable List"));
		}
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
