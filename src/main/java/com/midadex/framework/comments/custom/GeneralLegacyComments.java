package com.midadex.framework.comments.custom;

import com.midadex.framework.comments.ICommentProcessor;

/**
 * Comments of fixed-format sources (COBOL): the sequence area (columns 1 to 6), the indicator
 * column (7) and the text after column 72 are dropped, then the markers as in GeneralComments.
 */
public class GeneralLegacyComments extends GeneralComments {
	@Override
	public String process(String line) {
		// Lines of 7 characters or fewer have no text; an 80-column line keeps columns 8 to 72.
		final String text = line.length() > 7 ? line.substring(7, Math.min(72, line.length())) : "";
		return super.process(text);
	}
}
