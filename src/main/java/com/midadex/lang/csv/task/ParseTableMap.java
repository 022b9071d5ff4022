/*
 * Reads a CSV file in Excel format, using the platform default charset, and turns each data row
 * into a COMPOUNDTYPE vertex of the graph named by the "vertex-field" parameter. The first record
 * supplies the column titles and every later record is buffered as a row. After the file is
 * closed, the "Name", "Titel", "BusinessObject" and "Description" columns are located by title.
 * Each named row then sets designation, description and info message on its vertex. The task
 * returns a fresh TaskStatus.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CSVUtils;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Parses tabular content of type table map
 */
@SuppressWarnings("ALL")
public class ParseTableMap implements IFrameworkGraphene, CoreConstants, ModelConstants
{
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
	{
		//
		// Find the vertex container
		//
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		
		List<String> titles= new ArrayList<String>();
		List<List<String>> lines= new ArrayList<List<String>>();
		
		File csvData= new File(source.getFullPath());
		// The parser is closed by try-with-resources before the rows are turned into vertices.
		try (CSVParser parser= CSVParser.parse(csvData, Charset.defaultCharset(), CSVFormat.EXCEL))
		{
			for (CSVRecord csvRecord: parser)
			{
				// The first record becomes the header; every later record becomes a row.
				if (titles.isEmpty())
					CSVUtils.addToList(csvRecord, titles);
				else
				{
					List<String> line= new ArrayList<String>();
					CSVUtils.addToList(csvRecord, line);
					lines.add(line);
				}
			}
		}
		
		// The header text must match exactly, including "Titel"; an absent header gives -1, and
		// line.get(-1) throws as soon as there is a data row.
		int programIndex= titles.indexOf("Name");
		int titleIndex= titles.indexOf("Titel");
		int businessObjectIndex= titles.indexOf("BusinessObject");
		int descriptionIndex= titles.indexOf("Description");
		
		for (List<String> line: lines)
		{
			String programName= line.get(programIndex);
	
			// The BusinessObject cell becomes the designation, Description becomes the
			// description, and the Titel cell goes into locName.
			String shortDescriptionName= line.get(businessObjectIndex);
			String longDescriptionName= line.get(descriptionIndex);
			String locName= line.get(titleIndex);
	
			// Blank names skip vertex creation, but all four cells were already read, so a short
			// row still throws.
			if (!programName.isEmpty())
			{
				Vertex vProgram= graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, programName);
				vProgram.setProperty(VertexProperty.DESIGNATION, shortDescriptionName);
				vProgram.setDescription(longDescriptionName);
				// The Titel value is stored as the vertex's INFO_MESSAGE property.
				vProgram.setProperty(VertexProperty.INFO_MESSAGE, locName);
			}
		}
		
		//
		// Create result
		//
		return new TaskStatus();
	}
}
