/*
 * Generates an XML schema and its RDF description from one AST input document. A fresh in-memory
 * graph named after the input file is created for each run. It is handed to XMLSchemaGenerator
 * together with the shared graph named by vertex-field, and the generator writes the schema to the
 * main output and the RDF to a second writer.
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
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaGenerator;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Generates an XML schema and its RDF description from an AST document.
 *
 */
public class GenerateXMLSchema extends VertexTask implements IFrameworkGraphene, CoreConstants{

	private static final String DOCUMENTATION_MODE = "documentation-mode";
	private static final String SCHEMA_MODE = "schema-mode";

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

		// Any value other than single, including an unknown one, selects MULTIPLE; likewise
		// anything but dynamic selects STATIC.
		SingleMultiple documentationMode = source.getParameterValue(DOCUMENTATION_MODE).equals("single") ? SingleMultiple.SINGLE : SingleMultiple.MULTIPLE;
		DynamicStatic schemaMode = source.getParameterValue(SCHEMA_MODE).equals("dynamic") ? DynamicStatic.DYNAMIC : DynamicStatic.STATIC;
		Graph graphLocal = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX,source.getFileName());

		XMLSchemaGenerator generator = new XMLSchemaGenerator(new ASTDocument(source.getStream()),graphLocal,graph);
		// Only the last extension is dropped, so CUST.REC.xml gives CUST.REC, while the RDF path
		// keeps the full name: rdf/CUST.REC.xml.rdf.
		String name = StringUtils.substringBeforeLast(source.getFileName(), ".");
		PrintWriter out = target.getPrintWriter();
		PrintWriter outRdf = target.getPrintWriter("rdf/" + source.getFileName() + ".rdf");
		generator.generate(out,outRdf,name,documentationMode,schemaMode);
		return result;
	}

}
