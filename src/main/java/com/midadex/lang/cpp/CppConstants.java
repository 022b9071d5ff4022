package com.midadex.lang.cpp;

/**
 * Names shared by the C++ tasks: the language of the tokenizer and the elements of the structure.
 */
public interface CppConstants {

	/**
	 * Interface fields are implicitly public, static and final, so code that uses these strings
	 * has them inlined and must be recompiled when they change.
	 */
	String _CPP_LANGUAGE_ = "cpp";
	String _METHOD_DECLARATION_ = "method-declaration";
	String _LEFT_PARENS_ = "left-parens";
	String _IDENTIFIER_ = "identifier";

}
