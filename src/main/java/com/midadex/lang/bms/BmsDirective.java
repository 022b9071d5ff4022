/*
 * Creates a framework Directive from a directive keyword, its name and a grammar, passing all
 * three to the superclass unchanged.
 */
package com.midadex.lang.bms;

import com.midadex.framework.model.Directive;
import com.midadex.framework.model.GrammarDefinition;

public class BmsDirective extends Directive {

    public BmsDirective(String directive, String name, GrammarDefinition grammar) {
        super(directive, name, grammar);
    }

}
