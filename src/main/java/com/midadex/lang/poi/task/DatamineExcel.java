/*
 * Passes the "template-path" parameter value to ExcelScanner.process to get a StructuredDocument,
 * has the scanner write a structured model JSON file and a per-file result log through the target,
 * then prints the document as formatted JSON to the target's main writer. Source files whose name
 * begins with "~" are skipped, and the default status is still returned.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.mining.StructuredDocument;

public class DatamineExcel implements IFrameworkGraphene, TransitionalConstants { 
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
				
		TaskStatus result = new TaskStatus();

		if (!source.getFileName().startsWith("~")) {

			ExcelScanner documentScanner = new ExcelScanner();
			
			StructuredDocument doc = documentScanner.process(source.getParameterValue("template-path"));

			documentScanner.buildStructuredModel(doc
					, target.getPrintWriter("../json/structured-model.json")
					, target.getPrintWriter("../result-log/" + source.getFileName() + ".txt"));

			target.getPrintWriter().print(GsonHelper.toJsonFormatted(doc));

		}
		return result;

	}


}
