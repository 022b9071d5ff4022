/*
 * Produces grid output for one named top-level schema element and can also write a db-content
 * document of field definitions. The element is isolated with its dependencies and handed, with a
 * copy of the vi:schema-rules, to SchemaGridGenerator, which also receives the db-content root.
 * When a db-content writer is given, one field is added for each vi:include. Suppressed fields are
 * then dropped, choice entries are rebound to matching fields, and the document is written.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.schema.SchemaGridGenerator;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.utilities.NameValuePairUtils;
import com.midadex.framework.utilities.encoding.ReplicationWriterArray;

import java.io.IOException;
import java.io.PrintWriter;

public class XMLSchemaGridGenerator extends XMLSchemaBase{

    /**
     * Supplied once at construction and passed to saveAsCsv on every generate call.
     */
    private PrintWriter _csvOut = null;

	public XMLSchemaGridGenerator(ASTDocument xsd, PrintWriter csvOut) {
		super(xsd);
		_csvOut = csvOut;
	}
	
	public void generate
						(ReplicationWriterArray out, String fileName, String name, String encoding, PrintWriter outDbContent)
						throws IOException {
		
		ASTElement elem = null;
		ASTElement viRules = null;
		ASTElement xsElement = null;
		ASTElement xsRoot = null;
		
		// Only direct children of the schema root are searched. With no match, no grid or CSV work
		// happens and viRules stays null, so no inclusion fields are added.
		elem = _xsd.getDocumentElement().getFirstNamedChild
						("element", "name", name);
		
        ASTDocument domDb = new ASTDocument("db-content");
        
		if (elem != null) {

			viRules = _xsd.getDocumentElement().getFirstDescendantOrSelf(new String[] {"vi:schema-rules"});
			if (viRules != null){
				// From here on, viRules refers to the copy, so the narrowing and reading below do
				// not touch the schema's own rules node.
				viRules = viRules.duplicateElement();
			}

			/* Schema with just a single element + dependencies for grid exposure */
			xsRoot = isolateSchema(elem, getXMLSchemaRoot());
			
			SchemaGridGenerator schemaGridGenerator = new SchemaGridGenerator(xsRoot, null, viRules, null);
			/*
			 * Schema Grid Data
			 */
			schemaGridGenerator.showGridElementsOnly(out, encoding, true, domDb.getDocumentElement(), viRules);			
			schemaGridGenerator.saveAsCsv(fileName, name, _csvOut);
		}
		
		if (outDbContent != null){
			if (viRules != null){
				
				ASTElement dbRoot = domDb.getDocumentElement();
				
				// Narrowed to the first vi:inclusions node; without one, no fields are added.
				viRules = viRules.getFirstDescendantOrSelf(new String[] {"vi:inclusions"});
				if (viRules != null){
					for (ASTElement viInclude: viRules.getDescendantsOrSelf(new String[] {"vi:include"})){
						xsElement = dbRoot.createElement	  ("element");
						// Each new field goes in front of those already added, so includes A then
						// B end up ordered B, A.
						dbRoot.   appendAsFirstChild	  (xsElement);
						
						// For example, variable AMT, start 10, length 5 gives field AMT at column
						// 10, row 0, with field, physical and total length all 5.
						xsElement.setAttribute("name"	, viInclude.getAttribute("variable" ));
						xsElement.setAttribute("vi:alignment-col", viInclude.getAttribute("start"    ));
						xsElement.setAttribute("vi:alignment-row", "0");// Data is always on same line
						xsElement.setAttribute("vi:field-length" , viInclude.getAttribute("length"   ));
						
						if (viInclude.hasAttribute("vi:field-type")) 
						{
							xsElement.setAttribute("vi:field-type", viInclude.getAttribute("vi:field-type"));
						}else{
							xsElement.setAttribute("vi:field-type", "string");// just in case
						}
						xsElement.setAttribute("vi:physical-field-length", viInclude.getAttribute("length"   ));
						xsElement.setAttribute("vi:physical-total-size", viInclude.getAttribute("length"   ));
						xsElement.setAttribute("vi:physical-total-size", viInclude.getAttribute("length"   ));
						
						/* Particular addition - field mapping */
						if (viInclude.hasAttribute("vi:key-map"))
						{
							xsElement.setAttribute("vi:key-map", viInclude.getAttribute("vi:key-map"));
						}
					}
				}
			}
			
			/* A number of fields are schema generated  - However these should not be included */
			removeSuppressedFields(domDb);
			// Runs after suppressed fields are detached, so choice entries can only be rebound to
			// fields that remain.
			validateChoiceVariables(domDb);
			
			domDb.serialize(outDbContent);
		}
	}
	
	/**
	 * Each choice holds parallel colon-split name/value lists for column, length and item. For
	 * each position, it finds the first element with that column and length and, if the names
	 * differ, gives all three pairs that element's name. For example, (A,10), (A,5), (A,X) plus an
	 * element B at column 10, length 5 become (B,10), (B,5), (B,X).
	 */
	private void validateChoiceVariables(ASTDocument domDb) {
		
		NameValuePair<String, String>[] pairStart;
		NameValuePair<String, String>[] pairSize;
		NameValuePair<String, String>[] pairItem;

		String choice;
		
		int start;
		int length;
		
		for (ASTElement xsChoice: domDb.getDescendantsOrSelf(new String[] {"choice"})){
			pairStart = NameValuePairUtils.getDelimittedNameValuePairs(xsChoice.getDelimitedAttribute("vi:alignment-col"), ":");
			pairSize = NameValuePairUtils.getDelimittedNameValuePairs(xsChoice.getDelimitedAttribute("vi:physical-field-length"), ":");
			pairItem = NameValuePairUtils.getDelimittedNameValuePairs(xsChoice.getDelimitedAttribute("vi:choice-items"), ":");
			
			// On a length mismatch, the choice is left unchanged and only a warning is logged.
			if (pairStart.length == pairSize.length && pairStart.length == pairItem.length){
				for (int p=0; p<pairSize.length; p++){
					
					start = pairStart[p].getIntegerValue();
					length = pairSize[p].getIntegerValue();
					choice = pairItem[p].getValue();
					
					for (ASTElement xsElement: domDb.getDescendantsOrSelf(new String[] {"element"})){
						if (xsElement.getIntegerAttribute("vi:alignment-col") == start &&
							xsElement.getIntegerAttribute("vi:physical-field-length") == length){
							if (!pairSize[p].getName().equals(xsElement.getAttribute("name"))){
								pairStart[p] = new NameValuePair<String, String>(xsElement.getAttribute("name"), ""+start );
								pairSize [p] = new NameValuePair<String, String>(xsElement.getAttribute("name"), ""+length);
								pairItem [p] = new NameValuePair<String, String>(xsElement.getAttribute("name"), ""+choice);
							}
							// The first element matching column and length ends the search, even
							// when its name already agrees.
							break;
						}
					}
				}
				
				// The old attributes are removed so the pairs can be added back one at a time in
				// their original order.
				xsChoice.removeAttribute("vi:alignment-col");
				xsChoice.removeAttribute("vi:physical-field-length");
				xsChoice.removeAttribute("vi:choice-items");
				
				for (int p=0; p<pairSize.length; p++){
					xsChoice.addAttribute("vi:alignment-col", pairStart[p].toString());
					xsChoice.addAttribute("vi:physical-field-length", pairSize[p].toString());
					xsChoice.addAttribute("vi:choice-items", pairItem[p].toString());
				}
				
			}else
				CoreLogger.warning("validateChoiceVariables/NVP size mismatch");
		}
	}

	/**
	 * Remove all suppressed fields from the data set
	 */
	private void removeSuppressedFields(ASTDocument domDb) {
		
		// Presence of the attribute alone decides, whatever its value, and detaching an element
		// also takes its descendants out of the document.
		for (ASTElement elem: domDb.getDescendantsOrSelf(new String[] {"element"})){
			if (elem.hasAttribute("vi:supression")){
				elem.detachFromParent();
			}
		}
	}

}
