/*
 * Reduces an XML schema read from the task input, using a rules document loaded from a file, and
 * writes the reduced schema to the target's print writer. The rules path comes from the
 * schema-rules parameter, is canonicalised and appended to the input's context root.
 * XMLSchemaReduction then receives both parsed documents plus the source file name.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaReduction;

import java.io.File;
import java.io.FileInputStream;

/**
 * ReduceXMLSchema reduces the input schema according to the configured schema rules.
 */
public class ReduceXMLSchema extends VertexTask implements IFrameworkGraphene, CoreConstants {

	/**
	 * @see com.midadex.framework.core.IFrameworkGraphene#execute(com.midadex.framework.core.IAdapterInput,
	 *      com.midadex.framework.core.IAdapterOutput, com.midadex.framework.adapter.IEnvironment)
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		String schemaRules = source.getParameterValue("schema-rules");
		File file = new File(source.getContextRoot() + FileUtilities.cannonicalizePath(schemaRules, true, false));
		// A missing rules file is not caught here: the FileInputStream constructor throws
		// FileNotFoundException and the whole task fails.
		ASTDocument schemaRulesDOM = new ASTDocument(new FileInputStream(file));
		XMLSchemaReduction generator = new XMLSchemaReduction(new ASTDocument(source.getStream()), schemaRulesDOM);
		// The reduced schema goes to the target's default print writer, and the source file name
		// is passed along to the reduction.
		generator.reduce(target.getPrintWriter(), source.getFileName());
		return result;
	}
}
