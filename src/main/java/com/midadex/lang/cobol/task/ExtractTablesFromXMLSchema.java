/*
 * Turns each processed XML schema into table definitions, with XMLSchemaTableExtractor writing
 * details to the task's target writer and SQL to one shared loader file. The loader writer is
 * opened on the first call and kept for all later calls, so SQL from every schema processed in the
 * run collects in that one file.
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
import com.midadex.framework.utilities.encoding.ReplicationWriterArray;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaTableExtractor;

import java.io.File;
import java.io.PrintWriter;

public class ExtractTablesFromXMLSchema extends VertexTask implements IFrameworkGraphene, CoreConstants {
	
	/**
	 * Static, so it is shared by every instance; once it is set, the "sql-file" parameter of later
	 * calls is ignored.
	 */
	static private ReplicationWriterArray _outSql = null;
	
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		String loaderFile = source.getParameterValue("sql-file");
		Graph graph = getGraph(source.getParameterValue("vertex-field"));
		String dbType = source.getParameterValue("db-type");
		String customNaming = source.getParameterValue("custom-naming");
		TaskStatus result = new TaskStatus();
		if (_outSql == null) {
			File file = new File(loaderFile);
			FileUtilities.confirmParentFolderExists(file);
			_outSql = new ReplicationWriterArray(new PrintWriter(file,"UTF-8"));
		}
		XMLSchemaTableExtractor generator = new XMLSchemaTableExtractor(new ASTDocument(source.getStream()),_outSql,customNaming,graph,dbType);
		String path = FileUtilities.removeExtension(target.getFilePath()).concat("/details");
		generator.extract(path,target.getPrintWriter());
		// Flushing after each schema puts that schema's SQL into the file even though the writer
		// stays open between calls.
		_outSql.flush();
		return result;
	}

}
