package com.midadex.lang.easytrieve;

import com.midadex.framework.constants.CoreConstants;

/**
 * Easytrieve words that the structure step reads as element names, so the tokenizer must emit
 * them as keywords.
 */
public interface EasytrieveConstants extends CoreConstants
{
	/**
	 * EasytrieveSemanticProcessor passes every entry here to addKeyword, so a word added to this
	 * list becomes a keyword there.
	 */
	public static final String[] STRUCTURE_KEYWORDS = { "commit", "delete", "else", "end-if", "end-proc", "file", "ge", "gt",
			"if", "include", "input", "insert", "job", "le", "lt", "ne", "not", "nq", "numeric", "print", "proc", "select",
			"sql", "update" };
}
