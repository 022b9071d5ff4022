/*
 * Loads a function map from the "source-path" JSON, echoes it to the main writer and draws its
 * calls as GraphML in "target-graphml-1". Every function is then rekeyed to "fid_" plus its
 * lowercased name with dots turned to underscores; an empty or blank name keeps its old key. Each
 * call's source and target are rewritten through the same mapping. The rekeyed map is written as
 * JSON to "target-json" and drawn again in "target-graphml-2". Each local graph is removed once
 * its figure is written.
 */
package com.midadex.lang.java.task.impl;

import com.ibm.quantumsafe.sca.reporting.qs.QsCall;
import com.ibm.quantumsafe.sca.reporting.qs.QsFunctions;
import com.ibm.quantumsafe.sca.reporting.qs.QsScope;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class SortResolvedCallGraphImpl implements CoreConstants, IStandaloneTask {
	
	/*
	 * 
	 * Import graph from json version of qs-source-code analyser tool
	 * 						*************************************
	 * output json		: with resolved function names as key and target keys
	 * output graphml	: two seperate figures 
	 * 
	 */
	@Override	
	public TaskStatus execute(ITaskSupport support) throws Exception {
		
		// One default filter serves both figures, with no view mode set.
		GraphFilter filter = new GraphFilterDefault();
		QsFunctions functions = support.getOrCreateSupplementalJsonSource("source-path", QsFunctions.class);
		Graph graph1 = support.getLocalGraph("graph1");
		PrintWriter out = support.getPrintWriter();
		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
		
		// The original map is written and drawn before the loop below rewrites call endpoints in
		// place; after that, the first output could no longer be produced.
		out.print(GsonHelper.toJsonFormatted(functions));
		buildGraph(graph1,functions);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph1,outGraphml,filter);
		
		support.flushAndClose(out);
		support.flushAndClose(outGraphml);
		support.removeGraph(graph1);
		
		
		// Rebuild hash 
		QsFunctions functionsOut = new QsFunctions();
		ContentContainer<Integer> ccCount = new ContentContainer<>(Integer.valueOf(0));
		Map<String,String> mapOld2New= new HashMap<>();
	
		// The whole old-to-new mapping is built first, so calls to functions later in iteration
		// order still resolve; e.g. "com.Foo.bar" becomes "fid_com_foo_bar".
		for (String key : functions.keySet()) {
			QsScope qs =functions.get(key);
			String name = qs.getName();
			String id;
			if (name.trim().isEmpty()) {
			   ccCount.increment();
			   id=key;
			} else {
			 id = "fid_"+name.toLowerCase().replace(".","_"); 
			}
			mapOld2New.put(key,id);
		}
		for (String key : functions.keySet()) {
			final QsScope qs =functions.get(key);
			final String id=mapOld2New.get(key);
			// Calls are changed in place, so the scopes in functions and functionsOut are the same
			// objects with rewritten endpoints.
			for (final QsCall call : qs.getCalls()) {
				String source = mapOld2New.get(call.getSource());
				String target = mapOld2New.get(call.getTarget());
				if (source!=null) {
					call.setSource(source);
				} else {
					// An endpoint that is not a key in the map keeps its old value and is reported
					// instead.
					support.showError("Unable to map",call.getSource());
				}
				if (target!=null) {
					call.setTarget(target);
				} else {
					support.showError("Unable to map",call.getTarget());
				}
			}
			// Names that differ only in case, or in dot versus underscore, share one id; e.g.
			// "A.b" and "a_b" both give "fid_a_b", and the later put replaces the earlier scope.
			functionsOut.put(id,qs);
		}
		PrintWriter out2 = support.getSupplementalPrintWriter("target-json");
		PrintWriter outGraphml2 = support.getSupplementalPrintWriter("target-graphml-2");
		
		// Resolved functions
		out2.print(GsonHelper.toJsonFormatted(functionsOut));
		
		Graph graph2 = support.getLocalGraph("graph2");
		buildGraph(graph2,functionsOut);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph2,outGraphml2,filter);
		

		support.flushAndClose(out2);
		support.flushAndClose(outGraphml2);
		
		support.removeGraph(graph2);

		return new TaskStatus();
	}
	
	/**
	 * Vertices come from call endpoints, not from the map's keys, so a function with no calls in
	 * or out gets no vertex. findOrCreateVertex reuses the vertex for a repeated endpoint.
	 */
	private void buildGraph(Graph graph,QsFunctions functions) {
		 for (String key : functions.keySet()) {
			 QsScope scope = functions.get(key);
			 
			 for(QsCall call: scope.getCalls()) {
				 Vertex vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET,call.getSource());
				 Vertex vTraget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET,call.getTarget());
				 vSource.addEdge(OntProperty.CALLS,vTraget);
			 }
		 }
		
		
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
