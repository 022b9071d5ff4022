package com.midadex.lang.tsql.task.impl;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Tokenizes T-SQL case-insensitively. Keywords are single words; the structure step combines the
 * pairs it needs ("begin try", "group by", "not in" ...).
 */
public class TsqlSemanticProcessor extends MainFrameSemanticProcessor {

	public TsqlSemanticProcessor(final InputStream inputStream, final PrintWriter out, final String prefix) throws Exception {
		// Case-insensitive matching makes "SELECT" and "select" hit the same keyword.
		super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", out, prefix);
	}

	/**
	 * Statement and clause starters are instructions (flag 4), where sibling adoption stops; the
	 * other words are keyword-only (flag 8).
	 */
	@Override
	protected void defineKeywords() {
		final String[] instructions = { "begin", "create", "declare", "delete", "else", "exec", "fetch", "from", "go", "group",
				"having", "if", "insert", "into", "join", "merge", "open", "order", "pivot", "print", "select", "set",
				"update", "where", "while" };
		final String[] keywords = { "and", "apply", "as", "avg", "between", "by", "case", "catch", "coalesce", "convert",
				"count", "cross", "decimal", "distinct", "end", "exists", "full", "in", "inner", "is", "key",
				"left", "like", "max", "min", "not", "on", "openquery", "or", "outer", "partition", "primary",
				"procedure", "raiserror", "right", "then", "top", "tran", "try", "when", "with" };
		for (final String instruction : instructions) {
			addKeyword(instruction, INSTRUCTION_MARKER);
		}
		for (final String keyword : keywords) {
			addKeyword(keyword, KEYWORD_ONLY_FLAG);
		}
	}

	/**
	 * Compound assignments; block comments are removed by the preprocess step, any left are one
	 * token.
	 */
	@Override
	protected void addTokens() throws Exception {
		// Compound operators are registered as non-keyword tokens, so "+=" becomes one token and
		// not a plus followed by an equals.
		addMatchPattern("\\+=", "plus-equals", NON_KEYWORD);
		addMatchPattern("-=", "minus-equals", NON_KEYWORD);
		addMatchPattern("/\\*[^*]*\\*+(?:[^/*][^*]*\\*+)*/", "multiline-comment");
	}
}
