package com.midadex.lang.jcl.core.token;

import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Defines the tokens for JCL
 */
public class JclSemanticProcessor extends SemanticProcessor implements CobolConstants {
	/**
	 * Passes WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE and the fixed string "cbl"
	 * to the base constructor along with the caller's stream, writer and prefix.
	 */
	public JclSemanticProcessor(InputStream inputStream,PrintWriter out,String prefix) throws Exception {
		super(inputStream,WhitespaceProcessing.DEFAULT,CaseSensitivity.INSENSITIVE,"cbl",out,prefix);
	}
	
	/**
	 * Patterns registered without a flag use the two-argument addMatchPattern overload, and
	 * several token names are given by more than one pattern.
	 */
	@Override
	protected void defineTokens() throws Exception {
		// The class [^'] also matches line breaks, so this form of quoted string may span lines,
		// unlike the one at the end of this method.
		addMatchPattern("'[^']*'","single-quoted-string");
		addMatchPattern("\\#\\#\\#\\#LINE\\#\\#\\#\\#","line-number");
		addMatchPattern("^//\\*.*","comment");
		addMatchPattern("^XX\\*.*","comment");		
		addMatchPattern("^IEFC653I.*","substitution");
		addMatchPattern("/\\*[^\0]*?\\*/","multiline-comment");
		// A doubled slash gets its own token name, separate from the single "slash" registered
		// below.
		addMatchPattern("//","slash-slash");
		// Only runs of spaces are blanks here; tabs are a separate "tab" token.
		addMatchPattern("[ ]+","blank-character", NON_KEYWORD);
		
		// Punctuation
		addMatchPattern("\\&","ampersand",NON_KEYWORD);
		addMatchPattern("\\*","asterisk",NON_KEYWORD);  
		addMatchPattern("\\*\\*","exponentiation",NON_KEYWORD);
		addMatchPattern("@","at-sign",NON_KEYWORD);
		addMatchPattern("!","bang",NON_KEYWORD);
		addMatchPattern("\\^","caret",NON_KEYWORD);
		addMatchPattern("\\:","colon",NON_KEYWORD);
		addMatchPattern("\\;","semicolon",NON_KEYWORD);
		addMatchPattern("\\,","comma",NON_KEYWORD);
		addMatchPattern("/","slash",NON_KEYWORD);
		addMatchPattern("\\$","dollar",NON_KEYWORD);
		addMatchPattern("\"","dquote",NON_KEYWORD);
		addMatchPattern("\\.","dot",NON_KEYWORD);
		addMatchPattern("=","eq",NON_KEYWORD); 
		addMatchPattern(">","gt",NON_KEYWORD);
		addMatchPattern("#","hash",NON_KEYWORD);
		addMatchPattern("=>","implies",NON_KEYWORD);
		addMatchPattern("<","lt",NON_KEYWORD);  
		addMatchPattern("-","minus",NON_KEYWORD);
		addMatchPattern("!=","ne",NON_KEYWORD);
		addMatchPattern("%","pct",NON_KEYWORD);
		addMatchPattern("\\|","pipe",NON_KEYWORD);
		addMatchPattern("\\+","plus",NON_KEYWORD); 
		addMatchPattern("'","squote",NON_KEYWORD);  
		addMatchPattern("\\?","question",NON_KEYWORD);
		addMatchPattern("\\~","tilde",NON_KEYWORD);
		addMatchPattern("\\_","underscore",NON_KEYWORD);
		addMatchPattern("\\{","body",NON_KEYWORD);
		addMatchPattern("\\}","end-body",NON_KEYWORD);
		addMatchPattern("\\[","left-bracket",NON_KEYWORD);
		addMatchPattern("\\]","right-bracket",NON_KEYWORD);
		addMatchPattern("\\(","left-parens",NON_KEYWORD);
		addMatchPattern("\\)","right-parens",NON_KEYWORD);
		addMatchPattern("\\n","eol",NON_KEYWORD);
		addMatchPattern("\\r","lf",NON_KEYWORD);
		addMatchPattern("\\t+","tab",NON_KEYWORD);
		addMatchPattern("--","inline-comment",NON_KEYWORD);
		addMatchPattern("####LINE_NUMBER####","line-number");
		addMatchPattern("####LINE####","line-number");
		
		// Macro keywords like ?section, ?if, ?ifnot, ?endif
		addMatchPattern("[\\?]"+"[\\s]*"+regExAllCase("section"),"copybook-section",KEYWORD_ONLY_FLAG);
		// The if, ifnot and endif forms need at least one whitespace character before a name. That
		// requirement keeps the "?if" pattern from matching the front of "?ifnot x", since an "n"
		// follows "if" there. As written, the name class lists only lowercase letters, digits and
		// underscore.
		addMatchPattern("[\\?]"+regExAllCase("ifnot")+"[\\s]+[a-z_0-9]+","macro-if",KEYWORD_ONLY_FLAG);
		addMatchPattern("[\\?]"+regExAllCase("if")+"[\\s]+[a-z_0-9]+","macro-if",KEYWORD_ONLY_FLAG);
		addMatchPattern("[\\?]"+regExAllCase("endif")+"[\\s]+[a-z_0-9]+","macro-end-if",KEYWORD_ONLY_FLAG);
		
		// Multi-Word Keywords
		addMatchPattern(regExAllCase("advancing")+"[\\s]+"+regExAllCase("page"), "advancing-page", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("by")+"[\\s]+"+regExAllCase("content"), "by-content", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("by")+"[\\s]+"+regExAllCase("reference"), "by-reference", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("on")+"[\\s]+"+regExAllCase("exception"), "on-exception", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("on")+"[\\s]+"+regExAllCase("exception"), "not-on-exception", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("indexed")+"[\\s]+"+regExAllCase("by"), "indexed-by", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("depending")+"[\\s]+"+regExAllCase("on"), "depending-on", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("one")+"[\\s]+"+regExAllCase("of"), "one-of", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("label")+"[\\s]+"+regExAllCase("records"), "label-records", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("RECORDING")+"[\\s]+"+regExAllCase("mode"), "recording-mode", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("pic"),"picture",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("fil"),"filler",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("def"),"definition",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("next")+"[\\s]+"+regExAllCase("sentence"), "next-sentence", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("go")+"[\\s]+"+regExAllCase("to"), "goto", 36);
		addMatchPattern(regExAllCase("label")+"[\\s]+"+regExAllCase("record"), "label-record", NON_KEYWORD);
		addMatchPattern(regExAllCase("data")+"[\\s]+"+regExAllCase("record"), "data-record", NON_KEYWORD);
		addMatchPattern(regExAllCase("set")+"[\\s]+"+regExAllCase("file"), "set-file", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("write")+"[\\s]+"+regExAllCase("file"), "write-file", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("exit")+"[\\s]+"+regExAllCase("program"), "exit-program", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("REPLY")+"[\\s]+"+regExAllCase("code"), "reply-code", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("when")+"[\\s]+"+regExAllCase("other"), "when-other", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("from")+"[\\s]+"+regExAllCase("console"), "from-console", NON_KEYWORD);
		addMatchPattern(regExAllCase("upon")+"[\\s]+"+regExAllCase("console"), "upon-console", NON_KEYWORD);
		// "upon SYSLST" is given the same token name as "upon console".
		addMatchPattern(regExAllCase("upon")+"[\\s]+"+regExAllCase("SYSLST"), "upon-console", NON_KEYWORD);
		addMatchPattern(regExAllCase("for")+"[\\s]+"+regExAllCase("all"), "for-all", NON_KEYWORD);
		addMatchPattern(regExAllCase("blank")+"[\\s]+"+regExAllCase("zero"), "data-blank-when-zero-clause", NON_KEYWORD);
		addMatchPattern(regExAllCase("blank")+"[\\s]+"+regExAllCase("when")+"[\\s]+"+regExAllCase("zero"), "data-blank-when-zero-clause", NON_KEYWORD);
		addMatchPattern(regExAllCase("when")+regExAllCase("zero"), "data-blank-when-zero-clause", NON_KEYWORD);
		addMatchPattern(regExAllCase("at")+"[\\s]+"+regExAllCase("end"), "at-end", NON_KEYWORD);		
		addMatchPattern(regExAllCase("search")+"[\\s]+"+regExAllCase("all"), "search-all", INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("down")+"[\\s]+"+regExAllCase("by"), "down-by", NON_KEYWORD);
		addMatchPattern(regExAllCase("up")+"[\\s]+"+regExAllCase("by"), "up-by", NON_KEYWORD);
		addMatchPattern("\\&"+regExAllCase("ctlclib"),"ctlclib", NON_KEYWORD);
		addMatchPattern(regExAllCase("on")+"[\\s]+"+regExAllCase("error"),"on-error", INSTRUCTION_MARKER);
				
		// Special -- not equals and negated comparison operators
		addMatchPattern("\\^=","ne",KEYWORD_ONLY_FLAG);
		// Negated comparisons are mapped to their complements: "NOT >" becomes "le" and "NOT <"
		// becomes "ge".
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("="),"ne", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase(">"),"le", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("<"),"ge", KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("divide"),"divide-instruction",INSTRUCTION_MARKER);		
		addMatchPattern(regExAllCase("delimited")+"[\\s]+"+regExAllCase("by"),"delimited-by",KEYWORD_ONLY_FLAG);
		
		// Multi-Character Operators
		addMatchPattern(regExAllCase("<>"),"ne",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase(">="),"ge",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("<="),"le",KEYWORD_ONLY_FLAG);
			
		// Literals		
		addMatchPattern("[+-]?[\\d]+","number");
		addMatchPattern("[+-]?[\\d]+[\\.][\\d]+","number");
		// The pattern needs at least two characters, and its last one cannot be "-" or ".".
		// "MY-DSN.X" matches whole, but in "A-" the pattern covers only "A-" up to... rather, it
		// cannot end on the "-", so "A-" does not match as a whole. A leading digit is allowed, so
		// "123" fits this pattern as well as the number pattern.
		addMatchPattern("[\\:\\$A-Za-z_0-9]+[\\:\\$\\-\\.A-Za-z_0-9]*[~\\:\\$A-Za-z0-9]","identifier");
		// Covers the one-letter names that the two-character minimum above excludes.
		addMatchPattern("[a-zA-Z]","identifier");
		// An optional trailing dot is taken into the token, so "&HLQ.DATA" yields "&HLQ.".
		addMatchPattern("\\&[a-zA-Z0-9_]+[\\.]?","variable");
		// A doubled ampersand, as in "&&TEMP", is a separate token name from the single-ampersand
		// form.
		addMatchPattern("\\&\\&[a-zA-Z0-9_]+","variable-temp");
		// Both quoted-string forms here exclude CR and LF, so these strings stay on one line.
		addMatchPattern("\"[^\"\r\n]*\"","double-quoted-string");		
		addMatchPattern("'[^'\r\n]*'","single-quoted-string");				
		// The text between the == pairs may hold no "=", so "==OLD==" matches whole.
		addMatchPattern("==[^=]+==","copybook-replacement",KEYWORD_ONLY_FLAG);
	}
	
	/** 
	 * Match keywords and set their operators.
	 */
	@Override
	protected void defineKeywords() {
		// Only these three words are registered as keywords, each with KEYWORD_ONLY_FLAG.
		addKeyword("dd",KEYWORD_ONLY_FLAG);
		addKeyword("dns",KEYWORD_ONLY_FLAG);
		addKeyword("exec",KEYWORD_ONLY_FLAG);
	}
	
}
