/*
 * Configures the shared mainframe tokenizer for SAS source by supplying a case-insensitive SAS
 * keyword table. The constructor passes the stream, writer and name to MainFrameSemanticProcessor,
 * together with default whitespace handling, case insensitivity and the "cbl" string, so all
 * scanning stays in the base class. defineKeywords registers over a hundred lower-case words: the
 * macro-language ones through SasConstants names and the ordinary statement words as literals.
 * addTokens contributes nothing. SasTokenizeImpl calls only this constructor, keeps no reference
 * to the object and invokes nothing on it afterwards.
 */
package com.midadex.lang.sas;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;
import com.midadex.lang.sas.constants.SasConstants;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Semantic processor that tokenizes SAS sources on top of the
 * MainFrameSemanticProcessor.
 */
public class SasSemanticProcessor extends MainFrameSemanticProcessor implements SasConstants {

	/**
	 * The caller's name is passed through untouched, and SasTokenizeImpl supplies the upper-cased
	 * file name. Any exception from the base constructor propagates out to the tokenize task.
	 */
	public SasSemanticProcessor(InputStream is, PrintWriter out, String name) throws Exception {
		super(is, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", out, name);
	}

	/**
	 * Every entry except FINDON is flagged KEYWORD_ONLY_FLAG. All words are given in lower case,
	 * whether as literals or as SasConstants values, and matching depends on the
	 * CaseSensitivity.INSENSITIVE setting passed in the constructor. Each word appears once.
	 * Adding a word takes one addKeyword call here, plus a constant in SasConstants if it belongs
	 * with the macro-language group.
	 */
	protected void defineKeywords() {
		addKeyword("abend", KEYWORD_ONLY_FLAG);
		addKeyword("abort", KEYWORD_ONLY_FLAG);
		addKeyword(ACT, KEYWORD_ONLY_FLAG);
		addKeyword(ACTIVATE, KEYWORD_ONLY_FLAG);
		addKeyword("and", KEYWORD_ONLY_FLAG);
		addKeyword(BQUOTE, KEYWORD_ONLY_FLAG);
		addKeyword("by", KEYWORD_ONLY_FLAG);
		addKeyword("clear", KEYWORD_ONLY_FLAG);
		addKeyword("close", KEYWORD_ONLY_FLAG);
		addKeyword(CMS, KEYWORD_ONLY_FLAG);
		addKeyword(COMANDR, KEYWORD_ONLY_FLAG);
		addKeyword("copy", KEYWORD_ONLY_FLAG);
		addKeyword("data", KEYWORD_ONLY_FLAG);
		addKeyword("deact", KEYWORD_ONLY_FLAG);
		addKeyword(DEL, KEYWORD_ONLY_FLAG);
		addKeyword("delete", KEYWORD_ONLY_FLAG);
		addKeyword("display", KEYWORD_ONLY_FLAG);
		addKeyword(DMIDSPLY, KEYWORD_ONLY_FLAG);
		addKeyword(DMISPLIT, KEYWORD_ONLY_FLAG);
		addKeyword("do", KEYWORD_ONLY_FLAG);
		addKeyword(EDIT, KEYWORD_ONLY_FLAG);
		addKeyword("else", KEYWORD_ONLY_FLAG);
		addKeyword("end", KEYWORD_ONLY_FLAG);
		addKeyword(EVAL, KEYWORD_ONLY_FLAG);
		addKeyword("file", KEYWORD_ONLY_FLAG);
		// FINDON is the only word registered as INSTRUCTION_MARKER instead of keyword-only.
		addKeyword(FINDON, INSTRUCTION_MARKER);
		addKeyword("format", KEYWORD_ONLY_FLAG);
		addKeyword("global", KEYWORD_ONLY_FLAG);
		addKeyword("go", KEYWORD_ONLY_FLAG);
		addKeyword("goto", KEYWORD_ONLY_FLAG);
		addKeyword("if", KEYWORD_ONLY_FLAG);
		addKeyword(INC, KEYWORD_ONLY_FLAG);
		addKeyword("include", KEYWORD_ONLY_FLAG);
		addKeyword("index", KEYWORD_ONLY_FLAG);
		addKeyword(INFILE, KEYWORD_ONLY_FLAG);
		addKeyword("input", KEYWORD_ONLY_FLAG);
		addKeyword(KCMPRES, KEYWORD_ONLY_FLAG);
		addKeyword("key", KEYWORD_ONLY_FLAG);
		addKeyword(KINDEX, KEYWORD_ONLY_FLAG);
		addKeyword(KLEFT, KEYWORD_ONLY_FLAG);
		addKeyword(KLENGTH, KEYWORD_ONLY_FLAG);
		addKeyword(KSCAN, KEYWORD_ONLY_FLAG);
		addKeyword(KSUBSTR, KEYWORD_ONLY_FLAG);
		addKeyword(KTRIM, KEYWORD_ONLY_FLAG);
		addKeyword(KUPCASE, KEYWORD_ONLY_FLAG);
		addKeyword("length", KEYWORD_ONLY_FLAG);
		addKeyword("let", KEYWORD_ONLY_FLAG);
		addKeyword("list", KEYWORD_ONLY_FLAG);
		addKeyword(LISTM, KEYWORD_ONLY_FLAG);
		addKeyword("local", KEYWORD_ONLY_FLAG);
		addKeyword(MACRO, KEYWORD_ONLY_FLAG);
		addKeyword(MEND, KEYWORD_ONLY_FLAG);
		addKeyword(METASYM, KEYWORD_ONLY_FLAG);
		addKeyword(NRBQUOTE, KEYWORD_ONLY_FLAG);
		addKeyword(NRQUOTE, KEYWORD_ONLY_FLAG);
		addKeyword(NRSTR, KEYWORD_ONLY_FLAG);
		addKeyword("or", KEYWORD_ONLY_FLAG);
		addKeyword("on", KEYWORD_ONLY_FLAG);
		addKeyword("open", KEYWORD_ONLY_FLAG);
		addKeyword("options", KEYWORD_ONLY_FLAG);
		addKeyword("otherwise", KEYWORD_ONLY_FLAG);
		addKeyword("pause", KEYWORD_ONLY_FLAG);
		addKeyword(PROC, KEYWORD_ONLY_FLAG);
		addKeyword("put", KEYWORD_ONLY_FLAG);
		addKeyword(QKCMPRES, KEYWORD_ONLY_FLAG);
		addKeyword(QKLEFT, KEYWORD_ONLY_FLAG);
		addKeyword(QKSCAN, KEYWORD_ONLY_FLAG);
		addKeyword(QKSUBSTR, KEYWORD_ONLY_FLAG);
		addKeyword(QKTRIM, KEYWORD_ONLY_FLAG);
		addKeyword(QKUPCASE, KEYWORD_ONLY_FLAG);
		addKeyword(QSCAN, KEYWORD_ONLY_FLAG);
		addKeyword(QSUBSTR, KEYWORD_ONLY_FLAG);
		addKeyword(QSYSFUNC, KEYWORD_ONLY_FLAG);
		addKeyword("quote", KEYWORD_ONLY_FLAG);
		addKeyword(QUPCASE, KEYWORD_ONLY_FLAG);
		addKeyword(RESOLVE, KEYWORD_ONLY_FLAG);
		addKeyword("return", KEYWORD_ONLY_FLAG);
		addKeyword("run", KEYWORD_ONLY_FLAG);
		addKeyword("save", KEYWORD_ONLY_FLAG);
		addKeyword("select", KEYWORD_ONLY_FLAG);
		addKeyword(SCAN, KEYWORD_ONLY_FLAG);
		addKeyword("sort", KEYWORD_ONLY_FLAG);
		addKeyword("stop", KEYWORD_ONLY_FLAG);
		addKeyword(STR, KEYWORD_ONLY_FLAG);
		addKeyword(SUBSTR, KEYWORD_ONLY_FLAG);
		addKeyword("sum", KEYWORD_ONLY_FLAG);
		addKeyword(SUPERQ, KEYWORD_ONLY_FLAG);
		addKeyword(SYMDEL, KEYWORD_ONLY_FLAG);
		addKeyword(SYMEXIST, KEYWORD_ONLY_FLAG);
		addKeyword(SYMGLOBL, KEYWORD_ONLY_FLAG);
		addKeyword(SYMLOCAL, KEYWORD_ONLY_FLAG);
		addKeyword(SYSCALL, KEYWORD_ONLY_FLAG);
		addKeyword(SYSEVALF, KEYWORD_ONLY_FLAG);
		addKeyword(SYSEXEC, KEYWORD_ONLY_FLAG);
		addKeyword(SYSFUNC, KEYWORD_ONLY_FLAG);
		addKeyword(SYSGET, KEYWORD_ONLY_FLAG);
		addKeyword(SYSRPUT, KEYWORD_ONLY_FLAG);
		addKeyword("then", KEYWORD_ONLY_FLAG);
		addKeyword("to", KEYWORD_ONLY_FLAG);
		addKeyword(TSO, KEYWORD_ONLY_FLAG);
		addKeyword(UNQUOTE, KEYWORD_ONLY_FLAG);
		addKeyword(UNSTR, KEYWORD_ONLY_FLAG);
		addKeyword("until", KEYWORD_ONLY_FLAG);
		// "vsam" and "key" are both keywords here, and SasStructureImpl merges a vsam element
		// followed by key into a single identifier by looking for elements with these names.
		addKeyword(VSAM, KEYWORD_ONLY_FLAG);
		addKeyword(UPCASE, KEYWORD_ONLY_FLAG);
		addKeyword("when", KEYWORD_ONLY_FLAG);
		addKeyword("while", KEYWORD_ONLY_FLAG);
		addKeyword(WINDOW, KEYWORD_ONLY_FLAG);
	}

	/**
	 * Left empty, so this processor defines no extra tokens of its own: the token set is whatever
	 * the base class provides, plus the keywords above.
	 */
	protected void addTokens() {
	}

}
