/*
 * Runs the JavaScript analysis as a chain of framework tasks, each given values read from uparms,
 * the parameter set held by the StandaloneTask base. Output paths link the steps: TARGET_MAIN is
 * tokenized into TOKENIZE_TARGET, which is structured into STRUCTURE_TARGET, which feeds the call
 * graph. Each step reads the path an earlier step writes, so the order of runTask calls has to
 * stay as it is. Two VertexSharedGraphImpl runs come first, one for each vertex field name.
 */
package com.midadex.lang.js.standalone.bre;

import com.midadex.common.task.impl.AddPackegeToNameImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.js.standalone.bre.JavaScriptBreParameters.JavaScriptBreEnum;
import com.midadex.lang.js.task.impl.JavaScriptCallGraphImpl;
import com.midadex.lang.js.task.impl.JavaScriptStructureImpl;
import com.midadex.lang.js.task.impl.JavaScriptTokenizeImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class JavaScriptBre extends StandaloneTask<JavaScriptBreEnum> implements CoreConstants{

	public JavaScriptBre(ConfigContainer cc) throws FileNotFoundException, IOException {
		// Hands the base class the enum naming the parameters, the configuration and a
		// JavaScriptBreParameters instance; uparms below is read from the base.
		super(JavaScriptBreEnum.class, cc, new JavaScriptBreParameters());

	}

	public static void main(String[] args) throws Exception {

		// Command-line arguments become the configuration, and execute runs the whole chain.
		JavaScriptBre process = new JavaScriptBre(new ConfigContainer(args));
		process.execute();
	}

	public DriverStatus execute() throws Exception {
		DriverStatus ds = getDriverStatus();
		// Logs every parameter value as formatted JSON before any task runs, so the resolved paths
		// are on record if a step fails.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));

		// The first shared-graph run uses the main-name vertex field, sets overwrite to false and
		// passes the memory-db setting.
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",
						uparms.getValue(JavaScriptBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("overwrite", "false");
				lparms.addParm("memory-db", uparms
						.getValue(JavaScriptBreEnum.PARAMETER_MEMORY_DB));
			}


		});

		// The second run repeats this for the calls vertex field but passes no overwrite value, so
		// the task's own default applies.
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",
						uparms.getValue(JavaScriptBreEnum.VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("memory-db", uparms
						.getValue(JavaScriptBreEnum.PARAMETER_MEMORY_DB));
			}

		});

		// Add package to the names

		runTask(AddPackegeToNameImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				// Sources are read from JAVA_SCRIPT_SOURCE and written to TARGET_MAIN, the path
				// the tokenizer reads next.
				lparms.addParm("source-path",
						uparms.getValue(JavaScriptBreEnum.JAVA_SCRIPT_SOURCE));
				lparms.addParm("target-path",
						uparms.getValue(JavaScriptBreEnum.TARGET_MAIN));
			}

		});

		runTask(JavaScriptTokenizeImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(JavaScriptBreEnum.TARGET_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(JavaScriptBreEnum.TOKENIZE_TARGET));
			}

		});

		// The structure step reads the token output and is given target paths for the structure
		// tree and identifier JSON. It also gets paths for local and global call graphs in GraphML
		// and RDF, pseudo-code, a text file and a function-list CSV.
		runTask(JavaScriptStructureImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(JavaScriptBreEnum.TOKENIZE_TARGET));
				lparms.addParm("target-path",
						uparms.getValue(JavaScriptBreEnum.STRUCTURE_TARGET));
				lparms.addParm("target-json-1", uparms
						.getValue(JavaScriptBreEnum.STRUCTURE_IDENTIFIERS_JSON_TARGET));
				lparms.addParm("target-graphml-1", uparms
						.getValue(JavaScriptBreEnum.TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML));
				lparms.addParm("target-graphml-2", uparms
						.getValue(JavaScriptBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML));
				lparms.addParm("target-rdf-1", uparms
						.getValue(JavaScriptBreEnum.TARGET_STRUCTURE_LOCAL_CALLS_RDF));
				lparms.addParm("target-rdf-2", uparms
						.getValue(JavaScriptBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));

				lparms.addParm(
						"target-pseudo-code",
						uparms.getValue(JavaScriptBreEnum.STRUCTURE_CALLS_PSEUDO_CODE_TARGET));

				lparms.addParm("target-text",
						uparms.getValue(JavaScriptBreEnum.STRUCTURE_LOUVAN_TEXT));
				lparms.addParm(
						"target-csv",
						uparms.getValue(JavaScriptBreEnum.TARGET_STRUCTURE_FUNCTION_LIST_CSV));
				lparms.addParm("vertex-field",
						uparms.getValue(JavaScriptBreEnum.VERTEX_FIELD_MAIN_NAME));

			}

		});

		// The call graph runs last because it reads the STRUCTURE_TARGET written by the step just
		// above.
		createCallGraph();

		// The same DriverStatus object fetched before the tasks is returned.
		return ds;

	}

	private void createCallGraph() {
		// Builds a call graph and a fragment version, each in RDF and GraphML, from the structure
		// output, using both vertex field names.
		runTask(JavaScriptCallGraphImpl.class,
				new LocalParameterList() {
					@Override
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path",
								uparms.getValue(JavaScriptBreEnum.STRUCTURE_TARGET));
						lparms.addParm("target-rdf-1",
								uparms.getValue(JavaScriptBreEnum.TARGET_CALL_GRAPH_RDF));
						lparms.addParm("target-graphml-1",
								uparms.getValue(JavaScriptBreEnum.TARGET_CALL_GRAPH_GRAPHML));
						lparms.addParm("target-rdf-2",
								uparms.getValue(JavaScriptBreEnum.TARGET_CALL_GRAPH_FRAGMENT_RDF));
						lparms.addParm("target-graphml-2",
								uparms.getValue(JavaScriptBreEnum.TARGET_CALL_GRAPH_FRAGMENT_GRAPHML));
						lparms.addParm("vertex-field",
								uparms.getValue(JavaScriptBreEnum.VERTEX_FIELD_MAIN_NAME));
						lparms.addParm("vertex-field-calls",
								uparms.getValue(JavaScriptBreEnum.VERTEX_FIELD_CALLS_NAME));

					}

				});
	}

}
