package com.midadex.lang.cobol.core.source;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.StringUtilities;

import org.apache.commons.lang3.StringUtils;

public class CobolLine implements CoreConstants {

	private String _line;
	private final String _originalLine;
	private final boolean _containsSingleQuote;
	private final boolean _hasContinuation;
	private final CobolLine _prevLine;

	public CobolLine(String lineParam, CobolLine prevLineParam) {
		_line = lineParam;
		_originalLine = lineParam;

		_prevLine = prevLineParam;

		if (_line != null) {
			// Tabs become four spaces before column checks, so column 7 is counted on the expanded
			// text.
			_line = _line.replace("\t", "    ");

			if (_line.length() > 6) {
				// A hyphen at index 6 (column 7) marks a continuation line.
				_hasContinuation = _line.charAt(6) == '-';
			} else {
				_hasContinuation = false;
			}// if
		} else {
			_hasContinuation = false;
		}// if

		// A null line throws here despite the earlier null check.
		_containsSingleQuote = _line.contains("'");
	}// constructor

	/**
	 * clearInlineComments
	 * 
	 * @return
	 */
	public String clearInlineComments() {
		int start, end, p;
		StringBuffer sb2;
		if (_line.startsWith("?")) {

			// Leading ?...? pairs are blanked up to and including the closing ?, which keeps the
			// column positions; an unclosed ? stops the loop.
			while (_line.trim().startsWith("?")) {
				start = _line.indexOf("?");
				if (_line.length() > start + 1) {
					end = _line.indexOf("?", start + 1);
					if (end != -1) {
						sb2 = new StringBuffer(_line);
						for (p = 0; p < end + 1; p++) {
							sb2.replace(p, p + 1, " ");
						}// for
						_line = (sb2.toString());
					} else {
						break;
					}// if
				} else {
					break;
				}// if
			}// while
		}// if

		return _line;
	}// clearInlineComments

	/**
	 * length
	 * 
	 * @return
	 */
	public int length() {
		return _line.length();
	}// length

	/**
	 * charAt
	 * 
	 * @param p
	 * @return
	 */
	public char charAt(int p) {
		return _line.charAt(p);
	}// charAt

	/**
	 * substring
	 * 
	 * @param p
	 * @return
	 */
	public String substring(int p) {
		return _line.substring(p);
	}// substring

	/**
	 * contains
	 * 
	 * @param string
	 * @return
	 */
	public boolean contains(String string) {
		return _line.contains(string);
	}// contains

	/**
	 * toString
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return _line;
	}// toString

	/**
	 * indexOf
	 * 
	 * @param string
	 * @return
	 */
	public int indexOf(String string) {
		return _line.indexOf(string);
	}// indexOf

	/**
	 * startsWith
	 * 
	 * @param string
	 * @return
	 */
	public boolean startsWith(String string) {
		return _line.startsWith(string);
	}// startsWith

	/**
	 * trim
	 * 
	 * @return
	 */
	public String trim() {
		return _line.trim();
	}// trim

	/**
	 * formatRightPadding
	 * 
	 * @param pad
	 */
	public void formatRightPadding(int pad) {
		_line = StringUtilities.formatRightPadding(_line, pad);
	}// formatRightPadding

	/**
	 * replaceAll
	 * 
	 * @param string1
	 * @param string2
	 */
	public void replaceAll(String string1, String string2) {
		_line = _line.replaceAll(string1, string2);
	}// replaceAll

	/**
	 * substring
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 */
	public String substring(int p1, int p2) {
		return _line.substring(p1, p2);
	}// substring

	/**
	 * replace
	 * 
	 * @param string1
	 * @param string2
	 */
	public void replace(String string1, String string2) {
		_line = _line.replace(string1, string2);
	}// replace

	/**
	 * checkForSingleLineBlockComments
	 * 
	 */
	public String checkForSingleLineBlockComments() {
		String result = _line;
		int posOpen, posClose;
		String line;
		final String open = "/*";
		final String close = "*/";
		boolean hasHint = false;

		line = _line + " ";

		posOpen = line.indexOf("/*");
		posClose = line.indexOf("*/", posOpen + 2);

		// Both indexes are searched again from the start, so the loop only ends when no open
		// marker is left or no close follows it.
		while (posOpen != -1 && posOpen < posClose) {
			line = line.substring(0, posOpen) + StringUtils.repeat(' ', posClose + 2 - posOpen)
					+ line.substring(posClose + 2);
			posOpen = line.indexOf(open);
			posClose = line.indexOf(close, posOpen + 2);
			hasHint = true;
		}// while

		if (hasHint) {
			result = line;
		}// if
		return result;
	}// checkForSingleLineBlockComments

	/**
	 * setText
	 * 
	 * @param lineParam
	 */
	public void setText(String lineParam) {
		_line = lineParam;
	}// setText

	/**
	 * substringBeforeLast
	 * 
	 * @param delim
	 * 
	 * @return
	 */
	public String substringBeforeLast(String delim) {
		return StringUtils.substringBeforeLast(_line, delim);
	}// substringBeforeLast

	/**
	 * substringAfter
	 * 
	 * @param delim
	 * 
	 * @return
	 */
	public String substringAfter(String delim) {
		return StringUtilities.substringAfter(_line, delim);
	}// substringAfter

	/**
	 * endsWithQuote
	 * 
	 * @return
	 */
	public boolean endsWithQuote() {
		return _line.trim().endsWith("'");
	}// endsWithQuote

	/**
	 * hasContinuation
	 * 
	 * @return
	 */
	public boolean hasContinuation() {
		return _hasContinuation;
	}// hasContinuation

	/**
	 * containsSingleQuotedString
	 * 
	 * @return
	 */
	public boolean containsSingleQuotedString() {
		// At least two single quotes are needed, since text before the last quote must itself
		// contain one.
		return StringUtils.substringBeforeLast(_line, "'").contains("'");
	}// containsSingleQuotedString

	/**
	 * containsSingleQuote
	 * 
	 * @return
	 */
	public boolean containsSingleQuote() {
		return _containsSingleQuote;
	}// containsSingleQuote

	/**
	 * getOriginalLine
	 * 
	 * @return
	 */
	public String getOriginalLine() {
		return _originalLine;
	}// getOriginalLine

	/**
	 * getPreviousLine
	 * 
	 * @return
	 */
	public CobolLine getPreviousLine() {
		return _prevLine;
	}// getPreviousLine

	/**
	 * hasOpenQuote
	 * 
	 * @return
	 */
	public boolean hasOpenQuote() {
		// With no quote on this line, earlier lines are checked back through the continuation
		// chain; the search stops at the first line that is not a continuation.
		boolean result = containsSingleQuote();
		CobolLine prev;
		if (!result) {
			prev = _prevLine;
			while (prev != null) {
				result = prev.containsSingleQuote();
				if (result || !prev.hasContinuation()) {
					return result;
				}// if
				prev = prev.getPreviousLine();
			}// while
		}// if
		return result;
	}// hasOpenQuote

	/**
	 * hasLineComment
	 * 
	 * @return
	 */
	public boolean hasLineComment() {
		boolean result = false;

		// Uses the original text, so the comment marker is read before any prefix is removed.
		if (_originalLine.length() > 6) {
			result = (_originalLine.charAt(6) == '*');
		}// if
		return result;
	}// hasLineComment

}// CobolLine
