/*
 * A DirectiveModel bound to a grammar; Transformations.structureDocument adds each parsed
 * directive to it and prints it as JSON.
 */
package com.midadex.lang.bms;

import com.midadex.framework.model.DirectiveModel;
import com.midadex.framework.model.GrammarDefinition;

public class BmsModel extends DirectiveModel {

    public BmsModel(GrammarDefinition garmmar) {
        super(garmmar);
    }

}
