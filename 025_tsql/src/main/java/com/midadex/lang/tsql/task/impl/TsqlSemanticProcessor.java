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
		super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", out, prefix);
	}

	@Override
	protected void defineKeywords() {
		final String[] keywords = { "and", "apply", "as", "avg", "begin", "between", "by", "case", "catch", "coalesce",
				"convert", "count", "create", "cross", "decimal", "declare", "delete", "distinct", "else", "end", "exec",
				"exists", "fetch", "from", "full", "go", "group", "having", "if", "in", "inner", "insert", "into", "is",
				"join", "key", "left", "like", "max", "merge", "min", "not", "on", "open", "openquery", "or", "order",
				"outer", "partition", "pivot", "primary", "print", "procedure", "raiserror", "right", "select", "set",
				"then", "top", "tran", "try", "update", "when", "where", "while", "with" };
		for (final String keyword : keywords) {
			addKeyword(keyword);
		}
	}

	/**
	 * Compound assignments; block comments are removed by the preprocess step, any left are one
	 * token.
	 */
	@Override
	protected void addTokens() throws Exception {
		addMatchPattern("\\+=", "plus-equals", 8192);
		addMatchPattern("-=", "minus-equals", 8192);
		addMatchPattern("/\\*[^*]*\\*+(?:[^/*][^*]*\\*+)*/", "multiline-comment");
	}
}
