/*
 * Links procedure-division calls that read or write external data to per-data-source graphs, then
 * follows identifier-to-identifier assignments from the record named in each call, adding
 * OVERWRITES edges between variable vertices in that data source's graph. resolve indexes the
 * program and the schema by name, matches each called name, and resolves the call's first
 * parameter to a data source by walking the main graph. It then creates the record vertex and
 * hands it to walkAndResolve. Data-source graphs are cached in the caller's map and loaded lazily
 * from a path template. _processedList persists across resolve calls on the same instance, so a
 * use already followed is never followed again.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class DataSourcePropagation implements CoreConstants
{    
    /**
     * Graph searched for the module's variable or field vertex, from which the owning data source
     * is found by walking its edges.
     */
    private Graph           _mainField    = null;
    /**
     * Data-source graphs keyed by source name; the caller's map is filled in place as new sources
     * are met.
     */
    private HashMap<String, Graph>         _dataSources  = null;
    /**
     * Schema document whose "element" nodes are indexed by their name attribute into _mapXsd.
     */
    private ASTDocument              _dataSchema   = null;
    
    /**
     * Which side of an assignment a use must sit on for walkAndResolve to follow it: reads use
     * RHS, writes use LHS, and BOTH accepts either.
     */
    enum SearchPath { RHS, LHS, BOTH }
    
    /**
     * Identifier text mapped to every procedure-division identifier element with that text;
     * rebuilt on each resolve call.
     */
    private HashMap<String, ArrayList<ASTElement>> _mapAst = null;
    /**
     * Schema element name mapped to its element; when two elements share a name, the later one in
     * document order replaces the earlier.
     */
    private HashMap<String, ASTElement> _mapXsd = null;
    
    /**
     * Holds trace strings or elements already followed; it is never cleared, so it spans every
     * resolve call on this instance.
     */
    private ArrayList<Object> _processedList = new ArrayList<Object>();
    
    /**
     * Path template in which each "?" is replaced by a data-source name to find that source's
     * saved graph.
     */
    private final String _path;
    
    /**
     * Only enables logging of uses that walkAndResolve skips.
     */
    private boolean _DEBUG = false;

    public DataSourcePropagation(Graph mainField, HashMap<String, Graph> dataSources, ASTDocument xsd, String path)
    {
        _mainField = mainField;
        _dataSources = dataSources;
        _dataSchema = xsd;
        _path = path;
    }

    /**
     * Each matched call is handled independently, and calls with an unexpected parameter count are
     * skipped without a log line.
     */
    public void resolve(ASTDocument ast, String module) throws IOException
    {
        // Shared by every walk started from this call; push and pop are balanced, so it is empty
        // again after each walkAndResolve returns.
        Stack<String> stack = new Stack<String>();
        
        // Must run before the loop, because getSchemaElement and walkAndResolve read the maps it
        // builds.
        buildHashTable(ast);
        
        ArrayList<ASTElement> list = ast.getDescendantsOrSelf(new String[] { "executable-identifier" });

        for (ASTElement elem : list)
        {
            // The called name is compared through StringUtilities.matchByName against each group
            // of known names in turn; the first matching branch wins.
            String text = elem.getAttribute("text");

            if (StringUtilities.matchByName(text, new String[] { "read-external-data" }))
            {
                // Two parameters: the first names the variable that leads to the data source, the
                // second the record the data lands in.
                String[] parameters = getParameters(elem);

                if (parameters.length == 2)
                {
                    ASTElement xsElement = getSchemaElement(module, parameters[1]);

                    if (xsElement != null)
                    {
                        // Also adds a READ edge from the module vertex to the data source; null
                        // when no source name can be found for the first parameter.
                        Vertex vertexDataSource = getDataSource(module, parameters[0], OntProperty.READ);

                        if (vertexDataSource != null)
                        {
                            // Data flows from the source into the record, so the record is linked
                            // by OVERWRITES and the walk follows uses where the record sits on the
                            // right-hand side.
                            Vertex   vertexTarget = addDataTarget(vertexDataSource, module, parameters[1], OntProperty.OVERWRITES, xsElement);
                            
                            walkAndResolve(module, vertexTarget, xsElement, ast, stack, DataSourcePropagation.SearchPath.RHS);
                        }
                    }
                }
            }
            else if (StringUtilities.matchByName(text, new String[] { "VTSFREAD" }))
            {
                String[] parameters = getParameters(elem);

                // This call takes three parameters, with the record as the third.
                if (parameters.length == 3)
                {
                    ASTElement xsElement = getSchemaElement(module, parameters[2]);

                    if (xsElement != null)
                    {
                        Vertex vertexDataSource = getDataSource(module, parameters[0], OntProperty.READ);

                        if (vertexDataSource != null)
                        {
                            Vertex vertexTarget = addDataTarget(vertexDataSource, module, parameters[2], OntProperty.OVERWRITES, xsElement);                            

                            walkAndResolve(module, vertexTarget, xsElement, ast, stack, DataSourcePropagation.SearchPath.RHS);
                        }

                        // Called again to add an ACCESSES edge from the module vertex to the same
                        // data source; this only happens when the record was found in the schema.
                        vertexDataSource = getDataSource(module, parameters[0], OntProperty.ACCESSES);
                    }
                }
            }
            else if (StringUtilities.matchByName(text, new String[] { "VTSFRNXT", "VTSFSQRN", "VTSFSNRN" }))
            {
                String[] parameters = getParameters(elem);

                // This group takes two parameters in the same order as read-external-data.
                if (parameters.length == 2)
                {
                    ASTElement xsElement = getSchemaElement(module, parameters[1]);

                    if (xsElement != null)
                    {
                        Vertex vertexDataSource = getDataSource(module, parameters[0], OntProperty.READ);
                        
                        if (vertexDataSource != null)
                        {
                            Vertex vertexTarget = addDataTarget(vertexDataSource, module, parameters[1], OntProperty.OVERWRITES, xsElement);

                            walkAndResolve(module, vertexTarget, xsElement, ast, stack, DataSourcePropagation.SearchPath.RHS);
                        }
                        
                        vertexDataSource = getDataSource(module, parameters[0], OntProperty.ACCESSES);
                    }                    
                }
            }
            else if (StringUtilities.matchByName(text, new String[] { "write-external-data" }))
            {
                String[] parameters = getParameters(elem);                
                
                if (parameters.length == 2)
                {
                    ASTElement xsElement = getSchemaElement(module, parameters[1]);

                    if (xsElement != null)
                    {
                        // A write records an UPDATE edge from the module, links the record by
                        // OVERWRITEN_BY and follows uses where the record is on the left-hand
                        // side.
                        Vertex vertexDataSource = getDataSource(module, parameters[0], OntProperty.UPDATE);

                        if (vertexDataSource != null)
                        {
                            Vertex vertexTarget = addDataTarget(vertexDataSource, module, parameters[1], OntProperty.OVERWRITEN_BY, xsElement);

                            walkAndResolve(module, vertexTarget, xsElement, ast, stack, DataSourcePropagation.SearchPath.LHS);
                        }
                        else
                        {
                            CoreLogger.info("resolve/Unable to find data source : " + parameters[0]);

                            vertexDataSource = getDataSource(module, parameters[0], OntProperty.UPDATE);
                        }
                    }
                    else
                    {
                        CoreLogger.info("resolve/Unable to find schema element : " + parameters[1]);
                    }
                } 
            }
            else if (StringUtilities.matchByName(text, new String[] { "VTSFADD", "VTSFRWRT", "VTSFSETL" }))
            {
                String[] parameters = getParameters(elem);                

                if (parameters.length == 2)
                {
                    ASTElement xsElement = getSchemaElement(module, parameters[1]);

                    if (xsElement != null)
                    {
                        // This group records a CREATE edge from the module instead of UPDATE.
                        Vertex vertexDataSource = getDataSource(module, parameters[0], OntProperty.CREATE);

                        if (vertexDataSource != null)
                        {
                            Vertex vertexTarget = addDataTarget(vertexDataSource, module, parameters[1], OntProperty.OVERWRITEN_BY, xsElement);

                            walkAndResolve(module, vertexTarget, xsElement, ast, stack, DataSourcePropagation.SearchPath.LHS);
                        }
                        else
                        {
                            CoreLogger.info("resolve/Unable to find data source : " + parameters[0]);
                            
                            vertexDataSource = getDataSource(module, parameters[0], OntProperty.UPDATE);
                        }
                    }
                    else
                    {
                        CoreLogger.info("resolve/Unable to find schema element : " + parameters[1]);
                    }
                    
                    // Adds an ACCESSES edge for every two-parameter call in this group, even when
                    // the record was not found in the schema.
                    Vertex vertexDataSource = getDataSource(module, parameters[0], OntProperty.ACCESSES);
                } 
            }
            else if (StringUtilities.matchByName(text, new String[] { "VTSFOPEN", "VTSFCLOS", "VTSFNEWF", "VTSFESTL" }))
            {
                // These names carry no record to follow, so they are skipped without logging.
                continue;
            }
            else
            {
                // The prefix test is case-insensitive; names not starting with VTS are ignored,
                // and unmatched VTS names are logged.
                if ( !text.toUpperCase().startsWith("VTS") )
                {
                    continue;
                }

                CoreLogger.info("resolve/Uncaptured VTS method : " + text);
            }
        }
    }

    private void buildHashTable(ASTDocument ast)
    {
        // Only identifiers under procedure-division are indexed, so definitions elsewhere in the
        // program are never walked; with no procedure-division the map stays empty.
        _mapAst = new HashMap<String, ArrayList<ASTElement>>();

        ASTElement procDiv = ast.getFirstDescendantOrSelf(new String[] { "procedure-division" });

        if (procDiv != null)
        {
            ArrayList<ASTElement> list = procDiv.getDescendantsOrSelf(new String[] { "identifier" } );
            
            for (ASTElement elem : list)
            {
				String name = elem.getAttribute("text");
                ArrayList<ASTElement> al = _mapAst.get(name);

                if (al == null)
                {
                    al = new ArrayList<ASTElement>();

                    _mapAst.put(name, al);
                }

                al.add(elem);
            }
        }

        _mapXsd = new HashMap<String, ASTElement>();

        // Every "element" node at any depth is indexed, so nested fields are found by name just
        // like top-level records.
        ArrayList<ASTElement> list = _dataSchema.getDescendantsOrSelf(new String[] { "element" });

        for (ASTElement xsElement : list)
        {
            _mapXsd.put(xsElement.getAttribute("name"), xsElement);
        }
    }

    private Vertex addDataTarget(Vertex vertexDataSource, String module, String name, OntProperty prop, ASTElement xsElement)
    {
        // The record vertex is made in the data source's graph, since getVariable takes its graph
        // from the vertex passed in.
        Vertex vertexTarget = getVariable(vertexDataSource, module, name);

        vertexDataSource.addEdge(prop, vertexTarget);
 
        // Cluster vertices are named "MODULE-" plus the module as given; for module M1 that is
        // "MODULE-M1".
        Vertex vertexCluster = vertexDataSource.getVertexField().findOrCreateVertex(OntClass.CLUSTER, "MODULE-" + module);

        vertexTarget.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
        
        return(vertexTarget);
    }
    
    /**
     * Returns one entry per "parameter" child, in child order, so the length matches the call's
     * parameter count that resolve checks. An entry is the text of the parameter's first child
     * when that child is an identifier, otherwise null; a call with an identifier and a literal
     * yields {name, null}.
     */
    private String[] getParameters(ASTElement elem)
    {
        ArrayList<String> list = new ArrayList<String>();

        ArrayList<ASTElement> parameters = elem.getChildren(new String[] { "parameter" });

        for (ASTElement param : parameters)
        {
            String result = null;

            param = param.getFirstChild(new String[] { });

            if (param != null && param.testName(new String[] { "identifier" }))
            {
                result = param.getAttribute("text");
            }

            list.add(result);
        }

        return list.<String>toArray(new String[0]);
    }

    /**
     * Follows assignments out from the record named by xsElement and adds an OVERWRITES edge from
     * each source to each target. It then recurses into the other side of each assignment. The
     * stack stops cycles along the current path. _processedList makes each use handled, known by
     * its trace or else by itself, be handled only once per instance, across all calls.
     */
    private void walkAndResolve(String module, Vertex vertex, ASTElement xsElement, ASTDocument ast, Stack<String> stack, SearchPath searchPath)
    {
        // A null schema element means the name on this side of the assignment is not a schema
        // record, so this branch ends after logging.
        if (xsElement == null)
        {
            CoreLogger.info("walkAndResolve/Schema expected : " + module);
        }
        else
        {
            String name = xsElement.getAttribute("name");

            // A name already on the stack is an ancestor on the current path; stopping here ends
            // cycles such as A to B and B back to A.
            if (!stack.contains(name))
            {
                stack.push(name);

                ArrayList<ASTElement> list = _mapAst.get(name);

                for (ASTElement elem : list)
                {
                    // The trace string is used when present, so separate elements carrying the
                    // same trace are treated as one use; otherwise the element itself is the key.
                    Object trace = elem.getNearestTrace() != null ? elem.getNearestTrace().toString() : elem;

                    if ( !_processedList.contains(trace) )
                    {
                        ASTElement assign = elem.getParent(new String[0]).getParent(new String[] { "eq-assign" });
                        
                        // The use is marked processed only after both checks pass, so a use on the
                        // wrong side stays open for a later walk with another search path.
                        if ( assign != null && isCorrectSide(searchPath, elem) )
                        {
                            _processedList.add(trace);
                            
                            ASTElement rhs = assign.getFirstChild(new String[] { "rhs" });
                            ASTElement lhs = assign.getFirstChild(new String[] { "lhs" });

                            if (rhs != null && lhs != null)
                            {
                                // Only the first child of each side is examined, and an edge is
                                // made only when both are identifiers; other assignments are still
                                // marked processed.
                                rhs = rhs.getFirstChild(new String[0]);
                                lhs = lhs.getFirstChild(new String[0]);
    
                                if (rhs != null && lhs != null)
                                {
                                    String sourceName = rhs.getAttribute("text");
                                    String targetName = lhs.getAttribute("text");
    
                                    if (rhs.testName(new String[] { "identifier" }) && lhs.testName(new String[] { "identifier" }))
                                    {
                                        // Both vertices are created in the graph of the vertex
                                        // passed in, so every edge of one walk lands in the same
                                        // data-source graph.
                                        Vertex vertexSource = getVariable(vertex, module, sourceName);
                                        Vertex vertexTarget = getVariable(vertex, module, targetName);
                                        
                                        vertexSource.addEdge(OntProperty.OVERWRITES, vertexTarget);
                                        
                                        Vertex vertexCluster = vertex.getVertexField().findOrCreateVertex(OntClass.CLUSTER, "MODULE-" + module);
                                        
                                        vertexSource.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
                                        vertexTarget.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
    
                                        // The walk continues from the other side of the
                                        // assignment. With name A and "B = A" (lhs B, rhs A), A is
                                        // the source, so the walk moves to B; with "A = C" it
                                        // moves to C. vertexTarget is passed only for its graph.
                                        if ( name.equals(sourceName) )
                                        {
                                            walkAndResolve(module, vertexTarget, getSchemaElement(module, targetName), ast, stack, searchPath);
                                        }
                                        else
                                        {
                                            walkAndResolve(module, vertexTarget, getSchemaElement(module, sourceName), ast, stack, searchPath);
                                        }                                
                                    }
                                }
                            }
                        }
                        else
                        {
                            if ( _DEBUG )
                            {
                                CoreLogger.info("walkAndResolve/Unresolved : " + elem.getParent(new String[0]).getParent(new String[0]));
                            }
                        }
                    }
                }

                // Popping lets other branches of the walk reach this name again; only the current
                // path is guarded.
                stack.pop();
            }
        }
    }

    /**
     * True for BOTH; for RHS or LHS, true only when the identifier has a matching rhs or lhs
     * parent.
     */
    private boolean isCorrectSide(SearchPath searchPath, ASTElement elem)
    {
        boolean result = false;
        
        if ( searchPath == SearchPath.BOTH )
        {
            result = true;
        }
        else if ( searchPath == SearchPath.RHS )
        {
            result = (elem.getParent(new String[] { "rhs" }) != null);
        }
        else if ( searchPath == SearchPath.LHS )
        {
            result = (elem.getParent(new String[] { "lhs" }) != null);
        }
        
        return(result);
    }

    /**
     * Vertices are named module plus "." plus name, with " (COMPRESSION)" appended when the schema
     * element or any element under it has vi:data-usage. For module M1 and REC-A with such a
     * child, the vertex is "M1.REC-A (COMPRESSION)".
     */
    private Vertex getVariable(Vertex vertex, String module, String name)
    {
        ASTElement xsElement = getSchemaElement(module, name);
        
        if (xsElement != null && hasDeepCompression(xsElement) )
        {
            // Add compression flag 
            name += " (COMPRESSION)";
        }
        
        Vertex result = vertex.getVertexField().findOrCreateVertex(OntClass.VARIABLE, module + "." + name);
        // The vertex is also assigned to the module's cluster, so every variable made here is
        // grouped by module.
        Vertex vertexCluster = vertex.getVertexField().findOrCreateVertex(OntClass.CLUSTER, "MODULE-" + module);
                
        result.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
        
        return (result);
    }
    
    private boolean hasDeepCompression(ASTElement xsElement)
    {
        boolean result = false;

        // The search includes the element itself, and it stops at the first element that has the
        // attribute.
        ArrayList<ASTElement> list = xsElement.getDescendantsOrSelf(new String[] { "element" });

        for (ASTElement xsItem : list)
        {
            if ( xsItem.hasAttribute("vi:data-usage") )
            {
                result = true;
                
                break;
            }
        }
        
        return(result);
    }

    /**
     * Looks up by name only; null when the name is not in the schema.
     */
    private ASTElement getSchemaElement(String module, String name)
    {
        return(_mapXsd.get(name));
    }

    /**
     * Resolves the data-source name, gets or loads that source's graph, then creates the source,
     * module and cluster vertices. It links module to cluster and module to source through prop.
     * Returns the source vertex, or null when no name or graph is found.
     */
    private Vertex getDataSource(String module, String var, OntProperty prop) throws IOException
    {
        Vertex result = null;
        
        String sourceName = getDataSourceName(module, var);
        
        if ( sourceName != null )
        {
            Graph graph = getDataSourceGraph(sourceName);

            if (graph != null)
            {
                Vertex vertexDataSource = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, sourceName);
                // The module vertex name is upper-cased, but the cluster name keeps the module as
                // given.
                Vertex vertexModule = graph.findOrCreateVertex(OntClass.MODULE, module.toUpperCase());
                Vertex vertexCluster = graph.findOrCreateVertex(OntClass.CLUSTER, "MODULE-" + module);
                
                vertexModule.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
                vertexModule.addEdge(prop, vertexDataSource);

                result = vertexDataSource;
            }
            else
            {
                CoreLogger.info("getDataSource/Unable to get vertex field : " + sourceName);
            }        
        }
        
        return(result);
    }

    private String getDataSourceName(String module, String name)
    {
        String result = null;
        
        // The variable vertex is tried first; the field vertex is only looked up when no variable
        // vertex exists.
        Vertex vertex = _mainField.findVertex(OntClass.VARIABLE, module + "." + name);
        
        if ( vertex == null )
        {
            vertex = _mainField.findVertex(OntClass.FIELD, module + "." + name);
        }
        
        // The walk follows ASSIGNED_TO, REFERENCED_BY, DEFINED_BY and EXTENDS edges, and it halts
        // every walk at the first COMPOUNDTYPE vertex reached.
        VertexWalker vertexWalker = new VertexWalker(new AbstractVertexWalkSelector()
        {
            public Edge[] getRelatonships(Vertex vertex)
            {
                return (vertex.getEdgeList(new OntProperty[] {     OntProperty.ASSIGNED_TO
                                                                 , OntProperty.REFERENCED_BY
                                                                 , OntProperty.DEFINED_BY
                                                                 , OntProperty.EXTENDS}));
            }

            public VertexWalkerStatus setWalkerStatus(Vertex vertex)
            {
                VertexWalkerStatus result = VertexWalkerStatus.CONTINUE;
                
                if ( vertex.getType() == OntClass.COMPOUNDTYPE )
                {
                    result = VertexWalkerStatus.STOP_ALL_WALKS;
                }

                return(result);
            }

            public void setStack(WalkerContent stackWrapper)
            {
            }
        }, vertex);

        // Only the first triple ending at a COMPOUNDTYPE vertex is used; its target's base name is
        // the data-source name, and the result is null when there is none.
        VertexTriple[] triples = vertexWalker.getEdgeTriples(OntClass.COMPOUNDTYPE);

        if (triples.length != 0)
        {
            result = triples[0].getTargetVertex().getBaseName();
        }
        
        return(result);
    }

    /**
     * Returns the keys of the cache in HashMap iteration order, including sources whose graph was
     * created empty because no saved file loaded.
     */
    public String[] getDataSourceNames()
    {
        String[] result = new String[_dataSources.size()];
        
        int p = 0;
        
        Iterator<String> iter = _dataSources.keySet().iterator();
        
        while ( iter.hasNext() )
        {
            result[p] = iter.next();
            p++;
        }
        
        return(result);
    }

    /**
     * Lists the base name of every COMPOUNDTYPE vertex in the main graph with hyphens turned to
     * underscores and then trimmed, so "CUST-FILE" becomes "CUST_FILE".
     */
    public String[] getDataSourceNames(String name)
    {
        ArrayList<String> list = new ArrayList<String>();
        
        Iterator<Vertex> iter = _mainField.getIterator(OntClass.COMPOUNDTYPE);
        
        while ( iter.hasNext() )
        {
            Vertex vertex = iter.next();
            
            list.add(vertex.getBaseName().replaceAll("-", "_").trim());
        }
        
        return(list.toArray(new String[0]));
    }
    
    public Graph getDataSourceGraph(String name) throws IOException
    {
        // A cached graph is returned as is, so each source's file is read at most once per map.
        Graph graph = _dataSources.get(name);
        
        if (graph == null)
        {
            graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, name);
            
            // The graph is cached before loading, so a failed load leaves an empty graph in place
            // and later calls do not retry the read.
            _dataSources.put(name, graph);
            
            // Every "?" is replaced, so "out/?.rdf" with source CUST gives "out/CUST.rdf".
            String path = _path.replace("?", name);
            File   f    = new File(path);
            
            try
            {
                FileUtilities.confirmParentFolderExists(f);
    
                try
                {
                    // Read or parse failures are swallowed; the outer handler only logs when the
                    // parent-folder check throws.
                    ByteArrayInputStream isSource = FileUtilities.getByteArrayInputStream(f);
                    VertexLoader loader = new VertexLoader(graph);
                    loader.loadContent(isSource);
                }
                catch (Exception eio)
                {
                }
            }
            catch (Exception e)
            {
                CoreLogger.info("getDataSourceField/Unable to find : " + f.getCanonicalPath());
            }
        }
        
        return(graph);
    }
}
