package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.schema.XMLSchemaBase;

import java.io.PrintWriter;

/**
 * <b>XMLSchemaAccessPoint</b> analyzes vi+ extended XML schema, and looks for
 * direct field accesses, grouping them into payload/structure groups.
 * <p>
 * Output is a summary of potential access points.
 * <p>
 * 
 */

public class XMLSchemaAccessPoint extends XMLSchemaBase
{
	public XMLSchemaAccessPoint(ASTDocument xsd)
	{
		super(xsd);
	}
	
	public void isolate(PrintWriter out)
	{
		// Start with the source element.
		ASTElement xsElement = _xsd.getFirstDescendantOrSelf("element");
		if (xsElement != null)
		{
			ASTDocument result = new ASTDocument("access-points");
			ASTElement root = result.getDocumentElement();
			root.setAttribute("name", xsElement.getAttribute("name"));

			// Check for the choice statement within the root element.
			ASTElement xsChoice = _xsd.getFirstDescendantOrSelf("choice");
			if (xsChoice != null)
			{
				// The choice represents payloads within the message.
				for ( ASTElement xsPayload : xsChoice.getChildren("element") )
				{
					ASTElement payload =
						root.createAndAppend("payload");
					payload.setAttribute("name", xsPayload.getAttribute("name"));

					// The payload itself is a byte-aligned structure.
					ASTElement xsSequence =
						xsPayload.getFirstDescendantOrSelf("sequence");
					if (xsSequence != null)
					{
						// Each child is a structure.
						for ( ASTElement xsStructure : xsSequence.getChildren("element") )
						{
							ASTElement structure =
								payload.createAndAppend("structure");
							structure.setAttribute("name", xsStructure.getAttribute("name"));
							
							// The structure is a byte-aligned sequence.
							for ( ASTElement xsAccessed : xsStructure.getDescendantsOrSelf("element") ) {
								// Only fields marked as direct access are collected; all other
								// fields are skipped.
								if ( xsAccessed.getAttribute("vi:field-access").equals("direct") ) {
									// Position key is column:length; fields sharing both the same
									// column and length fall into one group.
									String location = xsAccessed.getAttribute("vi:alignment-col") + ":" +
									                  xsAccessed.getAttribute("vi:physical-field-length");
				                    ASTElement group = getGroup(structure, location);
				                    ASTElement variable = group.createAndAppend("variable");
				                    variable.setAttribute("name",xsAccessed.getAttribute("name"));
				                    variable.setAttribute("position", location);
								}
							}
							// Records how many distinct column/length locations this structure
							// holds.
							structure.setAttribute("groups",structure.getChildren("group").size());
						}
					}
				}
			}
			result.saveFormattedDom(out);
		}
	}
private	ASTElement getGroup(ASTElement structure, String location) {
	// Reuses an existing group with the same position, creating one only on the first hit.
	ASTElement result = structure.getFirstNamedChild("group","position",location);
	if (result==null) {
		result = structure.createAndAppend("group");
		result.setAttribute("position", location);
	}
	return result;
}
	
}
