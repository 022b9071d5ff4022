/*
 * Runs two source pipelines back to back from the command line. JCL is parsed, tokenized,
 * structured and scanned for CRUD data dependencies; SAS source is then retrieved, preprocessed,
 * tokenized and structured. Within each pipeline every task reads the target path the previous
 * task wrote, so the steps must keep their order, while the JCL and SAS chains share no paths.
 * Each task gets its named parameters through an anonymous LocalParameterList whose values come
 * from uparms, keyed by SasBreEnum, with defaults from SasBreParameters.
 */
package com.midadex.lang.sas.standalone.bre;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.jcl.task.impl.JclCaptureCRUDImpl;
import com.midadex.lang.jcl.task.impl.JclParserImpl;
import com.midadex.lang.jcl.task.impl.JclStructureImpl;
import com.midadex.lang.jcl.task.impl.JclTokenizeImpl;
import com.midadex.lang.sas.standalone.bre.SasBreParameters.SasBreEnum;
import com.midadex.lang.sas.task.impl.RetriveSourceImpl;
import com.midadex.lang.sas.task.impl.SasPreprocessImpl;
import com.midadex.lang.sas.task.impl.SasStructureImpl;
import com.midadex.lang.sas.task.impl.SasTokenizeImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class SasBre extends StandaloneTask<SasBreEnum> implements CoreConstants {

	public SasBre(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(SasBreEnum.class, cc, new SasBreParameters());
	}

	public static void main(String[] args) throws Exception {
		SasBre process = new SasBre(new ConfigContainer(args));
		process.execute();
	}

	@Override
	public DriverStatus execute() throws Exception {
		DriverStatus ds = getDriverStatus();
		// Logs the resolved parameters as formatted JSON before either pipeline starts.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		
		// JCL runs before SAS, although neither method reads a path the other writes.
		processJcl();
		processSas();
		
		return ds;
	}
	
	private void processJcl() {
		
		// Writes two forms of the source. TARGET_JCL_PREPROCESS is read next by the tokenizer,
		// while TARGET_JCL_NO_COMMENT is not read by any later step in this class.
		runTask(JclParserImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SasBreEnum.SOURCE_JCL));
				lparms.addParm("target-path", uparms.getValue(SasBreEnum.TARGET_JCL_PREPROCESS));
				lparms.addParm("target-text", uparms.getValue(SasBreEnum.TARGET_JCL_NO_COMMENT));
			}
		});
		
		
		runTask(JclTokenizeImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SasBreEnum.TARGET_JCL_PREPROCESS));
				lparms.addParm("target-path", uparms.getValue(SasBreEnum.TARGET_JCL_TOKENIZE));
			}
		});
		
		// Besides the structured AST, which the CRUD step reads, this step writes per-job step
		// JSON to TARGET_JCL_STEPS_JSON.
		runTask(JclStructureImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SasBreEnum.TARGET_JCL_TOKENIZE));
				lparms.addParm("target-path", uparms.getValue(SasBreEnum.TARGET_JCL_STRUCTURE));
				lparms.addParm("target-json-1", uparms.getValue(SasBreEnum.TARGET_JCL_STEPS_JSON));
			}
		});
		
		// Last JCL step; it writes the captured data dependencies twice, as GraphML at target-path
		// and as RDF at target-rdf.
		runTask(JclCaptureCRUDImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SasBreEnum.TARGET_JCL_STRUCTURE));
				lparms.addParm("target-path", uparms.getValue(SasBreEnum.TARGET_JCL_CRUD_GRAPHML));
				lparms.addParm("target-rdf", uparms.getValue(SasBreEnum.TARGET_JCL_CRUD_RDF));
			}
		});

	}
	
	private void processSas() {
		
		// Reads SOURCE_SAS and writes TARGET_SAS, which the preprocessor then takes as its source.
		runTask(RetriveSourceImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SasBreEnum.SOURCE_SAS));
				lparms.addParm("target-path", uparms.getValue(SasBreEnum.TARGET_SAS));
			}
		});
		
		runTask(SasPreprocessImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SasBreEnum.TARGET_SAS));
				lparms.addParm("target-path", uparms.getValue(SasBreEnum.TARGET_SAS_PREPROCESS));
			}
		});
		
		runTask(SasTokenizeImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SasBreEnum.TARGET_SAS_PREPROCESS));
				lparms.addParm("target-path", uparms.getValue(SasBreEnum.TARGET_SAS_TOKENIZE));
			}
		});
		
		// Final SAS step. The structured AST goes to target-path, and the task is also given
		// TARGET_STRUCTURE_ERROR_PATH as target-errors, along with identifier JSON, logic and call
		// GraphML, and pseudo-code targets. None of these outputs is read again in this class.
		runTask(SasStructureImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SasBreEnum.TARGET_SAS_TOKENIZE));
				lparms.addParm("target-path", uparms.getValue(SasBreEnum.TARGET_SAS_STRUCTURE));
				lparms.addParm("target-errors", uparms.getValue(SasBreEnum.TARGET_STRUCTURE_ERROR_PATH));
				lparms.addParm("target-json-1", uparms.getValue(SasBreEnum.TARGET_SAS_STRUCTURE_IDENTIFIERS_JSON));
				lparms.addParm("target-graphml-1", uparms.getValue(SasBreEnum.TARGET_SAS_STRUCTURE_LOGIC_GRAPHML));
				lparms.addParm("target-graphml-2", uparms.getValue(SasBreEnum.TARGET_SAS_STRUCTURE_CALLS_GRAPHML));
				lparms.addParm("target-pseudo-code", uparms.getValue(SasBreEnum.TARGET_SAS_STRUCTURE_CALLS_PSEUDO_CODE));

			}
		});
	}
}
