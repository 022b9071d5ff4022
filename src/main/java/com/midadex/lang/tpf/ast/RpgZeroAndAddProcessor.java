/*
 * Renames the element in place to eq-assign, assigning the factor 2 value (rhs) to the result
 * field (lhs).
 */
package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.tpf.enums.TpfName;

public class RpgZeroAndAddProcessor implements ASTCustomProcessor {

    @Override
    public void process(ASTElement elem) {
        // Saved before renaming, since the rename replaces the name.
        elem.setAttribute("original-name",elem.getName());
        elem.renameElement("eq-assign");
        // Both children are created up front so lhs always precedes rhs.
        ASTElement lhs = elem.createAndAppend("lhs");
        ASTElement rhs = elem.createAndAppend("rhs");
        String factor2 = elem.getAttribute(TpfName.FACTOR_2.getXmlName());
        String result = elem.getAttribute(TpfName.RESULT.getXmlName());
        rhs.createAndAppend("identifier")
                .setAttribute("text", factor2);
        lhs.createAndAppend("identifier")
                .setAttribute("text", result);
        
    }
}
