/*
 * Builds an ontology graph of database tables, columns and key constraints from an XMI AST and
 * writes it as RDF. A first pass makes a COMPOUNDTYPE vertex per LUWTable and a FIELD vertex
 * "table.column" per column, linked by CONTAINS. A second pass takes each foreign-key constraint,
 * resolves the constraint named by its uniqueConstraint id, and marks the referenced columns as
 * primary and the referencing ones as foreign-key. It then links them, or the BLOCK vertices
 * grouping them, with a CONSTRAINS edge. The second pass only looks up FIELD vertices, so it
 * relies on the first pass having created them.
 */
package com.midadex.lang.xmi.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

/**
 * XMI Converter
 * 
 */

public class XmiParserImpl implements IStandaloneTask, CoreConstants {
    
    private static final String FOREIGN_KEY = "foreign-key";

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        ASTDocument ast = new ASTDocument(support.getSource().getStream());

        ASTList initialList = ast.getElementList();

        Graph graph = support.getLocalGraph("XMI");
        PrintWriter out = support.getPrintWriter();
        
        
        // Table and column vertices must exist before the constraint pass below, which fetches
        // columns with findVertex rather than creating them.
        initialList.retain(new String[] { "LUWTable" }).process( new ASTCustomProcessor() {

            public void process(ASTElement elem) {

                String tableName = elem.getAttribute("name");
                Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE,tableName);
                
                elem.getChildren(new String[] { "columns" }).process(new ASTCustomProcessor() {

                    @Override
                    public void process(ASTElement elem) {
                        String columnName = elem.getAttribute("name");
                        // Field keys are qualified by table, so "ID" in tables A and B becomes two
                        // vertices, "A.ID" and "B.ID".
                        Vertex vColumn = graph.findOrCreateVertex(OntClass.FIELD,tableName + "." + columnName);
                        vTable.addEdge(OntProperty.CONTAINS, vColumn);
                    }
                });
                
            }
            

        });
        
        // This list is used twice: it is filtered for foreign keys, and it is searched by id for
        // the unique constraint each foreign key points to.
        ASTList constraints = initialList.retain(new String[] { "constraints" });

        constraints.retainWithAttributeContaining("type", new String[] { "SQLConstraints:ForeignKey" }) .process( new ASTCustomProcessor() {

            public void process(ASTElement elem) {

                // The foreign key's own table is the nearest enclosing LUWTable; its name prefixes
                // the FIELD keys looked up below.
                ASTElement fkTElem = elem.getParent(new String[] { "LUWTable" });
                String fkTName = fkTElem.getAttribute("name");
                
                String fkMembers = elem.getAttribute("members");
                String uniqueConstraint = elem.getAttribute("uniqueConstraint");

                // A foreign key whose uniqueConstraint id matches no constraint is skipped and
                // gets no properties or edges.
                ASTElement pkElem = constraints.retainWithAttributes("id", new String[] { uniqueConstraint }).getFirstElement();
                if (pkElem == null) {
                    return;
                }
                ASTElement pkTElem = pkElem.getParent(new String[] { "LUWTable" });
                String pkTName = pkTElem.getAttribute("name");
                
                
            	String pkMembers = pkElem.getAttribute("members");
            	
                // Members is a space-separated list of column ids, so a space means a compound
                // key. The block path runs only when both sides are compound. Otherwise the whole
                // members string is used as a single column id.
                if (fkMembers.contains(" ") && pkMembers.contains(" ")) {
                	
                    Vertex vFkBlock = groupCompoundKeys(graph, fkTElem, fkTName, fkMembers, FOREIGN_KEY);
                    Vertex vPkBlock = groupCompoundKeys(graph, pkTElem, pkTName, pkMembers, "primary");
     		     	// The edge runs from the primary side to the foreign side, matching the
     		     	// single-column case.
     		     	vPkBlock.addEdge(OntProperty.CONSTRAINS, vFkBlock);
                	
                } else {

                    ASTElement fk = fkTElem.getChildren(new String[] { "columns" })
                        
                            .retainWithAttributes("id", new String[] { fkMembers }).getFirstElement();

                    // If no column carries the members id, nothing is marked for this constraint.
                    if (fk != null) {

                        String fkCName = fk.getAttribute("name");

                        Vertex vForeign = graph.findVertex(OntClass.FIELD, fkTName + "." + fkCName);
                        
                        vForeign.addProperty(VertexProperty.KEY, FOREIGN_KEY);
                        vForeign.addProperty(VertexProperty.COMMENTS, "XMI");

                        ASTElement pk = pkTElem.getChildren(new String[] { "columns" })
                               
                                .retainWithAttributes("id", new String[] { pkMembers }).getFirstElement();

                        if (pk != null) {
                            String pkCName = pk.getAttribute("name");

                            Vertex vPrimary = graph.findVertex(OntClass.FIELD, pkTName + "." + pkCName);
                            
                            vPrimary.addProperty(VertexProperty.KEY, "primary");
                            vPrimary.addProperty(VertexProperty.COMMENTS, "XMI");
                            vPrimary.addEdge(OntProperty.CONSTRAINS, vForeign);

                        }

                    }

                

                }

            }

            // Splits the member list, for example "c1 c2" into "c1" and "c2". It marks each
            // matching column of the table with propertyType and groups the columns under a BLOCK
            // vertex keyed by the original string "c1 c2", so the same member list reuses one
            // block.
            private Vertex groupCompoundKeys(Graph graph, ASTElement tElem, String tName, String fkMembers,
                    String propertyType) {
                String[] allMembers = fkMembers.split(" ");
				ASTList fkElems = tElem.getChildren(new String[] { "columns" })
                        .retainWithAttributes("id", allMembers);
                
                Vertex vBlock = graph.findOrCreateVertex(OntClass.BLOCK, fkMembers);

                for (ASTElement fkElem : fkElems) {
                    String fkColName = fkElem.getAttribute("name");

                    Vertex vFK = graph.findVertex(OntClass.FIELD, tName + "." + fkColName);
                                      
                    vFK.addProperty(VertexProperty.KEY, propertyType);
                    vFK.addProperty(VertexProperty.COMMENTS, "XMI");
                    
                    vBlock.addEdge(OntProperty.CONTAINS, vFK);

                }
                return vBlock;
            }

        });

        // The RDF is written only after both passes, so it includes every key property and edge
        // added above.
        graph.toRDF(out);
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
