package com.midadex.framework.comments;

/**
 * Turns one line of a comments file into the comment text; named by class in the
 * "comment-processor" parameter.
 */
public interface ICommentProcessor {
	/**
	 * Called for each line of the file; its result replaces the line.
	 */
	String process(String line);
}
