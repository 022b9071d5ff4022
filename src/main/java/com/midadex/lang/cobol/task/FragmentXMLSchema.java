/*
 * Splits an XML schema into smaller schema files. First, for each payload that the file's module
 * vertex exports in the graph, it builds a new schema whose root type is a sequence of refs to
 * that payload's parameters in NEXT_PARAMETER order, and copies in their definitions. Then it
 * collects elements tagged with vi:database-* attributes, turning those inside a choice into new
 * named element and complexType pairs in the source schema. Finally it writes each collected
 * element as its own schema. All output paths start with the input file name.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaFragmenter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

public class FragmentXMLSchema extends VertexTask implements
		IFrameworkGraphene, CoreConstants {

	/**
	 * Prefix for the names of the database access element and type pairs created in fragment.
	 */
	private final static String DATABASE_ACCESS_STRUCTURE_ = "database-access-structure-";
	
	/*
	 * Split the XML schema into payload schemas and database access schemas
	 */
	
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {

		TaskStatus result = new TaskStatus();
		
		Graph graph = getGraph(source.getParameterValue("vertex-field"));
		fragment(target,source.getFileName(),new ASTDocument(source.getStream()),graph);
		
		
		return result;
	}

	
	private void fragment(IAdapterOutput target,String fileName,ASTDocument xsd, Graph graph) throws IOException {

		HashMap<String,ASTElement> mapRefs = new HashMap<String,ASTElement>();
		XMLSchemaFragmenter generator = new XMLSchemaFragmenter(xsd);
	
		/*
		 * Generate Payload files ...
		 * 
		 */
		
		Vertex vertexModule = graph.findVertex(OntClass.MODULE,fileName);
		
		// Without a module vertex for this file no payload schemas are written, but database
		// access fragments still are.
		if (vertexModule != null) {
		
			for (Edge edge : vertexModule.getEdges(OntProperty.DEFINES_EXPORT,OntClass.PAYLOAD)) {
				
				Vertex vertexPayload = edge.getTargetVertex();
				PrintWriter out = target.getPrintWriter(
						fileName.concat("/payload/").concat(
								vertexPayload.getBaseName()).concat(".xsd"));
				
				// Colons are not kept in the type name, e.g. payload orders:create gets root
				// element and type orders-create, while its file stays payload/orders:create.xsd.
				String schemaName = vertexPayload.
						getBaseName().replace(":", "-");
				
				ASTDocument xsdTarget = generator.getNewSchema();
				
				ASTElement xsRoot = xsdTarget.getDocumentElement().createAndAppend("element");
				ASTElement xsRootType = xsdTarget.getDocumentElement().createAndAppend("complexType");
				xsRootType.setAttribute("name", schemaName);
				
				xsRoot.setAttribute("name",schemaName);
				xsRoot.setAttribute("type", schemaName);
				
				ASTElement xsSequence = 
					xsRootType.createAndAppend("sequence");

				
				// Follows the NEXT_PARAMETER chain from the payload until no further parameter
				// vertex is found; each parameter adds a ref element to the sequence and appends
				// its definition from the source schema.
				for (Vertex nextParameter = vertexPayload.getFirstVertex(OntProperty.NEXT_PARAMETER,OntClass.PARAMETER);
						nextParameter != null;
						nextParameter = nextParameter.getFirstVertex(OntProperty.NEXT_PARAMETER,OntClass.PARAMETER)) {
					
					ASTElement xsElement = xsSequence.createAndAppend("element");

					xsElement.addAttribute("ref", 
							nextParameter.getProperty(VertexProperty.VARIABLE_NAME));
					
					generator.appendFragment(
							nextParameter.getProperty(VertexProperty.VARIABLE_NAME), 
							xsd,
							xsRoot.getDocumentElement());
					

					
				}
				
				xsdTarget.serialize(out);
			}
		}
		
		for (ASTElement xsElement : xsd.getDescendantsOrSelf("element")) {
			if (xsElement.hasAttribute("vi:database-create")
					|| xsElement.hasAttribute("vi:database-read")
					|| xsElement.hasAttribute("vi:database-update")
					|| xsElement.hasAttribute("vi:database-delete")) {
				// A database element inside a choice gets a new top-level element and complexType
				// whose content is a deep copy of that choice wrapped in a sequence.
				ASTElement xsChoice = xsElement.getParent("choice");

				if (xsChoice != null) {


					/*
					 * Insert new complex node into document ...
					 */

					ASTElement xsNewElement = xsd.getDocumentElement().createAndAppend("element");
					ASTElement xsNewComplexType = xsd.getDocumentElement().createAndAppend("complexType");
					xsNewComplexType.appendChild(xsChoice.clone(true).wrap("sequence"));

					// The name joins the prefix, the ref and the name attributes; only when the
					// generator has no element of that name are the new nodes named, and the first
					// one per name is kept in mapRefs.
					String name = DATABASE_ACCESS_STRUCTURE_ + xsElement.getAttribute("ref") + xsElement.getAttribute("name");

					if (generator.getElement(name) == null) {

						xsNewElement.setAttribute("name", name);
						xsNewElement.setAttribute("type", name);
						xsNewComplexType.setAttribute("name", name);

						if (mapRefs.get(name) == null)
							mapRefs.put(name, xsNewElement);
					}
				}
				else {
					// Elements outside a choice are kept as they are, keyed by name followed by
					// ref; the first element seen for a key wins.
					String key = xsElement.getAttribute("name")+xsElement.getAttribute("ref");
					if (mapRefs.get(key) == null)
						mapRefs.put(key,xsElement);
				}
			}
		}
		
		
		// Writes each collected element to its own file named after its key.
		Iterator<String> iter = mapRefs.keySet().iterator();
		
		while (iter.hasNext()) {
			String key = iter.next();
			ASTElement elem = mapRefs.get(key);
			
			// For example, key X for input orders.xsd is written to orders.xsd/X.xsd.
			PrintWriter out = target.getPrintWriter(fileName.concat("/").concat(
					key).concat(".xsd"));
			
			generator.fragment(out, elem);
		
		}
	}
}
