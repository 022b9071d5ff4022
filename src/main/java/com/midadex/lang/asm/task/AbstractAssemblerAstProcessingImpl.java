/*
 * Turns a list of parsed assembler lines into a syntax tree and then rewrites that tree in place
 * into structured statements. buildAstFromGraph nests each line's element under the most recent
 * label. processLogic relies on that nesting to turn branches into while, if and goto forms with
 * condition children. processAssignments turns directives into eq-assign elements with lhs and rhs
 * subtrees, or into calls. All rewrites split operand text through getOperands, and the subclass's
 * processOperands finishes the token list. The vertex-to-element map filled while building stays
 * on the instance and is exposed by getVertex2AsMap.
 */
package com.midadex.lang.asm.task;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.assembler.AssemblerAstProcessing;
import com.midadex.lang.assembler.Layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractAssemblerAstProcessingImpl implements AssemblerAstProcessing, CoreConstants, TpfConstants {

  /**
   * Filled by buildAstFromGraph and never cleared, so entries from earlier calls on the same
   * instance remain.
   */
  private final Map<Vertex, ASTElement> mapVertex2Ast = new HashMap<>();

  @Override
  public ASTDocument buildAstFromGraph(final Graph graph, final List<Layout> list, final Map<Layout, Vertex> mapLayout2Vertex) {
    final ASTDocument ast = new ASTDocument();
    final ASTElement root = ast.getDocumentElement();
    ASTElement parentElem = root;
    final Stack<Vertex> stackVertexParent = new Stack<Vertex>();
    // Layouts are taken in list order, and a layout with no vertex in the map produces no element.
    // Elements before the first label go directly under the root. Each label, itself appended to
    // the root, becomes the parent of the elements that follow it until the next label.
    for (final Layout layout : list) {
      final Vertex v = mapLayout2Vertex.get(layout);
      if (v != null) {
        ASTElement elem;
        final OntClass type = v.getType();
        switch (type) {
          case TRANSFERTARGET:
            elem = getAstElement(root, layout, "label");
            parentElem = elem;
            // The stack never holds more than one vertex: the previous label's vertex is replaced
            // by the new one.
            if (!stackVertexParent.isEmpty()) {
              stackVertexParent.pop();
            }
            stackVertexParent.push(v);
            break;
          case TRANSFERPOINT:
            // Transfer points are renamed by opcode. B becomes goto, BAS, BASM and BASSM become
            // call, and BR becomes return. Any other branch keeps the transfer-point type name.
            switch (layout.getOp()) {
              case "B":
                elem = getAstElement(parentElem, layout, type.getName()).renameElement("goto");
                break;
              case "BASSM":
              case "BASM":
              case "BAS":
                elem = getAstElement(parentElem, layout, type.getName()).renameElement("call");
                break;
              case "BR":
                elem = getAstElement(parentElem, layout, type.getName()).renameElement("return");
                break;
              default:
                elem = getAstElement(parentElem, layout, type.getName());
            }
            break;
          case COMPUTATIONALLOGIC:
            elem = getAstElement(parentElem, layout, type.getName());
            break;
          case COMPUTATIONALDIRECTIVE:
            elem = getAstElement(parentElem, layout, type.getName());
            break;
          default:
            elem = getAstElement(parentElem, layout, type.getName());
        }
        mapVertex2Ast.put(v, elem);
      }
    }
    return ast;
  }

  /**
   * line-number is always written. Every other attribute is written only when non-empty, which for
   * sets-condition-code is always the case because it is "true" or "false".
   */
  private ASTElement getAstElement(final ASTElement parentElem, final Layout layout, final String type) {
    final ASTElement elem = parentElem.createAndAppend(type);
    elem.setAttribute("line-number", layout.getLineNumber());
    setAttribute(elem, "label", layout.getLabel());
    setAttribute(elem, "operation", layout.getOp());
    setAttribute(elem, "operand", layout.getOperand());
    setAttribute(elem, "comment", layout.getSanatizedComment());
    setAttribute(elem, "sets-condition-code", Boolean.toString(layout.getSetsConditionCode()));
    setAttribute(elem, "test-name", layout.getTestName());
    setAttribute(elem, "test-value", layout.getTestValue());
    return elem;
  }

  private void setAttribute(final ASTElement elem, final String name, final String value) {
    if (value != null && !value.isEmpty()) {
      elem.setAttribute(name, value);
    }
  }

  @Override
  public void processLogic(final ASTDocument ast) {
    final ASTList initialList = ast.getElementList();
    // Labels are looked up by their label text; if two labels share a name, the later one in the
    // list wins.
    final Map<String, ASTElement> mapLabel = new HashMap<>();
    initialList.retain("label").process(new ASTCustomProcessor() {
      @Override
      public void process(final ASTElement elem) {
        mapLabel.put(elem.getAttribute("label"), elem);
      }
    });
    initialList.retain(OntClass.COMPUTATIONALLOGIC.getName()).process(new ASTCustomProcessor() {
      @Override
      public void process(final ASTElement elem) {
        final List<String> operands = getOperands(elem.getAttribute("operand"), elem.getAttribute("operation"));
        // The last operand is the branch target. An empty target leaves the element untouched.
        final String target = operands.get(operands.size() - 1);
        if (target.isEmpty()) {
          return;
        }
        final ASTElement elemTarget = mapLabel.get(target);
        final String operation = elem.getAttribute("operation");
        // A branch to the label that contains it is a backward branch. The label's children are
        // wrapped in a loop element carrying the branch's line number, and the branch becomes a
        // while with a condition. Any other branch becomes an if whose then part holds a goto to
        // the target.
        if (elemTarget != null && elemTarget.equals(elem.getParent())) {
          elemTarget.wrapAllChildren("loop").setAttribute("line-number", elem.getAttribute("line-number"));
          elem.renameElement("while");
          final ASTElement cond = elem.createAndAppend("condition");
          processBranchOperands(elem, operands, operation, cond);
        } else {
          elem.renameElement("if");
          final ASTElement cond = elem.createAndAppend("condition");
          elem.createAndAppend("then").createAndAppend("goto").setAttribute("line-number", elem.getAttribute("line-number"))
              .setAttribute("text", target);
          processBranchOperands(elem, operands, operation, cond);
        }
      }
    });
  }

  /**
   * Only BCT with exactly two operands takes the counter form. Every other operand count or opcode
   * derives its condition from a preceding condition-code setter.
   */
  private void processBranchOperands(final ASTElement elem, final List<String> operands, final String operation, final ASTElement cond) {
    if (operands.size() == 1) {
      processConditionalBranch(elem, operation, cond);
    } else if (operands.size() == 2) {
      switch (operation) {
        case "BCT":
          processVariablePlusBranch(elem, operands, cond);
          break;
        default:
          processConditionalBranch(elem, operation, cond);
      }
    } else {
      processConditionalBranch(elem, operation, cond);
    }
  }

  @Override
  public List<String> getOperands(final String operand, final String op) {
    // A null operand yields an empty list. If the text contains a character from the pattern's
    // class ('(', ',', '&', the apostrophe or '='), each delimiter is padded with commas and the
    // text is split on commas, so delimiters become separate tokens: "4(R1)" gives 4, (, R1, ).
    // Split drops trailing empty pieces, but a leading delimiter leaves an empty first token, so
    // "=F'0'" gives "", =, F'0'. L' becomes a token " L " with its spaces. Without such a
    // character the whole text is one token.
    if (operand == null) {
      return new ArrayList<>();
    } else if (operand.matches(".*[\\(\\(,&-'=].*")) {
      return processOperands(new ArrayList<>(Arrays
          .asList(operand.replace("(", ",(,").replace(")", ",),").replace("+", ",+,").replace("&", ",&,").replace("-", ",-,").replace("L'", ", L ,")
              .replace("=", ",=,").split(","))),
          op);
    } else {
      final ArrayList<String> results = new ArrayList<>();
      results.add(operand);
      return processOperands(results, op);
    }
  }

  /**
   * Subclasses finish the token list for the given operation. Callers here depend on the result,
   * for example by taking its last entry as a branch target.
   */
  protected abstract List<String> processOperands(ArrayList<String> operands, String operation);

  private void processConditionalBranch(final ASTElement elem, final String operation, final ASTElement cond) {
    // The setter is the first element returned by getPreviousElements whose sets-condition-code
    // contains "true". When there is none, the branch is marked statuscode incomplete and its
    // condition stays empty.
    final ASTElement elemConditionSetter = elem.getPreviousElements().retainWithAttributeContaining("sets-condition-code", "true").getFirstElement();
    if (elemConditionSetter != null) {
      final String conditionOp = elemConditionSetter.getAttribute("operation");
      final String op = elem.getAttribute("operation");
      final String operands = elemConditionSetter.getAttribute("operand");
      String o1, o2, type1, type2;
      final List<String> opperandsCond = getOperands(operands, op);
      final String variable;
      if (opperandsCond.size() == 2) {
        // With two operands the test compares the first against the second. CLI followed by BE or
        // BNE, and OC or LTR followed by BZ or BNZ, fold the setter into the test by renaming it
        // no-operation. For the zero tests the compared value is "0", so LTR R3,R3 followed by BZ
        // tests R3 against 0.
        switch (conditionOp) {
          case "CLI":
            switch (op) {
              case "BE":
              case "BNE":
                elemConditionSetter.renameElement("no-operation");
                o1 = opperandsCond.get(0);
                o2 = opperandsCond.get(1);
                break;
              default:
                o1 = opperandsCond.get(0);
                o2 = opperandsCond.get(1);
                break;
            }
            break;
          case "OC":
          case "LTR":
            switch (op) {
              case "BZ":
              case "BNZ":
                elemConditionSetter.renameElement("no-operation");
                o1 = opperandsCond.get(0);
                o2 = "0";
                break;
              default:
                o1 = opperandsCond.get(0);
                o2 = opperandsCond.get(1);
                break;
            }
            break;
          default:
            o1 = opperandsCond.get(0);
            o2 = opperandsCond.get(1);
            break;
        }
        type1 = "identifier";
        type2 = "identifier";
        // A setter whose two chosen operands are equal is also renamed no-operation, for example
        // LTR R3,R3 followed by BM.
        if (o1.equals(o2)) {
          variable = o1;
          elemConditionSetter.renameElement("no-operation");
        } else {
          variable = o1;
        }
      } else if (opperandsCond.size() > 0) {
        variable = opperandsCond.get(0);
        type1 = "identifier";
        type2 = "identifier";
        o2 = null;
      } else {
        variable = null;
        type1 = "identifier";
        type2 = "identifier";
        o2 = null;
        CoreLogger.showWarning("Operand Expectred", "\n" + elem.serialize(true));
      }
      if (variable != null) {
        final String testValue;
        // The branch's own test-value attribute is used only when hasAncestor("test-value") is
        // true. Otherwise the setter-derived value is used, which can be null.
        if (elem.hasAncestor("test-value")) {
          testValue = elem.getAttribute("test-value");
        } else {
          testValue = o2;
        }
        // The condition gets one child named by the branch's test-name attribute, holding the
        // tested variable and the value as two identifiers.
        cond.createAndAppend(elem.getAttribute("test-name")).createAndAppend(type1).setAttribute("text", variable).getParent()
            .createAndAppend(type2).setAttribute("text", testValue);
      }
    } else {
      elem.setAttribute("statuscode", "incomplete");
    }
  }

  /**
   * BCT compares its counter register, the first operand, with the branch's test-value and does
   * not look for a condition-code setter.
   */
  private void processVariablePlusBranch(final ASTElement elem, final List<String> operands, final ASTElement cond) {
    cond.createAndAppend(elem.getAttribute("test-name")).createAndAppend("identifier").setAttribute("text", operands.get(0)).getParent()
        .createAndAppend("identifier").setAttribute("text", elem.getAttribute("test-value"));
  }

  @Override
  public void processAssignments(final ASTDocument ast) {
    final ASTList initialList = ast.getElementList();
    initialList.retain(OntClass.COMPUTATIONALDIRECTIVE.getName()).process(new ASTCustomProcessor() {
      @Override
      public void process(final ASTElement elem) {
        String source1, source2, target1, target2, size;
        final String op = elem.getAttribute("operation");
        final List<String> operands = getOperands(elem.getAttribute("operand"), op);
        // Each directive is rewritten by operand count. Unhandled single-operand opcodes and empty
        // operand lists only log a warning and keep their element as it was.
        if (operands.size() == 1) {
          switch (op) {
            case "ENTDC":
            case "ENTNC":
            case "ENTRC":
              elem.renameElement("call").setAttribute("text", operands.get(0));
              break;
            case "MALOC":
              // MALOC assigns the text after the first '=' to itself on both sides. If there is no
              // '=', that text is empty.
              size = StringUtils.substringAfter(operands.get(0), "=");
              elem.renameElement("eq-assign");
              elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", size);
              elem.createAndAppend("rhs").createAndAppend("identifier").setAttribute("text", size);
              break;
            default:
              CoreLogger.showWarning("Unprocess Instruction", elem.serialize(true));
              break;
          }
        } else if (operands.size() == 2) {
          switch (op) {
            // MVCL works on register pairs, so each side lists the named register and the next one
            // under a left-parens element: R4,R6 gives (R4,R5) on the left and (R6,R7) on the
            // right.
            case "MVCL":
              source1 = operands.get(1);
              source2 = getNextRegister(source1);
              target1 = operands.get(0);
              target2 = getNextRegister(target1);
              elem.renameElement("eq-assign");
              elem.createAndAppend("lhs").createAndAppend("left-parens").createAndAppend("identifier").setAttribute("text", target1).getParent()
                  .createAndAppend("identifier").setAttribute("text", target2);
              elem.createAndAppend("rhs").createAndAppend("left-parens").createAndAppend("identifier").setAttribute("text", source1).getParent()
                  .createAndAppend("identifier").setAttribute("text", source2);
              break;
            // Stores write the register into storage, so the second operand is the target and the
            // first is the source, the reverse of the text order.
            case "ST":
            case "STC":
            case "STH":
              elem.renameElement("eq-assign");
              elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", operands.get(1));
              elem.createAndAppend("rhs").createAndAppend("identifier").setAttribute("text", operands.get(0));
              break;
            case "A":
            case "AH":
            case "AL":
            case "ALR":
            case "AR":
              elem.renameElement("eq-assign");
              elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", operands.get(0));
              elem.createAndAppend("rhs").createAndAppend("plus").createAndAppend("identifier").setAttribute("text", operands.get(0)).getParent()
                  .createAndAppend("identifier").setAttribute("text", operands.get(1));
              break;
            case "S":
            case "SH":
            case "SL":
            case "SLR":
            case "SP":
              processSubstract(elem, operands.get(0), operands.get(1));
              break;
            case "SR":
              // SR of a register from itself clears it: the element becomes an assignment of 0 and
              // its operation is rewritten to L. Any other SR is a subtraction.
              if (operands.size() == 2 && operands.get(0).equals(operands.get(1))) {
                elem.renameElement("eq-assign");
                elem.setAttribute("operation", "L");
                elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", operands.get(0));
                elem.createAndAppend("rhs").createAndAppend("identifier").setAttribute("text", "0");
              } else {
                processSubstract(elem, operands.get(0), operands.get(1));
              }
              break;
            case "MHI":
              elem.renameElement("eq-assign");
              elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", operands.get(0));
              elem.createAndAppend("rhs").createAndAppend("mult").createAndAppend("identifier").setAttribute("text", operands.get(0)).getParent()
                  .createAndAppend("identifier").setAttribute("text", operands.get(1));
              break;
            case "ZAP":
            // ZAP and every other two-operand opcode become a plain copy of the second operand
            // into the first.
            default:
              elem.renameElement("eq-assign");
              elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", operands.get(0));
              elem.createAndAppend("rhs").createAndAppend("identifier").setAttribute("text", operands.get(1));
              break;
          }
        } else if (operands.size() > 2) {
          // Every directive with three or more operands is renamed eq-assign before its sides are
          // built.
          elem.renameElement("eq-assign");
          switch (op) {
            case "STM":
              try {
                // STM stores into the area named by the third operand. The right side lists each
                // register in the range, only one when both ends are the same register. If the two
                // ends do not both start with R, no registers are added.
                elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", operands.get(2));
                final ASTElement range = elem.createAndAppend("rhs").createAndAppend("executable-identifier").setAttribute("text", "store");
                final String r1 = operands.get(0).trim();
                final String rn = operands.get(1).trim();
                if (r1.startsWith("R") && rn.startsWith("R")) {
                  final int i1 = Integer.parseInt(r1.substring(1));
                  final int in = Integer.parseInt(rn.substring(1));
                  // Builds one identifier per register in the range, wrapping after R15, e.g.
                  // "R14","R12" produces R14, R15, R0 through R12.
                  for (int k = 0, p = i1; k <= (in - i1 + 16) % 16; k++, p = (p + 1) % 16) {
                    range.createAndAppend("identifier").setAttribute("text", "R" + p);
                  }
                }
              } catch (final Exception e) {
                // register range is not numeric; leave the store partially built
              }
              break;
            case "ICM":
            case "STCM":
            default:
              // ICM, STCM and other long forms assign the remaining operands, as a token sequence,
              // to the first operand.
              elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", operands.get(0));
              final ASTElement rhs = elem.createAndAppend("rhs");
              buildOtherSide(operands.subList(1, operands.size()), rhs);
              break;
          }

        } else {
          CoreLogger.showWarning("At least two Operands Expected", elem.serialize(true));
        }
      }

      // Removes every R and adds one to the number, so R14 gives R15. A one-character name is
      // returned unchanged.
      private String getNextRegister(String r) {
        if (r.length() > 1) {
          r = r.replace("R", "");
          return "R" + (IntegerUtilities.getValue(r) + 1);
        } else {
          return r;
        }
      }

      // Builds lhs = lhs - rhs, the same shape as the add case but with a minus node.
      public void processSubstract(final ASTElement elem, final String lhs, final String rhs) {
        elem.renameElement("eq-assign");
        elem.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", lhs);
        elem.createAndAppend("rhs").createAndAppend("minus").createAndAppend("identifier").setAttribute("text", lhs).getParent()
            .createAndAppend("identifier").setAttribute("text", rhs);
      }

      private void buildOtherSide(final List<String> operands, final ASTElement rhs) {
        for (final String operand : operands) {
          // An operand without parentheses becomes one number or identifier element. Otherwise the
          // text is split around each parenthesis so that the parentheses become their own
          // left-parens and right-parens elements.
          if (!operand.contains("(") && !operand.contains(")")) {
            rhs.createAndAppend(getType(operand)).setAttribute("text", operand);
          } else {
            for (final String item : operand.replace("(", " ( ").replace(")", " ) ").split(" ")) {
              final String type;
              switch (item) {
                case "(":
                  type = "left-parens";
                  break;
                case ")":
                  type = "right-parens";
                  break;
                default:
                  type = getType(item);
              }
              rhs.createAndAppend(type).setAttribute("text", item);
            }
          }
          // nest the elements between matching parentheses under the left parenthesis
          rhs.getChildren("right-parens").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
              // Each right parenthesis is paired with the nearest earlier left parenthesis. The
              // elements between them move under the left one, the right one is removed, and
              // adoptFollowingSibling is then called on the element before the left parenthesis,
              // if there is one.
              final ASTElement prev = elem.getPrevious("left-parens");
              if (prev != null) {
                prev.adoptFollowingSiblingsToElement(elem);
                elem.detachFromParent();
                if (prev.hasPrevious()) {
                  prev.getPrevious().adoptFollowingSibling();
                }
              }
            }
          });
        }
      }

      // Only text made entirely of digits is a number: "12" is a number, while "-1" or "X'0F'" is
      // an identifier.
      public String getType(final String item) {
        final String type;
        if (StringUtils.isNumeric(item)) {
          type = "number";
        } else {
          type = "identifier";
        }
        return type;
      }

    });
  }

  /**
   * Returns the instance's own map rather than a copy, so callers see, and can change, every entry
   * built so far.
   */
  @Override
  public Map<Vertex, ASTElement> getVertex2AsMap() {
    return this.mapVertex2Ast;
  }
}
