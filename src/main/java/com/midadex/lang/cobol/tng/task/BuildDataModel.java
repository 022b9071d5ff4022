/*
 * Turns COBOL record definitions from a parsed syntax tree into a graph of nested compound types
 * and a flat data layout. Each level-01 entry starts a recursive walk. The walk creates a vertex
 * for each named item, links parents to children with CONTAINS edges and consecutive siblings with
 * NEXT_IN_SEQUENCE edges, and records a data element with the item's byte and data lengths. One
 * filler counter is shared by every walk in the document. After the walk the layout is sealed and
 * logged as JSON, and the graph is written both as RDF and as GraphML.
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
import com.midadex.framework.data.DataElement;
import com.midadex.framework.data.DataLayout;
import com.midadex.framework.data.FieldLength;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

public class BuildDataModel
        implements CoreConstants, IFrameworkGraphene {
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
            throws Exception {
        CobolSupport support = new CobolSupport(source, target);
        Graph graph = support.getGraphLocalSSA();
        ASTDocument ast = new ASTDocument(source.getStream());

        ASTList initialList = ast.getElementList();

        // One counter serves the whole document, so fillers are numbered in order of appearance
        // across all records: the third filler met becomes filler-3 even if it sits in a different
        // level-01 group from the first two.
        final ContentContainer<Integer> count = new ContentContainer<>(0);// counter for filler names

        // Collects one data element for each named item visited; it must receive all of them
        // before seal is called below.
        DataLayout ds = new DataLayout(graph);

        initialList.retain("level").process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                int level = elem.getIntegerAttribute("text");
                // Only level-01 entries start a walk here; deeper levels are reached through the
                // recursion from their ancestor, so starting them here as well would visit them
                // twice.
                if (level == 1) {
                    walkTree(elem, null);
                }
            }

            // Returns the vertex made for elem, or null when the entry has no name element, so the
            // caller can leave it out when chaining siblings.
            private Vertex walkTree(ASTElement elem, Vertex vParent) {
                int levelNumber = elem.getIntegerAttribute("text");
                // The name comes from the first child of the first definition child; when it is
                // missing, the entry goes to the error branch below.
                ASTElement elemName = elem.getChildren("definition").getFirstChild().getFirstElement();
                Vertex v;
                if (elemName != null) {
                    String baseName = elemName.getAttribute("text");
                    FieldLength dataLength = getByteLength(elemName.getParent());
                    String name;
                    // All fillers share one base name, so each one gets the counter suffix to keep
                    // its vertex distinct.
                    if (baseName.equals("filler")) {
                        count.increment();
                        name = baseName + "-" + count.getCount();
                    } else {
                        name = baseName;
                    }
                    if (vParent == null) {
                        v = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
                    } else {
                        // A child vertex is named by prefixing the parent's base name and a dot,
                        // so a field amount under rec becomes rec.amount, and equal field names
                        // under different parents do not collide.
                        v = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, vParent.getBaseName() + "." + name);
                        vParent.addEdge(OntProperty.CONTAINS, v);
                    }
                    DataElement de = new DataElement(v.getBaseName(), dataLength, levelNumber);
                    ds.addDataElement(de);
                    Vertex vPrevous = null;
                    // Sibling links follow the order of the level children. A null result resets
                    // vPrevous, so for children A, a nameless entry and C, A is not linked to C.
                    for (ASTElement level : elem.getChildren("level")) {
                        Vertex vCurrent = walkTree(level, v);
                        if (vPrevous != null && vCurrent != null) {
                            vPrevous.addEdge(OntProperty.NEXT_IN_SEQUENCE, vCurrent);
                        }
                        vPrevous = vCurrent;
                    }
                } else {
                    v = null;
                    CoreLogger.error("Structure Error : " + elem);
                }
                return v;
            }

            // Returns null for both lengths when there is no picture. Otherwise dataLength starts
            // as the length of the picture text, for example 8 for S9999V99, and precomputed
            // byte-length and data-length attributes take priority when present.
            public FieldLength getByteLength(ASTElement elemName) {
                Integer byteLength, dataLength;
                if (elemName.hasChild("picture")) {
                    ASTElement pictureElem = elemName.getFirstChild("picture");
                    String text = pictureElem.getAttribute("text");
                    dataLength = text.length();
                    if (pictureElem.hasAttribute("byte-length")) {
                        // the structurer has worked out both lengths already
                        byteLength = pictureElem.getIntegerAttribute("byte-length");
                        dataLength = pictureElem.getIntegerAttribute("data-length");
                    } else if (pictureElem.hasChild("computational", "computational-3")) {
                        // For computational fields, S and V are dropped, the remaining character
                        // count is halved and one is added. S9999V99 leaves 6 characters, so 6/2+1
                        // = 4 bytes; integer division makes 5 characters give 3.
                        byteLength = (text.replace("S", "").replace("V", "").length() / 2) + 1;
                    } else {
                        // Fields that are neither precomputed nor computational take one byte per
                        // picture character.
                        byteLength = dataLength;
                    }
                } else {
                    byteLength = dataLength = null;
                }
                return new FieldLength(byteLength, dataLength);
            }
        });

        // Sealed only after the walk above has added every data element.
        ds.seal();

        CoreLogger.println(GsonHelper.toJsonFormatted(ds));

        PrintWriter outRDF = target.getPrintWriter();
        // The GraphML copy goes to a graphml folder beside the main output, is named after the
        // source file, and shows short vertex names.
        PrintWriter outGraphml = target.getPrintWriter("../graphml/" + support.getFileName() + ".graphml");
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.SHORT_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
        graph.toRDF(outRDF);
        return new TaskStatus();
    }

}
