/*
 * Reads a CSV file in Excel format, using the platform default charset, and turns each data row
 * into a MODULE vertex of the graph named by the "vertex-field" parameter. The first record
 * supplies the column titles and every later record is buffered as a row. Once the file is read
 * and closed, the "Name", "LOC", "Short Description" and "Long Description" columns are located by
 * title. Their values are then copied onto the vertex for each named row. The task returns a fresh
 * TaskStatus.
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
 * Parses tabular content of type sub program map
 */
@SuppressWarnings("ALL")
public class ParseSubProgramMap implements IFrameworkGraphene, CoreConstants, ModelConstants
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
		// The parser is closed by try-with-resources before any vertex is touched, so the graph is
		// only changed after the whole file has been read.
		try (CSVParser parser= CSVParser.parse(csvData, Charset.defaultCharset(), CSVFormat.EXCEL))
		{
			for (CSVRecord csvRecord: parser)
			{
				// Only the first record fills titles; once titles is non-empty, every later record
				// goes to lines.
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
	
		// Columns are found by header text, so their order in the file does not matter; a missing
		// header gives -1, and line.get(-1) throws on the first data row.
		int programIndex= titles.indexOf("Name");
		int locIndex= titles.indexOf("LOC");
		int shortDescriptionIndex= titles.indexOf("Short Description");
		int longDescriptionIndex= titles.indexOf("Long Description");
		
		for (List<String> line: lines)
		{
			String programName= line.get(programIndex);
	
			String shortDescriptionName= line.get(shortDescriptionIndex);
			String longDescriptionName= line.get(longDescriptionIndex);
			String locName= line.get(locIndex);
	
			// Rows with an empty name are skipped, but their cells were already read above, so a
			// row shorter than the header still throws.
			if (!programName.isEmpty())
			{
				// A name repeated in two rows finds the existing vertex, and the later row sets
				// its properties again.
				Vertex vProgram= graph.findOrCreateVertex(OntClass.MODULE, programName);
				vProgram.setProperty(VertexProperty.DESIGNATION, shortDescriptionName);
				vProgram.setDescription(longDescriptionName);
				// The LOC cell is stored as the raw string, without being parsed to a number.
				vProgram.setProperty(VertexProperty.LINE_COUNT, locName);
			}
		}
		
		//
		// Create result
		//
		return new TaskStatus();
	}
}
