/*
 * Writes SMF 42 content in Elasticsearch form to a file. process parses the JSON configuration
 * into scan parameters and opens the output path as a writer. It then passes that writer to
 * SmfRdbContent.getElasticsearchContent42, and main supplies both paths from the command line.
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;

public class BatchElasticSearchType42 implements SmfConstants {
	
	/**
	 * Used only for the opening batch banner in process.
	 */
	private LocalLogger logger;
	
	public BatchElasticSearchType42(LocalLogger logger) {
		super();
		this.logger = logger;
	}

	/**
	 * args[0] is the configuration path and args[1] the output path; both are required.
	 */
	public static void main(String[] args) throws Exception {

		String configFile = args[0];
		String sourceFile = args[1];

		BatchElasticSearchType42 bes42 = new BatchElasticSearchType42(new LocalLogger(PrintStatus.PASSIVE));
		
		bes42.process(configFile, sourceFile);
	}
	
	public void process(String configFile, String sourceFile)
			throws IOException, FileNotFoundException, ClassNotFoundException, SQLException, IllegalAccessException {
		

		logger.batchInfo("BatchElasticSearchType42");
		
		TimingUtilities tu = new TimingUtilities(true);
		// Reading the configuration first means a bad configuration path fails before the output
		// file is truncated.
		String jsonString = new String(Files.readAllBytes(Paths.get(configFile)));

		// Closing the writer here flushes the Elasticsearch content written by
		// getElasticsearchContent42.
		try (PrintWriter out = new PrintWriter(sourceFile)) {

			Gson g = new Gson();
			SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);
			parms.setFileName(sourceFile);
			
			LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);

			SmfContent smfContent = new SmfRdbContent(logger, parms);

			smfContent.getElasticsearchContent42(out);
		}

		// This runs after the try block, so the reported time includes flushing and closing the
		// output file.
		tu.printElapsedTime("Processing Complete");
	}
}
