/*
 * Registers rules that join number tokens, adjacent or separated by a dot or comma, into one
 * number token.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTList;

public class TokenReductionNumber extends TokenReduction {
    public TokenReductionNumber(ASTList list) {
        super(list);
        addPattern("number","dot","number");
        addPattern("number","number","number");
        addPattern("number","number","dot","number");
        addPattern("number","number","comma","number");
    }
}
