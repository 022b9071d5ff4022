/*
 * Reports date-like signed numeric fields of length 4 in a COBOL module as spreadsheet rows.
 * Definitions come from the source AST, compression details from the "source-json" data-division
 * model, and usage line numbers from the "source-ast-1" AST of the same file. Each module is
 * recorded as affected or not in the Y29Summary singleton, which builds up over the calls for each
 * file. On the last file that singleton is written as a two-column CSV, so the summary is only
 * complete if every file runs first. The row sheet is written to "target-path" on every call, with
 * only headings when nothing matched.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cobol.singleton.Y29Summary;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Y29VariableUsageBYDLImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		TaskStatus ts = new TaskStatus();

		ASTDocument astDD = new ASTDocument(support.getSource().getStream());
		final ASTList initialList = astDD.getElementList();

		String fileName = support.getFileName();

		ASTDocument astPD = new ASTDocument(support.getNamedSupplementalFileInputStream("source-ast-1", fileName));
		ASTList initialListPD = astPD.getElementList();

		DataDivisionModelList ddmlModel = support.getOrCreateSupplementalJsonSource("source-json", DataDivisionModelList.class);

		// CSV Headings
		XlsxContent csvContent = new XlsxContent();
		XlsxContentRow title = csvContent.addRow();
		title.add("Module name");
		title.add("Variable name");
		title.add("Type");
		title.add("Length");
		title.add("Computational or not");
		title.add("Copybook");
		title.add("Copybook Line no");
		title.add("Line number in Module");

		HashSet<String> dateKeysToCompare = new HashSet<String>();
		dateKeysToCompare.add("DATE");
		dateKeysToCompare.add("-DT-");
		dateKeysToCompare.add("-DT");
		dateKeysToCompare.add("DT-");
		dateKeysToCompare.add("DOS");
		dateKeysToCompare.add("DOB");
		dateKeysToCompare.add("DAT");
		dateKeysToCompare.add("OED");
		dateKeysToCompare.add("PTD");
		dateKeysToCompare.add("PTRD");

		final ArrayList<String> variableNames = new ArrayList<>();
		// Narrows to definitions whose picture element has both a sign child and a repeat child,
		// which is the shape of a field like PIC S9(4).
		initialList.retain("picture").getFirstChild("sign").getParent("picture").getFirstChild("repeat").getFirstAncestor("definition")
				.process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						String length = elem.getFirstChild("picture").getFirstChild("repeat").getAttribute("text");
						if ((length != null) && (elem.hasChild("identifier"))) {
							ASTElement variableElem = elem.getFirstChild("identifier");
							String variabelName = variableElem.getAttribute("text");
							// When the first identifier is "P" and another identifier follows, the
							// following one is taken as the variable name.
							if (variabelName.equalsIgnoreCase("P") && variableElem.hasNextElement("identifier")) {
								variableElem = variableElem.getNext("identifier");
								variabelName = variableElem.getAttribute("text");
							}
							// Names are not de-duplicated, so a name defined twice yields two
							// report rows.
							variableNames.add(variabelName);
						}
					}
				});
		ArrayList<String> dateKeyVariableList = new ArrayList<>();
		for (String singleVar : variableNames) {
			for (String dateKey : dateKeysToCompare) {
				// The break adds a name once even when several keys match, e.g. "WS-DATE-DT"
				// contains both "DATE" and "-DT". Short keys such as "DAT" also match any name
				// containing "DATE".
				if (StringUtils.containsIgnoreCase(singleVar, dateKey)) {
					dateKeyVariableList.add(singleVar);
					break;
				}
			}
		}

		boolean isAffected = false;
		final Y29Summary summary = Y29Summary.getInstance();
		ASTList binaryList;
		for (String singleVar : dateKeyVariableList) {
			List<DataDivisionModel> modelL = ddmlModel.getModelList(singleVar);

			// Only the first matching definition's repeat count is used.
			ASTList repeatList = initialList.retain("identifier").retainWithAttributes("text", singleVar).getNext("picture").getFirstChild("repeat");
			if ((repeatList != null) && (!repeatList.isEmpty())) {
				String length = repeatList.get(0).getAttribute("text");
				// Only the spellings "4" and "04" count; a count such as "0004" is skipped.
				if (length.equals("4") || length.equals("04")) {
					isAffected = true;
					XlsxContentRow row = csvContent.addRow();
					row.add(fileName);
					row.add(singleVar);
					row.add("S9");
					row.add(length);

					if ((modelL == null) || (modelL.isEmpty())) {
						// Without a JSON model entry, the text of the first computational,
						// computational-3 or binary element after the identifier is written as the
						// compression.
						ASTList fieldComp = initialList.retain("identifier").retainWithAttributes("text", singleVar).getNextElements("computational","computational-3","binary");
						if ((fieldComp != null) && (!fieldComp.isEmpty())) {
							row.add(fieldComp.get(0).getAttribute("text"));
						} else {
							row.add("No info");
						}
					} else {
						DataDivisionModel ddVarModel = modelL.get(0);
						String fieldCompression = ddVarModel.getFieldCompression();
						boolean isBinary = false; 
						binaryList = initialList.retain("identifier").retainWithAttributes("text", singleVar).getNext("picture")
								.getLastChild("binary");
						if ((binaryList != null) && (!binaryList.isEmpty())) {
							isBinary = true;
						}
						// Only a model compression equal to "computational" (ignoring case) is
						// written. Any other value falls through to the binary check, then to an
						// empty cell.
						if ((fieldCompression != null) && (fieldCompression.equalsIgnoreCase("computational")) ) {
							row.add(fieldCompression);
						} else if (isBinary) {
							row.add("binary");
						} else {
							row.add("");
						}

					}

					ASTList DDCopybookNameList = initialList.retain("identifier").retainWithAttributes("text", singleVar);
					if (DDCopybookNameList != null && !DDCopybookNameList.isEmpty()) {
						ASTElement copyEle = DDCopybookNameList.get(0);
						String tracing = copyEle.getTracing();
						// A tracing that does not name this file is treated as a copybook origin.
						// Example: "cpybk_1.cpy 57" gives "cpybk_1.cpy", then "cpybk", written as
						// "CPYBK" with line "57".
						if (!tracing.contains(support.getFileName().toLowerCase())) {
							String copybookName = StringUtils.substringBefore(tracing, " ");
							copybookName = StringUtils.substringBefore(copybookName, "_");
							row.add(copybookName.toUpperCase());
							String copybookLine = StringUtils.substringAfter(tracing, " ");
							row.add(copybookLine);
						} else {
							row.add("");
							row.add("");
						}
					} else {
						row.add("");
					}

					final StringBuffer sb = new StringBuffer();
					// Collects the line-count of every element in the usage AST whose text equals
					// the name, each followed by a comma, e.g. "120,134,".
					initialListPD.retainWithAttributes("text", singleVar).process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							sb.append(elem.getAttribute("line-count"));
							sb.append(",");
						}
					});
					if (sb.length() == 0) {
						row.add("This variable is not used in this module");
					} else {
						row.add(sb.toString());
					}
				}
			}
		}
		// Every module goes into exactly one of the two summary lists.
		if (isAffected) {
			summary.addAffcted(fileName);
		} else {
			summary.addNotAffcted(fileName);
		}
		if (support.isLastFile()) {
			PrintWriter outSummary = support.getSupplementalPrintWriter("target-csv");
			outSummary.println("Affected,Not Affected");
			int length = summary.getAffectedList().size();
			int al = summary.getAffectedList().size();
			int nal = summary.getNotAffectedList().size();
			// The row count is the longer list's size. With 3 affected and 5 not affected, 5 rows
			// are written, and rows 4 and 5 begin with a bare comma.
			if (summary.getNotAffectedList().size() > length) {
				length = summary.getNotAffectedList().size();
			}
			for (int i = 0; i < length; i++) {
				if (i < al) {
					outSummary.print(summary.getAffectedList().get(i));
				}
				// Each row ends through one of the println calls below, so a missing not-affected
				// entry still ends the line.
				outSummary.print(",");
				if (i < nal) {
					outSummary.println(summary.getNotAffectedList().get(i));
				} else {
					outSummary.println();
				}
			}
			support.flushAndClose(outSummary);
		}

		String pathXlsx = support.getSupplementalFileCanonicalPath("target-path");
		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Y29 variable report"));
		return ts;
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
