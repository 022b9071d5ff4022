/*
 * Exports an XML schema as CSV rows. A file is opened at the target's path and a fixed header line
 * is written; XMLSchemaCSVExport then writes the rows for the parsed input, tagged with the source
 * file name. The writer is held in a static field, so every instance of the task shares it.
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
import com.midadex.lang.cobol.core.schema.XMLSchemaCSVExport;

import java.io.File;
import java.io.PrintWriter;

/**
 * Export XML schema as csv
 */
public class ExportXMLSchemaAsCSV extends VertexTask implements IFrameworkGraphene, CoreConstants {
	/**
	 * Static, so each run replaces the writer left by the previous one.
	 */
	private static PrintWriter _out = null;

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		File file = new File(target.getFilePath());
		// Parent folders are created first so the PrintWriter can open the file; opening it
		// truncates any existing file.
		FileUtilities.confirmParentFolderExists(file);
		_out = new PrintWriter(file);

		// CSV Header
		_out.print("Module");
		// Columns are joined with a comma plus a space, giving the line Module, Name, Structure,
		// Path, Start Position, Format.
		_out.print(", ");
		_out.print("Name");
		_out.print(", ");
		_out.print("Structure");
		_out.print(", ");
		_out.print("Path");
		_out.print(", ");
		_out.print("Start Position");
		_out.print(", ");
		_out.print("Format");
		_out.println();

		XMLSchemaCSVExport generator = new XMLSchemaCSVExport(new ASTDocument(source.getStream()));
		generator.export(_out, source.getFileName());	
		// Flushing pushes the header and rows to the file before the task returns; the writer
		// itself stays open.
		_out.flush();

		return result;
	}
}
