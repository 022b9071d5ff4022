package com.midadex.framework.token;

import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Base for mainframe-dialect tokenizers. It registers the shared tokens, then calls addTokens so
 * subclasses append theirs after these.
 */
public abstract class MainFrameSemanticProcessor extends SemanticProcessor implements CobolConstants
{
	private static final String	LOGICAL_NOT = "logical-not";

	public MainFrameSemanticProcessor(InputStream inputStream, WhitespaceProcessing ignoreBlanks, CaseSensitivity preferredCase, String languageFormat, PrintWriter out, String preoutfix, String outputFormat) throws Exception
	{
		super(inputStream, ignoreBlanks, preferredCase, languageFormat, out, preoutfix, outputFormat);
	}

	public MainFrameSemanticProcessor(InputStream inputStream, WhitespaceProcessing ignoreBlanks, CaseSensitivity preferredCase, String languageFormat, PrintWriter out, String preoutfix) throws Exception
	{
		super(inputStream, ignoreBlanks, preferredCase, languageFormat, out, preoutfix);
	}

	@Override
	protected void defineTokens() throws Exception
	{
		// Quoted strings are registered first. The same pattern is registered again near the end
		// as single-quoted-string without line breaks.
		addMatchPattern("\'[^\']*\'", "single-quoted-string");
		// Hint patterns for the line, comment and trace-id markers, registered separately from the
		// match patterns.
		addHintPattern("\u00a7\u00a7LINE\u00a7\u00a7", "line-number");
		addHintPattern("\u00a7\u00a7LINE_COMMENT\u00a7\u00a7", "line-comment");
		addHintPattern("\u00a7\u00a7BLOCK_COMMENT\u00a7\u00a7", "block-comment");
		addHintPattern("\u00a7\u00a7TRACE_ID\u00a7\u00a7", "trace-id");

		
		// The single-character and symbol tokens below all pass the same third argument. The
		// multi-word phrases use other values, whose meaning is set in SemanticProcessor.
		addMatchPattern("\u00ac", LOGICAL_NOT, 8192);

		addMatchPattern("[ ]+", "blank-character", 8192);

		addMatchPattern("\\&", "ampersand", 8192);
		addMatchPattern("\\*", "asterisk", 8192);
		// "*" and "**" are both registered. Which one wins on "**" depends on how
		// SemanticProcessor picks between matches.
		addMatchPattern("\\*\\*", "exponentiation", 8192);
		addMatchPattern("@", "at-sign", 8192);
		addMatchPattern("!", "bang", 8192);
		addMatchPattern("\\^", "caret", 8192);

		addMatchPattern("\\:", "colon", 8192);
		addMatchPattern("\\;", "semicolon", 8192);
		addMatchPattern("\\,", "comma", 8192);
		addMatchPattern("/", "slash", 8192);
		addMatchPattern("\\$", "dollar", 8192);
		addMatchPattern("\"", "dquote", 8192);
		addMatchPattern("\\.", "dot", 8192);
		addMatchPattern("=", "eq", 8192);
		addMatchPattern(">", "gt", 8192);
		addMatchPattern("#", "hash", 8192);
		addMatchPattern("=>", "implies", 8192);
		addMatchPattern("<", "lt", 8192);
		addMatchPattern("-", "minus", 8192);
		addMatchPattern("!=", "ne", 8192);
		addMatchPattern("%", "pct", 8192);
		addMatchPattern("\\|", "pipe", 8192);
		addMatchPattern("\\+", "plus", 8192);
		addMatchPattern("'", "squote", 8192);
		addMatchPattern("\\?", "question", 8192);
		addMatchPattern("\\~", "tilde", 8192);
		addMatchPattern("\\_", "underscore", 8192);
		addMatchPattern("\\{", "body", 8192);
		addMatchPattern("\\}", "end-body", 8192);
		addMatchPattern("\\[", "left-bracket", 8192);
		addMatchPattern("\\]", "right-bracket", 8192);

		addMatchPattern("\\(", "left-parens", 8192);
		addMatchPattern("\\)", "right-parens", 8192);
		// Newline and carriage return are separate tokens, so CRLF input gives two tokens.
		addMatchPattern("\\n", "eol", 8192); // eol
		addMatchPattern("\\r", "lf", 8192);
		addMatchPattern("\\t+", "tab", 8192);
		
		addMatchPattern("--", "inline-comment", 8192);  // typical SQL comment indicator

		// Multi-word phrases allow any whitespace between their words, including line breaks, via
		// [\s]+. regExAllCase makes each word match in any letter case.
		addMatchPattern("[\\?][\\s]*" + regExAllCase("section"), "copybook-section", 8);
		addMatchPattern(regExAllCase("advancing") + "[\\s]+" + regExAllCase("page"), "advancing-page", 8);
		addMatchPattern(regExAllCase("by") + "[\\s]+" + regExAllCase("content"), "by-content", 8);
		addMatchPattern(regExAllCase("by") + "[\\s]+" + regExAllCase("reference"), "by-reference", 8);
		addMatchPattern(regExAllCase("on") + "[\\s]+" + regExAllCase("exception"), "on-exception", 8);
		addMatchPattern(regExAllCase("not")+"[\\s]+" + regExAllCase("on")+"[\\s]+" + regExAllCase("exception"), "not-on-exception", 8);
		addMatchPattern(regExAllCase("indexed") + "[\\s]+" + regExAllCase("by"), "indexed-by", 8);
		addMatchPattern(regExAllCase("depending") + "[\\s]+" + regExAllCase("on"), "depending-on", 8);
		addMatchPattern(regExAllCase("one") + "[\\s]+" + regExAllCase("of"), "one-of", 8);
		addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("records"), "label-records", 8);
		addMatchPattern(regExAllCase("RECORDING") + "[\\s]+" + regExAllCase("mode"), "recording-mode", 8);
		addMatchPattern(regExAllCase("pic"), "picture", 8);
		addMatchPattern(regExAllCase("fil"), "filler", 8);
		addMatchPattern(regExAllCase("def"), "definition", 8);
		
		addMatchPattern(regExAllCase("next")+ "[\\s]+"+regExAllCase("sentence"), "next-sentence", 4);
		addMatchPattern(regExAllCase("go") + "[\\s]+" + regExAllCase("to"), "goto", 36);
		addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("record"), "label-record", 8192);
		addMatchPattern(regExAllCase("data") + "[\\s]+" + regExAllCase("record"), "data-record", 8192);
		// Unlike the other phrases, this pattern also consumes trailing whitespace.
		addMatchPattern(regExAllCase("set") + "[\\s]+" + regExAllCase("file") + "[\\s]+", "set-file", 4);
		addMatchPattern(regExAllCase("exit") + "[\\s]+" + regExAllCase("program"), "exit-program", 4);
		addMatchPattern(regExAllCase("REPLY") + "[\\s]+" + regExAllCase("code"), "reply-code", 8);
		addMatchPattern(regExAllCase("when") + "[\\s]+" + regExAllCase("other"), "when-other", 4);
		
		addMatchPattern(regExAllCase("from") + "[\\s]+" + regExAllCase("console"), "from-console", 8192);
		addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("console"), "upon-console", 8192);
		// Both UPON CONSOLE and UPON SYSLST produce the same "upon-console" token.
		addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("SYSLST"), "upon-console", 8192);
		
		
		addMatchPattern(regExAllCase("for") + "[\\s]+" + regExAllCase("all"), "for-all", 8192);

		// Several spellings collapse into one "data-blank-when-zero-clause" token.
		addMatchPattern(regExAllCase("blank") + "[\\s]+" + regExAllCase("zero"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("blank") + "[\\s]+" + regExAllCase("when") + "[\\s]+" + regExAllCase("zero"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("when") + regExAllCase("zero"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("at") + "[\\s]+" + regExAllCase("end"), "at-end", 8192);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("at") + "[\\s]+" + regExAllCase("end"), "not-at-end", 8192);

		addMatchPattern(regExAllCase("search") + "[\\s]+" + regExAllCase("all"), "search-all", 4);
		addMatchPattern(regExAllCase("down") + "[\\s]+" + regExAllCase("by"), "down-by", 8192);
		addMatchPattern(regExAllCase("up") + "[\\s]+" + regExAllCase("by"), "up-by", 8192);
		addMatchPattern(regExAllCase("on") + "[\\s]+" + regExAllCase("error"), "on-error", 4);

		// Several spellings produce the same comparison tokens ne, le and ge.
		addMatchPattern("\\^=", "ne", 8);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("="), "ne", 8);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase(">"), "le", 8);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("<"), "ge", 8);
		
		addMatchPattern(regExAllCase("divide"), "divide-instruction", 4);
		addMatchPattern(regExAllCase("delimited")+"[\\s]+"+regExAllCase("by"), "delimited-by", 8);

		addMatchPattern(regExAllCase("<>"), "ne", 8);
		addMatchPattern(regExAllCase(">="), "ge", 8);
		addMatchPattern(regExAllCase("<="), "le", 8);
		
		addMatchPattern(regExAllCase("current-date"), "current-date", 8192);

		
		addMatchPattern(regExAllCase("ID DIVISION"), "identification-division", 8);
		addMatchPattern(regExAllCase("IDENTIFICATION DIVISION"), "identification-division", 8);
		// The division headers are spelled out as explicit case classes with flexible whitespace.
		// The "procedure-division" name must stay as it is, because AnalysisImpl selects on it.
		addMatchPattern("[Ee][Nn][Vv][Ii][Rr][Oo][Nn][Mm][Ee][Nn][Tt][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]",
				"environment-division", 8);
		addMatchPattern("[Dd][Aa][Tt][Aa][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]",
				"data-division", 8);
		addMatchPattern("[Pp][Rr][Oo][Cc][Ee][Dd][Uu][Rr][Ee][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]",
				"procedure-division", 8);
		
		
		addMatchPattern(regExAllCase("block") + "[\\s]+" + regExAllCase("contains"), "block-contains", 8);
		addMatchPattern(regExAllCase("record") + "[\\s]+" + regExAllCase("contains"), "record-contains", 8);
		addMatchPattern(regExAllCase("assign") + "[\\s]+" + regExAllCase("to"), "assign-to", 8);
		addMatchPattern(regExAllCase("invalid") + "[\\s]+" + regExAllCase("key"), "invalid-key", 4);
		
		addMatchPattern(regExAllCase("stop")+"[\\s]+"+regExAllCase("run"), "stop-run", 4);

		addMatchPattern(regExAllCase("after")+"[\\s]+"+regExAllCase("positioning"), "after-positioning", 8);
		addMatchPattern(regExAllCase("with")+"[\\s]+"+regExAllCase("pointer"), "with-pointer", 8);

		// comp and its numbered forms are separate patterns, so the resulting token depends on the
		// match length rule in SemanticProcessor.
		addMatchPattern(regExAllCase("comp"), "computational", 4);
		addMatchPattern(regExAllCase("comp-1"), "computational-1", 4);
		addMatchPattern(regExAllCase("comp-2"), "computational-2", 4);
		addMatchPattern(regExAllCase("comp-3"), "computational-3", 4);
		addMatchPattern(regExAllCase("comp-4"), "computational-4", 4);

		
		// Integers with an optional sign. The next pattern accepts either a dot or a comma as the
		// decimal separator.
		addMatchPattern("[+-]?[\\d]+", "number");
		addMatchPattern("[+-]?[\\d]+[\\.\\,][\\d]+", "number");
		
		addMatchPattern("\\$INCLUDE", "include");
		
		// Identifiers must be at least two characters long and may contain $, - and _. A single
		// letter is covered by the pattern below.
		addMatchPattern("[\\$A-Za-z_0-9]+[_\\$\\-A-Za-z_0-9]*[~_\\$A-Za-z0-9]", "identifier");

		// Identifiers made of other-letter characters and full-width or symbol-range characters.
		// The | inside the class is a literal character, not an alternation.
		addMatchPattern("[\\p{Lo}|A-Z0-9\uFF01-\uFFE5|\u2010-\u33CD]+", "identifier");


		
		// hex literal such as X'1F'
		addMatchPattern("[Xx][\"'][0-9abcdefABCDEF]+[\"']", "hex-value");
		
		
		addMatchPattern("[a-zA-Z]", "identifier");

		addMatchPattern("G\\'.*\\'", "graph-text");
		addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");
		addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
		
		// copy book replacement
		addMatchPattern("==.*?==([ \t]*BY[ \t]*==.*?==)?", "copybook-replacement", 8);
		addMatchPattern("==[A-Z0-9\\:]+==", "copybook-replacement", 8);
		
		// subclasses add their own tokens
		addTokens();
	}
	
	protected abstract void addTokens() throws Exception;

	@Override
	protected abstract void defineKeywords();

}
