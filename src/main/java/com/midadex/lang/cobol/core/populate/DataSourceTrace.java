/*
 * Traces one named variable through a program's procedure division into a graph named after that
 * variable. Each use on the right-hand side of an assignment adds a CALCULATES edge to the
 * assigned variable. Each schema element met adds REFERENCES edges up through its enclosing
 * elements, and tracing then continues from every enclosing name. Graphs are cached in the
 * caller's map and loaded lazily from a path template. A stack of schema elements, never popped,
 * keeps each element from being climbed twice within one resolve call.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class DataSourceTrace implements CoreConstants
{    
    /**
     * Graphs keyed by trace-variable name; the caller's map is filled in place.
     */
    private Map<String, Graph> _dataSources           = null;
    private ASTDocument              _dataSchema            = null;
    
    /**
     * Identifier text mapped to every procedure-division identifier element with that text;
     * rebuilt on each resolve call.
     */
    private Map<String, ArrayList<ASTElement>> _mapAst  = null;
    /**
     * Schema element name mapped to its element; the later of two same-named elements wins.
     */
    private Map<String, ASTElement>      _mapXsd  = null;
        
    private final String             _path;

    enum SearchPath { RHS, LHS, BOTH }

    /**
     * This class takes a single traceable variable name and traces the usage,
     * and populates the GRAPH in a vertex store with VERTICES and EDGES.
     */
    
    public DataSourceTrace(Map<String, Graph> dataSources, ASTDocument xsd, String path)
    {
        _dataSources        = dataSources;
        _dataSchema         = xsd;
        _path               = path;
    }

    /**
     * Rebuilds both indexes, then walks from the trace variable with a fresh stack, so elements
     * climbed in an earlier call can be climbed again.
     */
    public void resolve(ASTDocument ast, String module, String traceVariable) throws IOException
    {
        buildHashTable(ast);
        
        Graph graph = getVariableSourceGraph(traceVariable);

        walkLogicPath(traceVariable, graph, new Stack<ASTElement>());
    }

    private void walkLogicPath(String traceVariable, Graph graph, Stack<ASTElement> stack)
    {
        // A name with no procedure-division use yields no vertex and no edges.
        ArrayList<ASTElement> list = _mapAst.get(traceVariable);
        
        if ( list != null )
        {
            // Vertices here use the bare variable name, with no module prefix.
            Vertex vertexSource = graph.findOrCreateVertex(OntClass.VARIABLE, traceVariable);

            for (ASTElement elem : list)
            {
                walkAndResolve(elem, vertexSource, stack);
            }
        }
    }

    private void walkAndResolve(ASTElement elem, Vertex vertexSource, Stack<ASTElement> stack)
    {
        String name = elem.getAttribute("text");
        
        captureMoveDependencies(elem, vertexSource, stack);
        // The schema lookup is null when the name is not a schema element, and then the climb does
        // nothing.
        captureStructuralDependencies(_mapXsd.get(name), vertexSource, stack);
    }

    private void captureStructuralDependencies(ASTElement xsElement, Vertex vertexSource, Stack<ASTElement> stack)
    {
        // The stack is never popped, so it works as a visited set across the whole resolve call.
        if ( xsElement != null && !stack.contains(xsElement) )
        {
            stack.push(xsElement);
            
            // Climbs one level to the nearest enclosing element. For CUST-NAME inside CUST-REC,
            // this adds CUST-NAME REFERENCES CUST-REC, climbs on from CUST-REC, and then walks
            // every use of CUST-REC.
            ASTElement xsAncestor = xsElement.getFirstAncestor(new String[] { "element" });
            
            if ( xsAncestor != null )
            {
                String targetName = xsAncestor.getAttribute("name");
                Vertex vertexTarget = vertexSource.getVertexField().findOrCreateVertex(OntClass.VARIABLE, targetName);

                // Comparing names avoids a self-edge when an enclosing element has the same name.
                if ( !vertexTarget.getName().equals(vertexSource.getName()) )
                {
                    vertexSource.addEdge(OntProperty.REFERENCES, vertexTarget);
                }
                
                captureStructuralDependencies(xsAncestor, vertexTarget, stack);
                // Uses of the enclosing group are traced too, so assignments of the whole record
                // reach the graph.
                walkLogicPath(targetName, vertexSource.getVertexField(), stack);
            }
        }
    }

    private void captureMoveDependencies(ASTElement elem, Vertex vertexSource, Stack<ASTElement> stack)
    {
        // Only uses whose direct parent is rhs produce an edge; uses under lhs are skipped quietly
        // and any other parent is logged.
        ASTElement parent = elem.getParent(new String[] { });
        
        if ( parent.testName(new String[] { "rhs" }) )
        {
            // The target is the first identifier in the lhs sibling that comes before this rhs.
            ASTElement lhs = parent.getPrevious(new String[] { "lhs" });
            
            if ( lhs != null )
            {
                ASTElement target = lhs.getFirstChild(new String[] { "identifier" });
            
                if ( target != null )
                {
                    String targetName   = target.getAttribute("text");
                    Vertex vertexTarget = vertexSource.getVertexField().findOrCreateVertex(OntClass.VARIABLE, targetName);

                    if ( !vertexTarget.getName().equals(vertexSource.getName()) )
                    {
                        vertexSource.addEdge(OntProperty.CALCULATES, vertexTarget);
                    }

                    // The assigned variable's own uses are not walked here; only its enclosing
                    // schema elements are climbed, and that climb may walk their uses.
                    captureStructuralDependencies(_mapXsd.get(targetName), vertexTarget, stack);
                }
            }
        }
        else if ( !parent.testName(new String[] { "lhs" }) )
        {
            CoreLogger.println("Unexpected structure " + elem.getParent(new String[0]).serialize(true));
        }
    }

    private void buildHashTable(ASTDocument ast)
    {
        _mapAst = new HashMap<String, ArrayList<ASTElement>>();

        ASTElement procDiv = ast.getFirstDescendantOrSelf(new String[] { "procedure-division" });

        if (procDiv != null)
        {
            // Only procedure-division identifiers are indexed; with no procedure-division the map
            // stays empty.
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

        ArrayList<ASTElement> list = _dataSchema.getDescendantsOrSelf(new String[] { "element" });

        for (ASTElement xsElement : list)
        {
            _mapXsd.put(xsElement.getAttribute("name"), xsElement);
        }
    }
    
    /**
     * Returns the keys of the cache in map iteration order.
     */
    public String[] getVariableSourceNames()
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

    public Graph getVariableSourceGraph(String name) throws IOException
    {
        Graph graph = _dataSources.get(name);
        
        if (graph == null)
        {
            graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, name);
            
            // Caching the graph before the load means a failed read leaves an empty graph, and
            // later calls do not retry the file.
            _dataSources.put(name, graph);
            
            // Every "?" in the template is replaced by the trace-variable name.
            String path = _path.replace("?", name);
            File   f    = new File(path);
            
            try
            {
                FileUtilities.confirmParentFolderExists(f);
    
                try
                {
                    // Read or parse failures are swallowed; only a failing parent-folder check is
                    // logged.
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
                CoreLogger.info("getDataSource/Unable to find : " + f.getCanonicalPath());
            }
        }
        
        return(graph);
    }
}
