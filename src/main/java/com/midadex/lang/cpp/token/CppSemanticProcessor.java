package com.midadex.lang.cpp.token;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;
import com.midadex.lang.cpp.CppConstants;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Tokenizer of preprocessed C and C++ sources. Type names (int, char, void...) stay identifiers,
 * so that a field "int count" is two identifiers; "->" is a pointer-reference.
 */
public class CppSemanticProcessor extends SemanticProcessor implements CoreConstants, CppConstants
{

public CppSemanticProcessor(InputStream inp, PrintWriter debugOutput, String syntaxPath) throws Exception
	{super(inp,WhitespaceProcessing.DEFAULT,CaseSensitivity.SENSITIVE,_CPP_LANGUAGE_,debugOutput,syntaxPath);
	}

protected void defineTokens() throws Exception
	{addMatchPattern("//.*","comment");
	 addMatchPattern("/\\*","block-comment-start");
	 addMatchPattern("\\*/","block-comment-end");
	 addMatchPattern("[ ]+","blank-character",8192);
	 addMatchPattern("\\&","ampersand",8192);
	 addMatchPattern("\\&\\&","and",8192);
	 addMatchPattern("!","not",8192);
	 addMatchPattern("\\^","caret",8192);
	 addMatchPattern("\\:","colon",8192);
	 addMatchPattern("\\:\\:","class-member",8192);
	 addMatchPattern("\\;","semicolon",8192);
	 addMatchPattern("\\,","comma",8192);
	 addMatchPattern("/","div",8192);
	 addMatchPattern("\\.","dot",8192);
	 addMatchPattern("\\.\\.\\.","ellipsis",8192);
	 addMatchPattern("=","eq",8192);
	 addMatchPattern("==","eq-compare",8192);
	 addMatchPattern(">","gt",8192);
	 addMatchPattern("#","hash",8192);
	 addMatchPattern("<","lt",8192);
	 addMatchPattern("-","minus",8192);
	 addMatchPattern("\\*","mult",8192);
	 addMatchPattern("--","decrement",8192);
	 addMatchPattern("!=","ne",8192);
	 addMatchPattern("%","pct",8192);
	 addMatchPattern("\\|","pipe",8192);
	 addMatchPattern("\\|\\|","or",8192);
	 addMatchPattern("\\+=","plus-equals",8192);
	 addMatchPattern("\\+","plus",8192);
	 addMatchPattern("\\+\\+","plus-plus",8192);
	 addMatchPattern("\\<\\<","left-shift",8192);
	 addMatchPattern("\\>\\>","right-shift",8192);
	 addMatchPattern("\\?","question",8192);
	 addMatchPattern("\\~","tilde",8192);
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
	 addMatchPattern(regExAllCase(">="),"ge",8);
	 addMatchPattern(regExAllCase("<="),"le",8);
	 addMatchPattern("[+-]?[\\d]+","number");
	 addMatchPattern("[+-]?[\\d\\.]+[fFlLuUxX]*","number");
	 addMatchPattern("[A-Za-z_][A-Za-z_0-9]*","identifier");
	 addMatchPattern("\"([^\"\\\\\r\n]|\\\\.)*\"","double-quoted-string");
	 addMatchPattern("'([^'\\\\\r\n]|\\\\.)*'","single-quoted-string");
	 }

protected void defineKeywords()
	{addKeyword("break",4);
	 addKeyword("case");
	 addKeyword("catch");
	 addKeyword("class");
	 addKeyword("const");
	 addKeyword("continue",4);
	 addKeyword("default");
	 addKeyword("delete",4);
	 addKeyword("do",4);
	 addKeyword("else");
	 addKeyword("enum");
	 addKeyword("extern");
	 addKeyword("for",4);
	 addKeyword("goto",4);
	 addKeyword("if",4);
	 addKeyword("namespace");
	 addKeyword("new");
	 addKeyword("operator");
	 addKeyword("private");
	 addKeyword("protected");
	 addKeyword("public");
	 addKeyword("return",4);
	 addKeyword("sizeof");
	 addKeyword("static");
	 addKeyword("struct");
	 addKeyword("switch",4);
	 addKeyword("template");
	 addKeyword("this");
	 addKeyword("throw",4);
	 addKeyword("try",4);
	 addKeyword("typedef");
	 addKeyword("union");
	 addKeyword("using");
	 addKeyword("virtual");
	 addKeyword("volatile");
	 addKeyword("while",4);
	 }

}
