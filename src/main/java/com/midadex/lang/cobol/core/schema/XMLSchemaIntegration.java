/*
 * Extends the schema with the remote payloads a module can receive alongside its local one.
 * integrate handles the module named by the path's last directory and each module it DEFINES.
 * Where a module uses both a local payload and at least one remote payload, two lists are built.
 * The local parameter's elements form one list. The other list comes from a remote-payloads
 * element whose choice has one sequence per remote payload, filled from the remote modules'
 * schemas with prefixed names. Both lists go to mapDynamicAssignment, and the schema is then
 * written formatted.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.schema.XMLSchemaFinder;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class XMLSchemaIntegration extends XMLSchemaBase implements CoreConstants{

									private Graph 		   _graph;
									/**
									 * Built with a null argument and reused for every schema
									 * lookup under _schemaDir.
									 */
									private XMLSchemaFinder _schemaFinder = new XMLSchemaFinder(null);
									private String 		   _schemaDir;
	
	public XMLSchemaIntegration(Graph graph, ASTDocument xsd, String schemaDir) {
		super(xsd);
		_graph = graph;
		_schemaDir = schemaDir;
	}

	public void integrate(PrintWriter out, String path) {
		
		Vertex vertex;
		
		// For example, path a/b/PROG/x.xsd gives a/b/PROG here and PROG after the next step.
		String name = StringUtils.substringBeforeLast(path, "/");
		
			   name = StringUtilities.  substringAfterLast(name, "/");

		vertex = _graph.findVertex(OntClass.MODULE, name);

		if (vertex != null){
			
			processPayloads(vertex);

			// Only modules one DEFINES edge away are handled; their own definitions are not
			// followed.
			for (Edge edge: vertex.getEdges(OntProperty.DEFINES)){

				Vertex vertexTarget = edge.getTargetVertex();

				if (vertexTarget.getType() == OntClass.MODULE){
					processPayloads(vertexTarget);
				}
			}
		}else
			CoreLogger.warning("XMLSchemaIntegration/Unable to find vertex : Module." + name);
		
		// Runs, and the schema is written, even when the module was not found.
		setSizeAndLocation();
		
		_xsd.saveFormattedDom(out);
	}

	/**
	 * Gathers the distinct ref values under the schema root's children, in order of first
	 * appearance.
	 */
	private void setSizeAndLocation() {
		
		/* Collect the distinct names referenced within the schema */
		ArrayList<String> nameList = new ArrayList<String>();
		
		for (ASTElement xsElement: _xsd.getDocumentElement().getChildren()){
			
			for (ASTElement xsReference: xsElement.getDescendantsOrSelf()){
				
				if (xsReference.hasAttribute("ref"))
					if (!nameList.contains(xsReference.getAttribute("ref")))
						nameList.add(xsReference.getAttribute("ref"));
			}
		}
	}

	/**
	 * A USES payload whose TYPE property is local becomes the local one (the last such, if
	 * several); all others count as remote.
	 */
	private void processPayloads(Vertex vertex) {
			
		Vertex localPayload = null;
		Vertex[] remotePayloads;
		
		ArrayList<Vertex> list = new ArrayList<Vertex>();
		
		for (Edge edge: vertex.getEdges(OntProperty.USES)){

			Vertex targetVertex = edge.getTargetVertex();

			if (targetVertex.getType()== OntClass.PAYLOAD){

				if (targetVertex.getProperty(VertexProperty.TYPE).equals("local"))
					localPayload = targetVertex;
				else
					list.add(targetVertex);
			}
		}
		
		remotePayloads = list.toArray(new Vertex[0]);

		/* Have we got both cases ? */
		if (localPayload != null && remotePayloads.length != 0){
			
			List<ASTElement> xsElementsLHS = buildLHS(localPayload);
			List<ASTElement> xsElementRHS  = buildRHSElements(remotePayloads); 

			mapDynamicAssignment(xsElementRHS, xsElementsLHS, 0, 0, vertex.getName());
		}
	}

	/**
	 * Only a single parameter is handled. Its text after the dot, for example FIELD in MOD.FIELD,
	 * selects every element of that name anywhere in the schema. Otherwise the list is empty.
	 */
	private List<ASTElement> buildLHS(Vertex localPayload) {
		
		ArrayList<ASTElement> result = new ArrayList<ASTElement>();
		ASTElement xsElement;
		
		String[] params = getParameterList(localPayload);
		
		if (params.length == 1){
			
			String typeName = StringUtilities.substringAfter(params[0], ".");
			
			try{
				for (ASTElement xsField: _xsd.getDocumentElement().getNamedDescendantsOrSelf("element", "name", typeName)){
					xsElement = xsField;
					result.add(xsElement);
				}
				
			}catch(Exception e){
				CoreLogger.captureException(e);
			}
			
		}else if (params.length > 1){
		}
		
		return result;
	}
	
	private List<ASTElement> buildRHSElements(Vertex[] remotePayloads) {
		
																ArrayList<ASTElement> result    	  = new ArrayList<ASTElement>();
		
																// Each call appends a new remote-payloads element
																// and complexType to the schema root.
																ASTElement xsRemoteElement 		  = _xsd.getDocumentElement().createAndAppend("element"		);
																ASTElement xsRemoteComplexType 	  = _xsd.getDocumentElement().createAndAppend("complexType");
																ASTElement xsRemoteChoice  		  = xsRemoteComplexType.      createAndAppend("choice");
		
		String[]  params;
		
		ASTElement xsElems;
		ASTElement xsSequence;
		ASTElement xsImport;

		Vertex remoteModule;
		Vertex vertexDef;
		
		String schemaName;
		
		xsRemoteComplexType.setAttribute("name", "remote-payloads");
		
		xsRemoteElement.setAttribute("name", "remote-payloads");
		xsRemoteElement.setAttribute("type", "remote-payloads");

		for (Vertex remotePayload: remotePayloads){

			xsSequence = xsRemoteChoice.createAndAppend("sequence");
			// Added before the duplicate check, so a dropped sequence still appears in the
			// returned list.
			result.add(xsSequence);
			
			params = getParameterList(remotePayload);

			for (String name: params){

				remoteModule = remotePayload. getFirstVertex(OntProperty.EXPORT_DEFINED_BY, OntClass.MODULE);

				if (remoteModule != null){
					
					schemaName = remoteModule.getBaseName();
				
					vertexDef = remoteModule.getFirstVertex(OntProperty.DEFINED_BY);

					/* Prefer the schema of the defining module */
					if (vertexDef != null){
						schemaName = vertexDef.getBaseName();
					}
	
					String typeName = StringUtilities.substringAfter(name, ".");
					
					try {

						// A failure loading the schema or finding the field is logged and skips
						// only this parameter.
						ASTDocument xsd = _schemaFinder.retrieveXMLSchema(schemaName, _schemaDir);
						
						xsElems  = _schemaFinder.retrieveSchemaElement(xsd, typeName);
						
						xsImport = xsSequence.importElement(xsElems, true);
						
						// Prefixed before the append, so uniqueness is judged on prefixed names.
						// For example, schema PAY with element AMOUNT of type T gives PAY-AMOUNT
						// and PAY-T.
						prefixSchemaNames(xsImport, schemaName);
						
						xsSequence.appendUniqueChild(xsImport, "name");
						
					} catch (Exception e) {
						
						CoreLogger.captureException(e);
					}
				}
			}
			// A sequence whose signature matches a sibling is dropped, once all its parameters are
			// in, which keeps the choice free of duplicate branches.
			if (!isUniqueChoice(xsSequence)){
				xsSequence.detachFromParent();
			}
		}
		
		return result;
	}

	/**
	 * False when any other child of the same parent has an equal signature. Since each sequence is
	 * checked against those before it, the later duplicate is the one dropped. Two sequences that
	 * received no fields also count as equal.
	 */
	private boolean isUniqueChoice(ASTElement xsElement) {
		
		boolean result = true;
		String signature = getNameSignature(xsElement);
		ASTElement xsChoice = xsElement.getParent();
		if (xsChoice != null){
			for (ASTElement xsItem: xsChoice.getChildren()){
				
				if (! xsItem.equals(xsElement)){
					if (getNameSignature(xsItem).equals(signature)){
						result = false;
					}
				}
			}
		}
		return result; 
	}

	/**
	 * Derive a signature for an element from the names, types and
	 * references of itself and its descendants.
	 */
	private String getNameSignature(ASTElement xsElement) {
		StringBuffer sb = new StringBuffer();
		// Attributes are joined in traversal order, so the same children in another order give a
		// different signature.
		for (ASTElement elem: xsElement.getDescendantsOrSelf()){
			sb.append(elem.getAttribute("name"));
			sb.append(elem.getAttribute("type"));
			sb.append(elem.getAttribute("ref"));
			sb.append(elem.getAttribute(":"));
		}
		return sb.toString();
	}

	private void prefixSchemaNames(ASTElement elemSchema, String schemaName) {
		
		// Applied to the element and all its descendants, so names and references within the copy
		// share one prefix.
		for (ASTElement elem: elemSchema.getDescendantsOrSelf()){
			
			for (String name: new String[] {"name", "type", "ref"}){
				if (elem.hasAttribute(name)){
					elem.setAttribute(name, schemaName.concat("-").concat(elem.getAttribute(name)));
				}
			}
		}
	}
}
