package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.lang.tpf.Statement;
import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.tpf.enums.TpfOpcodes;

import java.util.List;

/**
 * <OL>
 * <LI>{@code first pass} is responsible for mapping the contents of each TPF
 * {@code Statement} to a corresponding {@code statement} element of the
 * document, with its values stored as attributes.</LI>
 * <LI>{@code second pass} is responsible for restructuring those elements into
 * conditionals, assignments, calls and transfer targets.</LI>
 * </OL>
 */
public class ASTAxaTpf extends ASTTpf {

	/**
	 * Create the {@code AST} using the <code>name</code>.
	 * 
	 * @param name
	 *            of the <I>AST Document</I>
	 */
	public ASTAxaTpf(final String name) {
		super(name);
	}

	/**
	 * Generates the document for the <I>module</I> defined by
	 * {@code Statements}.<BR>
	 * Every {@code Statement} is first mapped into a
	 * <code>&lt;statement&gt;</code> element containing an element for its type,
	 * which holds all related parameters as <I>element attributes</I>: <BR>
	 * 
	 * <pre>
	 *    &lt;statement&gt;
	 *       &lt;type ...type-attributes...&gt;
	 *          &lt;some child elements&gt;
	 *       &lt;/type&gt;
	 *    &lt;/statement&gt;
	 * </pre>
	 * 
	 * Sometimes there are <I>sub-elements</I> to follow, and sometimes there
	 * aren't. The <CODE>second pass</CODE> then renames and regroups the
	 * elements into a more <I>standardized</I> form.
	 * 
	 * @param opsList
	 *            Statements for the entire module
	 * @param binderName
	 *            name to assign as the <I>ProgramId</I>
	 */
	@Override
	public void buildAst(final List<Statement> opsList, final String binderName) {

		/*
		 * "Normalize" all of the statements into corresponding child
		 * statements of the AST
		 */
		mapOperations(opsList);
		// ////////////////////////////////////////////////////////////
		// Cleanup pass
		// ////////////////////////////////////////////////////////////

		/*
		 * '(' and ')' might not be properly balanced, so this will force the
		 * distinctive features as children
		 */
		balanceInstruction("left-parens", "right-parens");
		// '<' followed by '>' is combined into "ne"
		defineCombinedTokens("ne", new String[] { "lt", "gt" });
		// A "%" followed by an identifier becomes a call; the following "left-parens" is adopted
		// and unwrapped so each argument is wrapped as a parameter.
		defineCombinedTokens("executable-identifier", new String[] { "pct", "identifier" }).removeWhitespace()
				.adoptFollowingSiblings(new String[] { "left-parens" }).removeElementPreserveChildren()
				.ensureChildWrapping("parameter");
		// The "@", "*" prefixed identifiers and "*on"/"*off" are merged into single identifiers
		// before statements are restructured.
		defineCombinedTokens("identifier", new String[] { "at-sign", "identifier" }).removeWhitespace();
		defineCombinedTokens("identifier", new String[] { "asterisk", "identifier" }).removeWhitespace();
		defineCombinedTokens("identifier", new String[] { "asterisk", "on" }).removeWhitespace();
		defineCombinedTokens("identifier", new String[] { "asterisk", "off" }).removeWhitespace();
		// Blank characters and the evaluate wrapper are removed so later sibling adoption sees
		// only meaningful tokens.
		removeAllElementsOfType(new String[] { "blank-character", TpfOpcodes.EVALUATE_EXPRESSION.getXmlName() });

		// ////////////////////////////////////////////////////////////
		// Break down into distinct statements
		// ////////////////////////////////////////////////////////////
		// Because there are certain conditionals which will need to be "balanced"
		getDescendantsOrSelf(new String[] { "if", "end-if", "else", "else-if", "do-while", "end-do",
				// Switch statements...
				"end-select", TpfOpcodes.WHEN_TRUE_THEN_SELECT.getXmlName(), TpfOpcodes.WHEN_TRUE_THEN_SELECT_EQ.getXmlName(),
				TpfOpcodes.BEGIN_A_SELECT_GROUP.getXmlName(), TpfOpcodes.END_SELECT.getXmlName(),
				// Procedures ...
				TpfOpcodes.BEGINNING_OF_SUBROUTINE.getXmlName(), TpfOpcodes.END_OF_SUBROUTINE.getXmlName(),
				// Define a "procedure statement" ...
				TpfName.PROCEDURE_STATEMENT.getXmlName()
				// ..and force a "statement" boundary
		}).promoteTo(new String[] { "statement" });

		// TAG statements become labels
		getDescendantsOrSelf(new String[] { TpfOpcodes.TAG.getXmlName() }).renameElement("label");

		// There are many "return" statements ...
		getDescendantsOrSelf(new String[] { TpfOpcodes.LEAVE_A_SUBROUTINE.getXmlName() }).renameElement("return");
		// Return-to-caller and leave-subroutine both become "return", so later stages need not
		// tell them apart.
		getDescendantsOrSelf(new String[] { TpfOpcodes.RETURN_TO_CALLER.getXmlName() }).renameElement("return");
		getDescendantsOrSelf(new String[] { TpfOpcodes.LEAVE_A_DO_FOR_GROUP.getXmlName() }).renameElement("break");

		// Collects the "condition" elements of the conditional clauses
		ASTList conditionals = new ASTList();

		// Subroutine: the beginning statement "covers" the code up to the end of the subroutine
		balanceInstruction(TpfOpcodes.BEGINNING_OF_SUBROUTINE.getXmlName(), TpfOpcodes.END_OF_SUBROUTINE.getXmlName())
				.renameElement("transfer-target").copyAttribute(TpfName.FACTOR_1.getXmlName(), "text");

		// Define a select block
		balanceInstruction(TpfOpcodes.BEGIN_A_SELECT_GROUP.getXmlName(), TpfOpcodes.END_SELECT.getXmlName())
				.renameElement("select");
		// The "condition" is embedded by this expression
		conditionals.addAll(getDescendantsOrSelf(new String[] { TpfOpcodes.WHEN_TRUE_THEN_SELECT.getXmlName() })
				.renameElement("when").adoptFollowingSibling(new String[] {}).renameElement("condition").getParent(new String[] {})
				.adoptFollowingSiblingsToStopper(new String[] { "when" }).getFirstChild(new String[] { "condition" }));
		// Each "when" adopts its next sibling as the condition, then the following siblings up to
		// the next "when" as its body.
		conditionals.addAll(getDescendantsOrSelf(new String[] { TpfOpcodes.WHEN_TRUE_THEN_SELECT_EQ.getXmlName() })
				.renameElement("when").adoptFollowingSibling(new String[] {}).renameElement("condition").getParent(new String[] {})
				.adoptFollowingSiblingsToStopper(new String[] { "when" }).getFirstChild(new String[] { "condition" }));

		// There are really two special conditions; "if ..." and "do while ..."
		conditionals.addAll(
				balanceInstruction("if", "end-if").getFirstChild(new String[] {}).renameElement("condition"));
		// The first child of a balanced block is its condition; it is collected so a "then"
		// element can be created after it.
		conditionals.addAll(
				balanceInstruction("do-while", "end-do").getFirstChild(new String[] {}).renameElement("condition"));
		// An "else-if" has no balanced end, so its condition is simply the next sibling.
		conditionals.addAll(getDescendantsOrSelf(new String[] { "else-if" }).adoptFollowingSibling(new String[] {})
				.renameElement("condition"));

		// Now, need to get the "else" and "else-if" encapsulated as well...
		balanceByStopper(new String[] { "else", "else-if" });

		// Remove empty "statement" elements
		removeEmptyElements("statement");

		// Now, build a "then" block for the conditionals
		conditionals.createElementAfter("then");

		// Separate the "eq..." values for "conditions"
		conditionals.getDescendants(new String[] { "eq" }).renameElement("eq-compare");
		// Drop "else" and all related statements/elements into "then"
		balanceByStopper(new String[] { "then", "else", "else-if" });


		// ////////////////////////////////////////////////////////////
		// Process into "statement" elements
		// ////////////////////////////////////////////////////////////

		// "eq" statements will need assignment-like operators to be embedded
		getDescendantsOrSelf(new String[] { "eq" }).renameElement("eq-assign").createElementBefore("lhs")
				.adoptPreviousSiblings().getParent(new String[] {}).adoptByNextSibling().createElementAfter("rhs")
				.adoptFollowingSiblings(new String[] {}).getParent(new String[] {})
				.adoptByPreviousSibling(new String[] {});
		// "not" must adopt its operand before operators are grouped, or the operand would be taken
		// by a neighbouring operator.
		getDescendantsOrSelf(new String[] { "not" }).adoptFollowingSibling(new String[] {});

		// Comparison and arithmetic operators are grouped before "or"/"and", so logical operators
		// bind looser.
		groupOperators(new String[] { "eq-compare", "ne", "lt", "gt", "ge", "le", "plus", "minus", "mult", "div" });
		groupOperators(new String[] { "or", "and" });

		// Subroutine invocations become executable identifiers; the following sibling is dropped
		getDescendantsOrSelf(new String[] { TpfOpcodes.INVOKE_SUBROUTINE.getXmlName() })
				.renameElement("executable-identifier").copyAttribute(TpfName.FACTOR_2.getXmlName(), "text").getNext(new String[] {}).detachFromParent();

		// Each record opcode becomes a call named by the opcode's program name, with factor 2 as
		// its single parameter.
		processMethod(TpfOpcodes.SET_RECORD_LOWER_LIMIT, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.SET_RECORD_GREATER_THAN, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.READ_EQUAL_KEY, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.WRITE_THEN_READ_FORMAT, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.CREATE_NEW_RECORDS, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.READ_A_RECORD, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.DELETE_RECORD, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.READ_PRIOR_EQUAL, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.SET_GET_OCCURRENCE_OF_A_DATA_STRUCTURE, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.RANDOM_RETRIEVAL_FROM_A_FILE, TpfName.FACTOR_2);
		processMethod(TpfOpcodes.MODIFY_EXISTING_RECORD, TpfName.FACTOR_2);

		// CLEAR takes its parameter from the result field rather than factor 2.
		processMethod(TpfOpcodes.CLEAR, TpfName.RESULT);


		// More complicated statements will require custom update processors

		// ADDING is handled through custom routine
		getDescendantsOrSelf(new String[] { TpfOpcodes.ADD.getXmlName() }).process(new RpgAddProcessor());
		// "zero+add" requires a lot of special handling...
		getDescendantsOrSelf(new String[] { TpfOpcodes.ZERO_AND_ADD.getXmlName() }).process(new RpgZeroAndAddProcessor());
		// Convert Executable Identifier
		getDescendantsOrSelf(new String[] { TpfOpcodes.CALL_A_PROTOTYPED_PROCEDURE_OR_PROGRAM.getXmlName() }).process(new RpgCallPrototypedProcedureOrProgramProcessor());

		// Unwrap the remaining "statement" elements, keeping their children
		removeAllElementsPreserveChildren("statement");

		// Composite key definitions become assignments
		getDescendantsOrSelf(new String[] { TpfOpcodes.DEFINE_A_COMPOSITE_KEY.getXmlName() })
				.process(new RpgDefineCompositeKeyProcessor());
		// Syntax on the call program requires updating distinctive child elements
		getDescendantsOrSelf(new String[] { TpfOpcodes.CALL_A_PROGRAM.getXmlName() }).process(new RpgCallProgramProcessor());
		// "Identify Parameters" and a target program name must be parsed and
		// batched as a group
		getDescendantsOrSelf(new String[] { TpfOpcodes.IDENTIFY_A_PARAMETER_LIST.getXmlName() }).setAttribute("program-id", binderName)
				.process(new RpgParameterListProcessor());

		// "on/off" indicator assignments
		getDescendantsOrSelf(new String[] { TpfOpcodes.SET_INDICATOR_OFF.getXmlName(), TpfOpcodes.SET_INDICATOR_ON.getXmlName() })
				.process(new RpgSetIndicatorProcessor());

		////////////////////////////////////////////
		// Update procedure statement 
		////////////////////////////////////////////
		
		// Perform update, copy identifier name and balance by name to build the transfer-target
		getDescendantsOrSelf(new String[] { TpfName.PROCEDURE_STATEMENT.getXmlName() })
			.process(new RpgProcedureStatementProcessor())
			.copyAttribute("name", "text")
			.balanceByNamedElement()
			.renameElement("transfer-target")
			;

		
		// Remove all of the definition and data statements
		getDescendantsOrSelf(new String[] { TpfName.PROGRAM_IDENTIFICATION.getXmlName(),
									TpfName.DATA_AREA.getXmlName()
		}).detachFromParent();
	}

	/**
	 * The element is renamed to a call, then a clone of it becomes the identifier parameter,
	 * copying the given field into "text".
	 */
	private void processMethod(final TpfOpcodes opCode, final TpfName tpfName) {
		getDescendantsOrSelf(new String[] { opCode.getXmlName() })
			// Rename the element (children unaffected)
			.renameElement("executable-identifier")
			// Set the attribute on the object to the program name of the opcode
			.setAttribute("text", opCode.getProgramName())
			.appendClone(false)
			.renameElement("identifier")
			.copyAttribute(tpfName.getXmlName(), "text")
			.wrapElement("parameter")
			;
	}
	
	/**
	 * Process the recorded <CODE>statements</CODE> into the <I>XML-based
	 * document</I>.
	 * 
	 * @param opsList
	 *            in the order they were seen
	 */
	private void mapOperations(final List<Statement> opsList) {
		final ASTElement root = getDocumentElement();

		// Statements are appended in list order; null entries are skipped.
		for (final Statement stmt : opsList) {

			if (null != stmt) {

				// Every statement is logged as formatted JSON before it is mapped.
				CoreLogger.println(GsonHelper.toJsonFormatted(stmt));

				if (null != stmt.getOpCode()) {
					processOpcode(root, stmt, stmt.getOpCode());
				} else {

					// Statements without an opcode are mapped only for form types 'P' and 'D';
					// others add nothing.
					if ('P' == stmt.getFormType()) {
						addAttributes(stmt, root.createAndAppend("statement").createAndAppend(TpfName.PROCEDURE_STATEMENT.getXmlName()));
					} else if ('D' == stmt.getFormType()) {
						if ("PI".equals(stmt.getDataSetType())) {
							addAttributes(stmt, root.createAndAppend("statement").createAndAppend(TpfName.PROGRAM_IDENTIFICATION.getXmlName()));
						} else {
							addAttributes(stmt, root.createAndAppend("statement").createAndAppend(TpfName.DATA_AREA.getXmlName()));
						}
					}
				}
			}
		}
	}

	/**
	 * A "statement" element is always appended, even for BLANK or unhandled opcodes, and is left
	 * empty in that case.
	 */
	private void processOpcode(final ASTElement root, final Statement stmt, final TpfOpcodes opCode) {

		final ASTElement statement = root.createAndAppend("statement");

		/*
		 * Each of these must be tested against and set the appropriate set of directives 
		 * for translation of resulting XML into an executable form.
		 */
		switch (opCode) {
			case BLANK :
							break;
			case BEGINNING_OF_SUBROUTINE :
		    case CALL_A_PROGRAM :
		    case CALL_A_PROTOTYPED_PROCEDURE_OR_PROGRAM :
			case DO_WHILE :
			case ELSE_IF :
			case EVALUATE_EXPRESSION :
			case IF :
			case INVOKE_SUBROUTINE :
			case RETURN_TO_CALLER :
			case WHEN_TRUE_THEN_SELECT :
			// These opcodes carry an expression that is tokenized into the same statement element
			// after the opcode element.
			case WHEN_TRUE_THEN_SELECT_EQ :
							// Attributes plus the tokenized embedded content
							addAttributes(stmt, statement.createAndAppend(opCode.getXmlName()));
							// Parse/tokenize embedded content
							tokenizeFactor2(stmt, statement);
							break;
			case ADD :
			case CLEAR :
			case CREATE_NEW_RECORDS :
			case DEFINE_A_COMPOSITE_KEY :
			case DEFINE_PARTS_OF_A_KEY :
			case DELETE_RECORD :
			case ELSE :
			case END_DO :
			case END_IF :
			case END_OF_SUBROUTINE :
			case END_SELECT :
			case IDENTIFY_A_PARAMETER_LIST :
			case IDENTIFY_PARAMETERS :
			case LEAVE_A_DO_FOR_GROUP :
			case LEAVE_A_SUBROUTINE :
			case MODIFY_EXISTING_RECORD :
			case RANDOM_RETRIEVAL_FROM_A_FILE :
			case READ_A_RECORD :
			case READ_EQUAL_KEY :
			case READ_PRIOR_EQUAL :
			case SET_GET_OCCURRENCE_OF_A_DATA_STRUCTURE :
			case SET_INDICATOR_OFF :
			case SET_INDICATOR_ON :
			case SET_RECORD_GREATER_THAN :
			case SET_RECORD_LOWER_LIMIT :
			case TAG :
			case WRITE_THEN_READ_FORMAT :
			case ZERO_AND_ADD :
							// ...just attributes and corresponding tag(s)
							addAttributes(stmt, statement.createAndAppend(opCode.getXmlName()));
							break;
			case BEGIN_A_SELECT_GROUP :
							addAttributes(stmt, statement.createAndAppend(opCode.getXmlName()));
							break;
							
			// An unhandled opcode is only logged, leaving an empty statement that is removed
			// later.
			default :
							// You really do need to process all of these somehow
							CoreLogger.println("Unprocessed OpCode : " + opCode);
							break;
		}
	}

	/**
	 * Add any/all non-empty attributes to <code>element</code> defined within <code>stmt</code>.
	 * 
	 * @param stmt
	 *            statement supplying the values
	 * @param elem
	 *            element receiving the attributes
	 */
	private void addAttributes(final Statement stmt, final ASTElement elem) {
		// Copy every non-blank value of the statement
		for(TpfName tpfName : TpfName.values()) {
			String value = stmt.getValue(tpfName);
			// Blank or whitespace-only values are omitted, so a missing attribute means the field
			// was blank.
			if (null != value && !value.trim().isEmpty()) {
				elem.setAttribute(tpfName.getXmlName(), value);
			}
		}
	}

	private void tokenizeFactor2(final Statement stmt, final ASTElement statement) {
		// Parse/tokenize embedded content as its own entity
		String multilineContent = stmt.getMultilineContent();
		// Multiline content, when non-blank, takes precedence over extended factor 2.
		if (null != multilineContent && !multilineContent.trim().isEmpty()) {
			tokenize(statement, multilineContent); 
		} else {
			tokenize(statement, stmt.getValue(TpfName.EXTENDED_FACTOR_2));
		}
	}
}
