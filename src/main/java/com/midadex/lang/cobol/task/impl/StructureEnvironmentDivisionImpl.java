/*
 * Scans a parsed COBOL source for its FILE-CONTROL paragraph and builds a map from each SELECT's
 * DD name to its file name. The file-control element first takes over the siblings that follow it
 * and splits them into statements at each dot, so each SELECT clause can be walked as one unit.
 * The map is printed as formatted JSON to the main writer, and the whole reserialized AST goes to
 * the "target-ast" supplemental writer. When no file-control element is present, nothing is
 * written and an empty status is returned.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.common.mainframe.DDMap;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class StructureEnvironmentDivisionImpl implements IStandaloneTask, CobolConstants {

    public TaskStatus execute(final ITaskSupport support) throws Exception {
        TaskStatus result = new TaskStatus();
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();

        final DDMap mapDDNames = new DDMap();

        ASTList fileControl = initialList.retain("file-control");
        if (!fileControl.isEmpty()) {
            fileControl.adoptFollowingSiblings().isolateStatements("dot");
            fileControl.getDescendants("select").process(new ASTCustomProcessor() {
                @Override
                public void process(ASTElement elem) {
                    // The element right after SELECT is the file name. An OPTIONAL keyword before
                    // it is skipped, so "SELECT OPTIONAL INFILE" still maps to INFILE.
                    ASTElement elemStructure = elem.getNext();
                    if (elemStructure != null) {
                        if (elemStructure.testName("optional")) {
                            elemStructure = elemStructure.getNext();
                        }
                        if (elemStructure != null) {
                            // ASSIGN TO is looked up from the SELECT element itself, not from the
                            // file name, and the token after it supplies the DD name.
                            ASTElement assignTo = elem.getNext("assign-to");
                            if (assignTo != null) {
                                ASTElement elemJob = assignTo.getNext();
                                if (elemJob != null) {
                                    // Only the text after the last hyphen is kept, e.g.
                                    // "UT-S-INFILE" gives "INFILE"; text with no hyphen is kept
                                    // whole.
                                    String jobText = elemJob.getAttribute("text");
                                    String ddName = StringUtils.contains(jobText, "-")
                                            ? StringUtils.substringAfterLast(jobText, "-") : jobText;
                                    mapDDNames.put(ddName, elemStructure.getAttribute("text"));
                                }
                            }
                        }
                    }
                }
            });

            PrintWriter outJson = support.getPrintWriter();
            outJson.print(GsonHelper.toJsonFormatted(mapDDNames));

            PrintWriter outAst = support.getSupplementalPrintWriter("target-ast");
            outAst.print(ast.serialize(true));
            // Both writers are closed only inside this branch, after the AST has been printed.
            support.flushAndClose(outAst);
            support.flushAndClose(outJson);
        }
        return result;
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }
}
