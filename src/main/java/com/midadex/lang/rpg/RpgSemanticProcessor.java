package com.midadex.lang.rpg;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Tokenizer and keyword table for RPG-style source. The token and keyword sets also include many
 * COBOL-style divisions, clauses and verbs.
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
		// Created with default whitespace handling, case-insensitive matching and the language
		// name "rpg", and both the output writer and the prefix are passed to the superclass.
		super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "rpg", out, prefix);
	}

	/**
	 * defineTokens
	 * @throws Exception
	 */
	protected void defineTokens () throws Exception {
	
		// Matches any run between two apostrophes, line breaks included, so a quoted literal can
		// span lines. The single-quoted pattern further down only matches within one line.
		addMatchPattern("'[^']*'", "single-quoted-string");
		// Non-greedy match stops at the first closing star-slash, so comments do not nest, but the
		// class [^\0] lets one comment run across line breaks.
		addMatchPattern("/\\*[^\0]*?\\*/", "multiline-comment");		
		// These hint patterns match literal section-sign-delimited markers and give each marker
		// its own token type, separate from RPG source text.
		addHintPattern("\u00a7\u00a7LINE\u00a7\u00a7", "line-number");
		addHintPattern("\u00a7\u00a7LINE_COMMENT\u00a7\u00a7", "line-comment");
		addHintPattern("\u00a7\u00a7BLOCK_COMMENT\u00a7\u00a7", "block-comment");	
		addHintPattern("\u00a7\u00a7TRACE_ID\u00a7\u00a7", "trace-id");	
		
		// Non Case Sensitive Character Matches
		addMatchPattern("[ ]+", "blank-character", 8192);
		addMatchPattern("\\&", "ampersand", 8192); 
		addMatchPattern("\\*", "asterisk", 8192); 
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
		// Newline, carriage return and tab each get their own token type, separate from the run of
		// blanks above.
		addMatchPattern("\\n", "eol", 8192);
		addMatchPattern("\\r", "lf", 8192);
		addMatchPattern("\\t", "blank", 8192);

		// A question mark directive may have whitespace before "section".
		addMatchPattern("[\\?][\\s]*" + regExAllCase("section"), "copybook-section", 8);
		
		// The conditional directives need a question mark prefix and a name of lowercase letters,
		// digits or underscores after whitespace. "?IFNOT" and "?IF" both give "macro-if", and
		// "?ENDIF" gives the end token.
		addMatchPattern("[\\?]" + regExAllCase("IFNOT") + "[\\s]+[a-z_0-9]+", "macro-if", 8);
		addMatchPattern("[\\?]" + regExAllCase("IF") + "[\\s]+[a-z_0-9]+", "macro-if", 8);
		addMatchPattern("[\\?]" + regExAllCase("ENDIF") + "[\\s]+[a-z_0-9]+", "macro-end-if", 8);
		addMatchPattern(regExAllCase("advancing") + "[\\s]+" + regExAllCase("page"), "advancing-page", 8);
		addMatchPattern(regExAllCase("by") + "[\\s]+" + regExAllCase("content"), "by-content", 8);
		addMatchPattern(regExAllCase("by") + "[\\s]+" + regExAllCase("reference"), "by-reference", 8);
		// The "[\\s]+" between words accepts any whitespace, line breaks included, so a phrase
		// split across lines still forms one composite token.
		addMatchPattern(regExAllCase("on") + "[\\s]+" + regExAllCase("exception"), "on-exception", 4);
		// Shares its tail with "on exception" above, so "not on exception" yields a single token
		// instead of "not" followed by "on-exception".
		addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("on") + "[\\s]+" + regExAllCase("exception"), "not-on-exception", 4);	
		addMatchPattern(regExAllCase("indexed") + "[\\s]+" + regExAllCase("by"), "indexed-by", 8);
		addMatchPattern(regExAllCase("depending") + "[\\s]+" + regExAllCase("on"), "depending-on", 8);
		addMatchPattern(regExAllCase("one") + "[\\s]+" + regExAllCase("of"), "one-of", 8);
		addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("RECORDS"), "label-records", 8);
		addMatchPattern(regExAllCase("RECORDING") + "[\\s]+" + regExAllCase("MODE"), "recording-mode", 8);
		addMatchPattern(regExAllCase("SEND") + "[\\s]+" + regExAllCase("MESSAGE"), "send-message", 4);
		addMatchPattern(regExAllCase("PIC"), "picture", 8);
		addMatchPattern(regExAllCase("FIL"), "filler", 8);
		addMatchPattern(regExAllCase("DEF"), "definition", 8);
		addMatchPattern(regExAllCase("NEXT") + "[\\s]+" + regExAllCase("SENTENCE"), "next-sentence", 4);
		// "GO TO" and the bare "go" below produce the same "goto" token with the same value, and
		// "goto" is also a keyword with that value. Changing one of these without the others makes
		// the two spellings behave differently.
		addMatchPattern(regExAllCase("GO") + "[\\s]+" + regExAllCase("TO"), "goto", 36);
		addMatchPattern(regExAllCase("label") + "[\\s]+" + regExAllCase("record"), "label-record", 8192);
		addMatchPattern(regExAllCase("data") + "[\\s]+" + regExAllCase("record"), "data-record", 8192);
		addMatchPattern(regExAllCase("set") + "[\\s]+" + regExAllCase("FILE"), "set-file", 4);
		addMatchPattern(regExAllCase("write") + "[\\s]+" + regExAllCase("FILE"), "write-file", 4);
		addMatchPattern(regExAllCase("exit") + "[\\s]+" + regExAllCase("PROGRAM"), "exit-program", 4);
		addMatchPattern(regExAllCase("REPLY") + "[\\s]+" + regExAllCase("CODE"), "reply-code", 8);
		addMatchPattern(regExAllCase("when") + "[\\s]+" + regExAllCase("OTHER"), "when-other", 4);
		addMatchPattern(regExAllCase("from") + "[\\s]+" + regExAllCase("console"), "from-console", 8192);
		addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("console"), "upon-console", 8192);
		// SYSLST output is mapped to the same "upon-console" token as "upon console", so both
		// destinations are handled alike.
		addMatchPattern(regExAllCase("upon") + "[\\s]+" + regExAllCase("SYSLST"), "upon-console", 8192);
		addMatchPattern(regExAllCase("for") + "[\\s]+" + regExAllCase("ALL"), "for-all", 8192);
		// The "blank zero", "blank when zero" and "whenzero" spellings all produce the same clause
		// token.
		addMatchPattern(regExAllCase("BLANK") + "[\\s]+" + regExAllCase("ZERO"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("BLANK") + "[\\s]+" + regExAllCase("when") + "[\\s]+" + regExAllCase("ZERO"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("when") + regExAllCase("ZERO"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("AT") + "[\\s]+" + regExAllCase("END"), "at-end", 8192);
		addMatchPattern(regExAllCase("SEARCH") + "[\\s]+" + regExAllCase("ALL"), "search-all", 8);
		addMatchPattern(regExAllCase("down") + "[\\s]+" + regExAllCase("by"), "down-by", 8192);
		addMatchPattern(regExAllCase("up") + "[\\s]+" + regExAllCase("by"), "up-by", 8192);	
		addMatchPattern(regExAllCase("ON") + "[\\s]+" + regExAllCase("ERROR"), "on-error", 4);	
		
		// Composite keywords
		addMatchPattern("\\^=", "ne", 8);
		// "NOT =" and the caret form "^=" below both map to the same "ne" token as "!=", so later
		// stages see one inequality token.
		addMatchPattern(regExAllCase("NOT") + "[\\s]+" + regExAllCase("="), "ne", 8);
		// "NOT >" is read as less-or-equal and "NOT <" as greater-or-equal, because negating a
		// strict comparison yields its non-strict opposite.
		addMatchPattern(regExAllCase("NOT") + "[\\s]+" + regExAllCase(">"), "le", 8);
		addMatchPattern(regExAllCase("NOT") + "[\\s]+" + regExAllCase("<"), "ge", 8);
		addMatchPattern(regExAllCase("divide"), "divide-instruction", 4);
		addMatchPattern(regExAllCase("delimited") + "[\\s]+" + regExAllCase("by"), "delimited-by", 8);
		addMatchPattern(regExAllCase(">="), "ge", 8);
		addMatchPattern(regExAllCase("<="), "le", 8);	
		addMatchPattern(regExAllCase("CURRENT-DATE"), "current-date", 8192);	
			
		// Division headers are spelled out with explicit upper and lower case classes instead of
		// regExAllCase, and they allow any whitespace between the two words.
		addMatchPattern("[Ii][Dd][Ee][Nn][Tt][Ii][Ff][Ii][Cc][Aa][Tt][Ii][Oo][Nn][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]", "identification-division", 8);
		addMatchPattern("[Ee][Nn][Vv][Ii][Rr][Oo][Nn][Mm][Ee][Nn][Tt][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]", "environment-division", 8);
		addMatchPattern("[Dd][Aa][Tt][Aa][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]", "data-division", 8);
		addMatchPattern("[Pp][Rr][Oo][Cc][Ee][Dd][Uu][Rr][Ee][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn]", "procedure-division", 8);	
		
		addMatchPattern(regExAllCase("block") + "[\\s]+" + regExAllCase("contains"), "block-contains", 8);
		addMatchPattern(regExAllCase("record") + "[\\s]+" + regExAllCase("contains"), "record-contains", 8);
		addMatchPattern(regExAllCase("assign") + "[\\s]+" + regExAllCase("to"), "assign-to", 8);
		addMatchPattern(regExAllCase("invalid") + "[\\s]+" + regExAllCase("key"), "invalid-key", 4);
		addMatchPattern(regExAllCase("stop") + "[\\s]+" + regExAllCase("run"), "stop-run", 4);
		addMatchPattern(regExAllCase("after") + "[\\s]+" + regExAllCase("positioning"), "after-positioning", 8);
		addMatchPattern(regExAllCase("with") + "[\\s]+" + regExAllCase("pointer"), "with-pointer", 8);
		addMatchPattern(regExAllCase("go") , "goto", 36);
		// "comp" and its numbered forms map to the "computational" token names that also appear as
		// keywords, so both spellings resolve to one token type.
		addMatchPattern(regExAllCase("comp"), "computational", 4);	
		addMatchPattern(regExAllCase("comp-1"), "computational-1", 4);
		addMatchPattern(regExAllCase("comp-2"), "computational-2", 4);
		addMatchPattern(regExAllCase("comp-3"), "computational-3", 4);
		addMatchPattern(regExAllCase("comp-4"), "computational-4", 4);
		
		// Accepts an optional leading sign, so "+12" and "-3" are single number tokens.
		addMatchPattern("[+-]?[\\d]+", "number");
		// Accepts either a dot or a comma as the decimal separator, so both "-7.25" and "3,50"
		// become one number token.
		addMatchPattern("[+-]?[\\d]+[\\.\\,][\\d]+", "number");	
		// Covers other-letter script characters and full-width forms, so identifiers written in
		// those scripts tokenize as one identifier rather than as stray symbols.
		addMatchPattern("[\\p{Lo}|\uff01-\uffe5|\u2010-\u33cd]+", "identifier");
		// Identifiers must be at least two characters long and must end in a letter, digit or
		// tilde, so a trailing hyphen is never part of the name. For example, "WS-TOTAL-1" and
		// "@ARR~" match whole. Only lowercase letters are listed, even though the processor is
		// created case-insensitive.
		addMatchPattern("[\\@a-z_0-9]+[\\@\\-a-z_0-9]*[~a-z0-9]", "identifier");
		// One-letter names are matched here because the pattern above needs two or more
		// characters.
		addMatchPattern("[a-z]", "identifier");
		addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");
		addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
		// A doubled equals sign is its own token, separate from the single "eq".
		addMatchPattern("==", "copybook-replacement", 8);
	}

	/*
	 * Define the keywords
	 */
	protected void defineKeywords() {	
	
		addKeyword("accept");
		addKeyword("access", 8);
		addKeyword("add", 4);
		addKeyword("address", 8);
		addKeyword("advancing", 8);
		addKeyword("after", 8);
		addKeyword("all", 8);
		addKeyword("allowing", 8);
		addKeyword("alphabet", 8);
		addKeyword("alphabetic", 8);
		addKeyword("alphabetic-lower", 8);
		addKeyword("alphabetic-upper", 8);
		addKeyword("alphanumeric", 8);
		addKeyword("alphanumeric-edited", 8);
		addKeyword("also", 8);
		addKeyword("alter", 8);
		addKeyword("alternate", 8);
		addKeyword("and", 8);
		addKeyword("any", 8);
		addKeyword("apply", 8);
		addKeyword("are", 8);
		addKeyword("area", 8);
		addKeyword("areas", 8);
		addKeyword("arithmetic", 8);
		addKeyword("ascending", 8);
		addKeyword("assign", 8);
		addKeyword("at", 8);
		addKeyword("author", 8);
		addKeyword("automatic", 8);
		addKeyword("b-and", 8);
		addKeyword("b-exor", 8);
		addKeyword("b-less", 8);
		addKeyword("b-not", 8);
		addKeyword("b-or", 8);
		addKeyword("basis", 8);
		addKeyword("before", 8);
		addKeyword("begin-transaction", 4);
		addKeyword("beginning", 8);
		addKeyword("binary", 8);
		addKeyword("bit", 8);
		addKeyword("bits", 8);
		addKeyword("blank", 8);
		addKeyword("block", 8);
		addKeyword("boolean", 8);
		addKeyword("bottom", 8);
		addKeyword("by", 8);
		addKeyword("call", 4);
		addKeyword("cancel", 8);
		addKeyword("cbl", 8);
		addKeyword("cd", 8);
		addKeyword("cf", 8);
		addKeyword("ch", 8);
		addKeyword("character", 8);
		addKeyword("characters", 8);
		addKeyword("cics", 8);
		addKeyword("class", 8);
		addKeyword("clause", 8);
		addKeyword("class-id", 8);
		addKeyword("clock-units", 8);
		addKeyword("close", 4);
		addKeyword("cobol", 8);
		addKeyword("code", 8);
		addKeyword("code-set", 8);
		addKeyword("collating", 8);
		addKeyword("column", 8);
		addKeyword("com-reg", 8);
		addKeyword("comma", 8);
		addKeyword("commit", 8);
		addKeyword("common", 8);
		addKeyword("communication", 8);
		addKeyword("computational", 4);
		addKeyword("computational-1", 4);
		addKeyword("computational-2", 4);
		addKeyword("computational-3", 4);
		addKeyword("computational-4", 4);
		addKeyword("computational-5", 4);
		addKeyword("computational-6", 4);
		addKeyword("computational-7", 4);
		addKeyword("computational-8", 4);
		addKeyword("computational-9", 4);
		addKeyword("compute", 4);
		addKeyword("configuration", 8);
		addKeyword("connect", 4);
		addKeyword("console", 8);
		addKeyword("contained", 8);
		addKeyword("contains", 8);
		addKeyword("content", 8);
		addKeyword("continue");
		addKeyword("control", 8);
		addKeyword("controls", 8);
		addKeyword("converting", 8);
		addKeyword("copy");
		addKeyword("corr", 8);
		addKeyword("corresponding", 8);
		addKeyword("count", 8);
		addKeyword("currency", 8);
		addKeyword("current", 8);
		addKeyword("cycle", 8);
		addKeyword("data", 8);
		addKeyword("date", 8);
		addKeyword("date-compiled", 8);
		addKeyword("date-written", 8);
		addKeyword("day", 8);
		addKeyword("day-of-week", 8);
		addKeyword("db", 8);
		addKeyword("db-access-control-key", 8);
		addKeyword("db-data-name", 8);
		addKeyword("db-exception", 8);
		addKeyword("db-record-name", 8);
		addKeyword("db-set-name", 8);
		addKeyword("db-status", 8);
		addKeyword("dbcs", 8);
		addKeyword("de", 8);
		addKeyword("debug-contents", 8);
		addKeyword("debug-item", 8);
		addKeyword("debug-line", 8);
		addKeyword("debug-name", 8);
		addKeyword("debug-sub-1", 8);
		addKeyword("debug-sub-2", 8);
		addKeyword("debug-sub-3", 8);
		addKeyword("debugging", 8);
		addKeyword("decimal-point", 8);
		addKeyword("declaratives", 8);
		addKeyword("default", 8);
		addKeyword("definition", 8);
		addKeyword("delete");
		addKeyword("delimited", 8);
		addKeyword("delimiter", 8);
		addKeyword("depending", 8);
		addKeyword("descending", 8);
		addKeyword("destination", 8);
		addKeyword("detail", 8);
		addKeyword("disable");
		addKeyword("disconnect", 4);
		addKeyword("display");
		addKeyword("display-1", 8);
		addKeyword("display-2", 8);
		addKeyword("display-3", 8);
		addKeyword("display-4", 8);
		addKeyword("display-5", 8);
		addKeyword("display-6", 8);
		addKeyword("display-7", 8);
		addKeyword("display-8", 8);
		addKeyword("display-9", 8);
		addKeyword("division", 8);
		addKeyword("down", 8);
		addKeyword("duplicate", 8);
		addKeyword("duplicates", 8);
		addKeyword("dynamic", 8);
		addKeyword("echo", 4);
		addKeyword("egcs", 8);
		addKeyword("egi", 8);
		addKeyword("eject", 8);
		addKeyword("else", 4);
		addKeyword("emi", 8);
		addKeyword("empty", 8);
		addKeyword("enable");
		addKeyword("end", 8);
		// Most of the "end-" scope terminators share one value, but "end-if", "end-of-page",
		// "end-rewrite" and "end-transaction" do not. A new terminator should take the value of
		// the group it belongs with.
		addKeyword("end-add", 1);
		addKeyword("end-call", 1);
		addKeyword("end-compute", 1);
		addKeyword("end-delete", 1);
		addKeyword("end-disable", 1);
		addKeyword("end-divide", 1);
		addKeyword("end-enable", 1);
		addKeyword("end-evaluate", 1);
		addKeyword("end-exec", 1);
		addKeyword("end-if", 5);
		addKeyword("end-invoke", 1);
		addKeyword("end-multiply", 1);
		addKeyword("end-of-page", 8);
		addKeyword("end-perform", 1);
		addKeyword("end-read", 1);
		addKeyword("end-receive", 1);
		addKeyword("end-return", 1);
		addKeyword("end-rewrite", 8);
		addKeyword("end-search", 1);
		addKeyword("end-send", 1);
		addKeyword("end-start", 1);
		addKeyword("end-string", 1);
		addKeyword("end-subtract", 1);
		addKeyword("end-transaction", 8);
		addKeyword("end-transceive", 1);
		addKeyword("end-unstring", 1);
		addKeyword("end-write", 1);
		addKeyword("ending", 8);
		addKeyword("enter", 8);
		addKeyword("entry", 4);
		addKeyword("environment", 8);
		addKeyword("eop", 8);
		addKeyword("equal", 8);
		addKeyword("equals", 8);
		addKeyword("erase", 4);
		addKeyword("error", 8);
		addKeyword("esi", 8);
		addKeyword("evaluate");
		addKeyword("every", 8);
		addKeyword("exact", 8);
		addKeyword("examine", 4);
		addKeyword("exceeds", 8);
		addKeyword("exception", 8);
		addKeyword("exclusive", 8);
		addKeyword("exec");
		addKeyword("exit");
		addKeyword("export", 4);
		addKeyword("extend", 8);
		addKeyword("external", 8);
		addKeyword("false", 8);
		addKeyword("fd", 4);
		addKeyword("fetch", 8);
		addKeyword("fi", 4);
		addKeyword("file", 8);
		addKeyword("file-control", 8);
		addKeyword("filler", 8);
		addKeyword("final", 8);
		addKeyword("finish", 8);
		addKeyword("first", 8);
		addKeyword("footing", 8);
		addKeyword("for", 8);
		addKeyword("form", 8);
		addKeyword("format", 8);
		addKeyword("free", 8);
		addKeyword("from", 8);
		addKeyword("function", 8);
		addKeyword("generate", 8);
		addKeyword("get", 4);
		addKeyword("giving", 8);
		addKeyword("global", 8);
		addKeyword("goto", 36);
		addKeyword("goback");
		addKeyword("greater", 8);
		addKeyword("group", 8);
		addKeyword("heading", 8);
		addKeyword("high-value", 8);
		addKeyword("high-values", 8);
		addKeyword("i-o", 8);
		addKeyword("i-o-control", 8);
		addKeyword("id", 8);
		addKeyword("identification", 8);
		// "if" carries a value unlike that of any other keyword, so it is handled apart from the
		// plain reserved words.
		addKeyword("if", 1028);
		addKeyword("in", 8);
		addKeyword("index", 8);
		addKeyword("index-1", 8);
		addKeyword("index-2", 8);
		addKeyword("index-3", 8);
		addKeyword("index-4", 8);
		addKeyword("index-5", 8);
		addKeyword("index-6", 8);
		addKeyword("index-7", 8);
		addKeyword("index-8", 8);
		addKeyword("index-9", 8);
		addKeyword("indexed", 8);
		addKeyword("indicate", 8);
		addKeyword("inherits", 8);
		addKeyword("initial", 8);
		addKeyword("initialize");
		addKeyword("initiate", 8);
		addKeyword("input", 8);
		addKeyword("input-output", 8);
		addKeyword("insert", 8);
		addKeyword("inspect");
		addKeyword("installation", 8);
		addKeyword("into", 8);
		addKeyword("invalid", 8);
		addKeyword("invoke");
		addKeyword("is", 8);
		addKeyword("just", 8);
		addKeyword("justified", 8);
		addKeyword("kanji", 8);
		addKeyword("keep", 8);
		addKeyword("key", 8);
		addKeyword("label", 8);
		addKeyword("last", 8);
		addKeyword("ld", 8);
		addKeyword("leading", 8);
		addKeyword("left", 8);
		addKeyword("length", 8);
		addKeyword("less", 8);
		addKeyword("limit", 8);
		addKeyword("limits", 8);
		addKeyword("linage", 8);
		addKeyword("linage-counter", 8);
		addKeyword("line", 8);
		addKeyword("line-counter", 8);
		addKeyword("lines", 8);
		addKeyword("linkage", 8);
		addKeyword("locally", 8);
		addKeyword("local-storage", 8);
		addKeyword("lock", 8);
		addKeyword("low-value", 8);
		addKeyword("low-values", 8);
		addKeyword("member", 8);
		addKeyword("memory", 8);
		addKeyword("merge", 8);
		addKeyword("message", 8);
		addKeyword("metaclass", 8);
		addKeyword("method", 8);
		addKeyword("method-id", 8);
		addKeyword("mode", 8);
		addKeyword("modify", 4);
		addKeyword("modules", 8);
		addKeyword("more-labels", 8);
		addKeyword("move", 4);
		addKeyword("multiple", 8);
		addKeyword("multiply");
		addKeyword("native", 8);
		addKeyword("negative", 8);
		addKeyword("next", 8);
		addKeyword("no", 8);
		addKeyword("normal", 8);
		addKeyword("not", 8);
		addKeyword("nulls", 8);
		addKeyword("number", 8);
		addKeyword("numeric", 8);
		addKeyword("numeric-edited", 8);
		addKeyword("object", 8);
		addKeyword("object-computer");
		addKeyword("occurs");
		addKeyword("of", 8);
		addKeyword("off", 8);
		addKeyword("omitted", 8);
		addKeyword("on", 8);
		addKeyword("only", 8);
		addKeyword("open", 4);
		addKeyword("optional", 8);
		addKeyword("or", 8);
		addKeyword("order", 8);
		addKeyword("organization", 8);
		addKeyword("other");
		addKeyword("output", 8);
		addKeyword("overflow", 8);
		addKeyword("override", 8);
		addKeyword("owner", 8);
		addKeyword("packed-decimal", 8);
		addKeyword("padding", 8);
		addKeyword("page", 8);
		addKeyword("page-counter", 8);
		addKeyword("paragraph", 8);
		addKeyword("password", 8);
		// "perform" also carries its own distinct value.
		addKeyword("perform", 100);
		addKeyword("pf", 8);
		addKeyword("ph", 8);
		addKeyword("picture", 8);
		addKeyword("plus", 8);
		addKeyword("pointer", 8);
		addKeyword("position", 8);
		addKeyword("positioning", 8);
		addKeyword("positive", 8);
		addKeyword("present", 8);
		addKeyword("previous", 8);
		addKeyword("printing", 8);
		addKeyword("prior", 8);
		addKeyword("procedure", 8);
		addKeyword("procedure-pointer", 8);
		addKeyword("procedures", 8);
		addKeyword("proceed", 8);
		addKeyword("processing", 8);
		addKeyword("program", 8);
		addKeyword("program-id", 8);
		addKeyword("prolog", 8);
		addKeyword("protected", 8);
		addKeyword("purge", 8);
		addKeyword("queue", 8);
		addKeyword("quote", 8);
		addKeyword("quotes", 8);
		addKeyword("random", 8);
		addKeyword("rd", 8);
		addKeyword("read");
		addKeyword("ready", 4);
		addKeyword("realm", 8);
		addKeyword("receive");
		addKeyword("reconnect", 8);
		addKeyword("record", 8);
		addKeyword("record-name", 8);
		addKeyword("recording", 8);
		addKeyword("records", 8);
		addKeyword("recursive", 8);
		addKeyword("redefines", 8);
		addKeyword("reel", 8);
		addKeyword("reference", 8);
		addKeyword("references", 8);
		addKeyword("relation", 8);
		addKeyword("relative", 8);
		addKeyword("release", 4);
		addKeyword("reload", 8);
		addKeyword("remarks", 8);
		addKeyword("remainder", 8);
		addKeyword("removal", 8);
		addKeyword("renames", 8);
		addKeyword("repeated", 8);
		addKeyword("replace", 8);
		addKeyword("replacing", 8);
		addKeyword("report", 8);
		addKeyword("reporting", 8);
		addKeyword("reports", 8);
		addKeyword("repository", 8);
		addKeyword("rerun", 8);
		addKeyword("reserve", 8);
		addKeyword("reset", 8);
		addKeyword("retaining", 8);
		addKeyword("retrieval", 8);
		addKeyword("return");
		addKeyword("return-code", 8);
		addKeyword("returning", 8);
		addKeyword("reversed", 8);
		addKeyword("rewind", 8);
		addKeyword("rewrite");
		addKeyword("rf", 8);
		addKeyword("rh", 8);
		addKeyword("right", 8);
		addKeyword("rollback", 8);
		addKeyword("rounded", 8);
		addKeyword("run", 8);
		addKeyword("rzrun", 8);
		addKeyword("same", 8);
		addKeyword("sd", 8);
		addKeyword("search");
		addKeyword("section");
		addKeyword("security", 8);
		addKeyword("segment", 8);
		addKeyword("segment-limit", 8);
		addKeyword("select", 8);
		addKeyword("self", 8);
		addKeyword("send");
		addKeyword("sentence", 8);
		addKeyword("separate", 8);
		addKeyword("sequence", 8);
		addKeyword("sequential", 8);
		addKeyword("service", 8);
		addKeyword("session-id", 8);
		addKeyword("set", 4);
		addKeyword("shared", 8);
		addKeyword("shift-in", 8);
		addKeyword("shift-out", 8);
		addKeyword("sign", 8);
		addKeyword("size", 8);
		addKeyword("skip1", 8);
		addKeyword("skip2", 8);
		addKeyword("skip3", 8);
		addKeyword("sort", 4);
		addKeyword("sort-control", 8);
		addKeyword("sort-core-size", 8);
		addKeyword("sort-file-size", 8);
		addKeyword("sort-merge", 8);
		addKeyword("sort-message", 8);
		addKeyword("sort-mode-size", 8);
		addKeyword("sort-return", 8);
		addKeyword("source", 8);
		addKeyword("source-computer");
		addKeyword("space", 8);
		addKeyword("spaces", 8);
		addKeyword("special-names", 4);
		addKeyword("standard", 8);
		addKeyword("standard-1", 8);
		addKeyword("standard-2", 8);
		addKeyword("standard-3", 8);
		addKeyword("standard-4", 8);
		addKeyword("start");
		addKeyword("status", 8);
		addKeyword("stop", 4);
		addKeyword("store", 4);
		addKeyword("string");
		addKeyword("sub-queue-1", 8);
		addKeyword("sub-queue-2", 8);
		addKeyword("sub-queue-3", 8);
		addKeyword("sub-schema", 8);
		addKeyword("subtract");
		addKeyword("sum", 8);
		addKeyword("super", 8);
		addKeyword("suppress", 8);
		addKeyword("symbolic", 8);
		addKeyword("sync", 8);
		addKeyword("synchronized", 8);
		addKeyword("table", 8);
		addKeyword("tallying", 8);
		addKeyword("tape", 8);
		addKeyword("tenant", 8);
		addKeyword("terminal", 8);
		addKeyword("termination-status", 8);
		addKeyword("terminate", 8);
		addKeyword("test", 8);
		addKeyword("than", 8);
		addKeyword("then", 4);
		addKeyword("through");
		addKeyword("thru", 8);
		addKeyword("time", 8);
		addKeyword("timeout", 8);
		addKeyword("times", 8);
		addKeyword("to", 8);
		addKeyword("top", 8);
		addKeyword("trace", 8);
		addKeyword("trailing", 8);
		addKeyword("transceive");
		addKeyword("transform");
		addKeyword("true", 8);
		addKeyword("type", 8);
		addKeyword("unequal", 8);
		addKeyword("unit", 8);
		addKeyword("unstring");
		addKeyword("until");
		addKeyword("up", 8);
		addKeyword("update", 8);
		addKeyword("upon", 8);
		addKeyword("usage", 8);
		addKeyword("usage-mode", 8);
		addKeyword("use", 8);
		addKeyword("using");
		addKeyword("valid", 8);
		addKeyword("validate", 8);
		addKeyword("value");
		addKeyword("values", 8);
		addKeyword("varying", 8);
		addKeyword("wait", 8);
		addKeyword("when");
		addKeyword("when-compiled", 8);
		addKeyword("where");
		addKeyword("with", 8);
		addKeyword("within", 8);
		addKeyword("words", 8);
		addKeyword("working-storage", 8);
		addKeyword("write");
		addKeyword("write-only", 8);
		addKeyword("yields", 8);
		addKeyword("zero", 8);
		addKeyword("zeroes", 8);
		addKeyword("zeros", 8);

		// These names match the token names of the minus, asterisk, slash and left-parenthesis
		// symbol patterns, so those symbols are also entered in the keyword table.
		addKeyword("minus", 8);
		addKeyword("asterisk", 8);
		addKeyword("slash", 8);
		addKeyword("left-parens", 8);
	}
	
}
