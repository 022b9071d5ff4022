/*
 * Rewrites the source tree so that each select reading one table into variables gains assignment
 * elements just before it. Identifiers under "into" are paired by position with those under
 * "selection", and each pair gets two eq-assign elements naming the column as "table.column" with
 * sub-type "database". Selects with several tables, or with differing into and selection counts,
 * are only logged. The changed tree is then serialized to the task's output.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.natural.NaturalConstants;

import java.io.PrintWriter;

/**
 * Add assignment logic before each single table select that reads into
 * variables.
 */
public class IntegrateSqlIntoLogicImpl implements IStandaloneTask, NaturalConstants {
	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		initialList.retain("select").process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				ASTList from = elem.getChildren("from").getDescendants("identifier");
				// Only a single table can prefix the column names; any other count is logged and
				// that select is left unchanged.
				if (from.size() == 1) {
					String tableName = from.get(0).getAttribute("text");

					ASTList into = elem.getChildren("into").getDescendants("identifier");
					ASTList selectList = elem.getChildren("selection").getDescendants("identifier");
					// A select without an into list is left alone and nothing is logged.
					if (!into.isEmpty()) {
						if (into.size() == selectList.size()) {
							// Inside an assignment, the new elements go before the nearest
							// enclosing eq-assign rather than into it.
							if (elem.hasAncestor("eq-assign")) {
								ASTElement root = elem.getFirstAncestor("eq-assign");
								createAssignment(elem, into, selectList, root, tableName);
							} else {
								createAssignment(elem, into, selectList, elem, tableName);
							}
						} else {
							CoreLogger.showError("INTO/FROM size mismatch", into.size() + "/" + selectList.size());
						}
					}

				} else {
					CoreLogger.showError("Multiple table read", from.size());
				}
			}

			// Example: into (X, Y), selection (A, B), table T yields, in order before root: lhs
			// T.A; X from T.A; lhs T.B; Y from T.B. Each new element is inserted before root, so
			// later pairs follow earlier ones.
			private void createAssignment(final ASTElement elem, final ASTList into, final ASTList from, final ASTElement root,
					final String tableName) {
				for (int p = 0; p < into.size(); p++) {
					String lhsText = into.get(p).getAttribute("text");
					String rhsText = tableName + "." + from.get(p).getAttribute("text");

					ASTElement assign1 = elem.createElement("eq-assign");
					assign1.insertBefore(root);
					assign1.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", rhsText)
							.setAttribute("sub-type", "database");

					// Runs after the lhs subtree exists, so the select's line-count reaches the
					// new element and its children.
					if (elem.hasAttribute("line-count")) {
						assign1.getDescendantsOrSelf().setAttribute("line-count", elem.getAttribute("line-count"));
					}

					ASTElement assign2 = elem.createElement("eq-assign");
					if (elem.hasAttribute("line-count")) {
						assign2.getDescendantsOrSelf().setAttribute("line-count", elem.getAttribute("line-count"));
					}

					assign2.insertBefore(root);
					assign2.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", lhsText);
					assign2.createAndAppend("rhs").createAndAppend("identifier").setAttribute("text", rhsText)
							.setAttribute("sub-type", "database");
				}
			}
		});

		// The whole tree is written, including selects that were skipped.
		PrintWriter out = support.getPrintWriter();
		out.print(ast.serialize(true));
		support.flushAndClose(out);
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
