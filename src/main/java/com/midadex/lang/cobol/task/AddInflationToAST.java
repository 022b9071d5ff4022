/*
 * Parses the current input as an AST, reads a matching .xsd schema as a second AST and has
 * ASTInflator write the inflated result to the target writer.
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
import com.midadex.lang.cobol.core.ast.ASTInflator;

import java.io.File;

public class AddInflationToAST extends VertexTask implements IFrameworkGraphene, CoreConstants{

	private static final String INFLATED_SCHEMA_DIR = "inflated-schema-dir";

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
			throws Exception {
		TaskStatus result = new TaskStatus();
		
		String schema =
			FileUtilities.cannonicalizePath(
				source.getParameterValue(INFLATED_SCHEMA_DIR), true, true);
		
		// The schema path is a plain concatenation of root, schema directory, the relative path
		// with its extension removed and .xsd, so any separators must already be present in those
		// pieces.
		File file = new File(source.getRoot() + schema + FileUtilities.removeExtension(source.getRelativePath()) + ".xsd");

		try {
			// The input is parsed before the schema is read, and the catch only checks whether the
			// schema file exists, so an input parse error is rethrown only when the schema is
			// present and is otherwise logged as a missing schema.
			ASTDocument ast = new ASTDocument(source.getStream());			
			ASTDocument xsd = new ASTDocument(FileUtilities.getByteArrayInputStream(file));
			ASTInflator generator = new ASTInflator(xsd, ast);
			generator.inflate(target.getPrintWriter());
		} catch (Exception e) {
			// A missing schema file is logged and the task still returns a fresh status; any other
			// failure, including parse errors, is passed to the caller.
			if (file.isFile()) {
				throw e;
			}
			CoreLogger.warning("AddInflationToXMLSchema/unable to find file : " + file.getCanonicalPath());
		}
		return result;
	}

}
