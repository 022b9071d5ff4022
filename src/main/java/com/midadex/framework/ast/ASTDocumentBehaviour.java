package com.midadex.framework.ast;

/**
 * Names shared by documents: the attribute that keeps an element's id when new ids are generated.
 */
public interface ASTDocumentBehaviour {

	/**
	 * Ids already stored under this attribute name are no longer found if the value changes.
	 */
	String POSTFIX_ORIGINAL_ID = "original-id";
}
