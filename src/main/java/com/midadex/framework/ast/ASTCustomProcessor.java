package com.midadex.framework.ast;

/**
 * Step applied to each element of an ASTList by ASTList.process.
 */
public interface ASTCustomProcessor {

	void process(ASTElement elem);
}
