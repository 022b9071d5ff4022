/*
 * Reads a JSON configuration into SmfContentScanParameters and opens the output path as a writer.
 * It then has an SmfRdbContent built from those parameters write SMF 30 content in Elasticsearch
 * form to that writer. main takes both paths from the command line and passes them to process,
 * which times the run and closes the writer at the end.
 */
package com.midadex.lang.smf.batch;

import com.google.gson.Gson;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.lang.smf.Smf30;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Writes SMF 30 content in Elasticsearch form
 * to the given file.
 *
 */
public class BatchElasticSearchType30 implements SmfConstants {
	
	/**
	 * Used only for the opening batch banner in process.
	 */
	private final LocalLogger logger;
	
	public BatchElasticSearchType30(LocalLogger logger) {
		super();
		this.logger = logger;
	}


	/**
	 * args[0] is the JSON configuration path and args[1] the output path; fewer than two arguments
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws Exception {

		String configFile = args[0];
		String sourceFile = args[1]; 
		
		BatchElasticSearchType30 bes30 = new BatchElasticSearchType30(new LocalLogger(PrintStatus.PASSIVE));
		
		bes30.process(configFile, sourceFile);
	}


	public void process(String configFile, String sourceFile)
			throws IOException, FileNotFoundException, ClassNotFoundException, SQLException, IllegalAccessException {
		
		
		logger.batchInfo("BatchElasticSearchType30");
		
		TimingUtilities tu = new TimingUtilities(true);
		// The configuration is read before the writer is opened, so a missing configuration file
		// fails before the output file is created or truncated.
		String jsonString = new String(Files.readAllBytes(Paths.get(configFile)));

		// PrintWriter(String) creates or truncates the file; try-with-resources flushes and closes
		// it after the elapsed times print, including on an exception.
		try (PrintWriter out = new PrintWriter(sourceFile)) {

			Gson g = new Gson();
			SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);
			// The output path is also recorded in the parameters that SmfRdbContent receives.
			parms.setFileName(sourceFile);

			Map<String, Smf30> mapSmf30Join42 = new HashMap<>();

			LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);

			SmfContent smfContent = new SmfRdbContent(logger, parms);

			smfContent.getElasticsearchContent30(out);

			tu.printElapsedTime("Total Records  " + mapSmf30Join42.size());
			tu.printElapsedTime("Processing Complete");
		}
	}
}
