/*
 * Rewrites COBOL loops over a single-field table, using the data-division model read from the
 * "source-json-1" supplemental JSON. Each do-while in the element list whose table passes
 * hasSingleArrayIndex gets its table and index names from the first identifier it holds, then goes
 * to claimLogIndex. A loop whose body holds an IF is unwrapped into plain statements, and equality
 * tests on the indexed table get a "contains" attribute. Any other loop keeps its body and gets an
 * IF testing the table against "NOT EMPTY" inserted first. In both cases index assignments inside
 * and just before the loop are removed, and the updated AST is written out.
 */
package com.midadex.lang.cobol.task.impl.elevance;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.bre.TableIndex;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ElevanceClaimLogIndexImpl implements IStandaloneTask, ElevanceConstants {

    /**
     * Constant text for the right-hand side of the IF added to loops whose body has no IF.
     */
    private static final String NOT_EMPTY = "NOT EMPTY";

    public TaskStatus execute(final ITaskSupport support) throws Exception {

        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        final ASTList initialList = ast.getElementList();
        // Field lookups for OCCURS, index and level data all go through this model.
        final DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource(
                "source-json-1", DataDivisionModelList.class);

        initialList.retain("do-while").process(new ASTCustomProcessor() {

            @Override
            public void process(final ASTElement elem) {
                // The table and index names are looked up again after the check. Each call redoes
                // the same first-identifier search, so the results match the check.
                if (hasSingleArrayIndex(elem, ddml)) {
                    String tableName = getTableName(elem, ddml);
                    String indexName = getIndexName(elem, ddml);
                    claimLogIndex(elem, tableName, indexName, ddml);
                }
            }
        });

        // SAVE UPDATED AST
        PrintWriter out = support.getPrintWriter();
        out.print(ast.serialize(true));
        support.flushAndClose(out);

        return new TaskStatus();

    }

    /**
     * Rewrites one loop only when it has a then child; a loop with no body is left as is.
     */
    private void claimLogIndex(final ASTElement elem, final String tableName, final String indexName, final DataDivisionModelList ddml) {
        if (elem.hasChild("then")) {
            ASTElement retain = elem.getFirstChild("then");
            if (retain.hasChild("if")) {
                // The marker is set before the conditions are visited because each eq-compare
                // below is handled only when its first do-while ancestor carries it.
                elem.setAttribute("process-logic", "CLAIMLOG");
                retain.getDescendants("condition").process(new ASTCustomProcessor() {

                    @Override
                    public void process(final ASTElement condition) {
                        // A condition that mixes both OR and AND is skipped entirely, and the loop
                        // is not unwrapped for it.
                        if (!hasCombination(condition)) {
                            condition.getDescendants("eq-compare").process(new ASTCustomProcessor() {
                                @Override
                                public void process(final ASTElement equalcom) {
                                    if (equalcom.hasAncestor("do-while")
                                            && equalcom.getFirstAncestor("do-while").testAttribute("process-logic", "CLAIMLOG")) {
                                        boolean occurFlag = false;
                                        List<String> listIndex = new ArrayList<>();
                                        ASTElement rhs = equalcom.getLastChild();
                                        ASTElement lhs = equalcom.getFirstChild();
                                        if (lhs.hasChild("left-bracket")) {
                                            ASTElement bracket = lhs.getFirstChild("left-bracket");
                                            if (bracket.hasChild("identifier")) {
                                                listIndex.addAll(bracket.getChildren("identifier").getAttribute("text"));
                                                ASTElement indexCompare = bracket.getFirstChild("identifier");
                                                // All subscripts are collected, but OCCURS is
                                                // checked only for the first one. For TAB(IDX), with
                                                // IDX the loop index and an OCCURS on TAB or its
                                                // parent, the compare qualifies.
                                                occurFlag = hasOccurClauseIndex(indexCompare, ddml);
                                            }
                                        }
                                        // The right-hand side gets contains=in when the compare
                                        // holds an OR. It gets contains=contains for an AND, or
                                        // for a plain quoted string or identifier. Other operand
                                        // kinds, such as a numeric literal, get nothing.
                                        if (occurFlag && listIndex.contains(indexName)) {
                                            if (equalcom.hasDescendant("or")) {
                                                rhs.setAttribute("contains", "in");
                                            } else if (equalcom.hasDescendant("and")) {
                                                rhs.setAttribute("contains", "contains");
                                            } else if (rhs.testName("single-quoted-string") || rhs.testName("identifier")) {
                                                rhs.setAttribute("contains", "contains");
                                            }
                                        }
                                    }
                                }
                            });
                            // Only index-type assignments that are direct children of then are
                            // removed, though the check looks at any descendant.
                            if (elem.hasDescendantOrSelf("eq-assign")) {
                                elem.getFirstChild("then").getChildren("eq-assign").process(new ASTCustomProcessor() {
                                    @Override
                                    public void process(final ASTElement assign) {
                                        if (assign.testAttribute("type", "index")) {
                                            assign.detachFromParent();
                                        }
                                    }
                                });
                            }
                            // This runs once for every qualifying condition; the hasChild check
                            // skips the unwrap once then is no longer a child of the loop.
                            if (elem.hasChild("then")) {
                                ASTElement then = elem.getFirstChild("then");
                                ASTElement loopcondition = elem.getFirstChild("condition");
                                // An index assignment directly before the loop, such as one
                                // setting the index to 1, is removed along with the loop.
                                if (elem.hasPrevious("eq-assign")) {
                                    ASTElement prev = elem.getPrevious("eq-assign");
                                    if (prev.testAttribute("type", "index")) {
                                        prev.detachFromParent();
                                    }
                                }

                                // Killing the loop condition
                                loopcondition.detachFromParent();
                                // Unwrapping the then block and the do-while itself
                                then.removeElementPreserveChildren();
                                // The loop condition is dropped, and the children of then and of
                                // the loop stay in place, so the body runs as straight-line
                                // statements.
                                elem.removeElementPreserveChildren();
                            }
                        }
                    }
                });
            } else {
                // Taken when the body has no IF: the loop itself stays in place.
                ASTElement then = elem.getFirstChild("then");
                // We must remove index assign from within the do and just before it
                elem.getFirstChild("then").getChildren("eq-assign").process(new ASTCustomProcessor() {
                    @Override
                    public void process(final ASTElement assign) {
                        if (assign.testAttribute("type", "index")) {
                            assign.detachFromParent();
                        }
                    }
                });
                if (elem.hasPrevious("eq-assign")) {
                    ASTElement prev = elem.getPrevious("eq-assign");
                    if (prev.testAttribute("type", "index")) {
                        prev.detachFromParent();
                    }
                }

                // Builds IF (tableName = NOT EMPTY) as the first child of then.
                // getParent("eq-compare") climbs back from the new identifier so the constant
                // becomes the second operand. The existing body statements stay after this IF, not
                // inside it.
                then.createAndAppendAsFirstChild("if").createAndAppend("condition").createAndAppend("eq-compare")
                        .createAndAppend("identifier").setAttribute("text", tableName).getParent("eq-compare")
                        .createAndAppend("constant").setAttribute("text", NOT_EMPTY);

            }
        }
    }

    /*
     * Cross referencing de l'index de boucle pour voir si celui-ci est indexe dans la boucle
     */
    private boolean hasOccurClauseIndex(ASTElement lhs, DataDivisionModelList ddml) {
        // getText prefers original-text over text for the lookup.
        String text = getText(lhs);
        DataDivisionModel list = ddml.getIndexedField(text);
        if (list != null) {
            String parent = list.getParent();
            List<DataDivisionModel> listParent = ddml.getModelList(parent);
            // THE OCCURS MAY BE ON THE PARENT OR ON THE INDEXED FIELD ITSELF
            if (listParent.get(0).hasOccurs() || list.hasOccurs()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when both OR and AND appear somewhere under the condition; one kind alone gives
     * false.
     */
    private boolean hasCombination(ASTElement condition) {
        if (condition.hasDescendant("or") && condition.hasDescendant("and")) {
            return true;
        }
        return false;
    }

    /**
     * Counts the non-88 entries under the table's first model, the table itself included. A table
     * with one field gives 2 and passes, while one with two fields gives 3 and fails. A table name
     * with no model also fails.
     */
    public boolean hasSingleArrayIndex(final ASTElement elem, final DataDivisionModelList ddml) {
        String tableName = getTableName(elem, ddml);
        List<DataDivisionModel> modelList = ddml.getModelList(tableName);
        if (modelList != null && !modelList.isEmpty()) {
            DataDivisionModel ddm = modelList.get(0);
            List<String> data = new ArrayList<String>();
            checkLeaf(ddm, ddml, data);
            if (data.size() > 2) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Names with no model are skipped and level-88 condition names are not counted, so only data
     * items add to the list.
     */
    private void checkLeaf(final DataDivisionModel ddm, final DataDivisionModelList ddml, final List<String> data) {
        for (String name : ddm.getDescendantOrSelfNames()) {
            List<DataDivisionModel> modelChildList = ddml.getModelList(name);
            if (modelChildList != null) {
                DataDivisionModel ddmChild = modelChildList.get(0);
                if (ddmChild.getLevel() != 88) {
                    data.add(ddmChild.getName());
                }
            }
        }
    }

    /**
     * When no indexed field is found, falls back to the text attribute of the first identifier in
     * the loop.
     */
    public String getTableName(ASTElement elem, DataDivisionModelList ddml) {
        String tableName;
        TableIndex tableIndex = getFirstIndexedTableName(elem, ddml);
        if (tableIndex.getTableName() == null) {
            tableName = (elem.asList().getFirstDescendant("identifier").getAttribute("text").get(0));
        } else {
            tableName = tableIndex.getTableName();
        }
        return tableName;
    }

    public String getIndexName(ASTElement elem, DataDivisionModelList ddml) {
        TableIndex tableIndex = getFirstIndexedTableName(elem, ddml);
        return tableIndex.getIndexName();
    }

    /**
     * Only the first identifier is tested. If the model knows it as an indexed field, the table is
     * that model's name and the index is the identifier's name. Otherwise the table is null and
     * the same identifier's name is returned as the index. With no identifier at all, both are
     * null, and an error is logged unless the element is named end.
     */
    private TableIndex getFirstIndexedTableName(ASTElement elem, DataDivisionModelList ddml) {
        ASTList descendantList = elem.getDescendantsOrSelf("identifier");
        Iterator<ASTElement> iterator = descendantList.iterator();
        if (iterator.hasNext()) {
            ASTElement item = iterator.next();
            String nameIndex = getText(item);
            DataDivisionModel ddm = ddml.getIndexedField(nameIndex);
            if (ddm != null) {
                return new TableIndex(ddm.getName(), nameIndex);
            } else {
                CoreLogger.showDebug("Field is not indexed", nameIndex);
            }
        }
        // first identifier is not indexed in this element
        ASTElement firstDescendant = elem.getFirstDescendantOrSelf("identifier");
        if (firstDescendant != null) {
            String nameIndex = getText(firstDescendant);
            return new TableIndex(null, nameIndex);
        } else {
            if (!elem.testName("end")) {
                CoreLogger.showError("Identifier expected", elem.getElementLocator());
            }
            return new TableIndex(null, null);
        }
    }

    private String getText(ASTElement elem) {
        if (elem.hasAttribute("original-text")) {
            return elem.getAttribute("original-text");
        }
        return elem.getAttribute("text");
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

}
