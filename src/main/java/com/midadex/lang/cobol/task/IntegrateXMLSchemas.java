/*
 * Merges an XML schema into a vertex graph. The input stream is parsed as an ASTDocument, and the
 * graph is fetched by the vertex-field parameter through VertexTask.getGraph. XMLSchemaIntegration
 * then writes to the target's print writer, using the schema-dir parameter and the input's full
 * path. Failures reach the caller as exceptions, and the returned status is always a default one.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaIntegration;

public class IntegrateXMLSchemas extends VertexTask implements IFrameworkGraphene, CoreConstants {

	public IntegrateXMLSchemas() {
	}
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		
		Graph   graph  = getGraph(source.getParameterValue("vertex-field"));
		String  schemaDir = source.getParameterValue("schema-dir");
		ASTDocument xsd = new ASTDocument(source.getStream());
		XMLSchemaIntegration generator = new XMLSchemaIntegration(graph,xsd,schemaDir);
		generator.integrate(target.getPrintWriter(), source.getFullPath());
		return result;

	}
	
	
}
