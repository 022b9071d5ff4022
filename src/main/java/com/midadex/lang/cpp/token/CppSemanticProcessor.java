/*
 * Registers the C/C++ token patterns and keywords through the base class's addMatchPattern and
 * addKeyword. defineTokens covers comments, operators, punctuation, line ends, numbers,
 * identifiers and quoted strings, and defineKeywords marks some identifier words as keywords. The
 * constructor fixes case-sensitive matching, so "If" is not the keyword "if".
 */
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

/**
 * The third argument receives the token-id prefix from CppTokenizeImpl, and debugOutput receives
 * that task's output writer.
 */
public CppSemanticProcessor(InputStream inp, PrintWriter debugOutput, String syntaxPath) throws Exception
	{super(inp,WhitespaceProcessing.DEFAULT,CaseSensitivity.SENSITIVE,_CPP_LANGUAGE_,debugOutput,syntaxPath);
	}

protected void defineTokens() throws Exception
	{addMatchPattern("//.*","comment");
	 // No single pattern spans a block comment; only its opening and closing marks are tokens.
	 addMatchPattern("/\\*","block-comment-start");
	 addMatchPattern("\\*/","block-comment-end");
	 addMatchPattern("[ ]+","blank-character",NON_KEYWORD);
	 // &, :, ., =, -, | and + each have a one-character pattern and longer ones (&&, ::, ..., ==,
	 // --, ->, ||, ++, +=); the base matcher decides which one wins, so edit them as groups.
	 addMatchPattern("\\&","ampersand",NON_KEYWORD);
	 addMatchPattern("\\&\\&","and",NON_KEYWORD);
	 addMatchPattern("!","not",NON_KEYWORD);
	 addMatchPattern("\\^","caret",NON_KEYWORD);
	 addMatchPattern("\\:","colon",NON_KEYWORD);
	 addMatchPattern("\\:\\:","class-member",NON_KEYWORD);
	 addMatchPattern("\\;","semicolon",NON_KEYWORD);
	 addMatchPattern("\\,","comma",NON_KEYWORD);
	 addMatchPattern("/","div",NON_KEYWORD);
	 addMatchPattern("\\.","dot",NON_KEYWORD);
	 addMatchPattern("\\.\\.\\.","ellipsis",NON_KEYWORD);
	 addMatchPattern("=","eq",NON_KEYWORD);
	 addMatchPattern("==","eq-compare",NON_KEYWORD);
	 addMatchPattern(">","gt",NON_KEYWORD);
	 addMatchPattern("#","hash",NON_KEYWORD);
	 addMatchPattern("<","lt",NON_KEYWORD);
	 addMatchPattern("-","minus",NON_KEYWORD);
	 addMatchPattern("\\*","mult",NON_KEYWORD);
	 addMatchPattern("--","decrement",NON_KEYWORD);
	 addMatchPattern("!=","ne",NON_KEYWORD);
	 addMatchPattern("%","pct",NON_KEYWORD);
	 addMatchPattern("\\|","pipe",NON_KEYWORD);
	 addMatchPattern("\\|\\|","or",NON_KEYWORD);
	 addMatchPattern("\\+=","plus-equals",NON_KEYWORD);
	 addMatchPattern("\\+","plus",NON_KEYWORD);
	 addMatchPattern("\\+\\+","plus-plus",NON_KEYWORD);
	 addMatchPattern("\\<\\<","left-shift",NON_KEYWORD);
	 addMatchPattern("\\>\\>","right-shift",NON_KEYWORD);
	 addMatchPattern("\\?","question",NON_KEYWORD);
	 addMatchPattern("\\~","tilde",NON_KEYWORD);
	 addMatchPattern("\\{","body",NON_KEYWORD);
	 addMatchPattern("\\}","end-body",NON_KEYWORD);
	 addMatchPattern("\\[","left-bracket",NON_KEYWORD);
	 addMatchPattern("\\]","right-bracket",NON_KEYWORD);
	 addMatchPattern("\\(","left-parens",NON_KEYWORD);
	 addMatchPattern("\\)","right-parens",NON_KEYWORD);
	 // \n and \r are separate tokens, so a CRLF line end gives lf then eol.
	 addMatchPattern("\\n","eol",NON_KEYWORD);
	 addMatchPattern("\\r","lf",NON_KEYWORD);
	 // A run of tabs is one token, as a run of spaces is.
	 addMatchPattern("\\t+","tab",NON_KEYWORD);
	 addMatchPattern("\\-\\>","pointer-reference",NON_KEYWORD);
	 addMatchPattern(regExAllCase(">="),"ge",KEYWORD_ONLY_FLAG);
	 addMatchPattern(regExAllCase("<="),"le",KEYWORD_ONLY_FLAG);
	 // Both number patterns allow a leading sign; the second also takes dots and suffix letters,
	 // e.g. "3.14f" or "10UL".
	 addMatchPattern("[+-]?[\\d]+","number");
	 addMatchPattern("[+-]?[\\d\\.]+[fFlLuUxX]*","number");
	 addMatchPattern("[A-Za-z_][A-Za-z_0-9]*","identifier");
	 // A backslash escapes any one character, so "a\"b" is one token; a raw CR or LF ends the
	 // match, so a string never spans lines.
	 addMatchPattern("\"([^\"\\\\\r\n]|\\\\.)*\"","double-quoted-string");
	 // Character literals follow the same rule, e.g. '\n' or '\''.
	 addMatchPattern("'([^'\\\\\r\n]|\\\\.)*'","single-quoted-string");
	 }

protected void defineKeywords()
	{addKeyword("break",INSTRUCTION_MARKER);
	 addKeyword("case");
	 addKeyword("catch");
	 addKeyword("class");
	 addKeyword("const");
	 addKeyword("continue",INSTRUCTION_MARKER);
	 addKeyword("default");
	 addKeyword("delete",INSTRUCTION_MARKER);
	 addKeyword("do",INSTRUCTION_MARKER);
	 addKeyword("else");
	 addKeyword("enum");
	 addKeyword("extern");
	 addKeyword("for",INSTRUCTION_MARKER);
	 addKeyword("goto",INSTRUCTION_MARKER);
	 addKeyword("if",INSTRUCTION_MARKER);
	 addKeyword("namespace");
	 addKeyword("new");
	 addKeyword("operator");
	 addKeyword("private");
	 addKeyword("protected");
	 addKeyword("public");
	 addKeyword("return",INSTRUCTION_MARKER);
	 addKeyword("sizeof");
	 addKeyword("static");
	 addKeyword("struct");
	 addKeyword("switch",INSTRUCTION_MARKER);
	 addKeyword("template");
	 addKeyword("this");
	 addKeyword("throw",INSTRUCTION_MARKER);
	 addKeyword("try",INSTRUCTION_MARKER);
	 addKeyword("typedef");
	 addKeyword("union");
	 addKeyword("using");
	 addKeyword("virtual");
	 addKeyword("volatile");
	 addKeyword("while",INSTRUCTION_MARKER);
	 }

}
