/*
 * Parses the input stream into an ASTDocument and saves it unchanged to the target, so the output
 * is the parser's own serialisation of the input.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

/**
 * Reserialize will simply parse and reserialize the result.
 */
public class Reserialize implements IFrameworkGraphene {

	/**
	 * @see com.midadex.framework.core.IFrameworkGraphene#execute(com.midadex.framework.core.IAdapterInput, com.midadex.framework.core.IAdapterOutput, com.midadex.framework.adapter.IEnvironment)
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		ASTDocument ast = new ASTDocument(source.getStream());
		// No edits happen between parse and save, so any difference from the input comes from
		// parsing and saving alone.
		target.save(ast);
		return new TaskStatus();
	}
}
