/*
 * Reads a COBOL syntax tree and two JSON inputs, a data-division model list and a
 * name-to-business-name glossary, rewrites the tree's conditions in place, then writes a text rule
 * report and the rewritten tree. Order matters: resolveLevel88 runs first, because the eq-compare
 * and group elements it creates are what buildBreExpressions later turns into comparisons.
 * buildBreExpressions then collapses every comparison into a "test" element whose text is the
 * finished expression. Last, generateResults walks the and/or/test tree of the first condition to
 * print match terms, and prints a DELETE line for each assignment from SPACE or SPACES.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.DataUsageDetails;
import com.midadex.framework.enumeration.DataUsageType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.NameValuePairSingleton;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class ElevanceHealthEmitterImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		//
		// Read in relevant files
		//
		DataDivisionModelList listModels = support
				.getOrCreateSupplementalJsonSource("source-json-1", DataDivisionModelList.class);
		// Glossary keys are program variable names and its values are business names; where a name
		// has no entry, the raw name is printed instead.
		NameValuePairSingleton nvpGlossary = support
				.getOrCreateSupplementalJsonSource("source-json-2", NameValuePairSingleton.class);

		ASTDocument ast = new ASTDocument(support.getSource().getStream());

		//
		// Declare IO
		//
		PrintWriter out = support.getTarget().getPrintWriter();
		// Receives the whole tree, serialized after all rewrites, so the rewritten conditions can
		// be inspected.
		PrintWriter outAst = support.getSupplementalPrintWriter("target-ast");

		//
		// Process AST
		//
		ASTList initialList = ast.getElementList();
		// Keeps only elements of each name; the rewrites below are made on these elements, and the
		// serialized tree shows them afterwards.
		ASTList conditions = initialList.retain("condition");
		ASTList assignments = initialList.retain("eq-assign");

		//
		// Resolve level 88 logic
		//
		resolveLevel88(listModels, conditions);
		
		//
		// Build BRE expressions
		//
		buildBreExpressions(listModels, nvpGlossary, conditions);

		//
		// Generate desired results
		//
		generateResults(support, out, conditions, assignments, nvpGlossary);

		//
		// Outputs
		//
		outAst.print(ast.serialize(true));

		//
		// Cleaup after yourself
		//
		support.flushAndClose(out);
		support.flushAndClose(outAst);

		//
		// Return status indicating success
		//
		return new TaskStatus();
	}

	private void generateResults(ITaskSupport support, PrintWriter out, ASTList conditions, ASTList assignments,
			NameValuePairSingleton nvpGlossary) {
		// Only the Name line changes from file to file; the other header labels are fixed text.
		out.println("Name: " + support.getFileName());
		out.println("Category:  Providerprofessional_GNCPPRVS");
		out.println("Use Case:");
		out.println("Description:");
		out.println("Notes:");
		out.println("");

		//
		// MATCH CRITERIA/MAIN logic
		//
		out.println("Match Criteria:");
		// Only the first condition is expanded into Match Criteria, with one printed line per
		// term.
		conditions.getFirstChild().process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// For example, an and element with two test children whose texts are "A IS B" and
				// "C IS D" prints "A IS B", "AND", "C IS D".
				for (String term : splitLogicExpression(elem)) {
					out.println(term);
				}
			}
		});

		//
		// EXCLUSION logic
		//
		out.println("Exclusion:");
		// The Exclusion section is always printed empty.
		out.println("");

		//
		// WORKING METHOD logic
		//
		out.println("Working Method:");
		// The lhs first child names the target variable and the rhs first child gives the source;
		// the source is lowercased so that SPACE and spaces both match.
		assignments.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				ASTElement rhsElem = elem.getFirstChild("rhs");
				ASTElement lhsElem = elem.getFirstChild("lhs");

				// Assignments missing either side, or that side's first child, are skipped without
				// output.
				if (rhsElem != null && lhsElem != null && lhsElem.getFirstChild() != null
						&& rhsElem.getFirstChild() != null) {
					String nameRhs = rhsElem.getFirstChild().getAttribute("text").toLowerCase();
					String nameVar = lhsElem.getFirstChild().getAttribute("text");
					String businessName;

					if (nvpGlossary.containsKey(nameVar)) {
						businessName = nvpGlossary.getValue(nameVar);
					} else {
						businessName = nameVar;
					}

					// Only assignments from SPACE or SPACES produce a line; any other source
					// prints nothing.
					switch (nameRhs) {
					case "space":
					case "spaces":
						out.println("DELETE " + businessName);
						break;

					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Each comparison element with exactly two children becomes a test element whose text is "lhs
	 * COMPARATOR rhs", using business names, and its children are removed. This leaves the and/or
	 * tree holding childless test leaves, which is the shape walkAndCaptureLogicExpression
	 * expects.
	 */
	private void buildBreExpressions(DataDivisionModelList listModels, NameValuePairSingleton nvpGlossary,
			ASTList conditions) {
		conditions.getDescendants("eq-compare", "ne", "lt", "le", "gt", "ge").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				if (elem.getChildren().size() == 2) {
					String originalLhs = elem.getFirstChild().getAttribute("text");
					ASTElement rhs = elem.getLastChild();
					String originalRhs = rhs.getAttribute("text");
					DataUsageType type;

					// A group right operand can only come from resolveLevel88, and its text is a
					// quoted value list, so it is marked LEVEL88 and parsed as values instead of
					// being looked up as a variable.
					if (rhs.testName("group")) {
						type = DataUsageType.LEVEL88;
					} else {
						type = DataUsageType.UNKNOWN;
					}

					DataUsageDetails ddLhs = getDataUsageDetails(listModels, originalLhs, null, nvpGlossary);
					DataUsageDetails ddRhs = getDataUsageDetails(listModels, originalRhs, type, nvpGlossary);

					String compataror = getComparator(elem, ddLhs, ddRhs);
					String expression = ddLhs.getBreName() + compataror + ddRhs.getBreName();

					// The text is taken from the children before they are dropped, so the order of
					// these steps must stay.
					elem.renameElement("test").setAttribute("text", expression);
					elem.removeChildElements();
				} else {
					CoreLogger.showError("Two Parameters Expected", elem);
				}
			}
		});
	}

	/**
	 * For each identifier whose single definition is level 88, the condition name is replaced by
	 * its parent variable, with the old text kept in original-text. The identifier is wrapped in
	 * an eq-compare, and a group child carrying the 88 values is appended. Identifiers with a
	 * single definition at any other level are left unchanged.
	 */
	private void resolveLevel88(DataDivisionModelList listModels, ASTList conditions) {
		conditions.getDescendants("identifier").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				String originalName = elem.getAttribute("text");
				List<DataDivisionModel> modelList = listModels.getModelList(originalName);

				if (modelList.size() == 1) {
					DataDivisionModel ddm = modelList.get(0);

					if (ddm.getLevel() == 88) {
						String varName = ddm.getParent();

						elem.setAttribute("original-text", elem.getAttribute("text"));
						elem.setAttribute("text", varName);

						ASTElement eqCompare = elem.wrap("eq-compare");

						// Converts the value list's toString form into one quoted string: values
						// [A, B] print as "[A, B]" and become "\"A, B\"", which
						// getDataUsageDetails later strips and splits back into A and B.
						String valueList = ddm.getValues().toString().replace("[", "\"").replace("]", "\"");
						eqCompare.createAndAppend("group").setAttribute("text", valueList);
					}
				} else {
					CoreLogger.showError("Only One Definition Expected", originalName);
				}
			}
		});
	}

	private List<String> splitLogicExpression(ASTElement elem) {
		List<String> list = new ArrayList<>();
		walkAndCaptureLogicExpression(elem, list);
		return list;
	}

	/**
	 * Expands only elements with exactly two children, in order. It records the left child's text,
	 * recurses into the left child, adds the operator word, recurses into the right child, then
	 * records the right child's text. For and(t1, t2) with childless test leaves, the result is
	 * [t1, AND, t2]. The text of the element passed in is never added, so a first condition that
	 * is itself a single childless test prints no terms.
	 */
	private void walkAndCaptureLogicExpression(ASTElement elem, List<String> list) {
		if (elem != null && elem.getChildren().size() == 2) {
			ASTElement firstChild = elem.getFirstChild();

			list.add(firstChild.getAttribute("text"));
			walkAndCaptureLogicExpression(firstChild, list);

			switch (elem.getName()) {
			case "and":
				list.add("AND");
				break;

			case "or":
				list.add("OR");
				break;

			// A two-child test adds no operator word, only its children's texts.
			case "test":
				break;

			default:
				// An unrecognised node name is logged, but both of its children are still emitted.
				CoreLogger.showError("Unidentified Logic Segment", elem);
				break;
			}

			ASTElement lastChild = elem.getLastChild();

			walkAndCaptureLogicExpression(lastChild, list);
			list.add(lastChild.getAttribute("text"));
		}
	}

	/**
	 * Maps the element name to a BRE phrase padded with spaces. For example, eq-compare gives " IN
	 * " when the right operand reports values, as a level-88 list does, and " IS " otherwise; an
	 * unexpected name gives " ???? ".
	 */
	private String getComparator(ASTElement elem, DataUsageDetails ddLhs, DataUsageDetails ddRhs) {
		switch (elem.getName()) {
		case "eq-compare":
			if (ddRhs.hasValues()) {
				return " IN ";
			} else if (ddRhs.hasSingleValue()) {
				return " IS ";
			} else {
				return " IS ";
			}

		case "ne":
			return " NOT EQUAL ";

		case "lt":
			return " LESS THAN ";
		case "le":
			return " LESS THAN OR EQUAL ";
		case "gt":
			return " GREATER THAN ";
		case "ge":
			return " GREATER THAN OR EQUAL ";

		default:
			return " ???? ";
		}
	}

	/**
	 * A LEVEL88 operand is parsed from its own text, and the model list is not consulted. Any
	 * other operand needs exactly one definition. When there is no list, an empty list or several
	 * definitions, an error is logged and details are returned with null type and values and the
	 * raw name used as both variable and business name.
	 */
	private DataUsageDetails getDataUsageDetails(DataDivisionModelList listModels, String originalName,
			DataUsageType ddt, NameValuePairSingleton nvpGlossary) {

		DataUsageDetails dd;
		List<DataDivisionModel> modelList = listModels.getModelList(originalName);

		if (ddt == DataUsageType.LEVEL88) {
			List<String> values = new ArrayList<>();

			// Removes every double quote and then splits on commas: "\"A, B\"" yields the trimmed
			// values A and B.
			for (String item : originalName.replace("\"", "").split(",")) {
				values.add(item.trim());
			}

			dd = new DataUsageDetails(ddt, values, null, null);
		} else if (modelList == null) {
			CoreLogger.showError("Data Definition Expected", originalName);
			dd = new DataUsageDetails(null, null, originalName, originalName);
		} else if (modelList.size() == 1) {
			dd = getDataUsageType(modelList, originalName, ddt, nvpGlossary);
		} else if (modelList.size() == 0) {
			CoreLogger.showError("Data Definition Expected", originalName);
			dd = new DataUsageDetails(null, null, originalName, originalName);
		} else {
			CoreLogger.showError("Only One Data Definition Expected", originalName);
			dd = new DataUsageDetails(null, null, originalName, originalName);
		}

		return dd;
	}

	/**
	 * Uses only the first model. If it has an initial value, the operand becomes a LITERAL
	 * carrying that single value; otherwise the caller's type is kept and values stay null. The
	 * business name comes from the glossary when present and from the raw name otherwise.
	 */
	private DataUsageDetails getDataUsageType(List<DataDivisionModel> modelList, String originalName, DataUsageType ddt,
			NameValuePairSingleton nvpGlossary) {
		DataUsageDetails dd;
		DataDivisionModel ddm = modelList.get(0);
		List<String> values;
		DataUsageType ddt2;
		String varName;

		if (ddm.hasInitialValue()) {
			varName = originalName;
			ddt2 = DataUsageType.LITERAL;
			values = new ArrayList<>();
			values.add(ddm.getInitialValue());
		} else {
			varName = originalName;
			ddt2 = ddt;
			values = null;
		}

		String businessName;

		if (nvpGlossary.containsKey(originalName)) {
			businessName = nvpGlossary.getValue(originalName);
		} else {
			businessName = originalName;
		}

		dd = new DataUsageDetails(ddt2, values, varName, businessName);
		return dd;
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
