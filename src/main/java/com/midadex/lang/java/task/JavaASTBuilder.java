/*
 * Runs the AST-building step: execute wraps source and target in a JavaSupport, gives it to a new
 * JavaASTBuilderImpl and returns its TaskStatus directly to the framework.
 */
package com.midadex.lang.java.task;

import com.midadex.common.analysis.JavaPredicates;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.java.ast.JavaSupport;
import com.midadex.lang.java.task.impl.JavaASTBuilderImpl;

public class JavaASTBuilder implements IFrameworkGraphene,CoreConstants,TransitionalConstants{
	final JavaPredicates javaPredicates=new JavaPredicates();
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// The Java-specific support is typed as ITaskSupport, so the task receives it through
			// that interface.
			ITaskSupport support = new JavaSupport(source,target);
			// A new task is created for each call, so instance state in it does not survive
			// between runs.
			JavaASTBuilderImpl task = new JavaASTBuilderImpl();
		return task.execute(support);
	}
}
