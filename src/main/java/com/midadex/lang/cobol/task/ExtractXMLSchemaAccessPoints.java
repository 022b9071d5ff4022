/*
 * Delegates entirely to XMLSchemaAccessPoint, fed an ASTDocument built from the source stream. No
 * graph is read or changed, the environment argument is unused, and the returned status is a
 * fresh, unchanged one.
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
import com.midadex.lang.cobol.core.schema.XMLSchemaAccessPoint;

/*
 * Parse an XML schema and write its access points to the target.
 */

public class ExtractXMLSchemaAccessPoints extends VertexTask implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		XMLSchemaAccessPoint access = new XMLSchemaAccessPoint(new ASTDocument(source.getStream()));
		// isolate writes straight into the target's writer; nothing is flushed or closed here.
		access.isolate(target.getPrintWriter());
		return result;
	}

}
