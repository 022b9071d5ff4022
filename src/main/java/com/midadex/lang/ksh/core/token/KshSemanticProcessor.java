package com.midadex.lang.ksh.core.token;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Tokenizes ksh scripts case-sensitively; comment lines arrive wrapped in line-comment markers by
 * the preprocessor, and every other token comes from the base processor.
 */
public class KshSemanticProcessor extends MainFrameSemanticProcessor {

	public KshSemanticProcessor(InputStream inputStream, PrintWriter out, String prefix) throws Exception {
		// Matching is case-sensitive, so the keywords below are recognised only in lowercase. IF
		// or Then stay ordinary words.
		super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.SENSITIVE, "cbl", out, prefix);
	}

	/**
	 * The block words that the structure step balances, and export, which the graph step drops
	 * from assignments.
	 */
	@Override
	protected void defineKeywords() {
		addKeyword("case");
		addKeyword("do");
		addKeyword("done");
		addKeyword("elif");
		addKeyword("else");
		addKeyword("esac");
		addKeyword("export");
		addKeyword("fi");
		addKeyword("for");
		addKeyword("function");
		addKeyword("if");
		addKeyword("then");
		addKeyword("until");
		addKeyword("while");
	}

	/**
	 * A word with "/" or "." in it, such as /data/load.done or $DIR/x.dat, is one identifier: the
	 * graph steps read the word after touch, rm and cobrun as the file.
	 */
	@Override
	protected void addTokens() throws Exception {
		// Either side of the required '/' or '.' may be empty, so ./run and x. also match. '$' and
		// '~' are allowed so that $DIR/x.dat and ~/bin stay one word.
		addMatchPattern("[\\$A-Za-z_0-9./~-]*[/.][\\$A-Za-z_0-9./~-]*", "identifier");
	}
}
