/*
 * Builds a new schema describing what a calling vertex passes to its payloads. The schema has one
 * element named after the vertex, holding a choice with one element per payload it USES, and each
 * of those has a sequence of the fields its parameters name. A MODULE.FIELD parameter is resolved
 * to that module, or to the module defining it. That module's schema is then loaded and expanded
 * to find the field, which is tagged and imported. Problems are logged rather than stopping the
 * build.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.schema.XMLSchemaExpander;
import com.midadex.framework.schema.XMLSchemaFinder;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;

public class XMLSchemaPayloadExtraction extends XMLSchemaBase {
	
	private XMLSchemaFinder _schemaFinder = new XMLSchemaFinder(null);
	private String _schemaDir;

	public XMLSchemaPayloadExtraction(String schemaDir) {
		super(getXMLSchemaRoot());
		_schemaDir = schemaDir;
		
	}

	/**
	 * Looks the name up through getVertexField. If that module is DEFINED_BY another module, the
	 * defining one is returned instead, one level only.
	 */
	private Vertex getMainModule(Vertex vertexModule, String name) {
		
		Vertex vertex = vertexModule.getVertexField().findVertex(OntClass.MODULE, name);

		if (vertex != null){
			if (vertex.getFirstVertex(OntProperty.DEFINED_BY, OntClass.MODULE) != null){
				vertex = vertex.getFirstVertex(OntProperty.DEFINED_BY, OntClass.MODULE);
			}
		}
		return vertex;
	}

	public void extract(Vertex vertex, PrintWriter out) {
		
		ASTDocument newXsd = getXMLSchemaRoot();
		
		ASTElement xsElement     = newXsd.getDocumentElement().createAndAppend("element"	);
		ASTElement xsComplexType = xsElement		 .createAndAppend("complexType");
		ASTElement xsChoice		 = xsComplexType     .createAndAppend("choice"	);

		ASTElement xsElement2;
		ASTElement xsElement3;
		ASTElement xsComplexType2;
		
		ASTElement xsSequence;
		ASTElement result;
		
		ASTDocument xsd;

		String module;
		String field;

		Vertex vertexMain;

		xsElement.setAttribute("name", vertex.getBaseName());
		
		CoreLogger.println("call to -->" + vertex.getBaseName());
		
		for (Edge edge: vertex.getEdges(OntProperty.USES)){

			Vertex targetVertex = edge.getTargetVertex();
			
			if (targetVertex.getType() == OntClass.PAYLOAD){
				
				CoreLogger.println("   payload -->" + targetVertex.getBaseName());
				try{
					xsElement2      = xsChoice	 .createAndAppend("element"	 );
					xsComplexType2  = xsElement2 .createAndAppend("complexType");
					xsSequence 		= xsComplexType2.createAndAppend("sequence");
					
					xsElement2.setAttribute("name", targetVertex.getBaseName());
					
					for (String parameter: getParameterList(targetVertex)){
						
						CoreLogger.println("     parameter -->" + parameter);
						
						// For example, PAY.AMOUNT gives module PAY and field AMOUNT.
						module 	 = StringUtilities.substringBefore(parameter, ".");
						field	 = StringUtilities.substringAfter (parameter, ".");
						
						vertexMain = getMainModule(vertex, module);
						
						if (vertexMain == null){
							CoreLogger.warning("extract/Unable to find module :" + parameter);
							// An unknown module skips only this parameter.
							continue;
						}
						
						xsd = _schemaFinder.retrieveXMLSchema(vertexMain.getBaseName(), _schemaDir);
						
						if (xsd != null){
							
							result = expandSchemaItem(xsd, "element", "name", field);
						
							if (result != null){
								
								// Set before the import so the copy placed in the sequence carries
								// the originating parameter.
								result.setAttribute("vi:source-name", parameter);
	
								xsElement3 = xsSequence.importElement(result, true);
								xsSequence.appendUniqueChild (xsElement3, "name");
							}else{
								CoreLogger.warning("extract/Unable to find field :" + parameter);
							}
						}else{
							CoreLogger.warning("extract/Unable to find schema for :" + vertexMain.getBaseName());
							// A missing schema stops this payload's remaining parameters. Its
							// element keeps the fields found so far, and the next payload is still
							// processed.
							break;
						}
					}

				}catch(IOException e){
					// The payload's element stays in the choice with whatever fields were added
					// before the failure.
					CoreLogger.captureException(e);
				}
			}
		}
		
		newXsd.serialize(out);
	}

	/**
	 * Expands the whole schema on every call and returns the first descendant of the given tag
	 * whose attribute equals field, or null.
	 */
	private ASTElement expandSchemaItem(ASTDocument xsd, String xsElement, 
										String xsName, String field) {
		// the item as it lies in its record, with its start column
		for (ASTElement xsItem : new XMLSchemaExpander(xsd).getExpandedSchema(xsd).getDescendantsOrSelf(xsElement)) {
			if (xsItem.getAttribute(xsName).equals(field)) {
				return xsItem;
			}
		}
		return null;
	}

}
