/*
 * Fields of an interface are implicitly public static final, so a class that implements it uses
 * these arrays by their bare names. Each array holds lowercase words: statement verbs, literal
 * kinds and figurative constants, and one array per EXEC CICS command with the option keywords
 * that command takes. Every CICS array except the HANDLE CONDITION one ends with "resp" and
 * "resp2", the response options.
 */
package com.midadex.framework.constants;

/**
 * Element names of the COBOL AST, and the options of each EXEC CICS command.
 */
public interface CobolConstants {

	/**
	 * Verbs that begin a statement. A verb of two words is one hyphenated element, as
	 * "next-sentence", "stop-run" and "search-all", and both "go" and "goto" are listed.
	 */
	String[] _COBOL_INSTRUCTIONS = { "accept", "add", "call", "cancel", "close", "compute", "continue", "delete",
			"display", "divide", "evaluate", "exec", "exit", "go", "goto", "goback", "if", "initialize", "inspect",
			"merge", "move", "multiply", "next-sentence", "open", "perform", "read", "release", "return", "rewrite",
			"search", "search-all", "set", "sort", "start", "stop-run", "string", "subtract", "unstring", "write" };

	/**
	 * The clauses that start an entry of FILE-CONTROL.
	 */
	String[] _VALID_FILE_CONTROL_INSTRUCTIONS = { "select" };

	/**
	 * Literals and figurative constants.
	 */
	String[] _COBOL_CONSTANTS_ = { "number", "single-quoted-string", "double-quoted-string", "hex-value", "zero",
			"zeros", "zeroes", "space", "spaces", "high-value", "high-values", "low-value", "low-values", "quote",
			"quotes", "null", "nulls" };

	String[] CICS_ASKTIME_PARAMETER_SET = { "abstime", "resp", "resp2" };

	/**
	 * Lists both spellings of the queue name, "queue" and "qname".
	 */
	String[] CICS_DELETEQ_TS_PARAMETER_SET = { "queue", "qname", "sysid", "resp", "resp2" };

	String[] CICS_FORMATTIME_PARAMETER_SET = { "abstime", "date", "fulldate", "dateform", "datesep", "dayofmonth",
			"dayofweek", "daycount", "ddmmyy", "ddmmyyyy", "mmddyy", "mmddyyyy", "yymmdd", "yyyymmdd", "yyddd", "month",
			"year", "time", "timesep", "resp", "resp2" };

	String[] CICS_GETMAIN_PARAMETER_SET = { "set", "length", "flength", "initimg", "shared", "nosuspend", "resp",
			"resp2" };

	/**
	 * Holds condition names rather than options, and so has no "resp" and "resp2" entries.
	 */
	String[] CICS_HANDLE_CONDITION_PARAMETER_SET = { "error", "notfnd", "duprec", "dupkey", "endfile", "lengerr",
			"mapfail", "notopen", "pgmiderr", "qiderr", "itemerr", "invreq", "ioerr", "nospace", "disabled" };

	/**
	 * One set covers two kinds of read: file options such as "ridfld", "keylength", "rba" and
	 * "rrn" sit beside queue options such as "item" and "numitems".
	 */
	String[] CICS_READ_PARAMETER_SET = { "file", "dataset", "queue", "into", "set", "ridfld", "keylength", "generic",
			"length", "item", "next", "numitems", "rba", "rrn", "equal", "gteq", "update", "sysid", "resp", "resp2" };

	String[] CICS_RETRIEVE_PARAMETER_SET = { "into", "set", "length", "rtransid", "rtermid", "queue", "wait", "resp",
			"resp2" };

	/**
	 * SEND of a map. SEND TEXT has the smaller set below, without "map", "mapset" and the map-only
	 * flags.
	 */
	String[] CICS_SEND_PARAMETER_SET = { "map", "mapset", "from", "length", "dataonly", "maponly", "erase",
			"eraseaup", "freekb", "alarm", "frset", "cursor", "resp", "resp2" };

	String[] CICS_SEND_TEXT_PARAMETER_SET = { "from", "length", "erase", "freekb", "alarm", "cursor", "resp", "resp2" };

	String[] CICS_START_PARAMETER_SET = { "transid", "interval", "time", "after", "at", "hours", "minutes",
			"seconds", "from", "length", "termid", "reqid", "queue", "sysid", "resp", "resp2" };

	String[] CICS_STARTBR_PARAMETER_SET = { "file", "dataset", "ridfld", "keylength", "generic", "reqid", "rba",
			"rrn", "equal", "gteq", "sysid", "resp", "resp2" };

	String[] CICS_WEB_OPEN_PARAMETER_SET = { "host", "hostlength", "portnumber", "scheme", "sesstoken", "resp",
			"resp2" };

	String[] CICS_WEB_RECEIVE_PARAMETER_SET = { "into", "set", "length", "maxlength", "notruncate", "mediatype",
			"sesstoken", "statuscode", "statustext", "statuslen", "resp", "resp2" };

	String[] CICS_WEB_SEND_PARAMETER_SET = { "from", "fromlength", "mediatype", "characterset", "doctoken",
			"sesstoken", "statuscode", "statustext", "statuslen", "resp", "resp2" };

	String[] CICS_WRITE_PARAMETER_SET = { "file", "dataset", "from", "ridfld", "keylength", "length", "rba", "rrn",
			"massinsert", "sysid", "resp", "resp2" };

	String[] CICS_WRITEQ_TS_PARAMETER_SET = { "queue", "qname", "from", "length", "item", "numitems", "rewrite",
			"main", "auxiliary", "sysid", "resp", "resp2" };
}
