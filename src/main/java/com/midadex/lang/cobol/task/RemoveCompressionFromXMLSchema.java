/*
 * Removes compression from an XML schema read from the task input and writes the result to the
 * target's print writer. An expansion-rules document loaded from a file guides the work when that
 * file can be read; otherwise the remover gets no rules.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaCompressionRemover;

import java.io.File;

/**
 * RemoveCompressionFromXMLSchema removes compression from the input schema, using the optional expansion rules.
 */
public class RemoveCompressionFromXMLSchema extends VertexTask implements IFrameworkGraphene, CoreConstants {

	/**
	 * @see com.midadex.framework.core.IFrameworkGraphene#execute(com.midadex.framework.core.IAdapterInput,
	 *      com.midadex.framework.core.IAdapterOutput, com.midadex.framework.adapter.IEnvironment)
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		// Stays null when the rules cannot be loaded, and XMLSchemaCompressionRemover then
		// receives that null instead of a document.
		ASTDocument domRules = null;
		String schemaRules = source.getParameterValue("expansion-rules");
		// Any Throwable raised while building the path or parsing the rules is only logged at info
		// level. Processing then continues, so a bad rules file never stops this task.
		try {
			File file = new File(source.getContextRoot() + FileUtilities.cannonicalizePath(schemaRules, true, false));
			domRules = new ASTDocument(FileUtilities.getByteArrayInputStream(file));
		} catch (Throwable e) {
			CoreLogger.info("RemoveCompressionFromXMLSchema/Unable to open schema rule file : " + schemaRules);
		}
		XMLSchemaCompressionRemover generator = new XMLSchemaCompressionRemover(new ASTDocument(source.getStream()), domRules);
		// Output goes to the target's default print writer; the source file name is handed to the
		// remover along with it.
		generator.removeCompression(target.getPrintWriter(), source.getFileName());
		return result;
	}
}
