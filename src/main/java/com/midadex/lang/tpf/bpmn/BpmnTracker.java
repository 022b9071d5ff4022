package com.midadex.lang.tpf.bpmn;

import com.midadex.framework.bpmn.BpmnBuilder;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.assembler.Layout;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Set;

/**
 * BpmnTracker builds a BPMN graph of process blocks and computational logic
 * from parsed assembler lines
 *
 */
public class BpmnTracker implements TpfConstants {

	private final List<Layout> layoutList;
	private final Graph graphBpmn;
	private final Graph graphBpmnReduced;
	private final ITaskSupport support;

	/**
	 * Generates a BpmnTracker from a parsed program
	 *
	 * @param layout List of parsed statements
	 * @param graphBpmn Graph of the Process (BPMN block) and computational
	 * logic elements
	 * @param graphBpmnReduced Graph of Process (BPMN block) elements, grouped
	 * @param support task support providing the parameters
	 */
	public BpmnTracker(List<Layout> layout, Graph graphBpmn, Graph graphBpmnReduced, ITaskSupport support) {
		this.layoutList = layout;
		this.graphBpmn = graphBpmn;
		this.graphBpmnReduced = graphBpmnReduced;
		this.support = support;
	}

	/**
	 * builds the bpmn diagram as a Vertex Graph and a reduced copy of it
	 *
	 * @return a new BpmnBuilder
	 * @throws IOException
	 */
	public BpmnBuilder buildBpmn() throws IOException {
		String lastLabel = "start";
		Integer startLine = null;
		Vertex vPrior = null;
		Vertex vPosterior = null;
		boolean branchOpen = false;
		boolean labelOpen = false;
		// edge type used to fall through from the prior vertex after a conditional branch
		OntProperty fallthruEdgeType = null;
		int blockCount = 0;

		Vertex vStart = graphBpmn.findOrCreateVertex(OntClass.PROCESS, "L000-start");
		vPrior = vStart;
		// Lines before the "start-at" parameter (default 0) are skipped entirely.
		Integer startLineNumber = support.getParameterValueAsInt("start-at", 0);

		for (Layout layout : layoutList) {
			if (layout == null) {
				continue;
			}
			int lineNumber = layout.getLineNumber();
			if (lineNumber < startLineNumber) {
				continue;
			}
			// captures op associated with this line and the most recent label
			String op = layout.getOp();
			if (op == null) {
				continue;
			}

			if (layout.getLabel() != null && !layout.getLabel().isEmpty()) {
				lastLabel = layout.getLabel();
				// create a bpmn vertex to capture the label
				Vertex vLabel = graphBpmn.findOrCreateVertex(OntClass.PROCESS, lastLabel);
				vLabel.setProperty(VertexProperty.LINE_COUNT, lineNumber);
				if (vPrior != null) {
					// A pending conditional branch links to the next label with the opposite sense
					// of the branch.
					if (fallthruEdgeType != null) {
						// fall through from the conditional branch
						vPrior.addEdge(fallthruEdgeType, vLabel);
						fallthruEdgeType = null;
					} else if (!vPrior.testProperty(VertexProperty.TRANSFER_POINT, "true")) {
						vPrior.addEdge(OntProperty.NEXT_IN_SEQUENCE, vLabel);
					}
				}
				vPrior = vLabel;
				labelOpen = true;
			}
			// now assemble and build the graphBpmn
			switch (op) {
				case "LTR":
				case "CLI":
				case "CLC":
				case "OC":
				case "TM":
					// computational logic
					vPosterior = graphBpmn.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, getBpmnCondition(layout, lastLabel));
					vPosterior.setProperty(VertexProperty.LINE_COUNT, lineNumber);
					// Conditions chain only from process vertices, so consecutive compares do not
					// link to each other here.
					if (vPrior != null && vPrior.getType().equals(OntClass.PROCESS)) {
						vPrior.addEdge(OntProperty.NEXT_IN_SEQUENCE, vPosterior);
					}
					blockCount++;
					break;
				case "B":
					Vertex vTarget = graphBpmn.findOrCreateVertex(OntClass.PROCESS, layout.getOperand());
					// vPrior is dereferenced without a null check; it starts as vStart and is only
					// replaced by non-null vertices.
					vPrior.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
					fallthruEdgeType = null;
					branchOpen = false;
					labelOpen = false;
					// Marking the transfer point stops later labels and blocks from adding a
					// fall-through edge out of this vertex.
					vPrior.setProperty(VertexProperty.TRANSFER_POINT, "true");
					break;
				// branch taken when true
				case "BC":
				case "BCR":
				case "BE":
				case "BER":
				case "BH":
				case "BHR":
				case "BL":
				case "BLR":
				case "BM":
				case "BMR":
				case "BO":
				case "BOR":
				case "BP":
				case "BPR":
				case "BR":
				case "BZR":
				case "BZ":
					vTarget = graphBpmn.findOrCreateVertex(OntClass.PROCESS, layout.getOperand());
					vPrior.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget);
					// The next vertex reached in sequence is where control goes when the condition
					// is false.
					fallthruEdgeType = OntProperty.NEXT_IN_SEQUENCE_IF_FALSE;
					branchOpen = true;
					break;
				// branch taken when false
				case "BNE":
				case "BNER":
				case "BNH":
				case "BNHR":
				case "BNL":
				case "BNLR":
				case "BNM":
				case "BNMR":
				case "BNO":
				case "BNOR":
				case "BNP":
				case "BNPR":
				case "BNZR":
				case "BNZ":
					vTarget = graphBpmn.findOrCreateVertex(OntClass.PROCESS, layout.getOperand());
					vPrior.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vTarget);
					// Here the branch is taken on false, so falling through means the condition
					// held.
					fallthruEdgeType = OntProperty.NEXT_IN_SEQUENCE_IF_TRUE;
					branchOpen = true;
					break;

				default:
					// after a branch or a label a new bpmn block is started
					if (startLine == null) {
						startLine = lineNumber;
					}
					// A new block opens only after a label or conditional branch, and never
					// straight after an unconditional transfer.
					if (!vPrior.testProperty(VertexProperty.TRANSFER_POINT, "true") // only if prior was not a transfer point
							&& (branchOpen || labelOpen)) {
						// finished a block, add it to the graphBpmn
						startLine = vPrior.getIntegerProperty(VertexProperty.LINE_COUNT) + 1;
						// Block names span from the line after the prior vertex to the current
						// line; for example, prior at line 10 and current line 15 give "L11-15".
						String maker = "L" + startLine + "-" + lineNumber;
						startLine= null;
						vPosterior = graphBpmn.findOrCreateVertex(OntClass.PROCESS, maker + "-block-" + blockCount + "-" + lastLabel);
						vPosterior.setProperty(VertexProperty.LINE_COUNT, lineNumber);
						labelOpen = false;
						branchOpen = false;
					}
					break;
			}
			// A pending fall-through type is used once and then cleared, so only the first
			// following vertex gets the conditional edge.
			if (vPrior != null && vPosterior != null
					&& !vPrior.equals(vPosterior)) // don't join a vertex to itself
			{
				if (fallthruEdgeType != null) {
					// fall through from the conditional branch
					vPrior.addEdge(fallthruEdgeType, vPosterior);

				} else {
					vPrior.addEdge(OntProperty.NEXT_IN_SEQUENCE, vPosterior);
				}
				fallthruEdgeType = null;
			}
			// vPosterior is reset to null each iteration so a vertex made earlier is never linked
			// a second time.
			if (vPosterior != null) {
				vPrior = vPosterior;
				vPosterior = null;
			}

		}
		for (Vertex v : graphBpmn.getVertexList(OntClass.PROCESS)) {
			// A process vertex should not carry conditional edges; any that does is reported but
			// left in the graph.
			if (v.hasEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)) {
				CoreLogger.showError("Invalid Edge", v.getBaseName());
			}
		}
		
		graphBpmnReduced.importGraph(graphBpmn);

		for (Vertex v : graphBpmnReduced.getVertexList(OntClass.PROCESS)) {
			// merge a vertex with a single inverse edge to a process vertex into that vertex
			Set<Edge> inverseEdges = v.getInverseEdges();
			// A vertex reached from exactly one process vertex has its outgoing edges moved to
			// that predecessor and is then deactivated.
			if (inverseEdges.size() == 1) {
				Vertex targetVertex = inverseEdges.iterator().next().getTargetVertex();
				if (targetVertex.getType() == OntClass.PROCESS) {
					for (Edge e : v.getForwardEdges()) {
						targetVertex.addEdge(e.getEdgeType(), e.getTargetVertex());
					}
					v.deactivate();
				}
			}

		}

		Edge eCluster = vStart.getFirstEdge(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
		// The start vertex is taken out of its cluster after the reduction.
		vStart.deleteEdgeAndInverse(eCluster);

		graphBpmn.getLayoutGrid();
		graphBpmnReduced.getLayoutGrid();

		PrintWriter out = new PrintWriter(System.out);
		
		graphBpmn.toRDF(out);
		return new BpmnBuilder();
	}

	public Graph getGraphBpmn() {
		return graphBpmn;
	}

	/**
	 * Builds the condition name from the line number, the label and the
	 * sanitized comment
	 *
	 * @param layout parsed statement
	 * @param lastLabel most recent label, may be null
	 * @return String name of the condition represented by the statement
	 */
	private String getBpmnCondition(Layout layout, String lastLabel) {
		if (lastLabel != null) {
			return "L" + layout.getLineNumber() + "." + lastLabel + "\n" + layout.getSanatizedComment();
		}
		return "L" + layout.getLineNumber() + "." + layout.getSanatizedComment();
	}
}
