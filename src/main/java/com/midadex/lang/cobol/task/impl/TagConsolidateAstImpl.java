/*
 * Marks the points where control jumps to a paragraph label yet execution can still go on after
 * the jump. For each label, it finds executable-identifier descendants whose text names any label
 * in the program. It then tags the matching if, else-if and executable-identifier elements, among
 * the jump or an enclosing statement and their ancestors, with action "target-ast-fragments". The
 * tagged AST is written back out whole to the main writer.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

@SuppressWarnings("unused")
public class TagConsolidateAstImpl implements IStandaloneTask, CobolConstants {
    public TaskStatus execute(final ITaskSupport support) throws Exception {

        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        final ASTList initialList = ast.getElementList();

        ASTList labels = initialList.retain("label");
        // Texts of every label, used to keep only the jumps that target a known label.
        final List<String> labelNames = labels.getAttribute("text");

        final SortedMap<String, List<ASTElement>> mapLabels = new TreeMap<>();
        labels.process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elemLabel) {
                final String labelName = elemLabel.getAttribute("text");
                final ArrayList<ASTElement> fragmentList = new ArrayList<>();
                mapLabels.put(labelName, fragmentList);

                elemLabel.getDescendants("executable-identifier").retainWithAttributes("text", labelNames).process(new ASTCustomProcessor() {
                    @Override
                    public void process(final ASTElement elem) {
                        // A jump with live statements after it is tagged directly. Otherwise the
                        // loop climbs through each enclosing then or else block and tags the
                        // surrounding statement when something live follows it. For example, a
                        // jump that ends the THEN branch of an IF followed by a MOVE tags that IF
                        // and its own if or else-if ancestors.
                        if (!hasActiveNextElements(elem)) {
                            ASTElement tf = elem.getParent("then", "else");
                            while (tf != null) {
                                ASTElement logic = tf.getParent();
                                if (hasActiveNextElements(logic)) {
                                    setAncestorsAndSelfToFragment(logic);
                                }
                                tf = logic.getParent("then", "else");
                            }
                        } else {
                            setAncestorsAndSelfToFragment(elem);
                        }
                    }

                    private void setAncestorsAndSelfToFragment(ASTElement logic) {
                        ASTList fragmentPoint = logic.getAncestorsOrSelf("if", "else-if", "executable-identifier");
                        fragmentPoint.setAttribute("action", "target-ast-fragments");
                    }

                    private boolean hasActiveNextElements(ASTElement elem) {
                        ASTList nextElements = elem.getNextElements();
                        // REMOVE CONTINUE AND EXIT-PROGRAM FROM NEXT LIST
                        ASTList inactiveNextElements = nextElements.retain("continue", "exit-program");
                        nextElements.removeAll(inactiveNextElements);
                        // CONTINUE and EXIT PROGRAM do not count, so a jump followed only by
                        // CONTINUE is treated as having nothing after it.
                        return !nextElements.isEmpty();
                    }
                });
            }
        });

        PrintWriter out = support.getPrintWriter();
        out.print(ast.serialize(true));
        support.flushAndClose(out);
        return new TaskStatus();
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }
}
