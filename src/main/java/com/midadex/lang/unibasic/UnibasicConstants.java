/*
 * Collects the lowercase keyword strings for this language as interface constants, on top of
 * whatever CoreConstants declares; UnibasicSemanticProcessor implements this interface so its
 * keyword table can name them unqualified.
 */
package com.midadex.lang.unibasic;

import com.midadex.framework.constants.CoreConstants;

public interface UnibasicConstants extends CoreConstants {

	/**
	 * Of this first group, the semantic processor registers READU, READV, SWAP, WRITEU and WRITEV
	 * as instruction markers, ECHO as an instruction marker too, and DIM, SETTING and MATCHES as
	 * keyword-only.
	 */
	String READU = "readu";
	String READV = "readv";
	String SWAP = "swap";
	String DIM = "dim";
	String SETTING = "setting";
	String ECHO = "echo";
	String MATCHES = "matches";
	String WRITEV = "writev";
	String WRITEU = "writeu";
	
	// single-line "statements"
	String SINGLE_LINE_ = "single-line-";
	String SINGLE_LINE_THEN = "single-line-then";
	String SINGLE_LINE_ELSE = "single-line-else";
	
	/**
	 * Apart from FINDON, this block repeats the names and values of SasConstants one for one.
	 */
	String ACT = "act";
	String ACTIVATE = "activate";
	String BQUOTE = "bquote";
	String CMS = "cms";
	String COMANDR = "comandr";
	String DEL = "del";
	String DMIDSPLY = "dmidsply";
	String DMISPLIT = "dmisplit";
	String EDIT = "edit";
	String EVAL = "eval";
	String FINDON = "findon";
	String INC = "inc";
	String INFILE = "infile";
	String KCMPRES = "kcmpres";
	String KINDEX = "kindex";
	String KLEFT = "kleft";
	String KLENGTH = "klength";
	String KSCAN = "kscan";
	String KSUBSTR = "ksubstr";
	String KTRIM = "ktrim";
	String KUPCASE = "kupcase";
	String LISTM = "listm";
	String MACRO = "macro";
	String MEND = "mend";
	String METASYM = "metasym";
	String NRBQUOTE = "nrbquote";
	String NRQUOTE = "nrquote";
	String NRSTR = "nrstr";
	String QKCMPRES = "qkcmpres";
	String QKLEFT = "qkleft";
	String QKSCAN = "qkscan";
	String QKSUBSTR = "qksubstr";
	String QKTRIM = "qktrim";
	String QKUPCASE = "qkupcase";
	String QSCAN = "qscan";
	String QSUBSTR = "qsubstr";
	String QSYSFUNC = "qsysfunc";
	String QUPCASE = "qupcase";
	String PROC = "proc";
	String RESOLVE = "resolve";
	String SCAN = "scan";
	String STR = "str";
	String SUBSTR = "substr";
	String SUPERQ = "superq";
	String SYMDEL = "symdel";
	String SYMEXIST = "symexist";
	String SYMGLOBL = "symglobl";
	String SYMLOCAL = "symlocal";
	String SYSCALL = "syscall";
	String SYSEVALF = "sysevalf";
	String SYSEXEC = "sysexec";
	String SYSFUNC = "sysfunc";
	String SYSGET = "sysget";
	String SYSRPUT = "sysrput";
	String TSO = "tso";
	String UNQUOTE = "unquote";
	String UNSTR = "unstr";
	String UPCASE = "upcase";
	String WINDOW = "window";

	String TODAY = "today";
	String TIMEPART = "timepart";
	String MORT = "mort";
	String JULDATE = "juldate";
	String INTCK = "intck";
	String MDY = "mdy";
	String NPV = "npv";
	String EXP = "exp";
	String POISSON = "poisson";
	String SAVING = "saving";
	String PROBCH = "probch";
	String UNIFORM = "uniform";

	String VSAM = "vsam";

	String LOWCASE = "lowcase";

}
