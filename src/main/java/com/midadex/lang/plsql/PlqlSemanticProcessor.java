/*
 * Configures a tokenizer for PL/SQL on top of MainFrameSemanticProcessor. The constructor fixes
 * default whitespace handling, case-insensitive matching and the "sql" argument, and forwards the
 * stream, writer and prefix unchanged. defineKeywords fills the keyword table with a numeric class
 * for each word. addTokens adds one regex pattern for angle-bracketed names. Both methods override
 * base-class hooks, so the base class decides when they run.
 */
package com.midadex.lang.plsql;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public class PlqlSemanticProcessor extends MainFrameSemanticProcessor {

	public PlqlSemanticProcessor (InputStream inputStream, PrintWriter out,
			String prefix)
			throws Exception {
		// Passes CaseSensitivity.INSENSITIVE, so each keyword is listed once, in lower case,
		// rather than in every spelling.
		super (inputStream, WhitespaceProcessing.DEFAULT,
				CaseSensitivity.INSENSITIVE, "sql", out, prefix);
	}

	// 8 marks a reserved word, 4 a statement keyword
	@Override
	protected void defineKeywords () {
		// Only five entries take 4: begin, declare, goto, if and loop. All other entries take 8,
		// including for, while, case and exception, so pick a new word's class with this split in
		// mind.
		addKeyword ("all", 8);
		addKeyword ("alter", 8);
		addKeyword ("and", 8);
		addKeyword ("any", 8);
		addKeyword ("array", 8);
		addKeyword ("as", 8);
		addKeyword ("asc", 8);
		addKeyword ("at", 8);
		addKeyword ("authid", 8);
		addKeyword ("avg", 8);
		addKeyword ("begin", 4);
		addKeyword ("between", 8);
		addKeyword ("binary_integer", 8);
		addKeyword ("body", 8);
		addKeyword ("boolean", 8);
		addKeyword ("bulk", 8);
		addKeyword ("by", 8);
		addKeyword ("case", 8);
		addKeyword ("char", 8);
		addKeyword ("char_base", 8);
		addKeyword ("check", 8);
		addKeyword ("close", 8);
		addKeyword ("cluster", 8);
		addKeyword ("coalesce", 8);
		addKeyword ("collect", 8);
		addKeyword ("comment", 8);
		addKeyword ("commit", 8);
		addKeyword ("compress", 8);
		addKeyword ("connect", 8);
		addKeyword ("constant", 8);
		addKeyword ("create", 8);
		addKeyword ("current", 8);
		addKeyword ("currval", 8);
		addKeyword ("cursor", 8);
		addKeyword ("date", 8);
		addKeyword ("day", 8);
		addKeyword ("declare", 4);
		addKeyword ("decimal", 8);
		addKeyword ("default", 8);
		addKeyword ("delete", 8);
		addKeyword ("desc", 8);
		addKeyword ("distinct", 8);
		addKeyword ("do", 8);
		addKeyword ("drop", 8);
		addKeyword ("else", 8);
		addKeyword ("elsif", 8);
		// end takes 8 while begin takes 4, so the opening and closing words of a block carry
		// different classes.
		addKeyword ("end", 8);
		addKeyword ("exception", 8);
		addKeyword ("exclusive", 8);
		addKeyword ("exec", 8);
		addKeyword ("execute", 8);
		addKeyword ("exists", 8);
		addKeyword ("exit", 8);
		addKeyword ("extends", 8);
		addKeyword ("extract", 8);
		addKeyword ("false", 8);
		addKeyword ("fetch", 8);
		addKeyword ("float", 8);
		addKeyword ("for", 8);
		addKeyword ("forall", 8);
		addKeyword ("from", 8);
		addKeyword ("function", 8);
		addKeyword ("goto", 4);
		addKeyword ("group", 8);
		addKeyword ("having", 8);
		addKeyword ("heap", 8);
		addKeyword ("hour", 8);
		addKeyword ("if", 4);
		addKeyword ("immediate", 8);
		addKeyword ("in", 8);
		addKeyword ("include", 8);
		addKeyword ("index", 8);
		addKeyword ("indicator", 8);
		addKeyword ("insert", 8);
		addKeyword ("integer", 8);
		addKeyword ("interface", 8);
		addKeyword ("intersect", 8);
		addKeyword ("interval", 8);
		addKeyword ("into", 8);
		addKeyword ("is", 8);
		addKeyword ("isolation", 8);
		addKeyword ("java", 8);
		addKeyword ("level", 8);
		addKeyword ("like", 8);
		addKeyword ("limited", 8);
		addKeyword ("lock", 8);
		addKeyword ("long", 8);
		// loop takes 4, but for and while, which can come before loop in a PL/SQL loop header,
		// take 8.
		addKeyword ("loop", 4);
		addKeyword ("max", 8);
		addKeyword ("min", 8);
		addKeyword ("minus", 8);
		addKeyword ("minute", 8);
		addKeyword ("mlslabel", 8);
		addKeyword ("mod", 8);
		addKeyword ("mode", 8);
		addKeyword ("month", 8);
		addKeyword ("natural", 8);
		addKeyword ("naturaln", 8);
		addKeyword ("new", 8);
		addKeyword ("nextval", 8);
		addKeyword ("nocopy", 8);
		addKeyword ("not", 8);
		addKeyword ("nowait", 8);
		addKeyword ("null", 8);
		addKeyword ("nullif", 8);
		addKeyword ("number", 8);
		addKeyword ("number_base", 8);
		addKeyword ("ocirowid", 8);
		addKeyword ("of", 8);
		addKeyword ("on", 8);
		addKeyword ("opaque", 8);
		addKeyword ("open", 8);
		addKeyword ("operator", 8);
		addKeyword ("option", 8);
		addKeyword ("or", 8);
		addKeyword ("order", 8);
		addKeyword ("organization", 8);
		addKeyword ("others", 8);
		addKeyword ("out", 8);
		addKeyword ("package", 8);
		addKeyword ("partition", 8);
		addKeyword ("pctfree", 8);
		addKeyword ("pls_integer", 8);
		addKeyword ("positive", 8);
		addKeyword ("positiven", 8);
		addKeyword ("pragma", 8);
		addKeyword ("prior", 8);
		addKeyword ("private", 8);
		addKeyword ("procedure", 8);
		addKeyword ("public", 8);
		addKeyword ("raise", 8);
		addKeyword ("range", 8);
		addKeyword ("raw", 8);
		addKeyword ("real", 8);
		addKeyword ("record", 8);
		addKeyword ("ref", 8);
		addKeyword ("release", 8);
		addKeyword ("return", 8);
		addKeyword ("reverse", 8);
		addKeyword ("rollback", 8);
		addKeyword ("row", 8);
		addKeyword ("rowid", 8);
		addKeyword ("rownum", 8);
		addKeyword ("rowtype", 8);
		addKeyword ("savepoint", 8);
		addKeyword ("second", 8);
		addKeyword ("select", 8);
		addKeyword ("separate", 8);
		addKeyword ("set", 8);
		addKeyword ("share", 8);
		addKeyword ("smallint", 8);
		addKeyword ("space", 8);
		// The word sql is both an entry in this table and the string the constructor passes to the
		// base class.
		addKeyword ("sql", 8);
		addKeyword ("sqlcode", 8);
		addKeyword ("sqlerrm", 8);
		addKeyword ("start", 8);
		addKeyword ("stddev", 8);
		addKeyword ("subtype", 8);
		addKeyword ("successful", 8);
		addKeyword ("sum", 8);
		addKeyword ("synonym", 8);
		addKeyword ("sysdate", 8);
		addKeyword ("table", 8);
		addKeyword ("then", 8);
		addKeyword ("time", 8);
		addKeyword ("timestamp", 8);
		addKeyword ("timezone_region", 8);
		addKeyword ("timezone_abbr", 8);
		addKeyword ("timezone_minute", 8);
		addKeyword ("timezone_hour", 8);
		addKeyword ("to", 8);
		addKeyword ("trigger", 8);
		addKeyword ("true", 8);
		addKeyword ("type", 8);
		addKeyword ("uid", 8);
		addKeyword ("union", 8);
		addKeyword ("unique", 8);
		addKeyword ("update", 8);
		addKeyword ("use", 8);
		addKeyword ("user", 8);
		addKeyword ("validate", 8);
		addKeyword ("values", 8);
		addKeyword ("varchar", 8);
		addKeyword ("varchar2", 8);
		addKeyword ("variance", 8);
		addKeyword ("view", 8);
		addKeyword ("when", 8);
		addKeyword ("whenever", 8);
		addKeyword ("where", 8);
		addKeyword ("while", 8);
		addKeyword ("with", 8);
		addKeyword ("work", 8);
		addKeyword ("write", 8);
		addKeyword ("year", 8);
		addKeyword ("zone", 8);
	}

	@Override
	protected void addTokens () throws Exception {
		// Matches one or more letters, digits, underscores or dots between angle brackets and
		// labels the token file-path. For example, <lib.pkg_a> matches, while <> fails because
		// nothing is inside and <a b> fails because of the space. Inside the character class the
		// escaped dot is a literal dot.
		addMatchPattern("<[a-zA-Z0-9_\\.]+>", "file-path");		
	}

}
