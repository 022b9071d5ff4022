package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class takes the AST from the data-division and transforms it into a structure based on the 
 * hierachical data model used by COBOL.  The result is not a class AST but more like some sort
 * of Reduced DATA-DIVISION AST.
 */
public class ReducedDataDivisionStructure extends AnalyzeLegacyStructureBase {
	
	/**
	 * Creates a new object 
	 * 
	 * @throws FileNotFoundException
	 */
	public ReducedDataDivisionStructure() throws FileNotFoundException {
		super();
	}
	
    /**
     * The pass order matters. Fields are nested by level, then occurs are inherited and imports
     * added. Dimensions and usage follow, and sizes are computed last so that inherited physical
     * lengths are counted. fileName is passed only to the duplicate-name check, and testParameters
     * is not used here.
     */
    public InputStream structure(final InputStream isSource, final String fileName, final boolean testParameters) throws ParserConfigurationException, SAXException, IOException {
		final ASTDocument			dom = new ASTDocument(isSource);
		final List<ASTElement>	elems = dom.getDescendantsOrSelf(new String[] {"class"});
		

		// Build the level hierarchy of the fields

		walkAndStructure(elems, 1, 50);
		
        final Stack<Integer>    occurs = new Stack<Integer>();
            
        inheritOccurs(dom.getDocumentElement(), occurs);
		
		// 1.) Check if the first field of the class is on level 1 and the class has only one field
		// 2.) In this one field check if we have a copy book
		// 3.) If the one-and-only field is a copybook and the class has a single import,
		//     make the copybook the extended class.
		
		findCopyBooks(elems);
		
		for (final ASTElement elem : elems) {
			// Step 1)
			// on the first level find first field
			final ASTElement	child = elem.getFirstChild(new String[] {"field"});
			
			// A class whose only top-level field is a level-1 copybook field, and which has
			// exactly one import, extends that copybook instead of holding the field.
			if (child != null && child.getIntegerAttribute("level") == 1) 
				if (child.hasAttribute("copybook")) // Step 2) Copybook ?
					// Step 3) only one import and no other fields
					if (child.getNext(new String[] {"field"}) == null && elem.getDescendantsOrSelf(new String[] {"import"}).size() == 1) {
						child.detachFromParent();

						final ASTElement extendElem = elem.createAndAppend("extends");			
						
						// Set the original name
						extendElem.setAttribute("original-name", child.getAttribute("copybook"));
					}
		}
		
		findDuplicateNames(dom, fileName);
        walkAndInheritDimensions(dom.getDocumentElement());
        walkAndInheritUsage(dom.getDocumentElement());
        walkAndCalculateFieldSize(dom.getDocumentElement());
		
		return (dom.toInputStream());
	}
	
    /**
     * Makes sure that all field are accessible.  There can be no namen clasches
     * 
     * @param dom
     * @param fileName
     */
    private void findDuplicateNames(final ASTDocument dom, final String fileName) {
        // Later non-filler fields whose original-name was already seen become fillers, so the
        // first one keeps the name.
        final Vector<String> list = new Vector<String>();
        
        for (final ASTElement elem : dom.getDescendantsOrSelf(new String[] {"field"}))
            if (!elem.getAttribute("sub-type").equals("filler")) {
                final String    name = elem.getAttribute("original-name");
                
                if (list.contains(name)) {
                    CoreLogger.warning("findDuplicateNames/Pseudo Filler Found : " + elem);
                    
                    // make it a filler so it is no longer a real field
                    elem.setAttribute("original-name", "filler");
                    elem.setAttribute("sub-type", "filler");
                }
                else
                    list.add(name);
            }
    }

    /**
     * This function determines the memory layout of the structured data.
     * 
     * @param parent Element
     * 
     * @return byteLength integer
     */
    private int walkAndCalculateFieldSize(final ASTElement parent) {
        // A field's size is the sum of its non-redefining children, each multiplied by its occurs.
        // For example, a group of two 4-byte children, one with occurs 3, is 4*3+4 = 16. Redefines
        // add nothing, because they overlay existing storage.
        int parentSize = 0;
        
        for (final ASTElement elem : parent.getChildren(new String[] {})) {
            final int    elemSize = walkAndCalculateFieldSize(elem);
            
            if (elem.testName(new String[] {"field"}) && !elem.hasAttribute("redefines")) {
                if (elem.hasAttribute("physical-field-length"))
                    parentSize += elem.getIntegerAttribute("physical-field-length") * getOccurs(elem);
                else {
                    // The computed group size is stored only where no physical length exists yet.
                    elem.setAttribute("physical-field-length", elemSize);
                    
                    parentSize += elemSize * getOccurs(elem);
                }
            }
        }
        
        return (parentSize);
    }

    /**
     * Gets the number of occurances for the given element.
     * 
     * @param elem Element
     * 
     * @return occurs int number of occurs for the given element
     */
    private int getOccurs(final ASTElement elem) {
        int result = 1;
        
        if (elem.hasAttribute("occurs"))
            result = elem.getIntegerAttribute("occurs");
        
        return (result);
    }

    /**
     * Make sure that the dimension is calculated for each field.
     * 
     * @param parent Element      Parent Element
     */
    private void walkAndInheritDimensions(final ASTElement parent) {
        // A missing dimension reads as 0 here. Each occurs adds one level on top of the parent's
        // dimension.
        final int    dimension = parent.getIntegerAttribute("dimension");
        
        for (final ASTElement elem : parent.getChildren(new String[] {})) {
            if (elem.hasAttribute("occurs"))
                elem.setAttribute("dimension", dimension + 1);
            else if (dimension != 0)
                elem.setAttribute("dimension", dimension);
            
            walkAndInheritDimensions(elem);
        }
    }

    private void walkAndInheritUsage(final ASTElement parent) {
        final String    dataUsage = parent.getAttribute("data-usage");
        
        for (final ASTElement elem : parent.getChildren(new String[] {})) {
            // The usage is passed down only to children without their own usage. The physical
            // length is overwritten only when the packed length is positive.
            if ((dataUsage.length() != 0) && !elem.hasAttribute("data-usage")) {
                elem.setAttribute("data-usage", dataUsage);
                
                final int   len = getPackedDataLength(dataUsage, elem.getIntegerAttribute("byte-length"));
                
                if (len > 0)
                    elem.setAttribute("physical-field-length", len);
            }
            
            walkAndInheritUsage(elem);
        }
    }

	/**
	 * Adds an import element for each copybook referenced by the fields of a class.
	 * 
	 * @param classElems Element
	 */
	private void findCopyBooks(final List<ASTElement> classElems) {
		for (final ASTElement clazz : classElems) {
			final Vector<String>	list = new Vector<String>();
			
			// walk through all fields
			for (final ASTElement elem : clazz.getDescendantsOrSelf(new String[] {"field"}))
				if (elem.hasAttribute("copybook")) {
					final String	name = elem.getAttribute("copybook");
					
					if (!list.contains(name))
						list.add(name);
				}// if
			
			for (final String name : list) {
				final ASTElement	elem = clazz.createAndAppend("import");
				
				elem.setAttribute("name", name);
			}// for
		} // for
	} // function

	/**
	 * Each field inherits the occurs counts of its enclosing fields.  They are
	 * stored as a comma separated array-list together with the dimension.
	 * 
	 * @param elem   Element
	 * @param occurs Stack of the occurs counts we are currently inside
	 */
	private void inheritOccurs(final ASTElement elem, 
	                           final Stack<Integer> occurs) {

		// Pushes its own occurs before setOccurs, so the field's array-list includes itself. The
		// matching pop follows after the children.
		if (elem.testName(new String[] {"field"})) {
			if (elem.hasAttribute("occurs"))
				occurs.push(elem.getIntegerAttribute("occurs"));

			setOccurs(elem, occurs);
		} // if
		
		for (final ASTElement child : elem.getChildren(new String[] {}))
			inheritOccurs(child, occurs);
			
		if (!occurs.isEmpty() && elem.hasAttribute("occurs"))
			occurs.pop();
	}
	
	private void setOccurs(final ASTElement elem, final Stack<Integer> occurs) {
	    if (occurs.size() != 0) {
            final StringBuilder sb = new StringBuilder ();
            
			// Stack iteration goes from bottom to top, so the list runs from outermost to
			// innermost. For example, an occurs of 10 containing an occurs of 5 gives "10,5" with
			// dimension 2.
			for (final Integer occurance : occurs) {
				if (sb.length() != 0)
					sb.append(",");
				
				sb.append(occurance);
			}
				
			elem.setAttribute("array-list", sb.toString());
			elem.setAttribute("dimension", occurs. size());
		}
	}
		
    /**
     * Recursivly walks through all the structured data fields and produces the hierachical
     * data structure that is used with COBOL.
     * 
     * @param elems    List of Element with the current elements 
     * @param level    int level within the hierarchy
     * @param maxLevel int maximum number of levels that are permitted
     */
	private void walkAndStructure(final List<ASTElement> elems, final int level, final int maxLevel) {
		if (level < maxLevel)
			for (final ASTElement elem : elems)
				walkAndStructure(processLevel(level, elem), level+1, 50);
	}
	
	/**
	 * Children with a higher level than the last field at refLevel are moved under it. Deeper
	 * fields seen before any such anchor stay in place, and fields with a lower level are skipped.
	 * If no field is at refLevel, the class itself is returned so that the next depth keeps
	 * searching it.
	 */
	private List<ASTElement> processLevel(final int refLevel, final ASTElement classElem) {
		final Vector<ASTElement>	list = new Vector<ASTElement>();
		ASTElement             	refElem = null;
		
		for (final ASTElement elem : classElem.getChildren(new String[] {"field"})) {
			final int level = elem.getIntegerAttribute("level");
		
			if (level <= refLevel) {
				if (level == refLevel) {
					refElem = elem;
					list.add(elem);
				}
			} // if
			else {
				// Add to the group
				if (refElem != null) {
					elem.detachFromParent();
					refElem.appendChild(elem);
				}
			} // else
		} // for
		
		if (list.size() == 0)
			list.add(classElem);
						
		return (list);
	}
} // class
