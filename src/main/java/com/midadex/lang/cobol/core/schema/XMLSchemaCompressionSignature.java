package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * <b>XMLSchemaCompressionSignature</b> creates a compression signature for the
 * XML schema; i.e. recalculates the compression id each structure, based on
 * COMP/COMP3.
 * 
 * <p>
 * The Signature creation is essential for the detection of redefines
 * statements, which are compile-time features and do not preserve data usage
 * within COBOL.
 * 
 * <p>
 * The recognizers plug into the engine when recompiling for example, e.g. we
 * convert the C5 format to a C3 format within the engine.
 * 
 */
public class XMLSchemaCompressionSignature implements CoreConstants {
    private ASTDocument _xsd;

    public XMLSchemaCompressionSignature(ASTDocument xsd) {
        _xsd = xsd;
    }

    // Marks each structure with its compression signature.
    public void mark(PrintWriter out) {
        walkAndMark(_xsd.getDocumentElement());
        _xsd.serialize(out);
    }

    private void walkAndMark(ASTElement elem) {
        for (ASTElement xsItem : elem.getChildren()) {
            walkAndMark(xsItem);
        }

        // Now, carry up the key maps.
        if (elem.testName("element")) {
            // Don't allow keys to be switched.
            if (!elem.getAttribute("vi:data-scope").equals("local")
                    && !elem.hasAttribute("ref")) {
                ASTElement type = elem.getFirstChild("complexType");
                if (type != null) {
                    if (type.hasAttribute("vi:key-map")) {
                        // Default items will have this.
                        elem.setAttribute("vi:key-map", type
                                .getAttribute("vi:key-map"));
                    }
                } else {
                    // This is an actual element with keys.
                    elem.setAttribute("vi:key-map", getKeyMap(elem));
                }
            }
        } else if (elem.testName("complexType")) {
            for (ASTElement xsChild : elem.getChildren()) {
                if (xsChild.hasAttribute("vi:key-map")) {
                    // Default items will have this.
                    elem.setAttribute("vi:key-map", xsChild
                            .getAttribute("vi:key-map"));
                    break;
                }
            }
        } else if (elem.testName("sequence")) {
            StringBuffer sb = new StringBuffer();
            for (ASTElement xsChild : elem.getChildren()) {
                if (xsChild.hasAttribute("vi:key-map")) {
                    sb.append(xsChild.getAttribute("vi:key-map"));
                    // Merge all the children, as we go along.
                    elem.setAttribute("vi:key-map", mergeSignature(xsChild.getAttribute("vi:key-map"), elem.getAttribute("vi:key-map")));
                }
            }
        } else if (elem.testName("choice")) {
            for (ASTElement xsChild : elem.getChildren()) {
                if (xsChild.hasAttribute("vi:key-map")) {
                    elem.setAttribute("vi:key-map", xsChild
                            .getAttribute("vi:key-map"));
                    break;
                }
            }
        }
    }

    /** Here we merge the two keys that we are getting. */
    private String mergeSignature(String signature1, String signature2) {
        // The two signatures are joined and then split at each ")"; for example "3(2) 3(4)" can
        // fold into "3(6)".
        String result = signature1.trim()+signature2.trim();    

        StringTokenizer tokenizer = new StringTokenizer(result,")");
        
        Stack <String> sb = new Stack<String>();        
        String newToken = "";
        // With a single token there is nothing to fold, so the joined string is returned
        // unchanged.
        if (tokenizer.countTokens() > 1) {
            String prev = tokenizer.nextToken()+")".trim();
        	sb.push(prev);
            while (tokenizer.hasMoreTokens()) {
            	String token = tokenizer.nextToken()+")".trim();
            	sb.push(token);

        		newToken = compressTokens(prev, token).trim();
        		// A fold succeeded only if nothing follows the first ")"; then the two tokens
        		// pushed last are replaced by the folded one.
        		if (StringUtilities.substringAfter(newToken, ")").trim().length() == 0) {
        			sb.pop();
        			sb.pop();
        			sb.push(newToken);
        			prev = newToken;
        		} else {
        			prev = token;
        		}
            }
            
        	result = "";
        	// Popping from the stack rebuilds the string in reverse order of the tokens.
        	while (!sb.isEmpty())
        		result = result + sb.pop();
        } 

        return result;
    }

    /** Here we check that the two tokens are the same, and if so, make one. */
    private String compressTokens(String signature1, String signature2) {
        String result = "";
        if (signature1.length() == 0) {
        	result = signature2;
        }
        else {
        	String s1 = StringUtilities.substringBefore(signature1, "(");
        	String s2 = StringUtilities.substringBefore(signature2, "(");
        	
        	String rest1 = StringUtilities.substringAfter(signature1,")").trim();
        	String rest2 = StringUtilities.substringAfter(signature2,")").trim();
        	
        	if (rest1.length() != 0 || rest2.length() != 0) {
        		result = signature1+signature2;
        	}
        	
			// When prefixes match, the sizes are added; for example 3(2) and 3(4) give "3(6) ".
			// This replaces any concatenation set just above.
			if (s1.equals(s2)) {
				int i1 = IntegerUtilities
						.getValue(StringUtilities.substringBefore(StringUtilities
								.substringAfter(signature1, "("), ")"));
				int i2 = IntegerUtilities
						.getValue(StringUtilities.substringBefore(StringUtilities
								.substringAfter(signature2, "("), ")"));
				result = s1 + "(" + (i1 + i2) + ") ";
			} else {
				result = signature1 + signature2;
			}
        }
        return result;
    }
    
    /**
     * So for each -cwrapped member, we show add either 3,4,5 if comp, comp-3,
     * comp-5, ie. comp-x, and then the {n} to indicate sise.
     */
    private String getKeyMap(ASTElement elem) {
        String compression = elem.getAttribute("vi:data-usage").toLowerCase();
        String size = elem.getAttribute("vi:physical-total-size");
        // "computational-3" becomes "3"; plain "computational" becomes "C"; an empty usage becomes
        // "0".
        if (compression.startsWith("computational")) {
            compression = StringUtilities.substringAfter(compression,
                    "computational").replace("-", "");
            if (compression.length() == 0) {
                compression = "C";
            }
        } else {
            if (compression.length() == 0) {
                compression = "0";
            }
        }
        return compression.concat("(").concat(size).concat(")");
    }    
}
