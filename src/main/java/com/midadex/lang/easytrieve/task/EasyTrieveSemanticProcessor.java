/*
 * Declares the Easytrieve keyword set and passes the input stream, output writer and prefix to the
 * mainframe semantic processor. The processor is set up for default whitespace handling,
 * case-insensitive matching and the "cbl" setting. defineKeywords registers each keyword, and
 * addTokens registers no extra tokens.
 */
package com.midadex.lang.easytrieve.task;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public class EasyTrieveSemanticProcessor extends MainFrameSemanticProcessor
{
	private final static String UNPK = "unpk";
	private final static String WORKLEN = "worklen";
	private final static String EOF = "eof";
	private final static String EOJ = "eoj";
	
	public EasyTrieveSemanticProcessor(InputStream inputStream, PrintWriter out, String prefix) 
			throws Exception
	{
		super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, 
				"cbl", out, prefix);
	}

	/**
	 * Keywords are written in lower case; the constructor sets case-insensitive matching, so
	 * upper-case source words still match them.
	 */
	protected void defineKeywords()
	{
		addKeyword("add");
		addKeyword("and");
		addKeyword("at");
		addKeyword(EasyTrieveSemanticProcessor.EOF);
		addKeyword(EasyTrieveSemanticProcessor.EOJ);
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
		addKeyword(EasyTrieveSemanticProcessor.UNPK);
		addKeyword(EasyTrieveSemanticProcessor.WORKLEN);
		addKeyword("write");
	}

	protected void addTokens()
	{
	}
}
