package com.midadex.lang.js.token;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public class JsSemanticProcessor extends SemanticProcessor implements CoreConstants
{

/**
 * Passes "js" and case-sensitive matching to the superclass, with the default whitespace handling.
 */
public JsSemanticProcessor(InputStream inp,PrintWriter debugOutput,
	 String syntaxPath) throws Exception 
	{super(inp,WhitespaceProcessing.DEFAULT,CaseSensitivity.SENSITIVE,"js",debugOutput,syntaxPath);

	}

protected void defineTokens() throws Exception
	{addMatchPattern("//.*","comment");
	 // Block comments are only delimited here, as separate start and end tokens; their text is not
	 // matched as a single token.
	 addMatchPattern("/\\*","block-comment-start");
	 addMatchPattern("\\*/","block-comment-end");
	 // Only spaces are matched here; tab runs get their own token and CR and LF are separate
	 // tokens.
	 addMatchPattern("[ ]+","blank-character",8192);
	 addMatchPattern("\\&","ampersand",8192);
	 addMatchPattern("\\&\\&","and",8192);
	 addMatchPattern("\\*\\*","exponentiation",8192);
	 addMatchPattern("@","at-sign",8192);
	 addMatchPattern("!","not",8192);
	 addMatchPattern("\\^","caret",8192);
	 addMatchPattern("\\:","colon",8192);
	 addMatchPattern("\\:\\:","class-member",8192);
	 addMatchPattern("\\;","semicolon",8192);
	 addMatchPattern("\\,","comma",8192);
	 addMatchPattern("/","div",8192);
	 addMatchPattern("\\$","dollar",8192);
	 addMatchPattern("\"","dquote",8192);
	 addMatchPattern("\\.","dot",8192);
	 addMatchPattern("\\.\\.\\.","ellipsis",8192);
	 addMatchPattern("=","eq",8192);
	 addMatchPattern("==","eq-compare",8192);
	 addMatchPattern("===","eq-identical",8192);
	 addMatchPattern(">","gt",8192);
	 addMatchPattern("#","hash",8192);
	 addMatchPattern("=>","arrow-function",8192);
	 addMatchPattern("<","lt",8192);
	 addMatchPattern("-","minus",8192);
	 addMatchPattern("\\*","mult",8192);
	 addMatchPattern("--","decrement",8192);
	 addMatchPattern("!=","ne",8192);
	 addMatchPattern("!==","ne-identical",8192);
	 addMatchPattern("%","pct",8192);
	 addMatchPattern("\\|","pipe",8192);
	 addMatchPattern("\\|\\|","or",8192);
	 addMatchPattern("\\+=","plus-equals",8192);
	 addMatchPattern("\\+","plus",8192);
	 addMatchPattern("\\+\\+","plus-plus",8192);
	 addMatchPattern("\\<\\<","left-shift",8192);
	 addMatchPattern("\\>\\>","right-shift",8192);
	 addMatchPattern("'","squote",8192);
	 addMatchPattern("\\?","question",8192);
	 addMatchPattern("\\~","tilde",8192);
	 addMatchPattern("\\_","underscore",8192);
	 addMatchPattern("\\{","body",8192);
	 addMatchPattern("\\}","end-body",8192);
	 addMatchPattern("\\[","left-bracket",8192);
	 addMatchPattern("\\]","right-bracket",8192);
	 addMatchPattern("\\(","left-parens",8192);
	 addMatchPattern("\\)","right-parens",8192);
	 addMatchPattern("\\n","eol",8192);
	 addMatchPattern("\\r","lf",8192);
	 addMatchPattern("\\t+","tab",8192);
	 addMatchPattern("\\-\\>","pointer-reference",8192);
	 // "[\\s]+" also matches CR and LF, so these two-word tokens can span a line break.
	 addMatchPattern(regExAllCase("advancing") + "[\\s]+" + regExAllCase("page"),"advancing-page",8);
	 addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("record"),"label-record",8192);
	 addMatchPattern(regExAllCase("data") + "[\\s]+" + regExAllCase("record"),"data-record",8192);
	 addMatchPattern(regExAllCase("set") + "[\\s]+" + regExAllCase("FILE"),"set-file",4);
	 addMatchPattern(regExAllCase("write") + "[\\s]+" + regExAllCase("FILE"),"write-file",4);
	 addMatchPattern(regExAllCase("exit") + "[\\s]+" + regExAllCase("PROGRAM"),"exit-program",4);
	 addMatchPattern(regExAllCase("REPLY") + "[\\s]+" + regExAllCase("CODE"),"reply-code",8);
	 addMatchPattern(regExAllCase("when") + "[\\s]+" + regExAllCase("OTHER"),"when-other",4);
	 addMatchPattern(regExAllCase("from") + "[\\s]+" + regExAllCase("console"),"from-console",8192);
	 addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("console"),"upon-console",8192);
	 addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("SYSLST"),"upon-console",8192);
	 addMatchPattern(regExAllCase("for") + "[\\s]+" + regExAllCase("ALL"),"for-all",8192);
	 addMatchPattern("\\!=","ne",8);
	 addMatchPattern(regExAllCase("<>"),"ne",8);
	 addMatchPattern(regExAllCase(">="),"ge",8);
	 addMatchPattern(regExAllCase("<="),"le",8);
	 // The whitespace before the quoted part may be empty, and the quotes are literal characters
	 // in the input.
	 addMatchPattern(regExAllCase("extern") + "[\\s]*\"" + regExAllCase("C") + "\"","extern-c",4);
	 // The optional sign is part of this pattern, so "-1" fits here as one token and also as minus
	 // followed by a number.
	 addMatchPattern("[+-]?[\\d]+","number");
	 // This pattern accepts every input the previous one does, and also dots with no digits, for
	 // example "." or "...".
	 addMatchPattern("[+-]?[\\d\\.]+","number");
 	 // This needs at least two characters. A hyphen is accepted only in the middle, so "a-b" is
 	 // one match. The middle class has no uppercase letters, but the first and last characters may
 	 // be uppercase.
 	 addMatchPattern("[\\$A-Za-z_0-9]+[\\$\\-a-z_0-9]*[_~\\$A-Za-z0-9]","identifier");
	 // This covers single-letter names, which the two-character identifier pattern cannot match.
	 addMatchPattern("[a-zA-Z]","identifier");
	 // The string cannot contain CR or LF, so an unclosed quote does not match across lines.
	 addMatchPattern("\"[^\"\r\n]*\"","double-quoted-string");
	 addMatchPattern("'[^'\r\n]*'","single-quoted-string");
	 }

protected void defineKeywords()
	{addKeyword("abstract");
	 addKeyword("boolean");
	 addKeyword("break");
	 addKeyword("byte");
	 addKeyword("call",4);
	 addKeyword("case");
	 addKeyword("catch");
	 addKeyword("char");
	 addKeyword("class");
	 addKeyword("const");
	 addKeyword("continue");
	 addKeyword("debugger");
	 addKeyword("declare",4);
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
	 addKeyword("print",4);
	 addKeyword("private");
	 addKeyword("protected");
	 addKeyword("public");
	 addKeyword("return",4);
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
