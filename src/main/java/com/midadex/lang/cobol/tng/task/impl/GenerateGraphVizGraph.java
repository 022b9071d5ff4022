/*
 * Adds a small fixed graph of four vertices and three edges to the graph obtained from the
 * support, then renders that graph as an SVG through GraphVizUtils. The vertices come from
 * findOrCreateVertex and are linked with addEdge. The whole graph g, including anything it already
 * held, is then converted and written to the file named by the "target-content" supplemental key.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.dot.utilities.GraphVizSample;
import com.midadex.framework.dot.utilities.GraphVizUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import guru.nidi.graphviz.attribute.Shape;
import guru.nidi.graphviz.engine.Format;
import guru.nidi.graphviz.engine.Graphviz;
import guru.nidi.graphviz.model.Factory;
import guru.nidi.graphviz.model.MutableGraph;

import java.io.File;

/**
 * Generate GraphViz graph.
 * 
 *
 */
public class GenerateGraphVizGraph implements CoreConstants,IStandaloneTask {

	/*
	*
	* @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
	*/
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		support.getSource().loadAsGraph("call", support.getSupplementalFileInputStream("source-path"));
		
		new GraphVizSample();
		
		// The vertices go into the graph obtained from the support, not into a new graph.
		Graph g=support.getGraphLocalGoto();
		// Two modules, one computational logic vertex and one block vertex give the renderer
		// several vertex classes to draw.
		Vertex v1=g.findOrCreateVertex(OntClass.MODULE, "A");
		Vertex v2=g.findOrCreateVertex(OntClass.MODULE, "B");
		Vertex v3=g.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, "C");
		Vertex v4=g.findOrCreateVertex(OntClass.BLOCK, "D");
		
		// Edges: D calls C, A calls B, and C leads to B on its true branch, so A and D start two
		// chains that both end at B.
		v4.addEdge(OntProperty.CALLS, v3);
		v1.addEdge(OntProperty.CALLS, v2);
		v3.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, v2);
		
		
		MutableGraph mgv = Factory.mutGraph("example1").setDirected(true)
				  .add(Factory.mutNode("a").add(Shape.DIAMOND).addLink("b"));
		mgv.add(
				  Factory.mutNode("c").addLink(Factory.mutNode("a")));
				mgv.add(
				  Factory.mutNode("a").addLink(Factory.mutNode("c")));

		// Only g is rendered, and the output path comes from the "target-content" supplemental
		// file.
		Graphviz.fromGraph(GraphVizUtils.getMutableGraphViz(g,"My")).render(Format.SVG).toFile(new File(support.getSupplementalFile("target-content").getAbsolutePath()));
		
		int x=1; 

		return new TaskStatus();
	}

	/*
	 *
	 * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
	 */
	@Override
	public boolean isRunOnce() {
		return false;
	}

	/*
	 *
	 * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
	 */
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
