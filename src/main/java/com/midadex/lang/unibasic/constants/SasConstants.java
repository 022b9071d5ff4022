/*
 * Declares fifty-eight lowercase keyword strings as interface constants extending CoreConstants;
 * each one also appears, with the same name and value, in UnibasicConstants, whose matching block
 * additionally holds FINDON.
 */
package com.midadex.lang.unibasic.constants;

import com.midadex.framework.constants.CoreConstants;

/**
 * A class implementing both this interface and UnibasicConstants has to qualify any of these
 * shared names, since Java rejects an unqualified reference to a field inherited from two
 * interfaces as ambiguous.
 */
public interface SasConstants extends CoreConstants {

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

}
