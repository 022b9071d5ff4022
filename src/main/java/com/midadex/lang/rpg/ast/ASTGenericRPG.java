/*
 * Turns a list of parsed RPG calculation statements into an element tree. buildAst dispatches each
 * statement by opcode and appends if/when/while/until/do structures, assignments, labels, gotos
 * and calls named after the opcode. Four stacks carry state through the walk: anchor holds the
 * element new nodes are appended to, condition holds the condition nodes that later AND/OR
 * statements extend, select holds open select groups, and method holds the element that parameter
 * statements attach to. Conditioning indicators on a statement become a guarding if around the
 * node it produced. Once every statement is handled, post-passes balance branches, normalise
 * indicator names, turn backward gotos into loops and turn gotos just past a loop into breaks.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.JavaUtilities;
import com.midadex.lang.rpg.Statement;
import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.enums.RPGOpcodes;

import static com.midadex.lang.rpg.enums.RPGName.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Building relies on helpers inherited from ASTRPG, such as the document element, element
 * creation, balancing and tokenizing; this class supplies the opcode dispatch and the
 * restructuring passes.
 */
public class ASTGenericRPG extends ASTRPG {

	public ASTGenericRPG(String root) {
		super(root);
	}

	@Override
	public void buildAst(List<Statement> statements,String programName) {
		ASTElement root = getDocumentElement();
		
		// Holds the conditions pushed by IF, WHEN, DO-UNTIL, DO-WHILE, compare-and-branch and
		// COMPARE. AND and OR statements extend whichever condition is on top, so with an empty
		// stack their peek throws EmptyStackException.
		Stack<ASTElement> prevCondition = new Stack<>();
		Stack<ASTElement> currentMethod = new Stack<>();
		Stack<ASTElement> currentSelect = new Stack<>();
		// The top of this stack is where new statements are appended. Block openers push their
		// then-branch and closers pop it.
		Stack<ASTElement> currentAnchor = new Stack<>();
		
		// Root is pushed twice and popStack never removes the last element, so the stack starts at
		// size 3 once mainTarget is added. Two END pops then leave root on top, and a third END
		// only logs an error.
		currentAnchor.push(root);
		currentAnchor.push(root);
		currentSelect.push(root);
		currentMethod.push(root);
		
		// Code before the first BEGINNING_OF_SUBROUTINE is appended under this target, which takes
		// the program name as its text.
		ASTElement mainTarget = root.createAndAppend("transfer-target");
		
		mainTarget.setAttribute("text", programName);
		
		currentAnchor.push(mainTarget);
		
		for (Statement stmt : statements) {
			if (stmt != null) {
				RPGOpcodes opCode = stmt.getOpCode();

				if (opCode != null) {
					// The used list is reset before dispatch, so the unused-field report after the
					// switch reflects only what is recorded while handling this statement.
					stmt.clearUsedList();

					switch (opCode) {

					// A blank opcode is handled as an equality IF.
					case BLANK:
						prevCondition.push(processIf(currentAnchor, stmt, "eq-compare"));
						break;

					// The select element is appended under the current anchor but pushed only on
					// the select stack. The anchor does not change, so WHEN branches are appended
					// to the anchor, not inside the select element.
					case BEGINNING_OF_SELECT_GROUP:
						currentSelect.push(currentAnchor.peek().createAndAppend("select"));
						break;

					case WHEN_TRUE_THEN_SELECT_EQ:
						prevCondition.push(processWhen(currentAnchor, stmt, "eq-compare"));
						break;
					case WHEN_TRUE_THEN_SELECT_NE:
						prevCondition.push(processWhen(currentAnchor, stmt, "ne"));
						break;
					case WHEN_TRUE_THEN_SELECT_GE:
						prevCondition.push(processWhen(currentAnchor, stmt, "ge"));
						break;
					case WHEN_TRUE_THEN_SELECT_GT:
						prevCondition.push(processWhen(currentAnchor, stmt, "gt"));
						break;
					case WHEN_TRUE_THEN_SELECT_LE:
						prevCondition.push(processWhen(currentAnchor, stmt, "le"));
						break;
					case WHEN_TRUE_THEN_SELECT_LT:
						prevCondition.push(processWhen(currentAnchor, stmt, "lt"));
						break;

					// Only the select stack is popped here; then-branches pushed by WHEN
					// statements remain on the anchor stack.
					case END_SELECT:
						popStack(currentSelect);
						break;

					// Each compare-and-branch yields an if whose then holds a goto to the RESULT
					// label. That then is also pushed as the anchor, so it stays open until a
					// closer pops it.
					case COMPARE_AND_BRANCH_EQ:
						prevCondition.push(processCompareAndBranch(currentAnchor, stmt, "eq-compare"));
						break;

					case COMPARE_AND_BRANCH_NE:
						prevCondition.push(processCompareAndBranch(currentAnchor, stmt, "ne"));
						break;

					case COMPARE_AND_BRANCH_GT:
						prevCondition.push(processCompareAndBranch(currentAnchor, stmt, "gt"));
						break;

					case COMPARE_AND_BRANCH_GE:
						prevCondition.push(processCompareAndBranch(currentAnchor, stmt, "ge"));
						break;

					case COMPARE_AND_BRANCH_LT:
						prevCondition.push(processCompareAndBranch(currentAnchor, stmt, "lt"));
						break;

					case COMPARE_AND_BRANCH_LE:
						prevCondition.push(processCompareAndBranch(currentAnchor, stmt, "le"));
						break;

					// The six IF variants differ only in the test name passed on. AND and OR
					// statements that follow extend the condition pushed here.
					case IF_EQ:
						prevCondition.push(processIf(currentAnchor, stmt, "eq-compare"));
						break;
					case IF_NE:
						prevCondition.push(processIf(currentAnchor, stmt, "ne"));
						break;
					case IF_GT:
						prevCondition.push(processIf(currentAnchor, stmt, "gt"));
						break;
					case IF_LT:
						prevCondition.push(processIf(currentAnchor, stmt, "lt"));
						break;
					case IF_GE:
						prevCondition.push(processIf(currentAnchor, stmt, "ge"));
						break;
					case IF_LE:
						prevCondition.push(processIf(currentAnchor, stmt, "le"));
						break;

					// AND and OR extend the condition on top of prevCondition and never touch the
					// anchor stack.
					case AND_EQ:
						addAndxx(prevCondition, stmt, "eq-compare");
						break;
					case AND_NE:
						addAndxx(prevCondition, stmt, "ne");
						break;
					case AND_GT:
						addAndxx(prevCondition, stmt, "gt");
						break;
					case AND_GE:
						addAndxx(prevCondition, stmt, "ge");
						break;
					case AND_LT:
						addAndxx(prevCondition, stmt, "lt");
						break;
					case AND_LE:
						addAndxx(prevCondition, stmt, "le");
						break;

					case OR_EQ:
						addOrxx(prevCondition, stmt, "eq-compare");
						break;
					case OR_NE:
						addOrxx(prevCondition, stmt, "ne");
						break;
					case OR_GT:
						addOrxx(prevCondition, stmt, "gt");
						break;
					case OR_LT:
						addOrxx(prevCondition, stmt, "lt");
						break;
					case OR_LE:
						addOrxx(prevCondition, stmt, "le");
						break;
					case OR_GE:
						addOrxx(prevCondition, stmt, "ge");
						break;

					// Both move forms become result = factor 2.
					case MOVE_ARRAY:
					case MOVE:
						assign(currentAnchor.peek(), stmt, RESULT, FACTOR_2);
						break;
					case CONCATENATE_TWO_STRINGS:
						addConcat(currentAnchor.peek(), stmt);
						break;
					// getParent tags the current then with the stack size and returns the element
					// that owns it, which is the if. The then is then popped and an else under
					// that same if becomes the anchor. For example, IFEQ pushes a then (size 4),
					// ELSE swaps it for an else (still 4), and ENDIF pops back to 3.
					case ELSE:
						ASTElement parent = getParent(currentAnchor);
						popStack(currentAnchor);
						currentAnchor.push(parent.createAndAppend("else"));
						break;

					// The pop comes before the append, so the end marker lands in the enclosing
					// block, after the construct it closes.
					case END:
						popStack(currentAnchor);
						currentAnchor.peek().createAndAppend("end");
						break;

					case END_IF:
						popStack(currentAnchor);
						currentAnchor.peek().createAndAppend("end-if");
						break;

					// Subroutine ends do not pop. The marker is appended to the current anchor
					// with factor 1 as its text.
					case END_CONDITIONALLY_INVOKE_SUBROUTINE:
					case END_OF_SUBROUTINE:
						currentAnchor.peek().createAndAppend("end-sub").setAttribute("text", stmt.getValue(FACTOR_1));
						break;

					case END_DO:
						popStack(currentAnchor);
						currentAnchor.peek().createAndAppend("end-do");
						break;

					// The text of these fields is joined in this fixed order and tokenized into a
					// new evaluate element. Nothing is pushed, so an expression never opens a
					// block.
					case EVALUATE_EXPRESSION:
						String factor2Extended = 
								stmt.getValueString(EXTENDED_FACTOR_2)+
								stmt.getValueString(RESULT) +
								stmt.getValueString(LENGTH) + 
								stmt.getValueString(DECIMAL_POSITIONS) + 
								stmt.getValueString(OPERATION_EXTENDER) + 
								stmt.getValueString(RESULTING_INDICATOR_HIGH) + 
								stmt.getValueString(RESULTING_INDICATOR_LOW)+ 
								stmt.getValueString(RESULTING_INDICATOR_EQUALS) + 
								stmt.getValueString(COMMENTS);
						
						ASTElement eval = currentAnchor.peek().createAndAppend("evaluate");

						tokenize(eval, factor2Extended);
						break;

					// Return, leave and iterate become return, break and continue nodes, each
					// wrapped in a guard when the statement has conditioning indicators.
					case RETURN_TO_CALLER:
						captureIndicators(stmt, currentAnchor.peek().createAndAppend("return"));
						break;

					case LEAVE_A_DO_FOR_GROUP:
						captureIndicators(stmt, currentAnchor.peek().createAndAppend("break"));
						break;

					case ITERATE:
						captureIndicators(stmt, currentAnchor.peek().createAndAppend("continue"));
						break;

					// The goto carries its target label as text. The post-passes at the end may
					// turn it into a loop or a break.
					case GO_TO:
						processGoto(currentAnchor.peek(), stmt);
						break;

					// Labels carry factor 1 as text. addLoops and addBreaks match gotos to them
					// case-insensitively.
					case TAG:
						currentAnchor.peek().createAndAppend("label").setAttribute("text", stmt.getValue(FACTOR_1));
						break;

					// Starting a subroutine discards all open blocks and conditions. The anchor is
					// reset to root alone, so following statements are appended to root after the
					// new target, not inside it. Only the method stack points at the target, so
					// parameter statements attach to it.
					case BEGINNING_OF_SUBROUTINE:

						prevCondition.clear();
						currentMethod.clear();
						currentSelect.clear();
						currentAnchor.clear();

						currentAnchor.push(root);
						currentSelect.push(root);
						currentMethod.push(root);

						ASTElement sub = root.createAndAppend("transfer-target");

						currentMethod.push(sub);
						currentMethod.peek().setAttribute("text", stmt.getValue(FACTOR_1));
						break;

					// Parameters attach to whatever is on top of the method stack: the latest
					// subroutine target, program call or opcode call created by addMethod.
					case IDENTIFY_PARAMETERS:
						ASTElement parameter = currentMethod.peek().createAndAppend("parameter");
						parameter.setAttribute(RPGName.DECIMAL_POSITIONS.getAttributeName(),  stmt.getValue(DECIMAL_POSITIONS));
						parameter.setAttribute(RPGName.LENGTH.getAttributeName(),  stmt.getValue(LENGTH));
						parameter.setAttribute("value",  stmt.getValue(FACTOR_2));
						parameter.setAttribute("name",  stmt.getValue(FACTOR_1));
						ASTElement identifier = parameter.createAndAppend("identifier");
						String result =  stmt.getValue(RESULT);
						identifier.setAttribute("text",  result);
						
						break;

					// The free-form condition is stored whole as one identifier, and the then is
					// pushed as the loop body. Indicators are applied after the push, so wrapping
					// the loop in a guard leaves the anchor on the body.
					case DO_WHILE:
						ASTElement elem = currentAnchor.peek().createAndAppend("while");
						elem.createAndAppend("condition").createAndAppend("identifier").setAttribute("text",
								stmt.getValue(EXTENDED_FACTOR_2));
						currentAnchor.push(elem.createAndAppend("then"));
						captureIndicators(stmt, elem);
						break;

					// Optional fields become attributes only when present. Extended factor 2 is
					// kept as the loop condition and RESULT as the index.
					case DO:
						elem = currentAnchor.peek().createAndAppend("do");

						String start = stmt.getValue(FACTOR_1);
						if (start != null) {
							elem.setAttribute("start-at", start);
						}
						String pos = stmt.getValue(DECIMAL_POSITIONS);
						if (pos != null) {
							elem.setAttribute("decimal-point", pos);
						}
						String length = stmt.getValue(LENGTH);
						if (length != null) {
							elem.setAttribute("length", length);
						}

						elem.createAndAppend("condition").createAndAppend("identifier").setAttribute("text",
								stmt.getValue(EXTENDED_FACTOR_2));

						currentAnchor.push(elem.createAndAppend("then"));
						
						String index = stmt.getValue(RESULT);
						if (index != null ) {
							elem.setAttribute("index", index);
						}

						captureIndicators(stmt, elem);
						break;
						
					// processDoUntil pushes the loop body as the anchor. captureIndicators returns
					// the condition itself, so later AND/OR statements can still extend it.
					case DO_UNTIL_EQ:
						prevCondition.push(captureIndicators(stmt,processDoUntil(currentAnchor,currentSelect.peek(), stmt, "eq-compare")));
						break;
					case DO_UNTIL_NE:
						prevCondition.push(captureIndicators(stmt,processDoUntil(currentAnchor,currentSelect.peek(), stmt, "ne")));
						break;
					case DO_UNTIL_GT:
						prevCondition.push(captureIndicators(stmt,processDoUntil(currentAnchor,currentSelect.peek(), stmt, "gt")));
						break;
					case DO_UNTIL_GE:
						prevCondition.push(captureIndicators(stmt,processDoUntil(currentAnchor,currentSelect.peek(), stmt, "ge")));
						break;
					case DO_UNTIL_LT:
						prevCondition.push(captureIndicators(stmt,processDoUntil(currentAnchor,currentSelect.peek(), stmt, "lt")));
						break;
					case DO_UNTIL_LE:
						prevCondition.push(captureIndicators(stmt,processDoUntil(currentAnchor,currentSelect.peek(), stmt, "le")));
						break;

					case DO_WHILE_EQ:
						prevCondition.push(captureIndicators(stmt,processWhile(currentAnchor,currentSelect.peek(), stmt, "eq-compare")));
						break;
					case DO_WHILE_NE:
						prevCondition.push(captureIndicators(stmt,processWhile(currentAnchor,currentSelect.peek(), stmt, "ne")));
						break;
					case DO_WHILE_GT:
						prevCondition.push(captureIndicators(stmt,processWhile(currentAnchor,currentSelect.peek(), stmt, "gt")));
						break;
					case DO_WHILE_GE:
						prevCondition.push(captureIndicators(stmt,processWhile(currentAnchor,currentSelect.peek(), stmt, "ge")));
						break;
					case DO_WHILE_LT:
						prevCondition.push(captureIndicators(stmt,processWhile(currentAnchor,currentSelect.peek(), stmt, "lt")));
						break;
					case DO_WHILE_LE:
						prevCondition.push(captureIndicators(stmt,processWhile(currentAnchor,currentSelect.peek(), stmt, "le")));
						break;
						
					// Otherwise is appended to the top select element, not to the anchor, and
					// pushes nothing, so the statements after it go to the current anchor.
					case OTHERWISE_SELECT:
						currentSelect.peek().createAndAppend("otherwise");
						break;

					// Each of the three resulting indicator fields that holds a value gets its own
					// assignment to *OFF. setIndicator returns null for empty fields, and
					// captureIndicators passes null through.
					case SET_INDICATOR_OFF:
						captureIndicators(stmt,setIndicator(currentAnchor.peek(), stmt, RESULTING_INDICATOR_HIGH, false));
						captureIndicators(stmt,setIndicator(currentAnchor.peek(), stmt, RESULTING_INDICATOR_LOW, false));
						captureIndicators(stmt,setIndicator(currentAnchor.peek(), stmt, RESULTING_INDICATOR_EQUALS, false));
						break;

					// Same as the OFF case, with each set indicator assigned *ON.
					case SET_INDICATOR_ON:
						captureIndicators(stmt,setIndicator(currentAnchor.peek(), stmt, RESULTING_INDICATOR_HIGH, true));
						captureIndicators(stmt,setIndicator(currentAnchor.peek(), stmt, RESULTING_INDICATOR_LOW, true));
						captureIndicators(stmt,setIndicator(currentAnchor.peek(), stmt, RESULTING_INDICATOR_EQUALS, true));
						break;

					// Creates one if/else for each resulting indicator that is set: high maps to
					// gt, low to lt and equal to eq-compare. For example, high indicator 10 yields
					// if (gt factor 1, extended factor 2) then *IN10 = *ON else *IN10 = *OFF. Each
					// condition is pushed, so a following AND/OR extends the last one created.
					case COMPARE:
						for (RPGName rpgName : new RPGName[] { RESULTING_INDICATOR_HIGH, RESULTING_INDICATOR_LOW,
								RESULTING_INDICATOR_EQUALS }) {
							if (stmt.getValue(rpgName) != null) {
								String test;
								if (rpgName == RESULTING_INDICATOR_HIGH) {
									test = "gt";
								} else if (rpgName == RESULTING_INDICATOR_LOW) {
									test = "lt";
								} else {
									test = "eq-compare";
								}
								ASTElement elem1 = currentAnchor.peek().createAndAppend("if");
								ASTElement condition = elem1.createAndAppend("condition");
								ASTElement then = elem1.createAndAppend("then");
								prevCondition.push(condition);
								appendRpn(stmt, condition, test, rpgName);
								setIndicator(then, stmt, rpgName, true);

								ASTElement elseElem = elem1.createAndAppend("else");
								setIndicator(elseElem, stmt, rpgName, false);
							}
						}
						break;

					// The call is named from extended factor 2 and pushed on the method stack, so
					// the PARM statements after it attach to this call.
					case CALL_A_PROGRAM:
						currentMethod.push(addMethod(currentAnchor.peek(), stmt, stmt.getValue(EXTENDED_FACTOR_2)));
						break;

					case ADD:
					case CALCULATION_TIME_OUTPUT:
					case CHECK_CHARACTERS:
					case CHECK_REVERSE:
					case CLEAR:
					case CONDITIONALLY_INVOKE_SUBROUTINE_EQ:
					case FIELD_DEFINITION:
					case DEFINE_A_COMPOSITE_KEY:
					case DEFINE_PARTS_OF_A_KEY:
					case DIVIDE:
					case IDENTIFY_A_PARAMETER_LIST:
					case INVOKE_SUBROUTINE:
					case MODIFY_EXISTING_RECORD:
					case MOVE_LEFT:
					case MOVE_REMAINDER:
					case MULTIPLY:
					case RETRIEVE_TIME_AND_DATE:
					case SET_GET_OCCURRENCE_OF_A_DATA_STRUCTURE:
					case SET_RECORD_GREATER_THAN:
					case SORT_AN_ARRAY:
					case SUBSTRING:
					case SUBTRACT:
					case TRANSLATE:
					case WRITE_THEN_READ_FORMAT:
					case ZERO_AND_ADD:
					case ZERO_AND_SUBTRACT:

						// These opcodes become a call named after the opcode, with factor 1,
						// factor 2 and result as its parameters.
						currentMethod.push(addMethod(currentAnchor.peek(), stmt, opCode));
						break;

					case CLOSE_FILES:
					case CREATE_NEW_RECORDS:
					case DELETE_RECORD:
					case LOOK_UP_A_TABLE_OR_ARRAY_ELEMENT:
					case OPEN_FILE_FOR_PROCESSING:
					case RANDOM_RETRIEVAL_FROM_A_FILE:
					case READ_A_RECORD:
					case READ_EQUAL_KEY:
					case READ_PRIOR_EQUAL:
					case SCAN_STRING:
					case SET_RECORD_LOWER_LIMIT:
					case UNLOCK_A_DATA_AREA_OR_RELEASE_A_RECORD:
						// These opcodes also pass the three resulting indicator fields as
						// parameters.
						currentMethod
								.push(addMethod(currentAnchor.peek(), stmt, opCode, RESULTING_INDICATOR_HIGH,
										RESULTING_INDICATOR_LOW, RESULTING_INDICATOR_EQUALS));
						break;

					// Unknown opcodes produce no element, and their fields are then reported as
					// unprocessed below.
					default:
						CoreLogger.warning("UNPROCESSED INSTRUCTION : " + opCode);
						break;
					}
				}

				// Runs for every statement that has an opcode, including unhandled ones. It runs
				// after the switch so that fields already handled are left out.
				if (opCode != null)
					reportOtherDeclarations(stmt);
			}
		}

		// These passes run only after the whole list is built, so they see the final sibling order
		// of targets, methods and then/else branches.
		balanceByStopper(new String[] { "transfer-target" });
		balanceInstruction("method", "end-method", true);

		getDescendantsOrSelf(new String[] { "then" })
				.adoptFollowingSiblingsToStopper(new String[] { "else" });
		getDescendantsOrSelf(new String[] { "else" })
				.adoptFollowingSiblingsToStopper(new String[] { "then" });

		// Normalises indicator names that contain a comma, so *IN,05 becomes *IN05, the same form
		// setIndicator produces.
		for (ASTElement elem : getDescendantsOrSelf(new String[]{"identifier"})) {
			if (elem.getAttribute("text").startsWith("*IN,")) {
				elem.setAttribute("text", elem.getAttribute("text").replace("*IN,", "*IN"));
			}
		}
			
		// addLoops runs first: it renames its gotos to while and creates the do elements that
		// addBreaks then scans.
		addLoops();
		
		addBreaks();
		
	
	}

	// A goto that targets the label directly following a do loop becomes a break.
	private void addBreaks() {
		    	
		// Only a label that is the immediate next sibling of the do counts; a goto to a label
		// further on stays a goto.
		for(ASTElement elem:getDescendantsOrSelf(new String[]{"do"})) {
		    		ASTElement next = elem.getNext();
		    		
		    		if (next!=null && next.testName(new String[] {"label"})) {
		    			for(ASTElement item:elem.getDescendantsOrSelf("goto")) {
		    				if (item.getAttribute("text").equalsIgnoreCase(next.getAttribute("text"))) {
		    					item.renameElement("break");
		    					item.removeAttribute("text");
		    				}
		    			}
		    		}
		    		
		    	}
		    }
	
		
	// A backward goto to an earlier label becomes a do loop whose body runs from the label to the goto.
	private void addLoops() {

		// Each goto is compared with the labels before it. The first label whose name matches
		// case-insensitively starts the loop, and no further labels are tried.
		for(ASTElement elem:getDescendantsOrSelf(new String[]{"goto"})) {
			String labelName = elem.getAttribute("text");
		
			for(ASTElement label:elem.getPreviousElements("label")) {
				if (label.getAttribute("text").equalsIgnoreCase(labelName)) {
					// The do/then pair is created unattached and is inserted only after the body
					// has been moved into it.
					ASTElement doElem = createElement("do");
					ASTElement thenElem = doElem.createAndAppend("then");
					
					// The goto node itself is reused as an always-true while inside the body,
					// marking where the loop repeats.
					elem.renameElement("while");
					elem.removeAttribute("text");
					elem.createAndAppend("condition").createAndAppend("identifier").setAttribute("text", "true");
					
					// Elements returned by label.getNextElements() are moved one by one into the
					// body, stopping once the former goto has been moved.
					for(ASTElement item:label.getNextElements()) {
						item.detachFromParent();
						thenElem.appendChild(item);
						if (item.equals(elem)) {
							break;
						}
					}
					
					// label.getNext() is read after the move, so it is whatever now follows the
					// label, and the do lands directly after the label.
					label.getParent().insertBefore(doElem, label.getNext());
					break;
				}
			}
		}
	}

	/**
	 * Builds indicator = *ON or *OFF for one indicator field, adding the *IN prefix when it is
	 * missing: raw 05 gives *IN05 = *ON. Returns null for a null or empty field, so callers can
	 * skip it.
	 */
	private ASTElement setIndicator(ASTElement root, Statement stmt, RPGName indicator, boolean state) {
		String raw = stmt.getValue(indicator);
		
		if (raw != null && !raw.isEmpty()) {
			ASTElement elem = root.createAndAppend("eq-assign");

			String text;
			if (!raw.startsWith("*IN")) {
				text = "*IN" + raw;
			} else {
				text = raw;
			}

			elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", text);
			String value;
			if (state) {
				value = "*ON";
			} else {
				value = "*OFF";
			}
			elem.createAndAppend("rhs").createAndAppend("identifier").setAttribute("text", value);

			return elem;
		}
		return null;
	}

	/**
	 * Records the current stack depth as a size attribute on the top anchor, then returns that
	 * anchor's parent, or the anchor itself when it has no parent.
	 */
	private ASTElement getParent(Stack<ASTElement> currentAnchor) {
		ASTElement peek = currentAnchor.peek();
		peek.setAttribute("size", currentAnchor.size());
		if (peek.hasParent()) {
			return peek.getParent();
		} else {
			return peek;
		}
	}

	/**
	 * Takes the target label from factor 2. processGoto2 takes it from RESULT instead, as
	 * compare-and-branch needs.
	 */
	private void processGoto(ASTElement root, Statement stmt) {
		ASTElement go_to = root.createAndAppend("goto");
		go_to.setAttribute("text", stmt.getValue(FACTOR_2));
		captureIndicators(stmt, go_to);
	}

	private void processGoto2(ASTElement root, Statement stmt) {
		ASTElement go_to = root.createAndAppend("goto");
		go_to.setAttribute("text", stmt.getValue(RESULT));
		captureIndicators(stmt, go_to);
	}

	/**
	 * Never removes the last element. An unbalanced closer only logs an error and leaves the stack
	 * as it is.
	 */
	private void popStack(Stack<ASTElement> currentAnchor) {
		if (currentAnchor.size() > 1) {
			currentAnchor.pop();
		} else {
			CoreLogger.error("Statk EMPTY");
		}
	}

	/**
	 * Builds result = string-concat(factor 1, extended factor 2). With the P extender, rightPad
	 * wraps the call in RightPad to the given length.
	 */
	private void addConcat(ASTElement root, Statement stmt) {
		ASTElement assign = root.createAndAppend("eq-assign");

		assign.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", stmt.getValue(RESULT));

		ASTElement concat = assign.createAndAppend("rhs").createAndAppend("executable-identifier");

		concat.setAttribute("text", "string-concat");
		concat.createAndAppend("parameter").createAndAppend("identifier").setAttribute("text", stmt.getValue(FACTOR_1));
		concat.createAndAppend("parameter").createAndAppend("identifier").setAttribute("text", stmt.getValue(EXTENDED_FACTOR_2));
		
		String length = stmt.getValue(LENGTH);
		if (length!=null) {
			assign.setAttribute("length",length);
		}
		
		rightPad(stmt, concat);
		
	}

	/**
	 * Wraps the first child of the top condition in an and element whose text is or, then appends
	 * the new operands inside it. The connective is given by the text attribute, not by the
	 * element name.
	 */
	private void addOrxx(Stack<ASTElement> CONDITIONS, Statement stmt, String test) {
		ASTElement andlem = CONDITIONS.peek().getFirstChild().wrap("and");
		andlem.setAttribute("text", "or");
		
		appendRpn(stmt, andlem, test);
	}

	/**
	 * Same as addOrxx, with the text set to and.
	 */
	private void addAndxx(Stack<ASTElement> CONDITIONS, Statement stmt, String test) {
		ASTElement andlem = CONDITIONS.peek().getFirstChild().wrap("and");
		andlem.setAttribute("text", "and");
		appendRpn(stmt, andlem, test);
	}

	/**
	 * processDoUntil and processWhile append to the current anchor; the given root is not used.
	 * The loop's then-branch becomes the new anchor.
	 */
	private ASTElement processDoUntil(Stack<ASTElement> currentAnchor ,ASTElement root, Statement stmt, String test) {
		ASTElement elem1 = currentAnchor.peek().createAndAppend("until");
		ASTElement  condition = elem1.createAndAppend("condition");
		ASTElement then = elem1.createAndAppend("then");
		currentAnchor.push(then);

		appendRpn(stmt, condition, test);
		
		return condition;
	}
	
	private ASTElement processWhile(Stack<ASTElement> currentAnchor ,ASTElement root, Statement stmt, String test) {
		ASTElement elem1 = currentAnchor.peek().createAndAppend("while");
		ASTElement  condition = elem1.createAndAppend("condition");
		ASTElement then = elem1.createAndAppend("then");
		currentAnchor.push(then);

		appendRpn(stmt, condition, test);
		
		return condition;
	}
	
	/**
	 * Unlike the loops, an if also has its own indicators applied, which may wrap it in an outer
	 * guarding if. The condition is still what gets returned.
	 */
	private ASTElement processIf(Stack<ASTElement> currentAnchor, Statement stmt, String test) {
		ASTElement elem1 = currentAnchor.peek().createAndAppend("if");
		ASTElement  condition = elem1.createAndAppend("condition");
		ASTElement then = elem1.createAndAppend("then");
		currentAnchor.push(then);

		appendRpn(stmt, condition, test);
		captureIndicators(stmt, condition);
		
		return condition;
	}
	
	private ASTElement processWhen(Stack<ASTElement> currentAnchor, Statement stmt, String test) {
		ASTElement elem1 = currentAnchor.peek().createAndAppend("when");
		// The size attribute records the anchor depth at the moment the when was opened.
		elem1.setAttribute("size", currentAnchor.size());

		ASTElement condition = elem1.createAndAppend("condition");
		ASTElement then = elem1.createAndAppend("then");
		currentAnchor.push(then);

		appendRpn(stmt, condition, test);
		
		return condition;
	}

	/**
	 * Builds lhs = rhs from the two named fields. Length and decimal positions become attributes,
	 * and conditioning indicators may wrap the assignment in a guarding if.
	 */
	private void assign(ASTElement root, Statement stmt, RPGName lhs, RPGName rhs) {
		ASTElement elem2 = root.createAndAppend("eq-assign");

		ASTElement lhsElem = elem2.createAndAppend("lhs").createAndAppend("identifier");
		lhsElem.setAttribute("text", stmt.getValue(lhs));

		elem2.createAndAppend("rhs").createAndAppend("identifier").setAttribute("text", stmt.getValue(rhs));

		String length = stmt.getValue(LENGTH);
		if (length!=null) {
			elem2.setAttribute(LENGTH.getName(),length);
		}

		
		checkForDecimalPositions(stmt, elem2);
		checkForPading(stmt, lhsElem);
		captureIndicators(stmt, elem2);
	}

	/**
	 * Used by COMPARE: an operator element named by the test holds factor 1, then extended factor
	 * 2, as its two identifier operands.
	 */
	private void appendRpn(Statement stmt, ASTElement condition, String test, RPGName rpgName) {
		ASTElement operator = condition.createAndAppend(test);
		String expression = stmt.getValue(EXTENDED_FACTOR_2);

		operator.createAndAppend("identifier").setAttribute("text", stmt.getValue(FACTOR_1));
		operator.createAndAppend("identifier").setAttribute("text", expression);
	}

	/**
	 * Collects each non-blank field among the thirteen checked that is not in the statement's used
	 * list. The list is never attached to the tree and is logged as an error only when it has
	 * entries.
	 */
	private void reportOtherDeclarations(Statement stmt) {
		ASTElement uncomittedList = createElement("list");

		for (RPGName name : new RPGName[] { CONTROL_LEVEL, INDICATOR_1, INDICATOR_2, INDICATOR_3, FACTOR_1, FACTOR_2,
				RESULT, LENGTH, DECIMAL_POSITIONS, OPERATION_EXTENDER, RESULTING_INDICATOR_HIGH,
				RESULTING_INDICATOR_LOW, RESULTING_INDICATOR_EQUALS }) {
			if (!stmt.usedListcontains(name)) {
				String value = stmt.getValue(name);
				if (value != null && !value.trim().isEmpty()) {
					ASTElement uncomitted = createElement("uncommitted");
					uncomitted.setAttribute("name", name.toString());
					uncomitted.setAttribute("text", value);
					uncomittedList.appendChild(uncomitted);
				}
			}
		}

		if (uncomittedList.hasChild()) {
			CoreLogger.error("UNPROCESSED : " + uncomittedList.serialize(true));
		}
	}

	/**
	 * Names the call by converting the opcode's enum name with
	 * JavaUtilities.convertToJavaVariableName. Factor 1, factor 2, result and any extra fields
	 * become named parameters, and any field whose value is null is skipped.
	 */
	private ASTElement addMethod(ASTElement root, Statement stmt, RPGOpcodes opCode, RPGName... additionalRPGNames) {
		ASTElement elem = root.createAndAppend("executable-identifier");
		elem.setAttribute("text", JavaUtilities.convertToJavaVariableName(opCode.name()));
		for (RPGName parameter : new RPGName[] { FACTOR_1, FACTOR_2, RESULT }) {
			addMethodParameter(stmt, elem, parameter);
		}

		for (RPGName parameter : additionalRPGNames) {
			addMethodParameter(stmt, elem, parameter);
		}

		checkForDecimalPositions(stmt, elem);
		captureIndicators(stmt, elem);
		if (additionalRPGNames.length == 0) {
			captureResulantIndicators(stmt, elem);
		}
		return elem;
	}

	/**
	 * Program-call variant named from a string. RESULT becomes the text of a parameter-list
	 * element instead of a parameter, and the factor fields are not added.
	 */
	private ASTElement addMethod(ASTElement root, Statement stmt, String name, RPGName... additionalRPGNames) {
	
		ASTElement elem = root.createAndAppend("executable-identifier");
		elem.setAttribute("text", JavaUtilities.convertToJavaVariableName(name));

			
		String value = stmt.getValue(RESULT);
		if (value!=null) {
			ASTElement pList = elem.createAndAppend("parameter-list");
			pList.setAttribute("text",value);
		}

		for (RPGName parameter : additionalRPGNames) {
			addMethodParameter(stmt, elem, parameter);
		}

		checkForDecimalPositions(stmt, elem);
		captureIndicators(stmt, elem);
		if (additionalRPGNames.length == 0) {
			captureResulantIndicators(stmt, elem);
		}
		return elem;
	}
	private void addMethodParameter(Statement stmt, ASTElement elem, RPGName parameter) {
		ASTElement parameterElem = addParameter(elem, parameter, stmt);
		checkForPading(stmt, parameterElem);
	}

	/**
	 * Returns null for a null field name or a null value, creating no element; checkForPading
	 * accepts that null.
	 */
	private ASTElement addParameter(ASTElement elem, RPGName value, Statement stmt) {
		if (value != null) {
			String text = stmt.getValue(value);
			if (text != null) {

				ASTElement parameter = elem.createAndAppend("parameter");
				parameter.setAttribute("name", value.getAttributeName());
				parameter.createAndAppend("identifier").setAttribute("text", text);
				return parameter;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Pads only a parameter whose name matches RESULT, and only with the P extender, by wrapping
	 * its identifier in RightPad.
	 */
	private void checkForPading(Statement stmt, ASTElement parameterElem) {
		String ext = stmt.getValue(OPERATION_EXTENDER);
		if (ext != null && ext.equals("P") && 
			parameterElem != null
			&& parameterElem.testAttribute("name", RESULT.getAttributeName())) {
				rightPad(stmt, parameterElem.getFirstChild());
		}
	}

	/**
	 * With extender P, wraps the element as a parameter of a RightPad executable-identifier and
	 * adds LENGTH as a second parameter, so x becomes RightPad(x, length).
	 */
	private void rightPad(Statement stmt, ASTElement concat) {
		String extender = stmt.getValue(OPERATION_EXTENDER);
		if (extender!=null && extender.equals("P")) {
			ASTElement method = concat.wrap("parameter").wrap("executable-identifier");
			method.setAttribute("text","RightPad");
			method.createAndAppend("parameter").createAndAppend("identifier").setAttribute("text",stmt.getValue(LENGTH));
		}
	
	}

	/**
	 * Copies decimal positions and length onto the element as attributes when each is present.
	 */
	private void checkForDecimalPositions(Statement stmt, ASTElement elem) {
		String decimalPosition = stmt.getValue(DECIMAL_POSITIONS);

		if (decimalPosition != null) {
			elem.setAttribute(RPGName.DECIMAL_POSITIONS.getAttributeName(), decimalPosition);
		}

		String length = stmt.getValue(LENGTH);

		if (length != null) {
			elem.setAttribute(RPGName.LENGTH.getAttributeName(), length);
		}
	}

	private void captureResulantIndicators(Statement stmt, ASTElement elem) {
		captureResulantIndicators(stmt, elem, RESULTING_INDICATOR_HIGH);
		captureResulantIndicators(stmt, elem, RESULTING_INDICATOR_LOW);
		captureResulantIndicators(stmt, elem, RESULTING_INDICATOR_EQUALS);
	}

	private void captureResulantIndicators(Statement stmt, ASTElement elem, RPGName rpgName) {
		if (stmt.getValue(rpgName) != null) {
		}
	}

	/**
	 * The goto is appended to the then before the then is pushed, so it is the branch's first
	 * statement and later statements follow it until a closer.
	 */
	private ASTElement processCompareAndBranch(Stack<ASTElement> currentAnchor, Statement stmt, String test) {
		ASTElement elem1 = currentAnchor.peek().createAndAppend("if");
		ASTElement  condition = elem1.createAndAppend("condition");
		ASTElement then = elem1.createAndAppend("then");
		processGoto2(then, stmt);
		currentAnchor.push(then);

		appendRpn(stmt, condition, test);
		captureIndicators(stmt, condition);
		
		return condition;
	}

	/**
	 * Appends the two operands directly under the given element, as elements named by the
	 * attribute names of FACTOR_1 and EXTENDED_FACTOR_2.
	 */
	private void appendRpn(Statement stmt, ASTElement condition, String test) {
		condition.createAndAppend(FACTOR_1.getAttributeName()).setAttribute("text", stmt.getValue(FACTOR_1));
		condition.createAndAppend(EXTENDED_FACTOR_2.getAttributeName()).setAttribute("text",
				stmt.getValue(EXTENDED_FACTOR_2));
	}

	/**
	 * Gathers the control level and the three conditioning indicators, in that order, wrapping
	 * negated ones in not, and hands them to applyIndicators. A null element is passed through, so
	 * setIndicator results can be given directly.
	 */
	private ASTElement captureIndicators(Statement stmt, ASTElement condition) {
		if (condition == null) {
			return null;
		}
		List<ASTElement> list = new ArrayList<>();

		captureIndicators(stmt, condition, CONTROL_LEVEL, list);
		captureIndicators(stmt, condition, INDICATOR_1, list);
		captureIndicators(stmt, condition, INDICATOR_2, list);
		captureIndicators(stmt, condition, INDICATOR_3, list);

		return applyIndicators(condition, list);
	}

	/**
	 * Null or empty indicator fields are skipped. The identifier is created through
	 * condition.createElement and placed later by processIndicators.
	 */
	private void captureIndicators(Statement stmt, ASTElement condition, RPGName name, List<ASTElement> list) {
		String indicator = stmt.getValue(name);
		if (indicator!=null && !indicator.isEmpty()) {
			ASTElement identifier = condition.createElement("identifier");
			identifier.setAttribute("text", indicator);

			if (stmt.isNegated(name)) {
				list.add(identifier.wrap("not"));
			} else {
				list.add(identifier);
			}
		}
	}

	/**
	 * With no indicators the element is returned unchanged. Otherwise it is moved into the
	 * then-branch of a new guarding "if". A condition node is itself returned, so callers that
	 * push the result onto the condition stack can extend it; for other nodes the guard is returned.
	 */
	private ASTElement applyIndicators(ASTElement elem, List<ASTElement> list) {
		// For a condition, its owning if, while or until is wrapped, first in then and then in if,
		// and the new guard condition becomes the outer if's first child.
		if (!list.isEmpty()) {
			if (elem.testName("condition")) {
				ASTElement ifStatement = elem.getParent();
				ASTElement ancestorCondition = ifStatement.wrap("then").wrap("if")
						.createAndAppendAsFirstChild("condition");

				processIndicators(list, ancestorCondition);
				return elem;

			} else {
				ASTElement ifStatement = elem.wrap("then").wrap("if");
				ASTElement ancestorCondition = ifStatement.createAndAppendAsFirstChild("condition");

				processIndicators(list, ancestorCondition);
				return ifStatement;
			}
		}
		return elem;

	}

	/**
	 * The first indicator is appended directly. Each later one wraps the current first child in an
	 * and element and joins it, so A, B and C become and(and(A, B), C).
	 */
	private void processIndicators(List<ASTElement> list, ASTElement ancestorCondition) {
		for (ASTElement conditionElem : list) {
			if (ancestorCondition.hasChild()) {
				ancestorCondition.getFirstChild().wrap("and").appendChild(conditionElem);
			} else {
				ancestorCondition.appendChild(conditionElem);
			}
		}
	}
}
