/*
 * Sets up the shared mainframe tokenizer for this language. The constructor fixes the whitespace
 * mode, case-insensitive matching and the literal "cbl" for the base class. The two overrides
 * supply the vocabulary: defineKeywords registers each reserved word with either
 * INSTRUCTION_MARKER or KEYWORD_ONLY_FLAG, and addTokens adds regular-expression patterns for
 * identifiers and for the two-word begin case and end case forms.
 */
package com.midadex.lang.unibasic;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Implementing UnibasicConstants lets the keyword table use names such as READU and SWAP
 * unqualified, next to plain string literals for words that have no constant.
 */
public class UnibasicSemanticProcessor extends MainFrameSemanticProcessor implements
		UnibasicConstants {

	/**
	 * Only the source stream and the debug writer and root vary per instance; any exception from
	 * the base constructor propagates to the caller unchanged.
	 */
	public UnibasicSemanticProcessor(InputStream newSourceStream, PrintWriter debug, String debugRoot)
			throws Exception {
		super(newSourceStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", debug, debugRoot);
	}
	
	@Override
	protected void defineKeywords () {

		this.addKeyword("abend", KEYWORD_ONLY_FLAG);
		this.addKeyword("abort", KEYWORD_ONLY_FLAG);
		this.addKeyword(ACT, KEYWORD_ONLY_FLAG);
		this.addKeyword(ACTIVATE, KEYWORD_ONLY_FLAG);
		this.addKeyword("and", KEYWORD_ONLY_FLAG);
		// begin, case and end are each registered as separate words here, while addTokens also
		// matches the pairs begin case and end case as single tokens.
		this.addKeyword("begin", KEYWORD_ONLY_FLAG);
		this.addKeyword(BQUOTE, KEYWORD_ONLY_FLAG);
		this.addKeyword("by", KEYWORD_ONLY_FLAG);
		this.addKeyword("call", INSTRUCTION_MARKER);
		this.addKeyword("case", INSTRUCTION_MARKER);

		this.addKeyword("clear", KEYWORD_ONLY_FLAG);

		this.addKeyword("close", KEYWORD_ONLY_FLAG);
		this.addKeyword(CMS, KEYWORD_ONLY_FLAG);
		this.addKeyword(COMANDR, KEYWORD_ONLY_FLAG);
		this.addKeyword("copy", KEYWORD_ONLY_FLAG);
		
		this.addKeyword("data", KEYWORD_ONLY_FLAG);
		this.addKeyword("deact", KEYWORD_ONLY_FLAG);
		this.addKeyword(DEL, KEYWORD_ONLY_FLAG);
		this.addKeyword("delete", KEYWORD_ONLY_FLAG);
		this.addKeyword(DIM,KEYWORD_ONLY_FLAG);
		this.addKeyword("display", KEYWORD_ONLY_FLAG);
		this.addKeyword(DMIDSPLY,KEYWORD_ONLY_FLAG);
		this.addKeyword(DMISPLIT,KEYWORD_ONLY_FLAG);
		this.addKeyword("do", KEYWORD_ONLY_FLAG);

		this.addKeyword(ECHO, INSTRUCTION_MARKER);
		
		this.addKeyword(EDIT,KEYWORD_ONLY_FLAG);
		this.addKeyword("else", KEYWORD_ONLY_FLAG);
		this.addKeyword("end", KEYWORD_ONLY_FLAG);
		this.addKeyword(EVAL,KEYWORD_ONLY_FLAG);
		this.addKeyword("eq", KEYWORD_ONLY_FLAG);
		
		this.addKeyword("file", KEYWORD_ONLY_FLAG);
		this.addKeyword("find", INSTRUCTION_MARKER);
		this.addKeyword("for", INSTRUCTION_MARKER);
		this.addKeyword("format", KEYWORD_ONLY_FLAG);
		this.addKeyword("from", KEYWORD_ONLY_FLAG);
		
		this.addKeyword("global", KEYWORD_ONLY_FLAG);
		this.addKeyword("go", KEYWORD_ONLY_FLAG);
		this.addKeyword("gosub", INSTRUCTION_MARKER);
		this.addKeyword("goto", INSTRUCTION_MARKER);
		
		this.addKeyword("if", INSTRUCTION_MARKER);
		this.addKeyword("in", KEYWORD_ONLY_FLAG);
		this.addKeyword(INC, KEYWORD_ONLY_FLAG);
		this.addKeyword("include", KEYWORD_ONLY_FLAG);
		this.addKeyword("index", KEYWORD_ONLY_FLAG);
		this.addKeyword(INFILE,KEYWORD_ONLY_FLAG);
		this.addKeyword("input", INSTRUCTION_MARKER);
		
		this.addKeyword(KCMPRES, KEYWORD_ONLY_FLAG);
		this.addKeyword(KINDEX, KEYWORD_ONLY_FLAG);
		this.addKeyword(KLEFT, KEYWORD_ONLY_FLAG);
		this.addKeyword(KLENGTH, KEYWORD_ONLY_FLAG);
		this.addKeyword(KSCAN, KEYWORD_ONLY_FLAG);
		this.addKeyword(KSUBSTR, KEYWORD_ONLY_FLAG);
		this.addKeyword(KTRIM, KEYWORD_ONLY_FLAG);
		this.addKeyword(KUPCASE, KEYWORD_ONLY_FLAG);
		
		this.addKeyword("length", KEYWORD_ONLY_FLAG);
		this.addKeyword("let", KEYWORD_ONLY_FLAG);
		this.addKeyword("list", KEYWORD_ONLY_FLAG);
		this.addKeyword(LISTM, KEYWORD_ONLY_FLAG);
		this.addKeyword("local", KEYWORD_ONLY_FLAG);
		this.addKeyword("locate", INSTRUCTION_MARKER);
		this.addKeyword("loop", INSTRUCTION_MARKER);
		
		this.addKeyword(MACRO,KEYWORD_ONLY_FLAG);
		this.addKeyword(MATCHES, KEYWORD_ONLY_FLAG);
		this.addKeyword(MEND,KEYWORD_ONLY_FLAG);
		this.addKeyword(METASYM,KEYWORD_ONLY_FLAG);
		
		this.addKeyword("next", INSTRUCTION_MARKER);
		this.addKeyword(NRBQUOTE,KEYWORD_ONLY_FLAG);
		this.addKeyword(NRQUOTE,KEYWORD_ONLY_FLAG);
		this.addKeyword(NRSTR,KEYWORD_ONLY_FLAG);
		this.addKeyword("null",KEYWORD_ONLY_FLAG);

		this.addKeyword("on",KEYWORD_ONLY_FLAG);
		this.addKeyword("open",KEYWORD_ONLY_FLAG);
		this.addKeyword("options",KEYWORD_ONLY_FLAG);
		this.addKeyword("or",KEYWORD_ONLY_FLAG);
		
		this.addKeyword("pause",KEYWORD_ONLY_FLAG);
		this.addKeyword(PROC,KEYWORD_ONLY_FLAG);
		this.addKeyword("put",KEYWORD_ONLY_FLAG);
		
		this.addKeyword(QKCMPRES,KEYWORD_ONLY_FLAG);
		this.addKeyword(QKLEFT,KEYWORD_ONLY_FLAG);
		this.addKeyword(QKSCAN,KEYWORD_ONLY_FLAG);
		this.addKeyword(QKSUBSTR,KEYWORD_ONLY_FLAG);
		this.addKeyword(QKTRIM,KEYWORD_ONLY_FLAG);
		this.addKeyword(QKUPCASE,KEYWORD_ONLY_FLAG);
		this.addKeyword(QSCAN,KEYWORD_ONLY_FLAG);
		this.addKeyword(QSUBSTR,KEYWORD_ONLY_FLAG);
		this.addKeyword(QSYSFUNC,KEYWORD_ONLY_FLAG);
		this.addKeyword("quote",KEYWORD_ONLY_FLAG);
		this.addKeyword(QUPCASE,KEYWORD_ONLY_FLAG);
		
		this.addKeyword("print", INSTRUCTION_MARKER);
		
		this.addKeyword("read", INSTRUCTION_MARKER);
		// readu and readv get the same INSTRUCTION_MARKER flag as read, and writeu and writev
		// below line up with write the same way.
		this.addKeyword(READU, INSTRUCTION_MARKER);
		this.addKeyword(READV, INSTRUCTION_MARKER);
		this.addKeyword(RESOLVE,KEYWORD_ONLY_FLAG);
		this.addKeyword("return",KEYWORD_ONLY_FLAG);
		this.addKeyword("run", KEYWORD_ONLY_FLAG);
		
		this.addKeyword("save", KEYWORD_ONLY_FLAG);
		this.addKeyword(SCAN,KEYWORD_ONLY_FLAG);
		this.addKeyword(SETTING, KEYWORD_ONLY_FLAG);
		this.addKeyword("sort",KEYWORD_ONLY_FLAG);
		this.addKeyword("stop",KEYWORD_ONLY_FLAG);
		this.addKeyword(STR,KEYWORD_ONLY_FLAG);
		this.addKeyword("subroutine", INSTRUCTION_MARKER);
		this.addKeyword(SUBSTR,KEYWORD_ONLY_FLAG);
		this.addKeyword("sum",KEYWORD_ONLY_FLAG);
		this.addKeyword(SUPERQ,KEYWORD_ONLY_FLAG);
		this.addKeyword(SWAP, INSTRUCTION_MARKER);
		this.addKeyword(SYMDEL,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYMEXIST,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYMGLOBL,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYMLOCAL,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYSCALL,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYSEVALF,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYSEXEC,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYSFUNC,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYSGET,KEYWORD_ONLY_FLAG);
		this.addKeyword(SYSRPUT,KEYWORD_ONLY_FLAG);
		
		this.addKeyword("then", KEYWORD_ONLY_FLAG);
		this.addKeyword("to", KEYWORD_ONLY_FLAG);
		this.addKeyword(TSO, KEYWORD_ONLY_FLAG);
		
		this.addKeyword(UNQUOTE,KEYWORD_ONLY_FLAG);
		this.addKeyword(UNSTR,KEYWORD_ONLY_FLAG);
		this.addKeyword("until", KEYWORD_ONLY_FLAG);
		this.addKeyword(UPCASE,KEYWORD_ONLY_FLAG);
		
		this.addKeyword("while", KEYWORD_ONLY_FLAG);
		this.addKeyword(WINDOW,KEYWORD_ONLY_FLAG);
		this.addKeyword("write", INSTRUCTION_MARKER);
		this.addKeyword(WRITEU, INSTRUCTION_MARKER);
		this.addKeyword(WRITEV, INSTRUCTION_MARKER);

	}
	
	@Override
	protected void addTokens () throws Exception {
		
		// identifier pattern, extended by:
		//    * allowing @ and $ as initial letters
		//	  * allowing periods, underscore, and hyphen as valid inner-characters
		this.addMatchPattern ("[\\@\\$A-Za-z_0-9]+[\\._\\$\\-A-Za-z_0-9]*[~_\\$A-Za-z0-9]", "identifier");

		// "begin case" / "end case" as single tokens
		this.addMatchPattern (regExAllCase("begin") + "[\\s]+" + regExAllCase("case"), "begin-case", 4);
		// Built the same way as begin-case, giving one end-case token for end followed by
		// whitespace and case.
		this.addMatchPattern (regExAllCase("end") + "[\\s]+" + regExAllCase("case"), "end-case", 4);

	}

}
