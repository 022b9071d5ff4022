package com.midadex.lang.egl.task;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;
import com.midadex.lang.egl.constants.EglConstants;

import java.io.InputStream;
import java.io.PrintWriter;

public class EglSemanticProcessor extends SemanticProcessor implements EglConstants {
	
	public EglSemanticProcessor(InputStream inputStream,PrintWriter out,String prefix) throws Exception {
		
		super(inputStream,WhitespaceProcessing.DEFAULT,CaseSensitivity.INSENSITIVE,EGL,out,prefix);
		
	}
	
	protected void defineTokens() throws Exception {
		// Preprocessor
		addMatchPattern("'[^']*'", "single-quoted-string");					// single quoted string
		addMatchPattern("/\\*[^\u0000]*?\\*/", "multiline-comment");		// comment: /* .. */
		addHintPattern("§§LINE§§", "line-number");							// LINE directive
		addHintPattern("§§LINE_COMMENT§§", "line-comment");					// LINE_COMMENT directive
		addHintPattern("§§BLOCK_COMMENT§§", "block-comment");				// BLOCK_COMMENT directive
		addHintPattern("§§TRACE_ID§§", "trace-id");							// TRACE_ID directive
		
		// literals / symbols
		addMatchPattern("[ ]+", "blank-character",NON_KEYWORD);	// blank character
		addMatchPattern("\\&\\&", "and",NON_KEYWORD);				// &&
		addMatchPattern("\\&", "ampersand",NON_KEYWORD);			// ampersand
		addMatchPattern("\\*", "asterisk",NON_KEYWORD);			// *
		addMatchPattern("\\*\\*", "exponentiation",NON_KEYWORD);	// **
		addMatchPattern("@", "at-sign",NON_KEYWORD);				// @
		addMatchPattern("!", "bang",NON_KEYWORD);					// !
		addMatchPattern("\\^", "caret",NON_KEYWORD);				// ^
		addMatchPattern("\\:", "colon",NON_KEYWORD);				// :
		addMatchPattern("\\;", "semicolon",NON_KEYWORD);			// ;
		addMatchPattern("\\,", "comma",NON_KEYWORD);				// ,
		addMatchPattern("/", "slash",NON_KEYWORD);				// /
		addMatchPattern("\\$", "dollar",NON_KEYWORD);				// $
		addMatchPattern("\"", "dquote",NON_KEYWORD);				// "
		addMatchPattern("\\.", "dot",NON_KEYWORD);				// .
		addMatchPattern("=", "eq",NON_KEYWORD);					// =
		addMatchPattern("==", "eq",NON_KEYWORD);					// ==
		addMatchPattern(">", "gt",NON_KEYWORD);					// >
		addMatchPattern("#", "hash",NON_KEYWORD);					// #
		addMatchPattern("=>", "implies",NON_KEYWORD);				// =>
		addMatchPattern("<", "lt",NON_KEYWORD);					// <
		addMatchPattern("-", "minus",NON_KEYWORD);				// -
		addMatchPattern("!=", "ne",NON_KEYWORD);					// !=
		addMatchPattern("%", "pct",NON_KEYWORD);					// %
		addMatchPattern("\\|", "pipe",NON_KEYWORD);				// |
		addMatchPattern("\\+", "plus",NON_KEYWORD);				// +
		addMatchPattern("'", "squote",NON_KEYWORD);				// '
		addMatchPattern("\\?", "question",NON_KEYWORD);			// ?
		addMatchPattern("\\~", "tilde",NON_KEYWORD);				// ~
		addMatchPattern("\\_", "underscore",NON_KEYWORD);			// _
		addMatchPattern("\\{", "body",NON_KEYWORD);				// {
		addMatchPattern("\\}", "end-body",NON_KEYWORD);			// }
		addMatchPattern("\\[", "left-bracket",NON_KEYWORD);		// [
		addMatchPattern("\\]", "right-bracket",NON_KEYWORD);		// ]
		addMatchPattern("\\(", "left-parens",NON_KEYWORD);		// (
		addMatchPattern("\\)", "right-parens",NON_KEYWORD);		// )
		addMatchPattern("\\n", "eol",NON_KEYWORD);				// control-code: \n (EOL)
		addMatchPattern("\\r", "lf",NON_KEYWORD);					// control-code: \r (carriage return)
		addMatchPattern("\\t+", "tab",NON_KEYWORD);				// control-code: \t (tab) 
		addMatchPattern("--", "inline-comment",NON_KEYWORD);		// -- begins comment
		addMatchPattern(regExAllCase("pic"), "picture", KEYWORD_ONLY_FLAG);				// pic
		addMatchPattern(regExAllCase("fil"), "filler", KEYWORD_ONLY_FLAG);				// fil
		addMatchPattern(regExAllCase("def"), "definition", KEYWORD_ONLY_FLAG);			// def
		addMatchPattern(regExAllCase("go")+"[\\s]+"+regExAllCase("to"), "goto", 36);			// go to
		addMatchPattern("\\^=", "ne", KEYWORD_ONLY_FLAG);				// ^= (NE)
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("="), "ne", KEYWORD_ONLY_FLAG);				// not = (NE)
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase(">"), "le", KEYWORD_ONLY_FLAG);				// not > (LE)
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("<"), "ge", KEYWORD_ONLY_FLAG);				// not < (GE)
		addMatchPattern(regExAllCase("<>"), "ne", KEYWORD_ONLY_FLAG);					// <> (NE)
		addMatchPattern(regExAllCase(">="), "ge", KEYWORD_ONLY_FLAG);					// >= (GE)
		addMatchPattern(regExAllCase("<="), "le", KEYWORD_ONLY_FLAG);					// <= (LE)
		addMatchPattern(regExAllCase("current-date"), "current-date", NON_KEYWORD);		//current date 
		addMatchPattern(regExAllCase("block")+"[\\s]+"+regExAllCase("contains"), "block-contains", KEYWORD_ONLY_FLAG);		//block contains 
		addMatchPattern(regExAllCase("record")+"[\\s]+"+regExAllCase("contains"), "record-contains", KEYWORD_ONLY_FLAG);		//record contains
		addMatchPattern(regExAllCase("assign")+"[\\s]+"+regExAllCase("to"), "assign-to", KEYWORD_ONLY_FLAG);		//Assign To 
		addMatchPattern(regExAllCase("invalid")+"[\\s]+"+regExAllCase("key"), "invalid-key", INSTRUCTION_MARKER);		//invalid key
		addMatchPattern(regExAllCase("stop")+"[\\s]+"+regExAllCase("run"), "stop-run", INSTRUCTION_MARKER);			//STOP RUN
		addMatchPattern(regExAllCase("after")+"[\\s]+"+regExAllCase("positioning"), "after-positioning", KEYWORD_ONLY_FLAG);		//After Positioning
		addMatchPattern(regExAllCase("with")+"[\\s]+"+regExAllCase("pointer"), "with-pointer", KEYWORD_ONLY_FLAG);		//with pointer
		addMatchPattern(regExAllCase("go"), "goto",36);		// goto
		addMatchPattern(regExAllCase("comp"), "computational", KEYWORD_ONLY_FLAG);		//comp
		addMatchPattern(regExAllCase("comp-1"), "computational-1", KEYWORD_ONLY_FLAG);		//comp-1
		addMatchPattern(regExAllCase("comp-2"), "computational-2", KEYWORD_ONLY_FLAG);		//comp-2
		addMatchPattern(regExAllCase("comp-3"), "computational-3", KEYWORD_ONLY_FLAG);		//comp-3
		addMatchPattern(regExAllCase("comp-4"), "computational-4", KEYWORD_ONLY_FLAG);		//comp-4
		addMatchPattern(regExAllCase("proc"), "procedure", KEYWORD_ONLY_FLAG);				// proc
		addMatchPattern(regExAllCase("init"), "initial", KEYWORD_ONLY_FLAG);			// init
		addMatchPattern(regExAllCase("form"), "form", INSTRUCTION_MARKER);				// form
		addMatchPattern(regExAllCase("formgroup"), "formgroup", INSTRUCTION_MARKER);				// formgroup
		addMatchPattern(regExAllCase("end"), "end", INSTRUCTION_MARKER);				// end
		addMatchPattern(regExAllCase("function"), "function", INSTRUCTION_MARKER);				// function
		addMatchPattern("\\|\\|", "or", NON_KEYWORD);		// ||
		
		// directives
		addMatchPattern("%"+regExAllCase("dcl"), "dcl-directive");				// %DCL
		addMatchPattern("%"+regExAllCase("deact"), "deactivate-directive");				// %DEACT
		addMatchPattern("%"+regExAllCase("include"), "include-directive");		// %INCLUDE
		addMatchPattern("%"+regExAllCase("line"), "line-directive");			// %LINE
		addMatchPattern("%"+regExAllCase("noprint"), "noprint-directive");		// %NOPRINT
		addMatchPattern("%"+regExAllCase("note"), "note-directive");			// %NOTE
		addMatchPattern("%"+regExAllCase("page"), "page-directive", KEYWORD_ONLY_FLAG);	// %PAGE
		addMatchPattern("%"+regExAllCase("pop"), "pop-directive", KEYWORD_ONLY_FLAG);		// %POP
		addMatchPattern("%"+regExAllCase("print"), "print-directive", KEYWORD_ONLY_FLAG);	// %PRINT
		addMatchPattern("%"+regExAllCase("process"), "process-directive", KEYWORD_ONLY_FLAG);	// %PROCESS
		addMatchPattern("%"+regExAllCase("push"), "push-directive", KEYWORD_ONLY_FLAG);		// %PUSH
		addMatchPattern("%"+regExAllCase("skip"), "skip-directive", KEYWORD_ONLY_FLAG);		// %SKIP
		addMatchPattern("%"+regExAllCase("xinclude"), "xinclude-directive", KEYWORD_ONLY_FLAG);	// %XINCLUDE
		
		addMatchPattern("#"+regExAllCase("sql"), "sql-namespace", KEYWORD_ONLY_FLAG);		// #SQL
		addMatchPattern("##[A-Z0-9]+", "macro-call", NON_KEYWORD);	// ##ABC0
		addMatchPattern("->", "pointer");										// ->

		addMatchPattern("\\\\IF", "if", INSTRUCTION_MARKER);			// \IF
		addMatchPattern("\\\\ENDIF", "end-if");									// \ENDIF
		addMatchPattern("\\\\THEN", "then", INSTRUCTION_MARKER);		// \THEN
		addMatchPattern("\\\\ELSE", "else", INSTRUCTION_MARKER);		// \ELSE
		addMatchPattern("\\\\WHEN", "when", INSTRUCTION_MARKER);		// \WHEN
		addMatchPattern("\\\\SEL", "select", INSTRUCTION_MARKER);	// \SEL
		addMatchPattern("\\\\SELECT", "select", INSTRUCTION_MARKER);// \SELECT
		addMatchPattern("\\\\ENDSEL", "end-select");							// \ENDSEL
		addMatchPattern("\\\\", "back-slash");									// other \COMMANDS
		
		addMatchPattern("[+-]?[\\d]+", "number");								// integer number
		addMatchPattern("[+-]?[\\d]+[\\.][\\d]+", "number");					// decimal number
		addMatchPattern("[\\p{Lo}|\\-\\@A-Z0-9！-￥|‐-㌍]+", "identifier");					//Special Identifiers Unicode points
		addMatchPattern("[\\$\\\\#\\\\@\\_\\\\A-Za-z_0-9]+", "identifier");					// identifier permitting extra embedded characters
		
		addMatchPattern("[Xx][\"'][0-9abcdefABCDEF]+[\"']", "hex-value");						//LIKE X'0F'

		addMatchPattern("\\(\\d+\\)'0'B", BINARY_VALUE);						//LIKE: (30)'0'B
		addMatchPattern("\\(\\d+\\)\\\\HEX\\('\\d+'\\)", "hex-value");			//LIKE: (26)\HEX('2')
		addMatchPattern("'[0-9ABCDEF]+'B\\d+", BINARY_VALUE);						//LIKE '0011'B9
		addMatchPattern("'[0-9ABDCEF]+'X", "hex-value");							//LIKE '0100'X
		addMatchPattern("[a-zA-Z]", "identifier");								//ALLOW Single letter Identifiers recognition
		addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");				// double quoted string on one line
		addMatchPattern("'[^'\r\n]*'", "single-quoted-string");					// single quoted string on one line
		addMatchPattern("'[^'\r\n]*'B", "single-quoted-string");				// single quoted string with B suffix
	}
	

	/**
	 * Define keywords by simple literal text instead of conventional lex patterns.
	 */
	protected void defineKeywords() {
		addKeyword("alias",       INSTRUCTION_MARKER);
		addKeyword("allocate",    INSTRUCTION_MARKER);
		addKeyword("assert",      INSTRUCTION_MARKER);
		addKeyword("attach",      INSTRUCTION_MARKER);
		addKeyword("begin",       INSTRUCTION_MARKER);
		addKeyword("call",        INSTRUCTION_MARKER);
		addKeyword("cancel",      INSTRUCTION_MARKER);
		addKeyword("case",        INSTRUCTION_MARKER);
		addKeyword("close",       INSTRUCTION_MARKER);
		addKeyword(DATAITEM,       INSTRUCTION_MARKER);
		addKeyword("dcl",         INSTRUCTION_MARKER);
		addKeyword("declare",     INSTRUCTION_MARKER);
		addKeyword("default",     INSTRUCTION_MARKER);
		addKeyword("define",      INSTRUCTION_MARKER);
		addKeyword("delay",       INSTRUCTION_MARKER);
		addKeyword("delete",      INSTRUCTION_MARKER);
		addKeyword("detach",      INSTRUCTION_MARKER);
		addKeyword("display",     INSTRUCTION_MARKER);
		addKeyword("do",          INSTRUCTION_MARKER);
		addKeyword("else",        INSTRUCTION_MARKER);
		addKeyword("end",         INSTRUCTION_MARKER);
		addKeyword("entry",       INSTRUCTION_MARKER);
		addKeyword("exit",        INSTRUCTION_MARKER);
		addKeyword("fetch",       INSTRUCTION_MARKER);
		addKeyword("flush",       INSTRUCTION_MARKER);
		addKeyword("format",      INSTRUCTION_MARKER);
		addKeyword("from",        KEYWORD_ONLY_FLAG);
		addKeyword(FREE,        INSTRUCTION_MARKER);
		addKeyword("goto",        INSTRUCTION_MARKER);
		addKeyword("if",          INSTRUCTION_MARKER);
		addKeyword("initial",     INSTRUCTION_MARKER);
		addKeyword("into",        INSTRUCTION_MARKER);
		addKeyword("iterate",     INSTRUCTION_MARKER);
		addKeyword("import",      INSTRUCTION_MARKER);
		addKeyword("in",          KEYWORD_ONLY_FLAG);
		addKeyword("is",          KEYWORD_ONLY_FLAG);
		addKeyword("leave",       INSTRUCTION_MARKER);
		addKeyword("locate",      INSTRUCTION_MARKER);
		addKeyword("move",        INSTRUCTION_MARKER);
		addKeyword("next",        INSTRUCTION_MARKER);
		addKeyword("not",         KEYWORD_ONLY_FLAG);
		addKeyword("open",        INSTRUCTION_MARKER);
		addKeyword("ordinal",     INSTRUCTION_MARKER);
		addKeyword("other",       INSTRUCTION_MARKER);
		addKeyword("otherwise",   INSTRUCTION_MARKER);
		addKeyword("package",     INSTRUCTION_MARKER);
		addKeyword("procedure",   INSTRUCTION_MARKER);
		addKeyword("program",       INSTRUCTION_MARKER);
		addKeyword("put",         INSTRUCTION_MARKER);
		addKeyword("qualify",     INSTRUCTION_MARKER);
		addKeyword("read",        INSTRUCTION_MARKER);
		addKeyword("record",      INSTRUCTION_MARKER);
		addKeyword("reinit",      INSTRUCTION_MARKER);
		addKeyword("release",     INSTRUCTION_MARKER);
		addKeyword("resignal",    INSTRUCTION_MARKER);
		addKeyword("return",      INSTRUCTION_MARKER);
		addKeyword("revert",      INSTRUCTION_MARKER);
		addKeyword("rewrite",     INSTRUCTION_MARKER);
		addKeyword("select",      INSTRUCTION_MARKER);
		addKeyword("set",         INSTRUCTION_MARKER);
		addKeyword("signal",      INSTRUCTION_MARKER);
		addKeyword("stop",        INSTRUCTION_MARKER);
		addKeyword("sentence",    INSTRUCTION_MARKER);
		addKeyword("structure",   INSTRUCTION_MARKER);
		addKeyword("thread",      INSTRUCTION_MARKER);
		addKeyword("then",        INSTRUCTION_MARKER);
		addKeyword("to",          KEYWORD_ONLY_FLAG);
		addKeyword("transfer",    INSTRUCTION_MARKER);
		addKeyword("try",         INSTRUCTION_MARKER);
		addKeyword("until",       INSTRUCTION_MARKER);
		addKeyword("wait",        INSTRUCTION_MARKER);
		addKeyword("when",        INSTRUCTION_MARKER);
		addKeyword("with",        INSTRUCTION_MARKER);
		addKeyword("while",       INSTRUCTION_MARKER);
		addKeyword("write",       INSTRUCTION_MARKER);
		addKeyword("xdefine",     INSTRUCTION_MARKER);
		addKeyword("xprocedure",  INSTRUCTION_MARKER);
	}
}
