/*
 * Analyzes a parsed program as a graph. execute builds an AST from the task source, turns its
 * first procedure-division element into a graph, prints the vertices reached backwards from the
 * INITIALIZE transfer target, and writes the graph as GraphML and RDF to supplemental writers.
 * trainingAnalysis1 chains a tag frequency report, assignment data dependencies and
 * instruction-to-variable links into a shared graph, then gathers the PROCESS vertices reachable
 * from each PROCESS vertex.
 */
package com.midadex.lang.training.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class AnalysisImpl implements CoreConstants, IStandaloneTask
{


	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception
	{	
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		ASTElement root = ast.getDocumentElement();
		
		ModelEmitter me = new ModelEmitter(support, root);
		
		ASTList list = initialList.retain(new String [] {"procedure-division"});

		
		
		// With no procedure-division element nothing is built or written, and a plain TaskStatus
		// is still returned.
		ASTElement start = list.getFirstElement();
		if(start!=null)
		{
			AstVertexMap astVertexMap = new AstVertexMap();
			
			TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
			Graph graph = me.ast2Graph(support, start, astVertexMap, trc);
			
			
			PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
			PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
			
			String name = "INITIALIZE";
			// A missing INITIALIZE target only logs a warning; the GraphML and RDF output is still
			// written.
			Vertex vAnchor = graph.findVertex(OntClass.TRANSFERTARGET, name);
			if(vAnchor!=null)
			{
				walkAndFindPath(vAnchor, new HashSet<Edge>());
			}
			else
			{
				CoreLogger.showWarning("Unable to find transfer target", name);
			}
			GraphFilter filter = new GraphFilterDefault();
			filter.setViewMode(ViewMode.BASE_NAME);
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
			graph.toRDF(outRdf);
		}

		
		
		return new TaskStatus();
	}
	
	
	/**
	 * Follows inverse edges depth-first from v, printing each vertex reached. visited holds edges,
	 * not vertices, so each edge is crossed once and cycles end, though a vertex reached by two
	 * edges prints twice.
	 */
	private void walkAndFindPath(Vertex v, HashSet<Edge> visited)
	{
		CoreLogger.println(v);
		for (Edge e: v.getInverseEdges())
		{
			if(!visited.contains(e))
			{
				visited.add(e);
				walkAndFindPath(e.getTargetVertex(), visited);
			}
		}
	}
	

	/**
	 * The passes run in this order and all write into the same graph before it is walked.
	 */
	public void trainingAnalysis1(final ITaskSupport support, ASTList initialList, final Graph graph) throws IOException
	{
		processAnalyze(support, initialList);
		captureDataDepencencies(initialList, graph);
		createInstructionReferences(initialList, graph);
		
		for (Vertex v: graph.getVertexList(OntClass.PROCESS))
		{
			Set<Vertex> setResults = new HashSet<Vertex>();
			walkAndFindInstructions(v, setResults, new HashSet<Vertex>());
			// The starting vertex is itself PROCESS and always lands in the set, so a size above
			// one means at least one other PROCESS vertex is reachable.
			if(setResults.size()>1)
			{
				//TODO we have a link
				
			}
		}
		
		
	}

	/**
	 * Depth-first over forward edges; visited holds vertices, so each is entered once even in
	 * cycles, and only PROCESS vertices are collected.
	 */
	private void walkAndFindInstructions(Vertex v, Set<Vertex> setResults, HashSet<Vertex> visited)
	{
		if(!visited.contains(v))
		{
			visited.add(v);
			if(v.getType()==OntClass.PROCESS)
			{
				setResults.add(v);
			}
			for (Edge e: v.getEdges())
			{
				walkAndFindInstructions(e.getTargetVertex(), setResults, visited);
			}
		}
	}


	public void createInstructionReferences(ASTList initialList, final Graph graph)
	{
		// The counter lives outside the anonymous processor, so its count carries across every
		// matched element and is appended to each vertex name after the element name and a dot.
		final ContentContainer<Integer> cc = new ContentContainer(0);
		initialList.retainWithAttributes("token-type", new String[] {"instruction"})
		.retain(new String[] {"executable-identifier","eq-assign"})
		.process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				cc.increment();
				String name = elem.getName()+"."+cc.getCount();
				final Vertex vParent = graph.findOrCreateVertex(OntClass.PROCESS, name);
				
				// Every identifier under the instruction becomes a VARIABLE vertex named by its
				// text, linked from the instruction vertex by a USES edge.
				elem.getDescendants(new String[] {"identifier"}).process(new ASTCustomProcessor()
				{
					@Override
					public void process(ASTElement elem)
					{
						String name = elem.getAttribute("text");
						Vertex vVariable = graph.findOrCreateVertex(OntClass.VARIABLE, name);
						vParent.addEdge(OntProperty.USES, vVariable);
					}
				});
				
			}
		});
	}
	
	
	
	public void captureDataDepencencies(ASTList initialList, final Graph graph)
	{	
		initialList.retain(new String [] {"eq-assign", "plus-equals", "minus-equals", "multiply-equals", "divide-equals", "modula-equals"})
		.process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				// Only elements with both rhs and lhs children are used; the first child under
				// each side becomes a vertex, and if either is missing the serialized element is
				// logged as an invalid structure.
				if(elem.getChildren(new String[] {"rhs", "lhs"}).size()==2)
				{
					ASTElement rhs = elem.getFirstChild(new String[] {"rhs"}).getFirstChild(new String[] {});
					ASTElement lhs = elem.getFirstChild(new String[] {"lhs"}).getFirstChild(new String[] {});
					
					if(rhs!=null && lhs!=null)
					{
						Vertex vLhs = getVertex(graph, lhs);
						Vertex vRhs = getVertex(graph, rhs);
						
						// The edge runs from target to source: for X = 5, VARIABLE X gets a USES
						// edge to VALUE 5.
						vLhs.addEdge(OntProperty.USES, vRhs);
						
					}
					else
					{
						CoreLogger.showError("Invalid Structure", elem.serialize(true));
					}
				}
			}
			
			// Chooses the vertex class from the element name after decoding its text: identifiers
			// become VARIABLE, numbers and both quoted-string kinds become VALUE, and any other
			// name becomes USERINFORMATION.
			public Vertex getVertex(Graph graph, ASTElement rhs)
			{
				Vertex v;
				String name = rhs.getName();
				String text = StringUtilities.internalDecode(rhs.getAttribute("text"));
				switch (name)
				{
				case "identifier":
					v = graph.findOrCreateVertex(OntClass.VARIABLE, text);
					break;
				case "number":
					v = graph.findOrCreateVertex(OntClass.VALUE, text);
					break;
				case "single-quoted-string":
					v = graph.findOrCreateVertex(OntClass.VALUE, text);
					break;
				case "double-quoted-string":
					v = graph.findOrCreateVertex(OntClass.VALUE, text);
					break;
				default:
					v = graph.findOrCreateVertex(OntClass.USERINFORMATION, text);
					break;
				}
				return v;
			}
		});
	}

	
	
	public void processAnalyze(final ITaskSupport support, ASTList initialList) throws IOException
	{
		PrintWriter outHtml = support.getSupplementalPrintWriter("target-html");
		PrintWriter outCsv = support.getSupplementalPrintWriter("target-csv");
		
		// A TreeMap keeps tag names in string order for both the JSON and the HTML table; for tags
		// identifier, identifier, number, the map ends as identifier 2, number 1.
		final SortedMap<String, Integer> mapFrequency = new TreeMap<String, Integer>();
		
		
		initialList.process(new ASTCustomProcessor()
		{
			
			@Override
			public void process(ASTElement elem)
			{
				String key = elem.getName();
				if(!mapFrequency.containsKey(key))
					mapFrequency.put(key, 0);
				Integer frequency = mapFrequency.get(key);
				mapFrequency.put(key,  frequency+1);
			}
		});
		
		
		PrintWriter out = support.getPrintWriter();
		// The JSON goes to the main writer, while the table goes to the target-html writer through
		// htmlRoot.print.
		out.println(GsonHelper.toJsonFormatted(mapFrequency));
				
		HtmlRoot htmlRoot = HtmlHelper.getRoot("Frequency Analysis - "+support.getFileName() + " - "+new Date(), outHtml);
		
		HtmlBorderedTable htmlTable = htmlRoot.addTable(new String [] {"Tag Name", "Frequency"});
		for (String key: mapFrequency.keySet())
		{
			HtmlRow htmlRow = htmlTable.addRow();
			htmlRow.addCell().addContent(key);
			htmlRow.addCell().addContent(mapFrequency.get(key));
		}
		htmlRoot.print();
	}



	/**
	 * Both IStandaloneTask flags, run-once and always-execute, return false here.
	 */
	@Override
	public boolean isRunOnce() {
		return false;
	}



	@Override
	public boolean isAlwaysExecute() {
		return false;
	}


}
