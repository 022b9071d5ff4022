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
	public JclSemanticProcessor(InputStream inputStream,PrintWriter out,String prefix) throws Exception {
		// Matching is case-insensitive, so the regExAllCase keyword patterns below also accept
		// mixed-case source such as "Exec" or "dD".
		super(inputStream,WhitespaceProcessing.DEFAULT,CaseSensitivity.INSENSITIVE,"cbl",out,prefix);
	}
	
	@Override
	protected void defineTokens() throws Exception {
		// There is no escape for an embedded quote: the text ends at the next quote, so 'AB'
		// matches whole, and an unpaired quote cannot match this pattern at all.
		addMatchPattern("'[^']*'","single-quoted-string");
		// Literal #### markers; the same line-number token is also defined by the patterns for
		// ####LINE_NUMBER#### and ####LINE####.
		addMatchPattern("\\#\\#\\#\\#LINE\\#\\#\\#\\#","line-number");
		addMatchPattern("^//\\*.*","comment");
		addMatchPattern("^XX\\*.*","comment");		
		addMatchPattern("^IEFC653I.*","substitution");
		addMatchPattern("/\\*[^\0]*?\\*/","multiline-comment");
		addMatchPattern("//","slash-slash");
		addMatchPattern("[ ]+","blank-character", 8192);
		
		// Punctuation
		addMatchPattern("\\&","ampersand",8192);
		addMatchPattern("\\*","asterisk",8192);  
		addMatchPattern("\\*\\*","exponentiation",8192);
		addMatchPattern("@","at-sign",8192);
		addMatchPattern("!","bang",8192);
		addMatchPattern("\\^","caret",8192);
		addMatchPattern("\\:","colon",8192);
		addMatchPattern("\\;","semicolon",8192);
		addMatchPattern("\\,","comma",8192);
		addMatchPattern("/","slash",8192);
		addMatchPattern("\\$","dollar",8192);
		addMatchPattern("\"","dquote",8192);
		addMatchPattern("\\.","dot",8192);
		addMatchPattern("=","eq",8192); 
		addMatchPattern(">","gt",8192);
		addMatchPattern("#","hash",8192);
		addMatchPattern("=>","implies",8192);
		addMatchPattern("<","lt",8192);  
		addMatchPattern("-","minus",8192);
		addMatchPattern("!=","ne",8192);
		addMatchPattern("%","pct",8192);
		addMatchPattern("\\|","pipe",8192);
		addMatchPattern("\\+","plus",8192); 
		addMatchPattern("'","squote",8192);  
		addMatchPattern("\\?","question",8192);
		addMatchPattern("\\~","tilde",8192);
		addMatchPattern("\\_","underscore",8192);
		addMatchPattern("\\{","body",8192);
		addMatchPattern("\\}","end-body",8192);
		addMatchPattern("\\[","left-bracket",8192);
		addMatchPattern("\\]","right-bracket",8192);
		addMatchPattern("\\(","left-parens",8192);
		addMatchPattern("\\)","right-parens",8192);
		addMatchPattern("\\n","eol",8192);
		addMatchPattern("\\r","lf",8192);
		addMatchPattern("\\t+","tab",8192);
		addMatchPattern("--","inline-comment",8192);
		addMatchPattern("####LINE_NUMBER####","line-number");
		addMatchPattern("####LINE####","line-number");
		
		// Macro keywords like ?section, ?if, ?ifnot, ?endif
		addMatchPattern("[\\?]"+"[\\s]*"+regExAllCase("section"),"copybook-section",8);
		// "?ifnot FLAG" cannot match the plain ?if pattern, because that pattern needs whitespace
		// right after "if" and here it is followed by "n".
		addMatchPattern("[\\?]"+regExAllCase("ifnot")+"[\\s]+[a-z_0-9]+","macro-if",8);
		addMatchPattern("[\\?]"+regExAllCase("if")+"[\\s]+[a-z_0-9]+","macro-if",8);
		addMatchPattern("[\\?]"+regExAllCase("endif")+"[\\s]+[a-z_0-9]+","macro-end-if",8);
		
		// Multi-Word Keywords
		addMatchPattern(regExAllCase("advancing")+"[\\s]+"+regExAllCase("page"), "advancing-page", 8);
		addMatchPattern(regExAllCase("by")+"[\\s]+"+regExAllCase("content"), "by-content", 8);
		addMatchPattern(regExAllCase("by")+"[\\s]+"+regExAllCase("reference"), "by-reference", 8);
		addMatchPattern(regExAllCase("on")+"[\\s]+"+regExAllCase("exception"), "on-exception", 8);
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("on")+"[\\s]+"+regExAllCase("exception"), "not-on-exception", 8);
		addMatchPattern(regExAllCase("indexed")+"[\\s]+"+regExAllCase("by"), "indexed-by", 8);
		addMatchPattern(regExAllCase("depending")+"[\\s]+"+regExAllCase("on"), "depending-on", 8);
		addMatchPattern(regExAllCase("one")+"[\\s]+"+regExAllCase("of"), "one-of", 8);
		addMatchPattern(regExAllCase("label")+"[\\s]+"+regExAllCase("records"), "label-records", 8);
		addMatchPattern(regExAllCase("RECORDING")+"[\\s]+"+regExAllCase("mode"), "recording-mode", 8);
		addMatchPattern(regExAllCase("pic"),"picture",8);
		addMatchPattern(regExAllCase("fil"),"filler",8);
		addMatchPattern(regExAllCase("def"),"definition",8);
		addMatchPattern(regExAllCase("next")+"[\\s]+"+regExAllCase("sentence"), "next-sentence", 4);
		addMatchPattern(regExAllCase("go")+"[\\s]+"+regExAllCase("to"), "goto", 36);
		addMatchPattern(regExAllCase("label")+"[\\s]+"+regExAllCase("record"), "label-record", 8192);
		addMatchPattern(regExAllCase("data")+"[\\s]+"+regExAllCase("record"), "data-record", 8192);
		addMatchPattern(regExAllCase("set")+"[\\s]+"+regExAllCase("file"), "set-file", 4);
		addMatchPattern(regExAllCase("write")+"[\\s]+"+regExAllCase("file"), "write-file", 4);
		addMatchPattern(regExAllCase("exit")+"[\\s]+"+regExAllCase("program"), "exit-program", 4);
		addMatchPattern(regExAllCase("REPLY")+"[\\s]+"+regExAllCase("code"), "reply-code", 8);
		addMatchPattern(regExAllCase("when")+"[\\s]+"+regExAllCase("other"), "when-other", 4);
		addMatchPattern(regExAllCase("from")+"[\\s]+"+regExAllCase("console"), "from-console", 8192);
		addMatchPattern(regExAllCase("upon")+"[\\s]+"+regExAllCase("console"), "upon-console", 8192);
		addMatchPattern(regExAllCase("upon")+"[\\s]+"+regExAllCase("SYSLST"), "upon-console", 8192);
		addMatchPattern(regExAllCase("for")+"[\\s]+"+regExAllCase("all"), "for-all", 8192);
		addMatchPattern(regExAllCase("blank")+"[\\s]+"+regExAllCase("zero"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("blank")+"[\\s]+"+regExAllCase("when")+"[\\s]+"+regExAllCase("zero"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("when")+regExAllCase("zero"), "data-blank-when-zero-clause", 8192);
		addMatchPattern(regExAllCase("at")+"[\\s]+"+regExAllCase("end"), "at-end", 8192);		
		addMatchPattern(regExAllCase("search")+"[\\s]+"+regExAllCase("all"), "search-all", 4);
		addMatchPattern(regExAllCase("down")+"[\\s]+"+regExAllCase("by"), "down-by", 8192);
		addMatchPattern(regExAllCase("up")+"[\\s]+"+regExAllCase("by"), "up-by", 8192);
		// "&CTLCLIB" is also a valid variable name; this dedicated pattern gives it its own token
		// type.
		addMatchPattern("\\&"+regExAllCase("ctlclib"),"ctlclib", 8192);
		addMatchPattern(regExAllCase("on")+"[\\s]+"+regExAllCase("error"),"on-error", 4);
				
		// Special -- not equals and negated comparison operators
		addMatchPattern("\\^=","ne",8);
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("="),"ne", 8);
		// Negated comparisons become their complements: "NOT >" becomes "le" and "NOT <" becomes
		// "ge".
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase(">"),"le", 8);
		addMatchPattern(regExAllCase("not")+"[\\s]+"+regExAllCase("<"),"ge", 8);
		addMatchPattern(regExAllCase("divide"),"divide-instruction",4);		
		addMatchPattern(regExAllCase("delimited")+"[\\s]+"+regExAllCase("by"),"delimited-by",8);
		
		// Multi-Character Operators
		addMatchPattern(regExAllCase("<>"),"ne",8);
		addMatchPattern(regExAllCase(">="),"ge",8);
		addMatchPattern(regExAllCase("<="),"le",8);
			
		// Literals		
		addMatchPattern("[+-]?[\\d]+","number");
		// At least one digit is needed on each side of the point: "12.5" matches but "12." does
		// not.
		addMatchPattern("[+-]?[\\d]+[\\.][\\d]+","number");
		// Needs at least two characters, and the last one cannot be '-' or '.', so "SYS1.PROCLIB"
		// matches while a trailing dot is left out; single letters come from the next pattern.
		addMatchPattern("[\\:\\$A-Za-z_0-9]+[\\:\\$\\-\\.A-Za-z_0-9]*[~\\:\\$A-Za-z0-9]","identifier");
		addMatchPattern("[a-zA-Z]","identifier");
		// The optional trailing dot covers the "&VAR." form, so "&HLQ.LOAD" gives "&HLQ." followed
		// by "LOAD".
		addMatchPattern("\\&[a-zA-Z0-9_]+[\\.]?","variable");
		// A double ampersand marks a temporary name, as in "&&TEMP".
		addMatchPattern("\\&\\&[a-zA-Z0-9_]+","variable-temp");
		addMatchPattern("\"[^\"\r\n]*\"","double-quoted-string");		
		addMatchPattern("'[^'\r\n]*'","single-quoted-string");				
		// The text between the == delimiters cannot contain '=', so "==ABC==" matches but
		// "==A=B==" does not.
		addMatchPattern("==[^=]+==","copybook-replacement",8);
	}
	
	/** 
	 * Match keywords and set their operators.
	 */
	@Override
	protected void defineKeywords() {
		// JCL statement verbs; the trailing argument is passed unchanged, as it is for most token
		// patterns.
		addKeyword("dd",8);
		addKeyword("dns",8);
		addKeyword("exec",8);
	}
	
}
