/*
 * Prunes a project's module and copybook directories down to what is reachable in the dependency
 * graph from a filtered set of modules. The graph is taken from GraphContainer under the
 * "vertex-field" parameter. First, every MODULE vertex whose base name matches "filter-prefix" is
 * walked over CALLS edges to collect module names. Next, each collected module that has a vertex
 * is walked over IMPORTS edges to collect fragment names. Only after both sets are complete does
 * the task delete unlisted .cbl files from the module directory and unlisted .cpy files from the
 * import directory.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class RetainDependencies implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
    	TaskStatus result= new TaskStatus();
    	Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
    	
    	String root        = source.getContextRoot();
    	String filter      = parm.getParameterValue("filter-prefix");
    	String imports     = root + "/" + parm.getParameterValue("import");
    	String modules     = root + "/" + parm.getParameterValue("module");
    	Set<String> setModules = new TreeSet<String>();
		for(Vertex vModule : graph.getVertexList(OntClass.MODULE)) {
    		// String.matches needs the regex to cover the whole base name, so the filter "PAY"
    		// selects only "PAY", while "PAY.*" selects "PAYROLL".
    		if(vModule.getBaseName().matches(filter))
    			walkAndCaptureCalls(vModule,setModules,OntProperty.CALLS);
    	}
    	Set<String> setModuleFragments = new TreeSet<String>();
    	for(String name : setModules) {
    		// Any name with no MODULE vertex, such as a prefix added by the "___" rule, is skipped
    		// here.
    		Vertex vModule = graph.findVertex(OntClass.MODULE, name);
    		if(vModule != null)
    			walkAndCaptureCalls(vModule,setModuleFragments,OntProperty.IMPORTS);
    	}
    	removeUnusedFiles(modules,setModules,"cbl");
    	removeUnusedFiles(imports,setModuleFragments,"cpy");
    	return result;
    }

    /**
     * Each directory entry is reduced to its name without the last extension. Then the file with
     * that name and the given extension is deleted if it exists and the name is not in the set.
     * For example, an entry "X.txt" with ext "cbl" deletes "X.cbl" when X is not retained. Set
     * lookups are case-sensitive.
     */
    private void removeUnusedFiles(String path, Set<String> set, String ext) throws IOException {
    	File dir = new File(path);
    	for(String name : dir.list()) {
    		// Only the last extension is removed, so "A.B.cbl" becomes "A.B". An entry like ".cbl"
    		// becomes empty and is skipped.
    		if(name.contains(".")) name = StringUtils.substringBeforeLast(name, ".");
    		if(! name.isEmpty() && ! set.contains(name) ) {
    			File file = new File(dir.getCanonicalPath() + "/" + name + "." + ext);
    			if(file.exists()) {
    				file.delete();
    				CoreLogger.info("Deleting File : " + file);
    			}
    		}
    	}    	
    }
    
    /**
     * Depth-first walk where the set is also the visited list, so cycles end once every reachable
     * name has been added. The recursion depth grows with the longest path followed.
     */
    private void walkAndCaptureCalls(Vertex vertex, Set<String> set,OntProperty prop) {
        String name = vertex.getBaseName();
        if(!set.contains(name)) {
        	set.add(name);
        	// A name like "PGM___2" also retains "PGM", the part before the last "___".
        	if(name.contains("___")) 
        		set.add(StringUtils.substringBeforeLast(name, "___"));
        	for (Edge edge : vertex.getEdges(prop)) 
        		walkAndCaptureCalls (edge.getTargetVertex(),set,prop);            
        }
    }
}
