/*
 * Rewrites an element into assignments: each non-blank equals, low or high resulting indicator
 * gets an eq-assign setting it to *ON or *OFF according to the opcode, and those assignments then
 * replace the element.
 */
package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.tpf.enums.TpfOpcodes;

public class RpgSetIndicatorProcessor implements ASTCustomProcessor{
    
    public void process(ASTElement elem){
        elem.setAttribute("original-type",elem.getName());
        String opcode = elem.getAttribute(TpfName.OPCODE.getXmlName());
        String assignment;
        // Any opcode that is a substring of the set-on name gives *ON; every other opcode gives
        // *OFF.
        if (TpfOpcodes.SET_INDICATOR_ON.getName().contains(opcode)){
            assignment="*ON";
        } 
        else{
            assignment="*OFF";
        }
        // Records whether at least one indicator was named, so the element is replaced only when
        // assignments exist.
        boolean processed=false;
        for (String name: new String[]{
            elem.getAttribute(TpfName.RESULTING_INDICATOR_EQUALS.getXmlName())
            ,elem.getAttribute(TpfName.RESULTING_INDICATOR_LOW.getXmlName())
            ,elem.getAttribute(TpfName.RESULTING_INDICATOR_HIGH.getXmlName())
        }){
            if (!name.trim().isEmpty()){
                processed = true;
                // getFirstAncestor climbs from the lhs identifier back to the new eq-assign so the
                // rhs becomes its sibling of lhs.
                elem.createAndAppend("eq-assign")
                    .copyAttributesTo(elem)
                    .createAndAppend("lhs")
                    .createAndAppend("identifier")
                                    .setAttribute("text", name)
                                    .getFirstAncestor("eq-assign")
                                    .createAndAppend("rhs")
                                    .createAndAppend("identifier")
                                    .setAttribute("text", assignment);
            }
        }
        // With no named indicators the element stays, keeping only its original-type attribute.
        if (processed)
            elem.removeElementPreserveChildren();
    }
}
