/*
 * Parses the input stream as an AST and has EntityEdgeGenerator write an entity-edge schema for it
 * to the default output, tagged with the input file name.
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
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.EntityEdgeGenerator;

import java.io.PrintWriter;

public class GenerateEntityEdgeSchema extends VertexTask implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
			
		try {
			ASTDocument ast = new ASTDocument(source.getStream());
			
			EntityEdgeGenerator generator = new EntityEdgeGenerator(ast);
			PrintWriter out = target.getPrintWriter();
			generator.generate(out, source.getFileName());
		}	catch (Throwable t) {
				CoreLogger.warning(t.getMessage());			
		}
		return result;
	}
	
}
