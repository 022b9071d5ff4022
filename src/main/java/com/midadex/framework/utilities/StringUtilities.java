package com.midadex.framework.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers. The substring functions follow one rule: a separator that is not found gives
 * "" for the "after" forms and for substringBeforeLastIgnoreCase, the whole string for
 * substringBefore and stringOrSubstringBeforeLast.
 */
public class StringUtilities {
	/** Characters that internalEncode hides, so a token can stand in an attribute or a name, and their names. */
	private static final String _ENCODED_ = "\"'&<>\r\n\t";
	/**
	 * Each name matches by index the character at the same position in _ENCODED_, so both must
	 * change together.
	 */
	private static final String[] _NAMES_ = { "quot", "apos", "amp", "lt", "gt", "cr", "lf", "tab" };
	/**
	 * Only the listed names between "$" signs are decoded. Any other "$...$" text is left as it
	 * is.
	 */
	private static final Pattern _ENCODING_ = Pattern.compile("\\$(" + String.join("|", _NAMES_) + ")\\$");

	private StringUtilities() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static String substringBefore(String text, String separator) {
		return StringUtils.substringBefore(text, separator);
	}

	public static String substringAfter(String text, String separator) {
		return StringUtils.substringAfter(text, separator);
	}

	public static String substringAfterLast(String text, String separator) {
		return StringUtils.substringAfterLast(text, separator);
	}

	/** The text before the last separator (any case), or "" where there is none. */
	public static String substringBeforeLastIgnoreCase(String text, String separator) {
		if (text == null || separator == null) {
			return "";
		}
		final int pos = text.toLowerCase().lastIndexOf(separator.toLowerCase());
		// substringBeforeLastIgnoreCase("a.TXT.txt", ".TXT") gives "a.TXT".
		return pos < 0 ? "" : text.substring(0, pos);
	}

	/** The text before the last separator, or the whole text where there is none. */
	public static String stringOrSubstringBeforeLast(String text, String separator) {
		if (text == null || separator == null || !text.contains(separator)) {
			return text;
		}
		// stringOrSubstringBeforeLast("a.b.c", ".") gives "a.b".
		return text.substring(0, text.lastIndexOf(separator));
	}

	/** substring that clips the positions to the text instead of throwing. */
	public static String substring(String text, int start, int end) {
		if (text == null) {
			return null;
		}
		// Both ends are clipped to 0..length and the end is raised to the start. So ("abc", 2, 10)
		// gives "c" and ("abc", 5, 1) gives "".
		final int from = Math.max(0, Math.min(start, text.length()));
		return text.substring(from, Math.max(from, Math.min(end, text.length())));
	}

	public static String substring(String text, int start) {
		return substring(text, start, text == null ? 0 : text.length());
	}

	/** True where the name equals one of the given names. */
	public static boolean matchByName(String name, String... names) {
		for (final String n : names) {
			// names must not hold null. A null name matches nothing.
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The index of the first of the names that equals the name, or -1. */
	public static int getMatchIndexByName(String name, String[] names) {
		for (int p = 0; p < names.length; p++) {
			if (names[p].equals(name)) {
				return p;
			}
		}
		return -1;
	}

	/** True where both arrays hold the same strings in the same order. */
	public static boolean equals(String[] values1, String[] values2) {
		return java.util.Arrays.equals(values1, values2);
	}

	public static boolean matchByNameIgnoreCase(String name, String... names) {
		for (final String n : names) {
			if (n.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public static String removeDoubleQuotes(String text) {
		return removeQuotes(text, '"');
	}

	public static String removeSingleQuotes(String text) {
		return removeQuotes(text, '\'');
	}

	/** The text as internalDecode gives it, without one pair of enclosing quotes where it has them. */
	private static String removeQuotes(String text, char quote) {
		final String plain = internalDecode(text);
		// Decoded before the check, so "$apos$x$apos$" counts as quoted. A lone quote character is
		// returned as it is.
		if (plain != null && plain.length() >= 2 && plain.charAt(0) == quote && plain.charAt(plain.length() - 1) == quote) {
			return plain.substring(1, plain.length() - 1);
		}
		return plain;
	}

	/** Upper case first letter of each word, the rest as given: "open file" gives "Open File". */
	public static String toTitleCase(String text) {
		if (text == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(text.length());
		boolean start = true;
		for (final char c : text.toCharArray()) {
			sb.append(start ? Character.toUpperCase(c) : c);
			// Any white space starts a new word. After a hyphen or other mark, the case stays as
			// given.
			start = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	public static String capitalizeFirstLetter(String text) {
		return StringUtils.capitalize(text);
	}

	/** "CUST-NAME" or "cust_name" gives "CustName". */
	public static String getCamelCase(String text) {
		final StringBuilder sb = new StringBuilder();
		// Any run of characters other than ASCII letters and digits splits words, and the rest of
		// each word is lower-cased.
		for (final String word : text.split("[^A-Za-z0-9]+")) {
			if (word.length() > 0) {
				sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
			}
		}
		return sb.toString();
	}

	public static String normalizeSpace(String text) {
		return StringUtils.normalizeSpace(text);
	}

	public static String formatRightPadding(String text, int width) {
		return StringUtils.rightPad(text, width);
	}

	public static String formatLeftPadding(String text, int width) {
		return StringUtils.leftPad(text, width);
	}

	public static String stringArrayList2String(String[] values, String delimiter) {
		return String.join(delimiter, values);
	}

	/** The trimmed values between the delimiters; none for a missing text. */
	public static String[] getDelimittedValues(String text, String delimiter) {
		if (isEmpty(text)) {
			return new String[0];
		}
		// The delimiter is taken literally. split drops trailing empty items, so "A:" gives one
		// item, while "A::B" keeps an empty middle one.
		final String[] values = text.split(Pattern.quote(delimiter));
		for (int p = 0; p < values.length; p++) {
			values[p] = values[p].trim();
		}
		return values;
	}

	/** Keeps the characters that match the one-character pattern, and the white space between them. */
	public static String removeAllExcluding(String text, String regex) {
		final StringBuilder sb = new StringBuilder();
		final Pattern pattern = Pattern.compile(regex);
		for (final char c : text.toCharArray()) {
			// Each character is matched on its own, so the pattern must describe a single
			// character, such as "[0-9]".
			if (Character.isWhitespace(c) || pattern.matcher(String.valueOf(c)).matches()) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Removes every block from open to close (an unclosed block runs to the end). */
	public static String removeBlockComments(String text, String open, String close) {
		final StringBuilder sb = new StringBuilder();
		int pos = 0;
		int start;
		while ((start = text.indexOf(open, pos)) >= 0) {
			sb.append(text, pos, start);
			final int end = text.indexOf(close, start + open.length());
			if (end < 0) {
				// An unclosed block drops the rest of the text.
				return sb.toString();
			}
			pos = end + close.length();
		}
		return sb.append(text.substring(pos)).toString();
	}

	public static void saveText(String text, String path) throws IOException {
		final File file = new File(path);
		// Parent folders are created first. An existing file is replaced.
		FileUtilities.confirmParentFolderExists(file);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Hides the characters that would break an attribute or a name as "$name$" ("'" as "$apos$"); internalDecode restores them. */
	public static String internalEncode(String text) {
		if (text == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(text.length());
		for (final char c : text.toCharArray()) {
			if (_ENCODED_.indexOf(c) >= 0) {
				sb.append('$').append(_NAMES_[_ENCODED_.indexOf(c)]).append('$');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String internalDecode(String text) {
		if (text == null) {
			return null;
		}
		final Matcher m = _ENCODING_.matcher(text);
		final StringBuilder sb = new StringBuilder(text.length());
		while (m.find()) {
			// The replacement is quoted so appendReplacement takes it literally.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(_ENCODED_.charAt(Arrays.asList(_NAMES_).indexOf(m.group(1))))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
