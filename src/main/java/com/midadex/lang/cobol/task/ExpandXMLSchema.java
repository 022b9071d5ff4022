/*
 * Reads an XML schema from the input, parses it into an ASTDocument, and writes the expanded
 * schema produced by XMLSchemaExpander to the target writer; the returned status is a new,
 * untouched TaskStatus.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.schema.XMLSchemaExpander;
import com.midadex.framework.vertex.support.VertexTask;

/**
 * Expand XML schema
 */
public class ExpandXMLSchema extends VertexTask implements IFrameworkGraphene, CoreConstants {
	

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		
		XMLSchemaExpander generator = new XMLSchemaExpander (new ASTDocument(source.getStream()));
		// Output goes to the target's print writer, not to a file path as in the CSV export task.
		generator.saveExpand(target.getPrintWriter());

		return result;
	}
}
