package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.schema.XMLSchemaExpander;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <b>XMLSchemaCompressionRemover</b> parses a vi extension XML schema and
 * removes all compression artifacts, thereby converting a system into a
 * decompressed form.
 * 
 * <p>
 * The module allows for removal and/or modification of individual field and
 * structures, by referencing a domrules file. These rules can be used to
 * reengineer a system, by increasing (and occasionally decreasing) field sizes
 * and changing the data format.
 * 
 * <p>
 * After calculating the signature for each structure, within certain structural
 * patterns we can detect potential redefines statements; i.e. two identical
 * data-signatures following one another should have cause a redefines
 * statement, and therefore should have represented a batch of unknown data
 * within the system.
 */
public class XMLSchemaCompressionRemover extends XMLSchemaBase {
    private static final String EXPAND_TO = "expandTo";
    private static final String MODULE = "module";
    private ASTDocument _xsd;
	private HashMap <Integer,Integer> expansionMap = new HashMap<Integer,Integer>();
    private ASTDocument _domRules = null;

    public XMLSchemaCompressionRemover(ASTDocument xsd, ASTDocument domRules) {
        super(xsd);
        _xsd = xsd;
        
		// Maps a computational field's digit length to its expanded display length; for example 7
		// becomes 10 and 19 becomes 40. Lengths above 26 have no entry and are only logged.
		expansionMap.put(1, 5);
		expansionMap.put(2, 5);
		expansionMap.put(3, 5);
		expansionMap.put(4, 5);
		expansionMap.put(5, 10);
		expansionMap.put(6, 10);
		expansionMap.put(7, 10);
		expansionMap.put(8, 10);
		expansionMap.put(9, 10);
		expansionMap.put(10, 20);
		expansionMap.put(11, 20);
		expansionMap.put(12, 20);
		expansionMap.put(13, 20);
		expansionMap.put(14, 20);
		expansionMap.put(15, 20);
		expansionMap.put(16, 20);
		expansionMap.put(17, 20);
		expansionMap.put(18, 20);
		expansionMap.put(19, 40);
		expansionMap.put(20, 40);
		expansionMap.put(21, 40);
		expansionMap.put(22, 40);
		expansionMap.put(23, 40);
		expansionMap.put(24, 40);
		expansionMap.put(25, 40);
		expansionMap.put(26, 40);

        _domRules = domRules;
    }

    /**
     * Main entry point for the class.
     * 
     */
    public void removeCompression(PrintWriter out, String module) throws Exception {
        // Start with the domrules.
        ASTElement moduleRules = getModuleRules(module);

        // First remove all compression, and recalculate size and
        // inflation.
        walkAndRemoveCompression(_xsd.getDocumentElement(), moduleRules);

        calculateInflation(_xsd); // TODO recalculation of inflation !!!

        // Here we expand the schema, recalculating offsets which may have been
        // affected.
        XMLSchemaExpander expander = new XMLSchemaExpander(_xsd);
        // Expanding recomputes offsets, which have shifted once the field sizes changed.
        _xsd = expander.getExpandedSchema(_xsd);

        // Now, try to find structures which have identical signatures and are
        // following
        // one another.
        walkAndBalanceCompressionSignatures(_xsd.getDocumentElement());

        // If modifications made, we need to reexpand the schema.
        _xsd = expander.getExpandedSchema(_xsd);

        _xsd.serialize(out);
    }

    private void calculateInflation(ASTDocument xsd) {
        walkAndCalculateInflation(xsd.getDocumentElement());
    }

    /**
     * Children are handled first, so each parent sums values its children have already computed.
     */
    private void walkAndCalculateInflation(ASTElement xsItem) {
        // Process the children first.
        for (ASTElement elem : xsItem.getChildren()) {
            walkAndCalculateInflation(elem);
        }

        // Now, carry up the inflation for each structure.
        if (xsItem.testName("element")) {
            ASTElement complexType = xsItem.getFirstChild("complexType");
            if (complexType != null) {
                // Default items will have this.
                if (complexType.hasAttribute("vi:physical-inflation")) {
                    xsItem.setAttribute("vi:physical-inflation", complexType.getAttribute("vi:physical-inflation"));
                }
            } else {
                // This is an actual element with inflation.
                if (xsItem.hasAttribute("vi:physical-compressed-size")) {
                    // Inflation is expanded size minus compressed size; for example total 10 and
                    // compressed 4 give 6.
                    int inflation = xsItem.getIntegerAttribute("vi:physical-total-size") - xsItem.getIntegerAttribute("vi:physical-compressed-size");
                    xsItem.setAttribute("vi:physical-inflation", inflation);
                }
            }
        } else if (xsItem.testName("complexType")) {
            ASTElement xsChild = xsItem.getFirstChild();
            if (xsChild != null) {
                // Default items will have this.
                if (xsChild.hasAttribute("vi:physical-inflation")) {
                    xsItem.setAttribute("vi:physical-inflation", xsChild.getAttribute("vi:physical-inflation"));
                }
            }
        } else if (xsItem.testName("sequence")) {
            int inflation = 0;
            for (ASTElement xsChild : xsItem.getChildren()) {
                if (xsChild.hasAttribute("vi:physical-inflation")) {
                    inflation += xsChild.getIntegerAttribute("vi:physical-inflation");
                }
            }
            if (inflation != 0) {
                xsItem.setAttribute("vi:physical-inflation", inflation);
            }
        } else if (xsItem.testName("choice")) {
            // Choice statements should all represent redefined items (except
			// where 0 length items are concerned).

            // All should be identical, so take the last one.
            int inflation = 0;
            // Redefined alternatives should share one size, so the last child carrying a value
            // wins.
            for ( ASTElement xsChild : xsItem.getChildren() ) {
                if (xsChild.hasAttribute("vi:physical-inflation")) {
                    inflation = xsChild.getIntegerAttribute("vi:physical-inflation");
                    xsItem.setAttribute("vi:physical-inflation", inflation);
                }
            }
        }
    }

    private void walkAndBalanceCompressionSignatures(ASTElement parent) {
        // Process the children first.
        for (ASTElement elem : parent.getChildren()) {
            walkAndBalanceCompressionSignatures(elem);
        }

        // Here we balance against redefines tags.
        if (parent.testName("choice")) {
            // Here we check for potential redefines situations. We should have
			// elements as children, with key maps.

			// We strongly assume that the choice is followed by two identical
			// key maps,
            // although, ideally, we should randomly search the contents to find
			// the redefined
            // variables.

            // The signature, which will match the redefines item.
            HashMap <String,ASTElement> mapElems = new HashMap<String,ASTElement>();
            ArrayList <ASTElement> listElems = new ArrayList<ASTElement>();
            ArrayList<String> listLeys = new ArrayList<String>();
    
            for (ASTElement child : parent.getChildren() ) {
            	// References are resolved first, so keys and names come from the element they
            	// point to.
            	child = checkRef(child);
            	if (child.hasAttribute("name")) {
            		listElems.add(child);
            		listLeys.add(child.getAttribute("vi:key-map")); 
            		mapElems.put(child.getAttribute("name"),child);
            	}
            }
            
            String[] ketMaps = listLeys.toArray(new String[0]);
            for (int p=0;p<ketMaps.length;p++)	{
            	ASTElement redefines = listElems.get(p);
            	if (redefines.hasAttribute("vi:redefines")) {
                    // The redefines target is looked up under its name with "-ORIG" appended.
                    ASTElement sourceOrig = mapElems.get(redefines.getAttribute("vi:redefines").concat("-ORIG"));
                    if (sourceOrig != null) {
                    	int inflation = 0;
                    	if (redefines.hasAttribute("vi:physical-compressed-size")) {
                    		// This inflation stays in a local variable and is not written back
                    		// anywhere.
                    		inflation = redefines.getIntegerAttribute("vi:physical-total-size")-redefines.getIntegerAttribute("vi:physical-compressed-size");
                    	}
            		} else {
            			CoreLogger.warning("walkAndBalanceCompressionSignatures/Unable to find redefines target : " + redefines);
            		}
            	}      	
            }
    //      got the items in order, now which are duplicates. How do we know, if the we have a mapping element, which is
    //      perfect, or a group of elements which are best mapped later	      
        }    
    }
    
    private void setRedefinesSource(ASTElement elem, ASTElement redefines, int inflation) {
    	if (elem !=null) {
    		if (!elem.hasAttribute("vi:physical-compressed-size")) {
    			// Only non-repeating fields are resized, which here means length equal to total
    			// size; repeating fields are logged instead.
    			int size = elem.getIntegerAttribute("vi:physical-field-length");
    			int total = elem.getIntegerAttribute("vi:physical-total-size");
    			if (size != total) {
    				// occurs TODO
    				CoreLogger.warning("setRedefinesSource/TODO handle occurs : " + elem);
    			} else {
    				elem.removeAttribute("vi:physical-field-length");
    				elem.removeAttribute("vi:physical-total-size");
    				elem.setAttribute("vi:physical-field-length", size+inflation);
    				elem.setAttribute("vi:physical-total-size", size+inflation);
    			}
    		}
    	}
    }

    private ASTElement getModuleRules(String module) {
        ASTElement result = null;
        if (_domRules != null) {
            // Finds the rules for the named module; a null result means no extra rules are
            // applied.
            result = _domRules.getDocumentElement().getFirstNamedChild("name",module,MODULE);
        }
        return result;
    }

    private void walkAndRemoveCompression(ASTElement xsElement,ASTElement moduleRules) {
        for (ASTElement xsChild: xsElement.getChildren()) {
            // Post-order: children are processed before their parent.
            walkAndRemoveCompression(xsChild, moduleRules);
        }
        removeCompression(xsElement,moduleRules);
    }

    private void removeCompression(ASTElement xsElement, ASTElement moduleRules) {
        if (xsElement.hasAttribute("vi:data-usage")) {
        	// The old total is kept as the compressed size, so inflation can be computed
        	// afterwards.
        	xsElement.setAttribute("vi:physical-compressed-size", xsElement.getIntegerAttribute("vi:physical-total-size"));
            xsElement.removeAttribute("vi:physical-total-size");
            
			// If length can be expanded, do so.
			int length = xsElement.getIntegerAttribute("vi:field-length");
			// If there is a print format, use that length, for things such as
			// dates.
			if (xsElement.hasAttribute("vi:field-print-format")) {
				// A print format, such as a date pattern, gives the display width through its
				// character count.
				length = xsElement.getAttribute("vi:field-print-format").length();
			}

            if (length == 0) {
                length = xsElement.getIntegerAttribute("vi:physical-field-length");
            }

            if (xsElement.getAttribute("vi:data-usage").equals("computational")) {
            	Integer value = expansionMap.get(length);
            	if (value != null) {
            		length = value;
            	} else {
            		CoreLogger.warning("removeCompression/Field Size not defined : " + xsElement);
            	}
            }

            // If there are extra rules, then apply them.
            if (moduleRules != null) {
                ASTElement rule = moduleRules.getFirstNamedChild("name", xsElement.getAttribute("vi:field-name"), "field");
                if (rule != null && rule.hasAttribute(EXPAND_TO)) {
                    // An expandTo rule overrides both the print-format length and the table
                    // length.
                    length = rule.getIntegerAttribute(EXPAND_TO);
                    xsElement.removeAttribute("vi:field-length");
                    xsElement.setAttribute("vi:field-length", length);
                }
            }
            
            // Leaf nodes represent the only nodes which contain fields.
            int occurs = xsElement.getIntegerAttribute("vi:field-occurs");
            // A missing occurs count reads as 0, so it is treated as a single instance.
            if (occurs == 0) {
            	occurs = 1;
            }
            // If the occurs is zero, then it's a simple field and we
			// re-calculate this.
            xsElement.removeAttribute("vi:physical-field-length");
            // Only leaf elements with no complexType get new sizes; groups keep only the
            // compressed size, and their inflation comes out as minus that size here.
            if (length !=0 && xsElement.testName("element") && xsElement.getFirstChild("complexType") == null) { 
            	xsElement.setAttribute("vi:physical-field-length", length);
            	xsElement.setAttribute("vi:physical-total-size", length * occurs);
            }
            xsElement.setAttribute("vi:physical-inflation", xsElement.getIntegerAttribute("vi:physical-total-size") - xsElement.getIntegerAttribute("vi:physical-compressed-size"));      
            xsElement.removeAttribute("vi:data-usage");
        }
    }
    

}
