/*
 * Merges the schemas of the compound types that depend on a start vertex into one tree. merge
 * builds a schema root holding an element named after the vertex with a choice, appends one
 * expanded element per compound type that XMLSchemaFinder returns for the schema folder, and
 * serializes the owning document to the writer. _xsd is replaced on each merge call.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.schema.XMLSchemaFinder;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SchemaMerger implements CoreConstants{
	private XMLSchemaFinder _schemaFinder = new XMLSchemaFinder(null);
	private ASTElement _xsd = null;
	/**
	 * Types currently being expanded on the recursion path; guards against a type that contains
	 * itself.
	 */
	private Set<String> _resolvingTypes = new HashSet<String>();
	
	public SchemaMerger(Graph graph){
		
	}
	
	public void merge(Vertex vertexStart,String schemaDir,PrintWriter out) throws IOException, ParserConfigurationException, SAXException{
		_xsd = getXMLSchemaRoot();
		ASTElement xsElement = _xsd.createAndAppend("element");
		xsElement.setAttribute("name",vertexStart.getBaseName());
		ASTElement xsChoice = xsElement.createAndAppend("choice");
		for(ASTElement elem : _schemaFinder.getDependentCompondTypes(vertexStart, schemaDir)){
			ASTElement xsExpandedElement = expandSchema(elem);
			xsChoice.appendChild(xsExpandedElement);
		}
		_xsd.getOwnerDocument().serialize(out);
	}
	
	/**
	 * The name moves from the source element to a new element made from it; the source element
	 * itself is not appended.
	 */
	private ASTElement expandSchema(ASTElement elem){
		ASTElement xsElement = elem.createElement("element");
		xsElement.setAttribute("name",elem.getAttribute("name"));
		elem.removeAttribute("name");
		resovledTypedElement(xsElement);
		return xsElement;
	}
	
	private void resovledTypedElement(ASTElement xsElement){
		String type = xsElement.getAttribute("type");
		ASTElement complexType = _xsd.getFirstNamedChild("complexType","name",type);
		// add returns false for a type already on the path, so if type A holds an element of type
		// A, the inner one is left unexpanded. The finally block frees the type so a later sibling
		// of that type is expanded again.
		if(complexType != null && _resolvingTypes.add(type)){
			try{
				ASTElement xsComplexType = complexType.importElement(complexType,true);
				xsComplexType.removeAttribute("name");
				xsElement.appendChild(xsComplexType);
				// Typed descendants are resolved recursively; a type already being expanded
				// is not expanded again.
				for(ASTElement child : xsComplexType.getDescendantsOrSelf("element")){
					if(child.hasAttribute("type")){
						resovledTypedElement(child);
					}
				}
			}finally{
				_resolvingTypes.remove(type);
			}
		}
	}
	
	
	/**
	 * Declares the XML Schema namespace as default and as target namespace, plus the vi prefix
	 * used by the vi: attributes.
	 */
	private ASTElement getXMLSchemaRoot(){
		ASTDocument xsd = new ASTDocument("schema");
		ASTElement elem = xsd.getDocumentElement();
		elem.setAttribute("xmlns","http://www.w3.org/2001/XMLSchema");
		elem.setAttribute("xmlns:vi","http://schemas.example/instance#");
		elem.setAttribute("targetNamespace","http://www.w3.org/2001/XMLSchema");
		return xsd.getDocumentElement();
	}

	public void merge(PrintWriter printWriter, String fileName) {
	}
	
}
