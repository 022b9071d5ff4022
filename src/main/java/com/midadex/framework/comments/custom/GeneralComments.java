package com.midadex.framework.comments.custom;

import com.midadex.framework.comments.ICommentProcessor;

/**
 * Comments of free-format languages: the comment markers ("/*", "*&#47;", "//", "--", leading
 * '*' and '#') are dropped and the text trimmed.
 */
public class GeneralComments implements ICommentProcessor {
	@Override
	public String process(String line) {
		// Every block marker goes, but only the first leading line marker: "** text" gives "text".
		return line.replace("/*", " ").replace("*/", " ").replaceFirst("^\\s*(//|--|#|\\*+)", " ").trim();
	}
}
