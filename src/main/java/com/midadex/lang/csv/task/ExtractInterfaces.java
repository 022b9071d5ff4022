/*
 * Reads an interface CSV and writes a GraphML graph of applications linked by interfaces. The
 * first record supplies the column titles, and every later record becomes a sorted title-to-value
 * map held in memory; each map then adds a node for its source and destination application and an
 * edge labeled with its interface ID.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CSVUtils;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphExporter;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;

public class ExtractInterfaces extends GraphExporter implements CoreConstants, IFrameworkGraphene, ModelConstants {
	@Override
	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) {

		TaskStatus result = new TaskStatus();

		List<String> titles = new ArrayList<String>();

		List<SortedMap<String, String>> mapValuesList = new ArrayList<SortedMap<String, String>>();

		try {

			PrintWriter out = target.getPrintWriter();

			File csvData = new File(source.getFullPath());

			// The file is decoded with the platform default charset in Excel CSV format, and the
			// parser is closed when the loop ends.
			try (CSVParser parser = CSVParser.parse(csvData, Charset.defaultCharset(), CSVFormat.EXCEL)) {

				for (CSVRecord csvRecord : parser) {

					if (titles.isEmpty()) {

						CSVUtils.addToList(csvRecord, titles);

					} else {

						List<String> line = new ArrayList<String>();

						CSVUtils.addToList(csvRecord, line);

						SortedMap<String, String> mapValues = new TreeMap<String, String>();

						mapValuesList.add(mapValues);

						for (int p = 0; p < line.size(); p++) {

							// Titles are looked up by position, so a record with more fields than
							// the header throws and ends the task, while a shorter one simply
							// leaves keys out.
							String title = titles.get(p).trim();

							String value = line.get(p).trim();

							// Blank cells are stored as UNDEFINED, so every column present in a
							// row has a non-empty value.
							if (value.trim().length() == 0) {

								mapValues.put(title, "UNDEFINED");

							} else {

								String normalizedValue = StringUtils.normalizeSpace(value); // Collapses runs of whitespace
								mapValues.put(title, normalizedValue);
							}
						}

					}

				}
			}

			openGraphML(out);

			for (SortedMap<String, String> map : mapValuesList) {

				String sourceName = map.get("SOURCE APPLICATION");
				String targetName = map.get("DESTINATION APPLICATION");
				String interfaceName = map.get("INTF ID");

				addNode(out, sourceName, ViewMode.SHORT_NAME, "FFCC00");

				addNode(out, targetName, ViewMode.SHORT_NAME, "FFCC00");

				addEdge(out, sourceName, targetName, interfaceName);

			}

			closeGraphML(out);

		} catch (Exception e) {

			throw new RuntimeException(e);

		}

		return result;
	}
}
