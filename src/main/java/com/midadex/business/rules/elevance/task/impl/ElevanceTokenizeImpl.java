package com.midadex.business.rules.elevance.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.PrintWriter;

/**
 * Tokenizes the business rule text of a program (source-path) into a token AST (target-path): the
 * words of its conditions, assignments and date arithmetic as keywords, the rest as identifiers
 * and literals.
 */
public class ElevanceTokenizeImpl implements IStandaloneTask {

	/**
	 * Matched case-insensitively, so IF and if are the same keyword.
	 */
	private static final String[] KEYWORDS = { "if", "then", "else", "end", "and", "or", "not", "is", "equal", "equals",
			"greater", "less", "than", "set", "to", "move", "perform", "call", "return", "when", "plus", "minus", "days",
			"weeks", "months", "years" };

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// When processSource is false nothing is written, but the task still returns a status.
		if (support.processSource()) {
			PrintWriter out = support.getPrintWriter();
			// The instance is not kept; what it produces goes to out, which is flushed and closed
			// afterwards.
			new MainFrameSemanticProcessor(support.getSource().getStream(), WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE,
					"cbl", out, support.getFileName().toUpperCase()) {

				@Override
				protected void defineKeywords() {
					for (String keyword : KEYWORDS) {
						addKeyword(keyword);
					}
				}

				// Left empty: nothing is added here beyond the keywords defined above.
				@Override
				protected void addTokens() {
				}
			};
			support.flushAndClose(out);
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
