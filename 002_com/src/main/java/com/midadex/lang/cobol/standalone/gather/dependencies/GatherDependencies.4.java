package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.business.rules.elevance.task.impl.ElevanceStructureImpl;
import com.midadex.business.rules.elevance.task.impl.ElevanceTokenizeImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.BracketAndOrLogicImpl;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums;
import com.midadex.lang.cobol.task.impl.GenerateLogicPathsImpl;
import com.midadex.lang.cobol.tng.task.impl.AnnotateAstImpl;
import com.midadex.lang.cobol.tng.task.impl.CustomizeAstImpl;
import com.midadex.lang.cobol.tng.task.impl.IsolateLiteralsImpl;

public class GatherDependencies extends StandaloneTask<GDParameters.GDEnums> implements CoreConstants {

	/**
	 * This step reads TARGET_PROGRAM_BRE_TEXT, which the logic-path task writes as target-text-10.
	 * It can only run after logic paths have been generated. The tokenize step writes the token
	 * AST that the structure step then reads, so their order is fixed.
	 */
	private void parseBusinessRule() {
		runTask(ElevanceTokenizeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_TEXT));
				lparms.addParm("target-path", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_TOKEN_AST));
			}
		});
		runTask(ElevanceStructureImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_TOKEN_AST));
				lparms.addParm("target-path", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_AST));
				lparms.addParm("target-json", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_JSON));
			}
		});
	}

	/**
	 * Each step returns the key of the output it wrote, and the next step reads that key. This
	 * order is therefore required: annotate, then elevanceTimeDatePattern, then customize, then
	 * optionally bracket, then generate paths. The call nesting runs innermost first.
	 */
	private void generateLogicPaths(
			final GDEnums sourcePath, final GDEnums callGraphRdf) {
		generateLogicPathsLocal(callGraphRdf, bracketAndOrLogic(
				customizeAST(
						elevanceTimeDatePattern(
								annotateAST(sourcePath)))));
	}
	
	/**
	 * This step is optional. When the flag is "true" (any case), it writes the bracketed AST and
	 * returns its key. For any other value it runs nothing and returns the input key, so the next
	 * step reads the customized AST directly.
	 */
	private GDEnums bracketAndOrLogic(final GDEnums sourcePath) {
		if (uparms.getValue(GDEnums.PARAMETER_PROCESS_BRACKET_AND_OR_LOGIC)
				.equalsIgnoreCase("true")) {
			runTask(BracketAndOrLogicImpl.class, new LocalParameterList() {
				public void addLocalPrameters(LocalParameters lparms) {
					lparms.addParm("source-path", uparms
							.getValue(sourcePath));
					lparms.addParm("target-path", uparms
							.getValue(GDEnums.TARGET_STRUCTURE_BRACKETED_AND_OR_LOGIC));
				}
			});
			return GDEnums.TARGET_STRUCTURE_BRACKETED_AND_OR_LOGIC;
		}
		return sourcePath;
	}

	/**
	 * This step reads TARGET_MAP_LITERALS_JSON, which isolateLiterals writes. Literals must
	 * therefore be isolated before this step runs.
	 */
	private GDEnums customizeAST(final GDEnums sourcePath) {
		runTask(CustomizeAstImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms
						.getValue(sourcePath));
				lparms.addParm("target-path", uparms
						.getValue(GDEnums.TARGET_CUSTOMIZED_AST));
				lparms.addParm("source-json-1", uparms
						.getValue(GDEnums.TARGET_MAP_LITERALS_JSON));
				lparms.addParm("source-json-2", uparms
						.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
			}
		});
		return GDEnums.TARGET_CUSTOMIZED_AST;
	}
	
	private GDEnums annotateAST(final GDEnums sourcePath) {
		runTask(AnnotateAstImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms
						.getValue(sourcePath));
				lparms.addParm("target-path", uparms
						.getValue(GDEnums.TARGET_ANNOTATED_AST));
			}
		});
		return GDEnums.TARGET_ANNOTATED_AST;
	}
	
	/**
	 * This step writes TARGET_MAP_LITERALS_JSON. customizeAST and the logic-path task read it as
	 * input, so this step must run before both of them.
	 */
	private void isolateLiterals() {
		runTask(IsolateLiteralsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms
						.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-json-1", uparms
						.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("source-json-2", uparms
						.getValue(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-3", uparms
						.getValue(GDEnums.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
				lparms.addParm("target-path", uparms
						.getValue(GDEnums.TARGET_MAP_LITERALS_JSON));
				lparms.addParm("target-csv", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_EXTRACTION_DISQULAFIED_LITERALS_CSV));
			}
		});
	}
	
	/**
	 * Runs the logic-path task once per comma-separated code in PARAMETER_SELECTION_LIST, passing
	 * each code as the selection list. For example, "A,B" gives two runs, with "A" then "B". Codes
	 * are not trimmed, so "A, B" passes " B". An empty list still gives one run with "". "A,,B"
	 * gives three runs, the middle one with "".
	 */
	private void generateSingleLogicPaths(final GDEnums callGraphRdf,
			final GDEnums sourcePath1) {
		for (String code : uparms
				.getValue(GDEnums.PARAMETER_SELECTION_LIST).split(","))
			generateLogicPathsLocal(callGraphRdf, sourcePath1, code);
	}

	/**
	 * This overload passes "" as the selection list, so the task runs without a per-code
	 * selection.
	 */
	private void generateLogicPathsLocal(final GDEnums callGraphRdf,
			final GDEnums sourcePath1) {
		generateLogicPathsLocal(callGraphRdf, sourcePath1, "");
	}

	/**
	 * Arguments are enum keys, not paths. Each key is resolved through uparms when the task
	 * collects its parameters. The numbered suffixes on the parameter names (for example
	 * "target-text-10") must match what GenerateLogicPathsImpl expects. They are not contiguous,
	 * so do not renumber them.
	 */
	private void generateLogicPathsLocal(final GDEnums callGraphRdf,
			final GDEnums sourcePath1, final String selectionList) {
		// Every call writes the same fixed set of target keys. Only selectionList and the two key
		// arguments differ between runs.
		runTask(GenerateLogicPathsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms
						.getValue(sourcePath1));
				lparms.addParm("source-text-1", uparms
						.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-text-2", uparms
						.getValue(GDEnums.TARGET_EXTRACTED_OUTCOME_ID_TEXT));
				lparms.addParm("source-json-1", uparms
						.getValue(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON));
				lparms.addParm("source-json-2", uparms
						.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("source-json-3", uparms
						.getValue(GDEnums.TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON));
				lparms.addParm("source-json-4", uparms
						.getValue(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-5", uparms
						.getValue(GDEnums.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
				lparms.addParm("source-json-6", uparms
						.getValue(GDEnums.TARGET_MAP_TEXT_CORRECTIONS_JSON));
				lparms.addParm("source-json-7", uparms
						.getValue(GDEnums.TARGET_MAP_DIMENSIONS_JSON));
				lparms.addParm("source-json-8", uparms
						.getValue(GDEnums.TARGET_MAP_LITERALS_JSON));
				lparms.addParm("source-rdf-1", uparms
						.getValue(GDEnums.TARGET_MERGED_RDF));
				// The call-graph RDF is chosen by the caller; the merged RDF above is always the
				// same key.
				lparms.addParm("source-rdf-2", uparms
						.getValue(callGraphRdf));
				lparms.addParm("target-ast", uparms
						.getValue(GDEnums.TARGET_PROGRAM_LOGIC_AST));
				lparms.addParm("target-text-5", uparms
						.getValue(GDEnums.TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT));
				lparms.addParm("target-text-6", uparms
						.getValue(GDEnums.TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT));
				lparms.addParm("target-text-7", uparms
						.getValue(GDEnums.TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT));
				lparms.addParm("target-text-8", uparms
						.getValue(GDEnums.TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT));
				lparms.addParm("target-text-9", uparms
						.getValue(GDEnums.TARGET_PROGRAM_RULES_TEXT));
				lparms.addParm("target-text-10", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_TEXT));
				lparms.addParm("target-text-11", uparms
						.getValue(GDEnums.TARGET_BUSINESS_BRE_TEXT));
				lparms.addParm("target-text-12", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_WITH_TRACING_TEXT));
				lparms.addParm("target-text-13", uparms
						.getValue(GDEnums.TARGET_BUSINESS_BRE_WITH_TRACING_TEXT));
				lparms.addParm("target-text-14", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_SINGLE_TRACING_TEXT));
				lparms.addParm("target-text-15", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_SINGLE_TEXT));
				lparms.addParm("target-text-16", uparms
						.getValue(GDEnums.TARGET_BUSINESS_BRE_SINGLE_TEXT));
				lparms.addParm("target-graphml-1", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-2", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_NORMALIZED_GRAPHML));
				lparms.addParm("target-graphml-3", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_SINGLE_UNFILTERED_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-4", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_SINGLE_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-5", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_SINGLE_SYMBOLIC_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-6", uparms
						.getValue(GDEnums.TARGET_PROCESS_FLOW_PROGRAM_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-7", uparms
						.getValue(GDEnums.TARGET_PROCESS_SUMMARY_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-8", uparms
						.getValue(GDEnums.TARGET_PROCESS_DEPENDENCY_GRAPHML));
				lparms.addParm("target-graphml-9", uparms
						.getValue(GDEnums.TARGET_PROCESS_REDUCED_DEPENDENCY_GRAPHML));
				lparms.addParm("target-graphml-10", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_BY_RULE_GRAPHML));
				lparms.addParm("target-graphml-11", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_FULL_ORIGINAL_PROGRAM_GRAPH_BY_RULE_GRAPHML));
				lparms.addParm("target-graphml-12", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_FULL_NO_LOOPS_PROGRAM_GRAPH_BY_RULE_GRAPHML));
				lparms.addParm("target-rdf-1", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_RDF));
				lparms.addParm("target-rdf-2", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_NORMALIZED_GRAPH_RDF));
				lparms.addParm("target-rdf-11", uparms
						.getValue(GDEnums.TARGET_LOGIC_PATHS_FULL_ORIGINAL_PROGRAM_GRAPH_BY_RULE_RDF));
				lparms.addParm("target-json-1", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_JSON));
				lparms.addParm("target-json-2", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_JSON));
				lparms.addParm("target-json-3", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_PARAMETER_DEPENDENCIES_JSON));
				lparms.addParm("target-xlsx-1", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_XLSX));
				lparms.addParm("target-xlsx-2", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_XLSX));
				lparms.addParm("target-xlsx-3", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_PROGRAM_CONSOLIDATED_VARIABLES_XLSX));
				lparms.addParm("target-xlsx-4", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_BUSINESS_CONSOLIDATED_VARIABLES_XLSX));
				lparms.addParm("target-xlsx-5", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_METRICS_XLSX));
				lparms.addParm("target-csv-1", uparms
						.getValue(GDEnums.TARGET_BUSINESS_RULE_EXTRACTION_PERFORMANCE_CSV));
				lparms.addParm(
						"parameter-program-area", uparms
								.getValue(GDEnums.PARAMETER_PROGRAM_AREA));
				lparms.addParm(
						"parameter-display-bre-header", uparms
								.getValue(GDEnums.PARAMETER_DISPLAY_BRE_HEADER));
				lparms.addParm(
						"parameter-custom-naming", uparms
								.getValue(GDEnums.PARAMETER_CUSTOM_NAMING));
				lparms.addParm(
						"parameter-execution-mode", uparms
								.getValue(GDEnums.PARAMETER_EXECUTION_MODE));
				lparms.addParm(
						"parameter-tag-each-rule", uparms
								.getValue(GDEnums.PARAMETER_TAG_EACH_RULE));
				lparms.addParm(
						"parameter-dictionary-pattern",
						uparms.getValue(GDEnums.PARAMETER_DICTIONARY_PATTERN));
				lparms.addParm(
						"parameter-remove-indexes", uparms
								.getValue(GDEnums.PARAMETER_REMOVE_INDEXES));
				lparms.addParm(
						"parameter-use-original-filename",
						uparms.getValue(GDEnums.PARAMETER_USE_ORIGINAL_FILENAME));
				lparms.addParm(
						"parameter-processing-mode",
						uparms.getValue(GDEnums.PARAMETER_PROCESSING_MODE));
				lparms.addParm(
						"parameter-output-naming",
						uparms.getValue(GDEnums.PARAMETER_OUTPUT_NAMING));
				lparms.addParm(
						"parameter-camel-case",
						uparms.getValue(GDEnums.PARAMETER_CAMEL_CASE));
				lparms.addParm(
						"parameter-optimize-local-logic", uparms
								.getValue(GDEnums.PARAMETER_OPTIMIZE_LOCAL_LOGIC));
				lparms.addParm(
						"parameter-single-outcome", uparms
								.getValue(GDEnums.PARAMETER_SINGLE_OUTCOME));
				lparms.addParm(
						"parameter-max-paths", uparms
								.getValue(GDEnums.PARAMETER_MAX_PATHS));
				lparms.addParm(
						"parameter-individual-results", uparms
								.getValue(GDEnums.PARAMETER_INDIVIDUAL_RESULTS));
				lparms.addParm(
						"parameter-display-bre-comment", uparms
								.getValue(GDEnums.PARAMETER_DISPLAY_BRE_COMMENT));
				lparms.addParm(
						"parameter-regression-test", uparms
								.getValue(GDEnums.PARAMETER_REGRESSION_TEST));
				lparms.addParm(
						"parameter-client-customization", uparms
								.getValue(GDEnums.PARAMETER_CLIENT_CUSTOMIZATION));
				lparms.addParm(
						"parameter-bre-optimize-if-then-else", uparms
								.getValue(GDEnums.PARAMETER_BRE_OPTIMIZE_IF_THEN_ELSE));
				lparms.addParm(
						"parameter-label-based", uparms
								.getValue(GDEnums.PARAMETER_LABEL_BASED));
				lparms.addParm(
						"parameter-propagate-loops", uparms
								.getValue(GDEnums.PARAMETER_PROPAGATE_LOOPS));
				lparms.addParm(
						"parameter-filter-1", uparms
								.getValue(GDEnums.PARAMETER_VARIABLE_SELECTION));
				lparms.addParm(
						"parameter-filter-2", uparms
								.getValue(GDEnums.PARAMETER_VARIABLE_VALUES));
				lparms.addParm(
						"parameter-selection-variable", uparms
								.getValue(GDEnums.PARAMETER_SELECTION_VARIABLE));
				// This value is passed as given, not looked up in uparms. It is the single code
				// from generateSingleLogicPaths, or "".
				lparms.addParm(
						"parameter-selection-list", selectionList);
			}
		});
	}

}
