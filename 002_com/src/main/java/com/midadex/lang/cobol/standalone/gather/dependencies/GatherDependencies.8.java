package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.common.file.PullSourceImpl;
import com.midadex.common.task.impl.CopyImpl;
import com.midadex.common.task.impl.ExtractCommentsImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneConnector;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums;
import com.midadex.lang.cobol.task.impl.ClientPreprocessImpl;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;
import com.midadex.lang.cobol.task.impl.ExtractLinkageSectionCallLookup;
import com.midadex.lang.cobol.task.impl.MergeTokensImpl;
import com.midadex.lang.cobol.task.impl.PreprocessClassicImpl;
import com.midadex.lang.cobol.task.impl.ProcessReplacingImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtractCallGraphImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtractProgramDescriptionImpl;
import com.midadex.lang.cobol.tng.task.impl.PreprocessExtensionImpl;
import com.midadex.lang.java.task.impl.ExtractJavaVariableTracingImpl;
import java.util.SortedMap;

/**
 * Runs the dependency-gathering steps: preprocessing, tokenizing, merging, replacing,
 * pulling source and extracting call graphs and variable tracing.
 */
public class GatherDependencies extends StandaloneTask<GDParameters.GDEnums> implements CoreConstants {

	private void extractVariableTracing() throws Exception {
		// The variable tracing inputs are the structure path and the data-structure JSON. The
		// possible-values JSON written here is later read by extractCallGraph, so tracing has to
		// finish first.
		runTask(ExtractJavaVariableTracingImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_RDF));
				lparms.addParm("source-json",
						uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-rdf",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_RDF_COMPLETE));
				lparms.addParm("target-graphml-1",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_GRAPHML_COMPLETE_GRAPHML));
				lparms.addParm("target-graphml-2",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_GRAPHML_NO_CONSTANTS_GRAPHML));
				lparms.addParm("target-csv-1",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_COMPLETE_CSV));
				lparms.addParm("target-json-1",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_VARIABLE_DICTIONARY_JSON));
				lparms.addParm("target-json-2",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_VARIABLE_FREQUENCY_JSON));
				lparms.addParm("target-json-3",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_MISSING_ABBREVIATIONS_JSON));
				lparms.addParm("target-json-4",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_POSSIBLE_VALUES));
				lparms.addParm("target-json-5",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_UNDEFINED_VARIABLES));
				lparms.addParm("target-json-6",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_CONTAINING_STRUCTURES_JSON));
				lparms.addParm("target-json-7",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_VARIABLE_SYNONYMS_JSON));
				lparms.addParm("target-json-8",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_VARIABLE_DYNAMIC_RESOLUTION_JSON));
				lparms.addParm("target-html-1",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_HTML_VARIABLE_FREQUENCY_HTML));
				lparms.addParm("target-html-2",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_HTML_MISSING_ABBREVIATIONS_HTML));
				lparms.addParm("target-html-3",
						uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_UNDEFINED_VARIABLES_HTML));
			}
		});
	}

	private void mergeTokens() throws Exception {
		// The flag and the pass counter are held in containers because the anonymous parameter
		// lists read the pass number, and such classes can only capture effectively final locals.
		ContentContainer<Boolean> ccFurtherProcessingRequired = new ContentContainer<Boolean>(false);
		ContentContainer<Integer> ccPassNumber = new ContentContainer<Integer>(1);
		// The recursion limit comes from the parameter as a string. How an empty or non-numeric
		// value is handled depends on IntegerUtilities.
		Integer maxRecursions = 
				IntegerUtilities.getIntegerValue(uparms.getValue(GDEnums.PARAMETER_MAX_RECURSIONS));
		// Each pass merges include tokens again, so the loop runs at most PARAMETER_MAX_RECURSIONS
		// passes, counting from 1. If that value is below 1, no merge runs at all. The loop also
		// ends early once the merge step reports that no further processing is required.
		while (ccPassNumber.getCount() <= maxRecursions) {
			SortedMap<String, StandaloneConnector> connectorMap =
					runTask(MergeTokensImpl.class, new LocalParameterList() {
						public void addLocalPrameters(LocalParameters lparms) {
							lparms.addParm("source-path",
									uparms.getValue(GDEnums.TARGET_PROCESS_REPLACING_MAIN));
							lparms.addParm("target-path",
									uparms.getValue(GDEnums.TARGET_TOKENIZE_MERGED));
							lparms.addParm("include-token-dir",
									uparms.getValue(GDEnums.TARGET_TOKENIZE_INCLUDE));
							lparms.addParm("target-graphml-1",
									uparms.getValue(GDEnums.TARGET_INCLUDE_GRAPHML_LOCAL));
							lparms.addParm("target-rdf-1",
									uparms.getValue(GDEnums.TARGET_INCLUDE_RDF_LOCAL));
							lparms.addParm("target-graphml-2",
									uparms.getValue(GDEnums.TARGET_INCLUDE_GRAPHML_GLOBAL));
							lparms.addParm("target-rdf-2",
									uparms.getValue(GDEnums.TARGET_INCLUDE_RDF_GLOBAL));
							lparms.addParm("target-html",
									uparms.getValue(GDEnums.TARGET_INCLUDE_HTML_GLOBAL));
							lparms.addParm("target-text",
									uparms.getValue(GDEnums.TARGET_INCLUDE_TEXT_GLOBAL));
							lparms.addParm("vertex-field",
									uparms.getValue(GDEnums.VERTEX_FIELD_MAIN_NAME));
							lparms.addParm("use-sax-processing",
									uparms.getValue(GDEnums.PARAMETER_USE_SAX_PROCESSING));
							lparms.addParm("pass-number", Integer.toString(ccPassNumber.getCount()));
						}
					});
			// The rest of the method reads only the first connector, so any other count is treated
			// as fatal rather than silently dropping results. The same rule holds in
			// processReplacing and pullSource.
			if (connectorMap.size() != 1) {
				throw new FatalTaskException("Only Single Connector Expected");
			}

			StandaloneConnector connector = connectorMap.get(connectorMap.firstKey());
			if (connector.isFurtherProcessingRequired()) {
				// The pass number is bumped before the copy so that the next merge run receives
				// the following pass number. For example, after pass 1 asks for more work, the
				// next run is sent "pass-number" 2.
				ccPassNumber.increment();
				// The merged output is copied back over the replacing output so that the next pass
				// reads the result of this one. Without the copy, every pass would merge the same
				// unchanged input again.
				runTask(CopyImpl.class, new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path",
								uparms.getValue(GDEnums.TARGET_TOKENIZE_MERGED));
						lparms.addParm("target-path",
								uparms.getValue(GDEnums.TARGET_PROCESS_REPLACING_MAIN));
					}
				});
			}
			// The flag is taken from the same connector that drove the copy above, so the copy and
			// the loop exit always agree on whether another pass follows.
			ccFurtherProcessingRequired.setValue(connector.isFurtherProcessingRequired());
			if (!ccFurtherProcessingRequired.getValue()) {
				break;
			}
		}
	}
	
	private void processReplacing() throws Exception {	
		SortedMap<String, StandaloneConnector> connectorMap =
				runTask(ProcessReplacingImpl.class, new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path",
								uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN));
						lparms.addParm("source-copybook",
								uparms.getValue(GDEnums.TARGET_COPY_INCLUDE));
						lparms.addParm("target-path",
								uparms.getValue(GDEnums.TARGET_PROCESS_REPLACING_MAIN));
						lparms.addParm("source-type", "main");
						lparms.addParm("vertex-field-import",
								uparms.getValue(GDEnums.VERTEX_FIELD_IMPORT_NAME));
					}
				});
		if (connectorMap.size() != 1) {
			throw new FatalTaskException("Only Single Connector Expected");
		}

		StandaloneConnector connector = connectorMap.get(connectorMap.firstKey());
		// When replacing reports that further processing is required, the copybooks are
		// preprocessed from here. This makes processReplacing reach back into an earlier stage of
		// the pipeline.
		if (connector.isFurtherProcessingRequired()) {
			preprocessCopybooks();
		}
	}
	
	private void tokenize() throws Exception {
		runTask(CobolTokenizeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS));
			}
		});
		// Tokenizing writes to a no-line-numbers path, and line numbers are then added into
		// TARGET_TOKENIZE_MAIN. Replacing reads that second path, so these two steps must stay in
		// this order.
		runTask(AddLineNumbersImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN));
			}
		});
	}

	private void preprocessClassic() throws Exception {
		runTask(PreprocessClassicImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_CLIENT_PREPROCESSOR_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_PRE_MAIN));
			}
		});
		// The extension preprocessor reads the classic preprocessor's output. The comment
		// extraction that follows needs both the client-preprocessed file and this final
		// preprocessed text.
		runTask(PreprocessExtensionImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_PRE_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_MAIN));
			}
		});
		extractComments();
	}

	private void extractComments() {
		runTask(ExtractCommentsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				// The comments are drawn from the client-preprocessed source, while the
				// preprocessed text serves as the reference. Because of this, the step must run
				// after both preprocessing stages.
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_CLIENT_PREPROCESSOR_MAIN));
				lparms.addParm("source-text",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_COMMENTS));
			}
		});
	}

	private void extractProgramDescription() {
		// This step reads the comments file written by extractComments, so it must run after that
		// method.
		runTask(ExtractProgramDescriptionImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_COMMENTS));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_PROGRAM_DESCRIPTION_JSON));
			}
		});
	}

	private void clientPreprocess() throws Exception {
		// This is the first transformation of the pulled main source. Its output feeds
		// preprocessClassic and extractComments.
		runTask(ClientPreprocessImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_CLIENT_PREPROCESSOR_MAIN));
			}
		});
	}
	
	private void pullSource() throws Exception {
		SortedMap<String, StandaloneConnector> connectorMap =
				runTask(PullSourceImpl.class, new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path",
								uparms.getValue(GDEnums.SOURCE_CONFIG_PATH));
						lparms.addParm("source-main",
								uparms.getValue(GDEnums.SOURCE_MAIN));
						lparms.addParm("target-main",
								uparms.getValue(GDEnums.TARGET_MAIN));
						lparms.addParm("source-include-1",
								uparms.getValue(GDEnums.SOURCE_INCLUDE_PATH_1));
						lparms.addParm("source-include-2",
								uparms.getValue(GDEnums.SOURCE_INCLUDE_PATH_2));
						lparms.addParm("target-include",
								uparms.getValue(GDEnums.TARGET_COPY_INCLUDE));
						lparms.addParm("target-html-1",
								uparms.getValue(GDEnums.TARGET_PULL_SOURCE_HTML_MISSING_MODULES));
						lparms.addParm("vertex-field",
								uparms.getValue(GDEnums.VERTEX_FIELD_MAIN_NAME));
						lparms.addParm("vertex-field-calls",
								uparms.getValue(GDEnums.VERTEX_FIELD_CALLS_NAME));
					}
				});
		if (connectorMap.size() != 1) {
			throw new FatalTaskException("Only Single Connector Expected");
		}
		// The task status is taken from the pull step's single connector, so a failing pull is
		// reflected in this task's status. Note that the method still returns normally in that
		// case.
		setStatus(connectorMap.get(connectorMap.firstKey()).getCurrentStatus());
	}

	private void extractCallGraph() throws Exception {
		// The linkage-section call lookup runs only when the lookup flag equals "true", ignoring
		// case. Any other value, including a missing one, skips it. The call-graph step below is
		// handed the same flag and always runs.
		if (uparms.testValueIgnoreCase(
				GDEnums.PARAMETER_HAS_CICS_TRANS_CODE_LOOKUP.getName(), "true")) {
			 // This step must run before call-graph extraction, because both steps read the same
			 // CICS transaction code lookup JSON.
			 runTask(ExtractLinkageSectionCallLookup.class, new LocalParameterList() {
				 public void addLocalPrameters(LocalParameters lparms) {
					 lparms.addParm("source-path",
							 uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
					 lparms.addParm("source-ast",
							 uparms.getValue(GDEnums.TARGET_STRUCTURE_DD));
					 lparms.addParm("target-path",
							 uparms.getValue(GDEnums.TARGET_LINKAGE_SECTION_CALL_LOOKUP_CSV));
					 lparms.addParm("source-json",
							 uparms.getValue(GDEnums.TARGET_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP_JSON));
				 }
			 });
		}
		 // This step reads outputs from variable tracing, the optional linkage lookup and the CICS
		 // transaction code JSON, so it belongs near the end of the pipeline. Its outputs include
		 // the call, database, screen and community-detection graphs.
		 runTask(ExtractCallGraphImpl.class, new LocalParameterList() {
			 public void addLocalPrameters(LocalParameters lparms) {
				 lparms.addParm("source-path",
						 uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				 lparms.addParm("target-path",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_GRAPH_HTML));
				 lparms.addParm("target-html",
						 uparms.getValue(GDEnums.TARGET_MISSING_MODULES_GLOBAL));
				 lparms.addParm("target-text-1",
						 uparms.getValue(GDEnums.TARGET_MISSING_MODULES_TEXT_GLOBAL));
				 lparms.addParm("source-main",
						 uparms.getValue(GDEnums.TARGET_MAIN));
				 lparms.addParm("source-global-json-1",
						 uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_JSON_POSSIBLE_VALUES));
				 lparms.addParm("source-global-json-2",
						 uparms.getValue(GDEnums.TARGET_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP_JSON));
				 lparms.addParm("source-json-3",
						 uparms.getValue(GDEnums.TARGET_EXCEL_LOAD_LINKAGE_SECTION_CALLS_JSON));
				 lparms.addParm("vertex-field",
						 uparms.getValue(GDEnums.VERTEX_FIELD_CALLS_NAME));
				 lparms.addParm("vertex-field-api",
						 uparms.getValue(GDEnums.VERTEX_FIELD_IMS_NAME));
				 lparms.addParm("target-calls-rdf",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_GRAPH_RDF));
				 lparms.addParm("target-calls-graphml",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_GRAPH_GRAPHML));
				 lparms.addParm("target-csv",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_GRAPH_CSV));
				 lparms.addParm("target-db-rdf",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_DB_RDF));
				 lparms.addParm("target-db-graphml",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_DB_GRAPHML));
				 lparms.addParm("target-db-csv",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_DB_CSV));
				 lparms.addParm("target-graphml-1",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_SCREEN_GRAPHML));
				 lparms.addParm("target-graphml-2",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_LOUVAIN_GRAPHML));
				 lparms.addParm("target-rdf-2",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_LOUVAIN_RDF));
				 lparms.addParm("target-text",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_LOUVAIN_WEIGHTS_TXT));
				 lparms.addParm("target-ims-json",
						 uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_DB_JSON));
				 lparms.addParm("has-cics-trans-code-lookup",
						 uparms.getValue(GDEnums.PARAMETER_HAS_CICS_TRANS_CODE_LOOKUP));
				 lparms.addParm("parameter-common-component-threshold",
						 uparms.getValue(GDEnums.PARAMETER_COMMON_COMPONENT_THRESHOLD));
				 lparms.addParm("source-text",
						 uparms.getValue(GDEnums.SOURCE_EXCLUSION_LIST));
			 }
		 });
	}
}
