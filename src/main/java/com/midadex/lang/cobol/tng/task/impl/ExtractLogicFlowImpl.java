/*
 * Builds a control-flow graph of a COBOL program from its AST, then slices the graph for each
 * requested selection and writes one set of outputs per execution path. execute reads the mapping
 * config, the program AST and a separate SQL AST, and tidies the SQL tokens. It then hands both to
 * the support layer, writes an abbreviation CSV, and calls process. process fills the shared call
 * graph with label, SQL and branch vertices and writes a table of business assignments. For each
 * "type.name" selection, execute keeps active only the vertices that lead into the selected
 * vertex, and walkAndFragmentGraph copies each root-to-leaf path into the isolated graph.
 * evaluateLogic and catalogue turn each path's conditions into PossibleStateValue trees that are
 * rendered as HTML. Both graphs are shared by every selection, so activation state and the
 * isolated graph carry over from one selection to the next.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.google.gson.Gson;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.bre.BusinessVariableMap;
import com.midadex.framework.bre.VariableTrace;
import com.midadex.framework.bre.VariableTraceSingleton;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.data.PossibleValueMap;
import com.midadex.framework.data.grid.DataSynonyms;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.bre.BusinessRuleExtractionUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.analysis.PossibleStateValue;
import com.midadex.framework.vertex.analysis.TitleProcessor;
import com.midadex.framework.vertex.analysis.TreeObject;
import com.midadex.framework.vertex.util.SqlUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Standalone task that the framework runs per source file. It uses CoreConstants only through the
 * interface, and holds no fields, so every piece of state lives in method locals or in the support
 * object and the shared singletons.
 */
public class ExtractLogicFlowImpl implements IStandaloneTask,
        CoreConstants {

    /**
     * Order matters here: process must run before the selection loop, because findVertex and the
     * ancestor walk read the vertices and edges that process adds to the call graph. Errors inside
     * the path walk are logged and not thrown, so a TaskStatus is still returned after a failed
     * path.
     */
    @Override
    public TaskStatus execute(final ITaskSupport support) throws Exception {
        final DataMapper dataMapper = DataMapper.getInstance();

        // The resolver config comes from two JSON mapping sources and has fallthrough turned on
        // before it is used, both by generateLogicResults and by getBusinessText inside process.
        final TreeResolverConfig trc = dataMapper.loadDataMapping(support,
                "source-json-4", "source-json-5");
        trc.setSupportsFallthrough(true);
        final ASTDocument ast = new ASTDocument(support.getSource()
                .getStream());
        // Both writers stay open across the whole task. process writes the forward GraphML into
        // the first and the business-action table into the second, and execute closes them only
        // after all selections are done.
        final PrintWriter outGraphml1 = support
                .getSupplementalPrintWriter("target-graphml-1");
        final PrintWriter outHtml1 = support
                .getSupplementalPrintWriter("target-html-1");
        // Possible values loaded here, or created when the source is absent. process uses them to
        // expand a CALL whose target is held in a variable into every module name the variable may
        // hold.
        final PossibleValueMap pvm = support
                .getOrCreateSupplementalJsonSource("source-json-3",
                        PossibleValueMap.class);
        final AstVertexMap astVertexMap = new AstVertexMap();

        final ASTDocument astSql = new ASTDocument(
                support.getSupplementalFileInputStream("source-ast-1"));
        final ASTList sqlList = astSql.getElementList();
        // A blank token directly after each "exec" is detached first, so that "exec" and "sql" are
        // adjacent when the next call merges them into one "exec-sql" token. Each such token is
        // then paired with its "end-exec".
        sqlList.retain("exec").process(new ASTCustomProcessor() {

            @Override
            public void process(final ASTElement elem) {
                final ASTElement next = elem.getNext();
                if (next.testName("blank-character")) {
                    next.detachFromParent();
                }
            }
        });
        sqlList.combineToSingleToken("exec-sql", "exec", "sql");
        sqlList.balanceInstruction("exec-sql", "end-exec");

        // Both ASTs, the resolver config, the vertex map and the prepared SQL list go to the
        // support layer, together with target names for graphml, rdf and pseudo-code outputs in a
        // full and a reduced form.
        support.generateLogicResults(support, ast, trc, "target-graphml-4",
                "target-rdf-4", "target-pseudo-code", "target-graphml-5",
                "target-rdf-5", "target-pseudo-code-reduced", astVertexMap,
                sqlList);

        final Graph graph = support.getGraphLocalCall();
        final Graph graphIsolated = support.getGraphLocalLogic();

        // Both graphs belong to the support object and are reset here. process then fills graph,
        // and every path found by walkAndFragmentGraph resets and refills graphIsolated.
        graph.reset();
        graphIsolated.reset();

        final ASTList initialList = ast.getElementList();

        final String fileName = support.getFileName();

        // The trace map is a singleton, so entries put here are shared with any other code that
        // calls getInstance. The CSV below lists every entry the map holds at that point, not only
        // those from this file.
        final VariableTraceSingleton vts = VariableTraceSingleton.getInstance();
        // Each identifier is split into abbreviation parts. Hyphens become underscores, then the
        // name splits on underscores, and only parts of two or more characters without ":" are
        // kept. For example, "WS-CUST-ID" becomes "WS_CUST_ID", and the keys "WS", "CUST" and "ID"
        // each gain a trace of "WS_CUST_ID" from this file. A one-letter part such as "A" is
        // skipped.
        initialList.retain("identifier").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                final String nameVarible = elem.getAttribute("text")
                        .replace("-", "_");
                final String[] abrs = nameVarible.split("_");
                for (final String abbr : abrs) {
                    if (!abbr.contains(":") && (abbr.length() >= 2)) {
                        // The TreeSet is created on the first sighting of an abbreviation. Being a
                        // TreeSet, it keeps the traces ordered and drops duplicates as
                        // VariableTrace compares them, so the same identifier seen twice in one
                        // file is stored once.
                        if (!vts.containsKey(abbr)) {
                            vts.put(abbr, new TreeSet<VariableTrace>());
                        }
                        final VariableTrace var = new VariableTrace(nameVarible,
                                fileName);
                        vts.get(abbr).add(var);
                    }
                }
            }
        });

        // Now write the results
        final PrintWriter outCsv = support.getSupplementalPrintWriter("target-csv");
        // One CSV row per abbreviation: the key, then the variable names separated by spaces, then
        // the sources in the same order, so the nth name pairs with the nth source. Two names from
        // prog1 under CUST give a row of the form "CUST,WS_CUST_ID CUST_NAME ,prog1 prog1 ".
        for (final String abbr : vts.keySet()) {
            outCsv.print(abbr);
            outCsv.print(",");
            for (final VariableTrace var : vts.get(abbr)) {
                outCsv.print(var.getVarName());
                outCsv.print(" ");
            }
            outCsv.print(",");
            for (final VariableTrace var : vts.get(abbr)) {
                outCsv.print(var.getSource());
                outCsv.print(" ");
            }
            outCsv.println();
        }

        // The business abbreviations go to process, where translateToBusiness rewrites the element
        // list before the block, assignment and flow passes read it.
        final NameValueListPairData ba = dataMapper.getBusinessAbbreviations();

        process(support, initialList, outGraphml1, outHtml1, pvm, graph, ba,
                trc);

        // The selection parameter is a comma list of entries, each split at its first dot into a
        // type and a name. For example, " label.A.B " is trimmed and yields the type "label" and
        // the name "A.B".
        final String names = support.getParameterValue("selection");
        // Vertices that a selection deactivated, so that a later selection can activate its own
        // ancestors again.
        final Set<Vertex> pruned = new HashSet<>();

        // Each selection prunes the same graph. Vertices outside the current ancestor set are
        // turned off, and ancestors that an earlier selection turned off are turned back on
        // through the pruned set.
        for (final String selection : names.split(",")) {

            final String type;
            final String name;
            // An entry without a dot is logged and skipped. An entry ending in a dot gets an empty
            // name and is skipped by the isEmpty check below, leaving the graph as the previous
            // selection left it.
            if (selection.contains(".")) {
                type = StringUtils.substringBefore(selection.trim(), ".");
                name = StringUtils.substringAfter(selection.trim(), ".");
            } else {
                CoreLogger.showError("Invalid Selection", selection);
                continue;
            }

            final Set<Vertex> ancestors = new HashSet<>();

            if (!name.isEmpty()) {
                // A selection whose type and name match no vertex is skipped without pruning, so
                // the activation state from the previous selection stays in force.
                final Vertex vSelection = graph.findVertex(OntClass.getEnum(type), name);
                if (vSelection == null) {
                    continue;
                }
                // ancestors receives the selected vertex itself plus every vertex reachable from
                // it over inverse edges, which is the set of vertices that lead into it.
                walkAndCaptureAncestors(vSelection, ancestors);

                // Let's now prune the original graph to reflect only the relavent entries
                final Set<Vertex> vRoot = new HashSet<>();
                Iterator<Vertex> iter = graph.getIterator();
                while (iter.hasNext()) {
                    final Vertex v = iter.next();
                    // Deactivates every vertex that does not lead into the selection. The graph is
                    // shared, so an ancestor that an earlier selection deactivated is activated
                    // again.
                    if (!ancestors.contains(v)) {
                        // Only vertices that this loop actually turns off are recorded. Vertices
                        // that were already inactive, such as those deactivated in process for
                        // having no incoming edge, are therefore never reactivated by a later
                        // selection.
                        if (v.isActive()) {
                            pruned.add(v);
                        }
                        v.deactivate();
                    } else {
                        if (pruned.remove(v)) {
                            v.activate();
                        }
                        // At this point, we also use this loop to capture the task root vertex
                        // This will allow us to start our recursion to follow logic branches below
                        if (!v.hasInverseEdge()) {
                            vRoot.add(v);
                        }
                    }
                }

                // The pruned graph is written through a base-name view filter. It goes to
                // target-graphml-2 and is closed right after writing.
                if (!graph.isEmpty()) {
                    final PrintWriter outGraphml2 = support
                            .getSupplementalPrintWriter("target-graphml-2");

                    // Write out our first major component of our next parse step
                    final GraphFilter filter = new GraphFilterDefault();
                    filter.setViewMode(ViewMode.BASE_NAME);
                    GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml2, filter);
                    support.flushAndClose(outGraphml2);
                }

                // Follow every branch from each root vertex and write one set of results per path
                final ContentContainer<Integer> cc = new ContentContainer<>(0);
                final ContentContainer<Integer> ccEmerengcy = new ContentContainer<>(0);
                for (final Vertex v : vRoot) {
                    final Stack<Vertex> stack = new Stack<>();
                    // Each root gets a fresh stack and a fresh visited set. A vertex reachable
                    // from two roots is therefore walked again from each of them.
                    walkAndFragmentGraph(v, stack, graphIsolated, cc, ccEmerengcy, support, new HashSet<Vertex>());
                }
            }
        }

        support.flushAndClose(outCsv);

        support.flushAndClose(outGraphml1);
        support.flushAndClose(outHtml1);

        return new TaskStatus();
    }

    /**
     * Depth-first walk over forward edges. The stack holds the current path, and a vertex already
     * on it is skipped, which cuts cycles. At a vertex without forward edges, the whole stack is
     * written as one path. For example, root R with forward edges to leaves A and B gives path-1
     * for R,A and path-2 for R,B.
     */
    private void walkAndFragmentGraph(final Vertex v, final Stack<Vertex> stack, final Graph graphIsolated, final ContentContainer<Integer> cc,
            final ContentContainer<Integer> ccEmerengcy, final ITaskSupport support, final HashSet<Vertex> visited) {

        if (!stack.contains(v)) {
            ccEmerengcy.increment();
            // The emergency limit counts every vertex entry across all roots of the selection. A
            // graph with many shared branches can therefore stop before 100 paths. It returns
            // before the push, so the caller's stack is left unchanged.
            if (ccEmerengcy.getCount() > 1000) {
                CoreLogger.showError("Emergency Loop Break", "Count : " + ccEmerengcy.getCount());
                return;
            }
            visited.add(v);
            stack.push(v);

            // Limit the number of generated paths
            if (cc.getCount() > 100) {
                return;
            }

            if (!v.hasForwardEdge()) {

                // Collects the conditions of every logic vertex on this path. Each OR or AND group
                // becomes a child state under this ROOT state.
                final PossibleStateValue psvSummary = new PossibleStateValue(PossibleStateValue.PsvEnum.ROOT);

                // Copy the vertices of the current path into the isolated graph
                graphIsolated.reset();

                // The count is raised before the file name is built, so the first path of a
                // selection is named path-1.
                cc.increment();
                // For each vertex on the path, its copy is found or created in the isolated graph
                // by type and base name. Only edges whose target is also on the path are copied,
                // so the isolated graph holds exactly this path's vertices and the edges between
                // them. Two path vertices that share a type and base name merge into one copy.
                for (final Vertex v1 : stack) {
                    final Vertex imp1 = graphIsolated.findOrCreateVertex(v1.getType(), v1.getBaseName());
                    imp1.setDescription(v1.getDescription());
                    for (final Edge e : v1.getEdges()) {
                        final Vertex target = e.getTargetVertex();
                        if (stack.contains(target)) {
                            final Vertex imp2 = graphIsolated.findOrCreateVertex(target.getType(), target.getBaseName());
                            imp2.setDescription(target.getDescription());
                            imp1.setDescription(v.getDescription());
                            imp1.addEdge(e.getEdgeType(), imp2);
                            final Set<Vertex> setFalse = getSetFalse(visited, imp2);
                            for (final Vertex vFalse : setFalse) {
                                int i = 1;
                            }
                        }
                    }
                }
                // An exception while writing one path is logged by its class name only. The walk
                // then continues with later paths and selections.
                try {
                    // The name is the file name, a slash and the path number, such as
                    // "PROG/path-3". The same name is used for all four named writers of this
                    // path.
                    final String pathFileName = getPathFileName(cc, support);
                    CoreLogger.showStatus("Processing Path", pathFileName);
                    final PrintWriter outHtml2 = support.getNamedSupplementalPrintWriter("target-html-2", pathFileName);
                    final PrintWriter outHtml3 = support.getNamedSupplementalPrintWriter("target-html-3", pathFileName);
                    final PrintWriter outGraphml2 = support.getNamedSupplementalPrintWriter("target-graphml-3", pathFileName);
                    final PrintWriter outJson = support.getNamedSupplementalPrintWriter("target-json-1", pathFileName);

                    // Each logic vertex on the path adds its stored condition model, the one
                    // process attached to the if or when vertex, to psvSummary. prop comes from
                    // the first matching sequence edge and is NEXT_IN_SEQUENCE when none is found.
                    for (final Vertex v1 : graphIsolated.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
                        final Edge e = v1.getFirstEdge2(OntProperty.NEXT_IN_SEQUENCE, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
                        final OntProperty prop;
                        if (e != null) {
                            prop = e.getEdgeType();
                        } else {
                            prop = OntProperty.NEXT_IN_SEQUENCE;
                        }
                        final ASTElement logic = v1.getXMLDescription("logic-model");
                        if (logic != null) {
                            evaluateLogic(prop, psvSummary, logic);
                        }
                    }

                    // ---- UI for HTML Pages

                    final TreeObject<String, PossibleStateValue.PsvEnum> root = psvSummary.getTree(StringUtils.EMPTY, PossibleStateValue.PsvEnum.ROOT);

                    // getFlatFree copies every entry of psvSummary and of its descendants into
                    // psvFlat at a single level. AND and OR grouping is lost there, while
                    // psvSummary keeps it.
                    final PossibleStateValue psvFlat = new PossibleStateValue(PossibleStateValue.PsvEnum.ROOT);
                    final TreeObject<String, PossibleStateValue.PsvEnum> rootFlat = psvFlat.getTree(StringUtils.EMPTY, PossibleStateValue.PsvEnum.ROOT);
                    getFlatFree(psvSummary, psvFlat);

                    // Two HTML pages are written per path, one from the nested tree and one from
                    // the flat tree. Both are titled with the file name and the current path
                    // number.
                    buildHtmlPathVariableMap(cc, support, psvSummary, outHtml2, root);
                    buildHtmlPathVariableMap(cc, support, psvSummary, outHtml3, rootFlat);

                    // The isolated path graph is written as GraphML in base-name view. Then the
                    // four writers of this path are closed; the JSON writer is closed without
                    // content written here.
                    final GraphFilter filter = new GraphFilterDefault();
                    filter.setViewMode(ViewMode.BASE_NAME);
                    CoreLogger.showStatus("Isolated Graph", pathFileName);
                    GraphmlUtils.buildGraphmlForwardFromGraph(graphIsolated, outGraphml2, filter);
                    CoreLogger.showStatus("Graph Built", pathFileName);
                    support.flushAndClose(outHtml2);
                    support.flushAndClose(outHtml3);
                    support.flushAndClose(outJson);
                    support.flushAndClose(outGraphml2);
                } catch (final Exception e) {
                    CoreLogger.showError("Exception", e.getClass().getName());
                }

            } else {
                for (final Edge e : v.getEdges()) {
                    if (e.getEdgeType().isForwardEdge()) {
                        walkAndFragmentGraph(e.getTargetVertex(), stack, graphIsolated, cc, ccEmerengcy, support, visited);
                    }
                }
            }
            stack.pop();
        }
    }

    /**
     * Writes one HTML page titled with the file name and cc's current count, then lets the tree
     * render itself into it. The TitleProcessor turns each set of PsvEnum kinds into a column
     * title, joining the names with " / ", so {VARIABLE_NAME, OPERAND} gives "Variable Name /
     * Operand" in the set's iteration order. Closing the writer is left to the caller.
     */
    public void buildHtmlPathVariableMap(final ContentContainer<Integer> cc, final ITaskSupport support, final PossibleStateValue psvSummary,
            final PrintWriter outHtml2, final TreeObject<String, PossibleStateValue.PsvEnum> root) {
        final HtmlRoot html = HtmlHelper.getRoot("Logic Declariation - " + support.getFileName() + " - " + "Logic Path " + cc.getCount(), outHtml2);
        root.appendHtml(psvSummary, html, new TitleProcessor<PossibleStateValue.PsvEnum>() {
            @Override
            public String[] getTitles(final List<Set<PossibleStateValue.PsvEnum>> typeList) {
                final List<String> list = new ArrayList<>();
                for (final Set<PossibleStateValue.PsvEnum> typeSet : typeList) {

                    final StringBuffer sb = new StringBuffer();
                    // An empty kind set gives the title "UNKNOWN". A kind not listed in the switch
                    // adds nothing, so a set holding only such kinds yields an empty title.
                    if (typeSet.size() == 0) {
                        appendTitle(sb, "UNKNOWN");
                    } else {
                        for (final PossibleStateValue.PsvEnum type : typeSet) {
                            switch (type) {
                                case ROOT:
                                    appendTitle(sb, "Root");
                                    break;
                                case VARIABLE_NAME:
                                    appendTitle(sb, "Variable Name");
                                    break;
                                case OPERATION:
                                    appendTitle(sb, "Operation");
                                    break;
                                case OPERAND:
                                    appendTitle(sb, "Operand");
                                    break;
                                case AND:
                                    appendTitle(sb, "And");
                                    break;
                                case OR:
                                    appendTitle(sb, "Or");
                                    break;
                            }
                        }
                    }
                    list.add(sb.toString());
                }
                return list.toArray(new String[list.size()]);
            }

            // The separator goes only between names, so a single kind gives just its name, with no
            // leading " / ".
            private void appendTitle(final StringBuffer sb, final String name) {
                if (sb.length() != 0) {
                    sb.append(" / ");
                }
                sb.append(name);
            }
        });
        html.print();
    }

    /**
     * Recursively copies every lhs, operator and rhs triple of a state and all of its descendants
     * into one flat state. For example, a root holding an OR child with X eq-compare 1 and X
     * eq-compare 2 yields both entries directly on psvFlat.
     */
    private void getFlatFree(final PossibleStateValue psvSummary, final PossibleStateValue psvFlat) {
        for (final String lhs : psvSummary.getVarNames()) {
            for (final String operator : psvSummary.getOperators(lhs)) {
                for (final String rhs : psvSummary.getOperands(lhs, operator)) {
                    psvFlat.addEntry(lhs, operator, rhs);
                }
            }
        }
        for (final PossibleStateValue child : psvSummary.getChildren()) {
            getFlatFree(child, psvFlat);
        }
    }

    /**
     * Returns the vertex when it is an unvisited logic vertex that has a false branch.
     */
    public Set<Vertex> getSetFalse(final Set<Vertex> visited, final Vertex v) {
        final Set<Vertex> setFalse = new HashSet<>();
        // The result is empty when v was already visited, is not a logic vertex, or has no
        // false-branch edge. Because the result is a set, several false edges still add v only
        // once, so it holds at most one vertex.
        if (!visited.contains(v)) {
            if (v.getType() == OntClass.COMPUTATIONALLOGIC) {
                visited.contains(v);
                final Edge[] edges = v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
                for (final Edge edge : edges) {
                    if (edge.getEdgeType().equals(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)) {
                        setFalse.add(v);
                    }
                }
            }
        }
        return setFalse;
    }

    /**
     * Builds the per-path name from the file name and the counter, for example "PROG/path-7" when
     * cc holds 7.
     */
    public String getPathFileName(final ContentContainer<Integer> cc, final ITaskSupport support) {
        return support.getFileName() + "/" + "path-" + cc.getCount();
    }

    /**
     * Fills psv from one condition element. When an OR occurs anywhere in the condition,
     * walkAndPopulate repeatedly collapses top-level AND and OR nodes into trace elements until
     * none remain, and catalogue then gathers both the traces and the remaining comparisons.
     * Without an OR, AND nodes stay, and their comparisons land directly in psv at one level. The
     * element is rewritten in place, so the condition stored on the vertex keeps its trace
     * elements afterwards.
     */
    public void evaluateLogic(final OntProperty prop, final PossibleStateValue psv, final ASTElement logic) {

        if (prop == OntProperty.NEXT_IN_SEQUENCE_IF_TRUE) {

        }
        final Map<ASTElement, PossibleStateValue> mapTrace = new HashMap<>();
        if (logic.hasDescendantOrSelf("or")) {
            ASTList descendantOrSelf = logic.getDescendantsOrSelf("and", "or");
            while (!descendantOrSelf.isEmpty()) {
                // Guards against a pass that collapses nothing. If three and/or nodes remain
                // before a pass and three remain after it, the loop logs the location and stops
                // instead of repeating forever.
                final int size = descendantOrSelf.size();
                walkAndPopulate(logic, mapTrace);
                descendantOrSelf = logic.getDescendantsOrSelf("and", "or");
                if (size == descendantOrSelf.size()) {
                    CoreLogger.showError("Emergency Break", logic.getElementLocator());
                    break;
                }
            }
            catalogue(psv, logic, mapTrace);
        } else {
            catalogue(psv, logic, mapTrace);
        }
    }

    /**
     * Visits the children first, then the node itself. At an or or and node, only matching
     * elements that have no ancestor of the same name are collapsed. Each one gets a new OR or AND
     * state, filled by cataloguing only its first and last child, is renamed to trace, loses its
     * children, and is mapped to that state. For example, "A = 1 or B = 2" becomes one trace
     * mapped to an OR state holding both comparisons.
     */
    private void walkAndPopulate(final ASTElement logic, final Map<ASTElement, PossibleStateValue> mapTrace) {

        for (final ASTElement child : logic.getChildren()) {
            walkAndPopulate(child, mapTrace);
        }
        switch (logic.getName()) {
            case "or": {
                logic.getDescendantsOrSelf("or").process(new ASTCustomProcessor() {

                    @Override
                    public void process(final ASTElement elem) {
                        if (!elem.hasAncestor("or")) {
                            final PossibleStateValue psvLocal = new PossibleStateValue(PossibleStateValue.PsvEnum.OR);
                            catalogue(psvLocal, elem.getFirstChild(), mapTrace);
                            catalogue(psvLocal, elem.getLastChild(), mapTrace);
                            // Now, replace the OR with a trace element that maps to the collected state
                            // What is lost is if "X = Y" and Z is "X = A", we don't know that A compare Y has already been done
                            elem.renameElement("trace");
                            elem.removeChildElements();
                            mapTrace.put(elem, psvLocal);
                        }
                    }
                });
                break;
            }
            case "and": {
                logic.getDescendantsOrSelf("and").process(new ASTCustomProcessor() {

                    @Override
                    public void process(final ASTElement elem) {
                        if (!elem.hasAncestor("and")) {
                            final PossibleStateValue psvLocal = new PossibleStateValue(PossibleStateValue.PsvEnum.AND);
                            catalogue(psvLocal, elem.getFirstChild(), mapTrace);
                            catalogue(psvLocal, elem.getLastChild(), mapTrace);
                            // Now, replace the AND with a trace element that maps to the collected state
                            // What is lost is if "X = Y" and Z is "X = A", we don't know that A compare Y has already been done
                            elem.renameElement("trace");
                            elem.removeChildElements();
                            mapTrace.put(elem, psvLocal);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Three passes run in order. Trace elements first attach their mapped states as children, then
     * bare identifiers become eq-compare true entries, and then every comparison becomes an entry
     * named after its element. A trace that this call's map does not know, for example one
     * collapsed in an earlier evaluation, is logged and skipped.
     */
    private void catalogue(final PossibleStateValue psv, final ASTElement logic, final Map<ASTElement, PossibleStateValue> mapTrace) {
        logic.getDescendantsOrSelf("trace").process(new ASTCustomProcessor() {

            @Override
            public void process(final ASTElement elem) {
                final PossibleStateValue psvLocal = mapTrace.get(elem);
                if (psvLocal != null) {
                    psv.appendChild(psvLocal);
                } else {
                    CoreLogger.showError("Missing Trave Element", elem.getElementLocator());
                }
            }
        });

        logic.getDescendantsOrSelf("identifier").process(new ASTCustomProcessor() {

            @Override
            public void process(final ASTElement elem) {
                // An identifier that is the only child of its parent, or a direct child of an and
                // or an or, is a condition tested on its own. "IF WS-EOF" gives WS-EOF eq-compare
                // true. An identifier on the left of a comparison has a sibling and another
                // parent, so it is not added here.
                if (elem.getParent().getChildren().size() == 1) {
                    // This must assume that the implied value is TRUE
                    psv.addEntry(elem.getAttribute("text"), "eq-compare", "true");
                } else if (elem.hasParent("and", "or")) {
                    // If the parent is (AND|OR), then we know the implied value is TRUE
                    psv.addEntry(elem.getAttribute("text"), "eq-compare", "true");
                }
            }
        });

        logic.getDescendantsOrSelf("eq-compare", "ne", "lt", "le", "gt", "ge").process(new ASTCustomProcessor() {

            @Override
            public void process(final ASTElement elem) {
                // The left side is the first child's text and the operator is the element name,
                // such as "gt". The right side has its single quotes removed. For a group, each
                // child of its item elements gives its own entry, so X compared with a group of
                // 'A' and 'B' yields X eq-compare A and X eq-compare B.
                final String lhs = elem.getFirstChildText();
                final String op = elem.getName();
                final ASTElement rhsElem = elem.getLastChild();
                if (rhsElem.testName("group")) {
                    rhsElem.getChildren("item").getChildren().process(new ASTCustomProcessor() {

                        @Override
                        public void process(final ASTElement elem) {
                            final String rhs = StringUtilities.removeSingleQuotes(elem.getDecodedAttribute("text"));
                            psv.addEntry(lhs, op, rhs);
                        }
                    });
                } else {
                    final String rhs = StringUtilities.removeSingleQuotes(StringUtilities.internalDecode(elem.getLastChildText()));
                    psv.addEntry(lhs, op, rhs);
                }
            }
        });
    }

    /**
     * Collects v and everything reachable from it over edges whose type reports isInversedEdge.
     * The membership test comes before the add and the recursion, so a cycle ends at the first
     * vertex already collected.
     */
    private void walkAndCaptureAncestors(final Vertex v, final Set<Vertex> ancestors) {
        if (!ancestors.contains(v)) {
            ancestors.add(v);
            for (final Edge e : v.getEdges()) {
                if (e.getEdgeType().isInversedEdge()) {
                    walkAndCaptureAncestors(e.getTargetVertex(), ancestors);
                }
            }

        }
    }

    /**
     * Builds the call graph and the business-action table from the AST. Later passes depend on
     * earlier ones: blocks and identification attributes are set before the branch pass reads
     * them, the labels set is filled before the branch pass checks targets against it, and
     * mapCount numbers containers for the branch pass. The graph is then pruned of unreachable
     * flow vertices and written as RDF to the main target and as GraphML to outGraphml.
     */
    public void process(final ITaskSupport support, final ASTList initialList, final PrintWriter outGraphml, final PrintWriter outHtml,
            final PossibleValueMap pvm, final Graph graph, final NameValueListPairData ba, final TreeResolverConfig trc) throws IOException, ClassNotFoundException {
        final PrintWriter outDebug = support.getSupplementalPrintWriter("target-debug");

        final SortedSet<String> labels = new TreeSet<>();
        // Cursors are collected before translateToBusiness runs on the same list. The sql-fetch
        // case later looks up each fetch's cursor by name in this map.
        final Map<String, ASTElement> mapCursor = SqlUtils.getCursors(initialList);

        BusinessRuleExtractionUtils.translateToBusiness(initialList, ba);

        final HtmlRoot htmlRoot = HtmlHelper.getRoot("Extracted Business Actions - " + support.getFileName(),
                outHtml);
        final HtmlTable htmlTable = htmlRoot.addTable("ID", "Business Action");

        // Each when adopts the siblings that follow it up to the next when or otherwise, so the
        // statements under a WHEN become its children before the container passes run.
        initialList
                .retain("when")
                .adoptFollowingSiblingsToStopper(
                        "when", "otherwise");

        // Each child of a then, else, when or otherwise that is not an if or an
        // executable-identifier goes into a block. The block is the preceding sibling when that is
        // already a block; otherwise a new block is created and the container gets the next "B" id
        // from cc1, such as B1 or B2.
        final ContentContainer<Integer> cc1 = new ContentContainer<>(0);
        initialList.retain("then", "else", "when", "otherwise").process(
                new ASTCustomProcessor() {

                    @Override
                    public void process(final ASTElement elem) {
                        for (final ASTElement item : elem.getChildren()) {
                            if (!item.testName("if", "executable-identifier")) {
                                final ASTElement block;
                                final ASTElement prev = item.getPrevious();
                                if ((prev != null) && prev.testName("block")) {
                                    block = prev;
                                } else {
                                    block = elem.createElement("block");
                                    final String id = "B" + cc1.increment();
                                    elem.setAttribute("identification", id);
                                }
                                block.adoptFollowingSibling();
                            }
                        }
                    }
                });

        // For each container, each direct eq-assign child with non-empty lhs and rhs adds a "Set X
        // To Y" line. A container with at least one line replaces its identification with the next
        // "C" id, such as C1, and gets a table row holding the id and the lines in a pre block.
        // Containers without assignments keep their B id.
        final ContentContainer<Integer> cc2 = new ContentContainer<>(0);
        initialList.retain("then", "else", "when", "otherwise").process(
                new ASTCustomProcessor() {

                    @Override
                    public void process(final ASTElement elem) {
                        final StringBuffer sb = new StringBuffer();
                        for (final ASTElement item : elem.getChildren("eq-assign")) {
                            final ASTElement rhs = item.getFirstChild("rhs");
                            final ASTElement lhs = item.getFirstChild("lhs");
                            if ((lhs != null) && (rhs != null)) {
                                if (rhs.hasChild() && lhs.hasChild()) {
                                    sb.append("Set ");
                                    sb.append(getBusinessText(lhs));
                                    sb.append(" To ");
                                    sb.append(getBusinessText(rhs));
                                    sb.append("\n");
                                }
                            }
                        }
                        if (sb.length() != 0) {
                            final String id = "C" + cc2.increment();
                            elem.setAttribute("identification", id);
                            final HtmlRow htmlRow = htmlTable.addRow();
                            htmlRow.addCell().addContent(id);
                            htmlRow.addCell().addParagraph().addPre().addContent(sb.toString());
                        }
                    }

                    // Resolves the first child through the config, then decodes it, lowercases it,
                    // turns underscores into spaces and title-cases the result. A title-cased
                    // result such as "Ws Cust Id" becomes "Cust Id", because every "Ws " is
                    // removed, matching case.
                    public String getBusinessText(final ASTElement lhs) {
                        return StringUtilities.toTitleCase(
                                StringUtilities.internalDecode(
                                        lhs.getFirstChild().resolveBinaryTree(trc).toLowerCase().replace("_", " ")))
                                .replace("Ws ", "");
                    }
                });

        htmlRoot.print();

        // When the program has no label or section, its first element takes their place, so the
        // entry vertex still gets a first target.
        final ASTList labelList = initialList.getChildren("label", "section");
        if (labelList.isEmpty()) {
            labelList.add(initialList.get(0));
        }
        if (!labelList.isEmpty()) {

            // The PROCESS vertex "entry" calls the first label, and a first label with empty text
            // is named "main". Since the reachability pass only checks flow vertex types, this
            // entry vertex is never deactivated and roots the reachable graph.
            final Vertex vEntry = graph.findOrCreateVertex(OntClass.PROCESS, "entry");
            String name = labelList.getFirstElement().getAttribute("text");
            if (name.isEmpty()) {
                name = "main";
            }
            final Vertex vFirst = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
            vEntry.addEdge(OntProperty.CALLS, vFirst);

            // Models fall-through between consecutive labels. Each label's name goes into labels,
            // and for each final operation of the previous label an edge NEXT_IN_SEQUENCE is added
            // from that label to this one. No edge is added when the operation is a
            // perform-thru-return or is named exit, goback or return, ignoring case. For example,
            // PARA-A ending in a MOVE gives PARA-A next PARA-B, while PARA-A ending in GOBACK
            // gives no edge.
            labelList.process(new ASTCustomProcessor() {

                @Override
                public void process(final ASTElement elem) {

                    labels.add(elem.getAttribute("text"));
                    final ASTList prevLabel = elem.asList().getFirstPrevious("label", "section");
                    final ASTList lastAction = prevLabel.getLastChild();
                    final ASTList lastOperation = new ASTList();
                    lastOperation.addAll(lastAction.excludeTag("statement"));
                    lastOperation.addAll(lastAction.retain("statement").getFirstChild().excludeTag("if"));
                    // If we don't get any Last Operation, search Previous Operation
                    // This is only needed if we have an IF that runs to both branches completion
                    // to the bottom of the label

                    lastAction.retain("statement").getFirstChild("if").process(new ASTCustomProcessor() {

                        @Override
                        public void process(final ASTElement elem) {
                            // Only innermost then and else blocks are used, those with no nested
                            // then or else. The last child of an outer branch is the nested if,
                            // not the operation that actually ends the label.
                            for (final ASTElement block : elem.getDescendantsOrSelf("then", "else")) {
                                if (block.getDescendants("then", "else").isEmpty()) {
                                    lastOperation.addAll(block.asList().getLastChild());
                                }
                            }
                        }
                    });

                    outDebug.println("+++++++++++++++++++++++++++++++++");
                    outDebug.println("Label : " + elem.getAttribute("text"));
                    for (final ASTElement item : lastOperation) {
                        final String tag = item.getName();
                        final String name = item.getAttribute("text");
                        outDebug.println("Last Operation : " + tag + "  name=" + name + "  id=" + item.getAttribute("id"));
                        final ASTElement prev = prevLabel.getFirstElement();
                        if (!(item.testName("perform-thru-return") || (name.equalsIgnoreCase("exit")) || name.equalsIgnoreCase("goback") || name.equalsIgnoreCase("return"))) {
                            if (!isPerformThruBlock(prev, elem)) {
                                final Vertex vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, prev.getAttribute("text"));
                                final Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
                                vSource.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
                            }
                        }
                    }
                }

                /**
                 * Checks whether both labels belong to the same perform-thru block.
                 */
                private boolean isPerformThruBlock(final ASTElement prev, final ASTElement elem) {
                    final String prevName = prev.getAttribute("text").toLowerCase();
                    final String elemName = elem.getAttribute("text").toLowerCase();

                    if (!prevName.contains("-thru-")) {
                        return false;
                    } else if (StringUtils.substringBefore(prevName, "-thru-").equals(StringUtils.substringBefore(elemName, "-thru-"))) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Gives each container element a stable number in first-seen order. The first if
            // reached becomes vertex "if.0", and a then numbered 3 with id C2 becomes "3.then_C2",
            // so repeated visits of one container reuse its vertex.
            final Map<ASTElement, Integer> mapCount = new HashMap<>();
            // Links each label to the tables its SQL touches. Insert adds CREATE, select and fetch
            // add READ, update adds UPDATE and delete adds DELETE, all to COMPOUNDTYPE vertices.
            // Names containing ":" are skipped, since embedded SQL writes host variables with a
            // colon. SQL outside any label adds no edge.
            initialList.retain("exec-sql").process(new ASTCustomProcessor() {
                @Override
                public void process(final ASTElement elem) {
                    elem.getDescendants("sql-insert", "sql-select", "sql-update", "sql-delete", "sql-fetch").process(new ASTCustomProcessor() {
                        @Override
                        public void process(final ASTElement elem) {
                            final ASTElement label = elem.getFirstAncestor("label");
                            if (label != null) {
                                final Vertex vLabel = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, label.getAttribute("text"));
                                final String name = elem.getName();
                                switch (name) {
                                    case "sql-insert": {
                                        for (final String db : elem.getNextElements("sql-into").getFirstChild("sql-identifier").getAttribute("text")) {
                                            if (!db.contains(":")) {
                                                final Vertex vTarget = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
                                                vLabel.addEdge(OntProperty.CREATE, vTarget);
                                            }
                                        }
                                        break;
                                    }
                                    case "sql-fetch": {
                                        // A fetch names a cursor, so its tables come from the
                                        // sql-from of the cursor declaration found earlier. A
                                        // cursor name missing from that map is logged as a warning
                                        // and gives no edge.
                                        final String cursorName = elem.getFirstChildText();
                                        if (mapCursor.containsKey(cursorName)) {
                                            final ASTElement cursor = mapCursor.get(cursorName);
                                            for (final String db : cursor.getDescendants("sql-from").getFirstChild("sql-identifier").getAttribute("text")) {
                                                if (!db.contains(":")) {
                                                    final Vertex vTarget = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
                                                    vLabel.addEdge(OntProperty.READ, vTarget);
                                                }
                                            }
                                        } else {
                                            CoreLogger.showWarning("Unable to find CURSOR", cursorName);
                                        }
                                        break;
                                    }
                                    case "sql-select": {
                                        for (final String db : elem.getNextElements("sql-from").getFirstChild("sql-identifier").getAttribute("text")) {
                                            if (!db.contains(":")) {
                                                final Vertex vTarget = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
                                                vLabel.addEdge(OntProperty.READ, vTarget);
                                            }

                                        }
                                        break;
                                    }
                                    case "sql-update": {
                                        for (final String db : elem.getChildren("sql-identifier").getAttribute("text")) {
                                            if (!db.contains(":")) {
                                                final Vertex vTarget = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
                                                vLabel.addEdge(OntProperty.UPDATE, vTarget);
                                            }
                                        }
                                        break;
                                    }
                                    case "sql-delete": {
                                        for (final String db : elem.getNextElements("sql-from").getFirstChild("sql-identifier").getAttribute("text")) {
                                            if (!db.contains(":")) {
                                                final Vertex vTarget = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
                                                vLabel.addEdge(OntProperty.DELETE, vTarget);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    });
                }
            });

            // Handles branch statements. The target is the element text, or the element name when
            // the text is blank. The attribute original-name chooses the edge: goto gives JUMP, do
            // gives CALLS, and call links the enclosing label to MODULE vertices and then takes no
            // part in the container chain.
            initialList.retain("executable-identifier").process(new ASTCustomProcessor() {

                @Override
                public void process(final ASTElement elem) {
                    final String target;
                    if (elem.getAttribute("text").trim().isEmpty()) {
                        target = elem.getName(); // Probabaly a Verb and a branch statement
                    } else {
                        target = elem.getAttribute("text");
                    }

                    Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET,
                            target);

                    OntProperty prop;
                    if (elem.getAttribute("original-name").equals("goto")) {
                        prop = OntProperty.JUMP;
                    } else if (elem.getAttribute("original-name")
                            .equals("do")) {
                        prop = OntProperty.CALLS;
                    } else if (elem.getAttribute("original-name").equals(
                            "call")) {
                        // A call through an identifier adds an edge for every value that variable
                        // may hold in the possible-value map, and logs a warning when it has none.
                        // A quoted target adds a single module named by the literal with its
                        // quotes removed.
                        final ASTElement elemTarget = elem
                                .getFirstDescendant("identifier",
                                        "single-quoted-string",
                                        "double-quoted-string");
                        if (elemTarget != null) {
                            final ASTElement label = elem
                                    .getFirstAncestor("label");
                            if (label != null) {
                                Vertex vLabel = graph.findOrCreateVertex(OntClass.TRANSFERTARGET,
                                        label.getAttribute("text"));
                                switch (elemTarget.getName()) {
                                    case "identifier": {
                                        final String name = elemTarget
                                                .getAttribute("text");
                                        CoreLogger.showStatus("Searching for Target Variable",
                                                name);
                                        if (pvm != null) {
                                            Set<String> values = pvm.getValue(name);
                                            if (values != null) {
                                                CoreLogger.showStatus("Tragets Found",
                                                        values.toString());
                                                for (String targetName : values) {
                                                    final Vertex vTT = graph.findOrCreateVertex(
                                                            OntClass.MODULE,
                                                            targetName);
                                                    vLabel.addEdge(OntProperty.CALLS, vTT);
                                                }
                                            } else {
                                                CoreLogger.showWarning(
                                                        "Possible Value Matrix is NULL", support.getFileName());
                                            }
                                        }
                                        break;
                                    }
                                    case "single-quoted-string":
                                    case "double-quoted-string": {
                                        final Vertex vTT = graph.findOrCreateVertex(
                                                OntClass.MODULE,
                                                StringUtilities.removeSingleQuotes(StringUtilities.internalDecode(elemTarget.getAttribute("text"))));
                                        vLabel.addEdge(OntProperty.CALLS, vTT);
                                        break;
                                    }
                                }
                            }
                        }
                        prop = null;
                    } else {
                        prop = null;
                    }

                    // Only jumps and performs whose target is a recorded label or section get
                    // edges. A GO TO naming anything else is left out of the graph.
                    if ((prop != null) && labels.contains(target)) {

                        // Chains containers from the target outward: each container links to the
                        // vertex below it, and its own kind picks the edge its parent will use.
                        // Taking the ancestors innermost first, PERFORM X in the THEN of an IF in
                        // label L gives then CALLS X, if IF_TRUE then, and L CONTAINS if. The
                        // label sets prop to null, so no further ancestor adds an edge.
                        final ASTList containerList = elem.getAncestors(
                                "evaluate", "if", "when", "when-other", "then", "else",
                                "label", "section");
                        for (final ASTElement item : containerList) {
                            OntProperty nextProp;
                            final Vertex vSource;
                            if (!mapCount.containsKey(item)) {
                                mapCount.put(item, mapCount.size());
                            }
                            if (item.testName("if", "when")) {
                                vSource = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, item.getName() + "." + mapCount.get(item));
                                final ASTElement firstChild = item.getFirstChild("condition");
                                if (firstChild != null) {
                                    final ASTElement logic = firstChild.getFirstChild();
                                    // The first child of the condition is stored on the logic
                                    // vertex. evaluateLogic reads it later for every path that
                                    // passes through this vertex.
                                    vSource.setXMLDescription("logic-model", logic);
                                }

                                nextProp = OntProperty.CONTAINS;
                            } else if (item.testName("then")) {
                                vSource = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, mapCount.get(item) + "." + item.getName() + "_" + item.getAttribute("identification"));
                                nextProp = OntProperty.NEXT_IN_SEQUENCE_IF_TRUE;
                            } else if (item.testName("else")) {
                                vSource = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, mapCount.get(item) + "." + item.getName() + "_" + item.getAttribute("identification"));
                                nextProp = OntProperty.NEXT_IN_SEQUENCE_IF_FALSE;
                            } else if (item.testName("evaluate")) {
                                vSource = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, mapCount.get(item) + "." + item.getName());
                                nextProp = OntProperty.CONTAINS;
                            } else if (item.testName("when-other")) {
                                vSource = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, mapCount.get(item) + "." + item.getName() + "_" + item.getAttribute("identification"));
                                nextProp = OntProperty.CONTAINS;
                            } else if (item.testName("label", "section")) {
                                vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, item.getAttribute("text"));
                                nextProp = null;
                            } else {
                                nextProp = null;
                                vSource = null;
                            }
                            if ((vSource != null) && (prop != null)) {
                                vSource.addEdge(prop, vTarget);
                                prop = nextProp;
                            }
                            vTarget = vSource;
                        }
                    }

                }
            });

            boolean changed;
            // Deactivation can leave new vertices without incoming edges, so passes repeat until
            // one changes nothing. Vertices stay in the iteration after deactivation, so only
            // active ones are checked.
            do {
                changed = false;
                final Iterator<Vertex> iter = graph.getIterator();
                while (iter.hasNext()) {
                    final Vertex v = iter.next();
                    // Deactivate flow vertices that no edge leads into
                    if (v.isActive() && v.hasTypeOf(OntClass.TRANSFERTARGET, OntClass.COMPUTATIONALDIRECTIVE, OntClass.COMPUTATIONALLOGIC) && !v.hasEdge(OntProperty.CALLED_BY, OntProperty.JUMP_FROM, OntProperty.CONTAINED_BY, OntProperty.PREV_IN_SEQUENCE_IF_TRUE, OntProperty.PREV_IN_SEQUENCE_IF_FALSE, OntProperty.PREVIOUS_IN_SEQUENCE)) {
                        // PROCESS, MODULE and COMPOUNDTYPE vertices fall outside the type check,
                        // so the entry vertex, the modules and the tables are never deactivated
                        // here.
                        v.deactivate();
                        changed = true;
                    }
                }
            } while (changed);
        }

        // The full graph is written as RDF to the main target, and as GraphML through a filter
        // that uses the resolver config. The main target and the debug writer are closed here,
        // while outGraphml is left for execute to close.
        final PrintWriter out = support.getPrintWriter();
        graph.toRDF(out);
        support.flushAndClose(out);

        final GraphFilter filter = new GraphFilterDefault();
        filter.setTreeResolverConfig(trc);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

        support.getTarget().close();
        support.flushAndClose(outDebug);
    }

    /**
     * For each synonym set read from source-global-json-2, a VARIABLE vertex is made per base
     * name, named "NAME [term]" when the map has a business term. Every pair of these vertices is
     * then linked by ASPECT in both directions. For {A, B} with a term "Customer" for A, this
     * gives "A [Customer]" and "B" joined both ways, and each direction is added once from each
     * end of the pair.
     */
    @SuppressWarnings("unused")
    private void processSynonyms(final CobolSupport support, final Graph graph, final Gson gson, final BusinessVariableMap bvm) throws Exception {

        final DataSynonyms ds = support
                .getOrCreateSupplementalJsonSource("source-global-json-2",
                        DataSynonyms.class);

        for (final Set<String> synonyms : ds.getDataSynonyms()) {

            final Set<Vertex> setVertex = new HashSet<>();
            for (final String baseName : synonyms) {
                final String term = bvm.getBusinessTerm(baseName);
                if (term != null) {
                    final String getNewTermName = baseName + " [" + term + "]";
                    setVertex.add(graph.findOrCreateVertex(
                            OntClass.VARIABLE,
                            getNewTermName));
                } else {
                    setVertex.add(graph.findOrCreateVertex(
                            OntClass.VARIABLE,
                            baseName));
                }
            }

            for (final Vertex v1 : setVertex) {
                for (final Vertex v2 : setVertex) {
                    if (!v1.equals(v2)) {
                        v1.addEdge(OntProperty.ASPECT, v2);
                        v2.addEdge(OntProperty.ASPECT, v1);
                    }
                }
            }

        }
    }

    /**
     * Returns false, so the framework is told this task does not run only once.
     */
    @Override
    public boolean isRunOnce() {
        return false;
    }

    /**
     * Returns true, so the framework is told to execute this task every time.
     */
    @Override
    public boolean isAlwaysExecute() {
        return true;
    }

}
