package com.midadex.lang.tpf;

import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.tpf.comments.ListingSummary;
import com.midadex.lang.tpf.graph.TpfGraphBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Define a method, using the definition from the {@link ListingSummary}.
 *
 * This includes the lines and a holder for a graph representing logical paths.
 *
 */
public class MethodContent implements TpfConstants {

    /**
     * Holder for language information, passed to the graph builder.
     */
    final TpfLanguageDefinition tpfLanguageDefinition = new TpfLanguageDefinition();

    /** Lines in this method. */
    private final List<Integer> lines;

    /** Holder for classification information. */
    private final ListingSummary listingSummary;

    /** Graph for this method. */
    private final Graph graph;

    /**
     * Starts empty and is never filled in this class.
     */
    final Map<String, Set<Vertex>> mapVarUsage = new HashMap<>();

    /**
     * Constructor that will codify the logical flow as a graph.
     * 
     * @param lines the lines of this method
     * @param listingSummary the classification of each line by what kind of
     *        statement it is
     * @param graph the graph we define for our logical flow
     * @param mapLiteral map of literals, passed to the graph builder
     */
    public MethodContent(List<Integer> lines, ListingSummary listingSummary,
            Graph graph, Map<String, String> mapLiteral) {
        this.lines = lines;
        this.listingSummary = listingSummary;
        this.graph = graph;

        // The graph is built in the constructor, so a MethodContent's graph is always already
        // built.
        final TpfGraphBuilder tgb = new TpfGraphBuilder(tpfLanguageDefinition);
        // Fills the caller's graph in place; the same instance is then returned by getGraph.
        tgb.buildGraph(lines, listingSummary, graph, mapLiteral);
    }

    /**
     * Get the value of lines.
     *
     * @return value of lines
     */
    public List<Integer> getLines() {
        return lines;
    }

    /**
     * Get the value of listingSummary.
     *
     * @return value of listingSummary
     */
    public ListingSummary getListingSummary() {
        return listingSummary;
    }

    /**
     * Get the value of graph.
     *
     * @return value of graph
     */
    public Graph getGraph() {
        return graph;
    }
}
