/*
 * Reads one COBOL module's parsed AST and adds its relations to the shared graph: CALLS edges to
 * the modules it calls, then READ, UPDATE or CREATE edges to the files it accesses. Local file
 * names are first mapped to file vertices, from SELECT … ASSIGN TO clauses and from the parameter
 * passed to VTSFOPEN. Each remote name is matched against ASSIGNMENT_OF variables, first of this
 * module and then of modules reached over CALLED_BY edges. Every executable-identifier that
 * encloses a mapped local name is then classified by its own name. The call kind decides which
 * edge is added, if any.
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
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CrudPopulation implements CoreConstants
{
	/**
	 * Graph that all lookups read and all new vertices and edges go to; every method of this class
	 * works on it.
	 */
	private final Graph _graph;

	public CrudPopulation(Graph graph)
	{
		_graph = graph;
	}

	public void populate(InputStream isAST, String moduleName) throws ParserConfigurationException, SAXException, IOException
	{
		ASTDocument ast = new ASTDocument(isAST);

		// Call edges are added before the file mapping. This call upper-cases the module name,
		// while the lookups below use moduleName as given.
		populateCalls(ast, moduleName);

		// Map local file names to their file vertices
		ConcurrentHashMap<String, Vertex> mapFile = getAssignmentMap(ast.getDocumentElement(), moduleName);

		// Keys come only from getAssignmentMap, so a file that could not be mapped produces no
		// access edges at all.
		for (String name : mapFile.keySet())
		{
			// Every element whose text is the local file name
			for (ASTElement named : ast.getNamedDescendantsOrSelf("text", new String[]{ name }))
			{
				// e.g. 'executable-identifier'
				ASTElement elem = named.getFirstAncestor("executable-identifier");

				// Occurrences of the name outside an executable-identifier, such as its
				// data-division declaration, are ignored.
				if (elem != null)
				{
					String methodName = elem.getAttribute("text");

					// These calls name the file but add no CRUD edge.
					if (StringUtilities.matchByNameIgnoreCase(methodName, "open-Vsam-IO", "open-Vsam-Output", "close-Vsam", "open-Vsam-Input", "VTSFOPEN", "VTSFCLOS", "VTSFSFWD", "VTSFSETL", "VTSFESTL", "VTSFSTAT"))
					{
						continue;
					}
					else if (StringUtilities.matchByNameIgnoreCase(methodName, "read-external-data", "VTSFRNXT", "VTSFREAD", "VTSFSQRN", "VTSFSNRN", "VTSFGET", "VTSFSDRN"))
					{
						// The module is found by its exact name. When it is missing, the element
						// is logged and no READ edge is added.
						Vertex vertexModule  = _graph.findVertex(OntClass.MODULE, moduleName);
						Vertex vertexFile = mapFile.get(name);

						if ((vertexModule!= null) && (vertexFile != null))
						{
							vertexModule.addTracedRel(OntProperty.READ, vertexFile, elem.getNearestTrace());
						}
						else
						{
							CoreLogger.info("Invalid Data Access :\n" + elem.serialize(true));
						}
					}
					else if (StringUtilities.matchByNameIgnoreCase(methodName, "write-external-data", "VTSFRWRT", "VTSFUPD"))
					{
						Vertex vertexModule  = _graph.findVertex(OntClass.MODULE, moduleName);
						Vertex vertexFile = mapFile.get(name);

						if ((vertexModule != null) && (vertexFile != null))
						{
							vertexModule.addTracedRel(OntProperty.UPDATE, vertexFile, elem.getNearestTrace());
						}
						else
						{
							CoreLogger.info("Invalid Data Access :\n" + elem.serialize(true));
						}
					}
					else if (StringUtilities.matchByNameIgnoreCase(methodName, "VTSFADD"))
					{
						Vertex vertexModule  = _graph.findVertex(OntClass.MODULE, moduleName);
						Vertex vertexFile = mapFile.get(name);

						if ((vertexModule != null) && (vertexFile != null))
						{
							vertexModule.addTracedRel(OntProperty.CREATE, vertexFile, elem.getNearestTrace());
						}
						else
						{
							CoreLogger.info("Invalid Data Access :\n" + elem.serialize(true));
						}
					}
					else
					{
						// Any other call that names a mapped file is only logged.
						CoreLogger.info("Unprocess Data Access :\n" + elem.serialize(true));
					}
				}
			}
		}
	}

	// Add a CALLS relation from this module to every module it calls
	private void populateCalls(ASTDocument ast, String moduleName)
	{
		// Only the first procedure-division is searched. Each "dot" element whose text is "call",
		// in any case, with an executable-identifier child adds one CALLS edge.
		ASTElement pDiv = ast.getFirstDescendantOrSelf("procedure-division");

		if (pDiv != null)
		{
			for (ASTElement elem : pDiv.getDescendantsOrSelf("dot"))
			{
				if (elem.getAttribute("text").equalsIgnoreCase("call"))
				{
					ASTElement target = elem.getFirstChild("executable-identifier");

					if (target != null)
					{
						// Both names are upper-cased so that different spellings reach one vertex.
						// For example, a call target with text subprg becomes the MODULE vertex
						// SUBPRG.
						Vertex vertexSource  = _graph.findOrCreateVertex(OntClass.MODULE, moduleName.toUpperCase());
						Vertex vertexTarget  = _graph.findOrCreateVertex(OntClass.MODULE, target.getAttribute("text").toUpperCase());
					    vertexSource.addTracedRel(OntProperty.CALLS, vertexTarget, elem.getNearestTrace());
					}
				}
			}
		}
	}

	/**
	 * File-control mappings are added first and VTS mappings second. A later put for the same
	 * local name replaces the earlier vertex.
	 */
	private ConcurrentHashMap<String, Vertex> getAssignmentMap(ASTElement ast, String moduleName)
	{
		ConcurrentHashMap<String, Vertex> mapFile = new ConcurrentHashMap<String, Vertex>();

		processFileControl(mapFile, ast, moduleName);
		processVTS(mapFile, ast, moduleName);

		return mapFile;
	}

	/**
	 * Handles files opened through VTSFOPEN. The first child of the call's parameter is the local
	 * name. Its definition is located in the data division, and the first child of the first value
	 * in the following data-description-entry is taken as the remote name. Both divisions must
	 * exist.
	 */
	private void processVTS(ConcurrentHashMap<String, Vertex> mapFile, ASTElement ast, String moduleName)
	{
		ASTElement dDiv = ast.getFirstDescendantOrSelf("data-division");
		ASTElement pDiv = ast.getFirstDescendantOrSelf("procedure-division");

		if ((pDiv != null) && (dDiv != null))
		{
			// Search for VTSFOPEN(XXX)
			for (ASTElement elem : pDiv.getNamedDescendantsOrSelf("executable-identifier", "text", "VTSFOPEN"))
			{
				ASTElement param = elem.getFirstChild("parameter");				

				if (param != null)
				{
					// Get Parameter passed to VTSFOPEN
					ASTElement identifier = param.getFirstChild();
					String         local  = identifier.getAttribute("text");

					ASTElement def = dDiv.getFirstNamedDescendantOrSelf("identifier", "text", local);

					if (def != null)
					{
						ASTElement entry = def.getFirstAncestor("data-description-entry");

						if (entry != null)
						{
							ASTElement nextEntry = entry.getNext("data-description-entry");

							if (nextEntry != null)
							{
								// Only the entry directly after the definition is examined. If it
								// has no value, the file stays unmapped.
								ASTElement value = nextEntry.getFirstDescendantOrSelf("value");

								if (value != null)
								{
									ASTElement target = value.getFirstChild(); 

									if (target != null)
									{
										String remote = target.getAttribute("text");
										addMapping(moduleName, local, remote, mapFile);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Walks the siblings after each file-control element, looking for the sequence select, local
	 * identifier, one skipped element, assign-to, remote identifier. For example, SELECT IN-FILE …
	 * ASSIGN TO DDIN maps IN-FILE to DDIN.
	 */
	private void processFileControl(ConcurrentHashMap<String, Vertex> mapFile, ASTElement ast, String moduleName)
	{
		ASTElement eDiv = ast.getFirstDescendantOrSelf("environment-division");

		if (eDiv != null)
		{
			for (ASTElement elem : eDiv.getDescendantsOrSelf("file-control"))
			{
				// Parse Next Element
				elem = elem.getNext();

				while (elem != null)
				{
					// Reset for each pass
					ASTElement localName  = null;
					ASTElement remoteName = null;
					
					// Search for "SELECT"
					if (elem.testName("select"))
					{
						// 'identifier'
						elem = elem.getNext();
						localName = elem;

						// Skip the element after the local name
						if (elem != null)
						{
							elem = elem.getNext();
						}

						// 'assign-to'
						if ((elem != null) && elem.testName("assign-to"))
						{
							// 'identifier'
							elem = elem.getNext();
							remoteName = elem;
						}
						else
						{
							// Without an assign-to at the expected place, the scan moves one
							// element further and resumes. That SELECT's local name is then not
							// mapped.
							if (elem != null)
							{
								elem = elem.getNext();
							}
							continue;
						}

						// remoteName is null when assign-to is the last sibling, so nothing is
						// mapped.
						if ((localName != null) && ((remoteName != null)))
						{
							String local  = localName.getAttribute("text");
							String remote = remoteName.getAttribute("text");
							addMapping(moduleName, local, remote, mapFile);
						}

						// Skip past the remote name
						if (elem != null)
						{
							elem = elem.getNext();
						}
					}
					else
					{
						elem = elem.getNext();
					}
				}
			}
		}
	}

	/**
	 * The module's own assignments are tried first. Only if none match are the modules reached
	 * over CALLED_BY edges searched. If the module vertex is not found, nothing is mapped.
	 */
	private void addMapping(String moduleName, String local, String remote, ConcurrentHashMap<String, Vertex> mapFile)
	{
		// Find Module  
		Vertex vertexModule = _graph.findVertex(OntClass.MODULE, moduleName);

		if (vertexModule != null)
		{
			// ATTEMPT 1
			if (!addModuleMapping(local, remote, vertexModule, mapFile))
			{
				// * ATTEMPT 1 FAILED * --> ATTEMPT 2
				// Navigate Upwards in the call hierarchy and determine if the given parameter matches the up-level

				VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector()
				{
					// Returns CONTINUE for every vertex, so the walk follows all CALLED_BY edges
					// without pruning.
					@Override
					public VertexWalkerStatus setWalkerStatus(Vertex vertex)
					{
						return VertexWalkerStatus.CONTINUE;
					}
				
					@Override
					public Edge[] getRelatonships(Vertex vertexCurrent) throws ClassNotFoundException, IOException
					{
						return vertexCurrent.getEdges(OntProperty.CALLED_BY);
					}
					
					@Override
					public void setStack(WalkerContent stackWrapper)
					{ 
					}
				}, vertexModule);
				
				Vertex[] vertices = walker.getVertices();

				// Vertices are tried in the walker's order, and the first one that yields a
				// mapping ends the search.
				for (Vertex vertex : vertices)
				{
					if (addModuleMapping(local, remote, vertex, mapFile))
					{
						break;
					}
				}
			}
		}
	}

	/**
	 * Checks each ASSIGNMENT_OF target variable that has a REFERENCED_BY vertex, which is taken as
	 * the file. The remote name matches either exactly or by starting with the variable's last
	 * dotted segment. For example, base name PGM.DDIN gives DDIN, which matches remote DDIN01. The
	 * first match is stored and true is returned.
	 */
	private boolean addModuleMapping(String local, String remote, Vertex vertexModule, ConcurrentHashMap<String, Vertex> mapFile)
	{
		boolean result = false;

		for (Edge edge : vertexModule.getEdges(OntProperty.ASSIGNMENT_OF))
		{
			// Variable as the target of the assignment
			Vertex vertexVariable = edge.getTargetVertex(); 
			Vertex vertexFile     = vertexVariable.getFirstVertex(OntProperty.REFERENCED_BY);
			
			if (vertexFile != null)
			{
				String name = StringUtilities.substringAfterLast(vertexVariable.getBaseName(), ".");

				if (name.equals(remote))
				{
					mapFile.put(local, vertexFile);
					result = true;
					break;
				}
				else if (remote.startsWith(name))
				{
					mapFile.put(local, vertexFile);
					result = true;
					break;
				}
			}
		}

		return result;
	}
}
