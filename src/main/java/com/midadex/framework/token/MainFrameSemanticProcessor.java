/*
 * Supplies the shared token set for mainframe source: defineTokens registers regular-expression
 * match patterns, each with a token name and usually a flag such as NON_KEYWORD, KEYWORD_ONLY_FLAG
 * or INSTRUCTION_MARKER, plus hint patterns for line, comment and trace markers. Punctuation and
 * operators come first, then multi-word phrases built from regExAllCase pieces, then numbers,
 * identifiers, literals and copybook replacement text. Subclasses implement addTokens, which
 * defineTokens calls after the shared set, and defineKeywords.
 */
package com.midadex.framework.token;

import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public abstract class MainFrameSemanticProcessor extends SemanticProcessor implements CobolConstants
{
	/**
	 * Token name used for the one-character pattern registered right after the hint patterns.
	 */
	private static final String	LOGICAL_NOT = "logical-not";

	public MainFrameSemanticProcessor(InputStream inputStream, WhitespaceProcessing ignoreBlanks, CaseSensitivity preferredCase, String languageFormat, PrintWriter out, String preoutfix, String outputFormat) throws Exception
	{
		super(inputStream, ignoreBlanks, preferredCase, languageFormat, out, preoutfix, outputFormat);
	}

	/**
	 * Same as the other constructor but without an output format, leaving that choice to the
	 * SemanticProcessor overload it calls.
	 */
	public MainFrameSemanticProcessor(InputStream inputStream, WhitespaceProcessing ignoreBlanks, CaseSensitivity preferredCase, String languageFormat, PrintWriter out, String preoutfix) throws Exception
	{
		super(inputStream, ignoreBlanks, preferredCase, languageFormat, out, preoutfix);
	}

	@Override
	protected void defineTokens() throws Exception
	{
		// Quoted text here may span line breaks, since only the quote is excluded; the same token
		// name is registered again further down with CR and LF excluded.
		addMatchPattern("\'[^\']*\'", "single-quoted-string");
		// Hint patterns go through their own method, separate from match patterns, and cover line
		// numbers, line and block comments and trace ids.
		addHintPattern("\u00a7\u00a7LINE\u00a7\u00a7", "line-number");
		addHintPattern("\u00a7\u00a7LINE_COMMENT\u00a7\u00a7", "line-comment");
		addHintPattern("\u00a7\u00a7BLOCK_COMMENT\u00a7\u00a7", "block-comment");
		addHintPattern("\u00a7\u00a7TRACE_ID\u00a7\u00a7", "trace-id");

		
		addMatchPattern("\u00ac", LOGICAL_NOT, NON_KEYWORD);

		// A run of spaces, for example three in a row, forms one blank-character token rather than
		// three; tabs are grouped the same way below.
		addMatchPattern("[ ]+", "blank-character", NON_KEYWORD);

		addMatchPattern("\\&", "ampersand", NON_KEYWORD);
		addMatchPattern("\\*", "asterisk", NON_KEYWORD);
		addMatchPattern("\\*\\*", "exponentiation", NON_KEYWORD);
		addMatchPattern("@", "at-sign", NON_KEYWORD);
		addMatchPattern("!", "bang", NON_KEYWORD);
		addMatchPattern("\\^", "caret", NON_KEYWORD);

		addMatchPattern("\\:", "colon", NON_KEYWORD);
		addMatchPattern("\\;", "semicolon", NON_KEYWORD);
		addMatchPattern("\\,", "comma", NON_KEYWORD);
		addMatchPattern("/", "slash", NON_KEYWORD);
		addMatchPattern("\\$", "dollar", NON_KEYWORD);
		addMatchPattern("\"", "dquote", NON_KEYWORD);
		addMatchPattern("\\.", "dot", NON_KEYWORD);
		addMatchPattern("=", "eq", NON_KEYWORD);
		addMatchPattern(">", "gt", NON_KEYWORD);
		addMatchPattern("#", "hash", NON_KEYWORD);
		addMatchPattern("=>", "implies", NON_KEYWORD);
		addMatchPattern("<", "lt", NON_KEYWORD);
		addMatchPattern("-", "minus", NON_KEYWORD);
		addMatchPattern("!=", "ne", NON_KEYWORD);
		addMatchPattern("%", "pct", NON_KEYWORD);
		addMatchPattern("\\|", "pipe", NON_KEYWORD);
		addMatchPattern("\\+", "plus", NON_KEYWORD);
		addMatchPattern("'", "squote", NON_KEYWORD);
		addMatchPattern("\\?", "question", NON_KEYWORD);
		addMatchPattern("\\~", "tilde", NON_KEYWORD);
		addMatchPattern("\\_", "underscore", NON_KEYWORD);
		addMatchPattern("\\{", "body", NON_KEYWORD);
		addMatchPattern("\\}", "end-body", NON_KEYWORD);
		addMatchPattern("\\[", "left-bracket", NON_KEYWORD);
		addMatchPattern("\\]", "right-bracket", NON_KEYWORD);

		addMatchPattern("\\(", "left-parens", NON_KEYWORD);
		addMatchPattern("\\)", "right-parens", NON_KEYWORD);
		addMatchPattern("\\n", "eol", NON_KEYWORD); // eol
		addMatchPattern("\\r", "lf", NON_KEYWORD);
		addMatchPattern("\\t+", "tab", NON_KEYWORD);
		
		addMatchPattern("--", "inline-comment", NON_KEYWORD);  // typical SQL comment indicator

		// A question mark, optional whitespace and the word section, as in ? SECTION, form one
		// copybook-section token.
		addMatchPattern("[\\?][\\s]*" + regExAllCase("section"), "copybook-section", KEYWORD_ONLY_FLAG);
		// Multi-word phrases join their words with [\s]+, so any run of spaces, tabs or line
		// breaks may separate them, as in ADVANCING followed by two spaces and PAGE.
		addMatchPattern(regExAllCase("advancing") + "[\\s]+" + regExAllCase("page"), "advancing-page", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("by") + "[\\s]+" + regExAllCase("content"), "by-content", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("by") + "[\\s]+" + regExAllCase("reference"), "by-reference", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("on") + "[\\s]+" + regExAllCase("exception"), "on-exception", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("not")+"[\\s]+" + regExAllCase("on")+"[\\s]+" + regExAllCase("exception"), "not-on-exception", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("indexed") + "[\\s]+" + regExAllCase("by"), "indexed-by", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("depending") + "[\\s]+" + regExAllCase("on"), "depending-on", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("one") + "[\\s]+" + regExAllCase("of"), "one-of", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("records"), "label-records", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("RECORDING") + "[\\s]+" + regExAllCase("mode"), "recording-mode", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("pic"), "picture", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("fil"), "filler", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("def"), "definition", KEYWORD_ONLY_FLAG);
		
		addMatchPattern(regExAllCase("next")+ "[\\s]+"+regExAllCase("sentence"), "next-sentence", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("go") + "[\\s]+" + regExAllCase("to"), "goto", 36);
		addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("record"), "label-record", NON_KEYWORD);
		addMatchPattern(regExAllCase("data") + "[\\s]+" + regExAllCase("record"), "data-record", NON_KEYWORD);
		// Unlike the other phrases, this one also requires whitespace after FILE, so the match
		// consumes that trailing whitespace too.
		addMatchPattern(regExAllCase("set") + "[\\s]+" + regExAllCase("file") + "[\\s]+", "set-file", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("exit") + "[\\s]+" + regExAllCase("program"), "exit-program", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("REPLY") + "[\\s]+" + regExAllCase("code"), "reply-code", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("when") + "[\\s]+" + regExAllCase("other"), "when-other", INSTRUCTION_MARKER);
		
		addMatchPattern(regExAllCase("from") + "[\\s]+" + regExAllCase("console"), "from-console", NON_KEYWORD);
		addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("console"), "upon-console", NON_KEYWORD);
		// UPON SYSLST shares the upon-console token name with UPON CONSOLE.
		addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("SYSLST"), "upon-console", NON_KEYWORD);
		
		
		addMatchPattern(regExAllCase("for") + "[\\s]+" + regExAllCase("all"), "for-all", NON_KEYWORD);

		// Three spellings share the data-blank-when-zero-clause name: BLANK ZERO, BLANK WHEN ZERO,
		// and WHEN joined directly to ZERO with no separator.
		addMatchPattern(regExAllCase("blank") + "[\\s]+" + regExAllCase("zero"), "data-blank-when-zero-clause", NON_KEYWORD);
		addMatchPattern(regExAllCase("blank") + "[\\s]+" + regExAllCase("when") + "[\\s]+" + regExAllCase("zero"), "data-blank-when-zero-clause", NON_KEYWORD);
		addMatchPattern(regExAllCase("when") + regExAllCase("zero"), "data-blank-when-zero-clause", NON_KEYWORD);
		addMatchPattern(regExAllCase("at") + "[\\s]+" + regExAllCase("end"), "at-end", NON_KEYWORD);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("at") + "[\\s]+" + regExAllCase("end"), "not-at-end", NON_KEYWORD);

		addMatchPattern(regExAllCase("search") + "[\\s]+" + regExAllCase("all"), "search-all", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("down") + "[\\s]+" + regExAllCase("by"), "down-by", NON_KEYWORD);
		addMatchPattern(regExAllCase("up") + "[\\s]+" + regExAllCase("by"), "up-by", NON_KEYWORD);
		addMatchPattern(regExAllCase("on") + "[\\s]+" + regExAllCase("error"), "on-error", INSTRUCTION_MARKER);

		// Negated comparisons map to equivalent operator names: ^= and NOT = become ne, NOT >
		// becomes le, and NOT < becomes ge, matching the names given to <>, <= and >= below.
		addMatchPattern("\\^=", "ne", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("="), "ne", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase(">"), "le", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("<"), "ge", KEYWORD_ONLY_FLAG);
		
		addMatchPattern(regExAllCase("divide"), "divide-instruction", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("delimited")+"[\\s]+"+regExAllCase("by"), "delimited-by", KEYWORD_ONLY_FLAG);

		addMatchPattern(regExAllCase("<>"), "ne", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase(">="), "ge", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("<="), "le", KEYWORD_ONLY_FLAG);
		
		addMatchPattern(regExAllCase("current-date"), "current-date", NON_KEYWORD);

		
		// ID DIVISION and IDENTIFICATION DIVISION both map to identification-division; the other
		// three divisions spell each letter as a two-case character class, so Data Division
		// matches as well as DATA DIVISION.
		addMatchPattern(regExAllCase("ID DIVISION"), "identification-division", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("IDENTIFICATION DIVISION"), "identification-division", KEYWORD_ONLY_FLAG);
		addMatchPattern("[Ee][Nn][Vv][Ii][Rr][Oo][Nn][Mm][Ee][Nn][Tt][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]",
				"environment-division", KEYWORD_ONLY_FLAG);
		addMatchPattern("[Dd][Aa][Tt][Aa][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]",
				"data-division", KEYWORD_ONLY_FLAG);
		addMatchPattern("[Pp][Rr][Oo][Cc][Ee][Dd][Uu][Rr][Ee][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]",
				"procedure-division", KEYWORD_ONLY_FLAG);
		
		
		addMatchPattern(regExAllCase("block") + "[\\s]+" + regExAllCase("contains"), "block-contains", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("record") + "[\\s]+" + regExAllCase("contains"), "record-contains", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("assign") + "[\\s]+" + regExAllCase("to"), "assign-to", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("invalid") + "[\\s]+" + regExAllCase("key"), "invalid-key", INSTRUCTION_MARKER);
		
		addMatchPattern(regExAllCase("stop")+"[\\s]+"+regExAllCase("run"), "stop-run", INSTRUCTION_MARKER);

		addMatchPattern(regExAllCase("after")+"[\\s]+"+regExAllCase("positioning"), "after-positioning", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("with")+"[\\s]+"+regExAllCase("pointer"), "with-pointer", KEYWORD_ONLY_FLAG);

		addMatchPattern(regExAllCase("comp"), "computational", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("comp-1"), "computational-1", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("comp-2"), "computational-2", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("comp-3"), "computational-3", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("comp-4"), "computational-4", INSTRUCTION_MARKER);

		
		// Numbers take an optional sign and, in the second pattern, a fraction after a dot or
		// comma, so -42 and 3,14 both match.
		addMatchPattern("[+-]?[\\d]+", "number");
		addMatchPattern("[+-]?[\\d]+[\\.\\,][\\d]+", "number");
		
		addMatchPattern("\\$INCLUDE", "include");
		
		// Identifiers here need at least two characters: a first from $, letters, digits or
		// underscore, a run that may include hyphens, and a last that is not a hyphen. WS-COUNT
		// matches as W, S-COUN and T, while A- does not; single letters fall to the one-letter
		// pattern below.
		addMatchPattern("[\\$A-Za-z_0-9]+[_\\$\\-A-Za-z_0-9]*[~_\\$A-Za-z0-9]", "identifier");

		// A second identifier pattern accepts runs of characters from \p{Lo}, uppercase letters,
		// digits and two explicit code point ranges, covering letters outside plain ASCII.
		addMatchPattern("[\\p{Lo}|A-Z0-9\uFF01-\uFFE5|\u2010-\u33CD]+", "identifier");


		
		// hex literal such as X'1F'
		addMatchPattern("[Xx][\"'][0-9abcdefABCDEF]+[\"']", "hex-value");
		
		
		addMatchPattern("[a-zA-Z]", "identifier");

		addMatchPattern("G\\'.*\\'", "graph-text");
		addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");
		addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
		
		// copy book replacement
		addMatchPattern("==.*?==([ \t]*BY[ \t]*==.*?==)?", "copybook-replacement", KEYWORD_ONLY_FLAG);
		// Copybook replacement text matches either as ==old== optionally followed by BY ==new==,
		// where the lazy .*? ends each part at its first closing ==, or as a single ==TAG== of
		// uppercase letters, digits and colons.
		addMatchPattern("==[A-Z0-9\\:]+==", "copybook-replacement", KEYWORD_ONLY_FLAG);
		
		// subclasses add their own tokens
		addTokens();
	}
	
	/**
	 * Hook called at the end of defineTokens, so each subclass registers its own patterns after
	 * the shared set above.
	 */
	protected abstract void addTokens() throws Exception;

	/**
	 * Redeclared abstract so every concrete subclass must supply its own keyword definitions.
	 */
	@Override
	protected abstract void defineKeywords();

}
