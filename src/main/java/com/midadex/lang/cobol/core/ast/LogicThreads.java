/*
 * Runs as a framework task. It passes the source stream to AnalyseVertexLogic, then calls
 * rightEdge with the source file name. The stream that call returns is set on the target. The
 * TaskStatus is created new and returned without being changed here.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

import java.io.InputStream;

public class LogicThreads implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		InputStream isSource = source.getStream();
		InputStream isTarget = null;

		String fileName = source.getFileName();

		AnalyseVertexLogic astVertex = new AnalyseVertexLogic(isSource);
		isTarget = astVertex.rightEdge(fileName);

		target.setStream(isTarget);

		return result;
	}

}
