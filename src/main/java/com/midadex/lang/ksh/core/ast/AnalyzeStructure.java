/*
 * Parses the input into an AST and rewrites it through a fixed sequence of passes, then serializes
 * it back to a stream. Comments are folded first, while line ends still sit among the siblings.
 * Blanks are then removed, if/fi is paired, statements are split on line ends, and parentheses,
 * bodies and brackets are balanced. captureComments reads the document from the field, so
 * structureDocument must set it before that call.
 */
package com.midadex.lang.ksh.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.enumeration.ProcessorMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class AnalyzeStructure implements CoreConstants {
	
    protected ASTDocument _ast = null; // NOPMD
    public AnalyzeStructure() {
    }
    
    public InputStream structureDocument(final IAdapterInput source,
    		final String fileName,
    		final boolean testParameters,
            final ProcessorMode mode)
    throws IOException
    {
    	_ast = new ASTDocument(source);
    	
    	// Needs the eol siblings still in place, since each comment ends at the first eol after
    	// its hash.
    	captureComments();
    	_ast.removeAllElementsOfType(new String[]{"line-comment"});

    	_ast.removeAllElementsOfType(new String[]{"blank-character"});

        // IF____...____FI
        _ast.balanceInstruction("if", "fi", true);

        _ast.isolateStatements("eol");

        _ast.removeEmptyElements("statement");

        // Removes the elements that captureComments renamed to comment.
        _ast.removeAllElementsOfType(new String[]{"comment"});
        
        _ast.balanceInstruction("left-parens", "right-parens", true);

        _ast.balanceInstruction("body", "end-body", true);

        _ast.balanceInstruction("left-bracket", "right-bracket", true);
        
 
        _ast.adoptFollowingNamedSiblings("dollar", new String[]{});

        
    	return _ast.toInputStream();
    }




	/**
	 * Collapses each "hash" element and the rest of its line into a single "comment" element.
	 */
	private void captureComments() {
		Set<ASTElement> dropList = new HashSet<ASTElement>();
		for (ASTElement elemHash : _ast.getDocumentElement().getChildren(new String[]{"hash"})) {
			StringBuffer sb = new StringBuffer();
			for(ASTElement elem = elemHash; elem != null; elem = elem.getNext(new String[]{})) {
				// If no eol follows, the hash is never renamed, but the elements after it are
				// still queued for removal.
				if(elem.testName(new String[]{"eol"})) {
					elemHash.renameElement("comment");
					elemHash.setAttribute("text", sb.toString());
					break;
				}
				sb.append(elem.getAttribute("text"));
				if(!elem.equals(elemHash)) {
					dropList.add(elem);
				}
			}
		}
		
		// Detaching waits until every hash has been walked, so no getNext chain is cut during the
		// scan.
		for(ASTElement elem : dropList) {
			elem.detachFromParent();
		}
	}
}
