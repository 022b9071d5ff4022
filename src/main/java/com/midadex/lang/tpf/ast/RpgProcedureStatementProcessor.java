package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.predicate.IPredicate;
import com.midadex.lang.tpf.enums.TpfName;

/**
 * Handles the idiosyncrasies of processing a <code>P</code>
 * definition
 *
 */
public class RpgProcedureStatementProcessor implements ASTCustomProcessor{

    @Override
    public void process(ASTElement elem) {
        // copy "name" to "text" to match identifiers
        elem.setAttribute("text",elem.getAttribute("name"));
        // adopt program_identification and data_area
        elem.adoptFollowingSiblings(TpfName.PROGRAM_IDENTIFICATION.getXmlName(),TpfName.DATA_AREA.getXmlName());
        // data_area items without a data set type become parameters
        for (ASTElement child:elem.getChildren(TpfName.DATA_AREA.getXmlName())
                .retain(new IPredicate() {
            @Override
            public boolean apply(ASTElement elem, String... params) {
                // Only entries with no data set type attribute pass the filter and become
                // parameters.
                if (elem.hasAttribute(TpfName.DATA_SET_TYPE.getXmlName()))
                    return false;
                else
                    return true;
            }
        }).reverseOrder()
                .renameElement("identifier")
                .copyAttribute("name", "text")
                .wrapElement("parameter" )) {
            // Detaching before prepending moves the wrapped parameter rather than leaving a second
            // reference under its old parent.
            child.detachFromParent();
            // Because the list was reversed, prepending each one in turn leaves the parameters in
            // their original source order at the front.
            elem.appendAsFirstChild(child);
        }
    }
}
