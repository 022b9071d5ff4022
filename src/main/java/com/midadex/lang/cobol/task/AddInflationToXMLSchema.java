/*
 * Loads the vertex content stored in a .xsd file for the current input into a fresh in-memory
 * graph, then has XMLSchemaInflator expand the parsed input with that graph and write the result
 * to the target.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaInflator;

import java.io.File;

public class AddInflationToXMLSchema extends VertexTask implements IFrameworkGraphene, CoreConstants{

	private static final String ASSIGMENT_VERTEX_DIR = "assigment-vertex-dir";

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
	throws Exception{
		TaskStatus result = new TaskStatus();
		String vertexDir =
			FileUtilities.cannonicalizePath(
				source.getParameterValue(ASSIGMENT_VERTEX_DIR),
				true,
				true);

		// Same path scheme as the schema lookup: root, the vertex directory, the relative path
		// minus its extension, then .xsd, joined by concatenation.
		File file = new File(source.getRoot() + vertexDir + FileUtilities.removeExtension(source.getRelativePath()) + ".xsd");

		// A new graph is created on every call, so no vertices carry over from an earlier input.
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "assignment");

		VertexLoader vertexLoader = new VertexLoader(graph);
		try{
			// Loading comes first so the graph is filled before the inflator receives it; if
			// loading fails, inflation is skipped and nothing is written to the target.
			vertexLoader.loadContent(FileUtilities.getByteArrayInputStream(file));

			XMLSchemaInflator generator = new XMLSchemaInflator(new ASTDocument(source.getStream()), graph);
			generator.inflate(target.getPrintWriter());

		}catch(Exception e){
			// A missing file is logged and the task still returns a fresh status; any other
			// failure, including parse errors, is passed to the caller.
			if (file.isFile()) {
				throw e;
			}
			CoreLogger.warning("AddInflationToXMLSchema/unable to find file : " + file.getCanonicalPath());
		}
		return result;
	}
}
