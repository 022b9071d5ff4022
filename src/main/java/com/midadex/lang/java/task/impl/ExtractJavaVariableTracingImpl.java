/*
 * Builds a dependency graph linking program variables, literal values and database columns from a
 * parsed source tree and data division models, then writes RDF, GraphML, JSON and HTML reports
 * derived from it. execute first resets the shared local graph and parses the source, then adds
 * edges from data division values, assignments, SQL UPDATE and SQL SELECT statements. The later
 * steps read that graph in a fixed order: business names are attached to column vertices, the full
 * graph and the possible literal values per variable are written, and then unresolved CALL
 * parameters are listed using those values. Only after that is the graph stripped of value and
 * figurative-constant vertices for the second GraphML, so anything that needs literals must run
 * before that step. Abbreviation findings are collected in one sorted map shared by the optional
 * identifier scan and the business-name step.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.bre.BusinessVariableMap;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.PossibleValueMap;
import com.midadex.framework.jpa.BusinessAbbreviationsList;
import com.midadex.framework.jpa.DataDictionary;
import com.midadex.lang.cobol.tng.dynamic.resolution.DynamicVariableResolution;
import com.midadex.lang.cobol.tng.task.impl.ExternalReference;
import com.midadex.lang.cobol.tng.task.impl.UninitializedVariableMap;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unused")
public class ExtractJavaVariableTracingImpl implements CoreConstants,IStandaloneTask
{	
	@Override
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        TaskStatus status=new TaskStatus();
        
        PrintWriter outRdf=support.getPrintWriter();       
        
        // Every supplemental writer opened here is flushed and closed at the end of execute;
        // target-json-8 is opened and closed separately inside generateUndefinedExternalCalls.
        PrintWriter outGraphml1=support.getSupplementalPrintWriter("target-graphml-1");
        PrintWriter outGraphml2=support.getSupplementalPrintWriter("target-graphml-2");
        
        PrintWriter outJson1=support.getSupplementalPrintWriter("target-json-1");
        PrintWriter outJson2=support.getSupplementalPrintWriter("target-json-2");
        PrintWriter outJson3=support.getSupplementalPrintWriter("target-json-3");        
        PrintWriter outJson4=support.getSupplementalPrintWriter("target-json-4");
        PrintWriter outJson5=support.getSupplementalPrintWriter("target-json-5");
        PrintWriter outJson6=support.getSupplementalPrintWriter("target-json-6");
        PrintWriter outJson7=support.getSupplementalPrintWriter("target-json-7");
        
        PrintWriter outHtml1=support.getSupplementalPrintWriter("target-html-1");
        PrintWriter outHtml2=support.getSupplementalPrintWriter("target-html-2");
        PrintWriter outHtml3=support.getSupplementalPrintWriter("target-html-3");
        
        GraphFilter filter=new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);

        // Both stay null in this method, so assignBusinessName always takes its generated-name
        // path and treats every segment as an unknown abbreviation.
        DataDictionary dd=null;
        BusinessAbbreviationsList ba=null;
        
        DataDivisionModelList ddml=support.getOrCreateSupplementalJsonSource("source-json", DataDivisionModelList.class);
                
        Graph graph=support.getGraphLocalSSA();
        // Resetting first makes every vertex and edge below come from this source and its data
        // division models alone.
        graph.reset();
                
        ASTDocument ast=new ASTDocument(support.getSource().getStream());
        ASTList initialList=ast.getElementList();
        
        // Quotes are stripped from single-quoted literals before any pass reads their text, so a
        // literal becomes a graph vertex by its bare content.
        initialList.retain("single-quoted-string").removeSingleQuotes();
        
        // Graph-building passes; each uses findOrCreateVertex, so a name seen by several passes
        // maps to a single vertex that collects all of their edges.
        processDataDivisionValues(graph,ddml);
        processVariableAssignment(graph,initialList);
        processSqlUpdate(graph,initialList,support);
        processSqlSelect(graph,initialList,support);
        
        processVariableSynonyms(graph, ddml, outJson7);
        
        // Shared by addVariableAbbrivations and assignBusinessName, which both add segment-to-name
        // entries before the map is written as JSON and HTML.
        SortedMap<String,SortedSet<String>> mapMissing=new TreeMap<>();
        
        if (support.getParameterValue("trace-variable-name").equals("true"))
    		addVariableAbbrivations(support,initialList,mapMissing);
                
        assignBusinessName(support, dd, ba, outJson3, outHtml2, graph, mapMissing);
        generateFullGraph(outRdf, outGraphml1, graph, filter);
        // The possible-value map must exist before generateUndefinedExternalCalls, which uses it
        // both to resolve dynamic call targets and to decide which parameters count as undefined.
        PossibleValueMap pvm=generatePossibleValueList(outJson4, graph);
        generateUndefinedExternalCalls(initialList, ddml, pvm, outJson5, outJson6, outHtml3, support);
        // Deactivates value vertices and removes constant-named variables from the shared graph,
        // so it runs after the outputs that need the complete graph.
        generateGraphWithoutConstants(outGraphml2, graph, filter);
        generateBusinessVariableMap(outJson1, graph);
        generateVariableUsageMap(initialList, outHtml1, outJson2);
        
        support.flushAndClose(outGraphml1);
        support.flushAndClose(outGraphml2);
        
        support.flushAndClose(outHtml1);
        support.flushAndClose(outHtml2);
        support.flushAndClose(outHtml3);
        
        support.flushAndClose(outJson1);
        support.flushAndClose(outJson2);
        support.flushAndClose(outJson3);
        support.flushAndClose(outJson4);
        support.flushAndClose(outJson5);
        support.flushAndClose(outJson6);
        support.flushAndClose(outJson7);
        
        support.flushAndClose(outRdf);
        
        return status;
    }

	private SortedMap<String, SortedSet<String>> processVariableSynonyms(Graph graph,DataDivisionModelList ddml,PrintWriter outJson7)
	{
		SortedMap<String,SortedSet<String>> vss=new TreeMap<>();


        outJson7.print(GsonHelper.toJsonFormatted(vss));
        
        return vss;
	}
	
	private UninitializedVariableMap generateUndefinedExternalCalls(ASTList initialList,DataDivisionModelList ddml,PossibleValueMap pvm,PrintWriter outJson5,PrintWriter outJson6,PrintWriter outHtml3,ITaskSupport support) throws Exception
	{
		UninitializedVariableMap uvm=new UninitializedVariableMap();
		
		DynamicVariableResolution dvm=new DynamicVariableResolution(uvm);
		
		Map<String,Set<String>> mapContainingAncestors=new HashMap<>();
		
		// Only executable identifiers whose original-name attribute contains "call" are treated as
		// program calls; their text is the called program or a variable holding it.
		initialList.retain("executable-identifier").retainWithAttributeContaining("original-name","call").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem)
			{
				String calledReference=elem.getAttribute("text");
				
				Set<String> setCalledPrograms=new HashSet<>();

				// When the call target is a variable with known literal values, each of those
				// values is taken as a possible program; otherwise the target text itself is the
				// program name.
				if (pvm.getValue(calledReference)!=null)
					setCalledPrograms.addAll(pvm.getValue(calledReference));
				else
					setCalledPrograms.add(calledReference);
								
				elem.getChildren("parameter").getChildren("identifier").process(new ASTCustomProcessor()
				{
					public void process(ASTElement elem)
					{
						String undefinedVariable=elem.getAttribute("text");
						
						// A parameter counts as undefined only when no literal value was found for
						// it by the USES walk; each one gets one external reference per possible
						// called program, with the variable also recorded as the passed parameter.
						if (!pvm.containsKey(undefinedVariable))
						{
							support.showStatus("Adding Undefined Parameter", undefinedVariable);
							
							for (String calledProgram : setCalledPrograms)
								uvm.addExternalReference(undefinedVariable,calledProgram,undefinedVariable);
						}
					}
				});
			}
		});
		
		DataDivisionModelList dataDivi=support.getOrCreateSupplementalJsonSource("source-json", DataDivisionModelList.class);
		
		// Ancestor groups found below are added to the map handed back by the resolver, and the
		// resolver is then serialized to target-json-8.
		Map<String,Set<String>> candidateList=dvm.getCandidateList();
		
		Set<String> unResolvedVariables=uvm.getVariableNames();
		
		for (String unResolvedVariable : unResolvedVariables)
		{
			List<DataDivisionModel> modelVar=dataDivi.getModelList(unResolvedVariable);
			
			// Only a single definition lets the parent chain be followed; any other count, zero
			// included, gets the warning below and no candidates.
			if (modelVar.size()==1)
			{
				DataDivisionModel dataDivisionItem=modelVar.get(0);
				
				String parent=dataDivisionItem.getParent();
								
				if (!candidateList.containsKey(unResolvedVariable))
					candidateList.put(unResolvedVariable,new HashSet<>());
				
				// Collect every ancestor group of the variable as a candidate
				while (parent!=null)
				{				
					// Each ancestor group becomes a candidate; for example a field under group B
					// under group A yields the candidates B and A.
					candidateList.get(unResolvedVariable).add(parent);
										
					List<DataDivisionModel> parentModels=dataDivi.getModelList(parent);
					
					// The climb stops at the first ancestor with no parent, or with a warning at
					// one that does not have exactly one definition.
					if (parentModels.size()==1)
					{
						dataDivisionItem=parentModels.get(0);
						parent=dataDivisionItem.getParent();
					}
					else
					{
						support.showWarning("variable multiply defined",unResolvedVariable);
						break;
					}
				}								
			}
			else
			{
				support.showWarning("variable multiply defined",unResolvedVariable);
			}
		}		
				
		outJson5.print(GsonHelper.toJsonFormatted(uvm));
		outJson6.print(GsonHelper.toJsonFormatted(mapContainingAncestors));
		
		HtmlRoot html=HtmlHelper.getRoot("Undefined Program Calls By Variable - "+support.getFileName(),outHtml3);
		
		// One row per pair of undefined variable and called program, taken from the same map that
		// is written as JSON just above.
		HtmlBorderedTable htmlTable=html.addTable("Undefined Variable Name","Program Called To Populate Variable","Data Division Variable Passed To Get Variable");
		
		for (String varName : uvm.getVariableNames())
		{
			for (ExternalReference externalReference : uvm.getExternalReferences(varName))
			{
				HtmlRow htmlRow=htmlTable.addRow();
				
				htmlRow.addCell().addContent(varName);
				htmlRow.addCell().addContent(externalReference.getCalledProgram());
				htmlRow.addCell().addContent(externalReference.getPassedParameter());
			}
		}
		
		html.print();
		
		PrintWriter outCandidates=support.getSupplementalPrintWriter("target-json-8");
		outCandidates.print(GsonHelper.toJsonFormatted(dvm));
		support.flushAndClose(outCandidates);
		
		return uvm;
	}

	public void captureExternallyDefinedVariables(Map<String, Set<String>> mapContainingAncestors,DataDivisionModelList listModels,String uninitializedCallTarget,UninitializedVariableMap uvm,String passedParameter,String calledProgram,ITaskSupport support)
	{
		// A reference is recorded only when the target has at least one data division definition;
		// otherwise an error is shown and nothing is added.
		List<DataDivisionModel> list=listModels.getModelList(uninitializedCallTarget);
		
		if (!list.isEmpty())
		{		
			uvm.addExternalReference(uninitializedCallTarget,calledProgram,passedParameter);
		}
		else
			support.showError("Variable Undefined",uninitializedCallTarget);
	}	

	public PossibleValueMap generatePossibleValueList(PrintWriter outJson4, Graph graph)
	{
		PossibleValueMap pvm=new PossibleValueMap();
		
		// Each variable is walked with its own visited set, so one variable's visits do not hide
		// vertices from another variable's walk.
		for (Vertex v : graph.getVertexList(OntClass.VARIABLE))
			walkGraphToLiteral(v.getBaseName(),v,pvm,new HashSet<>());
		
		outJson4.print(GsonHelper.toJsonFormatted(pvm));
		
		return pvm;		
	}

	// Follows USES edges and records every literal value reachable from the variable
	private void walkGraphToLiteral(String name, Vertex v, PossibleValueMap pvm, HashSet<Vertex> visited)
	{
		// The visited set stops cycles such as A = B and B = A. Value targets are recorded under
		// the starting name, and any other target is walked further; for example, with A = B and B
		// = 'X', both A and B map to X.
		if (!visited.contains(v))
		{
			visited.add(v);
			
			for (Edge e : v.getEdgeList(OntProperty.USES))
			{
				if (e.getTargetType()==OntClass.VALUE)
					pvm.addPair(name,e.getTargetBaseName().trim());
				else
					walkGraphToLiteral(name, e.getTargetVertex(), pvm,visited);
			}
		}
	}

	private void processDataDivisionValues(Graph graph, DataDivisionModelList ddml)
	{
		for (String var : ddml.getVariableList())
		{
			for (DataDivisionModel ddm : ddml.getModelList(var))
			{
				for (String value : ddm.getValues())
				{				
					// The variable vertex is created once a value is seen, even if that value
					// sanitizes to empty and gets no edge.
					Vertex vVariable=graph.findOrCreateVertex(OntClass.VARIABLE,var);
					
					String sanatizeName=GraphUtils.sanatizeName(value);
					
					// Values whose sanitized form is empty are dropped, so no empty-named value
					// vertex is created.
					if (!sanatizeName.isEmpty())
					{
						Vertex vValue=graph.findOrCreateVertex(OntClass.VALUE,sanatizeName);
									
						vVariable.addEdge(OntProperty.USES, vValue);
					}
				}
			}
		}		
	}

	public void addVariableAbbrivations(ITaskSupport support, ASTList initialList,SortedMap<String, SortedSet<String>> mapMissing)
	{
		initialList.retain("identifier").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem)
			{
				String text=elem.getAttribute("text");
				
				// Only hyphenated identifiers are split. WS-CUST-NO gives WS, CUST and NO, each 2
				// to 4 characters long, and each is recorded with the full identifier; in
				// ACCT-12345 the numeric segment is skipped.
				if (text.contains("-"))
				{
					for (String term : text.split("-"))
					{
						if (!StringUtils.isNumeric(term) && (term.length()<=4 && term.length()>=2))
						{
							if (!mapMissing.containsKey(term))
								mapMissing.put(term,new TreeSet<>());
							
							mapMissing.get(term).add(text);
						}
					}
				}				
			}
		});
	}

	private void generateVariableUsageMap(ASTList initialList, PrintWriter outHtml, PrintWriter outJson2)
	{
		SortedMap<String,Integer> map=new TreeMap<>();
		
		initialList.retain("procedure-division").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem)
			{
				// The position of the division marker in the element list is the start of a
				// forward scan through later elements, which relies on the list being in document
				// order.
				int procDivPos=initialList.indexOf(elem);
				
				for (int p=procDivPos+1; p<initialList.size(); p++)
				{
					ASTElement item=initialList.get(p);
					
					// Each identifier occurrence adds one to its count. The scan stops at the next
					// division marker, so only identifiers between this procedure division and the
					// next division are counted.
					if (item.testName("identifier"))
					{
						String key=item.getAttribute("text");

						if (!map.containsKey(key))
							map.put(key,0);
						
						map.put(key,map.get(key)+1);
					}
					else if (item.testName("procedure-division","data-division","identification-division","environment-division"))
					{
						break;
					}
				}
			}
		});
		outJson2.print(GsonHelper.toJsonFormatted(map));
		
		HtmlHelper.openHtml1("Variable Usage by Frequency",outHtml);
		
		List<String> names=new ArrayList<>();
		names.add("Variable Name");
		names.add("Frequency");
		
		HtmlHelper.openTable(names,outHtml);
		
		// The TreeMap gives the HTML rows in the same alphabetical order as the JSON.
		for (String key : map.keySet())
		{
			outHtml.println("<tr><td>"+key+"</td><td>"+map.get(key)+"</td></tr>");
		}
		
		HtmlHelper.closeTable(outHtml);
		
		HtmlHelper.closeHtml(outHtml);
	}

	public void generateGraphWithoutConstants(PrintWriter outGraphml2, Graph graph, GraphFilter filter) throws ClassNotFoundException
	{
		// Changes the shared graph: value vertices are switched off and the figurative-constant
		// variable vertices are removed before the GraphML is built from what remains.
		graph.deactivateAllVerteces(OntClass.VALUE);
		graph.removeVertexList(OntClass.VARIABLE,
				
			"zero",	
			"zeros",	
			"zeroes",	
			"space",
			"spaces",
			"high-value",
			"high-values",
			"low-value",
			"low-values"
		);
		
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml2, filter);
	}

	public void generateBusinessVariableMap(PrintWriter outJson, Graph graph)
	{
		BusinessVariableMap bvp=new BusinessVariableMap();
		
		// Each business-information vertex starts its own walk with a fresh stack, so one variable
		// can be mapped under more than one business name.
		for (Vertex v : graph.getVertexList(OntClass.BUSINESSINFORMATION))
		{
			String businessName=v.getBaseName();
			
			walkAndCaptureBusinessVariables(v,businessName,bvp,new Stack<>());
		}
		
		outJson.print(GsonHelper.toJsonFormatted(bvp));
	}

	public void generateFullGraph(PrintWriter outRdf, PrintWriter outGraphml1, Graph graph, GraphFilter filter) throws ClassNotFoundException
	{
		graph.toRDF(outRdf);
		
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml1, filter);
	}

	public void assignBusinessName(ITaskSupport support, DataDictionary dd, BusinessAbbreviationsList ba, PrintWriter outJson3, PrintWriter outHtml2,Graph graph,SortedMap<String,SortedSet<String>> mapMissing)
	{
		for (Vertex vDb : graph.getVertexList(OntClass.COMPOUNDTYPE))
		{
			SortedSet<String> setMissing=null;
			
			// Column vertices are named with underscores, for example CUST.ACCT_NO, so the name
			// becomes CUST.ACCT-NO to match hyphenated segment lookups.
			String name=vDb.getBaseName().replace("_", "-");
			
			String businessName;
						
			if (dd!=null)
				businessName=dd.getBusinessName(name);
			else
				businessName=null;
			
			if (businessName!=null)
			{
				Vertex vBusiness=graph.findOrCreateVertex(OntClass.BUSINESSINFORMATION,businessName);
				vDb.addEdge(OntProperty.DEFINES, vBusiness);
			}
			else
			{
				StringBuffer sb=new StringBuffer();

				String name1;

				// Everything up to the first dot, the table qualifier, is dropped, so CUST.ACCT-NO
				// yields the segments ACCT and NO.
				if (name.contains("."))
					name1=StringUtils.substringAfter(name, ".");
				else
					name1=name;

				for (String seg : name1.split("-"))
				{						
					String bn;

					if (ba!=null)
						bn=ba.getBusinessName(seg);
					else
						bn=seg;

					// A segment that comes back unchanged counts as a missing abbreviation.
					// Without an abbreviation list every segment comes back unchanged, so
					// CUST.ACCT-NO is recorded under both ACCT and NO and is named "ACCT NO
					// [GEN]".
					if (bn.equals(seg))
					{
						if (!mapMissing.containsKey(seg))
						{
							setMissing=new TreeSet<>();
							mapMissing.put(seg,setMissing);
						}

						mapMissing.get(seg).add(name);
					}

					sb.append(bn);
					sb.append(" ");
				}

				String busName=sb.toString().trim();

				// Generated names carry the " [GEN]" suffix, which keeps them apart from
				// dictionary names on separate business vertices.
				Vertex vBusiness=graph.findOrCreateVertex(OntClass.BUSINESSINFORMATION,getGeneratedBusinessName(busName));
				vDb.addEdge(OntProperty.DEFINES, vBusiness);
			}
		}

		outJson3.println(GsonHelper.toJsonFormatted(mapMissing));

		HtmlHelper.openHtml1("Missing Abbreviations - "+support.getFileName(),outHtml2);

		List<String> names=new ArrayList<>();
		names.add("Abbreviation");
		names.add("Reference Usage");
		names.add("Resulting Generated Business Term");

		HtmlHelper.openTable(names,outHtml2);

		for (String seg : mapMissing.keySet())
		{
			SortedSet<String> ss=mapMissing.get(seg);

			boolean firstRow=true;

			outHtml2.println("<tr>");
			// The abbreviation cell spans one row for each name that used it; the rows that follow
			// open their own tr tags.
			outHtml2.println("<td rowspan='"+ss.size()+"'>"+seg+"</td>");

			for (String name : ss)
			{
				if (!firstRow)
					outHtml2.println("<tr>");

				// Underscores are restored to look up a column vertex. Names gathered from program
				// identifiers match no column and show "-".
				String nameDb=name.replace("-", "_");

				Vertex vDb=graph.findVertex(OntClass.COMPOUNDTYPE,nameDb);

				String businessName;

				if (vDb!=null)
				{
					// Every column vertex received a DEFINES edge in the loop above, so the first
					// such edge gives the business name assigned there.
					Edge e=vDb.getFirstEdge(OntProperty.DEFINES);
					Vertex vBusiness=e.getTargetVertex();

					businessName=vBusiness.getBaseName();
				}
				else
					businessName="-";

				outHtml2.println("<td>"+name+"</td><td>"+businessName+"</td>");
				outHtml2.println("</tr>");

				firstRow=false;
			}
		}

		HtmlHelper.closeHtml(outHtml2);
	}

	public String getGeneratedBusinessName(String busName)
	{
		return busName+" [GEN]";
	}

	public void processSqlSelect(Graph graph, ASTList initialList, ITaskSupport support)
	{
		initialList.retain("sql-select").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem)
			{
				// FROM, WHERE and INTO are looked up as siblings of the select list under the same
				// parent statement.
				ASTElement parent=elem.getParent();
				
				ASTElement elemFrom=parent.getFirstChild("sql-from");
				ASTElement elemWhere=parent.getFirstChild("sql-where");
				ASTElement elemInto=parent.getFirstChild("sql-into");
				
				if (elemFrom!=null && elemInto!=null)
				{
					if (elemFrom.hasDescendantOrSelf("sql-identifier"))
					{
						// Selects nested in FROM or WHERE are reported and skipped entirely,
						// including their WHERE comparisons.
						if (elemFrom.hasDescendantOrSelf("sql-select"))
						{
							support.warning("Nested SELECT ID="+elemFrom.getAttribute("id"));
						}
						else if (elemWhere!=null && elemWhere.hasDescendantOrSelf("sql-select"))
						{
							support.warning("Nested WHERE ID="+elemFrom.getAttribute("id"));
						}						
						else
						{
							Map<String,String> mapTable=new HashMap<>();
													
							// A single FROM child is stored under the key "default". Otherwise
							// each two-child item maps its alias to its table, so CUSTOMER C gives
							// C mapped to CUSTOMER.
							if (elemFrom.getChildren().size()!=1)
							{
								// Bare FROM children are first wrapped into item elements, so the
								// alias loop always reads items.
								if (!elemFrom.hasChild("item"))
									elemFrom.wrapAllChildren("item");
								
								for (ASTElement item : elemFrom.getChildren("item"))
								{
									if (item.getChildren().size()==2)
										mapTable.put(item.getLastChildText(),getTableName(item.getFirstChild()));
								}
							}
							else									
								mapTable.put("default",getTableName(elemFrom.getFirstChild()));
							
							
							// Column-to-INTO mapping needs exactly one table; with several, only
							// the warning is given here, and the WHERE pass below still runs.
							if (mapTable.size()!=1)
							{
								support.warning("Multiple Table SELECT ID="+elemFrom.getAttribute("id"));
							}
							else
							{							
								// The table name is the single value stored in the table map,
								// the same name the WHERE pass uses.
								String tableName=mapTable.values().iterator().next();
															
								List<String> selectList=new ArrayList<>();
								List<String> intoList=new ArrayList<>();
								
								// Each select item becomes table.column. An item whose identifier
								// text is empty yields a name ending in a dot, which the pairing
								// loop skips.
								for (ASTElement item : elem.getChildren())
									selectList.add(tableName+"."+item.getFirstDescendantOrSelfText("sql-identifier"));
								
								for (ASTElement item : elemInto.getChildren())
								{
									// The host variable is the last SQL identifier in each INTO
									// item, with its colon removed, so :WS-NAME becomes WS-NAME.
									ASTElement lastElement=item.getDescendantsOrSelf("sql-identifier").getLastElement();
									
									if (lastElement!=null)
										intoList.add(lastElement.getAttribute("text").replace(":", ""));
								}
								
								// Columns and host variables are paired by position. For SELECT
								// NAME, BAL FROM CUST INTO :WS-NAME, :WS-BAL, WS-NAME uses
								// CUST.NAME and WS-BAL uses CUST.BAL.
								if (intoList.size()==selectList.size())
								{
									for (int p=0; p<intoList.size(); p++)
									{
										String targetID=selectList.get(p);
										
										if (!targetID.endsWith("."))
										{								
											Vertex vDb=graph.findOrCreateVertex(OntClass.COMPOUNDTYPE,targetID);
											Vertex vVariable=graph.findOrCreateVertex(OntClass.VARIABLE,intoList.get(p));
											vVariable.addEdge(OntProperty.USES, vDb);
										}							
									}
								}
								else
								{
									support.warning("INTO List and SELECT Length Differ in length \n"+intoList.size()+"/"+selectList.size());
								}
							}			
							
							if (elemWhere!=null)
							{
								if (elemWhere.hasDescendantOrSelf("sql-eq"))
								{									
									for (ASTElement item : elemWhere.getDescendantsOrSelf("sql-eq"))
									{
										// The host-variable side of an equality is the first SQL
										// identifier whose text contains a colon; comparisons
										// without one are ignored.
										ASTElement variableElem=item.getDescendantsOrSelf("sql-identifier").retainWithAttributeContaining("text",":").getFirstElement();
																		
										if (variableElem!=null)
										{											
											ASTElement variableSide=variableElem;
											
											// Climb up to the direct child of the comparison
											while (!variableSide.getParent().equals(item))
												variableSide=variableSide.getParent();
											
											// With the variable side taken out, the first
											// remaining child of the comparison is the database
											// column side.
											ASTList dbList=variableSide.getParent().getChildren();
											
											dbList.remove(variableSide);
											
											ASTElement dbSide=dbList.getFirstElement();
											
											if (dbSide!=null)
											{
												String variable=getVariableName(variableSide);
																									
												String dbName=getDatabaseName(dbSide,mapTable);
												
												// Either name resolving to empty, after a warning in
												// the helper, means no edge is added. For C.ID =
												// :WS-ID with C mapped to CUST, WS-ID uses CUST.ID.
												if (!variable.isEmpty() && !dbName.isEmpty())
												{
													Vertex vDb=graph.findOrCreateVertex(OntClass.COMPOUNDTYPE,dbName);
													Vertex vVariable=graph.findOrCreateVertex(OntClass.VARIABLE,variable);
													vVariable.addEdge(OntProperty.USES, vDb);
												}
											}
										}
									}
								}
							}
						}
					}				
				}				
			}

			private String getDatabaseName(ASTElement elem, Map<String, String> mapTable)
			{
				if (!mapTable.isEmpty() && elem.testName("sql-identifier"))
				{
					String table;
					
					// An unqualified column is qualified with the single FROM table, or with the
					// first table in the map when there were aliases.
					if (mapTable.containsKey("default"))
						table=mapTable.get("default");
					else
						table=mapTable.values().iterator().next();
					
					return table+"."+elem.getAttribute("text");
				}
				else if (elem.testName("sql-dot"))
				{
					String ref=elem.getFirstChildText();
					
					// A dotted reference is resolved through the alias map; an unknown qualifier
					// is kept as written, for example T.COL stays T.COL.
					if (mapTable.containsKey(ref))
						return mapTable.get(ref)+"."+elem.getLastChildText();
					else
						return ref+"."+elem.getLastChildText();
				}
				else
				{
					support.warning("Unknown name "+elem);
					return "";
				}
			}

			private String getVariableName(ASTElement elem)
			{
				// The colon is stripped from the qualifier as well, so :WS-REC.FIELD becomes
				// WS-REC.FIELD.
				if (elem.testName("sql-identifier"))
					return elem.getAttribute("text").replace(":", "");
				else if (elem.testName("sql-dot"))
					return elem.getFirstChildText().replace(":", "")+"."+elem.getLastChildText();
				else
				{
					support.warning("Unknown name "+elem);
					return "";
				}
			}			

			private String getTableName(ASTElement elem)
			{				
				// A dotted table reference keeps its qualifier, so SCHEMA.TABLE stays SCHEMA.TABLE
				// rather than becoming just TABLE.
				if (elem.testName("sql-dot"))			
					return elem.getFirstChildText()+"."+elem.getLastChildText();
				else
					return elem.getAttribute("text");
			}
		});
	}

	public void processSqlUpdate(Graph graph, ASTList initialList, ITaskSupport support)
	{
		initialList.retain("sql-update").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem)
			{
				// The UPDATE element's first child supplies the table name used to qualify every
				// assigned column.
				String table=elem.getFirstChildText();
				
				// Every equality under the UPDATE is handled this way, including any in its WHERE
				// clause.
				elem.getDescendants("sql-eq").process(new ASTCustomProcessor()
				{
					public void process(ASTElement elem)
					{
						if (elem.getChildren().size()==2)
						{
							// Each side of the equality is reduced to its last leaf, so a
							// qualified or nested operand contributes only its final token.
							ASTElement sourceElem=elem.getLastChild().getDescendantsOrSelf().getLastElement();
							ASTElement targetElem=elem.getFirstChild().getDescendantsOrSelf().getLastElement();
							
							String sourceText=sourceElem.getAttribute("text");
							String targetText=targetElem.getAttribute("text");
							
							String sourceId=sourceText.replace(":","");
							// Hyphens become underscores to match column naming, so for CUST and
							// BAL-AMT the column is CUST.BAL_AMT.
							String targetID=table+"."+targetText.replace("-","_");

							Vertex vDb;
							
							if (targetElem.testName("identifier"))
								vDb=graph.findOrCreateVertex(OntClass.COMPOUNDTYPE,targetID);
							else
								vDb=graph.findOrCreateVertex(OntClass.VALUE,GraphUtils.sanatizeName(targetID));
							
							Vertex vVariable;
							
							if (sourceElem.testName("identifier"))
								vVariable=graph.findOrCreateVertex(OntClass.VARIABLE,sourceId);
							else
								vVariable=graph.findOrCreateVertex(OntClass.VALUE,GraphUtils.sanatizeName(sourceId));
							
							// The edge runs from the column to its source, the reverse of SELECT
							// INTO. SET BAL_AMT = :WS-BAL gives CUST.BAL_AMT uses WS-BAL.
							vDb.addEdge(OntProperty.USES, vVariable);
						}
						else
							support.warning("Only two child elements expected : "+elem);
					}
				});
			}
		});
	}

	public void processVariableAssignment(Graph graph, ASTList initialList)
	{
		initialList.retain("eq-assign").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem)
			{
				ASTElement rhs=elem.getFirstChild("rhs");
				ASTElement lhs=elem.getFirstChild("lhs");

				if (lhs!=null && rhs!=null)
				{
					// Every identifier, number and string leaf on the right side becomes a source,
					// so X = A + 1 makes X use both A and the value 1.
					ASTList rhsElems=rhs.getDescendantsOrSelf("identifier","number","single-quoted-string","double-quoted-string");
					// Only a direct identifier child of the left side is a target; assignments
					// without one add nothing.
					ASTElement lhsElem=lhs.getFirstChild("identifier");

					if (lhsElem!=null && !rhsElems.isEmpty())
					{
						String lhsText=lhsElem.getAttribute("text");
						
						Vertex vLhs=graph.findOrCreateVertex(OntClass.VARIABLE,lhsText);
						
						for (ASTElement rhsElem : rhsElems)
						{
							String text=rhsElem.getAttribute("text");
	
							String rhsText;
							
							// Blank literals are treated as the figurative constant spaces, so
							// they end up as a value vertex instead of an empty name.
							if (text.trim().isEmpty())
								rhsText="spaces";
							else
								rhsText=StringUtilities.internalDecode(text);
							
							Vertex vRhs;
							
							// Texts ending with a dot and empty texts get no vertex.
							if (!rhsText.endsWith(".") && !rhsText.isEmpty())
							{
								// Figurative constants become sanitized value vertices even when
								// written as identifiers; other identifiers become variables, and
								// literals become values under their decoded text.
								if (isConstant(rhsText))
									vRhs=graph.findOrCreateVertex(OntClass.VALUE,GraphUtils.sanatizeName(rhsText));
								else if (rhsElem.testName("identifier"))
									vRhs=graph.findOrCreateVertex(OntClass.VARIABLE,rhsText);
								else
									vRhs=graph.findOrCreateVertex(OntClass.VALUE,rhsText);
							}
							else
								vRhs=null;
							
							if (vRhs!=null)
								vLhs.addEdge(OntProperty.USES, vRhs);
						}
					}
				}				
			}

			// Recognizes figurative constant words by exact lower-case match.
			private boolean isConstant(String name)
			{
				if (name.equals("space"))
					return true;
				else if (name.equals("spaces"))
					return true;
				else if (name.equals("zero"))
					return true;
				else if (name.equals("zeros"))
					return true;
				else if (name.equals("space"))
					return true;
				else if (name.equals("high-value"))
					return true;
				else if (name.equals("high-values"))
					return true;
				else if (name.equals("low-value"))
					return true;
				else if (name.equals("low-values"))
					return true;
				else
					return false;
			}	
		});
	}	

	private void walkAndCaptureBusinessVariables(Vertex v, String businessName, BusinessVariableMap bvp, Stack<Vertex> stack)
	{
		// The vertex is pushed before the body runs, so the condition is false on the next check
		// and the body runs at most once for each vertex. The stack is never popped, so a vertex
		// reached by two paths is visited only once per business name.
		while (!stack.contains(v))
		{
			stack.push(v);
			
			if (v.hasTypeOf(OntClass.VARIABLE))
			{
				// Only variables with exactly one USES edge, that is a single source, are mapped
				// to the business name.
				if (v.getEdgeCount(OntProperty.USES)==1)
					bvp.addMapping(businessName, v.getBaseName());
			}
			
			for (Edge e : v.getEdgeList(OntProperty.USED_BY,OntProperty.DEFINED_BY))
				walkAndCaptureBusinessVariables(e.getTargetVertex(),businessName,bvp,stack);
		}
	}
	
	/**
	 * Both framework flags report false for this task.
	 */
	public boolean isRunOnce()
	{
		return false;
	}
	
	public boolean isAlwaysExecute()
	{
		return false;
	}
	
}
