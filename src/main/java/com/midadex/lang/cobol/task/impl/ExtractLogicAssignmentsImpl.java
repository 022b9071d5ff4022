package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.ssa.CobolHelper;
import com.midadex.framework.ssa.CobolVariable;
import com.midadex.framework.ssa.SSABuilder;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.cobol.core.ast.ExtractedLogic;
import com.midadex.lang.cobol.core.ast.ExtractedLogicItem;
import com.midadex.lang.cobol.core.ast.ExtractedLogicSet;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Extract Logic Assignments
 * 
 * Extracts the Logic that sets a variable value flag (variable contains set,
 * etc)
 */
public class ExtractLogicAssignmentsImpl implements IStandaloneTask, CoreConstants {

	// ----------------------------------------------------------------------
	// Implement IStandaloneTask
	// ----------------------------------------------------------------------

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		// This status is never changed, so execute always returns the default status whatever the
		// extraction finds.
		TaskStatus result = new TaskStatus();

		ASTDocument ast = new ASTDocument(support.getSource());
		PrintWriter out = support.getPrintWriter();

		// Get Initial List
		ASTList initialList = ast.getElementList();
		// The HTML report is written from the element list before the SSA graph is built.
		variableLogicExtraction(support.getSource(), out, initialList);

		Graph graphSSA = support.getGraphLocalSSA();

		SSABuilder ssaBuilder = new SSABuilder(ast);

		// Builds SSA for the parsed document into the task's local SSA graph.
		ssaBuilder.buildSSA(graphSSA);

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		return result;
	}

	/**
	 * Identifies every variable that is SET to TRUE or FALSE and writes the
	 * enclosing paragraphs and IF conditions of each assignment as an HTML table.
	 * 
	 * @param input
	 * @param out
	 * @param initialList
	 */
	public void variableLogicExtraction(IAdapterInput input, PrintWriter out, ASTList initialList) {

		// Variable names are upper-cased when collected, so "set flag" and "SET FLAG" land under
		// one entry.
		ExtractedLogicSet extractedLogicSet = buildContent(initialList);
		
		showContent(extractedLogicSet);

		out.println("<html>");

		out.println("<h1 align='center'>Variable Assignment Logic for " + input.getFileName() + "</h1>");

		out.println("<table border='1' width='100%'>");
		out.println("<tr bgcolor='lightblue'><th>Name</th><th>Conditions</th></tr>");

		for (String name : extractedLogicSet.getVariableNames()) {

			Set<ExtractedLogic> list = extractedLogicSet.getExtractedLogicSet(name);

			// Only print variables with conditions:
			if (containsCondition(list)) {

				out.println("<tr>");

				out.println("<td style='white-space: nowrap;'>" + name + "</td>");

				out.println("<td>");

				// Numbers each condition set of a variable from 1; the number appears in the first
				// cell of that set's inner table.
				int countConditionSets = 0;

				// Print Condition Sets
				for (ExtractedLogic items : list) {

					out.println("<table border='1' width='100%'>");

					int countConditions = 0;

					// Print Condition Sets
					countConditionSets++;

					SortedSet<ExtractedLogicItem> extractedLogicItemList = items.getExtractedLogicItemList();

					// Print Conditions
					for (ExtractedLogicItem eli : extractedLogicItemList) {

						out.println("<tr>");

						// Only the first row of an inner table gets the number cell, and it spans
						// all rows of that table. For example, 3 items give rowspan='3' on row
						// one, and rows two and three have two cells.
						if (countConditions == 0) {
							out.println("<td style='width: 50px;' rowspan='" + extractedLogicItemList.size() + "'>"
									+ countConditionSets + "</td>");
						}
						countConditions++;

						out.println("<td style='width: 50px;'>" + eli.getState() + "</td><td>" + eli.getLogicText()
								+ "</td></tr>");
					}

					out.println("</table>");

				}

				out.println("</td>");

				out.println("</tr>");

			}

		}

		out.println("</table>");

		out.println("</html>");

	}

	/**
	 * Any non-empty set of extracted logic counts as containing a condition.
	 */
	private boolean containsCondition(Set<ExtractedLogic> list) {

		// Only an empty set returns false; a set of any size from one up returns true.
		if (list.size() == 0) {
			return false;
		}
		if (list.size() == 1) {

			return true;

		} else {
			return true;
		}
	}

	/**
	 * Hook for viewing content in raw form; currently does nothing.
	 * 
	 * @param extractedLogicSet
	 */
	private void showContent(ExtractedLogicSet extractedLogicSet) {

	}

	private ExtractedLogicSet buildContent(ASTList initialList) {
		
		// Map References
		Map<String, CobolVariable> wsMap = CobolHelper.getWorkingStorageVariables(initialList);
		// Copybook variables are added to the same map as the working-storage ones.
		CobolHelper.getCopyBookVariables(initialList, wsMap);

		// Create List to return values
		ExtractedLogicSet extractedLogicSet = new ExtractedLogicSet();

		// Get Assignments (Direct Assignments)
		for (ASTElement elem : initialList.getDescendantsOrSelf("eq-assign")) {

			// We only care about set statements
			if (elem.getAttribute("text").equalsIgnoreCase("set")) {

				// Find RHS and LHS, LHS <- RHS
				ASTElement rhs = elem.getFirstChild("rhs");
				ASTElement lhs = elem.getFirstChild("lhs");

				// Capture the true or false (the structured AST holds them as identifiers):
				if (rhs != null && lhs != null && //
						(rhs.hasChild("true") || rhs.hasChild("false") || !rhs.getChildren("identifier").retainWithAttributesIgnoreCase("text", "true", "false").isEmpty())) {

					// Find the variable on the left side:
					ASTElement var = lhs.getFirstChild("identifier");

					// SET statements whose left side has no identifier child are skipped.
					if (var != null) {

						// The list holds the SET element itself plus the enclosing labels,
						// THEN/ELSE branches and IFs; these become the conditions shown for the
						// assignment.
						List<ASTElement> ancestors = elem.getAncestorsOrSelf("label", "then", "else", "if");

						String name = var.getAttribute("text").toUpperCase();

						// Adds one ExtractedLogic per matching SET statement to the set kept for
						// this name.
						extractedLogicSet.getExtractedLogicSet(name)
								.add(new ExtractedLogic(ancestors));

					}

				}

			}

		}

		return extractedLogicSet;
	}


	@Override
	public boolean isRunOnce() {
		// Not run once and not always executed; the framework schedules it like other standalone
		// tasks.
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
