/*
 * Writes one HTML grid file per top level element of an XML schema input and one database content
 * XML file per input. It can also write rows into a CSV file shared by every run of the task.
 * XMLSchemaGridGenerator does the rendering, while execute opens the writers, derives the name and
 * loops over the elements.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.encoding.ReplicationWriter;
import com.midadex.framework.utilities.encoding.ReplicationWriterArray;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaGridGenerator;

import java.io.File;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Generates an HTML grid per top level schema element, plus database content and an optional shared CSV file.
 *
 */
public class GenerateXMLSchemaGrids extends VertexTask implements IFrameworkGraphene, CoreConstants{



	private static final String DB_CONTENT_PATH = "db-content-path";
	private static final String CSV_FILE = "csv-file";
	// shared across executions so that all files go into a single CSV
	private static PrintWriter _outCsv = null;

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		String loaderFile = source.getParameterValue(CSV_FILE);
		String dbContentPath = FileUtilities.cannonicalizePath(source.getParameterValue(DB_CONTENT_PATH),false,true);
		// All elements of this input share this writer; the content path is canonicalized before
		// the file name and .xml are appended.
		PrintWriter outDbContent = target.getPrintWriter(dbContentPath + source.getFileName() + ".xml");

		// The CSV writer and its header are created only on the first run with a non-empty
		// csv-file, and later runs reuse it. With an empty value the generator receives null.
		if (_outCsv == null && (loaderFile.length() != 0)){
			File file = new File(loaderFile);
			FileUtilities.confirmParentFolderExists(file);
			_outCsv = new PrintWriter(file, "UTF-8");
			_outCsv.println("Module,Structure,Create,Read,Update,Delete,Name, VSAM-Start:Length,Format");
		}
		ASTDocument xsd = new ASTDocument(source.getStream());
		XMLSchemaGridGenerator generator = new XMLSchemaGridGenerator(xsd,_outCsv);
		String relativePath = FileUtilities.removeExtension(source.getRelativePath());
		String absloutePath = source.getRoot() + target.getRootDirectory();

		for(ASTElement xsElement : xsd.getDocumentElement().getChildren(new String[] { "element"})){
			String structure = xsElement.getAttribute("name");
			String name = source.getFileName();
			// When the input has a folder path, that path is passed on: cobol/PAY/REC.xsd becomes
			// cobol/PAY/REC and then cobol/PAY. Otherwise the plain file name is used.
			if (relativePath.contains("/")){
				name = StringUtils.substringBeforeLast(relativePath, "/");
			}


			// Grids are named only by the element's name attribute and are placed under the input
			// root joined with the target root directory.
			File file = new File(absloutePath + "/" + structure + ".html");
			FileUtilities.confirmParentFolderExists(file);
			ReplicationWriterArray out = new ReplicationWriterArray();
			out.add(new ReplicationWriter( new PrintWriter(file, "UTF-8"),null));
			generator.generate(out,name,structure,source.getParameterValue("encoding"),outDbContent);
			out.flush();
			out.close();
		}

		// Flushing after each input pushes this run's rows to disk while the shared writer stays
		// open for later runs.
		if (_outCsv != null){
			_outCsv.flush();
		}

		return result;
	}

}
