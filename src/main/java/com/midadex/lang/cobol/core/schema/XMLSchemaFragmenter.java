/*
 * Copies a named schema element, with the elements retrieveSchemaElementAndDependents finds for
 * it, into another schema. fragment takes them from the root element's own document and puts them
 * into the base schema root, which it then serializes. appendFragment merges them into a target
 * element. Each element is imported deeply and appended through appendUniqueChild, keyed on name.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.schema.XMLSchemaBase;

import java.io.PrintWriter;

public class XMLSchemaFragmenter extends XMLSchemaBase {
		
	public XMLSchemaFragmenter(ASTDocument xsd) {
		super(xsd);
	}

	public void fragment(PrintWriter out, ASTElement root) {
		
		ASTDocument xsd = getXMLSchemaRoot();
		
		for (ASTElement xsElement: retrieveSchemaElementAndDependents
								(root.getOwnerDocument(), root.getAttribute("name"))) {
			xsd.getDocumentElement().appendUniqueChild(
					xsd.importElement(xsElement, true), "name");
		}
		
		xsd.serialize(out);
	}
	
	public void appendFragment(String name, ASTDocument sourceXsd, ASTElement targetXsd) {
		
		// A null source schema adds nothing to the target.
		if (sourceXsd != null){
			for (ASTElement xsElement: retrieveSchemaElementAndDependents(sourceXsd, name)) {
				targetXsd.appendUniqueChild(
						targetXsd.getOwnerDocument()
							.importElement(xsElement, true), "name");
			}
		}
	}

	public ASTDocument getNewSchema() {
		return getXMLSchemaRoot();
	}
}
