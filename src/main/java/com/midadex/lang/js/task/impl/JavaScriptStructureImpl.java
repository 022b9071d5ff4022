/*
 * Parses one JavaScript file into a structured tree, records its functions and hands the rewritten
 * tree on as the task's target stream. The module vertex and a chain of package vertices built
 * from the dotted file name go into the main graph first. A fixed sequence of AST rewrites then
 * folds tokens into comments, balanced groups, statements, control blocks, operator trees,
 * assignments and function definitions, each step working on the shapes the earlier ones left.
 * Each resulting transfer target is attached to the module with a description taken from the
 * comments above it, and on the last file the graph and a CSV of those descriptions are written
 * out.
 */
package com.midadex.lang.js.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.NameValuePairSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.js.ASTJavaScript;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class JavaScriptStructureImpl implements IStandaloneTask, CoreConstants
{
    public TaskStatus execute(ITaskSupport support) throws IOException, Exception
    {
        Graph graph = support.getGraphMain();

        String fileName = support.getFileName();
        Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, fileName);

        // For "a.b.c", package "a.b" contains the module and package "a" contains "a.b"; the loop
        // then stops because "a" has no dot. A name without a dot gives a package with the
        // module's own name, since substringBeforeLast returns the whole string when no dot is
        // found, while an empty name adds no package.
        String packageName = StringUtils.substringBeforeLast(fileName, ".").trim();
        Vertex vContainment = vModule;
        while (!packageName.isEmpty())
        {
            Vertex vPackage = graph.findOrCreateVertex(OntClass.PACKAGE, packageName);
            vPackage.addEdge(OntProperty.CONTAINS, vContainment);

            if (!packageName.contains(".")) break;
            packageName = StringUtils.substringBeforeLast(packageName, ".").trim();
            vContainment = vPackage;
        }

        ASTJavaScript ast = new ASTJavaScript(support.getSource().getStream());
        ASTList initialList = ast.getElementList();

        // Block comments are balanced and every token inside them becomes a comment element, so a
        // comment is one subtree for the lookups at the end.
        initialList.balanceInstruction("block-comment-start", "block-comment-end").renameElement("block-comment").
                getDescendants().renameElement("comment");

        initialList.retain("eol", "lf", "blank-character", "tab").detachFromParent();

        ast.injectTerminators1();

        initialList.balanceInstruction("left-parens", "right-parens").renameElement("parens");
        initialList.balanceInstruction("left-bracket", "right-bracket").renameElement("bracket");
        initialList.balanceInstruction("body", "end-body");
        ast.injectTerminator2();
        // A case label holds its value, and the colon after a case or default label ends a
        // statement, so that it groups no operands; a default label is written as a case.
        initialList.retain("case").adoptFollowingSiblingsToStopper("colon");
        initialList.retain("case", "default").getNext("colon").renameElement("semicolon").getFirstPrevious().renameElement("case");
        initialList.isolateStatements("semicolon");
        // Two-token endings are merged first because the if and for balancing below pairs with the
        // single tokens "end-if" and "end-for"; "else" followed by "if" becomes one "else-if"
        // keyword.
        initialList.combineToSingleToken("end-for", "end", "for").
                combineToSingleToken("end-if", "end", "if").
                combineToSingleToken("else-if", "else", "if");
        // Keywords take their parens before their body, so "if (x) { ... }" becomes an if holding
        // its condition and then its body.
        initialList.retain("for", "while", "if", "else-if", "switch").adoptFollowingSibling("parens");
        initialList.retain("for", "while", "if", "else-if", "else", "switch").adoptFollowingSibling("body");
        initialList.balanceInstruction("begin", "end");
        initialList.balanceInstruction("if", "end-if");
        initialList.balanceInstruction("for", "end-for");
        // an else that holds its body takes no following statement
        initialList.retainChildless("then", "else-if", "else").balanceByStopper("then", "else-if", "else");
        initialList.isolateByDelimiter("comma", "group");

        initialList.groupOperators("colon");
        // An identifier adopts the parens after it, giving the identifier-over-parens shape that
        // the call graph task searches for.
        initialList.retain("identifier").adoptFollowingSibling("parens");
        initialList.retain("new").adoptFollowingSibling("identifier");

        initialList.retain("identifier").adoptFollowingSibling("minus-minus");
        initialList.retain("identifier").adoptFollowingSibling("plus-plus");
        initialList.retain("pct").adoptFollowingSibling("identifier");

        initialList.retain("bracket").adoptByPreviousSibling("identifier");
        ast.adoptFollowingNamedSiblings("not");

        // The order of these groupOperators calls sets how operators bind, the names of one call
        // left to right. Dot groups first, then "*" and "/" before "+" and "-", logical and before
        // or, and "instanceof" last.
        initialList.groupOperators("dot");
        initialList.groupOperators("arrow-function");
        initialList.groupOperators("mult", "div");
        initialList.groupOperators("plus", "minus");
        initialList.groupOperators("eq-compare");
        initialList.groupOperators("eq-identical");
        initialList.groupOperators("ne");
        initialList.groupOperators("ne-identical");
        initialList.groupOperators("lt");
        initialList.groupOperators("gt");
        initialList.groupOperators("le");
        initialList.groupOperators("ge");
        initialList.groupOperators("pipe");
        initialList.groupOperators("bang");
        initialList.groupOperators("and");
        initialList.groupOperators("or");
        initialList.groupOperators("instanceof");

        ast.processAssigns();

        ast.removeAllElementsPreserveChildren("statement");
        ast.captureCondition();

        ast.getDescendantsOrSelf("if").adoptFollowingSiblings("else-if");
        ast.adoptFollowingNamedSiblings("if", "else");
        // Each case label takes the statements up to the next label as its then.
        initialList.retain("case").insertNewElewmentAfter("then").adoptFollowingSiblingsToStopper("case").adoptByPreviousSibling("case");

        ast.adoptFollowingNamedSiblings("catch","body");
        ast.adoptFollowingNamedSiblings("try","body");
        ast.adoptFollowingNamedSiblings("try","catch");

        // A function adopts its name, then its parameter parens, then its body; each step takes
        // the next sibling once the previous one has been moved inside.
        ast.adoptFollowingNamedSiblings("function", "identifier");
        ast.adoptFollowingNamedSiblings("function", "parens");
        ast.adoptFollowingNamedSiblings("function", "body");

        ast.processConditons();

        ast.processCompoundAssign("plus-eq-assign", "plus");

        ast.processFor();

        ast.processPropertiyArrays();
        ast.processPropertySet();
        ast.processFunctions();

        ast.processStrings("\"", "double-quoted-string");
        ast.processStrings("'", "single-quoted-string");

        ast.adoptFollowingNamedSiblings("return");

        ast.processFunctionCalls();

        ast.annotateAssignmentType();
        ast.normalizeParameters();

        // Each transfer-target element becomes a vertex that this module contains.
        initialList.retain("transfer-target").process(new ASTCustomProcessor()
        {
            public void process(ASTElement elem)
            {
                Vertex vTraget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
                vModule.addEdge(OntProperty.CONTAINS, vTraget);

                // Lines are prepended while walking backward, so the collected text keeps source
                // order.
                StringBuffer sb = new StringBuffer();

                // Collect the comments preceding the function, back to a "description" line
                ASTElement comment = elem.getPrevious();
                // A block comment is entered at its last comment child, so the walk climbs through
                // its lines from the bottom.
                if (comment != null && comment.testName("block-comment")) comment = comment.getLastChild("comment");

                while ((comment != null) && comment.testName("comment"))
                {
                    String text = comment.getAttribute("text");
                    // Commas become semicolons so that the description stays in one column of the
                    // comma-separated file written at the end.
                    text = text.replace("//", "").replace("#", "").
                        replace("*", "").replace(",", ";").trim();
                    if (!text.isEmpty())
                    {
                        sb.insert(0, text + " ");
                        // The walk stops after the first non-empty line starting with
                        // "description" in any case, or at the first element that is not a
                        // comment; blank lines are skipped.
                        if (text.toLowerCase().startsWith("description")) break;
                    }
                    comment = comment.getPrevious();
                }

                // For "// Description: loads, saves" followed by "// the page", the text is
                // "Description: loads; saves the page", which the two steps below reduce to
                // "loads; saves the page". Every hyphen is removed, including ones inside words.
                String commentText = StringUtils.normalizeSpace(sb.toString().replace("#", "").replace("-", "")).trim();


                if (commentText.toLowerCase().startsWith("description"))
                {
                    commentText = commentText.substring("description".length()).trim();
                }

                if (commentText.startsWith(":"))
                {
                    commentText = commentText.substring(1).trim();
                }

                // The singleton store collects descriptions from all files under "module.function"
                // keys until the CSV is written.
                NameValuePairSingleton.getInstance().addNvp(vModule.getBaseName() + "." + vTraget.getBaseName(), commentText);

                vTraget.setProperty(VertexProperty.DESIGNATION, commentText);
            }
        });

        if (support.isLastFile())
        {
            PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-2");
            PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-2");

            graph.toRDF(outRdf);

            GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);
            GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

            NameValuePairSingleton nvp = NameValuePairSingleton.getInstance();
            // After a header row, each stored name gets one row: the name, a comma and the
            // description, with no quoting.
            PrintWriter outCsv = support.getSupplementalPrintWriter("target-csv");
            outCsv.println("Method Name, Description");
            for (String name : nvp.getNames())
            {
                outCsv.print(name);
                outCsv.print(",");
                outCsv.println(nvp.getValue(name));
            }
        }

        // The rewritten tree, not the original source, becomes this task's output stream.
        support.getTarget().setStream(ast.toInputStream());
        return new TaskStatus();
    }

    public boolean isRunOnce()
    {
        return false;
    }

    public boolean isAlwaysExecute()
    {
        return false;
    }

}
