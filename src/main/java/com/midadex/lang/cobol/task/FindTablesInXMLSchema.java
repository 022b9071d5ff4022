/*
 * Parses an XML schema from the input stream and has ExportTableFinder write the export tables it
 * finds to the output writer; the task keeps no state of its own.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.pattern.ExportTableFinder;

public class FindTablesInXMLSchema extends VertexTask implements
		IFrameworkGraphene, CoreConstants {

	/*
	 * Find the export tables defined within an XML schema
	 */

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {

		TaskStatus result = new TaskStatus();

		ExportTableFinder generator = new ExportTableFinder(new ASTDocument(
				source.getStream()));

		// Results go straight to the target writer; the task returns only a new TaskStatus.
		generator.findExportTables(target.getPrintWriter());
		return result;
	}
}
