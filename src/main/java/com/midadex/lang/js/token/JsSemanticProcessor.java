/*
 * Configures a JavaScript-flavoured tokenizer on top of the framework's SemanticProcessor. The
 * constructor hands the input stream, debug writer and syntax path to the base class with default
 * whitespace handling, case-sensitive matching and the language tag "js". defineTokens registers
 * regular expressions against token names, some carrying flags from CoreConstants, and
 * defineKeywords registers reserved words. The class has no fields, so all state lives in the base
 * class through the inherited addMatchPattern and addKeyword calls.
 */
package com.midadex.lang.js.token;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Implements CoreConstants so the flags NON_KEYWORD, KEYWORD_ONLY_FLAG and INSTRUCTION_MARKER can
 * be used unqualified below.
 */
public class JsSemanticProcessor extends SemanticProcessor implements CoreConstants
{

/**
 * Any exception thrown by the base constructor propagates to the caller unchanged.
 */
public JsSemanticProcessor(InputStream inp,PrintWriter debugOutput,
	 String syntaxPath) throws Exception 
	{super(inp,WhitespaceProcessing.DEFAULT,CaseSensitivity.SENSITIVE,"js",debugOutput,syntaxPath);

	}

/**
 * Several lexemes are registered both alone and as part of longer operators, e.g. "=" as eq, "=="
 * as eq-compare and "===" as eq-identical, each under its own token name.
 */
protected void defineTokens() throws Exception
	{addMatchPattern("//.*","comment");
	 addMatchPattern("/\\*","block-comment-start");
	 addMatchPattern("\\*/","block-comment-end");
	 // Only space characters form a blank run; tabs are handled separately as the tab token.
	 addMatchPattern("[ ]+","blank-character",NON_KEYWORD);
	 addMatchPattern("\\&","ampersand",NON_KEYWORD);
	 addMatchPattern("\\&\\&","and",NON_KEYWORD);
	 addMatchPattern("\\*\\*","exponentiation",NON_KEYWORD);
	 addMatchPattern("@","at-sign",NON_KEYWORD);
	 addMatchPattern("!","not",NON_KEYWORD);
	 addMatchPattern("\\^","caret",NON_KEYWORD);
	 addMatchPattern("\\:","colon",NON_KEYWORD);
	 addMatchPattern("\\:\\:","class-member",NON_KEYWORD);
	 addMatchPattern("\\;","semicolon",NON_KEYWORD);
	 addMatchPattern("\\,","comma",NON_KEYWORD);
	 addMatchPattern("/","div",NON_KEYWORD);
	 addMatchPattern("\\$","dollar",NON_KEYWORD);
	 addMatchPattern("\"","dquote",NON_KEYWORD);
	 addMatchPattern("\\.","dot",NON_KEYWORD);
	 addMatchPattern("\\.\\.\\.","ellipsis",NON_KEYWORD);
	 addMatchPattern("=","eq",NON_KEYWORD);
	 addMatchPattern("==","eq-compare",NON_KEYWORD);
	 addMatchPattern("===","eq-identical",NON_KEYWORD);
	 addMatchPattern(">","gt",NON_KEYWORD);
	 addMatchPattern("#","hash",NON_KEYWORD);
	 addMatchPattern("=>","arrow-function",NON_KEYWORD);
	 addMatchPattern("<","lt",NON_KEYWORD);
	 addMatchPattern("-","minus",NON_KEYWORD);
	 addMatchPattern("\\*","mult",NON_KEYWORD);
	 addMatchPattern("--","decrement",NON_KEYWORD);
	 addMatchPattern("!=","ne",NON_KEYWORD);
	 addMatchPattern("!==","ne-identical",NON_KEYWORD);
	 addMatchPattern("%","pct",NON_KEYWORD);
	 addMatchPattern("\\|","pipe",NON_KEYWORD);
	 addMatchPattern("\\|\\|","or",NON_KEYWORD);
	 addMatchPattern("\\+=","plus-equals",NON_KEYWORD);
	 addMatchPattern("\\+","plus",NON_KEYWORD);
	 addMatchPattern("\\+\\+","plus-plus",NON_KEYWORD);
	 addMatchPattern("\\<\\<","left-shift",NON_KEYWORD);
	 addMatchPattern("\\>\\>","right-shift",NON_KEYWORD);
	 addMatchPattern("'","squote",NON_KEYWORD);
	 addMatchPattern("\\?","question",NON_KEYWORD);
	 addMatchPattern("\\~","tilde",NON_KEYWORD);
	 addMatchPattern("\\_","underscore",NON_KEYWORD);
	 addMatchPattern("\\{","body",NON_KEYWORD);
	 addMatchPattern("\\}","end-body",NON_KEYWORD);
	 addMatchPattern("\\[","left-bracket",NON_KEYWORD);
	 addMatchPattern("\\]","right-bracket",NON_KEYWORD);
	 addMatchPattern("\\(","left-parens",NON_KEYWORD);
	 addMatchPattern("\\)","right-parens",NON_KEYWORD);
	 // Newline and carriage return are distinct tokens, so a CRLF line ending yields lf followed
	 // by eol.
	 addMatchPattern("\\n","eol",NON_KEYWORD);
	 addMatchPattern("\\r","lf",NON_KEYWORD);
	 addMatchPattern("\\t+","tab",NON_KEYWORD);
	 addMatchPattern("\\-\\>","pointer-reference",NON_KEYWORD);
	 // The "[\\s]+" joins two words with any run of whitespace, so "exit  PROGRAM" with two spaces
	 // still yields one exit-program token.
	 addMatchPattern(regExAllCase("advancing") + "[\\s]+" + regExAllCase("page"),"advancing-page",KEYWORD_ONLY_FLAG);
	 addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("record"),"label-record",NON_KEYWORD);
	 addMatchPattern(regExAllCase("data") + "[\\s]+" + regExAllCase("record"),"data-record",NON_KEYWORD);
	 addMatchPattern(regExAllCase("set") + "[\\s]+" + regExAllCase("FILE"),"set-file",INSTRUCTION_MARKER);
	 addMatchPattern(regExAllCase("write") + "[\\s]+" + regExAllCase("FILE"),"write-file",INSTRUCTION_MARKER);
	 addMatchPattern(regExAllCase("exit") + "[\\s]+" + regExAllCase("PROGRAM"),"exit-program",INSTRUCTION_MARKER);
	 addMatchPattern(regExAllCase("REPLY") + "[\\s]+" + regExAllCase("CODE"),"reply-code",KEYWORD_ONLY_FLAG);
	 addMatchPattern(regExAllCase("when") + "[\\s]+" + regExAllCase("OTHER"),"when-other",INSTRUCTION_MARKER);
	 addMatchPattern(regExAllCase("from") + "[\\s]+" + regExAllCase("console"),"from-console",NON_KEYWORD);
	 addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("console"),"upon-console",NON_KEYWORD);
	 // Deliberately reuses the name upon-console, so "upon SYSLST" produces the same token name as
	 // "upon console".
	 addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("SYSLST"),"upon-console",NON_KEYWORD);
	 addMatchPattern(regExAllCase("for") + "[\\s]+" + regExAllCase("ALL"),"for-all",NON_KEYWORD);
	 addMatchPattern("\\!=","ne",KEYWORD_ONLY_FLAG);
	 addMatchPattern(regExAllCase("<>"),"ne",KEYWORD_ONLY_FLAG);
	 addMatchPattern(regExAllCase(">="),"ge",KEYWORD_ONLY_FLAG);
	 addMatchPattern(regExAllCase("<="),"le",KEYWORD_ONLY_FLAG);
	 // "[\\s]*" makes the gap optional, so both extern "C" and extern"C" match.
	 addMatchPattern(regExAllCase("extern") + "[\\s]*\"" + regExAllCase("C") + "\"","extern-c",INSTRUCTION_MARKER);
	 // Digits only with an optional sign, e.g. "-42"; a value such as "3.14" needs the next
	 // pattern, which also admits dots.
	 addMatchPattern("[+-]?[\\d]+","number");
	 addMatchPattern("[+-]?[\\d\\.]+","number");
 	 // Needs at least two characters because the final class is mandatory, e.g. "my-var" matches
 	 // with the hyphen in the middle; a single letter such as "x" fails here, which is why the
 	 // next pattern exists.
 	 addMatchPattern("[\\$A-Za-z_0-9]+[\\$\\-a-z_0-9]*[_~\\$A-Za-z0-9]","identifier");
	 addMatchPattern("[a-zA-Z]","identifier");
	 // The excluded \r and \n keep a string on one line; a quote left open at line end does not
	 // match this pattern.
	 addMatchPattern("\"[^\"\r\n]*\"","double-quoted-string");
	 addMatchPattern("'[^'\r\n]*'","single-quoted-string");
	 }

/**
 * Keywords are registered in lowercase; call, declare, print and return carry INSTRUCTION_MARKER,
 * and the rest are added without a flag.
 */
protected void defineKeywords()
	{addKeyword("abstract");
	 addKeyword("boolean");
	 addKeyword("break");
	 addKeyword("byte");
	 addKeyword("call",INSTRUCTION_MARKER);
	 addKeyword("case");
	 addKeyword("catch");
	 addKeyword("char");
	 addKeyword("class");
	 addKeyword("const");
	 addKeyword("continue");
	 addKeyword("debugger");
	 addKeyword("declare",INSTRUCTION_MARKER);
	 addKeyword("default");
	 addKeyword("delete");
	 addKeyword("do");
	 addKeyword("double");
	 addKeyword("else");
	 addKeyword("enum");
	 addKeyword("export");
	 addKeyword("extends");
	 addKeyword("false");
	 addKeyword("final");
	 addKeyword("finally");
	 addKeyword("float");
	 addKeyword("for");
	 addKeyword("function");
	 addKeyword("goto");
	 addKeyword("if");
	 addKeyword("implements");
	 addKeyword("import");
	 addKeyword("in");
	 addKeyword("instanceof");
	 addKeyword("int");
	 addKeyword("interface");
	 addKeyword("let");
	 addKeyword("long");
	 addKeyword("native");
	 addKeyword("new");
	 addKeyword("null");
	 addKeyword("package");
	 addKeyword("print",INSTRUCTION_MARKER);
	 addKeyword("private");
	 addKeyword("protected");
	 addKeyword("public");
	 addKeyword("return",INSTRUCTION_MARKER);
	 addKeyword("short");
	 addKeyword("static");
	 addKeyword("super");
	 addKeyword("switch");
	 addKeyword("synchronized");
	 addKeyword("this");
	 addKeyword("throw");
	 addKeyword("throws");
	 addKeyword("transient");
	 addKeyword("true");
	 addKeyword("try");
	 addKeyword("typeof");
	 addKeyword("var");
	 addKeyword("void");
	 addKeyword("volatile");
	 addKeyword("while");
	 addKeyword("with");
	 }

}
