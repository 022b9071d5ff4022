package com.midadex.common.legacy.tools.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;

/**
 * Turns a token stream back into source text: the decoded text of each token, in the order of
 * the stream, line ends included.
 */
public class ReverseTokenizeImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		PrintWriter out = support.getPrintWriter();
		// Only elements that carry text are kept, in stream order.
		for (ASTElement elem : ast.getElementList().retainWithAttribute("text")) {
			// Only leaves are printed, so a parent's text is not printed again on top of its
			// children's. Nothing is added between tokens; line ends come from the tokens
			// themselves.
			if (!elem.hasChild()) {
				out.print(StringUtilities.internalDecode(elem.getAttribute("text")));
			}
		}
		support.flushAndClose(out);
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
