/*
 * Builds, for each SQL verb (insert, select, update, delete), a sorted map from table name to the
 * sorted set of COBOL label names whose EXEC SQL block uses that table. Each process method climbs
 * from the statement element to its enclosing label and takes the label's text as the name. It
 * then finds the table from the label's first exec-sql: for insert and update the first
 * sql-identifier below it, and for select and delete the sql-identifier directly under the first
 * sql-from. The maps live on the instance returned by ExtractedLabels.getInstance(), and JSON is
 * written only when the last file is processed.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cobol.core.ast.ExtractedLabels;

import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class ExtractLabelNameFromExecSqlImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		//
		// Declare Inputs
		//
		ASTDocument ast = new ASTDocument(support.getSource().getStream());

		//
		// Process AST
		//
		ASTList initialList = ast.getElementList();
		// All four maps are filled through this one instance, and none is cleared here, so its
		// content is what the final JSON reports.
		ExtractedLabels extractedLabels = ExtractedLabels.getInstance();

		processInsert(initialList, extractedLabels.getMapTableInsert());
		processSelect(initialList, extractedLabels.getMapTableSelect());
		processUpdate(initialList, extractedLabels.getMapTableUpdate());
		processDelete(initialList, extractedLabels.getMapTableDelete());

		//
		// Declare Outputs
		//
		if (support.isLastFile()) {
			// Output happens only for the last file, so the earlier files add only to the maps.
			PrintWriter out = support.getPrintWriter();

			out.println(GsonHelper.toJsonFormatted(extractedLabels));
		}

		//
		// Return status indicating success
		//
		return new TaskStatus();
	}

	/**
	 * The navigation chain narrows the statements to enclosing labels that contain a table
	 * identifier. Inside the processor the table is found again from the label itself, so a label
	 * with several exec-sql blocks is recorded only against the table in its first one.
	 */
	private void processInsert(ASTList initialList, SortedMap<String, SortedSet<String>> mapTable) {
		initialList.retain("sql-insert")
				.process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
					}

				}).getFirstAncestor("label").getFirstDescendant("exec-sql").getFirstDescendant("sql-identifier")
				.getFirstAncestor("label").process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						String labelName = elem.getAttribute("text");
						ASTElement tableElem = elem.getFirstDescendant("exec-sql").getFirstDescendant("sql-identifier");

						catalogResult(mapTable, labelName, tableElem);
					}

				});
	}

	/**
	 * Creates a label set the first time a table is seen. Because it is a TreeSet, a label that
	 * appears again for the same table is stored once, and names stay sorted. A null table element
	 * adds nothing.
	 */
	private void catalogResult(SortedMap<String, SortedSet<String>> mapTable, String labelName, ASTElement tableElem) {

		if (tableElem != null) {
			String tableName = tableElem.getAttribute("text");

			if (!mapTable.containsKey(tableName)) {
				mapTable.put(tableName, new TreeSet<>());
			}

			mapTable.get(tableName).add(labelName);
		}
	}
	
	/**
	 * Select statements name their table in the FROM clause, so the identifier is taken from
	 * sql-from's direct child rather than from the first identifier anywhere.
	 */
	private void processSelect(ASTList initialList, SortedMap<String, SortedSet<String>> mapTable) {
		initialList.retain("sql-select").getFirstAncestor("label").getFirstDescendant("exec-sql")
				.getFirstDescendant("sql-from").getFirstChild("sql-identifier").getFirstAncestor("label")
				.process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						String labelName = elem.getAttribute("text");
						ASTElement tableElem = elem.getFirstDescendant("exec-sql").getFirstDescendant("sql-from")
								.getFirstChild("sql-identifier");

						catalogResult(mapTable, labelName, tableElem);
					}

				});
	}

	private void processUpdate(ASTList initialList, SortedMap<String, SortedSet<String>> mapTable) {
		initialList.retain("sql-update")
				.getFirstAncestor("label").getFirstDescendant("exec-sql").getFirstDescendant("sql-identifier")
				.getFirstAncestor("label").process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						String labelName = elem.getAttribute("text");
						ASTElement tableElem = elem.getFirstDescendant("exec-sql").getFirstDescendant("sql-identifier");
						catalogResult(mapTable, labelName, tableElem);
					}

				});
	}

	/**
	 * Delete uses the same FROM-clause lookup as select.
	 */
	private void processDelete(ASTList initialList, SortedMap<String, SortedSet<String>> mapTable) {
		initialList.retain("sql-delete")
		.getFirstAncestor("label").getFirstDescendant("exec-sql")
				.getFirstDescendant("sql-from").getFirstChild("sql-identifier").getFirstAncestor("label")
				.process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						String labelName = elem.getAttribute("text");
						ASTElement tableElem = elem.getFirstDescendant("exec-sql").getFirstDescendant("sql-from")
								.getFirstChild("sql-identifier");

						catalogResult(mapTable, labelName, tableElem);
					}

				});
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
