/*
 * Defines SAS words as String constants, which implementing classes such as SasSemanticProcessor,
 * SasStructureImpl and RetriveSourceImpl reach by their bare names. Each value is the constant's
 * name in lower case; for example, KSUBSTR is "ksubstr". The first group is the macro-language
 * vocabulary fed to the keyword table. The data-language group below mostly repeats spellings that
 * SasStructureImpl writes as literals in its functions array, so editing a value here does not
 * change that array. Extending CoreConstants also makes those framework constants visible through
 * this interface.
 */
package com.midadex.lang.sas.constants;

import com.midadex.framework.constants.CoreConstants;

/**
 * This interface implements any constants that are specific to SAS
 */
public interface SasConstants extends CoreConstants {
	
	// These attributes represent the SAS macro language
	public static final String ACT = "act";
	/**
	 * ACT and ACTIVATE are separate constants, registered as two distinct keywords, with no
	 * mapping between them.
	 */
	public static final String ACTIVATE = "activate";
	public static final String BQUOTE = "bquote";
	public static final String CMS = "cms";
	public static final String COMANDR = "comandr";
	public static final String DEL = "del";
	public static final String DMIDSPLY = "dmidsply";
	public static final String DMISPLIT = "dmisplit";
	public static final String EDIT = "edit";
	public static final String EVAL = "eval";
	/**
	 * The one constant that the tokenizer registers as an instruction marker rather than as a
	 * keyword.
	 */
	public static final String FINDON = "findon";
	public static final String INC = "inc";
	public static final String INFILE = "infile";
	public static final String KCMPRES = "kcmpres";
	public static final String KINDEX = "kindex";
	public static final String KLEFT = "kleft";
	public static final String KLENGTH = "klength";
	public static final String KSCAN = "kscan";
	public static final String KSUBSTR = "ksubstr";
	public static final String KTRIM = "ktrim";
	public static final String KUPCASE = "kupcase";
	public static final String LISTM = "listm";
	public static final String MACRO = "macro";
	public static final String MEND = "mend";
	public static final String METASYM = "metasym";
	public static final String NRBQUOTE = "nrbquote";
	public static final String NRQUOTE = "nrquote";
	public static final String NRSTR = "nrstr";
	public static final String QKCMPRES = "qkcmpres";
	public static final String QKLEFT = "qkleft";
	public static final String QKSCAN = "qkscan";
	public static final String QKSUBSTR = "qksubstr";
	public static final String QKTRIM = "qktrim";
	public static final String QKUPCASE = "qkupcase";
	public static final String QSCAN = "qscan";
	public static final String QSUBSTR = "qsubstr";
	public static final String QSYSFUNC = "qsysfunc";
	public static final String QUPCASE = "qupcase";
	public static final String PROC = "proc";
	public static final String RESOLVE = "resolve";
	public static final String SCAN = "scan";
	public static final String STR = "str";
	public static final String SUBSTR = "substr";
	public static final String SUPERQ = "superq";
	public static final String SYMDEL = "symdel";
	public static final String SYMEXIST = "symexist";
	public static final String SYMGLOBL = "symglobl";
	public static final String SYMLOCAL = "symlocal";
	public static final String SYSCALL = "syscall";
	public static final String SYSEVALF = "sysevalf";
	public static final String SYSEXEC = "sysexec";
	public static final String SYSFUNC = "sysfunc";
	public static final String SYSGET = "sysget";
	public static final String SYSRPUT = "sysrput";
	public static final String TSO = "tso";
	public static final String UNQUOTE = "unquote";
	public static final String UNSTR = "unstr";
	public static final String UPCASE = "upcase";
	public static final String WINDOW = "window";
	
	// These attributes represents the SAS DM data language.

	// Matrix - manipulation functions
	public static final String DIM = "dim";

	// Date -function
	public static final String TODAY = "today";
	public static final String TIMEPART = "timepart";

	public static final String MORT = "mort";

	// Date - Calendar functions
	public static final String JULDATE = "juldate";
	/**
	 * INTCK, MDY and the other data-language functions reach the structure pass only as matching
	 * literals in SasStructureImpl.functions, where elements with these names become executable
	 * identifiers.
	 */
	public static final String INTCK = "intck";
	public static final String MDY = "mdy";

	// Financial functions
	public static final String NPV = "npv";

	public static final String EXP = "exp";

	public static final String POISSON = "poisson";
	public static final String SAVING = "saving";
	
	public static final String PROBCH = "probch";
	public static final String UNIFORM = "uniform";

	/**
	 * VSAM is the only constant in the data-language group that SasSemanticProcessor registers as
	 * a keyword, and it takes part in the vsam key merge in SasStructureImpl.
	 */
	public static final String VSAM = "vsam";

	// Language elements
	public static final String LOWCASE = "lowcase";

}
