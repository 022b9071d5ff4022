/*
 * Sets up a case-insensitive mainframe semantic processor and registers a fixed list of keywords
 * through the defineKeywords hook. It adds no tokens of its own. Four of the keywords are held as
 * constants and the rest are passed as literals.
 */
package com.midadex.lang.selcopy;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public class SelCopySemanticProcessor extends MainFrameSemanticProcessor {
	private static final String UNPK = "unpk";
	private static final String WORKLEN = "worklen";
	private static final String EOF = "eof";
	private static final String EOJ = "eoj";
	
	/**
	 * The stream, writer and prefix go straight to the superclass, along with default whitespace
	 * handling, case-insensitive matching and the "cbl" argument.
	 */
	public SelCopySemanticProcessor(InputStream inputStream, PrintWriter out, String prefix) throws Exception {
		super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", out, prefix);
	}

	@Override
	protected void defineKeywords() {
		addKeyword("add");
		addKeyword("and");
		addKeyword("at");
		addKeyword(EOF);
		addKeyword(EOJ);
		addKeyword("eq");
		addKeyword("format");
		addKeyword("from");
		addKeyword("mod");
		addKeyword("move");
		addKeyword("or");
		addKeyword("perform");
		addKeyword("pos");
		addKeyword("to");
		addKeyword("read");
		addKeyword("return");
		addKeyword(UNPK);
		addKeyword(WORKLEN);
		addKeyword("write");
	}

	/**
	 * Left empty, so the keywords above are the only entries this class registers.
	 */
	@Override
	protected void addTokens() {
	}
}
