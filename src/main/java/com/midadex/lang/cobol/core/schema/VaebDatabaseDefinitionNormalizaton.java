/*
 * Converts an XML field layout into a flat fielddefs document and writes it to the given writer.
 * normalize makes two passes over the root's children. The first pass strips unused vi:
 * attributes, makes each column relative to the first field, renames filler fields and expands
 * repeated fields into numbered copies. The second pass turns each remaining child into a fielddef
 * whose values become child elements, then drops all attributes. The filler counter lives on the
 * instance, so filler numbering continues across calls on the same object.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * <b>VaebDatabaseDefinitionNormalization</b> repairs minor inconsistencies in
 * XML presentations of database definitions.
 * <p>
 * For example, within the framework of migrations and reengineering activities, issues may
 * arise concerning the synchronization of application software and its associat
 * database (and/or presentations thereof).
 * <p>
 * This utility attempts to repair these inconsistencies, allowing further
 * processing.
 * <p>
 * 
 */
public class VaebDatabaseDefinitionNormalizaton implements CoreConstants 
{
	/**
	 * Numbers the filler fields renamed by renameFillers; it is only ever incremented.
	 */
	int _unknown = 0;
	
	/**
	 * Writes nothing when the root has no children.
	 */
	public void normalize(InputStream istr, PrintWriter out) throws Exception
	{
		ASTDocument dom = new ASTDocument(istr);
		ASTElement firstElement = dom.getDocumentElement().getFirstChild();

		if (firstElement != null) {		
			// The first field's column becomes the origin; setPosition subtracts it from every
			// field, so that field gets position 0.
			int start = firstElement.getIntegerAttribute("vi:alignment-col");

		    // First change the root tag.
			dom.getDocumentElement().renameElement("fielddefs");
			dom.getDocumentElement().removeAttributes();
			
			int count = 0;
			for ( ASTElement elem : dom.getDocumentElement().getChildren() )
			{
				clearAttributes(elem);
				setPosition(elem, start);
				renameFillers(elem);
				// addOccurs detaches this element and inserts numbered copies, so the conversion
				// below runs over the children as they stand afterwards.
				addOccurs(elem);
			}
			// Each child is read while its attributes are still present, and removeAttributes runs
			// only after every value has been copied.
			for ( ASTElement elem : dom.getDocumentElement().getChildren() )
			{
				elem.renameElement("fielddef");
				// moveAttribute copies the value but leaves the attribute in place, which is why
				// "name" can also feed the label below.
				moveAttribute(elem, "name", "fieldname");
				moveAttribute(elem, "vi:field-type", "fieldtype");
					
				ASTElement fieldIndex = elem.createAndAppend("fieldindex");
				// count numbers the fielddefs in document order from 0, including the copies made
				// by addOccurs.
				fieldIndex.setText(Integer.toString(count));
					
				moveAttribute(elem, "name", "label");
			
				ASTElement displaysize = elem.createAndAppend("displaysize");
				displaysize.setText("50");
					
				ASTElement visible = elem.createAndAppend("visible");
				visible.setText("J");
					
				moveAttribute(elem, "vi:physical-field-length", "precision");
				
				ASTElement scale = elem.createAndAppend("scale");
				scale.setText("0");

				moveAttribute(elem, "vi:alignment-col", "position");
				elem.removeAttributes();
				count++;
			}
			dom.serialize(out);
		}
	}
	
	private void moveAttribute(ASTElement elem, String name, String newName)
	{
		// The appended child takes the attribute's value as its text, and the order of the calls
		// fixes the order of the output elements.
		ASTElement fieldName = elem.createAndAppend(newName);
		fieldName.setText(elem.getAttribute(name));
	}
	
	private void addOccurs(ASTElement elem)
	{
		// The occurs attribute is removed before cloning, so the copies carry no repeat count of
		// their own.
		int occurs = elem.getIntegerAttribute("vi:field-occurs");
		if (occurs != 0)
		{
			elem.removeAttribute("vi:field-occurs");
			ASTElement parent = elem.getParent();
			ASTElement next = elem.getNext();
			elem.detachFromParent();
			String name = elem.getAttribute("name") + "_";
			
			int start = elem.getIntegerAttribute("vi:alignment-col");

			// Copies are spaced by the field length unless a stride is given. For example, start
			// 10, length 4 and occurs 3 give columns 10, 14 and 18, with names X_1, X_2 and X_3.
			int stride = elem.getIntegerAttribute("vi:physical-field-length");
			if (elem.hasAttribute("vi:field-stride"))
				stride = elem.getIntegerAttribute("vi:field-stride");
								
			for (int p = 0; p < occurs; p++)
			{
				ASTElement newElement = elem.clone(true);
				newElement.setAttribute("name", name + (p+1));
				newElement.removeAttribute("vi:alignment-col");
				newElement.setAttribute("vi:alignment-col", start + (p * stride));
				// Inserting before the old next sibling keeps the copies in the original element's
				// place, in ascending order.
				parent.insertBefore(newElement, next);
			}
		}
	}
	
	private void renameFillers(ASTElement elem)
	{
		if (elem.getAttribute("vi:field-type").equals("filler"))
		{
			_unknown++;
			elem.removeAttribute("vi:field-type");
			elem.setAttribute("vi:field-type", "string");
			// For example, the second filler seen by this instance becomes UNBEKANNT_2 with type
			// string.
			elem.setAttribute("name", "UNBEKANNT_" + _unknown);
		}
	}
	
	private void setPosition(ASTElement elem, int start)
	{
		// With a start of 7, a field at column 12 gets position 5.
		elem.setAttribute("vi:alignment-col", elem.getIntegerAttribute("vi:alignment-col") - start);
	}
	
	private void clearAttributes(ASTElement elem)
	{
		elem.removeAttribute("vi:alignment-row");
		elem.removeAttribute("vi:field-access");
		elem.removeAttribute("vi:field-length");
		elem.removeAttribute("vi:field-level");
		elem.removeAttribute("vi:field-name");
		elem.removeAttribute("vi:id");
		elem.removeAttribute("vi:original-format");
		elem.removeAttribute("vi:physical-total-size");
		elem.removeAttribute("vi:top-element");
		elem.removeAttribute("vi:trace");
	}
}
