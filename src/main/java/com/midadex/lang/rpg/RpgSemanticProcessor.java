/*
 * Sets up tokenizing for source that the framework tags "rpg". The constructor hands the input
 * stream, writer and prefix to SemanticProcessor with case-insensitive matching and default
 * whitespace handling. Two protected methods then fill the recognizer's tables: defineTokens
 * registers regular-expression patterns, each paired with a token name and usually a flag, plus
 * hint patterns for section-sign markers, and defineKeywords registers single words with their
 * flags. Neither method is called inside this class, and neither keeps fields of its own; every
 * result goes through addMatchPattern, addHintPattern or addKeyword. Some names appear in both
 * tables, such as goto with flag 36 and minus, asterisk, slash and left-parens, so renaming one
 * side leaves the other spelled differently.
 */
package com.midadex.lang.rpg;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Flag names used without qualification below, such as NON_KEYWORD, KEYWORD_ONLY_FLAG,
 * INSTRUCTION_MARKER and SINGLE_LINE, are not declared here; they are reached through the
 * CoreConstants interface or the superclass.
 */
public class RpgSemanticProcessor extends SemanticProcessor implements CoreConstants {
	
	private static final String SEND = "SEND";
	private static final String RECORDING = "RECORDING";
	private static final String ONE="one";
	private static final String DEPENDING="depending";
	private static final String INDEXED="indexed";
	private static final String NOT="not";
	private static final String ON="on";
	private static final String BY="by";

	/**
	 * RPG Semantic Processor
	 * @param inputStream
	 * @param out
	 * @param prefix
	 * @throws Exception
	 */
	public RpgSemanticProcessor (InputStream inputStream, final PrintWriter out, final String prefix) throws Exception {
		// Passes CaseSensitivity.INSENSITIVE and the language tag "rpg" to the superclass together
		// with the caller's stream, writer and prefix. The constructor does nothing else, so any
		// exception it declares can only come from the superclass constructor.
		super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "rpg", out, prefix);
	}

	/**
	 * defineTokens
	 * @throws Exception
	 */
	protected void defineTokens () throws Exception {
	
		// [^']* also matches line breaks, so a quote opened on one line closes at the next quote
		// even if that quote is on a later line. The single-quoted-string pattern near the end of
		// this method stops at \r or \n instead.
		addMatchPattern("'[^']*'", "single-quoted-string");
		addMatchPattern("/\\*[^\0]*?\\*/", "multiline-comment");		
		addHintPattern("\u00a7\u00a7LINE\u00a7\u00a7", "line-number");
		addHintPattern("\u00a7\u00a7LINE_COMMENT\u00a7\u00a7", "line-comment");
		addHintPattern("\u00a7\u00a7BLOCK_COMMENT\u00a7\u00a7", "block-comment");	
		addHintPattern("\u00a7\u00a7TRACE_ID\u00a7\u00a7", "trace-id");	
		
		// Non Case Sensitive Character Matches
		addMatchPattern("[ ]+", "blank-character", NON_KEYWORD);
		addMatchPattern("\\&", "ampersand", NON_KEYWORD); 
		// Both * and ** are registered, each under its own name, so exponentiation has a token
		// kind distinct from asterisk whenever the two-character match is the one taken.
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
		// = is eq, and => is registered separately as implies, so the two-character arrow has its
		// own name.
		addMatchPattern("=", "eq", NON_KEYWORD); 	
		addMatchPattern(">", "gt", NON_KEYWORD); 
		addMatchPattern("#", "hash", NON_KEYWORD); 	
		addMatchPattern("=>", "implies", NON_KEYWORD); 
		addMatchPattern("<", "lt", NON_KEYWORD); 	
		addMatchPattern("-", "minus", NON_KEYWORD); 
		// != gets the name ne. The same name is later given to ^= and NOT =, but those carry
		// KEYWORD_ONLY_FLAG instead of NON_KEYWORD.
		addMatchPattern("!=", "ne", NON_KEYWORD); 	
		addMatchPattern("%", "pct", NON_KEYWORD); 
		addMatchPattern("\\|", "pipe", NON_KEYWORD); 	
		addMatchPattern("\\+", "plus", NON_KEYWORD); 
		// A lone single quote is also a token, squote. This is the form a quote character can take
		// when the full single-quoted-string patterns do not match it.
		addMatchPattern("'", "squote", NON_KEYWORD);
		addMatchPattern("\\?", "question", NON_KEYWORD); 
		addMatchPattern("\\~", "tilde", NON_KEYWORD); 
		addMatchPattern("\\_", "underscore", NON_KEYWORD); 
		
		// Braces, brackets and parentheses each get an opening and a closing name; braces are
		// named body and end-body.
		addMatchPattern("\\{", "body", NON_KEYWORD);
		addMatchPattern("\\}", "end-body", NON_KEYWORD);
		addMatchPattern("\\[", "left-bracket", NON_KEYWORD);
		addMatchPattern("\\]", "right-bracket", NON_KEYWORD);
		addMatchPattern("\\(", "left-parens", NON_KEYWORD);
		addMatchPattern("\\)", "right-parens", NON_KEYWORD);
		// \n is named eol, \r is named lf and a tab is named blank. Any code that looks tokens up
		// by name must use exactly these spellings, not the usual character names.
		addMatchPattern("\\n", "eol", NON_KEYWORD);
		addMatchPattern("\\r", "lf", NON_KEYWORD);
		addMatchPattern("\\t", "blank", NON_KEYWORD);

		// A question mark, optional whitespace, then the word section. The whitespace is optional
		// here, whereas the ?IF, ?IFNOT and ?ENDIF patterns below require at least one whitespace
		// character after the keyword.
		addMatchPattern("[\\?][\\s]*" + regExAllCase("section"), "copybook-section", KEYWORD_ONLY_FLAG);
		
		// "?IFNOT flag1" matches this pattern. The shorter ?IF pattern cannot claim that text,
		// because the character after "?IF" is N, not the whitespace that pattern requires. Both
		// forms share the name macro-if. The trailing name is matched by [a-z_0-9]+.
		addMatchPattern("[\\?]" + regExAllCase("IFNOT") + "[\\s]+[a-z_0-9]+", "macro-if", KEYWORD_ONLY_FLAG);
		addMatchPattern("[\\?]" + regExAllCase("IF") + "[\\s]+[a-z_0-9]+", "macro-if", KEYWORD_ONLY_FLAG);
		// ?ENDIF also needs a following name, as in "?ENDIF flag1"; a bare ?ENDIF with nothing
		// after it does not fit this pattern.
		addMatchPattern("[\\?]" + regExAllCase("ENDIF") + "[\\s]+[a-z_0-9]+", "macro-end-if", KEYWORD_ONLY_FLAG);
		// Multi-word phrases join the regExAllCase form of each word with [\\s]+. Any run of
		// spaces, tabs or line breaks may therefore separate the words, and the whole phrase
		// becomes one named token.
		addMatchPattern(regExAllCase("advancing") + "[\\s]+" + regExAllCase("page"), "advancing-page", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("by") + "[\\s]+" + regExAllCase("content"), "by-content", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("by") + "[\\s]+" + regExAllCase("reference"), "by-reference", KEYWORD_ONLY_FLAG);
		// on exception and not on exception carry INSTRUCTION_MARKER rather than
		// KEYWORD_ONLY_FLAG. The three-word form contains the two-word one, so "not on exception"
		// also contains text that fits on-exception.
		addMatchPattern(regExAllCase("on") + "[\\s]+" + regExAllCase("exception"), "on-exception", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("on") + "[\\s]+" + regExAllCase("exception"), "not-on-exception", INSTRUCTION_MARKER);	
		addMatchPattern(regExAllCase("indexed") + "[\\s]+" + regExAllCase("by"), "indexed-by", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("depending") + "[\\s]+" + regExAllCase("on"), "depending-on", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("one") + "[\\s]+" + regExAllCase("of"), "one-of", KEYWORD_ONLY_FLAG);
		// label RECORDS uses KEYWORD_ONLY_FLAG. The singular label record and data record
		// registered below use NON_KEYWORD, so the singular and plural phrases are flagged
		// differently.
		addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("RECORDS"), "label-records", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("RECORDING") + "[\\s]+" + regExAllCase("MODE"), "recording-mode", KEYWORD_ONLY_FLAG);
		// send message is an INSTRUCTION_MARKER phrase. The plain word send is also in the keyword
		// list, registered without a flag argument.
		addMatchPattern(regExAllCase("SEND") + "[\\s]+" + regExAllCase("MESSAGE"), "send-message", INSTRUCTION_MARKER);
		// PIC, FIL and DEF are short forms whose token names are picture, filler and definition.
		// Those full words also appear in the keyword list with KEYWORD_ONLY_FLAG.
		addMatchPattern(regExAllCase("PIC"), "picture", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("FIL"), "filler", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("DEF"), "definition", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("NEXT") + "[\\s]+" + regExAllCase("SENTENCE"), "next-sentence", INSTRUCTION_MARKER);
		// GO TO gets the name goto and the numeric flag 36. The single word go further down and
		// the keyword goto use the same name and value, so all three spellings produce the same
		// token kind.
		addMatchPattern(regExAllCase("GO") + "[\\s]+" + regExAllCase("TO"), "goto", 36);
		addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("record"), "label-record", NON_KEYWORD);
		addMatchPattern(regExAllCase("data") + "[\\s]+" + regExAllCase("record"), "data-record", NON_KEYWORD);
		// set FILE and write FILE are separate INSTRUCTION_MARKER phrases. The single words set
		// and write are also keywords: set is INSTRUCTION_MARKER, and write has no flag argument.
		addMatchPattern(regExAllCase("set") + "[\\s]+" + regExAllCase("FILE"), "set-file", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("write") + "[\\s]+" + regExAllCase("FILE"), "write-file", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("exit") + "[\\s]+" + regExAllCase("PROGRAM"), "exit-program", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("REPLY") + "[\\s]+" + regExAllCase("CODE"), "reply-code", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("when") + "[\\s]+" + regExAllCase("OTHER"), "when-other", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("from") + "[\\s]+" + regExAllCase("console"), "from-console", NON_KEYWORD);
		addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("console"), "upon-console", NON_KEYWORD);
		// upon SYSLST reuses the name upon-console, so both destinations produce one token kind.
		addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("SYSLST"), "upon-console", NON_KEYWORD);
		addMatchPattern(regExAllCase("for") + "[\\s]+" + regExAllCase("ALL"), "for-all", NON_KEYWORD);
		// Three spellings map to data-blank-when-zero-clause: BLANK ZERO, BLANK WHEN ZERO, and the
		// when-ZERO form two lines down.
		addMatchPattern(regExAllCase("BLANK") + "[\\s]+" + regExAllCase("ZERO"), "data-blank-when-zero-clause", NON_KEYWORD);
		addMatchPattern(regExAllCase("BLANK") + "[\\s]+" + regExAllCase("when") + "[\\s]+" + regExAllCase("ZERO"), "data-blank-when-zero-clause", NON_KEYWORD);
		// No [\\s]+ is placed between when and ZERO, so this pattern only fits the two words
		// written together with no separator.
		addMatchPattern(regExAllCase("when") + regExAllCase("ZERO"), "data-blank-when-zero-clause", NON_KEYWORD);
		addMatchPattern(regExAllCase("AT") + "[\\s]+" + regExAllCase("END"), "at-end", NON_KEYWORD);
		addMatchPattern(regExAllCase("SEARCH") + "[\\s]+" + regExAllCase("ALL"), "search-all", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("down") + "[\\s]+" + regExAllCase("by"), "down-by", NON_KEYWORD);
		addMatchPattern(regExAllCase("up") + "[\\s]+" + regExAllCase("by"), "up-by", NON_KEYWORD);	
		// ON ERROR is an INSTRUCTION_MARKER phrase, like on exception above.
		addMatchPattern(regExAllCase("ON") + "[\\s]+" + regExAllCase("ERROR"), "on-error", INSTRUCTION_MARKER);	
		
		// Composite keywords
		addMatchPattern("\\^=", "ne", KEYWORD_ONLY_FLAG);
		// Negated comparisons are named by what they mean. A NOT > B holds when A <= B, so that
		// phrase becomes le; NOT < becomes ge, and NOT = becomes ne.
		addMatchPattern(regExAllCase("NOT") + "[\\s]+" + regExAllCase("="), "ne", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("NOT") + "[\\s]+" + regExAllCase(">"), "le", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("NOT") + "[\\s]+" + regExAllCase("<"), "ge", KEYWORD_ONLY_FLAG);
		// divide is not in the keyword list (only end-divide is). This pattern is therefore what
		// gives the word the name divide-instruction and INSTRUCTION_MARKER.
		addMatchPattern(regExAllCase("divide"), "divide-instruction", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("delimited") + "[\\s]+" + regExAllCase("by"), "delimited-by", KEYWORD_ONLY_FLAG);
		// >= and <= produce ge and le, the same names that NOT < and NOT > receive.
		addMatchPattern(regExAllCase(">="), "ge", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("<="), "le", KEYWORD_ONLY_FLAG);	
		// CURRENT-DATE is matched as one hyphenated token with NON_KEYWORD, rather than being left
		// to split into its parts.
		addMatchPattern(regExAllCase("CURRENT-DATE"), "current-date", NON_KEYWORD);	
			
		// Each letter of the four division headers is written as an upper/lower character class,
		// as in [Dd][Aa][Tt][Aa]. These headers therefore match in any letter case without
		// regExAllCase, with whitespace required between the two words.
		addMatchPattern("[Ii][Dd][Ee][Nn][Tt][Ii][Ff][Ii][Cc][Aa][Tt][Ii][Oo][Nn][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]", "identification-division", KEYWORD_ONLY_FLAG);
		addMatchPattern("[Ee][Nn][Vv][Ii][Rr][Oo][Nn][Mm][Ee][Nn][Tt][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]", "environment-division", KEYWORD_ONLY_FLAG);
		addMatchPattern("[Dd][Aa][Tt][Aa][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]", "data-division", KEYWORD_ONLY_FLAG);
		addMatchPattern("[Pp][Rr][Oo][Cc][Ee][Dd][Uu][Rr][Ee][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]", "procedure-division", KEYWORD_ONLY_FLAG);	
		
		addMatchPattern(regExAllCase("block") + "[\\s]+" + regExAllCase("contains"), "block-contains", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("record") + "[\\s]+" + regExAllCase("contains"), "record-contains", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("assign") + "[\\s]+" + regExAllCase("to"), "assign-to", KEYWORD_ONLY_FLAG);
		// invalid key and stop run carry INSTRUCTION_MARKER, while the neighbouring phrases block
		// contains, record contains, assign to, after positioning and with pointer carry
		// KEYWORD_ONLY_FLAG.
		addMatchPattern(regExAllCase("invalid") + "[\\s]+" + regExAllCase("key"), "invalid-key", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("stop") + "[\\s]+" + regExAllCase("run"), "stop-run", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("after") + "[\\s]+" + regExAllCase("positioning"), "after-positioning", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("with") + "[\\s]+" + regExAllCase("pointer"), "with-pointer", KEYWORD_ONLY_FLAG);
		// The single word go, named goto with flag 36, covers go written without TO.
		addMatchPattern(regExAllCase("go") , "goto", 36);
		// comp and comp-1 through comp-4 exist only as patterns. computational through
		// computational-9 are keywords, all with INSTRUCTION_MARKER, so only the long forms reach
		// -5 to -9.
		addMatchPattern(regExAllCase("comp"), "computational", INSTRUCTION_MARKER);	
		addMatchPattern(regExAllCase("comp-1"), "computational-1", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("comp-2"), "computational-2", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("comp-3"), "computational-3", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("comp-4"), "computational-4", INSTRUCTION_MARKER);
		
		// An integer with an optional sign, such as "-7" or "42". Where this pattern wins, a
		// leading + or - is part of the number rather than a separate plus or minus token.
		addMatchPattern("[+-]?[\\d]+", "number");
		// The decimal form accepts either . or , as the separator and needs digits on both sides.
		// "+12,5" and "3.14" match; "3." does not.
		addMatchPattern("[+-]?[\\d]+[\\.\\,][\\d]+", "number");	
		addMatchPattern("[\\p{Lo}|\uff01-\uffe5|\u2010-\u33cd]+", "identifier");
		// At least two characters are needed: a first from @, a-z, _ or 0-9, a middle that may
		// also hold hyphens, and a last from ~, a-z or 0-9. A trailing hyphen or underscore is
		// never part of the match: "ws-total" matches whole, while "ab_" yields only "ab".
		addMatchPattern("[\\@a-z_0-9]+[\\@\\-a-z_0-9]*[~a-z0-9]", "identifier");
		// A single letter is too short for the previous pattern, which needs two characters, so it
		// is matched here on its own.
		addMatchPattern("[a-z]", "identifier");
		// Double-quoted strings stop at \r or \n, and so does the single-quoted form that follows.
		// A string matched by these two patterns cannot span lines.
		addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");
		addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
		// == is named copybook-replacement with KEYWORD_ONLY_FLAG. As a two-character run it is
		// kept apart from the single =, which is named eq.
		addMatchPattern("==", "copybook-replacement", KEYWORD_ONLY_FLAG);
	}

	/*
	 * Define the keywords
	 */
	protected void defineKeywords() {	
	
		// Each call registers one word. Most words take KEYWORD_ONLY_FLAG, words such as add,
		// call, move and close take INSTRUCTION_MARKER, and some, accept among them, use the
		// one-argument form with no flag given here.
		addKeyword("accept");
		addKeyword("access", KEYWORD_ONLY_FLAG);
		addKeyword("add", INSTRUCTION_MARKER);
		addKeyword("address", KEYWORD_ONLY_FLAG);
		addKeyword("advancing", KEYWORD_ONLY_FLAG);
		addKeyword("after", KEYWORD_ONLY_FLAG);
		addKeyword("all", KEYWORD_ONLY_FLAG);
		addKeyword("allowing", KEYWORD_ONLY_FLAG);
		addKeyword("alphabet", KEYWORD_ONLY_FLAG);
		addKeyword("alphabetic", KEYWORD_ONLY_FLAG);
		addKeyword("alphabetic-lower", KEYWORD_ONLY_FLAG);
		addKeyword("alphabetic-upper", KEYWORD_ONLY_FLAG);
		addKeyword("alphanumeric", KEYWORD_ONLY_FLAG);
		addKeyword("alphanumeric-edited", KEYWORD_ONLY_FLAG);
		addKeyword("also", KEYWORD_ONLY_FLAG);
		addKeyword("alter", KEYWORD_ONLY_FLAG);
		addKeyword("alternate", KEYWORD_ONLY_FLAG);
		addKeyword("and", KEYWORD_ONLY_FLAG);
		addKeyword("any", KEYWORD_ONLY_FLAG);
		addKeyword("apply", KEYWORD_ONLY_FLAG);
		addKeyword("are", KEYWORD_ONLY_FLAG);
		addKeyword("area", KEYWORD_ONLY_FLAG);
		addKeyword("areas", KEYWORD_ONLY_FLAG);
		addKeyword("arithmetic", KEYWORD_ONLY_FLAG);
		addKeyword("ascending", KEYWORD_ONLY_FLAG);
		addKeyword("assign", KEYWORD_ONLY_FLAG);
		addKeyword("at", KEYWORD_ONLY_FLAG);
		addKeyword("author", KEYWORD_ONLY_FLAG);
		addKeyword("automatic", KEYWORD_ONLY_FLAG);
		addKeyword("b-and", KEYWORD_ONLY_FLAG);
		addKeyword("b-exor", KEYWORD_ONLY_FLAG);
		addKeyword("b-less", KEYWORD_ONLY_FLAG);
		addKeyword("b-not", KEYWORD_ONLY_FLAG);
		addKeyword("b-or", KEYWORD_ONLY_FLAG);
		addKeyword("basis", KEYWORD_ONLY_FLAG);
		addKeyword("before", KEYWORD_ONLY_FLAG);
		// begin-transaction carries INSTRUCTION_MARKER, while its partner end-transaction further
		// down carries KEYWORD_ONLY_FLAG.
		addKeyword("begin-transaction", INSTRUCTION_MARKER);
		addKeyword("beginning", KEYWORD_ONLY_FLAG);
		addKeyword("binary", KEYWORD_ONLY_FLAG);
		addKeyword("bit", KEYWORD_ONLY_FLAG);
		addKeyword("bits", KEYWORD_ONLY_FLAG);
		addKeyword("blank", KEYWORD_ONLY_FLAG);
		addKeyword("block", KEYWORD_ONLY_FLAG);
		addKeyword("boolean", KEYWORD_ONLY_FLAG);
		addKeyword("bottom", KEYWORD_ONLY_FLAG);
		addKeyword("by", KEYWORD_ONLY_FLAG);
		addKeyword("call", INSTRUCTION_MARKER);
		addKeyword("cancel", KEYWORD_ONLY_FLAG);
		addKeyword("cbl", KEYWORD_ONLY_FLAG);
		addKeyword("cd", KEYWORD_ONLY_FLAG);
		addKeyword("cf", KEYWORD_ONLY_FLAG);
		addKeyword("ch", KEYWORD_ONLY_FLAG);
		addKeyword("character", KEYWORD_ONLY_FLAG);
		addKeyword("characters", KEYWORD_ONLY_FLAG);
		addKeyword("cics", KEYWORD_ONLY_FLAG);
		addKeyword("class", KEYWORD_ONLY_FLAG);
		addKeyword("clause", KEYWORD_ONLY_FLAG);
		addKeyword("class-id", KEYWORD_ONLY_FLAG);
		addKeyword("clock-units", KEYWORD_ONLY_FLAG);
		addKeyword("close", INSTRUCTION_MARKER);
		addKeyword("cobol", KEYWORD_ONLY_FLAG);
		addKeyword("code", KEYWORD_ONLY_FLAG);
		addKeyword("code-set", KEYWORD_ONLY_FLAG);
		addKeyword("collating", KEYWORD_ONLY_FLAG);
		addKeyword("column", KEYWORD_ONLY_FLAG);
		addKeyword("com-reg", KEYWORD_ONLY_FLAG);
		addKeyword("comma", KEYWORD_ONLY_FLAG);
		addKeyword("commit", KEYWORD_ONLY_FLAG);
		addKeyword("common", KEYWORD_ONLY_FLAG);
		addKeyword("communication", KEYWORD_ONLY_FLAG);
		// All ten computational words share INSTRUCTION_MARKER. This matches the comp patterns in
		// defineTokens, which carry the same flag.
		addKeyword("computational", INSTRUCTION_MARKER);
		addKeyword("computational-1", INSTRUCTION_MARKER);
		addKeyword("computational-2", INSTRUCTION_MARKER);
		addKeyword("computational-3", INSTRUCTION_MARKER);
		addKeyword("computational-4", INSTRUCTION_MARKER);
		addKeyword("computational-5", INSTRUCTION_MARKER);
		addKeyword("computational-6", INSTRUCTION_MARKER);
		addKeyword("computational-7", INSTRUCTION_MARKER);
		addKeyword("computational-8", INSTRUCTION_MARKER);
		addKeyword("computational-9", INSTRUCTION_MARKER);
		addKeyword("compute", INSTRUCTION_MARKER);
		addKeyword("configuration", KEYWORD_ONLY_FLAG);
		addKeyword("connect", INSTRUCTION_MARKER);
		addKeyword("console", KEYWORD_ONLY_FLAG);
		addKeyword("contained", KEYWORD_ONLY_FLAG);
		addKeyword("contains", KEYWORD_ONLY_FLAG);
		addKeyword("content", KEYWORD_ONLY_FLAG);
		// continue, copy, delete, display, evaluate, exec and exit are among the words registered
		// without a flag argument.
		addKeyword("continue");
		addKeyword("control", KEYWORD_ONLY_FLAG);
		addKeyword("controls", KEYWORD_ONLY_FLAG);
		addKeyword("converting", KEYWORD_ONLY_FLAG);
		addKeyword("copy");
		addKeyword("corr", KEYWORD_ONLY_FLAG);
		addKeyword("corresponding", KEYWORD_ONLY_FLAG);
		addKeyword("count", KEYWORD_ONLY_FLAG);
		addKeyword("currency", KEYWORD_ONLY_FLAG);
		addKeyword("current", KEYWORD_ONLY_FLAG);
		addKeyword("cycle", KEYWORD_ONLY_FLAG);
		addKeyword("data", KEYWORD_ONLY_FLAG);
		addKeyword("date", KEYWORD_ONLY_FLAG);
		addKeyword("date-compiled", KEYWORD_ONLY_FLAG);
		addKeyword("date-written", KEYWORD_ONLY_FLAG);
		addKeyword("day", KEYWORD_ONLY_FLAG);
		addKeyword("day-of-week", KEYWORD_ONLY_FLAG);
		addKeyword("db", KEYWORD_ONLY_FLAG);
		addKeyword("db-access-control-key", KEYWORD_ONLY_FLAG);
		addKeyword("db-data-name", KEYWORD_ONLY_FLAG);
		addKeyword("db-exception", KEYWORD_ONLY_FLAG);
		addKeyword("db-record-name", KEYWORD_ONLY_FLAG);
		addKeyword("db-set-name", KEYWORD_ONLY_FLAG);
		addKeyword("db-status", KEYWORD_ONLY_FLAG);
		addKeyword("dbcs", KEYWORD_ONLY_FLAG);
		addKeyword("de", KEYWORD_ONLY_FLAG);
		addKeyword("debug-contents", KEYWORD_ONLY_FLAG);
		addKeyword("debug-item", KEYWORD_ONLY_FLAG);
		addKeyword("debug-line", KEYWORD_ONLY_FLAG);
		addKeyword("debug-name", KEYWORD_ONLY_FLAG);
		addKeyword("debug-sub-1", KEYWORD_ONLY_FLAG);
		addKeyword("debug-sub-2", KEYWORD_ONLY_FLAG);
		addKeyword("debug-sub-3", KEYWORD_ONLY_FLAG);
		addKeyword("debugging", KEYWORD_ONLY_FLAG);
		addKeyword("decimal-point", KEYWORD_ONLY_FLAG);
		addKeyword("declaratives", KEYWORD_ONLY_FLAG);
		addKeyword("default", KEYWORD_ONLY_FLAG);
		addKeyword("definition", KEYWORD_ONLY_FLAG);
		addKeyword("delete");
		addKeyword("delimited", KEYWORD_ONLY_FLAG);
		addKeyword("delimiter", KEYWORD_ONLY_FLAG);
		addKeyword("depending", KEYWORD_ONLY_FLAG);
		addKeyword("descending", KEYWORD_ONLY_FLAG);
		addKeyword("destination", KEYWORD_ONLY_FLAG);
		addKeyword("detail", KEYWORD_ONLY_FLAG);
		addKeyword("disable");
		addKeyword("disconnect", INSTRUCTION_MARKER);
		addKeyword("display");
		addKeyword("display-1", KEYWORD_ONLY_FLAG);
		addKeyword("display-2", KEYWORD_ONLY_FLAG);
		addKeyword("display-3", KEYWORD_ONLY_FLAG);
		addKeyword("display-4", KEYWORD_ONLY_FLAG);
		addKeyword("display-5", KEYWORD_ONLY_FLAG);
		addKeyword("display-6", KEYWORD_ONLY_FLAG);
		addKeyword("display-7", KEYWORD_ONLY_FLAG);
		addKeyword("display-8", KEYWORD_ONLY_FLAG);
		addKeyword("display-9", KEYWORD_ONLY_FLAG);
		addKeyword("division", KEYWORD_ONLY_FLAG);
		addKeyword("down", KEYWORD_ONLY_FLAG);
		addKeyword("duplicate", KEYWORD_ONLY_FLAG);
		addKeyword("duplicates", KEYWORD_ONLY_FLAG);
		addKeyword("dynamic", KEYWORD_ONLY_FLAG);
		addKeyword("echo", INSTRUCTION_MARKER);
		addKeyword("egcs", KEYWORD_ONLY_FLAG);
		addKeyword("egi", KEYWORD_ONLY_FLAG);
		addKeyword("eject", KEYWORD_ONLY_FLAG);
		// else is INSTRUCTION_MARKER, as are then and entry further down.
		addKeyword("else", INSTRUCTION_MARKER);
		addKeyword("emi", KEYWORD_ONLY_FLAG);
		addKeyword("empty", KEYWORD_ONLY_FLAG);
		addKeyword("enable");
		addKeyword("end", KEYWORD_ONLY_FLAG);
		// Most end- terminators take SINGLE_LINE. end-if uses the numeric flag 5 instead, and
		// end-of-page, end-rewrite and end-transaction take KEYWORD_ONLY_FLAG.
		addKeyword("end-add", SINGLE_LINE);
		addKeyword("end-call", SINGLE_LINE);
		addKeyword("end-compute", SINGLE_LINE);
		addKeyword("end-delete", SINGLE_LINE);
		addKeyword("end-disable", SINGLE_LINE);
		addKeyword("end-divide", SINGLE_LINE);
		addKeyword("end-enable", SINGLE_LINE);
		addKeyword("end-evaluate", SINGLE_LINE);
		addKeyword("end-exec", SINGLE_LINE);
		// end-if is the only end- word with a plain number as its flag.
		addKeyword("end-if", 5);
		addKeyword("end-invoke", SINGLE_LINE);
		addKeyword("end-multiply", SINGLE_LINE);
		addKeyword("end-of-page", KEYWORD_ONLY_FLAG);
		addKeyword("end-perform", SINGLE_LINE);
		addKeyword("end-read", SINGLE_LINE);
		addKeyword("end-receive", SINGLE_LINE);
		addKeyword("end-return", SINGLE_LINE);
		addKeyword("end-rewrite", KEYWORD_ONLY_FLAG);
		addKeyword("end-search", SINGLE_LINE);
		addKeyword("end-send", SINGLE_LINE);
		addKeyword("end-start", SINGLE_LINE);
		addKeyword("end-string", SINGLE_LINE);
		addKeyword("end-subtract", SINGLE_LINE);
		addKeyword("end-transaction", KEYWORD_ONLY_FLAG);
		addKeyword("end-transceive", SINGLE_LINE);
		addKeyword("end-unstring", SINGLE_LINE);
		addKeyword("end-write", SINGLE_LINE);
		addKeyword("ending", KEYWORD_ONLY_FLAG);
		addKeyword("enter", KEYWORD_ONLY_FLAG);
		addKeyword("entry", INSTRUCTION_MARKER);
		addKeyword("environment", KEYWORD_ONLY_FLAG);
		addKeyword("eop", KEYWORD_ONLY_FLAG);
		addKeyword("equal", KEYWORD_ONLY_FLAG);
		addKeyword("equals", KEYWORD_ONLY_FLAG);
		addKeyword("erase", INSTRUCTION_MARKER);
		addKeyword("error", KEYWORD_ONLY_FLAG);
		addKeyword("esi", KEYWORD_ONLY_FLAG);
		addKeyword("evaluate");
		addKeyword("every", KEYWORD_ONLY_FLAG);
		addKeyword("exact", KEYWORD_ONLY_FLAG);
		addKeyword("examine", INSTRUCTION_MARKER);
		addKeyword("exceeds", KEYWORD_ONLY_FLAG);
		addKeyword("exception", KEYWORD_ONLY_FLAG);
		addKeyword("exclusive", KEYWORD_ONLY_FLAG);
		addKeyword("exec");
		addKeyword("exit");
		addKeyword("export", INSTRUCTION_MARKER);
		addKeyword("extend", KEYWORD_ONLY_FLAG);
		addKeyword("external", KEYWORD_ONLY_FLAG);
		addKeyword("false", KEYWORD_ONLY_FLAG);
		// fd and fi both take INSTRUCTION_MARKER, unlike the short words around them, which mostly
		// take KEYWORD_ONLY_FLAG.
		addKeyword("fd", INSTRUCTION_MARKER);
		addKeyword("fetch", KEYWORD_ONLY_FLAG);
		addKeyword("fi", INSTRUCTION_MARKER);
		addKeyword("file", KEYWORD_ONLY_FLAG);
		addKeyword("file-control", KEYWORD_ONLY_FLAG);
		addKeyword("filler", KEYWORD_ONLY_FLAG);
		addKeyword("final", KEYWORD_ONLY_FLAG);
		addKeyword("finish", KEYWORD_ONLY_FLAG);
		addKeyword("first", KEYWORD_ONLY_FLAG);
		addKeyword("footing", KEYWORD_ONLY_FLAG);
		addKeyword("for", KEYWORD_ONLY_FLAG);
		addKeyword("form", KEYWORD_ONLY_FLAG);
		addKeyword("format", KEYWORD_ONLY_FLAG);
		addKeyword("free", KEYWORD_ONLY_FLAG);
		addKeyword("from", KEYWORD_ONLY_FLAG);
		addKeyword("function", KEYWORD_ONLY_FLAG);
		addKeyword("generate", KEYWORD_ONLY_FLAG);
		addKeyword("get", INSTRUCTION_MARKER);
		addKeyword("giving", KEYWORD_ONLY_FLAG);
		addKeyword("global", KEYWORD_ONLY_FLAG);
		// goto uses flag 36, the same value given to the GO TO and go patterns in defineTokens.
		addKeyword("goto", 36);
		addKeyword("goback");
		addKeyword("greater", KEYWORD_ONLY_FLAG);
		addKeyword("group", KEYWORD_ONLY_FLAG);
		addKeyword("heading", KEYWORD_ONLY_FLAG);
		addKeyword("high-value", KEYWORD_ONLY_FLAG);
		addKeyword("high-values", KEYWORD_ONLY_FLAG);
		addKeyword("i-o", KEYWORD_ONLY_FLAG);
		addKeyword("i-o-control", KEYWORD_ONLY_FLAG);
		addKeyword("id", KEYWORD_ONLY_FLAG);
		addKeyword("identification", KEYWORD_ONLY_FLAG);
		// if takes the numeric flag 1028, a value not used by any other entry in either method.
		addKeyword("if", 1028);
		addKeyword("in", KEYWORD_ONLY_FLAG);
		addKeyword("index", KEYWORD_ONLY_FLAG);
		addKeyword("index-1", KEYWORD_ONLY_FLAG);
		addKeyword("index-2", KEYWORD_ONLY_FLAG);
		addKeyword("index-3", KEYWORD_ONLY_FLAG);
		addKeyword("index-4", KEYWORD_ONLY_FLAG);
		addKeyword("index-5", KEYWORD_ONLY_FLAG);
		addKeyword("index-6", KEYWORD_ONLY_FLAG);
		addKeyword("index-7", KEYWORD_ONLY_FLAG);
		addKeyword("index-8", KEYWORD_ONLY_FLAG);
		addKeyword("index-9", KEYWORD_ONLY_FLAG);
		addKeyword("indexed", KEYWORD_ONLY_FLAG);
		addKeyword("indicate", KEYWORD_ONLY_FLAG);
		addKeyword("inherits", KEYWORD_ONLY_FLAG);
		addKeyword("initial", KEYWORD_ONLY_FLAG);
		addKeyword("initialize");
		addKeyword("initiate", KEYWORD_ONLY_FLAG);
		addKeyword("input", KEYWORD_ONLY_FLAG);
		addKeyword("input-output", KEYWORD_ONLY_FLAG);
		addKeyword("insert", KEYWORD_ONLY_FLAG);
		addKeyword("inspect");
		addKeyword("installation", KEYWORD_ONLY_FLAG);
		addKeyword("into", KEYWORD_ONLY_FLAG);
		addKeyword("invalid", KEYWORD_ONLY_FLAG);
		addKeyword("invoke");
		addKeyword("is", KEYWORD_ONLY_FLAG);
		addKeyword("just", KEYWORD_ONLY_FLAG);
		addKeyword("justified", KEYWORD_ONLY_FLAG);
		addKeyword("kanji", KEYWORD_ONLY_FLAG);
		addKeyword("keep", KEYWORD_ONLY_FLAG);
		addKeyword("key", KEYWORD_ONLY_FLAG);
		addKeyword("label", KEYWORD_ONLY_FLAG);
		addKeyword("last", KEYWORD_ONLY_FLAG);
		addKeyword("ld", KEYWORD_ONLY_FLAG);
		addKeyword("leading", KEYWORD_ONLY_FLAG);
		addKeyword("left", KEYWORD_ONLY_FLAG);
		addKeyword("length", KEYWORD_ONLY_FLAG);
		addKeyword("less", KEYWORD_ONLY_FLAG);
		addKeyword("limit", KEYWORD_ONLY_FLAG);
		addKeyword("limits", KEYWORD_ONLY_FLAG);
		addKeyword("linage", KEYWORD_ONLY_FLAG);
		addKeyword("linage-counter", KEYWORD_ONLY_FLAG);
		addKeyword("line", KEYWORD_ONLY_FLAG);
		addKeyword("line-counter", KEYWORD_ONLY_FLAG);
		addKeyword("lines", KEYWORD_ONLY_FLAG);
		addKeyword("linkage", KEYWORD_ONLY_FLAG);
		addKeyword("locally", KEYWORD_ONLY_FLAG);
		addKeyword("local-storage", KEYWORD_ONLY_FLAG);
		addKeyword("lock", KEYWORD_ONLY_FLAG);
		addKeyword("low-value", KEYWORD_ONLY_FLAG);
		addKeyword("low-values", KEYWORD_ONLY_FLAG);
		addKeyword("member", KEYWORD_ONLY_FLAG);
		addKeyword("memory", KEYWORD_ONLY_FLAG);
		addKeyword("merge", KEYWORD_ONLY_FLAG);
		addKeyword("message", KEYWORD_ONLY_FLAG);
		addKeyword("metaclass", KEYWORD_ONLY_FLAG);
		addKeyword("method", KEYWORD_ONLY_FLAG);
		addKeyword("method-id", KEYWORD_ONLY_FLAG);
		addKeyword("mode", KEYWORD_ONLY_FLAG);
		addKeyword("modify", INSTRUCTION_MARKER);
		addKeyword("modules", KEYWORD_ONLY_FLAG);
		addKeyword("more-labels", KEYWORD_ONLY_FLAG);
		addKeyword("move", INSTRUCTION_MARKER);
		addKeyword("multiple", KEYWORD_ONLY_FLAG);
		addKeyword("multiply");
		addKeyword("native", KEYWORD_ONLY_FLAG);
		addKeyword("negative", KEYWORD_ONLY_FLAG);
		addKeyword("next", KEYWORD_ONLY_FLAG);
		addKeyword("no", KEYWORD_ONLY_FLAG);
		addKeyword("normal", KEYWORD_ONLY_FLAG);
		addKeyword("not", KEYWORD_ONLY_FLAG);
		addKeyword("nulls", KEYWORD_ONLY_FLAG);
		addKeyword("number", KEYWORD_ONLY_FLAG);
		addKeyword("numeric", KEYWORD_ONLY_FLAG);
		addKeyword("numeric-edited", KEYWORD_ONLY_FLAG);
		addKeyword("object", KEYWORD_ONLY_FLAG);
		addKeyword("object-computer");
		addKeyword("occurs");
		addKeyword("of", KEYWORD_ONLY_FLAG);
		addKeyword("off", KEYWORD_ONLY_FLAG);
		addKeyword("omitted", KEYWORD_ONLY_FLAG);
		addKeyword("on", KEYWORD_ONLY_FLAG);
		addKeyword("only", KEYWORD_ONLY_FLAG);
		addKeyword("open", INSTRUCTION_MARKER);
		addKeyword("optional", KEYWORD_ONLY_FLAG);
		addKeyword("or", KEYWORD_ONLY_FLAG);
		addKeyword("order", KEYWORD_ONLY_FLAG);
		addKeyword("organization", KEYWORD_ONLY_FLAG);
		addKeyword("other");
		addKeyword("output", KEYWORD_ONLY_FLAG);
		addKeyword("overflow", KEYWORD_ONLY_FLAG);
		addKeyword("override", KEYWORD_ONLY_FLAG);
		addKeyword("owner", KEYWORD_ONLY_FLAG);
		addKeyword("packed-decimal", KEYWORD_ONLY_FLAG);
		addKeyword("padding", KEYWORD_ONLY_FLAG);
		addKeyword("page", KEYWORD_ONLY_FLAG);
		addKeyword("page-counter", KEYWORD_ONLY_FLAG);
		addKeyword("paragraph", KEYWORD_ONLY_FLAG);
		addKeyword("password", KEYWORD_ONLY_FLAG);
		// perform takes the numeric flag 100, again a value used nowhere else in this class.
		addKeyword("perform", 100);
		addKeyword("pf", KEYWORD_ONLY_FLAG);
		addKeyword("ph", KEYWORD_ONLY_FLAG);
		addKeyword("picture", KEYWORD_ONLY_FLAG);
		addKeyword("plus", KEYWORD_ONLY_FLAG);
		addKeyword("pointer", KEYWORD_ONLY_FLAG);
		addKeyword("position", KEYWORD_ONLY_FLAG);
		addKeyword("positioning", KEYWORD_ONLY_FLAG);
		addKeyword("positive", KEYWORD_ONLY_FLAG);
		addKeyword("present", KEYWORD_ONLY_FLAG);
		addKeyword("previous", KEYWORD_ONLY_FLAG);
		addKeyword("printing", KEYWORD_ONLY_FLAG);
		addKeyword("prior", KEYWORD_ONLY_FLAG);
		addKeyword("procedure", KEYWORD_ONLY_FLAG);
		addKeyword("procedure-pointer", KEYWORD_ONLY_FLAG);
		addKeyword("procedures", KEYWORD_ONLY_FLAG);
		addKeyword("proceed", KEYWORD_ONLY_FLAG);
		addKeyword("processing", KEYWORD_ONLY_FLAG);
		addKeyword("program", KEYWORD_ONLY_FLAG);
		addKeyword("program-id", KEYWORD_ONLY_FLAG);
		addKeyword("prolog", KEYWORD_ONLY_FLAG);
		addKeyword("protected", KEYWORD_ONLY_FLAG);
		addKeyword("purge", KEYWORD_ONLY_FLAG);
		addKeyword("queue", KEYWORD_ONLY_FLAG);
		addKeyword("quote", KEYWORD_ONLY_FLAG);
		addKeyword("quotes", KEYWORD_ONLY_FLAG);
		addKeyword("random", KEYWORD_ONLY_FLAG);
		addKeyword("rd", KEYWORD_ONLY_FLAG);
		addKeyword("read");
		addKeyword("ready", INSTRUCTION_MARKER);
		addKeyword("realm", KEYWORD_ONLY_FLAG);
		addKeyword("receive");
		addKeyword("reconnect", KEYWORD_ONLY_FLAG);
		addKeyword("record", KEYWORD_ONLY_FLAG);
		addKeyword("record-name", KEYWORD_ONLY_FLAG);
		addKeyword("recording", KEYWORD_ONLY_FLAG);
		addKeyword("records", KEYWORD_ONLY_FLAG);
		addKeyword("recursive", KEYWORD_ONLY_FLAG);
		addKeyword("redefines", KEYWORD_ONLY_FLAG);
		addKeyword("reel", KEYWORD_ONLY_FLAG);
		addKeyword("reference", KEYWORD_ONLY_FLAG);
		addKeyword("references", KEYWORD_ONLY_FLAG);
		addKeyword("relation", KEYWORD_ONLY_FLAG);
		addKeyword("relative", KEYWORD_ONLY_FLAG);
		addKeyword("release", INSTRUCTION_MARKER);
		addKeyword("reload", KEYWORD_ONLY_FLAG);
		addKeyword("remarks", KEYWORD_ONLY_FLAG);
		addKeyword("remainder", KEYWORD_ONLY_FLAG);
		addKeyword("removal", KEYWORD_ONLY_FLAG);
		addKeyword("renames", KEYWORD_ONLY_FLAG);
		addKeyword("repeated", KEYWORD_ONLY_FLAG);
		addKeyword("replace", KEYWORD_ONLY_FLAG);
		addKeyword("replacing", KEYWORD_ONLY_FLAG);
		addKeyword("report", KEYWORD_ONLY_FLAG);
		addKeyword("reporting", KEYWORD_ONLY_FLAG);
		addKeyword("reports", KEYWORD_ONLY_FLAG);
		addKeyword("repository", KEYWORD_ONLY_FLAG);
		addKeyword("rerun", KEYWORD_ONLY_FLAG);
		addKeyword("reserve", KEYWORD_ONLY_FLAG);
		addKeyword("reset", KEYWORD_ONLY_FLAG);
		addKeyword("retaining", KEYWORD_ONLY_FLAG);
		addKeyword("retrieval", KEYWORD_ONLY_FLAG);
		addKeyword("return");
		addKeyword("return-code", KEYWORD_ONLY_FLAG);
		addKeyword("returning", KEYWORD_ONLY_FLAG);
		addKeyword("reversed", KEYWORD_ONLY_FLAG);
		addKeyword("rewind", KEYWORD_ONLY_FLAG);
		addKeyword("rewrite");
		addKeyword("rf", KEYWORD_ONLY_FLAG);
		addKeyword("rh", KEYWORD_ONLY_FLAG);
		addKeyword("right", KEYWORD_ONLY_FLAG);
		addKeyword("rollback", KEYWORD_ONLY_FLAG);
		addKeyword("rounded", KEYWORD_ONLY_FLAG);
		addKeyword("run", KEYWORD_ONLY_FLAG);
		addKeyword("rzrun", KEYWORD_ONLY_FLAG);
		addKeyword("same", KEYWORD_ONLY_FLAG);
		addKeyword("sd", KEYWORD_ONLY_FLAG);
		addKeyword("search");
		addKeyword("section");
		addKeyword("security", KEYWORD_ONLY_FLAG);
		addKeyword("segment", KEYWORD_ONLY_FLAG);
		addKeyword("segment-limit", KEYWORD_ONLY_FLAG);
		addKeyword("select", KEYWORD_ONLY_FLAG);
		addKeyword("self", KEYWORD_ONLY_FLAG);
		addKeyword("send");
		addKeyword("sentence", KEYWORD_ONLY_FLAG);
		addKeyword("separate", KEYWORD_ONLY_FLAG);
		addKeyword("sequence", KEYWORD_ONLY_FLAG);
		addKeyword("sequential", KEYWORD_ONLY_FLAG);
		addKeyword("service", KEYWORD_ONLY_FLAG);
		addKeyword("session-id", KEYWORD_ONLY_FLAG);
		// set is INSTRUCTION_MARKER here, and the two-word set FILE pattern in defineTokens has
		// the same flag.
		addKeyword("set", INSTRUCTION_MARKER);
		addKeyword("shared", KEYWORD_ONLY_FLAG);
		addKeyword("shift-in", KEYWORD_ONLY_FLAG);
		addKeyword("shift-out", KEYWORD_ONLY_FLAG);
		addKeyword("sign", KEYWORD_ONLY_FLAG);
		addKeyword("size", KEYWORD_ONLY_FLAG);
		addKeyword("skip1", KEYWORD_ONLY_FLAG);
		addKeyword("skip2", KEYWORD_ONLY_FLAG);
		addKeyword("skip3", KEYWORD_ONLY_FLAG);
		addKeyword("sort", INSTRUCTION_MARKER);
		addKeyword("sort-control", KEYWORD_ONLY_FLAG);
		addKeyword("sort-core-size", KEYWORD_ONLY_FLAG);
		addKeyword("sort-file-size", KEYWORD_ONLY_FLAG);
		addKeyword("sort-merge", KEYWORD_ONLY_FLAG);
		addKeyword("sort-message", KEYWORD_ONLY_FLAG);
		addKeyword("sort-mode-size", KEYWORD_ONLY_FLAG);
		addKeyword("sort-return", KEYWORD_ONLY_FLAG);
		addKeyword("source", KEYWORD_ONLY_FLAG);
		addKeyword("source-computer");
		addKeyword("space", KEYWORD_ONLY_FLAG);
		addKeyword("spaces", KEYWORD_ONLY_FLAG);
		addKeyword("special-names", INSTRUCTION_MARKER);
		addKeyword("standard", KEYWORD_ONLY_FLAG);
		addKeyword("standard-1", KEYWORD_ONLY_FLAG);
		addKeyword("standard-2", KEYWORD_ONLY_FLAG);
		addKeyword("standard-3", KEYWORD_ONLY_FLAG);
		addKeyword("standard-4", KEYWORD_ONLY_FLAG);
		addKeyword("start");
		addKeyword("status", KEYWORD_ONLY_FLAG);
		addKeyword("stop", INSTRUCTION_MARKER);
		addKeyword("store", INSTRUCTION_MARKER);
		addKeyword("string");
		addKeyword("sub-queue-1", KEYWORD_ONLY_FLAG);
		addKeyword("sub-queue-2", KEYWORD_ONLY_FLAG);
		addKeyword("sub-queue-3", KEYWORD_ONLY_FLAG);
		addKeyword("sub-schema", KEYWORD_ONLY_FLAG);
		addKeyword("subtract");
		addKeyword("sum", KEYWORD_ONLY_FLAG);
		addKeyword("super", KEYWORD_ONLY_FLAG);
		addKeyword("suppress", KEYWORD_ONLY_FLAG);
		addKeyword("symbolic", KEYWORD_ONLY_FLAG);
		addKeyword("sync", KEYWORD_ONLY_FLAG);
		addKeyword("synchronized", KEYWORD_ONLY_FLAG);
		addKeyword("table", KEYWORD_ONLY_FLAG);
		addKeyword("tallying", KEYWORD_ONLY_FLAG);
		addKeyword("tape", KEYWORD_ONLY_FLAG);
		addKeyword("tenant", KEYWORD_ONLY_FLAG);
		addKeyword("terminal", KEYWORD_ONLY_FLAG);
		addKeyword("termination-status", KEYWORD_ONLY_FLAG);
		addKeyword("terminate", KEYWORD_ONLY_FLAG);
		addKeyword("test", KEYWORD_ONLY_FLAG);
		addKeyword("than", KEYWORD_ONLY_FLAG);
		// then carries INSTRUCTION_MARKER, like else above.
		addKeyword("then", INSTRUCTION_MARKER);
		addKeyword("through");
		addKeyword("thru", KEYWORD_ONLY_FLAG);
		addKeyword("time", KEYWORD_ONLY_FLAG);
		addKeyword("timeout", KEYWORD_ONLY_FLAG);
		addKeyword("times", KEYWORD_ONLY_FLAG);
		addKeyword("to", KEYWORD_ONLY_FLAG);
		addKeyword("top", KEYWORD_ONLY_FLAG);
		addKeyword("trace", KEYWORD_ONLY_FLAG);
		addKeyword("trailing", KEYWORD_ONLY_FLAG);
		addKeyword("transceive");
		addKeyword("transform");
		addKeyword("true", KEYWORD_ONLY_FLAG);
		addKeyword("type", KEYWORD_ONLY_FLAG);
		addKeyword("unequal", KEYWORD_ONLY_FLAG);
		addKeyword("unit", KEYWORD_ONLY_FLAG);
		addKeyword("unstring");
		addKeyword("until");
		addKeyword("up", KEYWORD_ONLY_FLAG);
		addKeyword("update", KEYWORD_ONLY_FLAG);
		addKeyword("upon", KEYWORD_ONLY_FLAG);
		addKeyword("usage", KEYWORD_ONLY_FLAG);
		addKeyword("usage-mode", KEYWORD_ONLY_FLAG);
		addKeyword("use", KEYWORD_ONLY_FLAG);
		addKeyword("using");
		addKeyword("valid", KEYWORD_ONLY_FLAG);
		addKeyword("validate", KEYWORD_ONLY_FLAG);
		addKeyword("value");
		addKeyword("values", KEYWORD_ONLY_FLAG);
		addKeyword("varying", KEYWORD_ONLY_FLAG);
		addKeyword("wait", KEYWORD_ONLY_FLAG);
		// when is registered without a flag. The phrases when OTHER and when ZERO are separate
		// patterns with their own names and flags.
		addKeyword("when");
		addKeyword("when-compiled", KEYWORD_ONLY_FLAG);
		addKeyword("where");
		addKeyword("with", KEYWORD_ONLY_FLAG);
		addKeyword("within", KEYWORD_ONLY_FLAG);
		addKeyword("words", KEYWORD_ONLY_FLAG);
		addKeyword("working-storage", KEYWORD_ONLY_FLAG);
		addKeyword("write");
		addKeyword("write-only", KEYWORD_ONLY_FLAG);
		addKeyword("yields", KEYWORD_ONLY_FLAG);
		addKeyword("zero", KEYWORD_ONLY_FLAG);
		addKeyword("zeroes", KEYWORD_ONLY_FLAG);
		addKeyword("zeros", KEYWORD_ONLY_FLAG);

		// These four entries use the same strings as token names from defineTokens: minus,
		// asterisk, slash and left-parens. They are registered as keywords with KEYWORD_ONLY_FLAG.
		addKeyword("minus", KEYWORD_ONLY_FLAG);
		addKeyword("asterisk", KEYWORD_ONLY_FLAG);
		addKeyword("slash", KEYWORD_ONLY_FLAG);
		addKeyword("left-parens", KEYWORD_ONLY_FLAG);
	}
	
}
