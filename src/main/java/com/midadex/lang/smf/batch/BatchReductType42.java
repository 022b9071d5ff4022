/*
 * Loads SMF 42 content through SmfContent.populateSmf42. The call gets a default selection filter,
 * scan parameters naming the source file, and an empty map. main builds the SmfContent from
 * parameters obtained through ParamHelper. process then parses the configuration again with Gson
 * so the parameters given to populateSmf42 carry the source file name.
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
import com.midadex.lang.smf.Smf42;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BatchReductType42 implements SmfConstants {
	
	private final LocalLogger logger;
	
	public BatchReductType42(LocalLogger logger) {
		super();
		this.logger = logger;
	}

	/**
	 * args[0] is the configuration path and args[1] the source file; missing either throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws Exception {

		String configFile = args[0];
		String sourceFile = args[1];
		LocalLogger log = new LocalLogger(PrintStatus.PASSIVE);
		
		BatchReductType42 brt42 = new BatchReductType42(log);
		
		SmfContentScanParameters parms = ParamHelper.getParameters(log, configFile);
		
		SmfContent smfContent = new SmfRdbContent(log, parms);
		
		brt42.process(configFile, sourceFile, smfContent);
	}
	
	
	/**
	 * Declares only IOException and ClassNotFoundException, so populateSmf42 and the configuration
	 * read can raise no other checked exceptions.
	 */
	public void process(String configFile, String sourceFile, SmfContent smfContent)
			throws IOException, ClassNotFoundException {
		
		logger.batchInfo("BatchReductType42");

		TimingUtilities tu = new TimingUtilities(true);
		String jsonString = new String(Files.readAllBytes(Paths.get(configFile)));
		
		SmfSelectionFilter smfSelectionFilter = new SmfDefaultFilter();

		Gson g = new Gson();
		SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);
		// The file name is set on this freshly parsed object, not on the parameters that built
		// smfContent.
		parms.setFileName(sourceFile);
		
		Map<String, Smf42> mapSmf42 = new HashMap<>();
		
		// The timer is passed before the filter here, the reverse of the populateSmf30 call.
		smfContent.populateSmf42(tu, smfSelectionFilter, parms, mapSmf42);
		
		tu.printElapsedTime("Processing Complete");
	}
}
