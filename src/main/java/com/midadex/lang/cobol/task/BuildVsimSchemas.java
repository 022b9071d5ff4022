/*
 * Generates schemas from flat files. It reads the schema-rules parameter and the graph named by
 * vertex-field, then passes both, with two directory paths, to SchemaGeneratorFromFlatFile and
 * runs generate. The returned TaskStatus is a new one with nothing set on it.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.SchemaGeneratorFromFlatFile;

/**
 * Generate schemas from flat files using the schema rules and the field graph.
 */
public class BuildVsimSchemas extends VertexTask implements IFrameworkGraphene, CoreConstants {
	

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment param) throws Exception {
		TaskStatus result = new TaskStatus();
		String schemaRules = source.getParameterValue("schema-rules");
		Graph graph	 = getGraph(source.getParameterValue("vertex-field"));
		// Both directory paths start from the source root; the rules path is made canonical and
		// joined to the context root.
		SchemaGeneratorFromFlatFile generator = new SchemaGeneratorFromFlatFile(graph,
				source.getRoot() + source.getRootDirectory(), 
				source.getRoot()+ target.getRootDirectory(),
				source.getContextRoot() + FileUtilities.cannonicalizePath(schemaRules, true, true));
		generator.generate();
		return result;
	}

}
