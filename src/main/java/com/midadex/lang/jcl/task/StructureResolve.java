/*
 * Parses the input stream into an AST and reshapes it in place through a fixed sequence of tree
 * operations. It then logs any "variable" elements that remain and prints the serialized tree. The
 * process method groups tokens into statements and parenthesized groups, builds
 * attribute/eq/lhs/rhs structures from "name = value" runs, drops blanks and comments, and records
 * the value element of each single-name assignment with its line number. Variables are then
 * replaced by the latest assignment at or before their line. Line-number elements are wrapped as
 * executable-identifier or transfer-target sections. Each step relies on the shapes left by the
 * earlier ones, so their order matters.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructureResolve implements IFrameworkGraphene, CoreConstants {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, 
			IEnvironment parm) throws Exception {

		TimingUtilities tu = new TimingUtilities(false);
		ASTDocument ast = new ASTDocument(source.getStream());
		tu.printElapsedTime("ASTDocument");
		process(ast, tu);
		// Runs after process so it sees only variables that substitution left behind; it just logs
		// them, and a fresh TaskStatus is returned either way.
		validate(ast);
		target.getPrintWriter().print(ast.serialize(true));
		
		return new TaskStatus();
	}

	private void validate(ASTDocument ast) {
		
		ast.getDescendantsOrSelf(new String[] {"variable"}).process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				CoreLogger.error("No Variables Expected : " + elem);
			}
		});
		
	}
	
	/**
	 * 
	 * Builds attribute, variable-substitution, executable-identifier and transfer-target structures.
	 * 
	 * @param ast
	 * @param tu
	 */
	void process(ASTDocument ast, TimingUtilities tu) {
		
		// STEP : Get handle to the root element.
		final ASTList elemList = ast.getElementList();
		tu.printElapsedTime("elemList");
		
		// STEP : Isolate all statements (identified by end-of-line)
		elemList.isolateStatements("eol");
		tu.printElapsedTime("isolateStatements");
		
		// STEP : Find all "left parens - with <some-stuff> - right parens" and segregate into new elements.
		elemList.balanceInstruction("left-parens", "right-parens");
		tu.printElapsedTime("balanceInstruction");
		
		// STEP : Clean up "comments after commas"..
		elemList.retain("comma").process(new ASTCustomProcessor() {

			@Override
			public void process(final ASTElement elem) {
				
				final ASTElement next = elem.getNext();
				final StringBuffer sb = new StringBuffer();
				// When the comma is followed by a blank, that blank's text and the text of every
				// sibling after it are joined into the blank element, and those siblings are
				// detached.
				if (next!=null && next.testName("blank-character")) {
					sb.append(next.getAttribute("text"));
					for (ASTElement item : next.getNextElements()) {
						sb.append(item.getAttribute("text"));
						item.detachFromParent();
					}
				}
				
				final String text = sb.toString();
				// The buffer stays empty when next is null or is not a blank, so this check also
				// keeps next from being dereferenced in those cases.
				if (!text.trim().isEmpty()) {
					next.setAttribute("text", text);
					next.renameElement("comment");
				}
			}
		});
		tu.printElapsedTime("elemList.retain(COMMA)");
		
		// STEP : Create the "attribute" structure and remove residual commas.
		elemList.retain("eq")
			.getFirstPrevious()
			.retain("identifier")
			.insertNewElewmentBefore("attribute")
			.adoptFollowingSiblingsToStopper("attribute")
			.getLastChild()
			.retain("comma")
			.detachFromParent();
		tu.printElapsedTime("elemList.retain(EQ).");
		
		// STEP : Remove blank-characters and comments.
		elemList.retain("blank-character", "comment").detachFromParent();
		tu.printElapsedTime("elemList.retain(BLANK_CHARACTER, COMMENT.");
		
		// STEP : Build ATTRIBUTES!
		final ASTList rhsList = elemList.retain("eq")
			.insertNewElewmentBefore("lhs")
			.adoptPreviousSiblings()
			.getFirstAncestorOrSelf("lhs")
			.adoptByFollowingSibling()
			.getFirstAncestor("eq")
			.insertNewElewmentAfter("rhs");
		rhsList.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				// Each rhs takes the rest of its siblings as its value; the two branches then hand
				// the rhs to the preceding sibling, the eq.
				elem.adoptFollowingSiblings();
				if (elem.hasChild()) {
					elem.asList()
						.getFirstAncestorOrSelf("rhs")
						.adoptByPreviousSibling()
						.getFirstAncestorOrSelf("rhs");
				}
				else {
					// An assignment with nothing after the equals sign, e.g. "A=", gets an
					// identifier with empty text, so the map step below still finds a value child.
					elem.findOrCreateAndAppend("identifier").setAttribute("text", "");
					elem.asList().adoptByPreviousSibling();
				}
			}
		});
		tu.printElapsedTime("rhsList");
		
		// STEP : Remove <STATEMENT> elements.
		elemList.retain("statement").removeElementPreserveChildren();
		tu.printElapsedTime("retain(STATEMENT).removeElementPreserveChildren()");

		// STEP : Apply the "balanceBySelf" function to the identified line-numbers.
		elemList.retain("line-number").balanceBySelf();
		tu.printElapsedTime("retain(LINE_NUMBER).removeElementPreserveChildren()");
		
		// NB - Deal with "substituted variables". First, build maps of last-assignment
		final Map<String, List<ASTElement>> map = new HashMap<>();
		// Lists are filled in document order, and the multi-assignment lookup below relies on that
		// when it stops at the first later line.
		elemList.retain("line-number").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				
				// PGM= or PROC= after EXEC gives the program, else the bare procedure name does.
				final ASTElement exec = elem.getFirstChild("exec");
				if (exec!=null && exec.getNext()!=null) {
					// The search covers the next sibling's subtree, so a value wrapped in
					// attribute/eq/rhs is found; a bare name falls back to its own text.
					final ASTElement rhs = exec.getNext().getFirstDescendantOrSelf("rhs");
					elem.setAttribute("program-id", rhs!=null ? rhs.getFirstChildText() : exec.getNext().getAttribute("text"));
				}
					
				// A line with no children is skipped silently; a first child that is not a number
				// is logged, and none of that line's assignments are recorded.
				final ASTElement number = elem.getFirstChild();
				if (number!=null) {
					if (number.testName("number")) {
						final String lineNumber = number.getAttribute("text");
						final ASTList eqList = elem.getChildren("attribute").getChildren("eq");
						for (ASTElement eq : eqList) {
							final List<String> setLhs = eq.getChildren("lhs").getChildren().getAttribute("text");
							if (setLhs.size()==1) {
								final String key = setLhs.iterator().next();
								// A repeated name appends to its list rather than replacing it, so
								// every assignment of that name is kept for the line-based choice
								// below.
								if (!map.containsKey(key)) { map.put(key,  new ArrayList<>()); }
								final ASTElement var = eq.getChildren("rhs").getChildren().getFirstElement();
								if (var!=null) {
									var.setAttribute("line-number", lineNumber);
									map.get(key).add(var);
								}
								else {
									CoreLogger.error("RHS expected \n: " + eq);
								}
							}
							else {
								CoreLogger.error("Only One LHS expected : \n" + setLhs);
							}
						}
					}
					else {
						CoreLogger.error("Number Expected : \n" + elem);
					}
				}
			}
			
		});
		tu.printElapsedTime("buildMap");
		
		// NB - now swap-out any variable with appropriate lookup value.
		ast.getDescendantsOrSelf("variable").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				// Normalizes the reference to match the map keys, e.g. a decoded text of "&HLQ."
				// becomes "HLQ".
				String name = StringUtilities.internalDecode(elem.getAttribute("text")).replace("&", "").replace(".", "");
				if (map.containsKey(name)) {
					
					final List<ASTElement> list = map.get(name);
					ASTElement substitute = null;

					if (list.size()==1) {
						substitute = list.get(0);
					}
					
					else if (list.size()==0) {
						// The list is empty only when the name's assignments all lacked a value;
						// the element then stays a variable and is reported by validate.
						return;
					}
					
					else {
						final ASTElement lineNumber = elem.getFirstAncestor("line-number");
						if (lineNumber!=null) {
							final ASTElement number = lineNumber.getFirstChild("number");
							if (number!=null) {
								final String pos = number.getAttribute("text");
								for (ASTElement item : list) {
									ASTElement lineNo = item.getAncestorsOrSelf("line-number")
										.getFirstChild("number")
										.getFirstElement();
									if (lineNo!=null) {
										String pos2 = lineNo.getAttribute("text");
										if (Integer.parseInt(pos2) <= Integer.parseInt(pos)) {
											substitute = item;
										}
										else {
											break;
										}
									}
									else {
										CoreLogger.error("Number Expected : " + item);
									}
								}
							}
							else {
								CoreLogger.error("Number Expected : " + elem);
							}
						}
						else {
							CoreLogger.error("Line Number Expected : " + elem);
						}
					}
					
					if (substitute!=null) {
						String text = StringUtilities.internalDecode(substitute.getAttribute("text")).replace("'", "");
						// A value such as 'DISP=SHR' turns the variable into attribute/eq with lhs
						// DISP and rhs SHR. An rhs still holding "&" becomes a variable element,
						// which validate reports if it is still present.
						if (text.contains("=")) {
							final String lhs = StringUtilities.substringBefore(text, "=");
							final String rhs = StringUtilities.substringAfter(text, "=");
							final ASTElement attribute = elem.renameElement("attribute");
							attribute.removeAttribute("text");
							final ASTElement eq = attribute.createAndAppend("eq");
							eq.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", lhs);
							if (rhs.contains("&")) {
								eq.createAndAppend("rhs").createAndAppend("variable").setAttribute("text", rhs);
							}
							else {
								eq.createAndAppend("rhs").createAndAppend("identifier").setAttribute("text", rhs);
							}
						}
						else {
							// merge adjacent dot/identifier elements into the substituted text
							final ASTList previousElements = elem.getPreviousElements();
							// When the variable is first in its parent, the following dot and
							// identifier pieces are appended, e.g. value "PROD" followed by "."
							// and "LOAD" gives "PROD.LOAD". Otherwise the preceding pieces are
							// prepended.
							if (previousElements.size()==0) {
								for (ASTElement item : elem.getNextElements()) {
									if (item.testName("dot", "identifier")==false) {
										break;
									}
									else {
										text += item.getAttribute("text");
										item.detachFromParent();
									}
								}
								elem.renameElement("identifier").setAttribute("text", text);
							}
							else {
								for (ASTElement item : previousElements) {
									if (item.testName("dot", "identifier")==true) {
										text = item.getAttribute("text") + text;
										item.detachFromParent();
									}
									else {
										break;
									}
								}
							}
							// Collapses a doubled dot, e.g. from a value ending in "." that is
							// joined with a dot element.
							elem.renameElement("identifier").setAttribute("text", text.replace("..", "."));
						}
					}
					else {
						CoreLogger.error("Substitute Not Found : " + name);
					}
				}
				else {
					// Names with no recorded assignment become identifiers with their text
					// unchanged, including any "&".
					elem.renameElement("identifier");
				}
			}
		});
		tu.printElapsedTime("rhsList 2");
		
		// STEP : clean up identifiers.
		for (ASTElement rhs : rhsList) {
			final ASTElement firstChild = rhs.getFirstChild();
			for (ASTElement item : firstChild.getNextElements()) {
				if (item.testName("dot", "identifier")) {
					firstChild.setAttribute("text", firstChild.getAttribute("text")+item.getAttribute("text"));
					item.detachFromParent();
				}
				else {
					break;
				}
			}
			firstChild.setAttribute("text", firstChild.getAttribute("text").replace("..", "."));
		}
		tu.printElapsedTime("rhsList 3");
		
		// Collected after all restructuring, and shared by the two wrapping steps below.
		final ASTList lines = ast.getDescendantsOrSelf("line-number");
		
		// STEP : create "executable-identifiers"
		lines.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				// Only a line with a direct EXEC identifier and a PROC assignment is wrapped,
				// named after the first PROC value found.
				if (!elem.getChildren("identifier").retainWithAttributes("text", "EXEC").isEmpty()) {
					final List<String> procName = elem.getDescendantsOrSelf("lhs")
						.getChildren("identifier")
						.retainWithAttributes("text", "PROC")
						.getFirstAncestor("eq")
						.getChildren("rhs")
						.getChildren("identifier")
						.getAttribute("text");
					if (!procName.isEmpty()) {
						elem.wrap("executable-identifier").setAttribute("text", procName.iterator().next());
					}
				}
			}
		});
		
		// STEP : Create "transfer-target"
		lines.getChildren("identifier").retainWithAttributes("text", "PROC")
			.getFirstPrevious()
			.retain("identifier")
			.process(new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elem) {
					// The identifier just before a PROC keyword names the target, minus its first
					// two characters, e.g. "XXNAME" gives "NAME"; a text shorter than two
					// characters makes substring throw.
					elem.getFirstAncestor("line-number").wrap("transfer-target").setAttribute("text", elem.getAttribute("text").substring(2));
				}
			});
		// Each transfer-target takes the following siblings up to the next transfer-target or
		// executable-identifier, grouping a procedure's lines under its header.
		ast.getDescendantsOrSelf("transfer-target").adoptFollowingSiblingsToStopper("transfer-target", "executable-identifier");
		
	}
}
