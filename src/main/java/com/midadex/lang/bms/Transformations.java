/*
 * Builds an AST from a token stream and groups each BMS directive with its keyword=value operands.
 * It records every dfhmsd, dfhmdi and dfhmdf in the BmsModel, prints the model as formatted JSON,
 * and returns the AST without its id, token-type and balanced attributes. getValues and getText
 * read the operand text out of AST elements.
 */
package com.midadex.lang.bms;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.model.Directive;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Transformations implements CoreConstants {

    private static final String DFHMSD = "dfhmsd";
    private static final String DFHMDI = "dfhmdi";
    private static final String DFHMDF = "dfhmdf";

    /**
     * Structure the document
     * 
     * @param inputStream
     * @param outJson
     * @param bmsModel
     * @return ast
     * @throws Exception
     */
    public static ASTDocument structureDocument(InputStream inputStream, PrintWriter outJson,
            BmsModel bmsModel) throws Exception {
        ASTDocument ast = new ASTDocument(inputStream, false);
        ASTList initialList = ast.getElementList();

        // Start separating and combining tokens
        initialList.isolateStatements("eol");
        initialList.balanceInstruction("left-parens", "right-parens");
        // Remove all blank elements
        ast.removeAllElementsOfType("blank");
        ast.defineCombinedTokens("identifier", "and", "and", "identifier");
        ast.balanceByStopper("comma");
        ast.groupOperators("eq");

        // Remove all of the comma items and promote all of their
        // children
        ast.removeAllElementsPreserveChildren("comma");

        // Adopt Directives
        ast.adoptFollowingSiblings(DFHMDF);
        ast.adoptFollowingSiblings(DFHMDI);
        ast.adoptFollowingSiblings(DFHMSD);
        for (ASTElement elem : ast.getDescendantsOrSelf(DFHMDF, DFHMDI, DFHMSD)) {
            // The label is the nearest preceding identifier; if there is none, getText returns
            // null and the directive is added with a null name.
            ASTElement prev = elem.getPrevious("identifier");
            String directive = getText(elem);
            Directive directiveItem = bmsModel.addDirective(directive, getText(prev));
            // Each eq element is one operand: its first child holds the keyword, and its last
            // child holds the value or the parenthesized list.
            for (ASTElement assign : elem.getChildren("eq")) {
                String name = getText(assign.getFirstChild());
                List<String> values = getValues(assign.getLastChild());
                directiveItem.addProperty(name, values);
            }
        }
        outJson.println(GsonHelper.toJsonFormatted(bmsModel));

        // Finalize
        ast.removeAllAttributes("id", "token-type", "balanced");
        return ast;
    }

    /**
     * Get the values
     * 
     * @param elem
     * @return values
     */
    private static List<String> getValues(ASTElement elem) {
        // A null element yields an empty list; a parenthesized list yields one entry per child.
        List<String> set = new ArrayList<String>();
        if (elem == null) {
            return set;
        }
        // A parenthesized value yields one entry per child, so (1,2) gives two entries; a plain
        // value yields a single entry.
        if (elem.testName("left-parens")) {
            for (ASTElement item : elem.getChildren()) {
                set.add(getText(item));
            }
            return set;
        }
        set.add(getText(elem));
        return set;
    }

    private static String getText(ASTElement elem) {
        if (elem == null) {
            return null;
        }
        // Both branches return the text attribute, so having children makes no difference to the
        // result.
        if (elem.hasChild()) {
            return elem.getAttribute("text");
        } else {
            return elem.getAttribute("text");
        }
    }

}
