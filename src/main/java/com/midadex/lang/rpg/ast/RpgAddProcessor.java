/*
 * Rewrites an ADD element in place into an 'eq-assign' whose 'lhs' is the result field and whose
 * 'rhs' is a 'plus' of two identifiers, keeping the old name as 'original-name'.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.lang.rpg.enums.RPGName;

/**
 * Rewrites an ADD operation into an assignment of a sum.
 */
public class RpgAddProcessor implements ASTCustomProcessor, CoreConstants {

  /**
   * @see com.midadex.framework.ast.ASTCustomProcessor#process(com.midadex.framework.ast.ASTElement)
   */
  @Override
  public void process(ASTElement elem) {

    elem.setAttribute("original-name", elem.getName());
    elem.renameElement("eq-assign");

    ASTElement lhs = elem.createAndAppend("lhs");
    ASTElement rhs = elem.createAndAppend("rhs");

    ASTElement plus = rhs.createAndAppend("plus");

    String factor1 = elem.getAttribute(RPGName.FACTOR_1.getXmlName());
    String factor2 = elem.getAttribute(RPGName.FACTOR_2.getXmlName());
    String result = elem.getAttribute(RPGName.RESULT.getXmlName());

    // A blank factor 1 adds factor 2 to the result itself: factor 2 '5' with result 'X' gives X =
    // X + 5. With factor 1 'A', it gives X = A + 5.
    if (factor1.trim().isEmpty()) {
      plus.createAndAppend("identifier").setAttribute("text", result);
    } else {

      plus.createAndAppend("identifier").setAttribute("text", factor1);
    }

    plus.createAndAppend("identifier").setAttribute("text", factor2);

    lhs.createAndAppend("identifier").setAttribute("text", result);
  }

}
