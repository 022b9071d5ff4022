package com.midadex.lang.unibasic;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Tokenizer setup for this language: default whitespace handling, case-insensitive matching, and
 * the keyword and pattern tables below.
 */
public class UnibasicSemanticProcessor extends MainFrameSemanticProcessor implements
		UnibasicConstants {

	public UnibasicSemanticProcessor(InputStream newSourceStream, PrintWriter debug, String debugRoot)
			throws Exception {
		// The "cbl" argument is passed through to the base processor as given.
		super(newSourceStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", debug, debugRoot);
	}
	
	/**
	 * Each keyword is registered with a number, either 4 or 8; the meaning of that number is set
	 * by the base processor, so copy it from a neighbouring entry of the same kind when adding a
	 * keyword.
	 */
	@Override
	protected void defineKeywords () {

		this.addKeyword("abend", 8);
		this.addKeyword("abort", 8);
		this.addKeyword(ACT, 8);
		this.addKeyword(ACTIVATE, 8);
		this.addKeyword("and", 8);
		this.addKeyword("begin", 8);
		this.addKeyword(BQUOTE, 8);
		this.addKeyword("by", 8);
		// The entries that take 4 include call, case, if, for, gosub, goto, read and write, along
		// with their u and v variants.
		this.addKeyword("call", 4);
		this.addKeyword("case", 4);

		this.addKeyword("clear", 8);

		this.addKeyword("close", 8);
		this.addKeyword(CMS, 8);
		this.addKeyword(COMANDR, 8);
		this.addKeyword("copy", 8);
		
		this.addKeyword("data", 8);
		this.addKeyword("deact", 8);
		this.addKeyword(DEL, 8);
		this.addKeyword("delete", 8);
		// Registering a constant rather than a literal keeps this keyword equal to the value the
		// other tasks compare against.
		this.addKeyword(DIM,8);
		this.addKeyword("display", 8);
		this.addKeyword(DMIDSPLY,8);
		this.addKeyword(DMISPLIT,8);
		this.addKeyword("do", 8);

		this.addKeyword(ECHO, 4);
		
		this.addKeyword(EDIT,8);
		this.addKeyword("else", 8);
		this.addKeyword("end", 8);
		this.addKeyword(EVAL,8);
		this.addKeyword("eq", 8);
		
		this.addKeyword("file", 8);
		this.addKeyword("find", 4);
		this.addKeyword("for", 4);
		this.addKeyword("format", 8);
		this.addKeyword("from", 8);
		
		this.addKeyword("global", 8);
		this.addKeyword("go", 8);
		this.addKeyword("gosub", 4);
		this.addKeyword("goto", 4);
		
		this.addKeyword("if", 4);
		this.addKeyword("in", 8);
		this.addKeyword(INC, 8);
		this.addKeyword("include", 8);
		this.addKeyword("index", 8);
		this.addKeyword(INFILE,8);
		this.addKeyword("input", 4);
		
		this.addKeyword(KCMPRES, 8);
		this.addKeyword(KINDEX, 8);
		this.addKeyword(KLEFT, 8);
		this.addKeyword(KLENGTH, 8);
		this.addKeyword(KSCAN, 8);
		this.addKeyword(KSUBSTR, 8);
		this.addKeyword(KTRIM, 8);
		this.addKeyword(KUPCASE, 8);
		
		this.addKeyword("length", 8);
		this.addKeyword("let", 8);
		this.addKeyword("list", 8);
		this.addKeyword(LISTM, 8);
		this.addKeyword("local", 8);
		this.addKeyword("locate", 4);
		this.addKeyword("loop", 4);
		
		this.addKeyword(MACRO,8);
		this.addKeyword(MATCHES, 8);
		this.addKeyword(MEND,8);
		this.addKeyword(METASYM,8);
		
		this.addKeyword("next", 4);
		this.addKeyword(NRBQUOTE,8);
		this.addKeyword(NRQUOTE,8);
		this.addKeyword(NRSTR,8);
		// "null" is registered as a keyword, so it is not tokenized as an identifier.
		this.addKeyword("null",8);

		this.addKeyword("on",8);
		this.addKeyword("open",8);
		this.addKeyword("options",8);
		this.addKeyword("or",8);
		
		this.addKeyword("pause",8);
		this.addKeyword(PROC,8);
		this.addKeyword("put",8);
		
		this.addKeyword(QKCMPRES,8);
		this.addKeyword(QKLEFT,8);
		this.addKeyword(QKSCAN,8);
		this.addKeyword(QKSUBSTR,8);
		this.addKeyword(QKTRIM,8);
		this.addKeyword(QKUPCASE,8);
		this.addKeyword(QSCAN,8);
		this.addKeyword(QSUBSTR,8);
		this.addKeyword(QSYSFUNC,8);
		this.addKeyword("quote",8);
		this.addKeyword(QUPCASE,8);
		
		this.addKeyword("print", 4);
		
		this.addKeyword("read", 4);
		this.addKeyword(READU, 4);
		this.addKeyword(READV, 4);
		this.addKeyword(RESOLVE,8);
		this.addKeyword("return",8);
		this.addKeyword("run", 8);
		
		this.addKeyword("save", 8);
		this.addKeyword(SCAN,8);
		this.addKeyword(SETTING, 8);
		this.addKeyword("sort",8);
		this.addKeyword("stop",8);
		this.addKeyword(STR,8);
		this.addKeyword("subroutine", 4);
		this.addKeyword(SUBSTR,8);
		this.addKeyword("sum",8);
		this.addKeyword(SUPERQ,8);
		this.addKeyword(SWAP, 4);
		this.addKeyword(SYMDEL,8);
		this.addKeyword(SYMEXIST,8);
		this.addKeyword(SYMGLOBL,8);
		this.addKeyword(SYMLOCAL,8);
		this.addKeyword(SYSCALL,8);
		this.addKeyword(SYSEVALF,8);
		this.addKeyword(SYSEXEC,8);
		this.addKeyword(SYSFUNC,8);
		this.addKeyword(SYSGET,8);
		this.addKeyword(SYSRPUT,8);
		
		this.addKeyword("then", 8);
		this.addKeyword("to", 8);
		this.addKeyword(TSO, 8);
		
		this.addKeyword(UNQUOTE,8);
		this.addKeyword(UNSTR,8);
		this.addKeyword("until", 8);
		this.addKeyword(UPCASE,8);
		
		this.addKeyword("while", 8);
		this.addKeyword(WINDOW,8);
		this.addKeyword("write", 4);
		this.addKeyword(WRITEU, 4);
		this.addKeyword(WRITEV, 4);

	}
	
	/**
	 * Patterns added on top of the keyword table.
	 */
	@Override
	protected void addTokens () throws Exception {
		
		// identifier pattern, extended by:
		//    * allowing @ and $ as initial letters
		//	  * allowing periods, underscore, and hyphen as valid inner-characters
		this.addMatchPattern ("[\\@\\$A-Za-z_0-9]+[\\._\\$\\-A-Za-z_0-9]*[~_\\$A-Za-z0-9]", "identifier");

		// "begin case" / "end case" as single tokens
		this.addMatchPattern (regExAllCase("begin") + "[\\s]+" + regExAllCase("case"), "begin-case", 4);
		// Matching "begin case" and "end case" as one token each, with any run of whitespace
		// between the words, stops the words from being split into the separate begin, end and
		// case keywords; regExAllCase keeps the match case-insensitive.
		this.addMatchPattern (regExAllCase("end") + "[\\s]+" + regExAllCase("case"), "end-case", 4);

	}

}
