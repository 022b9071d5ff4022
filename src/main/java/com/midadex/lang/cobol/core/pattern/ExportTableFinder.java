/*
 * Searches the AST for table-like structures by combining two checks on each sequence. The first
 * requires the sequence to hold only element children, with at least two and a shared field
 * length. The second requires the sequence's parent chain to end in a choice of exactly two
 * elements. Matches are written to the core logger, not to the given writer.
 */
package com.midadex.lang.cobol.core.pattern;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;

import java.io.PrintWriter;

public class ExportTableFinder implements CoreConstants {
	
	// Looks for sequences of initialized elements with equal field
	// length below a two-way choice and logs them as table candidates.
    
	private final ASTDocument _ast;

	public ExportTableFinder(ASTDocument ast) {
		this._ast = ast;
	}
	
	public void findExportTables(final PrintWriter out) {
    	
    	for (ASTElement elem : _ast.getDescendantsOrSelf("sequence")) {
    		
    		// Equal counts mean the sequence has no children other than element. For example,
    		// three elements plus one other child fails.
    		int lenElements = elem.getChildren("element").size();
    		if (lenElements == elem.getChildren().size()) {
    			if (lenElements >= 2) {
    				
    				if (hasSameFieldLength(elem)) {
    					if (isDualChoice(elem)) {
    				    	
        					// The logged node is the element that encloses the nearest choice
        					// ancestor.
        					ASTElement choice = elem.getFirstAncestor("choice");
        					ASTElement element = choice.getFirstAncestor("element");
        					CoreLogger.println("Table found.....");
        					CoreLogger.println(element.serialize(true));
        					CoreLogger.println();
    					}
    				}
    			}
    		}
    	}
    }

	/**
	 * Walks the exact parent chain sequence, complexType, element, choice. The test passes only
	 * when each link exists and the choice has exactly two element children.
	 */
	private boolean isDualChoice(ASTElement elem) {
		boolean result = false;

		ASTElement complexType = elem.getParent("complexType");

		if (complexType != null) {
			ASTElement parentElement =complexType.getParent("element");
			if (parentElement != null) {
				ASTElement choice = parentElement.getParent("choice");
				if (choice != null) {
					if (choice.getChildren("element").size() == 2) {
						result = true;
					}

				}
			}
		}
		return result;
	}

	/**
	 * The first element sets the reference length, and any later mismatch ends with false. For
	 * example, lengths 4, 4 give true and 4, 5 give false. An element lacking either attribute
	 * stops the scan but keeps the result so far. So 4, 4, then an element without an initial
	 * value still gives true, while no qualifying first element gives false.
	 */
	private boolean hasSameFieldLength(ASTElement parent) {
		
		boolean result = false;
		int length = -1;
		
		for (ASTElement elem : parent.getChildren("element")) {
			
			if (!elem.hasAttribute("vi:initial-value")) {
				break;
			}
			
			if (!elem.hasAttribute("vi:field-length")) {
				break;
			}
			
			if (length ==-1) {
				length = elem.getIntegerAttribute("vi:field-length");
				result = true;
			} else {
				
				if(elem.getIntegerAttribute("vi:field-length") != length) {
					result = false;
					break;
				}
			}
			
		}
		
		return result;
	}

	
}
