/*
 * Reads a parsed JCL source and records in the main graph what each job step runs and which data
 * sets it touches. For every labelled EXEC statement it creates a step vertex under the file's
 * assembly vertex and adds a CALLS edge for its PGM value. It then scans the following statements
 * up to the next EXEC and turns each DSN and DISP pair into a create, read, update, hold or delete
 * edge from that step, provided the supplied DsnFilter accepts the name.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.DsnFilter;

import org.apache.commons.lang3.StringUtils;

public class CRUDBase  implements CobolConstants {
	protected void processCrud(IAdapterInput source, ITaskSupport support, Graph graph, DsnFilter dsnFilter) {
		Vertex vAssembly = graph.findOrCreateVertex(OntClass.ASSEMBLY, support.getFileName());

		ASTDocument ast = new ASTDocument(source.getStream());
		// Selects the EXEC keywords, then climbs back to each statement.
		for (ASTElement elem : ast.getDescendantsOrSelf("exec")) {
			// Each EXEC keyword is expected to sit inside a line-number statement, and its label
			// and statement number are read from there.
			ASTElement statement = elem.getFirstAncestor("line-number");
			ASTElement step = statement.getFirstChild("identifier");

			String number;
			ASTElement numberElem = statement.getFirstChild("number");
			if (numberElem != null) {
				number = numberElem.getAttribute("text");
			} else {
				// The number padded below makes vertex names such as "JOB1.STEP01[0012]", so the
				// same step name on different lines gives distinct vertices; a missing number
				// becomes "000?".
				number = "?";
			}

			// An EXEC with no label is skipped entirely, including the DD statements after it.
			if (step != null) {
				String jobName = support.getFileName();
				// The tokenizer gives "//" as a token of its own, so the label is the step name.
				String stepName = step.getAttribute("text");
				Vertex vStep = graph.findOrCreateVertex(OntClass.STEP, jobName + "." + stepName + "[" + StringUtils.leftPad(number, 4, "0") + "]");
				vAssembly.addEdge(OntProperty.EXECUTES, vStep);

				// Collects the left-hand identifiers of the statement's attributes and keeps the
				// right-hand side of PGM; only its first identifier becomes the called module.
				ASTList pgm = getRhsIdentifier(statement.getChildren("attribute").getFirstChild("eq").getFirstChild("lhs")
						.getFirstChild("identifier"), "PGM");
				if (!pgm.isEmpty()) {
					vStep.addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.MODULE, pgm.getFirstElement().getAttribute("text")));
				}

				// Loop until the next EXEC statement.
				for (ASTElement nextStatement = statement.getNext("line-number"); nextStatement != null
						&& nextStatement.getChildren("exec").isEmpty(); ) {
					// DISP and DSN are both looked up among the attributes of this one statement,
					// so they pair only within a single DD statement.
					ASTList lhs = nextStatement.getChildren("attribute").getFirstChild("eq").getFirstChild("lhs")
							.getFirstChild("identifier");
					
					ASTList disp = getRhsIdentifier(lhs, "DISP");
					ASTList dsn  = getRhsIdentifier(lhs, "DSN");

					// With a DSN but no DISP, the loop over dispositions runs zero times and no
					// edge is added.
					if (!dsn.isEmpty()) {
						String dsnName = getDsnName(dsn.getFirstElement());

						if (dsnFilter.filter(dsnName)) {

							// The filter runs before the blank check, so blank names reach the
							// filter and are then logged and skipped.
							if (dsnName.trim().isEmpty()) {
								CoreLogger.error("DSN Name is Blank : " + dsn);
							} else {
								// Each disposition token is tested on its own, and the first
								// matching keyword wins. DISP=(NEW,CATLG,DELETE) gives the tokens
								// NEW, CATLG and DELETE, which add a CREATE edge, nothing, and a
								// DELETE edge. OLD adds both HOLDS and UPDATE.
								for (String dispName : disp.getAttribute("text")) {
	
									// Augment with Edge that represents the DD.
									Vertex vertex = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, dsnName);

									if (dispName.contains("NEW")) {
										vStep.addEdge(OntProperty.CREATE, vertex);
									} else if (dispName.contains("SHR")) {
										vStep.addEdge(OntProperty.READ, vertex);
									} else if (dispName.contains("MOD")) {
										vStep.addEdge(OntProperty.UPDATE, vertex);
									} else if (dispName.contains("OLD")) {
										vStep.addEdge(OntProperty.HOLDS, vertex);
										vStep.addEdge(OntProperty.UPDATE, vertex);
									} else if (dispName.contains("DELETE")) {
										vStep.addEdge(OntProperty.DELETE, vertex);
									}
								}
							}
						}
					}
					// The loop header has no update clause, so the scan advances here.
					nextStatement = nextStatement.getNext("line-number");
				}
			}
		}
	}

	/**
	 * Adds a member in parentheses when a left-parens element follows the name, so "LIB.SRC"
	 * followed by "(MEM)" gives "LIB.SRC(MEM)".
	 */
	private String getDsnName(ASTElement elem) {
		StringBuffer sb = new StringBuffer();
		sb.append(elem.getAttribute("text"));
		if (elem.hasNextElement("left-parens")) {
			sb.append("(");
			sb.append(elem.getNext("left-parens").getFirstChildText());
			sb.append(")");
		}
		return sb.toString();
	}

	private ASTList getRhsIdentifier(ASTList lhs, String name) {
		// Keeps the left-hand identifiers whose text equals the given name, climbs to their eq
		// element and returns the identifier, variable-temp and asterisk descendants of its
		// right-hand side.
		return lhs.retainWithAttributes("text", name).getFirstAncestor("eq")
				.getFirstChild("rhs").getDescendants("identifier", "variable-temp", "asterisk");
	}
}
