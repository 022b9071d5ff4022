/*
 * Runs an assembler/TPF source analysis pipeline by launching a sequence of framework tasks. Each
 * task is configured through an anonymous LocalParameterList that copies entries of the shared
 * uparms parameter set into task-specific keys. execute reads the run-single-step parameter, which
 * may be a comma-separated list, and hands each entry to selectStep; an empty entry runs every
 * step via runAll. Steps pass data through files: parseTpf reads JSON written by parseMacros,
 * getExtractTextualContent and processExcelFiles, and getDependencies reads the calls RDF that
 * parseTpf writes. deepParse alternates parsing and dependency retrieval, feeding each round's
 * status map into the next round.
 */
package com.midadex.lang.cobol.standalone.assembler;

import com.midadex.common.task.BuildCaseNavigatorImpl;
import com.midadex.common.task.impl.CopyStructureImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneConnector;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.lang.cobol.standalone.assembler.AssemblerParameters.AssemblerEnum;
import com.midadex.lang.poi.task.ExcelXSSFFlagGlossary;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePair;
import com.midadex.lang.tpf.task.ExtractCodeBlocks;
import com.midadex.lang.tpf.task.impl.ExtractDataStructuresImpl;
import com.midadex.lang.tpf.task.impl.ExtractTextualContentImpl;
import com.midadex.lang.tpf.task.impl.RetrieveSourceImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Runs the assembler analysis steps as a standalone task.
 * 
 *
 */
public class Assembler extends StandaloneTask<AssemblerEnum> implements CoreConstants {

	
	
	/**
	 * construct process parameters
	 * 
	 * @param cc
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public Assembler(ConfigContainer cc) throws FileNotFoundException, IOException {
		// Hands the base class the step enum type, the command-line configuration and a fresh
		// AssemblerParameters, so the parameter set is in place before validation and before any
		// step reads it.
		super(AssemblerEnum.class, cc, new AssemblerParameters());
		
		
		// Validates the step parameter at construction, with DEFAULT as the reference value, so a
		// bad setting is reported before execute starts any task.
		super.validate(AssemblerEnum.PARAMETER_RUN_SINGLE_STEP, AssemblerSingelStepEnum.DEFAULT);		
	}

	/**
	 * run in standalone mode
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Command-line arguments become the ConfigContainer, so every path and parameter the steps
		// use comes from these arguments.
		Assembler process = new Assembler(new ConfigContainer(args));
		process.execute();
	}

	/**
	 * run the configured step or comma separated list of steps
	 */
	@Override
	public DriverStatus execute() throws Exception {
		// The status is fetched before any step runs and this method never reassigns it; whatever
		// the steps change happens inside the base class.
		DriverStatus ds = super.getDriverStatus();

		String singleStepList = uparms.getValue(AssemblerEnum.PARAMETER_RUN_SINGLE_STEP);
		// Only a comma triggers splitting, and steps run in the order listed. For example,
		// "MACROS, PARSE" runs parseMacros and then the PARSE group; the space survives split but
		// selectStep trims it. "MACROS,,PARSE" yields an empty middle entry that runs the whole
		// pipeline, while a trailing comma adds nothing because String.split drops trailing empty
		// strings.
		if (singleStepList.contains(",")) {
			for (String singleStep : singleStepList.split(",")) {

				selectStep(singleStep);
			}
		} else {
			selectStep(singleStepList);
		}

		return ds;
	}

	/**
	 * selecte a single step to be executed at a time
	 * 
	 * @param singleStep
	 * @throws Exception
	 */
	private void selectStep(String singleStep) throws Exception {

		AssemblerSingelStepEnum sse;

		// The emptiness test comes before trimming, so only a truly empty entry is mapped to
		// DEFAULT here; anything else goes through getEnum.
		if (singleStep.isEmpty()) {
			sse = AssemblerSingelStepEnum.DEFAULT;
		} else {
			sse = AssemblerSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
		}

		// DEFAULT has no case of its own, so it and any other constant not listed below fall
		// through to runAll.
		switch (sse) {
		case PROCESS_EXCEL_FILES:
			processExcelFiles();
			break;
		case MACROS:
			parseMacros();
			break;
		// PARSE does not run parseMacros, getExtractTextualContent or processExcelFiles, so the
		// JSON files parseTpf reads must already exist from an earlier run of those steps.
		case PARSE:
			setupGlobalGraphs();
			copySource();
			deepParse();
			break;
		case GET_DEPENDENCIES:
			// Passing null means no prior status map is given to the retrieval task, and the
			// returned status map is discarded.
			getDependencies(null);
			break;
		case EXTRACT_TEXTUAL_CONTENT:
			getExtractTextualContent();
			break;
		default:
			runAll();
			break;
		}
	}

	/**
	 * Execuite excel fag glossary and excel name value pair
	 */
	private void processExcelFiles() {

		// Flag glossary
		runTask(ExcelXSSFFlagGlossary.class, new LocalParameterList() {

			// The flag glossary task takes all of its column positions from uparms. The JSON it
			// writes is read back by parseTpf as source-global-json-5.
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				// Both Excel tasks read the same workbook and tell their data apart only by sheet
				// name and columns.
				lparms.addParm("source-path", uparms.getValue(AssemblerEnum.SOURCE_EXCEL_LOAD_GLOSSARY));
				lparms.addParm("target-path",
						uparms.getValue(AssemblerEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_JSON));
				lparms.addParm("target-global-html",
						uparms.getValue(AssemblerEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_HTML));
				lparms.addParm("sheet-name", uparms
						.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_SHEET_NAME));
				lparms.addParm("title-row",
						uparms.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_TITLE_ROW));
				lparms.addParm("flag-column",
						uparms.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_FLAG_COLUMN));
				lparms.addParm("bit-column",
						uparms.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_BIT_COLUMN));
				lparms.addParm("hex-column",
						uparms.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_HEX_COLUMN));
				lparms.addParm("description-column-true", uparms
						.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_TRUE));
				lparms.addParm("description-column-false", uparms
						.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_FALSE));
			}

		});

		// name value pairs
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {

			// The term glossary task writes name/value pairs whose JSON parseTpf reads as
			// source-global-json-6.
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path", uparms.getValue(AssemblerEnum.SOURCE_EXCEL_LOAD_GLOSSARY));
				lparms.addParm("target-path",
						uparms.getValue(AssemblerEnum.TARGET_EXCEL_LOAD_TERM_GLOSSARY_JSON));
				lparms.addParm("sheet-name", uparms
						.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_SHEET_NAME));
				lparms.addParm("title-row",
						uparms.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_TITLE_ROW));
				lparms.addParm("name-column",
						uparms.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_NAME_COLUMN));
				lparms.addParm("value-column",
						uparms.getValue(AssemblerEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_VALUE_COLUMN));
			}

		});
	}

	/**
	 * execute all steps.
	 * 
	 * @throws Exception
	 */
	private void runAll() throws Exception {

		// Logs the full parameter set as formatted JSON, so a run records the configuration it
		// used.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));

		// processExcelFiles is not part of runAll, so the glossary JSON files come only from a
		// separate PROCESS_EXCEL_FILES run.
		buildNavigator();
		// Must precede deepParse, because parseTpf reads the processed data-structures JSON
		// written by this step.
		parseMacros();
		setupGlobalGraphs();
		// Copying must precede deepParse, because parseTpf parses the tree under TARGET_ROOT
		// rather than SOURCE_ROOT.
		copySource();
		// Must also precede deepParse, because the textual-content JSON it writes is
		// source-global-json-2 for parseTpf.
		getExtractTextualContent();
		deepParse();

	}

	/**
	 * build navigator.
	 */
	private void buildNavigator() {
		runTask(BuildCaseNavigatorImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				// The navigator is built from the original SOURCE_ROOT tree, not from the copy
				// under TARGET_ROOT.
				lparms.addParm("source-path", uparms.getValue(AssemblerEnum.SOURCE_ROOT));
				lparms.addParm("target-path", uparms.getValue(AssemblerEnum.TARGET_GLOBAL_NAVIGATOR_HTML));
				lparms.addParm("use-top-directory-as-case",
						uparms.getValue(AssemblerEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE));
			}

		});
	}

	/**
	 * Copy source files to target tree.
	 */
	private void copySource() {

		runTask(CopyStructureImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				// TARGET_ROOT then serves two roles: parseTpf reads it as its source-path, and
				// getDependencies writes retrieved code into it as target-code-path.
				lparms.addParm("source-path", uparms.getValue(AssemblerEnum.SOURCE_ROOT));
				lparms.addParm("target-path", uparms.getValue(AssemblerEnum.TARGET_ROOT));
			}

		});

	}

	/**
	 * repeatly apply extract code block and retrieve dependencies until no more
	 * processing is required or the depth of expansion is exceeded.
	 */
	public void deepParse() {

		// Caps the number of parse/retrieve rounds; 1 is given as the fallback when the parameter
		// is not set.
		int depthOfExpansion = super.getParameterAsInt(AssemblerEnum.PARAMETER_DEPTH_OF_EXPANSION, 1);
		ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);
		// Starts as null, so the first round of parseTpf and getDependencies gets no prior status
		// map.
		SortedMap<String, Boolean> dependencies = null;
		boolean furtherProcessingRequired = false;

		do {
			furtherProcessingRequired = false;
			// The counter is raised before the check, so the loop runs at most depthOfExpansion
			// rounds. With depth 2: round 1 counts 1; if any entry is true, round 2 counts 2; if
			// entries are still true, the count reaches 3, exceeds 2 and the loop breaks. A depth
			// of 0 or less runs no rounds.
			ccCount.increment();

			if (ccCount.getCount() > depthOfExpansion) {
				break;
			}

			// Parsing comes first so the calls RDF that getDependencies reads is the one produced
			// in this round.
			parseTpf(dependencies);
			dependencies = getDependencies(dependencies);
			// Another round follows only if at least one entry is true; an empty map ends the
			// loop.
			furtherProcessingRequired = super.containsValue(dependencies, true);

		} while (furtherProcessingRequired);

	}

	/**
	 * Parse macros from the full macro source.
	 */
	private void parseMacros() {

		// The processed JSON written here is the data-structure input (source-global-json-4) for
		// parseTpf. The raw JSON and macro HTML are side outputs.
		runTask(ExtractDataStructuresImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path",
						uparms.getValue(AssemblerEnum.SOURCE_FULL_MACRO_SOURCE));
				lparms.addParm("target-json-1",
						uparms.getValue(AssemblerEnum.TARGET_GLOBAL_DATA_STRUCTURES_RAW_JSON));
				lparms.addParm("target-json-2",
						uparms.getValue(AssemblerEnum.TARGET_GLOBAL_DATA_STRUCTURES_PROCESSED_JSON));
				lparms.addParm("target-html-1", uparms.getValue(AssemblerEnum.TARGET_HTML_MACRO));
			}

		});
	}

	/**
	 * get textual name and name value pairs for entire application.
	 */
	private void getExtractTextualContent() {
		// Reads the full application source, not the copied tree, and writes the JSON that
		// parseTpf consumes as source-global-json-2.
		runTask(ExtractTextualContentImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path", uparms.getValue(AssemblerEnum.SOURCE_FULL_SOURCE));
				lparms.addParm("target-path",
						uparms.getValue(AssemblerEnum.TARGET_GLOBAL_EXTRACT_TEXTUAL_CONTENT_JSON));
			}

		});
	}

	/**
	 * Get call graph driven dependencies
	 * 
	 * @param dependencies 
	 */
	private SortedMap<String, Boolean> getDependencies(SortedMap<String, Boolean> dependencies) {

		// A new TreeMap is built on each call, so keys come out sorted and the map passed in is
		// not modified here.
		SortedMap<String, Boolean> result = new TreeMap<String, Boolean>();

		// runTask2 receives the previous status map and returns one connector per key. The keys of
		// that returned map become the keys of the result.
		SortedMap<String, StandaloneConnector> connectorMap = runTask2(RetrieveSourceImpl.class,
				new LocalParameterList() {

					@Override
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", uparms.getValue(AssemblerEnum.SOURCE_FULL_SOURCE));
						lparms.addParm("target-code-path", uparms.getValue(AssemblerEnum.TARGET_ROOT));
						// This is the RDF that parseTpf writes as target-rdf-8, which ties
						// retrieval to the call graph of the latest parse.
						lparms.addParm("source-rdf",
								uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_RDF));
						lparms.addParm("use-top-directory-as-case",
								uparms.getValue(AssemblerEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE));

					}

				}, dependencies);
		
		// Each key keeps an entry even when its connector reports false, so the map lists every
		// item seen, and deepParse checks only whether any value is true.
		for (String key : connectorMap.keySet()) {
			StandaloneConnector connector = connectorMap.get(key);
			result.put(key, connector.isFurtherProcessingRequired());
		}
		
		return result;

	}



	/**
	 * Parse programs in the target root using extract code block.
	 * 
	 */
	private void parseTpf(SortedMap<String, Boolean> mapProcessStatus) {

		// The return value of runTask2 is ignored here; only the files written by the task matter.
		// mapProcessStatus is passed through unchanged and is null on the first round.
		runTask2(ExtractCodeBlocks.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				// These three vertex fields match the shared graphs created in setupGlobalGraphs,
				// so that step must run before parsing.
				lparms.addParm("vertex-field-calls", uparms.getValue(AssemblerEnum.VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("vertex-field-import",
						uparms.getValue(AssemblerEnum.VERTEX_FIELD_IMPORT_NAME));
				lparms.addParm("vertex-field-api", uparms.getValue(AssemblerEnum.VERTEX_FIELD_API));
				// Detailed results are always requested for this task, whatever the configuration
				// says.
				lparms.addParm(CoreConstants.PARAMETER_DETAIL_RESULTS, "true");


				lparms.addParm("source-path", uparms.getValue(AssemblerEnum.TARGET_ROOT));
				lparms.addParm("target-path", uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK));
				// The six global JSON inputs come from earlier steps: 2 from
				// getExtractTextualContent, 4 from parseMacros, 5 and 6 from processExcelFiles; 1
				// and 3 are supplied as sources.
				lparms.addParm("source-global-json-1",
						uparms.getValue(AssemblerEnum.SOURCE_EXTRACT_CODE_BLOCK_DATA_DICTIONARY));
				lparms.addParm("source-global-json-2",
						uparms.getValue(AssemblerEnum.TARGET_GLOBAL_EXTRACT_TEXTUAL_CONTENT_JSON));
				lparms.addParm("source-global-json-3",
						uparms.getValue(AssemblerEnum.SOURCE_GLOBAL_EXTRACT_SPELLING_CORRECTIONS_JSON));
				lparms.addParm("source-global-json-4",
						uparms.getValue(AssemblerEnum.TARGET_GLOBAL_DATA_STRUCTURES_PROCESSED_JSON));
				lparms.addParm("source-global-json-5",
						uparms.getValue(AssemblerEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_JSON));
				lparms.addParm("source-global-json-6",
						uparms.getValue(AssemblerEnum.TARGET_EXCEL_LOAD_TERM_GLOSSARY_JSON));
				lparms.addParm("target-html",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_DATA_DICTIONARY_HTML));
				lparms.addParm("target-graphml-1",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GRAPHML));
				lparms.addParm("target-graphml-2",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_SSA_GRAPHML));
				lparms.addParm("target-graphml-3",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_LOCIC_STRUCTURE_GRAPHML));
				lparms.addParm("target-graphml-4",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_SSA_REDUCED_GRAPHML));
				lparms.addParm("target-graphml-5",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_GRAPHML));
				lparms.addParm("target-graphml-6",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_GRAPHML));
				lparms.addParm("target-graphml-7",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_LOCAL_CALLS_GRAPHML));
				lparms.addParm("target-graphml-8",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_GRAPHML));
				lparms.addParm("target-graphml",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_GRAPHML));
				// getDependencies reads this RDF as source-rdf, so renaming this key or path
				// breaks the deepParse loop.
				lparms.addParm("target-rdf-8",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_RDF));
				lparms.addParm("target-graphml-9",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_GRAPHML));
				lparms.addParm("target-graphml-10",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_SIMPLIFIED_GRAPHML));
				lparms.addParm("target-graphml-11",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_IMPORTS_GRAPHML));
				lparms.addParm("target-rdf-11",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_IMPORTS_RDF));
				lparms.addParm("target-graphml-12",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_1_GRAPHML));
				lparms.addParm("target-graphml-13",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_2_GRAPHML));
				lparms.addParm("target-graphml-14",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_DATA_FLOW_GRAPHML));
				lparms.addParm("target-rdf-1",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_RDF));
				lparms.addParm("target-rdf-2",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_RDF));
				lparms.addParm("target-rdf-3",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_RDF));
				lparms.addParm("target-json-1", uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_USED_JSON_TARGET));
				lparms.addParm("target-json-2",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_INSTRUCTION_MAP_JSON_TARGET));
				lparms.addParm("target-json-3", uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_UNUSED_JSON_TARGET));
				lparms.addParm("target-json-4",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_DATA_DICTIONARY_JSON_TARGET));
				lparms.addParm("target-json-5",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_REGISTER_ASSIGNMENTS_JSON_TARGET));
				lparms.addParm("target-json-6",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_JSON));
				lparms.addParm("target-csv-6",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_CSV));
				lparms.addParm("target-json-7",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULE_LIST_JSON));
				lparms.addParm("target-json-8",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_JSON));
				lparms.addParm("target-html-8",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_HTML));
				lparms.addParm("target-ast-1",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_GROUP_LABELS_AST_TARGET));
				lparms.addParm("target-ast-2",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_AST_CONDITIONALS_TARGET));
				lparms.addParm("target-ast-3", uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_AST_SSA_TARGET));
				lparms.addParm("target-ast-4",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_AST_SSA_REDUCED_TARGET));
				lparms.addParm("target-ast-5",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_AST_FALLTHRU_TARGET));
				lparms.addParm("target-pseudo-code",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_PSEUDO_CODE_TARGET));
				lparms.addParm("target-pseudo-fragments",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_PSEUDO_FRAGMENTS_TARGET));
				lparms.addParm("target-pseudo-code-reduced",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_PSEUDO_CODE_REDUCED_TARGET));
				lparms.addParm("target-text", uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_CLUSTERING_LOG));
				lparms.addParm("target-html-2",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_COMMUNITY_MEMBERSHIP_HTML));
				lparms.addParm("target-html-3",
						uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_CODE_DOCUMENTATION_HTML));
				lparms.addParm("target-html-1", uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_MACRO_CODE));
				lparms.addParm("target-csv", uparms.getValue(AssemblerEnum.EXTRACT_CODE_BLOCK_CALL_GRAPH_CSV));
				// The raw string value is passed here, while deepParse reads the same parameter as
				// an int with a fallback of 1.
				lparms.addParm("depth-of-expansion",
						uparms.getValue(AssemblerEnum.PARAMETER_DEPTH_OF_EXPANSION));
				lparms.addParm("use-top-directory-as-case",
						uparms.getValue(AssemblerEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE));
				lparms.addParm("infastructure-component-threshold",
						uparms.getValue(AssemblerEnum.PARAMETER_INFASTRUCTURE_COMPONENT_THRESHOLD));
				lparms.addParm("target-bpmn", uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN));
				lparms.addParm("target-json-9",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_JSON));
				lparms.addParm("target-graphml-15",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_GRAPHML));
				lparms.addParm("target-rdf-15",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_RDF));
				lparms.addParm("target-text-2", uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_TEXT));
				lparms.addParm("target-graphml-16",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_REDUCED_GRAPHML));
				lparms.addParm("target-json-10",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_NGRAM_JSON));
				lparms.addParm("target-html-4",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_DETAILS_NGRAM_HTML));
				lparms.addParm("target-html-5",
						uparms.getValue(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_SUMMARY_NGRAM_HTML));
				// The BPMN layout strides are passed through as configured, without parsing.
				lparms.addParm("stride-x", uparms.getValue(AssemblerEnum.PARAMETER_BPMN_STRIDE_X));
				lparms.addParm("stride-y", uparms.getValue(AssemblerEnum.PARAMETER_BPMN_STRIDE_Y));

			}

		},mapProcessStatus);
	}


	/**
	 * set up vertex graphs
	 */
	private void setupGlobalGraphs() throws Exception {

		// setup calls graph
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				// Each of the four runs uses the same memory-db setting and differs only in the
				// vertex field, so one shared graph is set up per field.
				lparms.addParm("vertex-field", uparms.getValue(AssemblerEnum.VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("memory-db", uparms.getValue(AssemblerEnum.PARAMETER_MEMORY_DB));
			}

		});

		// setup crud graph
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",
						uparms.getValue(AssemblerEnum.VERTEX_FIELD_CRUD));
				lparms.addParm("memory-db", uparms.getValue(AssemblerEnum.PARAMETER_MEMORY_DB));
			}

		});	
		
		// setup API graph 
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",
						uparms.getValue(AssemblerEnum.VERTEX_FIELD_API));
				lparms.addParm("memory-db", uparms.getValue(AssemblerEnum.PARAMETER_MEMORY_DB));
			}

		});	

		
		//	setup import graph
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",
						uparms.getValue(AssemblerEnum.VERTEX_FIELD_IMPORT_NAME));
				lparms.addParm("memory-db", uparms.getValue(AssemblerEnum.PARAMETER_MEMORY_DB));
			}

		});	
		
		
	}


}
