/*
 * Scans a parsed Java source for ActionError constructions and pairs each error message with the
 * condition of the if or else-if blocks around it, turning that condition into readable
 * business-rule text. A condition becomes text in one of two ways: its variable is traced back to
 * a definition in earlier statements, or the condition tree is rendered as text. The rules for the
 * current file are written to a two-column spreadsheet. A variable-to-message glossary builds up
 * in a map shared across files through SingletonMap and is written only when the last file is
 * processed.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.java.singleton.SingletonMap;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class CaptureValidationRulesImpl implements IStandaloneTask, CoreConstants {

  /**
   * Rendering settings for resolveBinaryTree, so that conditions come back as program text.
   */
  final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

  @SuppressWarnings("unchecked")
  @Override
  public TaskStatus execute(ITaskSupport support) throws Exception {
    final ASTDocument ast = new ASTDocument(support.getSource().getStream());
    final ASTList initialList = ast.getElementList();

    // Maps rule text to error message and is sorted, so rows come out in rule order; a repeated
    // rule keeps only the last message put for it.
    final SortedMap<String, String> map = new TreeMap<String, String>();

    // Shared across files: each identifier seen in a condition maps to the set of messages it
    // guards, so duplicate messages collapse.
    final SortedMap<String, Set<String>> mapVariable = SingletonMap.getInstance().getMap();

    // Wrap each if in a statement if needed
    initialList.retain(new String[] { "if" }).process(new ASTCustomProcessor() {
      @Override
      public void process(final ASTElement elem) {
        // Ifs are wrapped before the message scan because extractDefinition starts from the
        // enclosing statement and walks back through its preceding sibling statements.
        if (!elem.hasParent("statement")) {
          elem.wrap("statement");
        }
      }
    });

    // The message is the first double-quoted string under the last item beneath an ActionError
    // identifier; a construction with no item is skipped without any report.
    initialList.retainWithAttributes("text", new String[] { "ActionError" }).retain(new String[] { "executable-identifier" })
        .process(new ASTCustomProcessor() {
          @Override
          public void process(final ASTElement elem) {
            if (elem.hasDescendant(new String[] { "item" })) {
              final ASTElement messageElem = elem.getLastDescendantOrSelf(new String[] { "item" })
                  .getFirstChild(new String[] { "double-quoted-string" });
              if (messageElem != null) {
                final String message = StringUtilities.removeDoubleQuotes(messageElem.getAttribute("text"));

                // With no enclosing if or else-if the message has no condition, so it is reported
                // as an error.
                final ASTList ifElems = elem.getAncestors(new String[] { "if", "else-if" });
                if (!ifElems.isEmpty()) {
                  // A single enclosing block gives the rule directly, and a null rule (no usable
                  // condition) is dropped.
                  if (ifElems.size() == 1) {
                    String businessRule = processSingleIf(ifElems.get(0), message);
                    if (businessRule != null) {
                      map.put(businessRule, message);
                    }
                  } else {
                    // Nested blocks are joined line-wise with AND, so an outer if (a) around an
                    // inner if (b) yields text of the form a, AND, b on separate lines, in the
                    // order getAncestors returns.
                    StringBuffer sb = new StringBuffer();
                    for (final ASTElement ifelem : ifElems) {
                      // Only enclosing ifs with a condition are combined
                      ASTElement conditionElem = ifelem.getFirstChild(new String[] { "left-parens" });
                      if (conditionElem != null) {
                        if (sb.length() != 0) {
                          sb.append("\nAND\n");
                        }
                        sb.append(processSingleIf(ifelem, message));
                      }
                    }
                    String businessRule = sb.toString();
                    map.put(businessRule, message);
                  }
                } else {
                  support.showError("No Error Message", elem);
                }
              }
            }

          }

          // The condition sits under left-parens, and all of its identifiers are first recorded in
          // the glossary. The first identifier or executable-identifier child then picks the form:
          // a plain variable or a call ending in .equals is traced to its definition, and anything
          // else falls back to resolveType. A missing or empty condition reports an error and
          // returns null.
          private String processSingleIf(final ASTElement elem, final String message) {
            ASTElement conditionElem = elem.getFirstChild(new String[] { "left-parens" });
            if (conditionElem != null && conditionElem.hasChild()) {
              extractVariables(conditionElem, mapVariable, message);
              ASTElement conditionChild = conditionElem.getFirstChild(new String[] { "identifier", "executable-identifier" });
              if (conditionChild != null) {
                Boolean hasNot = conditionChild.hasPrevious(new String[] { "not" });
                String name = conditionChild.getName();
                switch (name) {
                case "identifier":
                  String identifierName = conditionChild.getAttribute("text");
                  String result = extractDefinition(elem, hasNot, identifierName);
                  return result;

                case "executable-identifier":
                  String methodName = conditionChild.getAttribute("text");
                  if (methodName.endsWith(".equals")) {
                    // Only the receiver is traced, so status.equals(x) looks up the definition of
                    // status.
                    String methodIdentifier = StringUtils.substringBefore(methodName, ".equals");
                    result = extractDefinition(elem, hasNot, methodIdentifier);
                    return result;
                  }
                  return resolveType(conditionElem);

                default:
                  return resolveType(conditionElem);
                }
              }
              return resolveType(conditionElem);

            }
            support.showError("Condition expected", elem);
            return null;
          }

          final void addVariableToMap(final SortedMap<String, Set<String>> mapVariable, final String message,
              final String variable) {
            if (!mapVariable.containsKey(variable)) {
              mapVariable.put(variable, new HashSet<String>());
            }
            mapVariable.get(variable).add(message);
          }

          private void extractVariables(final ASTElement conditionElem, final SortedMap<String, Set<String>> mapVariable,
              final String message) {
            conditionElem.getDescendants(new String[] { "identifier" }).process(new ASTCustomProcessor() {
              @Override
              public void process(ASTElement elem) {
                String name = elem.getAttribute("text");
                switch (name) {
                case "null":
                case "this":
                case "super":
                case "bigdecimal":
                  break;
                default:
                  addVariableToMap(mapVariable, message, name);
                }
              }
            });
          }

          // Walks back one preceding statement at a time and stops at the first one containing the
          // name, taking its last such identifier. A NOT form is possible only when that
          // identifier is the left side of an assignment whose right side starts with a method
          // call. Every other path returns the plain name, and not finding the identifier also
          // warns.
          private String extractDefinition(final ASTElement elem, final Boolean hasNot, final String identifierName) {
            ASTElement statementElem = elem.getFirstAncestor(new String[] { "statement" });
            ASTElement identifierElem = null;
            while (identifierElem == null && statementElem != null && statementElem.hasPrevious(new String[] { "statement" })) {
              statementElem = statementElem.getPrevious(new String[] { "statement" });
              identifierElem = statementElem.getDescendants(new String[] { "identifier" })
                  .retainWithAttributes("text", new String[] { identifierName }).getLastElement();
            }
            String result;
            if (identifierElem != null && identifierElem.hasParent("lhs")) {
              ASTElement methodElem = identifierElem.getParent("lhs").getParent("eq-assign").getFirstChild("rhs")
                  .getFirstChild("executable-identifier");
              if (methodElem != null) {
                String methodName = methodElem.getAttribute("text");
                // For example a right-side call form.isValidDate becomes form : is Valid Date
                // before title-casing.
                String formattedText = splitOnCamelCase(methodName.replace(".", " : "));
                if (hasNot) {
                  result = "NOT ( " + formattedText + ")";
                } else {
                  result = identifierName;
                }
              } else {
                result = identifierName;
              }
            } else {
              support.showWarning("No Method Found", identifierName);
              result = identifierName;

            }
            return result;
          }

          private String resolveType(final ASTElement conditionElem) {
            // Collapses doubled parentheses, drops .doubleValue() and .trim(), and writes
            // BigDecimal.ZERO as 0, so a rendering such as ((amount.doubleValue() >
            // BigDecimal.ZERO)) becomes (amount > 0).
            return conditionElem.resolveBinaryTree(trc).replace("((", "(").replace("))", ")").replace(".doubleValue()", "")
                .replace("BigDecimal.ZERO", "0").replace(".trim()", "");
          }
        });

    // This sheet is written only when the current file produced at least one rule.
    if (map.size() != 0) {
      XlsxContent csvContent = new XlsxContent();
      XlsxContentRow title = csvContent.addRow();
      title.add("Business Rule");
      title.add("Validation Error");
      for (String s : map.keySet()) {
        XlsxContentRow row = csvContent.addRow();
        row.add(s);
        row.add(map.get(s));
      }

      String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
      Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
      csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Validation Rules"));
    }
    // The glossary holds entries from every file processed so far, so it is written once, on the
    // last file.
    if (support.isLastFile()) {
      if (mapVariable.size() != 0) {
        XlsxContent csvContent = new XlsxContent();
        XlsxContentRow title = csvContent.addRow();
        title.add("Variable");
        title.add("Validation Error");
        for (String s : mapVariable.keySet()) {
          XlsxContentRow row = csvContent.addRow();
          row.add(s);

          StringBuffer sb = new StringBuffer();
          for (String msg : mapVariable.get(s)) {
            if (sb.length() != 0) {
              sb.append("\n");
            }
            sb.append(msg.trim());
            // Stops once the cell passes 5000 characters; the message that crossed the limit
            // stays, so the cell can run somewhat over.
            if (sb.length() > 5000) {
              break;
            }
          }
          row.add(sb.toString());
        }

        String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-2");
        Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
        csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Validation Rules - Glossary"));
      }
    }

    return new TaskStatus();
  }

  /**
   * Uppercase abbreviations that splitOnCamelCase keeps whole instead of breaking them before each
   * capital.
   */
  private static Set<String> setAbbreviations = new HashSet<String>();
  static {
    setAbbreviations.add("DA");
    setAbbreviations.add("GAA");
    setAbbreviations.add("EGAA");
    setAbbreviations.add("DOB");
    setAbbreviations.add("SUBJECT");
  }

  /**
   * Each listed abbreviation found is first swapped for a placeholder of hashes around a counter.
   * The placeholder has no uppercase letters, so the splitting loop leaves it alone, and it is
   * then restored with a leading space. For example isDOBValid becomes is#####0#####Valid, then
   * is#####0##### Valid, then is DOB Valid before title-casing.
   */
  public String splitOnCamelCase(final String methodName) {
    String methodName1 = methodName;
    final Map<String, String> map = new HashMap<String, String>();

    for (final String abb : setAbbreviations) {
      if (methodName1.contains(abb)) {
        String key = "#####" + map.size() + "#####";
        map.put(key, abb);
        methodName1 = methodName1.replace(abb, key);
      }
    }

    final StringBuffer sb = new StringBuffer();
    for (int p = 0; p < methodName1.length(); p++) {
      final Character c = methodName1.charAt(p);
      if (Character.isUpperCase(c)) {
        sb.append(" ");
      }
      sb.append(c);
    }
    String string = sb.toString();
    for (final String key : map.keySet()) {
      string = string.replace(key, " " + map.get(key));
    }
    return StringUtilities.toTitleCase(string);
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
