/*
 * Copies the copybooks that the graph needs into the target directory. The task first indexes
 * every file under the source root that has the source extension, keyed by its lower-cased file
 * name. For each MODULEFRAGMENT vertex it then looks up the base name plus the source extension,
 * ignoring case. It copies the matching file, passing the source and target encodings, into a file
 * named with the base name and the target extension. Missing copybooks are logged as fatal and
 * their output names handed to ContentCollector. If no graph exists for "vertex-field", only a
 * fatal message is logged.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.CopyUtils;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.TaskFileWalker;
import com.midadex.framework.utilities.log.LogUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.graphml.task.ContentCollector;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class RetrieveImports implements IFrameworkGraphene, CoreConstants {
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws VertexInvalidActionException,Exception
	{
		TaskStatus result= new TaskStatus();
		
	    // Source and target roots are the runtime root path with each adapter's root directory
	    // appended, then normalized.
	    String root = ProjectEnvironmentSettings.getRunTime().getRootPath();
        File fileSource = new File(root + source.getRootDirectory());
        String rootSourcePath   = FileUtilities.getNormalizedCanonicalPath(fileSource); 
        File fileTarget = new File(root + target.getRootDirectory());
        String rootTargetPath   = FileUtilities.getNormalizedCanonicalPath(fileTarget);
        
		// The target directory is created before the graph check, so it exists even when the graph
		// is missing.
		File dir = new File(rootTargetPath);
        if(!dir.exists()) 
        	dir.mkdirs();

        String sourceExt = source.getExtension();
        String targetExt = target.getExtension();

	    String fieldID = source.getParameterValue("vertex-field");

	    Graph graph = GraphContainer.getInstance().getGraph(fieldID);
		if(graph != null)  {             
			// The key includes the extension. Two files with the same name in different
			// subdirectories share one key, and the one the walker returns later wins.
			HashMap<String, String> map = new HashMap<String, String>();
	        int count = 0;
	        CoreLogger.info("Looking for copybooks in" + LogUtils.getLocationLog(source) + rootSourcePath + " with extension " + sourceExt);
	        TaskFileWalker walker = new TaskFileWalker(rootSourcePath, sourceExt);
	        while (walker.hasNext())  {
	            ++count;
	            File file = walker.next();
	            CoreLogger.println(count + " :: " + FileUtilities.getNormalizedCanonicalPath(file));
				String name = file.getName().toLowerCase();
		 		map.put(name, file.getCanonicalPath());
	        }
	        CoreLogger.debug("RetrieveImports/Total copybooks loaded" + LogUtils.getLocationLog(source) + map.size());

	        Iterator<Vertex> iter = graph.getIterator(OntClass.MODULEFRAGMENT);
	        while (iter.hasNext()) {
				Vertex vertex = iter.next();
				// Lookup uses the source extension; the output name uses the target extension.
				String name = vertex.getBaseName() + "." + targetExt ;
				CoreLogger.debug("Searching for copybook" + LogUtils.getLocationLog(source) + name);
				// Both sides are lower-cased, so a vertex "CUSTREC" with source extension "CPY"
				// matches a file "custrec.cpy". The output file still keeps the vertex's own case.
				String sourcePath = map.get((vertex.getBaseName() + "." + sourceExt).toLowerCase());
				if (sourcePath != null) {                        
					CoreLogger.debug("Found copybook at : "  + sourcePath);

					ByteArrayInputStream bais = FileUtilities.getByteArrayInputStream(new File(sourcePath), source.getEncoding(), target.getEncoding());
					// FileOutputStream replaces any existing file with the same output name.
					FileOutputStream fos =new FileOutputStream(rootTargetPath + "/" + name);
					CopyUtils.copy(bais,fos); 
					fos.flush();
					fos.close();
				}
				else {                    
					// The name logged and collected is the output name with the target extension,
					// not the name that was searched for.
					CoreLogger.fatal("RetrieveImports/Unable to find copybook : " + name );
					ContentCollector.getInstance().addCopybooks(name);
				}
	        }                
		}
		else {
			CoreLogger.fatal("field =\"" + fieldID + "\" does not exist!" );                	
		}
	    return result;
	}
}
