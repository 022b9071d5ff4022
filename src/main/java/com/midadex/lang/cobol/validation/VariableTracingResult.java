/*
 * Traces one named variable through a data-flow graph to the file it is read from and the file it
 * is written to. The constructor works in a local graph: it prunes it and, when the variable has
 * no usage edge of its own, moves its structure's usage to the byte-aligned variable of the other
 * structure using VariableByteMap. Two depth-first walks then follow READ_BY and CREATED_BY paths
 * to an external resource, and the path stacks give the file, structure and variable on each side.
 * All six result fields are null when the variable or either path is missing.
 */
package com.midadex.lang.cobol.validation;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Stack;

public class VariableTracingResult implements CoreConstants
{
	
	private final String varName;
	
	private final String sourceFile;
	private final String targetFile;

	private final String sourceStructure;
	private final String targetStructure;

	private final String sourceVariable;
	private final String targetVariable;

	public VariableTracingResult(final String varName, final Graph graph, final ITaskSupport support, final VariableByteMap variableByteMap)
	{
		this.varName = varName;
		
		// The variable lookup and all later edits happen in this "copy" local graph after the
		// given graph is imported into it.
		final Graph copyGraph = support.getLocalGraph("copy");
		copyGraph.importGraph(graph);
		
		final Vertex variable = copyGraph.findVertex(OntClass.VARIABLE, varName); 
		if (variable != null)
		{
			//Remove intermediate content
			//Only keep compounds with an inverse edge, other compounds can be deleted
			//Variables without a container are collapsed
			removeIntermediateContent(copyGraph);
			
			//If the source variable has no usage of its own
			//then map the usage of its structure to the matching variable of the other structure
			if (!variable.hasEdge(new OntProperty[]{OntProperty.USES, OntProperty.USED_BY}))
			{
				
				final Vertex structure = variable.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.COMPOUNDTYPE);
				if (structure != null)
				{
					if (structure.hasEdge(new OntProperty[]{OntProperty.USES, OntProperty.USED_BY}))
					{
						//try to map the usage to the proper variable if more than one

						for (final Edge e : structure.getEdgeList(new OntProperty[]{OntProperty.USES, OntProperty.USED_BY}))
						{
							if (e.getTargetType() == OntClass.COMPOUNDTYPE)
							{
								final Vertex otherStructure = e.getTargetVertex();
								
								final VariableByteDefinition definition = variableByteMap.getEntry(variable.getBaseName());
								if (definition != null)
								{
									final int startByte = definition.getStartByte();
									final int length  = definition.getLength();
									
									if (otherStructure.hasEdge(OntProperty.CONTAINS, OntClass.VARIABLE))
									{
										for (final Edge otherEdge : otherStructure.getEdges(OntProperty.CONTAINS, OntClass.VARIABLE))
										{
											final Vertex otherVariable = otherEdge.getTargetVertex();
											
											final VariableByteDefinition otherDefinition = variableByteMap.getEntry(otherVariable.getBaseName());
											
											if (otherDefinition != null)
											{
												final int otherStartByte = otherDefinition.getStartByte();
												final int otherLength  = otherDefinition.getLength();
												
												// Example: variable at start byte 10 with length 5,
												// while the other structure holds A at 0 with length
												// 10 and B at 10 with length 5. B then gets an edge
												// of the structure's edge type from the variable,
												// and the structure-level edge with its inverse is
												// dropped.
												if ((startByte == otherStartByte) && (length == otherLength))
												{
													variable.addEdge(e.getEdgeType(), otherVariable);
													structure.deleteEdgeAndInverse(e);
													
													// Stops at the first aligned variable of this
													// structure; variables without a byte entry are
													// never matched.
													break;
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
			
			final ContentContainer<Stack<Vertex>> readResult = new ContentContainer<>(null);
			final ContentContainer<Stack<Vertex>> writeResult = new ContentContainer<>(null);
			
			// The two walks are independent: each starts at the variable with fresh stacks and
			// records a path only if an edge of the wanted type reaches an external resource.
			walkAndFindFile(variable, OntProperty.READ_BY,    readResult, new Stack<Vertex>(), new Stack<Edge>());
			walkAndFindFile(variable, OntProperty.CREATED_BY, writeResult, new Stack<Vertex>(), new Stack<Edge>());
			
			final Stack<Vertex> stackRead  = readResult.getValue();
			final Stack<Vertex> stackWrite = writeResult.getValue();
			
			if (stackRead != null && stackWrite != null)
			{
				// More than two entries are needed so that, after the file and structure are
				// popped, at least the start variable remains for getOwningVariable.
				if (stackRead.size() > 2 && stackWrite.size() > 2)
				{
					Vertex vFileRead, vFileStructureRead, vFileWrite, vFileStructureWrite, vVariableRead, vVariableWrite;
					// The top of each stack is the file; the entry below it is the vertex whose
					// edge reached the file, taken as the structure.
					vFileRead = stackRead.pop();
					vFileStructureRead = stackRead.pop();
					vFileWrite = stackWrite.pop();
					vFileStructureWrite = stackWrite.pop();
						
					// Example: read path V, X, S, F gives file F and structure S, with variable X
					// if V has a USES edge to X and V otherwise.
					vVariableRead = getOwningVariable(stackRead, OntProperty.USES);
					vVariableWrite = getOwningVariable(stackWrite, OntProperty.USED_BY);
					
					sourceFile 		  = vFileRead.getBaseName();
					targetFile 		  = vFileWrite.getBaseName();
					sourceStructure   = vFileStructureRead.getBaseName();
					targetStructure   = vFileStructureWrite.getBaseName();
					sourceVariable 	  = vVariableRead.getBaseName();
					targetVariable 	  = vVariableWrite.getBaseName();
				}
				else
				{
					sourceFile 		  = null;
					targetFile 		  = null;
					sourceStructure   = null;
					targetStructure   = null;
					sourceVariable 	  = null;
					targetVariable 	  = null;			
				}
			}
			else
			{
				sourceFile 		  = null;
				targetFile 		  = null;
				sourceStructure   = null;
				targetStructure   = null;
				sourceVariable 	  = null;
				targetVariable 	  = null;
			}
		}	
		else
		{
			sourceFile 		  = null;
			targetFile 		  = null;
			sourceStructure   = null;
			targetStructure   = null;
			sourceVariable 	  = null;
			targetVariable 	  = null;
		}		
	}
	
	/**
	 * Deactivates each compound type without an inverse edge, then collapses each variable without
	 * a CONTAINED_BY edge.
	 */
	private void removeIntermediateContent(final Graph graph1)
	{
		for (final Vertex v1 : graph1.getVertexList(OntClass.COMPOUNDTYPE))
		{
			if (!v1.hasInverseEdge())
			{
				v1.deactivate();
			}
		}
		
		for (final Vertex v1 : graph1.getVertexList(OntClass.VARIABLE))
		{
			if (!v1.hasEdge(new OntProperty[]{OntProperty.CONTAINED_BY}))
			{
				graph1.collapseVertex(v1);
			}
		}
	}

	/**
	 * The stack bottom is the start variable. The first of its prop edges whose target lies on the
	 * remaining path gives the owning variable; otherwise the start variable itself is returned,
	 * so the stack must not be empty.
	 */
	private Vertex getOwningVariable(final Stack<Vertex> stack, final OntProperty prop)
	{
		if (stack.size() > 1)
		{
			final Vertex vBottom = stack.get(0);
			
			for (final Edge e : vBottom.getEdgeList(new OntProperty[]{prop}))
			{
				final Vertex targetVertex = e.getTargetVertex();
				if (stack.contains(targetVertex))
				{
					return targetVertex;
				}
			}
		}
		
		return stack.get(0);
	}
	
	/**
	 * Depth-first search that keeps the path in the stack. On success the stack runs from the
	 * start vertex to the file, and ccResult refers to that same stack; on failure the vertex is
	 * popped again. visited holds only the edges of the current path, so an edge cannot repeat on
	 * one path but may be walked again from another branch.
	 */
	private void walkAndFindFile(final Vertex v, final OntProperty prop, final ContentContainer<Stack<Vertex>> ccResult, final Stack<Vertex> stack, final Stack<Edge> visited)
	{
		stack.push(v);
		
		for (Edge e : v.getEdges())
		{
			if (e.getEdgeType() == prop && e.getTargetType() == OntClass.EXTERNALRESOURCE)
			{
				stack.push(e.getTargetVertex());
				ccResult.setValue(stack);
				return;
			}
			else if (!visited.contains(e))
			{
				visited.push(e);
				walkAndFindFile(e.getTargetVertex(), prop, ccResult, stack, visited);
				visited.pop();
				// Once a deeper call has found a file, the search unwinds without popping, which
				// keeps the path intact.
				if (ccResult.getValue() != null)
				{
					return;
				}
			}
		}
		
		stack.pop();
	}

	public String getVarName()
	{
		return varName;
	}

	public String getSourceFile()
	{
		return sourceFile;
	}

	public String getTargetFile()
	{
		return targetFile;
	}

	public String getSourceStructure()
	{
		return sourceStructure;
	}

	public String getTargetStructure()
	{
		return targetStructure;
	}

	public String getSourceVariable()
	{
		return sourceVariable;
	}

	public String getTargetVariable()
	{
		return targetVariable;
	}
	
}
