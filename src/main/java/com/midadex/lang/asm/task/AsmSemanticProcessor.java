package com.midadex.lang.asm.task;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Tokenizer for assembler source (TPF and z/OS): comment lines, registers, typed constants and
 * literals, names with the national characters, and the assembler directives as keywords.
 */
public class AsmSemanticProcessor extends SemanticProcessor implements CoreConstants {

	public AsmSemanticProcessor(InputStream inputStream, final PrintWriter out, final String prefix) throws Exception {
		// Case-insensitive matching lets the lower-case keywords below match upper-case source.
		super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "asm", out, prefix);
	}

	@Override
	protected void defineTokens() throws Exception {
		addHintPattern("\u00a7\u00a7LINE\u00a7\u00a7", "line-number");
		addHintPattern("\u00a7\u00a7LINE_COMMENT\u00a7\u00a7", "line-comment");
		addHintPattern("\u00a7\u00a7BLOCK_COMMENT\u00a7\u00a7", "block-comment");
		addHintPattern("\u00a7\u00a7TRACE_ID\u00a7\u00a7", "trace-id");

		// a line starting with an asterisk (or ".*" in a macro) is a comment
		addMatchPattern("(?m)^\\.?\\*[^\r\n]*", "comment");

		addMatchPattern("[ ]+", "blank-character", NON_KEYWORD);
		addMatchPattern("\\t+", "tab", NON_KEYWORD);
		addMatchPattern("\\n", "eol", NON_KEYWORD);
		addMatchPattern("\\r", "lf", NON_KEYWORD);
		addMatchPattern("\\,", "comma", NON_KEYWORD);
		addMatchPattern("\\(", "left-parens", NON_KEYWORD);
		addMatchPattern("\\)", "right-parens", NON_KEYWORD);
		addMatchPattern("\\+", "plus", NON_KEYWORD);
		addMatchPattern("-", "minus", NON_KEYWORD);
		addMatchPattern("\\*", "asterisk", NON_KEYWORD);
		addMatchPattern("/", "slash", NON_KEYWORD);
		addMatchPattern("=", "eq", NON_KEYWORD);
		addMatchPattern("\\.", "dot", NON_KEYWORD);
		addMatchPattern("'", "squote", NON_KEYWORD);
		addMatchPattern("&", "ampersand", NON_KEYWORD);

		addMatchPattern("[+-]?[\\d]+", "number");
		// Only R0 through R15 fit this pattern; the same text also fits the identifier pattern
		// below.
		addMatchPattern("[Rr](1[0-5]|[0-9])", "register");
		addMatchPattern("[A-Za-z@#$_][A-Za-z0-9@#$_]*", "identifier");
		// A lone "&" is the ampersand token; "&" directly followed by a name is a variable symbol.
		addMatchPattern("&[A-Za-z@#$_][A-Za-z0-9@#$_]*", "variable-symbol");
		// typed constants and literals such as C'ABC', XL2'00FF', F'1', =H'4', =A(TABLE)
		addMatchPattern("=?[CXBFHPZADVYcxbfhpzadvy][Ll]?[\\d]*'[^'\r\n]*'", "constant");
		// The body ends at the first closing parenthesis, so "=A(X(1))" matches only up to
		// "=A(X(1)".
		addMatchPattern("=[AVYavy]\\([^)\r\n]*\\)", "address-constant");
		// A doubled quote inside a string ends one match and begins another.
		addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
	}

	@Override
	protected void defineKeywords() {
		addKeyword("csect");
		addKeyword("dsect");
		addKeyword("ds");
		addKeyword("dc");
		addKeyword("equ");
		addKeyword("using");
		addKeyword("drop");
		addKeyword("org");
		addKeyword("ltorg");
		addKeyword("end");
		addKeyword("macro");
		addKeyword("mend");
		addKeyword("mexit");
		addKeyword("copy");
		addKeyword("eject");
		addKeyword("space");
		addKeyword("title");
		addKeyword("print");
		addKeyword("begin");
		addKeyword("finis");
	}
}
