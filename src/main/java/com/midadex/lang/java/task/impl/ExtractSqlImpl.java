/*
 * Finds SQL built from string literals in a parsed Java source and writes each statement twice
 * under a banner naming its variable: once as a single line and once as an indented outline. The
 * call graph is loaded from source-rdf on the first file and held in GraphSingleton. Each SQL
 * variable is added to that graph as a vertex contained by the file's class, and the updated graph
 * is written back to source-rdf on the last file.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Extract SQL statements.
 */
public class ExtractSqlImpl implements IStandaloneTask, CoreConstants {
  /**
   * First words that mark a literal as SQL, compared in lower case; walkAndFormat also breaks
   * lines on these words.
   */
  final private static Set<String> sqlCommands = new HashSet<String>();
  static {
    sqlCommands.add("insert");
    sqlCommands.add("select");
    sqlCommands.add("update");
    sqlCommands.add("delete");
    sqlCommands.add("from");
    sqlCommands.add("into");
  }

  @Override
  public TaskStatus execute(final ITaskSupport support) throws Exception {
    final ASTDocument ast = new ASTDocument(support.getSource().getStream());
    final ASTList initialList = ast.getElementList();

    final PrintWriter outSql = support.getSupplementalPrintWriter("target-text-1");
    final PrintWriter outSqlFormatted = support.getSupplementalPrintWriter("target-text-2");
    final GraphSingleton graphSingleton = GraphSingleton.getInstance();
    // Because the graph is loaded only on the first file, later files reuse the same instance, and
    // their added vertices accumulate until the last file saves them.
    if (support.isFirstFile()) {
      final Graph graphModel = support.getSource().loadAsGraph("calls", support.getSupplementalFileInputStream("source-rdf"));
      graphSingleton.addGraph("calls", graphModel);
    }
    final Graph graph1 = graphSingleton.getGraph("calls");
    final String fileName = support.getFileName();
    // The class key is package name plus file name, with default when no package is declared; a
    // missing class only warns, and its SQL is then printed but not added to the graph.
    final String packagePath;
    final ASTElement packageElem = initialList.retain(new String[] { "package" }).getFirstChild().getFirstElement();
    if (packageElem != null) {
      packagePath = packageElem.getAttribute("text");
    } else {
      packagePath = "default";
    }
    final Vertex vClass = graph1.findVertex(OntClass.CLASS, packagePath + "." + fileName);
    if (vClass == null) {
      support.showWarning("No class found", packagePath + "." + fileName);
    }

    initialList.retain(new String[] { "double-quoted-string" }).process(new ASTCustomProcessor() {
      @Override
      public void process(final ASTElement elem) {
        // Only leaf literals with no previous sibling are taken, such as the leading piece of a
        // concatenation, so a statement is read once from its start.
        if (!elem.hasChild() && !elem.hasPrevious()) {
          String text = sanatizeSql(elem);
          final String instruction = StringUtils.substringBefore(text, " ");

          if (sqlCommands.contains(instruction.toLowerCase())) {
            final ASTElement eqAssign = elem.getFirstAncestor("eq-assign");
            // SQL outside an assignment is skipped, since both the banner and the vertex need the
            // assigned name, which is taken from the last child of lhs.
            if (eqAssign != null) {
              final String name = eqAssign.getFirstChild("lhs").getLastChildText();
              if (vClass != null) {
                final Vertex vVariable = graph1.findOrCreateVertex(OntClass.VARIABLE, fileName + "." + name);
                vClass.addEdge(OntProperty.CONTAINS, vVariable);
              }
              outSql.println("+++++++++++++++++++");
              outSql.println(name);
              outSql.println("+++++++++++++++++++");
              outSqlFormatted.println("+++++++++++++++++++");
              outSqlFormatted.println(name);
              outSqlFormatted.println("+++++++++++++++++++");

              StringBuffer sb = new StringBuffer();
              sb.append(text);
              // Climbs each enclosing plus and appends its last child, so for a left-nested chain
              // like "select a " + cols + " from t" the pieces follow source order, and a
              // non-literal piece contributes its own text.
              ASTElement parent = elem.getParent("plus");
              while (parent != null) {
                sb.append(sanatizeSql(parent.getLastChild()));
                parent = parent.getParent("plus");
              }

              String sql = sb.toString().trim();
              if (!sql.isEmpty()) {
                outSql.println(sql);
                StringBuffer sbFomatted = new StringBuffer();
                walkAndFormat(sql, sbFomatted, "");
                outSqlFormatted.println(sbFomatted.toString());
              }

            }
          }
        }
      }

      private String sanatizeSql(ASTElement elem) {
        if (elem != null) {
          // Decodes, unquotes and collapses whitespace, then adds one trailing space so joined
          // pieces stay separated; a null element yields an empty string.
          return StringUtils.normalizeSpace(StringUtilities.removeDoubleQuotes(StringUtilities.internalDecode(elem.getAttribute("text")))) + " ";
        } else {
          return "";
        }
      }

      // A leading keyword goes on its own line and the rest is indented four more spaces;
      // otherwise the text breaks before an uppercase SELECT. For example select a from t gives
      // select, then an indented a from t, since from is split only when it begins the remaining
      // text.
      private void walkAndFormat(String sql, StringBuffer sb, String indent) {
        sb.append(indent);
        String firstWord = StringUtils.substringBefore(sql, " ");
        if (sqlCommands.contains(firstWord.toLowerCase())) {
          sb.append(firstWord);
          sb.append("\n");
          String rest = StringUtils.substringAfter(sql, " ");
          walkAndFormat(rest, sb, indent + "    ");
        } else {
          if (sql.contains("select".toUpperCase())) {
            String part1 = StringUtils.substringBefore(sql, "select".toUpperCase());
            sb.append(part1);
            sb.append("\n");
            String rest = "select".toUpperCase() + " " + StringUtils.substringAfter(sql, "select".toUpperCase());
            walkAndFormat(rest, sb, indent + "    ");
          } else {
            sb.append(sql);
          }
        }
      }
    });

    support.flushAndClose(outSql);
    support.flushAndClose(outSqlFormatted);
    if (support.isLastFile()) {
      final PrintWriter out = support.getSupplementalPrintWriter("source-rdf");
      graph1.toRDF(out);
      support.flushAndClose(out);
    }
    return new TaskStatus();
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
