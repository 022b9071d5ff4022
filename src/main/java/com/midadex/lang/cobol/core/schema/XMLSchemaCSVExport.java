/*
 * Writes one comma-separated line for each schema element that is not a filler and has no filler
 * ancestor. Each line holds the file name, the field name, the outermost structure's name, a
 * slash-separated path, the column and the original format. getXPath and getStructureName both
 * read the element's ancestors-or-self list and take its last entry as the top structure.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;

import java.io.PrintWriter;
import java.util.List;

/**
 * <p>
 * The XMLSchemaCSVExport class parses an XML data definition, and generates a
 * csv dataset, which may be-loaded into any RDBMS.
 * <p>
 * 
 */
public class XMLSchemaCSVExport implements CoreConstants
{
	private ASTDocument _xsd;

	public XMLSchemaCSVExport( ASTDocument xsd )
	{
		_xsd = xsd;
	}

	public void export( PrintWriter out, String fileName )
	{
		// For each valid element.
		for ( ASTElement xsElement : _xsd.getDescendantsOrSelf("element") )
		{
			// Skip fillers.
            if (xsElement.getAttribute("vi:field-type").equals("filler"))  {
                continue;
            }

			// A null path means a filler ancestor, and such rows are skipped.
			String xPath = getXPath(xsElement);
			if ( xPath != null && !xPath.equals("/") )	{
				out.print(fileName);
				out.print(", ");
				out.print(xsElement.getAttribute("vi:field-name"));
				out.print(", ");
				out.print(getStructureName(xsElement));
				out.print(", ");
				out.print(xPath);
				out.print(", ");
				out.print(xsElement.getAttribute("vi:alignment-col"));
				out.print(", ");
				// Commas in the format become periods so they cannot split the row.
				out.print(xsElement.getAttribute("vi:original-format").replace(",", "."));
				out.println();          
			}
		}
	}

	private String getXPath(ASTElement xsElement)
	{
		String result = null;
		StringBuffer sb = new StringBuffer();
		List<ASTElement> ancestors = xsElement.getAncestorsOrSelf("element");
		// The list is read from its last entry to its first, so [C, B, A] yields "/A/B/C".
		for ( int p = ancestors.size()-1; p !=-1; p-- )
		{		
			if (ancestors.get(p).getAttribute("vi:field-type").equals("filler"))
			{
                // Setting the buffer to null tells the caller to drop the row.
                sb = null;
				break;
			}
			
			sb.append("/");
			sb.append(ancestors.get(p).getAttribute("vi:field-name"));			
		}
		
		if ( sb != null )
		{
			result = sb.toString();
		}
		
		return result;
	}
	
	private String getStructureName(ASTElement xsElement)
	{
		List<ASTElement> ancestors = xsElement.getAncestorsOrSelf("element");		
		// This is the same entry that gives the path's first segment.
		return ancestors.get(ancestors.size()-1).getAttribute("vi:field-name");
		
	}
}
