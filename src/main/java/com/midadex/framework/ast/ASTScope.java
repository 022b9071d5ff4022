package com.midadex.framework.ast;

/**
 * Namespace for the elements below a scoping element; ASTList.rescope hands each element to it.
 */
public interface ASTScope {

	/**
	 * The namespace that elements below the scoping element are placed in.
	 */
	String getNamespace();

	void rescope(ASTElement scopingElement);
}
