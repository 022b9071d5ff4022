/*
 * Loads SMF 30 content through SmfContent.populateSmf30. The call gets a default selection filter,
 * scan parameters whose file name is set to the source file, and an empty map. main builds
 * parameters with ParamHelper to construct the SmfContent. process then re-reads the same
 * configuration with Gson to get a second parameters object that carries the source file name.
 */
package com.midadex.lang.smf.batch;

import com.google.gson.Gson;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.smf.SmfSelectionFilter;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.lang.smf.Smf30;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BatchReductType30 implements SmfConstants {
	
	private final LocalLogger logger;

	public BatchReductType30(LocalLogger logger) {
		super();
		this.logger = logger;
	}

	/**
	 * args[0] is the configuration path and args[1] the source file; both are required.
	 */
	public static void main(String[] args) throws Exception {

		String configFile = args[0];
		String sourceFile = args[1];
		LocalLogger loggerLocal = new LocalLogger(PrintStatus.PASSIVE);
		
		
		SmfContentScanParameters parms = ParamHelper.getParameters(loggerLocal, configFile);

		SmfContent smfContent = new SmfRdbContent(loggerLocal, parms);
		
		BatchReductType30 brt30 = new BatchReductType30(loggerLocal);
		
		brt30.process(configFile, sourceFile, smfContent);
	}

	/**
	 * The content source comes from the caller, while the parameters handed to populateSmf30 are
	 * parsed here from configFile, so the two need not match.
	 */
	public void process(String configFile, String sourceFile, SmfContent smfContent)
			throws Exception {

		logger.batchInfo("BatchReductType30");

		SmfSelectionFilter smfSelectionFilter = new SmfDefaultFilter();

		TimingUtilities tu = new TimingUtilities(true);
		String jsonString = new String(Files.readAllBytes(Paths.get(configFile)));

		Gson g = new Gson();
		SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);
		// Sets the file name on this local parameters object only; the one used to build
		// smfContent keeps its own value.
		parms.setFileName(sourceFile);

		Map<String, Smf30> mapSmf30Join42 = new HashMap<>();

		// The filter is passed before the timer here, the reverse of the populateSmf42 call.
		smfContent.populateSmf30(smfSelectionFilter, tu, parms, mapSmf30Join42);

		tu.printElapsedTime("Processing Complete");
	}
}
