/*
 * Parses the task's source stream into an AST document and builds a ModelEmitter over its root
 * element. The emitter is given comment access built from the "source-comments" supplemental input
 * and the "comment-processor" parameter. Whatever ast2Python returns for that same root, using a
 * program-text resolver config, is printed to the task's print writer.
 */
package com.midadex.lang.unibasic.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.comments.CommentAccess;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

public class GeneratePythonImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ModelEmitter me = new ModelEmitter(support, ast.getDocumentElement());
		// Comment access is attached before the conversion call, so it is already in place when
		// ast2Python runs.
		me.setCommentAccess(new CommentAccess(support.getSupplementalFileInputStream("source-comments"), support.getParameterValue("comment-processor")));
		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		support.getPrintWriter().print(me.ast2Python(support, ast.getDocumentElement(), trc));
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
