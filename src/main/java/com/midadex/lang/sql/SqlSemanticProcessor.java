/*
 * Sets up the inherited tokenizer for SQL text. The constructor fixes whitespace handling and
 * case-insensitive matching. defineKeywords registers the SQL keywords. addTokens registers
 * regular expressions that reclassify tokens after generic tokenizing. The base class calls both
 * override hooks, and their results shape the token stream the SQL tasks read later.
 */
package com.midadex.lang.sql;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * <p>Configures the basic Semantic Processor for SQL.</p>
 * 
 *
 */
public class SqlSemanticProcessor extends MainFrameSemanticProcessor {
	/**
	 * @param inputStream
	 * @param out
	 * @param prefixMergedFile
	 */
	public SqlSemanticProcessor(final InputStream inputStream,
			final PrintWriter out, final String prefixMergedFile) throws Exception {
		// Passes default whitespace handling and case-insensitive matching to the base class,
		// together with the stream, writer and prefix supplied by the caller.
		super(inputStream, WhitespaceProcessing.DEFAULT,
				CaseSensitivity.INSENSITIVE, "cbl", out, prefixMergedFile);
	}

	/**
	 * add the keywords for SQL
	 */
	@Override
	protected void defineKeywords() {
		// Every keyword is registered in lower case only, since the processor was built
		// case-insensitive.
		this.addKeyword("and");
		this.addKeyword("as");
		this.addKeyword("begin");
		this.addKeyword("by");
		this.addKeyword("cast");
		this.addKeyword("close");
		this.addKeyword("commit");
		this.addKeyword("count");
		this.addKeyword("cursor");
		this.addKeyword("create");
		this.addKeyword("deallocate");
		this.addKeyword("declare");
		this.addKeyword("delete");
		this.addKeyword("distinct");
		this.addKeyword("end");
		this.addKeyword("exec");
		this.addKeyword("exists");
		this.addKeyword("fetch");
		this.addKeyword("for");
		this.addKeyword("from");
		this.addKeyword("group");
		this.addKeyword("having");
		this.addKeyword("if");
		this.addKeyword("in");
		this.addKeyword("inner");
		this.addKeyword("insert");
		this.addKeyword("is");
		this.addKeyword("into");
		this.addKeyword("join");
		this.addKeyword("left");
		this.addKeyword("not");
		this.addKeyword("null");
		this.addKeyword("on");
		this.addKeyword("or");
		this.addKeyword("order");
		this.addKeyword("open");
		this.addKeyword("outer");
		this.addKeyword("procedure");
		this.addKeyword("right");
		this.addKeyword("select");
		this.addKeyword("set");
		this.addKeyword("table");
		this.addKeyword("update");
		this.addKeyword("varchar");
		this.addKeyword("where");
		this.addKeyword("while");
	}
	
	/**
	 * Add the Match Patterns for the tokens - these are Regex applied after Generic
	 * tokens have been found.
	 * 
	 */
	@Override
	protected void addTokens() throws Exception {
		// A match needs at least two characters. The first may be @, +, colon, $, a letter, digit
		// or underscore. A hyphen may appear only in the middle, and the last character cannot be
		// a hyphen or underscore. So WS-NAME matches but a single letter does not.
		this.addMatchPattern("[@+\\:\\$A-Za-z_0-9]+[\\:\\$\\-A-Za-z_0-9]*[~\\:\\$A-Za-z0-9]", "variable");
		// Same shape as the variable pattern above, but the name must begin with #, as in #TEMP1.
		this.addMatchPattern("\\#[\\:\\$A-Za-z_0-9]+[\\:\\$\\-A-Za-z_0-9]*[~\\:\\$A-Za-z0-9]", "variable");
		// Two or more plus signs become a name-delimiter flagged as an instruction marker.
		// SqlCRUDReport walks back over these tokens to find which variable a statement belongs
		// to.
		this.addMatchPattern("\\+[\\+]+", "name-delimiter", INSTRUCTION_MARKER);
	}
}
