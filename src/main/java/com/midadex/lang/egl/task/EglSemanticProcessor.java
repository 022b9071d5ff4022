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
		addMatchPattern("[ ]+", "blank-character",8192);	// blank character
		addMatchPattern("\\&\\&", "and",8192);				// &&
		addMatchPattern("\\&", "ampersand",8192);			// ampersand
		addMatchPattern("\\*", "asterisk",8192);			// *
		addMatchPattern("\\*\\*", "exponentiation",8192);	// **
		addMatchPattern("@", "at-sign",8192);				// @
		addMatchPattern("!", "bang",8192);					// !
		addMatchPattern("\\^", "caret",8192);				// ^
		addMatchPattern("\\:", "colon",8192);				// :
		addMatchPattern("\\;", "semicolon",8192);			// ;
		addMatchPattern("\\,", "comma",8192);				// ,
		addMatchPattern("/", "slash",8192);				// /
		addMatchPattern("\\$", "dollar",8192);				// $
		addMatchPattern("\"", "dquote",8192);				// "
		addMatchPattern("\\.", "dot",8192);				// .
		addMatchPattern("=", "eq",8192);					// =
		addMatchPattern("==", "eq",8192);					// ==
		addMatchPattern(">", "gt",8192);					// >
		addMatchPattern("#", "hash",8192);					// #
		addMatchPattern("=>", "implies",8192);				// =>
		addMatchPattern("<", "lt",8192);					// <
		addMatchPattern("-", "minus",8192);				// -
		addMatchPattern("!=", "ne",8192);					// !=
		addMatchPattern("%", "pct",8192);					// %
		addMatchPattern("\\|", "pipe",8192);				// |
		addMatchPattern("\\+", "plus",8192);				// +
		addMatchPattern("'", "squote",8192);				// '
		addMatchPattern("\\?", "question",8192);			// ?
		addMatchPattern("\\~", "tilde",8192);				// ~
		addMatchPattern("\\_", "underscore",8192);			// _
		addMatchPattern("\\{", "body",8192);				// {
		addMatchPattern("\\}", "end-body",8192);			// }
		addMatchPattern("\\[", "left-bracket",8192);		// [
		addMatchPattern("\\]", "right-bracket",8192);		// ]
		addMatchPattern("\\(", "left-parens",8192);		// (
		addMatchPattern("\\)", "right-parens",8192);		// )
		addMatchPattern("\\n", "eol",8192);				// control-code: \n (EOL)
		addMatchPattern("\\r", "lf",8192);					// control-code: \r (carriage return)
		addMatchPattern("\\t+", "tab",8192);				// control-code: \t (tab) 
		addMatchPattern("--", "inline-comment",8192);		// -- begins comment
		addMatchPattern(regExAllCase("pic"), "picture", 8);				// pic
		addMatchPattern(regExAllCase("fil"), "filler", 8);				// fil
		addMatchPattern(regExAllCase("def"), "definition", 8);			// def
		addMatchPattern(regExAllCase("go")+"[\\s]+"+regExAllCase("to"), "goto", 36);			// go to
		addMatchPattern("\\^=", "ne", 8);				// ^= (NE)
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("="), "ne", 8);				// not = (NE)
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase(">"), "le", 8);				// not > (LE)
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("<"), "ge", 8);				// not < (GE)
		addMatchPattern(regExAllCase("<>"), "ne", 8);					// <> (NE)
		addMatchPattern(regExAllCase(">="), "ge", 8);					// >= (GE)
		addMatchPattern(regExAllCase("<="), "le", 8);					// <= (LE)
		addMatchPattern(regExAllCase("current-date"), "current-date", 8192);		//current date 
		addMatchPattern(regExAllCase("block")+"[\\s]+"+regExAllCase("contains"), "block-contains", 8);		//block contains 
		addMatchPattern(regExAllCase("record")+"[\\s]+"+regExAllCase("contains"), "record-contains", 8);		//record contains
		addMatchPattern(regExAllCase("assign")+"[\\s]+"+regExAllCase("to"), "assign-to", 8);		//Assign To 
		addMatchPattern(regExAllCase("invalid")+"[\\s]+"+regExAllCase("key"), "invalid-key", 4);		//invalid key
		addMatchPattern(regExAllCase("stop")+"[\\s]+"+regExAllCase("run"), "stop-run", 4);			//STOP RUN
		addMatchPattern(regExAllCase("after")+"[\\s]+"+regExAllCase("positioning"), "after-positioning", 8);		//After Positioning
		addMatchPattern(regExAllCase("with")+"[\\s]+"+regExAllCase("pointer"), "with-pointer", 8);		//with pointer
		addMatchPattern(regExAllCase("go"), "goto",36);		// goto
		addMatchPattern(regExAllCase("comp"), "computational", 8);		//comp
		addMatchPattern(regExAllCase("comp-1"), "computational-1", 8);		//comp-1
		addMatchPattern(regExAllCase("comp-2"), "computational-2", 8);		//comp-2
		addMatchPattern(regExAllCase("comp-3"), "computational-3", 8);		//comp-3
		addMatchPattern(regExAllCase("comp-4"), "computational-4", 8);		//comp-4
		addMatchPattern(regExAllCase("proc"), "procedure", 8);				// proc
		addMatchPattern(regExAllCase("init"), "initial", 8);			// init
		addMatchPattern(regExAllCase("form"), "form", 4);				// form
		addMatchPattern(regExAllCase("formgroup"), "formgroup", 4);				// formgroup
		addMatchPattern(regExAllCase("end"), "end", 4);				// end
		addMatchPattern(regExAllCase("function"), "function", 4);				// function
		addMatchPattern("\\|\\|", "or", 8192);		// ||
		
		// directives
		addMatchPattern("%"+regExAllCase("dcl"), "dcl-directive");				// %DCL
		addMatchPattern("%"+regExAllCase("deact"), "deactivate-directive");				// %DEACT
		addMatchPattern("%"+regExAllCase("include"), "include-directive");		// %INCLUDE
		addMatchPattern("%"+regExAllCase("line"), "line-directive");			// %LINE
		addMatchPattern("%"+regExAllCase("noprint"), "noprint-directive");		// %NOPRINT
		addMatchPattern("%"+regExAllCase("note"), "note-directive");			// %NOTE
		addMatchPattern("%"+regExAllCase("page"), "page-directive", 8);	// %PAGE
		addMatchPattern("%"+regExAllCase("pop"), "pop-directive", 8);		// %POP
		addMatchPattern("%"+regExAllCase("print"), "print-directive", 8);	// %PRINT
		addMatchPattern("%"+regExAllCase("process"), "process-directive", 8);	// %PROCESS
		addMatchPattern("%"+regExAllCase("push"), "push-directive", 8);		// %PUSH
		addMatchPattern("%"+regExAllCase("skip"), "skip-directive", 8);		// %SKIP
		addMatchPattern("%"+regExAllCase("xinclude"), "xinclude-directive", 8);	// %XINCLUDE
		
		addMatchPattern("#"+regExAllCase("sql"), "sql-namespace", 8);		// #SQL
		addMatchPattern("##[A-Z0-9]+", "macro-call", 8192);	// ##ABC0
		addMatchPattern("->", "pointer");										// ->

		addMatchPattern("\\\\IF", "if", 4);			// \IF
		addMatchPattern("\\\\ENDIF", "end-if");									// \ENDIF
		addMatchPattern("\\\\THEN", "then", 4);		// \THEN
		addMatchPattern("\\\\ELSE", "else", 4);		// \ELSE
		addMatchPattern("\\\\WHEN", "when", 4);		// \WHEN
		addMatchPattern("\\\\SEL", "select", 4);	// \SEL
		addMatchPattern("\\\\SELECT", "select", 4);// \SELECT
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
		addKeyword("alias",       4);
		addKeyword("allocate",    4);
		addKeyword("assert",      4);
		addKeyword("attach",      4);
		addKeyword("begin",       4);
		addKeyword("call",        4);
		addKeyword("cancel",      4);
		addKeyword("case",        4);
		addKeyword("close",       4);
		addKeyword(DATAITEM,       4);
		addKeyword("dcl",         4);
		addKeyword("declare",     4);
		addKeyword("default",     4);
		addKeyword("define",      4);
		addKeyword("delay",       4);
		addKeyword("delete",      4);
		addKeyword("detach",      4);
		addKeyword("display",     4);
		addKeyword("do",          4);
		addKeyword("else",        4);
		addKeyword("end",         4);
		addKeyword("entry",       4);
		addKeyword("exit",        4);
		addKeyword("fetch",       4);
		addKeyword("flush",       4);
		addKeyword("format",      4);
		addKeyword("from",        8);
		addKeyword(FREE,        4);
		addKeyword("goto",        4);
		addKeyword("if",          4);
		addKeyword("initial",     4);
		addKeyword("into",        4);
		addKeyword("iterate",     4);
		addKeyword("import",      4);
		addKeyword("in",          8);
		addKeyword("is",          8);
		addKeyword("leave",       4);
		addKeyword("locate",      4);
		addKeyword("move",        4);
		addKeyword("next",        4);
		addKeyword("not",         8);
		addKeyword("open",        4);
		addKeyword("ordinal",     4);
		addKeyword("other",       4);
		addKeyword("otherwise",   4);
		addKeyword("package",     4);
		addKeyword("procedure",   4);
		addKeyword("program",       4);
		addKeyword("put",         4);
		addKeyword("qualify",     4);
		addKeyword("read",        4);
		addKeyword("record",      4);
		addKeyword("reinit",      4);
		addKeyword("release",     4);
		addKeyword("resignal",    4);
		addKeyword("return",      4);
		addKeyword("revert",      4);
		addKeyword("rewrite",     4);
		addKeyword("select",      4);
		addKeyword("set",         4);
		addKeyword("signal",      4);
		addKeyword("stop",        4);
		addKeyword("sentence",    4);
		addKeyword("structure",   4);
		addKeyword("thread",      4);
		addKeyword("then",        4);
		addKeyword("to",          8);
		addKeyword("transfer",    4);
		addKeyword("try",         4);
		addKeyword("until",       4);
		addKeyword("wait",        4);
		addKeyword("when",        4);
		addKeyword("with",        4);
		addKeyword("while",       4);
		addKeyword("write",       4);
		addKeyword("xdefine",     4);
		addKeyword("xprocedure",  4);
	}
}
