/*
 * Prunes long USES chains in the main graph and then exports the graph. Walks start only at
 * classifier vertices that no classifier uses. They follow USES edges depth-first and delete edges
 * reached more than ten levels deep. The pruned graph is written as RDF and as GraphML showing
 * base names, with packages excluded and edge names hidden, after which both writers are closed
 * and the graph is removed.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;

/**
 * Document source code.
 */
public class DocumentCodeImpl implements IStandaloneTask, CoreConstants {

  @Override
  public TaskStatus execute(final ITaskSupport support) throws IOException, ClassNotFoundException {
    final Graph graph = support.getGraphMain();
    for (final Vertex vertex : graph.getVertexList(OntClass.CLASSIFIER)) {
      Edge firstEdge = vertex.getFirstEdge(OntProperty.USED_BY, OntClass.CLASSIFIER);
      if (firstEdge == null) {
        for (final Edge edge : vertex.getEdgeList(OntProperty.USES)) {
          walkAndExclude(new Stack<VertexTriple>(), new VertexTriple(vertex, edge));
        }
      }
    }

    final PrintWriter out = support.getSupplementalPrintWriter("target-rdf");
    graph.toRDF(out);

    final PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
    final GraphFilter filter = new GraphFilterDefault();
    filter.setViewMode(ViewMode.BASE_NAME);
    filter.addExclusion(OntClass.PACKAGE);
    filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
    GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

    support.flushAndClose(out);
    support.flushAndClose(outGraphml);
    support.removeGraph(graph);

    return new TaskStatus();
  }

  // Removes edges that lie deeper than 10 levels along a USES chain
  private void walkAndExclude(final Stack<VertexTriple> stack, final VertexTriple triple) {
    // The stack holds the current path, so a triple already on it is skipped, which ends a walk
    // that loops back on itself.
    if (!stack.contains(triple)) {
      stack.push(triple);
      final Vertex targetVertex = triple.getTargetVertex();
      for (final Edge edgeSub : targetVertex.getEdgeList(OntProperty.USES)) {
        walkAndExclude(stack, new VertexTriple(targetVertex, edgeSub));
      }
      // Checked after the children return, so deeper edges go first; with the root edge at size 1,
      // the eleventh edge down a chain and all edges below it are deleted along with their
      // inverses.
      if (stack.size() > 10) {
        if (triple.getEdge() != null) {
          triple.getSourceVertex().deleteEdgeAndInverse(triple.getEdge());
        }
      }
      stack.pop();
    }
  }

  @Override
  public boolean isRunOnce() {
    return true;
  }

  @Override
  public boolean isAlwaysExecute() {
    return false;
  }

}
