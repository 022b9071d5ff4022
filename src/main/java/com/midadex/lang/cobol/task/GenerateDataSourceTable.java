/*
 * Writes a data-source table report for the graph named by the vertex-field parameter.
 * DataSourceTableReporter produces all of the content and sends it to the task's default output
 * writer.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.report.DataSourceTableReporter;

public class GenerateDataSourceTable extends VertexTask implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		
		// getGraph is inherited from VertexTask; the parameter value selects which graph is
		// reported.
		Graph mainField = getGraph(source.getParameterValue("vertex-field"));

		DataSourceTableReporter report = new DataSourceTableReporter(mainField);
		report.resolve(target.getPrintWriter());
		return result;
	}

}
