/*
 * Reads an SQL-bearing AST and reshapes it so that qualified names appear as identifier, dot,
 * identifier. For each dot found in insert, select, update and delete contexts, buildCrud records
 * a CREATE, READ, UPDATE or DELETE edge from the enclosing module to a COMPOUNDTYPE vertex named
 * "DB2-schema.name" in the main graph. The reshaped AST replaces the target stream for later
 * tasks.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

public class LoadCrudFromExtract implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);
        Graph graph = support.getGraphMain();

        ASTDocument ast = new ASTDocument(source.getStream());
        ASTList initialList = ast.getElementList();

        // The reshaping passes apply only to sql-from, sql-into and sql-update elements; CRUD
        // statements are selected later from a freshly read element list.
        ASTList sqlList = initialList.retain("sql-from", "sql-into", "sql-update");

        // Turn each statement into a dot and move its children after it
        sqlList.getDescendants("statement").reverseOrder().process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                    // Children are visited in reverse and each is inserted directly after elem,
                    // which keeps their order: for children a, b, c, first c goes after elem, then
                    // b before c, then a before b, giving elem a b c.
                    elem.renameElement("dot");
                for (ASTElement item : elem.getChildren().reverseOrder()) {
                    item.detachFromParent();
                    item.insertAfter(elem);
                }
            }
        });


        // Insert a missing dot after the first child of qualified identifier items
        sqlList.getChildren().retain("item").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // Only a text-less item whose original-name is "comma", that has no dot yet and
                // has two or three sql-identifier children gets a dot after its first child; e.g.
                // ID1 ID2 becomes ID1 dot ID2.
                if (!elem.hasAttribute("text")) {
                    if (elem.testAttribute("original-name", "comma")) {
                        if (!elem.hasChild("dot")) {
                            if (elem.getChildren("sql-identifier").size() == 2 || elem.getChildren("sql-identifier").size() == 3) {
                                elem.createElement("dot").insertAfter(elem.getFirstChild());
                            }
                        }
                    }
                }

            }
        });


        sqlList.process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                ASTList list = elem.getDescendants("sql-identifier");
                if (!list.isEmpty()) {
                }

                if (list.size() != 1 && list.size() != 2) {
                    if (list.size() % 3 == 0) {
                        for (int p=0;p<list.size()/3;p++) {
                        }
                    }
                }

            }
        });

        //
        // Simplify the parse document by isolating the relavent CRUD elements
        //
        ASTList updatedList = ast.getElementList();
        // The list is read again after the rewrites, so it includes the dot elements inserted
        // above.
        updatedList.retain("sql-select", "sql-insert", "sql-update", "sql-delete").adoptFollowingSiblings();

        //
        // Now parse the corrected sql tree to elicit CRUD
        // process decoder as DB2- followed by targetName
        //

        // CREATE
        updatedList.retain("sql-insert").getChildren("sql-into").getChildren("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // A dot needs both neighbours, because buildCrud reads the element before it as
                // the schema and the element after it as the table name.
                if (elem.hasNextElement() && elem.hasPrevious()) {
                    buildCrud(graph, elem, OntProperty.CREATE);
                }
            }
        });
        // A second CREATE pass covers dots inside item children of sql-into, where the comma
        // rewrite put them.
        updatedList.retain("sql-insert").getChildren("sql-into").getChildren("item").getChildren("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                if (elem.hasNextElement() && elem.hasPrevious()) {
                    buildCrud(graph, elem, OntProperty.CREATE);
                }
            }
        });

        // READ
        updatedList.retain("sql-select").getDescendants("sql-from").getDescendants("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // READ searches sql-from and its dots at any depth, while the other operations
                // look only at direct children.
                if (elem.hasNextElement() && elem.hasPrevious()) {
                    buildCrud(graph, elem, OntProperty.READ);
                }
            }
        });

        // UPDATE
        updatedList.retain("sql-update").getChildren("item").getChildren("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                if (elem.hasNextElement() && elem.hasPrevious()) {
                    buildCrud(graph, elem, OntProperty.UPDATE);
                }
            }
        });
        // UPDATE also takes dots directly under sql-update, as well as those inside its item
        // children.
        updatedList.retain("sql-update").getChildren("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                if (elem.hasNextElement() && elem.hasPrevious()) {
                    buildCrud(graph, elem, OntProperty.UPDATE);
                }
            }
        });

        // DELETE
        updatedList.retain("sql-delete").getChildren("sql-from").getChildren("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                if (elem.hasNextElement() && elem.hasPrevious()) {
                    buildCrud(graph, elem, OntProperty.DELETE);
                }
            }
        });
        updatedList.retain("sql-delete").getChildren("sql-from").getChildren("item").getChildren("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                if (elem.hasNextElement() && elem.hasPrevious()) {
                    buildCrud(graph, elem, OntProperty.DELETE);
                }
            }
        });

        // Later tasks receive the reshaped tree, with the renamed and inserted dot elements, not
        // the original input.
        target.setStream(ast.toInputStream());


        return new TaskStatus();
    }

    /**
     * Builds "DB2-" + previous text + "." + next text; e.g. PAY dot EMPLOYEE gives
     * "DB2-PAY.EMPLOYEE". The edge is added only when no preceding sql-on is found, the previous
     * element is an sql-identifier and the next is an sql-identifier, "and" or "eq". The name must
     * also have no ":", neither part may be one character long (such as "A" in A.COL), and the
     * schema must not be "BCP". The module is named by the nearest "parent" ancestor's name
     * attribute.
     */
    public void buildCrud(Graph graph, ASTElement elem, OntProperty prop) {
        String schema = elem.getPrevious().getAttribute("text");
        String fieldName = elem.getNext().getAttribute("text");
        String nameDb = "DB2-" + schema + "." + fieldName;

        if (elem.getPrevious("sql-on") == null) {
            if (elem.getPrevious().testName("sql-identifier")) {
                if (elem.getNext().testName("sql-identifier", "and", "eq")) {
                    if (!nameDb.contains(":")) {
                        if (!(schema.length() == 1)) {
                            if (!(fieldName.length() == 1)) {
                                if (!(schema.equals("BCP"))) {

                                    String nameModule = elem.getFirstAncestor("parent").getAttribute("name");
                                    Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, nameModule);
                                    // find-or-create makes the same table, reached from any
                                    // statement or module, resolve to one vertex.
                                    Vertex vDb = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, nameDb);
                                    vModule.addEdge(prop, vDb);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
