package com.midadex.framework.utilities.comment;

/**
 * Separates comments from code.
 */
public class CommentUtilities {
	private CommentUtilities() {
	}

	/**
	 * The comment part of a line: the original line with every character that the code line keeps
	 * at the same place blanked, and trailing blanks dropped. The columns of the comment stay those of
	 * the original line.
	 */
	public static String mask(String lineOrig, String lineCode) {
		final StringBuilder sb = new StringBuilder(lineOrig);
		for (int p = 0; p < Math.min(lineOrig.length(), lineCode.length()); p++) {
			// Characters past the end of the code line are always kept; any character equal at the
			// same column is blanked.
			if (lineOrig.charAt(p) == lineCode.charAt(p)) {
				sb.setCharAt(p, ' ');
			}
		}
		return sb.toString().stripTrailing();
	}
}
