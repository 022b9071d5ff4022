/*
 * Turns one program's syntax tree into graph vertices and edges for its module, its entry points,
 * file bindings, external data reads and writes, VTS method calls and CALL targets. resolve
 * creates the module vertex and its cluster, then runs the passes in a fixed order. Those passes
 * share _vertexCluster, which resolve sets, and _variableArray, which getVariableVertex fills.
 * findInheritedVariables must run last because it scans _variableArray, which the earlier passes
 * fill. Names of fields, variables and sub-clusters are built as "<module base name>.<name>" with
 * one trailing "$" removed.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.constraint.SelfLoopConstraint;
import com.midadex.framework.vertex.constraint.UniquenessConstraint;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;
import com.midadex.lang.cobol.core.VTSMethod;
import com.midadex.lang.cobol.core.VTSMethods;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExternalAssignmentPopulation implements CoreConstants
{
	private Graph _graph=null;
	private ASTDocument _ast=null;
	/**
	 * Cluster of the module being resolved; it is null until resolve runs, and every pass that
	 * follows hangs its sub-clusters off it.
	 */
	private Vertex _vertexCluster=null;
	private final VTSMethods _vtsMethods= new VTSMethods();
	/**
	 * Every VARIABLE vertex handed out by getVariableVertex, each held once in order of first
	 * request; findInheritedVariables reads it.
	 */
	private ArrayList<Vertex> _variableArray= new ArrayList<>(); 

	/**
	 * Registers a uniqueness behaviour on ASSIGNED_TO_CLUSTER edges towards CLUSTER vertices and a
	 * self-loop behaviour on the shared graph before any vertices are added.
	 */
	public ExternalAssignmentPopulation(Graph mainField, ASTDocument doc)
		{
		_graph=mainField;
		_graph.addBehaviour(UniquenessConstraint.getInstance(new OntProperty[] {OntProperty.ASSIGNED_TO_CLUSTER,},
		        													 new OntClass[] {OntClass.CLUSTER},
		        															 false));
		_graph.addBehaviour(new SelfLoopConstraint());
		_ast=doc;
		}

	public void resolve(final PrintWriter out, final String path, final PrintWriter log)
		{
		// The module vertex name is the upper-cased path, while the cluster name keeps the path's
		// original case.
		Vertex vertexModule=_graph.findOrCreateVertex(OntClass.MODULE,path.toUpperCase());
		_vertexCluster=_graph.findOrCreateVertex(OntClass.CLUSTER,"MODULE-"+path);	
		vertexModule.addEdge(OntProperty.ASSIGNED_TO_CLUSTER,_vertexCluster);
		// processFileAssignments relies on ASSIGNMENT_OF edges already on the module vertex, and
		// findInheritedVariables relies on the variables the earlier passes create.
		processEntry(vertexModule);
		processFileAssignments(vertexModule);
		processFD(vertexModule);
		processVsam(vertexModule);
		processCalls(vertexModule);
		findInheritedVariables(vertexModule,log);
		}

	private void findInheritedVariables(Vertex vertexModule, PrintWriter log)
		{
		for(Vertex vertex : _variableArray)
			{
			// Only variables that have a DEFINED_BY edge and no REFERENCED_BY edge are searched
			// for an inherited definition.
			if(vertex.getFirstEdge(OntProperty.REFERENCED_BY)==null && vertex.getFirstEdge(OntProperty.DEFINED_BY)!=null)
				{
				findInheritedAssignment(vertex);
				}
			}
		}
	/**
	 * Walks outward from vertexStart and adds an EXTENDS edge to each reached target whose name
	 * after the last "." matches the start's. For example, the start "PGMA.CUSTREC" has the suffix
	 * "CUSTREC", so a reached "PGMB.CUSTREC" matches. Returns all walked triples, or an empty
	 * array when nothing was reached.
	 */
	private VertexTriple [] findInheritedAssignment(final Vertex vertexStart)
		{
		final String derivedName=StringUtilities.substringAfterLast(vertexStart.getBaseName(),".");
		final VertexWalker vertexWalker = new VertexWalker(new AbstractVertexWalkSelector()
			{
		// Decides which edges the walk follows: DEFINED_BY edges from the start, edges to MODULE
		// vertices from fields, and CALLED_BY plus ASSIGNMENT_OF edges from modules. It returns
		// null for any other vertex type.
		public Edge[] getRelatonships(Vertex vertex)
		    {
		    Edge[] result=null;
		    if(vertex==vertexStart)
		        {
		        result=vertex.getEdgeList(new OntProperty[] {OntProperty.DEFINED_BY});
		        } 
		    else if(vertex.hasTypeOf(new OntClass[] {OntClass.FIELD}))
		        {
		        result=vertex.getEdgesWithTargetType(new OntClass[] {OntClass.MODULE});
		        }
		    else if(vertex.hasTypeOf(new OntClass[] {OntClass.MODULE}))
		        {
		        final ArrayList<Edge> list=new ArrayList<>();
		        for(Edge edge:vertex.getEdges(OntProperty.CALLED_BY))
		            {
		            list.add(edge);
		            }
		        for(Edge edge:vertex.getEdges(OntProperty.ASSIGNMENT_OF))
		            {
		            list.add(edge);
		            }
		        result=list.toArray(new Edge[0]);
		        }
		    return result;
		    };

		// Returns CONTINUE for every vertex, so no vertex ends the walk through its status.
		public VertexWalkerStatus setWalkerStatus(Vertex vertex)
    		{
    	    return VertexWalkerStatus.CONTINUE;
    	    }

		public void setStack(WalkerContent stackWrapper)
			{
			}
		}, vertexStart);
		final VertexTriple[] triples=vertexWalker.getEdgeTriples();
		if(triples.length==0)
			{
			CoreLogger.info("findInheritedVariables/extension NOT FOUND : "+vertexStart);
			}
		else 
			{
			for(VertexTriple triple :vertexWalker.getEdgeTriples())
		        {
		        Vertex vertex=triple.getTargetVertex();
		       	final String superName=StringUtilities.substringAfterLast(vertex.getBaseName(),".");
		        if(derivedName.equals(superName))
		        	{
		        	vertexStart.addEdge(OntProperty.EXTENDS, vertex);
		        	}
		        }			
			}
		return triples;
		}

	private void processEntry(Vertex vertexModule) 
		{
		ASTElement elem=null;
		for (ASTElement elementTransfer : _ast.getDescendantsOrSelf(new String[] {"transfer-target",})) 
		{
			// Entries named like the module itself are skipped. The comparison is case-sensitive
			// against the upper-cased module name.
			if(elementTransfer.getAttribute("original-type").equals("entry") && !vertexModule.getBaseName().equals(elementTransfer.getAttribute("text")))
			    {
			    // Each entry becomes its own MODULE vertex in the same cluster. It CALLS the
			    // module and is DEFINED by it.
			    Vertex vertexEntry=_graph.findOrCreateVertex(OntClass.MODULE,elementTransfer.getAttribute("text").toUpperCase());
			    vertexEntry.addEdge(OntProperty.ASSIGNED_TO_CLUSTER,_vertexCluster);
			    vertexEntry.addEdge(OntProperty.CALLS,vertexModule);
			    ASTElement externalContent=elementTransfer.getFirstNamedDescendantOrSelf("executable-identifier","text","read-External-Content"); 
			    if(externalContent!=null)
			        {
			        elem=externalContent.getFirstDescendant(new String[] {"initializer"});
			        }
			    vertexModule.addEdge(OntProperty.DEFINES,vertexEntry);
			    }
		}
		}

	private void processCalls(Vertex vertexModule)
	    {
        // Handles only "dot" elements whose text is "CALL" and that have an executable-identifier
        // child. The callee name is upper-cased so it matches module vertices built from paths.
        for(ASTElement elem : _ast.getDescendantsOrSelf(new String [] {"dot"}))
            {
            if(elem.getAttribute("text").equals("CALL"))
                {
                ASTElement elemMethod=elem.getFirstChild(new String[] {"executable-identifier"});
                if (elemMethod!=null)
                    {
                    Vertex vertexTargetModule=_graph.findOrCreateVertex(OntClass.MODULE,elemMethod.getAttribute("text").toUpperCase());
                    vertexModule.addEdge(OntProperty.CALLS,vertexTargetModule);
                    }
                }
            }
	    }

	private void processVsam(Vertex vertexModule) 
		{
		// Read, write and VTS passes all place their fields under the module cluster and run in
		// this order.
		processVsamRead(vertexModule,_vertexCluster);
		processVsamWrite(vertexModule,_vertexCluster);
		processVtsMethods(vertexModule,_vertexCluster);
		}

	/**
	 * For each executable-identifier known to VTSMethods, binds its first parameter to the table
	 * named in that parameter's declared VALUE string. It then links the data field found at the
	 * method's field position with the table. The link is table DEFINES field for READ, and field
	 * DEFINED_BY table for CREATE or UPDATE.
	 */
	private void processVtsMethods(Vertex vertexModule, Vertex clusterParent) 
		{
		final Vertex vertexFdCluster=getClusterVertex(vertexModule,"Variable-Binding",clusterParent);
		VTSMethod vtsMethod;
		// Cache from parameter name to table name, kept for this one pass, so repeated parameters
		// do not rescan the tree.
		HashMap<String,String> vtsLookup= new HashMap<>();
		for (ASTElement elem:_ast.getDescendantsOrSelf(new String[] {"executable-identifier"})) 
			{
			vtsMethod=_vtsMethods.getVTSMethod(elem.getAttribute("text"));
			if(vtsMethod!=null)
				{
				OntProperty prop=vtsMethod.getAccessType();
				int fieldPosition=vtsMethod.getFieldPosition();
				ASTElement parameter=elem.getFirstChild(new String[]{"parameter"});
				if(parameter!=null)
					{
					parameter=parameter.getFirstChild(new String[]{});
					if(parameter!=null)
						{
						String parameterName=parameter.getAttribute("text");
						// null means no declaration with a VALUE string was found; an empty string
						// means the VALUE string trimmed to nothing.
						String tableName=lookUpTable(parameterName,vtsLookup);
						if(tableName!=null)
							{
							if(tableName.length()==0)
								{
	        				    CoreLogger.warning("processVtsMethods/Unable to find reference :"+parameterName);
	        				    }
							else
								{
        						// The table's cluster is "<module>.<table>" under the module's
        						// Variable-Binding cluster.
        						Vertex vertexCluster=getClusterVertex(vertexModule, tableName, vertexFdCluster);
								if(parameterName.length()!=0)
		        					{
		        					Vertex vertexParameter=getFieldVertex(vertexModule,parameterName,vertexCluster);
		        					Vertex vertexTable=getVariableVertex(vertexModule, tableName, vertexCluster);
		        					vertexParameter.addEdge(OntProperty.DEFINES, vertexTable);
		        			    	// The module gets an edge of the method's access type, such as
		        			    	// READ, to the parameter field.
		        			    	vertexModule.addTracedRel(prop, vertexParameter, elem.getNearestTrace());
		        			    	// The field position counts from 1 and getFieldValue counts
		        			    	// from 0. So position 3 becomes index 2, which is two getNext
		        			    	// steps past the first parameter child.
		        			    	String name=getFieldValue(elem,"parameter",fieldPosition-1);
        							if(name.length()!=0)
        								{
        								if(prop==OntProperty.READ)
        									{
        									Vertex dataField=getFieldVertex(vertexModule,name,clusterParent);
        									vertexTable.addTracedRel(OntProperty.DEFINES, dataField, elem.getNearestTrace());
        									}
        								else if (prop==OntProperty.CREATE || prop==OntProperty.UPDATE)
        									{
        									Vertex dataField=getFieldVertex(vertexModule,name,clusterParent);
        									dataField.addTracedRel(OntProperty.DEFINED_BY, vertexTable, elem.getNearestTrace());
        									}
        								}
		        					else
		        						{
		        						CoreLogger.info("processVtsMethods/"+fieldPosition+" Parameters expected : \n"+elem.serialize(true));
		        						}
		        					}
		        				else
		        					{
		        					CoreLogger.info("processFD/parameter expected :\n"+elem.serialize(true));
		        					}
								}
							}
						else
							{
							CoreLogger.info("processFD/lookup table expected :\n"+elem.serialize(true));
							}
						}					
					}
				}
			}
		}

	/**
	 * Builds the cluster name from the normalized base name, prefixed with the container's base
	 * name and ".". For example, module "PGM1" and "Variable-Binding" give
	 * "PGM1.Variable-Binding". When a parent is given, the cluster is linked to it with
	 * ASSIGNED_TO_CLUSTER.
	 */
	private Vertex getClusterVertex(Vertex vertexContainer,String baseName, Vertex clusterParent) 
		{
		Vertex result;
		String name=baseName;
		name=getNormalizedName(name);
		if(vertexContainer!=null)
			{
			name=vertexContainer.getBaseName().concat(".").concat(name);
			}
		result = _graph.findOrCreateVertex(OntClass.CLUSTER,name);
		if(clusterParent!=null)
			{
			result.addEdge(OntProperty.ASSIGNED_TO_CLUSTER,clusterParent);
			}
		return result;
		}

	/**
	 * For each write-external-data call with a first parameter, the second parameter's field is
	 * moved into the module cluster and marked DEFINED_BY the first parameter's field. The module
	 * then gets an UPDATE edge to the structure behind that first field.
	 */
	private void processVsamWrite(Vertex vertexModule, Vertex clusterParent) 
		{
		for (ASTElement elem:_ast.getDescendantsOrSelf(new String[] {"executable-identifier"})) 
			{
			if (elem.getAttribute("text").equals("write-external-data")) 
				{
				if(getFieldValue(elem,"parameter").length()!=0)
					{
					// A null cluster leaves any existing cluster assignment of the source field
					// untouched.
					Vertex dataField=getFieldVertex(vertexModule,getFieldValue(elem,"parameter"),null);
					Vertex clusterField=getFieldVertex(vertexModule,getFieldValue(elem,"parameter",1),clusterParent);
					// clusterField is null when the second parameter is missing or empty, because
					// getFieldVertex returns null for an empty name.
					if(clusterField!=null)
						{
						clusterField.addTracedRel(OntProperty.DEFINED_BY, dataField,elem.getNearestTrace());
						}
					// The structure is the field's DEFINED_BY target, or failing that its DEFINES
					// target.
					Vertex vertexStructure=dataField.getFirstVertex(OntProperty.DEFINED_BY);
					if(vertexStructure==null)
						{
						vertexStructure=dataField.getFirstVertex(OntProperty.DEFINES);
						}
					if(vertexStructure!=null)
						{
						vertexModule.addTracedRel(OntProperty.UPDATE, vertexStructure, elem.getNearestTrace());
						}
					else
						{
						CoreLogger.info("Structure not found :"+dataField.getBaseName());
						}
						
					}
				else
					{
					CoreLogger.info("processFD/parameter expected :\n"+elem.serialize(true));
					}		
				}
			}
		}

	private void processVsamRead(Vertex vertexModule, Vertex clusterParent) 
		{
		// Selects elements by their "text" attribute rather than by element name.
		for (ASTElement elem : _ast.getNamedDescendantsOrSelf("text",new String[] {"read-external-data",})) 
			{
			// The first parameter names the table variable that the module READs. The second
			// parameter, when present, names the field the table DEFINES, which is moved into the
			// module cluster.
			Vertex vertexTable=getVariableVertex(vertexModule,getFieldValue(elem,"parameter"),null);
			vertexModule.addTracedRel(OntProperty.READ, vertexTable, elem.getNearestTrace());
			if(getFieldValue(elem,"parameter",1).length()!=0)
				{
				Vertex vertexDataField=getFieldVertex(vertexModule,getFieldValue(elem,"parameter",1),clusterParent);
				vertexTable.addTracedRel(OntProperty.DEFINES, vertexDataField, elem.getNearestTrace());
				}
			else
				{
				CoreLogger.info("processFD/parameter expected :\n"+elem.serialize(true));
				}					
			}
		}

	/**
	 * Unlike getFieldVertex, this adds a cluster edge without removing any existing one. For
	 * example, container "PGM1" and "TAB$" give the VARIABLE "PGM1.TAB".
	 */
	private Vertex getVariableVertex(Vertex vertexContainer, String baseName, Vertex vertexCluster) 
	    {
	    String name=baseName;
	    name=getNormalizedName(name);
        if(vertexContainer!=null)
            {
            name=vertexContainer.getBaseName().concat(".").concat(name);
            }
        Vertex vertex=getVariableVertex(name);
        if(vertexCluster!=null)
            {
            vertex.addEdge(OntProperty.ASSIGNED_TO_CLUSTER,vertexCluster);
            }
		return vertex;
	    }

	/**
	 * Returns null for an empty name. Otherwise it gets the FIELD vertex and, when a cluster is
	 * given, removes only the first existing ASSIGNED_TO_CLUSTER edge before linking the new one.
	 * Any Throwable is logged, and whatever vertex was obtained so far, possibly null, is
	 * returned.
	 */
	private Vertex getFieldVertex(Vertex vertexContainer, String baseName, Vertex vertexCluster) 
    	{
	    Vertex vertex=null;
	    String name=baseName;
		if(name.length()!=0)
			{
			try
				{
				if(vertexContainer!=null)
					{
					name=vertexContainer.getBaseName().concat(".").concat(name);
					}
				vertex=geGraph(name);
				if(vertexCluster!=null)
					{
					Edge edge=vertex.getFirstEdge(OntProperty.ASSIGNED_TO_CLUSTER);
					if(edge!=null)
						{
						vertex.deleteEdgeAndInverse(edge);						
						}
					vertex.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
					}
				}
			catch(Throwable t)
				{
				CoreLogger.captureException(t);
				}
			}
		return vertex;
		}

	private Vertex geGraph(String name) 
		{
		Vertex vertex=null;
		try
			{
			// An invalid field name is logged and yields null instead of propagating the
			// exception.
			vertex=_graph.findOrCreateVertex(OntClass.FIELD,getNormalizedName(name));
			}
		catch(VertexInvalidActionException e)
        	{
			CoreLogger.warning("getField/Invalid field name : "+name);
	        }
		return vertex;
		}

	/**
	 * Removes a single trailing "$": "A$" gives "A" and "A$$" gives "A$". Names without a trailing
	 * "$" are returned unchanged.
	 */
	private String getNormalizedName(String baseName) 
		{
		String name=baseName;
        if(name.endsWith("$"))
            {
            name=StringUtils.substringBeforeLast(name, "$");
            }
		return name;
		}

	private Vertex getVariableVertex(String name) 
		{
		Vertex vertex=_graph.findOrCreateVertex(OntClass.VARIABLE,getNormalizedName(name));
		// The contains check is a linear scan; it keeps _variableArray free of duplicates.
		if(!_variableArray.contains(vertex))
			{
			_variableArray.add(vertex);
			}
        return vertex;
    	}

	/**
	 * On a cache miss, finds the data-description-entry whose identifier text equals name. It then
	 * reads the VALUE string from the data-description-entry-clause of the element right after it.
	 * Only found results are cached, and a later matching entry overwrites an earlier one. Returns
	 * null when none is found.
	 */
	private String lookUpTable(String name, HashMap<String, String> vtsLookup) 
		{
		String result=vtsLookup.get(name);
		if(result==null)
			{
			for(ASTElement elem:_ast.getDescendantsOrSelf(new String[] {"data-description-entry"}))
				{
				ASTElement child=elem.getFirstChild(new String[] {"identifier"});
				if(child!=null && child.getAttribute("text").equals(name))
					{
					elem=elem.getNext(new String[] {});
					if(elem!=null)
						{
						ASTElement table=elem.getFirstChild(new String[] {"data-description-entry-clause"});
						if(table!=null)
							{
							table=table.getFirstChild(new String[] {"value"});
							if(table!=null)
								{
								table=table.getFirstChild(new String[] {"string"});
								if(table!=null)
									{
									result=table.getAttribute("text").trim();
									vtsLookup.put(name, result);
									}
								}
							}
						}
					}
				}
			}
		return result;
		}

	private void processFD(Vertex vertexModule) 
		{
		List<ASTElement> elems;
		elems=_ast.getDescendantsOrSelf(new String[] {"file-and-sort-description-entry",});
		// The Variable-Binding cluster is created only when the program has file description
		// entries.
		if(elems.size()!=0)
			{
			final Vertex vertexFdCluster=getClusterVertex(vertexModule,"Variable-Binding",_vertexCluster);
		for(ASTElement elem : elems)
			{
			if(getFieldValue(elem,"file-name").length()!=0)
				{
				Vertex vertexCluster=getClusterVertex(vertexModule,getFieldValue(elem,"file-name"),vertexFdCluster);
				Vertex vertexFileName=getVariableVertex(vertexModule,getFieldValue(elem,"file-name"),vertexCluster);
				Vertex vertexDataRecord=getFieldVertex(vertexModule,getFieldValue(elem,"data-record"),vertexCluster);
				vertexFileName.addTracedRel(OntProperty.DEFINES, vertexDataRecord, elem.getNearestTrace());
				ASTElement next=elem.getNext(new String[] {});
				if(next!=null && next.testName(new String[] {"data-description-entry"}))
					{
					ASTElement ddec=next.getFirstChild(new String[] {"identifier"});
					if(ddec!=null)
						{
						Vertex vertexDataDescription=getFieldVertex(vertexModule,ddec.getAttribute("text"),vertexCluster);
						vertexFileName.addTracedRel(OntProperty.DEFINES, vertexDataDescription, elem.getNearestTrace());
						}
					}
				}
			else
				{
				CoreLogger.info("processFD/parameter expected :\n"+elem.serialize(true));
				}					
			}
		}
		}

	/**
	 * Links each assign-to variable with any ASSIGNMENT_OF symbol of the module whose part after
	 * the last "." equals, ignoring case, the local name's part before the first "-". For example,
	 * local "PGM1.CUSTIN-FILE" gives "CUSTIN", which matches the symbol "JOB.STEP.CUSTIN".
	 */
	private void processFileAssignments(Vertex vertexModule) 
		{
		final String[] symbols=buildSymbolList(vertexModule);
		final List<ASTElement> elems=_ast.getDescendantsOrSelf(new String[] {"file-assignment"});
		if(elems.size()!=0)
			{
			final Vertex vertexFileAssignmentCluster=getClusterVertex(vertexModule,"Variable-Binding",_vertexCluster);
			Vertex vertexLocal;
			Vertex vertexExternal;
			Vertex vertexCluster;
			Vertex vertexSelect;
			for(ASTElement elem : elems)
				{
				vertexCluster=getClusterVertex(vertexModule,getFieldValue(elem,"select"),vertexFileAssignmentCluster);
				vertexLocal=getVariableVertex(vertexModule,getFieldValue(elem,"assign-to"),vertexCluster);
				// The module HOLDS each local assignment variable whether or not a symbol matches.
				vertexModule.addTracedRel(OntProperty.HOLDS, vertexLocal, elem.getNearestTrace());
				for(final String variable :symbols)
					{
					final String varExternal=StringUtilities.substringAfterLast(variable,".");
					String varInternal=StringUtilities.substringAfterLast(vertexLocal.getBaseName(),".");
					if(varInternal.contains("-"))
						{
						varInternal=StringUtilities.substringBefore(varInternal,"-");
						}
					if(varExternal.equalsIgnoreCase(varInternal))
						{
						// A null container keeps the symbol's full name as the variable name.
						vertexExternal=getVariableVertex(null,variable,vertexCluster);
						// The external variable and the local variable are linked ASSIGNED_TO in
						// both directions, and so are the local variable and the select variable.
						vertexExternal.addTracedRel(OntProperty.ASSIGNED_TO, vertexLocal, elem.getNearestTrace());
						vertexLocal.addTracedRel(OntProperty.ASSIGNED_TO, vertexExternal, elem.getNearestTrace());
						vertexSelect=getVariableVertex(vertexModule,getFieldValue(elem,"select"),vertexCluster);
						vertexLocal.addTracedRel(OntProperty.ASSIGNED_TO, vertexSelect, elem.getNearestTrace());
						vertexSelect.addTracedRel(OntProperty.ASSIGNED_TO, vertexLocal, elem.getNearestTrace());
						}
					}
				}
			}
		}

	/**
	 * Returns the base names of the targets of the module's ASSIGNMENT_OF edges, or an empty array
	 * when there are none, in which case no file assignment matches.
	 */
	private String[] buildSymbolList(Vertex vertexModule) 
		{
		Vertex vertexAssignment;
		final ArrayList<String> symbols=new ArrayList<>();
		for(Edge edge:vertexModule.getEdges(OntProperty.ASSIGNMENT_OF))
			{
			vertexAssignment=edge.getTargetVertex();
			symbols.add(vertexAssignment.getBaseName());
			}
		return symbols.toArray(new String[0]);
		}

	private String getFieldValue(ASTElement elem,String name) 
		{
		return getFieldValue(elem,name,0);
		}

	/**
	 * Takes the first child named name, then moves startIndex times with getNext. It returns the
	 * reached element's first child's text, or its own text when it has no children. The result is
	 * "" when parent is null, no such child exists, or the steps run out; for example, index 1
	 * reads the element after the first match.
	 */
	private String getFieldValue(ASTElement parent,String name, int startIndex) 
		{
		ASTElement elem=parent;
		int index=startIndex;
		String result="";
		if(elem!=null)
			{
			elem=elem.getFirstChild(new String[]{name});
			while(elem!=null && index>0)
				{
				elem=elem.getNext(new String[]{});
				--index;
				}
			if(elem!=null)
				{
				ASTElement child=elem.getFirstChild(new String[]{});
				if(child!=null)
					{
					result=child.getAttribute("text");
					}
				else
					{
					result=elem.getAttribute("text");
					}
				}
			}
		return result;
		}
	}
