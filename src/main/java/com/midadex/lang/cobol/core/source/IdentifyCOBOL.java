package com.midadex.lang.cobol.core.source;

import com.midadex.framework.constants.CobolConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Identify if a given stream is a COBOL source program.
 */
public class IdentifyCOBOL implements CobolConstants {

	/**
	 * Tests if given text is COBOL or not.
	 * 
	 * @param text
	 *            Source text
	 * @return true if given text is a COBOL program
	 * @throws Exception
	 */
	public synchronized static boolean isCobol(String text) throws Exception {
		boolean result = false;
		// Fixed-format comment lines ('*' or '/' in column 7) and the sequence area of columns 1-6
		// are dropped first, so a program that starts with either still matches.
		text = text.replaceAll("(?m)^.{6}[*/].*$", "").replaceAll("(?m)^.{6}(?=\\s)", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// Newlines are masked before comment removal and restored as spaces afterwards, so a
		// header split across lines still matches the whitespace in the pattern.
		text = text.replaceAll("\n", "\\&nl;").trim(); //$NON-NLS-1$ //$NON-NLS-2$

		// Strip all comments
		final Pattern commentPattern = Pattern.compile("/\\*[\\s\\S]*?\\*/"); //$NON-NLS-1$
		text = commentPattern.matcher(text).replaceAll(""); //$NON-NLS-1$

		text = text.replaceAll("\\&nl;", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$

		// The text counts as COBOL only when it starts with IDENTIFICATION DIVISION followed by a
		// period, once comments are removed. Matching is case-insensitive, letter by letter.
		final Pattern pattern = Pattern.compile("^[\\s]*[Ii][Dd][Ee][Nn][Tt][Ii][Ff][Ii][Cc][Aa][Tt][Ii][Oo][Nn][\\s]+[Dd][Ii][Vv][Ii][Ss][Ii][Oo][Nn][\\s]*[\\.]"); //$NON-NLS-1$
		final Matcher matcher = pattern.matcher(text);

		// determine if we have found the pattern
		if (matcher.find()) {
			result = true;
		}
		return result;
	}

}
