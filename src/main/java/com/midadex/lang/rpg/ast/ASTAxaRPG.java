/*
 * Turns a list of parsed RPG statements into a tree and then reshapes that tree in place into a
 * generic control-flow form. mapOperations appends one 'statement' wrapper to the root for each
 * statement it recognises. Each wrapper holds an element named by the opcode's XML name, with the
 * statement's non-empty fields as attributes; for expression opcodes, the factor-2 tokens follow
 * as siblings. buildAst then runs an ordered series of rename, balance and grouping passes, plus
 * per-opcode processors. Many passes match names produced by earlier ones, so their order is part
 * of the result.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.lang.rpg.Statement;
import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.enums.RPGOpcodes;

import java.util.List;

public class ASTAxaRPG extends ASTRPG {

  public ASTAxaRPG(String name) {
    super(name);
  }

  @Override
  public void buildAst(List<Statement> rpgListingItems, String xsdSchemaName) {

    // Must run first, because every later pass searches the tree this builds from the statements.
    mapOperations(rpgListingItems);

    balanceInstruction("left-parens", "right-parens");

    defineCombinedTokens("ne", "lt", "gt");
    // Merges an executable-identifier, a 'pct' token and an identifier into one element, which
    // adopts the following 'left-parens' elements. The merged element is then removed with its
    // children kept, and those children are wrapped in 'parameter'.
    defineCombinedTokens("executable-identifier", "pct", "identifier").removeWhitespace()
        .adoptFollowingSiblings("left-parens").removeElementPreserveChildren().ensureChildWrapping("parameter");
    defineCombinedTokens("identifier", "at-sign", "identifier").removeWhitespace();
    defineCombinedTokens("identifier", "asterisk", "identifier").removeWhitespace();
    defineCombinedTokens("identifier", "asterisk", "on").removeWhitespace();
    defineCombinedTokens("identifier", "asterisk", "off").removeWhitespace();

    removeAllElementsOfType("blank-character", RPGOpcodes.EVALUATE_EXPRESSION.getXmlName());
    // Control-flow elements are promoted to 'statement' while they still carry their opcode XML
    // names, since the renames and balancing that follow change those names.
    getDescendantsOrSelf("if", "end-if", "else", "else-if", "do-while", "end-do", "end-select", RPGOpcodes.WHEN_TRUE_THEN_SELECT.getXmlName(),
        RPGOpcodes.WHEN_TRUE_THEN_SELECT_EQ.getXmlName(), RPGOpcodes.BEGIN_A_SELECT_GROUP.getXmlName(), RPGOpcodes.END_SELECT.getXmlName(),
        RPGOpcodes.BEGINNING_OF_SUBROUTINE.getXmlName(), RPGOpcodes.END_OF_SUBROUTINE.getXmlName(), RPGName.PROCEDURE_STATEMENT.getXmlName())
            .promoteTo("statement");

    // TAG becomes 'label', and both leave-subroutine and return-to-caller become 'return', so
    // later stages see one name for each.
    getDescendantsOrSelf(RPGOpcodes.TAG.getXmlName()).renameElement("label");
    getDescendantsOrSelf(RPGOpcodes.LEAVE_A_SUBROUTINE.getXmlName()).renameElement("return");
    getDescendantsOrSelf(RPGOpcodes.RETURN_TO_CALLER.getXmlName()).renameElement("return");
    getDescendantsOrSelf(RPGOpcodes.LEAVE_A_DO_FOR_GROUP.getXmlName()).renameElement("break");

    // Collects the 'condition' elements from every conditional form below, so that a 'then' can be
    // created after each one and comparisons inside them can be told apart from assignments.
    ASTList conditionals = new ASTList();

    // Subroutine begin/end pairs become 'transfer-target' elements whose 'text' attribute copies
    // the factor-1 value that addAttributes stored.
    balanceInstruction(RPGOpcodes.BEGINNING_OF_SUBROUTINE.getXmlName(), RPGOpcodes.END_OF_SUBROUTINE.getXmlName()).renameElement("transfer-target")
        .copyAttribute(RPGName.FACTOR_1.getXmlName(), "text");
    balanceInstruction(RPGOpcodes.BEGIN_A_SELECT_GROUP.getXmlName(), RPGOpcodes.END_SELECT.getXmlName()).renameElement("select");

    // Each WHEN element is renamed 'when' and takes its next sibling, renamed 'condition'. It then
    // adopts the following siblings up to the next 'when', and its 'condition' child is added to
    // the list.
    conditionals
        .addAll(getDescendantsOrSelf(RPGOpcodes.WHEN_TRUE_THEN_SELECT.getXmlName()).renameElement("when").adoptFollowingSibling().renameElement("condition").getParent()
            .adoptFollowingSiblingsToStopper("when").getFirstChild("condition"));

    // Same pass for WHEN_TRUE_THEN_SELECT_EQ.
    conditionals
        .addAll(getDescendantsOrSelf(RPGOpcodes.WHEN_TRUE_THEN_SELECT_EQ.getXmlName()).renameElement("when").adoptFollowingSibling().renameElement("condition").getParent()
            .adoptFollowingSiblingsToStopper("when").getFirstChild("condition"));

    // For if and do-while blocks, the first child of each balanced block becomes its condition.
    conditionals.addAll(balanceInstruction("if", "end-if").getFirstChild().renameElement("condition"));
    conditionals.addAll(balanceInstruction("do-while", "end-do").getFirstChild().renameElement("condition"));

    // else-if has no closing element, so only its following sibling is taken as the condition.
    conditionals.addAll(getDescendantsOrSelf("else-if").adoptFollowingSibling().renameElement("condition"));

    balanceByStopper("else", "else-if");
    // Removes wrappers left empty, such as those processOpcode creates for BLANK or unhandled
    // opcodes.
    removeEmptyElements("statement");

    // A 'then' must exist after each condition before the balancing below, which uses 'else' and
    // 'else-if' as stoppers.
    conditionals.createElementAfter("then");

    // Order matters: an 'eq' inside a condition becomes 'eq-compare' first, so the next pass turns
    // only the remaining 'eq' into 'eq-assign'. An 'eq' under an IF condition therefore stays a
    // comparison, while one in an EVAL expression becomes an assignment.
    conditionals.getDescendants("eq").renameElement("eq-compare");
    balanceByStopper("then", "else", "else-if");
    // Each assignment gets an 'lhs' from the tokens before it and an 'rhs' from the tokens after
    // it.
    getDescendantsOrSelf("eq").renameElement("eq-assign").createElementBefore("lhs").adoptPreviousSiblings().getParent().adoptByNextSibling().createElementAfter("rhs")
        .adoptFollowingSiblings().getParent().adoptByPreviousSibling();
    getDescendantsOrSelf("not").adoptFollowingSibling();

    // Comparison and arithmetic operators are already grouped by the time 'or' and 'and' are
    // grouped.
    groupOperators("eq-compare", "ne", "lt", "gt", "ge", "le", "plus", "minus", "mult", "div");
    groupOperators("or", "and");

    // A subroutine call becomes an executable-identifier whose text is factor 2, and the element
    // right after it is detached.
    getDescendantsOrSelf(RPGOpcodes.INVOKE_SUBROUTINE.getXmlName()).renameElement("executable-identifier").copyAttribute(RPGName.FACTOR_2.getXmlName(), "text").getNext()
        .detachFromParent();

    // File and data operations become calls named by the opcode's getProgramName, with factor 2 as
    // their parameter; CLEAR uses the result field instead.
    processMethod(RPGOpcodes.SET_RECORD_LOWER_LIMIT, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.SET_RECORD_GREATER_THAN, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.READ_EQUAL_KEY, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.WRITE_THEN_READ_FORMAT, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.CREATE_NEW_RECORDS, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.READ_A_RECORD, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.DELETE_RECORD, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.READ_PRIOR_EQUAL, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.SET_GET_OCCURRENCE_OF_A_DATA_STRUCTURE, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.RANDOM_RETRIEVAL_FROM_A_FILE, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.MODIFY_EXISTING_RECORD, RPGName.FACTOR_2);
    processMethod(RPGOpcodes.CLEAR, RPGName.RESULT);

    // These processors run while the 'statement' wrappers still exist; the next step removes the
    // wrappers but keeps their children.
    getDescendantsOrSelf(RPGOpcodes.ADD.getXmlName()).process(new RpgAddProcessor());
    getDescendantsOrSelf(RPGOpcodes.ZERO_AND_ADD.getXmlName()).process(new RpgZeroAndAddProcessor());
    getDescendantsOrSelf(RPGOpcodes.CALL_A_PROTOTYPED_PROCEDURE_OR_PROGRAM.getXmlName()).process(new RpgCallPrototypedProcedureOrProgramProcessor());

    removeAllElementsPreserveChildren("statement");

    // DEFINE_A_COMPOSITE_KEY

    getDescendantsOrSelf(RPGOpcodes.DEFINE_A_COMPOSITE_KEY.getXmlName()).process(new RpgDefineCompositeKeyProcessor());

    getDescendantsOrSelf(RPGOpcodes.CALL_A_PROGRAM.getXmlName()).process(new RpgCallProgramProcessor());
    // The parameter-list element is tagged with the schema name passed to buildAst before its
    // processor runs.
    getDescendantsOrSelf(RPGOpcodes.IDENTIFY_A_PARAMETER_LIST.getXmlName()).setAttribute("program-id", xsdSchemaName)
        .process(new RpgParameterListProcessor());

    getDescendantsOrSelf(RPGOpcodes.SET_INDICATOR_OFF.getXmlName(), RPGOpcodes.SET_INDICATOR_ON.getXmlName()).process(new RpgSetIndicatorProcessor());

    // Procedure statements are named from their 'name' attribute, balanced by name and renamed
    // 'transfer-target', the same name that subroutines received above.
    getDescendantsOrSelf(RPGName.PROCEDURE_STATEMENT.getXmlName()).process(new RpgProcedureStatementProcessor()).copyAttribute("name", "text")
        .balanceByNamedElement().renameElement("transfer-target");

    // Program-identification and data-area elements built by mapOperations are detached last, so
    // none remain in the finished tree.
    getDescendantsOrSelf(RPGName.PROGRAM_IDENTIFICATION.getXmlName(), RPGName.DATA_AREA.getXmlName()).detachFromParent();
  }

  /**
   * Process method.
   *
   * @param opCodes the op codes
   * @param rpgName the rpg name
   */
  private void processMethod(RPGOpcodes opCodes, RPGName rpgName) {
    // For example, READ_A_RECORD with factor 2 'CUSTFILE' becomes an executable-identifier whose
    // text is that opcode's program name. A copy of the element is renamed 'identifier', given the
    // text 'CUSTFILE' and wrapped in 'parameter'.
    getDescendantsOrSelf(opCodes.getXmlName()).renameElement("executable-identifier").setAttribute("text", opCodes.getProgramName()).appendClone(false).renameElement("identifier")
        .copyAttribute(rpgName.getXmlName(), "text").wrapElement("parameter");
  }

  /**
   * Map operations.
   *
   * @param rpgItemList the rpg item list
   */
  private void mapOperations(List<Statement> rpgItemList) {

    ASTElement root = getDocumentElement();

    for (Statement stmt : rpgItemList) {
      if (stmt != null) {

        CoreLogger.println(GsonHelper.toJsonFormatted(stmt));

        // Statements with an opcode go through processOpcode; others are mapped only by form type,
        // and any form type other than P or D is dropped without a wrapper.
        if (stmt.getOpCode() != null) {
          processOpcode(root, stmt, stmt.getOpCode());
        } else {
          if (stmt.getFormType() == 'P') {
            addAttributes(stmt, root.createAndAppend("statement").createAndAppend(RPGName.PROCEDURE_STATEMENT.getXmlName()));
          } else if (stmt.getFormType() == 'D') {
            // A D-form statement whose data-set type is exactly 'PI' marks program identification;
            // any other D-form statement becomes a data area.
            if ("PI".equals(stmt.getDataSetType())) {
              addAttributes(stmt, root.createAndAppend("statement").createAndAppend(RPGName.PROGRAM_IDENTIFICATION.getXmlName()));
            } else {
              addAttributes(stmt, root.createAndAppend("statement").createAndAppend(RPGName.DATA_AREA.getXmlName()));
            }
          }
        }
      }
    }
  }

  /**
   * Process opcode.
   *
   * @param root the root
   * @param stmt the stmt
   * @param opCodes the op codes
   */
  private void processOpcode(ASTElement root, Statement stmt, RPGOpcodes opCodes) {

    // The wrapper is appended for every opcode, including BLANK and unhandled ones, which leave it
    // empty until buildAst removes empty wrappers.
    ASTElement statement = root.createAndAppend("statement");

    switch (opCodes) {

    case BLANK:
      break;

    case IDENTIFY_PARAMETERS:
    case DEFINE_PARTS_OF_A_KEY:
    case END_OF_SUBROUTINE:
    case BEGIN_A_SELECT_GROUP:
    case ELSE:
    case END_SELECT:
    case LEAVE_A_DO_FOR_GROUP:
    case LEAVE_A_SUBROUTINE:
    case END_DO:
    case END_IF:
    case RANDOM_RETRIEVAL_FROM_A_FILE:
    case MODIFY_EXISTING_RECORD:
    case READ_EQUAL_KEY:
    case READ_PRIOR_EQUAL:
    case SET_RECORD_GREATER_THAN:
    case WRITE_THEN_READ_FORMAT:
    case SET_RECORD_LOWER_LIMIT:
    case IDENTIFY_A_PARAMETER_LIST:
    case TAG:
    case ADD:
    case ZERO_AND_ADD:
    case CLEAR:
    case DELETE_RECORD:
    case READ_A_RECORD:
    case CREATE_NEW_RECORDS:
    case DEFINE_A_COMPOSITE_KEY:
    case SET_GET_OCCURRENCE_OF_A_DATA_STRUCTURE:
    case SET_INDICATOR_ON:
    case SET_INDICATOR_OFF:

      addAttributes(stmt, statement.createAndAppend(opCodes.getXmlName()));

      break;

    // Opcodes with an expression in factor 2 have its tokens appended to the wrapper after the
    // opcode element, where buildAst's sibling passes find them.
    case INVOKE_SUBROUTINE:
    case CALL_A_PROGRAM:
    case CALL_A_PROTOTYPED_PROCEDURE_OR_PROGRAM:
    case IF:
    case WHEN_TRUE_THEN_SELECT:
    case WHEN_TRUE_THEN_SELECT_EQ:
    case ELSE_IF:
    case DO_WHILE:
    case RETURN_TO_CALLER:
    case EVALUATE_EXPRESSION:
    case BEGINNING_OF_SUBROUTINE:
      addAttributes(stmt, statement.createAndAppend(opCodes.getXmlName()));

      tokenizeFactor2(stmt, statement);

      break;

    default:
      CoreLogger.println("Unprocessed OpCode : " + opCodes);
      break;
    }
  }

  /**
   * Adds the attributes.
   *
   * @param stmt the stmt
   * @param elem the elem
   */
  private void addAttributes(Statement stmt, ASTElement elem) {

    // Skips fields with no value, so an element carries only the columns the statement filled.
    // getValue also marks each field it finds as used and rewrites indicators, so 'N50' becomes
    // '*IN50'.
    for (RPGName rpgField : RPGName.values()) {
      String value = stmt.getValue(rpgField);
      if (value != null && !value.trim().isEmpty()) {
        elem.setAttribute(rpgField.getXmlName(), value);
      }
    }
  }

  /**
   * Tokenize factor 2.
   *
   * @param stmt the stmt
   * @param statement the statement
   */
  private void tokenizeFactor2(Statement stmt, ASTElement statement) {
    // Content gathered over several lines takes precedence over the extended factor-2 column; a
    // null or blank value adds no tokens.
    String multilineContent = stmt.getMultilineContent();
    if (multilineContent != null && !multilineContent.trim().isEmpty()) {
      tokenize(statement, multilineContent);
    } else {
      tokenize(statement, stmt.getValue(RPGName.EXTENDED_FACTOR_2));
    }
  }

}
