package com.midadex.lang.cobol.task.impl.unused;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.util.SqlUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Walks a procedure AST once, writing indented pseudo-code into the buffer and recording variable
 * vertices and USES edges in the graph as it goes.
 */
@Deprecated
public class ProcedureFlowGeneratorImpl implements CoreConstants {
	public void walkAndBuildPseudoCode(final ASTElement elem, final StringBuffer sb, final String indent, final Graph graph, final String attrName, final TreeResolverConfig trc, final ASTList initialListAst) {
		// The cursor map is rebuilt from the whole initial list on every call, including each
		// recursive call.
		Map<String, ASTElement> mapCursor = SqlUtils.getCursors(initialListAst);
		if (elem != null) {
			String name = elem.getName();
			switch (name) {
			case "identifier": 
				// Add to Graph
				addDependents(graph, elem, attrName);

				break;

			// Basic conditions and statements
			case "left-parens":
				// Start Bracket
				sb.append("(");

				// Within the brackets
				for (ASTElement item : elem.getChildren(new String[] {})) {
					walkAndBuildPseudoCode(item, sb, indent, graph, attrName, trc, initialListAst);
				}

				// End Bracket
				sb.append(")");
				break;

			case "number":
			case "single-quoted-string":
			case "double-quoted-string":
				// Set Value
				String value = StringUtilities.internalDecode(elem.getAttribute("text"));
				// A blank or whitespace-only literal would vanish in the output, so it is wrapped
				// in single quotes to stay visible.
				if (value.trim().isEmpty()) {
					// If it is Whitespace only then we will surround in quotes
					sb.append("'");
					sb.append(value);
					sb.append("'");
				} else {
					// Perform a raw Print
					sb.append(value);
				}
				break;

			// Switch statements
			case "when-other":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Other
				sb.append("Otherwise");

				// Process Instructions
				for (ASTElement item : elem.getChildren(new String[] {})) {
					walkAndBuildPseudoCode(item, sb, indent + "    ", graph, attrName, trc, initialListAst);
				}
				break;

			// If Statement
			case "when":
			case "if":
				// Get the Condition, the then and finally the else
				ASTElement condition = elem.getFirstChild(new String[] { "condition" });
				ASTElement then = elem.getFirstChild(new String[] { "then" });
				ASTElement elseElem = elem.getFirstChild(new String[] { "else" });

				// Do we have a valid condition?
				if (condition != null) {
					// Add to Graph
					addDependents(graph, condition, attrName);

					// Add new Line and Indent
					addNewLineAndIndent(sb, indent);

					// Name of Statement
					sb.append(StringUtils.capitalize(elem.getName()));
					sb.append(" ");

					// Rewrite the Logical expression
					String binaryTree = StringUtilities.internalDecode(condition.resolveBinaryTree(trc));
					// Each && and || is followed by a line break and one extra indent step, so
					// long conditions print one clause per line.
					sb.append(binaryTree.replace("&&", "&&\n" + indent + "    ").replace("||", "||\n" + indent + "    "));

					// End of Statement
					sb.append(" Then");

					// Elements following the condition, other than then and else
					ASTList following = condition.getNextElements().removeElement(new String[] { "then", "else" });
					for (ASTElement item : following) {
						walkAndBuildPseudoCode(item, sb, indent + "    ", graph, attrName, trc, initialListAst);
					}

					// Then Section
					walkAndBuildPseudoCode(then, sb, indent + "    ", graph, attrName, trc, initialListAst);

					// Process Else if Present
					if (elseElem != null) {
						// Add New Line and Indent
						addNewLineAndIndent(sb, indent);

						// Else Outputs
						sb.append("Else");

						// Process Any Else Instructions
						walkAndBuildPseudoCode(elseElem, sb, indent + "    ", graph, attrName, trc, initialListAst);
					}
				} else {
					// An if or when without a condition child writes nothing and only logs the
					// element location.
					CoreLogger.showError("Invalid Structure", elem.getElementLocator());
				}
				break;

			// SQL
			case "sql-fetch":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Get the cursor name
				String cursorName = elem.getFirstChildText();

				// Set Indenting and Text
				sb.append("Retrieve Database Content From " + cursorName);

				// Find Cursor Highlights
				if (mapCursor.containsKey(cursorName)) {
					ASTElement item = mapCursor.get(cursorName);

					// Process Matching Cursors
					for (String db : item.getDescendantsOrSelf(new String[] { "sql-from" }).getFirstChild(new String[] {}).getAttribute("text")) {
						// Filter out variables
						if (!db.contains(":")) {
							sb.append(", ");
							sb.append(db);
						}
					}
				} // CursorName Found
				break;

			case "sql-select":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Set Indenting and Text
				sb.append("Retrieve Database Content From");
				// Each accepted table name is prefixed with ", ", so the first one also gets a
				// leading comma.
				for (String db : elem.getNextElements("sql-from").getFirstChild(new String[] {}).getAttribute("text")) {
					// Filter out variables
					if (!db.contains(":")) {
						sb.append(", ");
						sb.append(db);
					}
				}
				break;

			case "sql-insert":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Set Indenting and Text
				sb.append("Create Database Content ");

				// Output the database contents
				for (String db : elem.getNextElements().getFirstChild(new String[] {}).getAttribute("text")) {
					// Filter out variables
					if (!db.contains(":")) {
						sb.append(", ");
						sb.append(db);
					}
				}
				break;
			case "sql-update":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Set Indenting and Text
				sb.append("Create Database Content In");

				// Output the database contents
				for (String db : elem.getChildren("sql-identifier").getAttribute("text")) {
					// Filter out variables
					if (!db.contains(":")) {
						sb.append(", ");
						sb.append(db);
					}
				}
				break;
			case "sql-delete":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Set Indenting and Text
				sb.append("Create Database Content In  : ");
				for (String db : elem.getNextElements(new String[] { "sql-from" }).getFirstChild(new String[] {}).getAttribute("text")) {
					// Filter out variables
					if (!db.contains(":")) {
						sb.append(", ");
						sb.append(db);
					}
				}
				break;

			case "executable-identifier":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Start Name of Call
				sb.append("Call " + elem.getAttribute("text") + "(");

				// Add to Graph
				final StringBuffer sb1 = new StringBuffer();
				addDependents(graph, elem, attrName);

				// Add Identifiers
				elem.getNextElements().getDescendantsOrSelf(new String[] {}).retain("identifier").process(new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elem) {
						addDependents(graph, elem, attrName);
					}
				});

				// Add Parameters
				for (ASTElement params : elem.getChildren(new String[] {})) {
					// add separator if needed
					if (sb1.length() != 0) {
						sb1.append(",");
					}
					sb1.append(params.resolveBinaryTree(trc));
				}
				sb.append(sb1);
				sb.append(")");
				break;

			// Statements
			case "eq-assign":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Left and Right
				ASTElement lhs = elem.getFirstChild("lhs");
				ASTElement rhs = elem.getFirstChild("rhs");

				// Add to Graph
				addAssignmentEdge(graph, lhs, rhs, attrName);

				if (lhs != null && rhs != null) {
					// Attributes are stripped before the text is resolved, so the printed text
					// depends on the bare tree.
					lhs.removeAttributes(new String[] {});
					rhs.removeAttributes(new String[] {});

					sb.append("Set " + getText(lhs, trc) + " To " + getText(rhs, trc));
				}
				break;

			case "continue":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				sb.append(StringUtils.capitalize("continue"));
				break;

			case "plus-equals":
				// Add New Line and Indent
				addNewLineAndIndent(sb, indent);

				// Left and Right
				lhs = elem.getFirstChild("lhs");
				rhs = elem.getFirstChild("rhs");

				// Add to Graph
				addAssignmentEdge(graph, lhs, rhs, attrName);

				if (lhs != null && rhs != null) {
					lhs.removeAttributes(new String[] {});
					rhs.removeAttributes(new String[] {});

					sb.append("Increment " + getText(lhs, trc) + " By " + getText(rhs, trc));
				}
				break;

			// SQL Related Items
			case "sql-select-list":
			// These SQL clauses fall through to the default branch, so only their children are
			// walked, at the same indent.
			case "sql-read":
			case "sql-where":
			case "sql-order-by":
			case "sql-and":
			case "sql-into":
			case "sql-le":
			case "sql-ne":
			case "sql-set":
			case "sql-using":
			case "sql-sum":
			case "sql-read-only":
			case "sql-prepare":
			case "sql-null":
			case "sql-not":
			case "sql-insensitive":
			case "sql-in":
			case "sql-like":
			case "sql-or":
			case "sql-var":
			case "sql-scroll":
			case "sql-on":
			case "sql-open":
			case "sql-values":
			case "sql-of":

			// Default Scenarios
			case "at-end":
			case "condition":
			case "else":
			case "exec-sql":
			case "item":
			case "left-bracket":
			case "statement":
			case "then":
			case "sql-join":
			case "sql-subselect":
			case "sql-union":
			case "sql-with":
			default:
				// Walk All Children
				for (ASTElement child : elem.getChildren(new String[] {})) {
					walkAndBuildPseudoCode(child, sb, indent, graph, attrName, trc, initialListAst);
				}
				break;
			}
		}
	}

	public void addNewLineAndIndent(final StringBuffer sb, final String indent) {
		sb.append("\n");
		sb.append(indent);
	}

	/**
	 * Adds a USES edge from every written variable to every read variable; for example, 2 written
	 * and 3 read give up to 6 edges.
	 */
	public void addAssignmentEdge(final Graph graph, final ASTElement lhs, final ASTElement rhs, final String attrName) {
		ASTList write = addDependents(graph, lhs, attrName);
		ASTList read = addDependents(graph, rhs, attrName);

		// Create links
		for (ASTElement w : write) {
			// Source
			Vertex vWrite = graph.findOrCreateVertex(OntClass.VARIABLE, vertexName(w, attrName));
			for (ASTElement r : read) {
				// Destination
				Vertex vRead = graph.findOrCreateVertex(OntClass.VARIABLE, vertexName(r, attrName));

				// Exclude Indirection
				if (w.hasAncestor("left-bracket")) {
					// Skip
					continue;
				}

				// Add Edge
				vWrite.addEdge(OntProperty.USES, vRead);
			}
		}
	}

	/**
	 * Returns every identifier under elem, including elem itself, and ensures each one has a
	 * VARIABLE vertex; repeated names are returned more than once.
	 */
	public ASTList addDependents(final Graph graph, final ASTElement elem, final String attrName) {
		// Collection of Resolved Items
		final ASTList result = new ASTList();

		// Add Variable Nodes (may currently have several duplicates)
		elem.getDescendantsOrSelf(new String[] { "identifier" }).process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				// Add to Cache
				result.add(elem);

				// Determine Name
				String name;
				// The name from attrName, when present, takes precedence over the raw text.
				if (elem.hasAttribute(attrName)) {
					name = elem.getAttribute(attrName);
				} else {
					name = elem.getAttribute("text");
				}

				// Vertex
				graph.findOrCreateVertex(OntClass.VARIABLE, name.replace("-", "_"));
			}
		});
		return result;
	}

	private String vertexName(final ASTElement elem, final String attrName) {
		String name = elem.hasAttribute(attrName) ? elem.getAttribute(attrName) : elem.getAttribute("text");
		return name.replace("-", "_");
	}

	public String getText(final ASTElement lhs, final TreeResolverConfig trc) {
		return StringUtilities.internalDecode(lhs.resolveBinaryTree(trc));
	}
}
