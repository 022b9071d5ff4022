/*
 * Runs number token reduction over a token list through TokenReductionNumber.replaceTokens, then
 * returns the very list object that was passed in rather than a new one.
 */
package com.midadex.lang.cobol.core.ast.custon;

import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.predicate.TokenProcessor;
import com.midadex.lang.cobol.core.ast.TokenReduction;
import com.midadex.lang.cobol.core.ast.TokenReductionNumber;

public class CobolTokenProcessor implements TokenProcessor {
	/**
	 * Process the tokens in the stream as required.
	 */
	public ASTList process(ASTList list) {
		TokenReduction tokenReduction = new TokenReductionNumber(list);
		tokenReduction.replaceTokens();
		return list;
	}
}
