/*
 * Normalizes a T-SQL syntax tree, records table dependencies and saves findings to the training
 * set. execute parses the source, rewrites the tree with normalize, builds a graph of which tables
 * each select ... into reads with documentDependencies, and then reports from and into items with
 * a single child. It ends by saving the training set and passing the rewritten tree on.
 * documentDependencies writes the graph as GraphML and RDF, plus an HTML table that lists for each
 * target table its sorted transitive source tables found by captureAllDependencies.
 */
package com.midadex.lang.tsql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ReportingMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.validation.GenericValidator;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.validation.ValidationHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class NormalizeImpl implements IStandaloneTask, CoreConstants
  {
    /**
     * Every training-set report from this class uses this mode.
     */
    private final ReportingMode reportingMode = ReportingMode.DETAIL;

    /**
     * Shared by every resolveBinaryTree call that turns a table element into the name that keys
     * its graph vertex.
     */
    private final static TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

    @Override
    public TaskStatus execute(final ITaskSupport support) throws Exception
      {
        final ASTDocument ast = new ASTDocument(support.getSource()
                .getStream());
        final ASTList initialList = ast.getElementList();
        final GenericValidator validator = new GenericValidator(initialList);
        // normalize runs before the dependency pass and the validation, so both see the tree after
        // aliases are resolved.
        normalize(support,
                initialList);
        documentDependencies(support,
                initialList);
        // 1. Single Children Expressions
        validator.validateSibgleChildItems(new ValidationHandler()
          {
            @Override
            public void reportViolation(final ASTElement elem)
              {
                support.addCurrentToTrainingSet("non-binary-expression",
                        elem,
                        reportingMode);
              }
          }, "from", "into");
        // Findings are saved only once all reports from the normalize and validation passes are
        // in.
        support.saveTrainingSet();
        support.getTarget()
                .setStream(ast);
        return new TaskStatus();
      }

    public void documentDependencies(final ITaskSupport support, final ASTList initialList)
            throws IOException, ClassNotFoundException
      {
        final Graph graph = support.getGraphLocalCall();
        final PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
        final PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
        final PrintWriter outHtml = support.getSupplementalPrintWriter("target-html");

        // Edges come only from select statements that have an into: each into table gets a USES
        // edge to every from and join table of the same select. A select without an into adds no
        // edges.
        initialList.retain("select")
                .process(new ASTCustomProcessor()
                  {
                    @Override
                    public void process(final ASTElement elem)
                      {
                        final ASTList into = getTables(elem,
                                "into");
                        final ASTList from = getTables(elem,
                                "from");
                        final ASTList join = getTables(elem,
                                "join");
                        for (final ASTElement intoElem : into)
                          {
                            final String nameInto = intoElem.resolveBinaryTree(trc);
                            // Vertices are found or created by resolved name, so the same table
                            // named in several selects maps to one vertex.
                            final Vertex vInto = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE,
                                    nameInto);
                            for (final ASTElement fromElem : from)
                              {
                                final String nameFrom = fromElem.resolveBinaryTree(trc);
                                final Vertex vFrom = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE,
                                        nameFrom);
                                vInto.addEdge(OntProperty.USES,
                                        vFrom);
                              }
                            for (final ASTElement joinElem : join)
                              {
                                final String nameJoin = joinElem.resolveBinaryTree(trc);
                                final Vertex vJoin = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE,
                                        nameJoin);
                                vInto.addEdge(OntProperty.USES,
                                        vJoin);
                              }
                          }
                      }

                    // The chain climbs from each dot or identifier under the named clause to its
                    // item and then to the from, join or into, and comes back down to the first
                    // dot or identifier child of each item in that clause.
                    public ASTList getTables(final ASTElement elem, final String name)
                      {
                        return elem.getChildren(name)
                                .getDescendants("dot", "identifier")
                                .getParent("item")
                                .getParent("from", "join", "into")
                                .getChildren("item")
                                .getFirstChild("dot", "identifier");
                      }
                  });

        final GraphFilter filter = new GraphFilterDefault();
        GraphmlUtils.buildGraphmlForwardFromGraph(graph,
                outGraphml,
                filter);
        graph.toRDF(outRdf);
        // now do the HTML
        HtmlRoot html = HtmlHelper.getRoot("Database Table Dependencies - " + support.getFileName(),
                outHtml);
        html.addDate();
        html.addDisclaimer();
        final HtmlBorderedTable table = html.addTable("Target Tables", "Source Tables");
        // Only vertices with at least one USES edge get a row; the TreeSet sorts the source names
        // alphabetically and drops duplicates.
        for (final Vertex vTarget : graph.getVertexList(OntClass.COMPOUNDTYPE))
          {
            if (vTarget.hasEdge(OntProperty.USES))
              {
                final HtmlRow row = table.addRow();
                row.addCell()
                        .addContent(vTarget.getBaseName());
                final HtmlTable sourceTable = row.addCell()
                        .addTable();
                final SortedSet<String> set = new TreeSet<String>();
                captureAllDependencies(vTarget,
                        set,
                        new HashSet<Vertex>());
                for (String name : set)
                  {
                    sourceTable.addRow()
                            .addCell()
                            .addContent(name);
                  }
              }
          }
        html.print();
      }

    /**
     * Depth-first walk over USES edges that adds every reachable target name to set. If A uses B
     * and B uses C, A's row lists B and C.
     */
    public void captureAllDependencies(final Vertex vTarget, final SortedSet<String> set, final Set<Vertex> visited)
      {
        // The visited set stops cycles: if A uses B and B uses A, the walk from A adds B, then A,
        // and stops when it reaches A again, so A also lists itself.
        if (visited.contains(vTarget))
          {
            return;
          }
        visited.add(vTarget);
        for (Edge e : vTarget.getEdgeList(OntProperty.USES))
          {
            final String targetBaseName = e.getTargetBaseName();
            set.add(targetBaseName);
            captureAllDependencies(e.getTargetVertex(),
                    set,
                    visited);
          }
      }

    /**
     * The as removal must come first: it turns an item such as t as x into an item with two
     * children, t and x, and that is the shape buildAliasMap reads as a definition and its alias.
     */
    public void normalize(final ITaskSupport support, final ASTList initialList)
      {
        // as
        initialList.retain("item")
                .getChildren("as")
                .removeElementPreserveChildren();
        // schema.func()
        initialList.retain("left-parens")
                .getFirstPrevious()
                .retain("dot")
                .process(new ASTCustomProcessor()
                  {
                    @Override
                    public void process(final ASTElement elem)
                      {
                        // A dotted name inside an in list is left as it is.
                        if (elem.hasParent("in"))
                          {
                            return;
                          }
                        final ASTElement parens = elem.getNext();
                        // The last descendant of the dotted name, such as func in schema.func(),
                        // is renamed to executable-identifier and moved into the parentheses that
                        // follow.
                        elem.getDescendants()
                                .getLastElement()
                                .renameElement("executable-identifier")
                                .detachAndAppendAsChild(parens);
                      }
                  });

        // Climbing to the last select, delete or update ancestor means each alias map covers a
        // whole statement, nested subqueries included.
        initialList.retain("select", "delete", "update")
                .getLastAncestorOrSelf("select", "delete", "update")
                .process(new ASTCustomProcessor()
                  {
                    @Override
                    public void process(final ASTElement elem)
                      {
                        final Map<String, ASTElement> mapAlias = buildAliasMap(support,
                                elem);
                        elem.getDescendants("identifier")
                                .process(new ASTCustomProcessor()
                                  {
                                    @Override
                                    public void process(final ASTElement elem)
                                      {
                                        final String key = elem.getAttribute("text");
                                        // Identifiers already detached from the tree are skipped.
                                        if (elem.hasParent())
                                          {
                                            if (mapAlias.containsKey(key))
                                              {
                                                // Each use gets its own deep clone, so for from
                                                // orders o every identifier o is replaced by a
                                                // separate copy of orders, and no element is shared
                                                // between places in the tree.
                                                final ASTElement definition = mapAlias.get(key)
                                                        .clone(true);
                                                definition.insertBefore(elem);
                                                elem.detachFromParent();
                                              }
                                          }
                                      }
                                  });
                      }

                    public Map<String, ASTElement> buildAliasMap(final ITaskSupport support, final ASTElement elem)
                      {
                        // Keys are the exact text of the alias; if two items use the same alias,
                        // the one processed later overwrites the earlier one.
                        final Map<String, ASTElement> map = new HashMap<>();
                        elem.getDescendants("from", "join")
                                .getChildren("item")
                                .process(new ASTCustomProcessor()
                                  {
                                    @Override
                                    public void process(final ASTElement elem)
                                      {
                                        if (elem.getChildren()
                                                .size() == 2)
                                          {
                                            final ASTElement definition = elem.getFirstChild();
                                            final ASTElement alias = elem.getLastChild();
                                            map.put(alias.getAttribute("text"),
                                                    definition);
                                            // The alias is removed from its item once recorded,
                                            // leaving only the definition in the from or join.
                                            alias.detachFromParent();
                                          }
                                        else if (elem.getChildren()
                                                .size() != 1)
                                          {
                                            // Items with one child are ordinary table references
                                            // without an alias; any other count besides two is
                                            // reported rather than mapped.
                                            support.addCurrentToTrainingSet("invalid-child-count",
                                                    elem,
                                                    reportingMode);
                                          }
                                      }
                                  });
                        return map;
                      }
                  });
      }

    @Override
    public boolean isRunOnce()
      {
        return false;
      }

    @Override
    public boolean isAlwaysExecute()
      {
        return false;
      }
  }
