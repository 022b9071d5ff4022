/*
 * Module vertices come from the graph named by "vertex-field". One XMLSchemaPayloadExtraction
 * built from "schema-dir" serves all of them, and the files are written under "target-dir". The
 * source stream itself is never read, and the returned status is never changed.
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
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaPayloadExtraction;

import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

/*
 * Generate one schema file per module that uses a payload.
 */

public class ExtractPayloadSchemas extends VertexTask implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		Graph graph = getGraph(source.getParameterValue("vertex-field"));
		String schemaDir = source.getParameterValue("schema-dir");
		String targetDir = source.getParameterValue("target-dir");
		XMLSchemaPayloadExtraction generator = new XMLSchemaPayloadExtraction(schemaDir);
		Iterator<Vertex>iter = graph.getIterator(OntClass.MODULE);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			// A module qualifies when it has at least one USES edge to a PAYLOAD vertex; modules
			// without one produce no file.
			if (vertex.getFirstVertex(OntProperty.USES,OntClass.PAYLOAD) != null) {
				// For target-dir "out" and base name "ABC" the file is "out/ABC.xsd". Two modules
				// with the same base name write to the same file, and the later one replaces it
				// because the PrintWriter truncates.
				File file = new File(targetDir+"/"+vertex.getBaseName()+".xsd");
				FileUtilities.confirmParentFolderExists(file);
				PrintWriter out = new PrintWriter(file);
				generator.extract(vertex,out);
				out.close();
			}
		}
		return result;
	}
	
}
