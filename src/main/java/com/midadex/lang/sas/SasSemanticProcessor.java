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
	 * Reads the whole input stream, so the source is tokenized during construction; the name
	 * labels the output.
	 */
	public SasSemanticProcessor(InputStream is, PrintWriter out, String name) throws Exception {
		// Keywords are matched case-insensitively, so the lowercase spellings below also match
		// uppercase source.
		super(is, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", out, name);
	}

	/**
	 * Every keyword is registered with 8 except FINDON with 4; callers reading the second argument
	 * should expect that single exception.
	 */
	protected void defineKeywords() {
		addKeyword("abend", 8);
		addKeyword("abort", 8);
		addKeyword(ACT, 8);
		addKeyword(ACTIVATE, 8);
		addKeyword("and", 8);
		addKeyword(BQUOTE, 8);
		addKeyword("by", 8);
		addKeyword("clear", 8);
		addKeyword("close", 8);
		addKeyword(CMS, 8);
		addKeyword(COMANDR, 8);
		addKeyword("copy", 8);
		addKeyword("data", 8);
		addKeyword("deact", 8);
		addKeyword(DEL, 8);
		addKeyword("delete", 8);
		addKeyword("display", 8);
		addKeyword(DMIDSPLY, 8);
		addKeyword(DMISPLIT, 8);
		addKeyword("do", 8);
		addKeyword(EDIT, 8);
		addKeyword("else", 8);
		addKeyword("end", 8);
		addKeyword(EVAL, 8);
		addKeyword("file", 8);
		addKeyword(FINDON, 4);
		addKeyword("format", 8);
		addKeyword("global", 8);
		addKeyword("go", 8);
		addKeyword("goto", 8);
		addKeyword("if", 8);
		addKeyword(INC, 8);
		addKeyword("include", 8);
		addKeyword("index", 8);
		addKeyword(INFILE, 8);
		addKeyword("input", 8);
		addKeyword(KCMPRES, 8);
		addKeyword("key", 8);
		addKeyword(KINDEX, 8);
		addKeyword(KLEFT, 8);
		addKeyword(KLENGTH, 8);
		addKeyword(KSCAN, 8);
		addKeyword(KSUBSTR, 8);
		addKeyword(KTRIM, 8);
		addKeyword(KUPCASE, 8);
		addKeyword("length", 8);
		addKeyword("let", 8);
		addKeyword("list", 8);
		addKeyword(LISTM, 8);
		addKeyword("local", 8);
		addKeyword(MACRO, 8);
		addKeyword(MEND, 8);
		addKeyword(METASYM, 8);
		addKeyword(NRBQUOTE, 8);
		addKeyword(NRQUOTE, 8);
		addKeyword(NRSTR, 8);
		addKeyword("or", 8);
		addKeyword("on", 8);
		addKeyword("open", 8);
		addKeyword("options", 8);
		addKeyword("otherwise", 8);
		addKeyword("pause", 8);
		addKeyword(PROC, 8);
		addKeyword("put", 8);
		addKeyword(QKCMPRES, 8);
		addKeyword(QKLEFT, 8);
		addKeyword(QKSCAN, 8);
		addKeyword(QKSUBSTR, 8);
		addKeyword(QKTRIM, 8);
		addKeyword(QKUPCASE, 8);
		addKeyword(QSCAN, 8);
		addKeyword(QSUBSTR, 8);
		addKeyword(QSYSFUNC, 8);
		addKeyword("quote", 8);
		addKeyword(QUPCASE, 8);
		addKeyword(RESOLVE, 8);
		addKeyword("return", 8);
		addKeyword("run", 8);
		addKeyword("save", 8);
		addKeyword("select", 8);
		addKeyword(SCAN, 8);
		addKeyword("sort", 8);
		addKeyword("stop", 8);
		addKeyword(STR, 8);
		addKeyword(SUBSTR, 8);
		addKeyword("sum", 8);
		addKeyword(SUPERQ, 8);
		addKeyword(SYMDEL, 8);
		addKeyword(SYMEXIST, 8);
		addKeyword(SYMGLOBL, 8);
		addKeyword(SYMLOCAL, 8);
		addKeyword(SYSCALL, 8);
		addKeyword(SYSEVALF, 8);
		addKeyword(SYSEXEC, 8);
		addKeyword(SYSFUNC, 8);
		addKeyword(SYSGET, 8);
		addKeyword(SYSRPUT, 8);
		addKeyword("then", 8);
		addKeyword("to", 8);
		addKeyword(TSO, 8);
		addKeyword(UNQUOTE, 8);
		addKeyword(UNSTR, 8);
		addKeyword("until", 8);
		addKeyword(VSAM, 8);
		addKeyword(UPCASE, 8);
		addKeyword("when", 8);
		addKeyword("while", 8);
		addKeyword(WINDOW, 8);
	}

	/**
	 * No extra tokens beyond the base processor's defaults are registered.
	 */
	protected void addTokens() {
	}

}
