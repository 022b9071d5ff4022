/*
 * Runs a chain of separate analysis tasks over a program's syntax tree to isolate business-rule
 * logic. Each step calls runTask with a LocalParameterList that copies configured paths and
 * options from uparms into named local parameters. The constructor checks the enumerated options,
 * main builds the task from the command-line arguments, and execute splits the run-single-step
 * value on commas and passes each name to selectStep. Steps share no state in memory, only files:
 * one task's target path is a later task's source path. For example, TARGET_EXPAND_AST written by
 * expandAst is read by isolateBre, so steps run by name must be given in dependency order.
 */
package com.midadex.lang.cobol.standalone.isolation.bre;

import static com.midadex.lang.cobol.standalone.isolation.bre.IsolationBreParameters.IsolationBreEnum.*;

import com.midadex.business.rules.extraction.AnalyzeTrainingDataImpl;
import com.midadex.business.rules.extraction.IsolateBreImpl;
import com.midadex.business.rules.standalone.isolation.bre.LinkGraphsImpl;
import com.midadex.common.task.impl.ExpandAstImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.FilterDirection;
import com.midadex.framework.enumeration.FilterScope;
import com.midadex.framework.enumeration.TrueFalse;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters;
import com.midadex.lang.cobol.task.impl.ApplyTemplatesImpl;
import com.midadex.lang.cobol.task.impl.FrequencyAnalysisImpl;
import com.midadex.lang.java.task.impl.ExtractJavaVariableTracingImpl;
import com.midadex.lang.poi.task.ExcelXSSFColumnDataImpl;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePair;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>The Class IsolationBre. This class handles the isolation of the BRE logic in the program.
 * It operates consecutively on the output of the AST.</p>
 * 
 */
public class IsolationBre  
       extends StandaloneTask<IsolationBreParameters.IsolationBreEnum>
       implements CoreConstants {

	/**
	 * <p>Constructor for IsolationBre.</p>
	 *
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public IsolationBre(final ConfigContainer cc)
	     throws FileNotFoundException, IOException {
		// Hands StandaloneTask the enum class and a new parameters object; every later uparms
		// lookup uses keys from that enum or the constants imported with it.
		super(IsolationBreParameters.IsolationBreEnum.class, cc, new IsolationBreParameters());

		// Each validate call pairs a parameter with the enum type its value must belong to,
		// passing that enum's DEFAULT constant as the type marker.
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_EXTRACTLOGICFLOW_RESOLVER_TYPE, DisplayType.DEFAULT);
		
		// Make sure the parameters for the enums are right.
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_FILTER_DIRECTION, FilterDirection.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_COLLAPSE_SINGLE_CALLS, TrueFalse.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_COLLAPSE_SINGLE_CALLS, TrueFalse.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_COLLAPSE_SINGLE_JUMPS, TrueFalse.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_COLLAPSE_EMPTY_SWITCH, TrueFalse.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_COLLAPSE_EMPTY_IF, TrueFalse.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_COLLAPSE_GROUP_MARKERS, TrueFalse.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_SCOPE_OF_FILTER, FilterScope.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_SHOW_ONLY_IDENTIFIERS_IN_LOGIC, TrueFalse.DEFAULT);
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_USE_AST_VARIABLES, TrueFalse.DEFAULT);

		// The step value is checked against the same enum that selectStep later uses to map step
		// names to steps.
		validate(IsolationBreParameters.IsolationBreEnum.PARAMETER_RUN_SINGLE_STEP, IsolateBreSingelStepEnum.DEFAULT);
	}
		           
	/**
	 * <p>Main method.</p>
	 *
	 * @param args
	 * @throws Exception
	 */
	public static void main(final String[] args)
		throws Exception {
		// Construction runs all the validations before any decision about executing is made.
		final IsolationBre process = new IsolationBre(new ConfigContainer(args));
		// Execute is skipped only when a second argument equals "retrieve" in any case; for
		// example {"cfg", "RETRIEVE"} builds and validates the task but runs no step, while zero
		// or one argument, or any other second argument, runs the pipeline.
		if ((args.length <= 1) || !args[1].equalsIgnoreCase("retrieve")) {
			process.execute();
		}
	}
 
	/**
	 * <p>Runs the configured step, or each step of a comma separated list of steps.</p>
	 *
	 * @return the driver status
	 * @throws Exception 
	 */
	@Override
	public DriverStatus execute() 
		   throws Exception {

		// The status is fetched before any step runs and is returned as it is; this method never
		// updates it.
		final DriverStatus ds = getDriverStatus();
		
		String singleStepList =  uparms.getValue(GDParameters.GDEnums.PARAMETER_RUN_SINGLE_STEP);
		// Steps run left to right in the order listed, so "EXPAND_AST,ISOLATE_BRE" expands the
		// tree before isolateBre reads it. String.split keeps an empty middle entry, so "A,,B"
		// runs the full default sequence between A and B, but it drops trailing empties, so "A,"
		// runs only A.
		if (singleStepList.contains(",")) {
			for (String singleStep : singleStepList.split(",")) {
				selectStep(singleStep);
			}
		} else {
			// A value with no comma is a single step name, or the empty string, which selectStep
			// turns into the default sequence.
			selectStep(singleStepList);
		}
		
		// All done.
		return ds;
	}
	
	/**
	 * <p>Runs a single step; an empty step name runs the default sequence.</p>
	 *
	 * @param singleStep
	 */
	private void selectStep(final String singleStep) throws Exception {
		

		IsolateBreSingelStepEnum sse;
		// The empty check comes before any trimming and avoids calling getEnum, mapping straight
		// to the default sequence.
		if (singleStep.isEmpty()) {
			sse = IsolateBreSingelStepEnum.DEFAULT;
		} else {
			// Entries after a comma often carry spaces, as in "A, B", so the name is trimmed
			// before getEnum maps it to a step constant.
			sse = IsolateBreSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
		}

		switch (sse) {
		case PROCESS_TEMPLATES:
			processTemplates();
			break;
		
		case EXPAND_AST:
			// The expansion step always passes the UP direction's text and ignores the configured
			// filter direction, which only isolateBre honours.
			expandAst(FilterDirection.UP.getTextEquivalent());
			break;
			
		case PROCESS_TRAINING_DATA:
			processTraingData();
			break;

		case PROCESS_EXCEL_FILES:
			processExcelFIles();
			break;
			
		// LINK_GRAPHS and PROCESS_TEMPLATES run only when named; the default sequence includes
		// neither. LINK_GRAPHS reads an RDF file written by isolateBre, so ISOLATE_BRE must run
		// first.
		case LINK_GRAPHS:
			linkGraphs();
			break;
			
		case ISOLATE_BRE:
			isolateBre();
			break;
		// The default order matters: processExcelFIles writes TARGET_ANCHOR_LIST_JSON, which both
		// expandAst and isolateBre read, and expandAst writes TARGET_EXPAND_AST, the source of
		// isolateBre. processTraingData runs first, but no later step here reads its outputs.
		case DEFAULT:
		default:
			processTraingData();
			processExcelFIles();
			expandAst(FilterDirection.UP.getTextEquivalent());
			isolateBre();
			break;
		}
	}

	private void processTemplates() {
		
		// First task: reads one sheet of the template workbook as name and value columns under a
		// title row, and writes TARGET_EXCEL_LOAD_TEMPLATES_JSON.
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path",   uparms.getValue(SOURCE_EXCEL_LOAD_TEMPLATES));
				lparms.addParm("target-path",   uparms.getValue(TARGET_EXCEL_LOAD_TEMPLATES_JSON));

				lparms.addParm("sheet-name",    uparms.getValue(PARAMETER_EXCEL_LOAD_TEMPLATES_SHEET_NAME));
				lparms.addParm("title-row",     uparms.getValue(PARAMETER_EXCEL_LOAD_TEMPLATES_TITLE_ROW));
				lparms.addParm("name-column",   uparms.getValue(PARAMETER_EXCEL_LOAD_TEMPLATES_NAME_COLUMN));
				lparms.addParm("value-column",  uparms.getValue(PARAMETER_EXCEL_LOAD_TEMPLATES_VALUE_COLUMN));
			}
		});
		
		// Second task: reads the JSON just written as source-json-1, so the two runTask calls must
		// stay in this order.
		runTask(ApplyTemplatesImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				// This task reads the original SOURCE_AST_PATH, not the expanded tree, and writes
				// both a resolved tree and a templated-rules text file.
				lparms.addParm("source-path",   uparms.getValue(SOURCE_AST_PATH));
				lparms.addParm("target-path",   uparms.getValue(TARGET_LEVEL88_AND_LITERAL_RESOLVED_AST));
				lparms.addParm("target-text",   uparms.getValue(TARGET_TEMPLATED_RULES_TXT));
				lparms.addParm("source-json-1",   uparms.getValue(TARGET_EXCEL_LOAD_TEMPLATES_JSON));
				// The structure JSON and internal-graph RDF are not written by any step in this
				// class, so they must already exist when this step runs.
				lparms.addParm("source-json-2",   uparms.getValue(TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("source-rdf",   uparms.getValue(TARGET_STRUCTURE_INTERNAL_GRAPH_RDF));
				// The detail-results option is the only one passed under a CoreConstants key
				// rather than a literal name.
				lparms.addParm(CoreConstants.PARAMETER_DETAIL_RESULTS,   uparms.getValue(IsolationBreParameters.IsolationBreEnum.PARAMETER_DETAIL_RESULTS));
			}
		});		
	}

	/**
	 * Runs the isolation for the configured filter direction, or for each single
	 * direction when all directions are requested.
	 */
	public void isolateBre() 
		throws Exception {

		// The raw configured text is kept because the single-direction branch passes it on
		// unchanged, while the parsed enum decides whether to fan out.
		String directionText =  uparms.getValue(PARAMETER_FILTER_DIRECTION);
		FilterDirection direction = FilterDirection.DEFAULT.getEnum(directionText);

		if (direction ==FilterDirection.ALL_DIRECTIONS) {
			
			// The loop walks every FilterDirection constant in declaration order and skips
			// ALL_DIRECTIONS and DEFAULT, so isolateBre(String) runs once for each concrete
			// direction. Every run gets the same target paths.
			for (FilterDirection fd : FilterDirection.values()) {
				// Status is logged before the switch, so the two skipped constants are also
				// announced.
				CoreLogger.showStatus("Processing Direction", fd.getTextEquivalent());
				switch (fd) {
					case ALL_DIRECTIONS:
					case DEFAULT:
						break;
		
					default:
						isolateBre(fd.getTextEquivalent());
						break;
				}
			}
		} else {
			// The configured text goes through as written, not normalized by getTextEquivalent, so
			// the isolation task receives exactly what was set.
			isolateBre(directionText);
		}
		
		// Tracing and frequency analysis run unless the option reads "true" in any case; "false",
		// "yes" or an empty value all run them. With ALL_DIRECTIONS they run only once, after the
		// last direction, on whatever isolated-path tree was written last.
		if (!uparms.getValue(PARAMETER_USE_AST_VARIABLES).equalsIgnoreCase("true")) {
			// Tracing must come before frequency analysis because it writes
			// VARIABLE_TRACING_TARGET_PATH, which frequency analysis reads as source-rdf.
			extractVariableTracing(); // Track where variables originate.
			fequencyAnalysis();
		}
	}

	public void processTraingData() 
		throws Exception {

		// Reads the training source and writes one JSON file, given as both target-path and
		// target-json-1, plus two text files. No other step in this class reads them.
		runTask(AnalyzeTrainingDataImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path",   uparms.getValue(SOURCE_BUSINESS_RULE_TRAINING));
				lparms.addParm("target-path",   uparms.getValue(TARGET_BUSINESS_RULE_TRAINING_JSON));
				lparms.addParm("target-json-1",   uparms.getValue(TARGET_BUSINESS_RULE_TRAINING_JSON));
				lparms.addParm("target-text-1",   uparms.getValue(TARGET_BUSINESS_RULE_TRAINING_TEXT));
				lparms.addParm("target-text-2",   uparms.getValue(TARGET_BUSINESS_RULE_TRAININGL_CONDITION_LIST_TEXT));
			}
		});
	}

	public void processExcelFIles() 
		throws Exception {

		// Turns the anchor-list workbook, one sheet under a title row, into
		// TARGET_ANCHOR_LIST_JSON, which expandAst and isolateBre both read as source-json-4.
		runTask(ExcelXSSFColumnDataImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path",   uparms.getValue(SOURCE_ANCHOR_LIST_XLSX));
				lparms.addParm("target-path",   uparms.getValue(TARGET_ANCHOR_LIST_JSON));
				lparms.addParm("sheet-name",    uparms.getValue(PARAMETER_EXCEL_COLUMN_DATA_SHEET_NAME));
				lparms.addParm("title-row",     uparms.getValue(PARAMETER_EXCEL_COLUMN_DATA_TITLE_ROW));
			}
		});
	}

	public void fequencyAnalysis() 
		throws Exception {
		
		runTask(FrequencyAnalysisImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				// Input is the isolated-path tree that isolateBre(String) writes as target-ast-2.
				lparms.addParm("source-path",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_ISOLATED_PATH_AST));
				lparms.addParm("target-path",   uparms.getValue(TARGET_FREQUENCY_ANALYSIS_HTML));
				// This RDF source is the target-path output of extractVariableTracing, so that
				// step must have run first.
				lparms.addParm("source-rdf",    uparms.getValue(VARIABLE_TRACING_TARGET_PATH));
				lparms.addParm("source-json",    uparms.getValue(TARGET_EXCELLOADDATADICTIONARY_CONSOLADATED_GLOSSARY_JSON));
				lparms.addParm("target-html-1",    uparms.getValue(TARGET_FREQUENCY_ANALYSIS_SUMMARY_HTML));
				lparms.addParm("target-html-2",    uparms.getValue(TARGET_FREQUENCY_ANALYSIS_LEVEL88_USAGE_HTML));
				lparms.addParm("target-graphml",    uparms.getValue(TARGET_FREQUENCY_ANALYSIS_INTEGRATED_GRAPHML));
				// When reached through isolateBre() this value is never "true" in any case; it is
				// passed on unchanged for direct calls.
				lparms.addParm("use-ast-variables",    uparms.getValue(PARAMETER_USE_AST_VARIABLES));
				lparms.addParm("show-only-identifiers-in-logic",    uparms.getValue(PARAMETER_SHOW_ONLY_IDENTIFIERS_IN_LOGIC));
				// The level-88 JSON is written here, not read, even though its key shares the
				// isolated call graph prefix.
				lparms.addParm("target-json-1",    uparms.getValue(TARGET_ISOLATED_CALL_LEVEL_LEVEL_88_JSON));
				
			}
		});
	}

	public void extractVariableTracing() 
		throws Exception {

		// Reads the same isolated-path tree and writes one tracing file plus complete RDF and
		// GraphML graphs, seven JSON reports and three HTML reports.
		runTask(ExtractJavaVariableTracingImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path",     	uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_ISOLATED_PATH_AST));
				// This target is read by fequencyAnalysis as its source-rdf.
				lparms.addParm("target-path",  		uparms.getValue(VARIABLE_TRACING_TARGET_PATH));
				
				lparms.addParm("target-rdf",  		uparms.getValue(VARIABLE_TRACING_RDF_COMPLETE_TARGET_PATH));
				lparms.addParm("target-graphml-1",   uparms.getValue(VARIABLE_TRACING_GRAPHML_COMPLETE_TARGET_PATH));
				lparms.addParm("target-graphml-2",   uparms.getValue(VARIABLE_TRACING_GRAPHML_NO_CONSTANTS_TARGET_PATH));

				lparms.addParm("target-json-1",               uparms.getValue(VARIABLE_TRACING_JSON_VARIABLE_DICTIONARY_TARGET_PATH));
				lparms.addParm("target-json-2",               uparms.getValue(VARIABLE_TRACING_JSON_VARIABLE_FREQUENCY_TARGET_PATH));
				lparms.addParm("target-json-3",               uparms.getValue(VARIABLE_TRACING_JSON_MISSING_ABBREVIATIONS_TARGET_PATH));
				lparms.addParm("target-json-4",  			  uparms.getValue(VARIABLE_TRACING_JSON_POSSIBLE_VALUES_TARGET_PATH));
				lparms.addParm("target-json-5",  			  uparms.getValue(VARIABLE_TRACING_JSON_UNDEFINED_VARIABLES_TARGET_PATH));
				lparms.addParm("target-json-6",  			  uparms.getValue(VARIABLE_TRACING_JSON_CONTAINING_STRUCTURES_TARGET_PATH));
				lparms.addParm("target-json-7",  			  uparms.getValue(VARIABLE_TRACING_JSON_VARIABLE_SYNONYMS_TARGET_PATH));

				lparms.addParm("target-html-1",  			  uparms.getValue(VARIABLE_TRACING_HTML_VARIABLE_FREQUENCY_TARGET_PATH));
				lparms.addParm("target-html-2",  			  uparms.getValue(VARIABLE_TRACING_HTML_MISSING_ABBREVIATIONS_TARGET_PATH));
				lparms.addParm("target-html-3",  			  uparms.getValue(VARIABLE_TRACING_HTML_UNDEFINED_VARIABLES_TARGET_PATH));
			}
		});
	}

	/**
	 * <p>Runs IsolateBreImpl for the given filter direction.</p>
	 *
	 * @param direction
	 * @throws Exception 
	 */
	public void isolateBre(final String direction) 
		   throws Exception {

		// The source is always the expanded tree from expandAst, so the expansion must have run
		// before any direction is processed.
		runTask(IsolateBreImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path",   uparms.getValue(TARGET_EXPAND_AST));

				// Numeric suffixes pair outputs of one view across formats: the -1 keys are the
				// full call graph, -2 the isolated path, -3 logic only, and higher graph numbers
				// are reductions and single-anchor-point views.
				lparms.addParm("target-html-1",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_MATCHED_ANCHOR_POINTS_HTML));
				lparms.addParm("target-html-2",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULES_PASS_1_HTML));
				lparms.addParm("target-html-3",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULES_PASS_2_HTML));
				lparms.addParm("target-html-4",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULE_READABLE_HTML));
				lparms.addParm("target-html-5",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_TEMPLATED_LOGIC_HTML));

				lparms.addParm("target-ast-1",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_FULL_AST));
				lparms.addParm("target-pseudo-code-1",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_FULL_PSEUDO_CODE));
				lparms.addParm("target-graphml-1",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_FULL_GRAPHML));
				lparms.addParm("target-rdf-1",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_FULL_RDF));

				// The isolated-path tree written here is the input for extractVariableTracing and
				// fequencyAnalysis.
				lparms.addParm("target-ast-2",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_ISOLATED_PATH_AST));
				lparms.addParm("target-pseudo-code-2",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_ISOLATED_PATH_PSEUDO_CODE));
				lparms.addParm("target-graphml-2",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_GRAPHML));
				lparms.addParm("target-rdf-2",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_RDF));

				lparms.addParm("target-ast-3",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY__AST));
				lparms.addParm("target-pseudo-code-3",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_PSEUDO_CODE));
				lparms.addParm("target-graphml-3",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_GRAPHML));
				lparms.addParm("target-rdf-3",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_RDF));
				lparms.addParm("target-graphml-4",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_1_GRAPHML));
				lparms.addParm("target-rdf-4",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_1__RDF));

				lparms.addParm("target-graphml-5",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_2_GRAPHML));
				lparms.addParm("target-rdf-5",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_2__RDF));

				lparms.addParm("target-graphml-6",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_WITH_LOOPS_GRAPHML));
				lparms.addParm("target-rdf-6",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_WITH_LOOPS_RDF));

				lparms.addParm("target-graphml-7",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_GRAPHML));
				lparms.addParm("target-graphml-8",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_GRAPHML));
				lparms.addParm("target-graphml-9",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_DEAD_CODE_GRAPHML));
				lparms.addParm("target-graphml-10",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_LOGIC_ONLY_GRAPHML));

				lparms.addParm("target-graphml-11",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_SINGLE_ID_GRAPHML));
				// linkGraphs reads this single-anchor-point RDF as its source-path.
				lparms.addParm("target-rdf-11",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_SINGLE_ID_RDF));

				lparms.addParm("target-graphml-12",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_REDUCTION_1_TRUE_FALSE_SAME_TARGET_GRAPHML));


				// The three global dictionaries and the anchor list are the same files expandAst
				// receives, so both stages resolve names against the same data.
				lparms.addParm("source-global-json-1",   uparms.getValue(TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
				lparms.addParm("source-global-json-2",   uparms.getValue(TARGET_EXCEL_LOAD_DATA_TEMPLATE_DICTIONARY_JSON));
				lparms.addParm("source-global-json-3",   uparms.getValue(TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-3",   uparms.getValue(TARGET_VARIABLE_TRACING_POSSIBLE_VALUES));
				lparms.addParm("source-json-4",   uparms.getValue(TARGET_ANCHOR_LIST_JSON));
				lparms.addParm("source-json-5",   uparms.getValue(TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				// The translation and technical-variable JSON files are read here only and are not
				// produced by any step in this class.
				lparms.addParm("source-json-6",   uparms.getValue(SOURCE_BRE_TRANSLATIONS_JSON));
				lparms.addParm("source-json-7",   uparms.getValue(SOURCE_BRE_TECHNICAL_VARIABLES_JSON));

				// The resolver type was checked against DisplayType in the constructor.
				lparms.addParm("resolver-type", uparms.getValue(PARAMETER_EXTRACTLOGICFLOW_RESOLVER_TYPE));
				lparms.addParm("filter-on-glossary",              uparms.getValue(PARAMETER_ISOLATION_FILTER_ON_GLOSSARY));
				lparms.addParm("filter-prefix",                   uparms.getValue(PARAMETER_ISOLATION_FILTER_PREFIX));
				// This is the only value not taken from uparms; it comes from the caller and
				// differs per run when all directions are processed.
				lparms.addParm("filter-direction",                direction);
				lparms.addParm("scope-of-filter",                 uparms.getValue(PARAMETER_SCOPE_OF_FILTER));
				// The ten filters, glossary flag, prefix and scope match those passed to
				// expandAst, so expansion and isolation filter on the same criteria.
				lparms.addParm("filter-1",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_1));
				lparms.addParm("filter-2",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_2));
				lparms.addParm("filter-3",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_3));
				lparms.addParm("filter-4",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_4));
				lparms.addParm("filter-5",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_5));
				lparms.addParm("filter-6",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_6));
				lparms.addParm("filter-7",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_7));
				lparms.addParm("filter-8",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_8));
				lparms.addParm("filter-9",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_9));
				lparms.addParm("filter-10",                       uparms.getValue(PARAMETER_ISOLATION_FILTER_10));
				lparms.addParm("remove-unmapped-variables",       uparms.getValue(PARAMETER_REMOVE_UNMAPPED_VARIABLES));
				lparms.addParm("name-suppression",                uparms.getValue(PARAMETER_NAME_SUPPRESSION));
				// The collapse flags were validated as true or false values in the constructor;
				// collapse-continues, name-suppression and remove-unmapped-variables were not.
				lparms.addParm("collapse-single-calls",           uparms.getValue(PARAMETER_COLLAPSE_SINGLE_CALLS));
				lparms.addParm("collapse-single-jumps",           uparms.getValue(PARAMETER_COLLAPSE_SINGLE_JUMPS));
				lparms.addParm("collapse-empty-if",               uparms.getValue(PARAMETER_COLLAPSE_EMPTY_IF));
				lparms.addParm("collapse-empty-switch",           uparms.getValue(PARAMETER_COLLAPSE_EMPTY_SWITCH));
				lparms.addParm("collapse-group-markers",          uparms.getValue(PARAMETER_COLLAPSE_GROUP_MARKERS));
				lparms.addParm("collapse-continues",              uparms.getValue(PARAMETER_COLLAPSE_CONTINUES));
				lparms.addParm("target-debug",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_DEBUG));
				
				lparms.addParm("target-json-1",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BUSINESS_LOGIC_JSON));
				lparms.addParm("target-text-1",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_TEXT));
				lparms.addParm("target-text-2",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_CONDITION_LIST_TEXT));
				lparms.addParm("target-json-3",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_JSON));
				lparms.addParm("target-text-3",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_TEXT));
				lparms.addParm("target-text-4",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_CONDITION_LIST_TEXT));
				lparms.addParm("target-text-5",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_TEMPLATE_TEXT));
				lparms.addParm("target-text-6",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_PSEUDO_CODE_TEXT));
				lparms.addParm("target-text-7",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_PSEUDO_CODE_FILTERED_TEXT));
				// Output keys are not in numeric order and some numbers are unused, so the name,
				// not the position, identifies each file.
				lparms.addParm("target-json-5",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_ODM_JSON));
				
				lparms.addParm("target-json-6",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_STACK_TRACE));
				lparms.addParm("target-json-7",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_LOCAL_GLOSSARY_JSON));
				lparms.addParm("target-json-8",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_GLOBAL_GLOSSARY_JSON));
				lparms.addParm("target-csv-8",    uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_GLOBAL_GLOSSARY_CSV));

				lparms.addParm("target-bpmn",     uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BPMN));
				lparms.addParm("target-json-9",  uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BPMN_JSON));
				lparms.addParm("target-rdf-9",  uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BPMN_RDF));


				lparms.addParm("target-json-10",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_JSON));
			}
		});
	}
	
	public void linkGraphs() {

		// Links graphs using the single-anchor-point RDF from isolateBre(String) plus a
		// call-sequence text and two JSON sources, and writes GraphML and RDF views of the linked
		// call sequence.
		runTask(LinkGraphsImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path",   uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_SINGLE_ID_RDF));
				lparms.addParm("source-text",   uparms.getValue(SOURCE_LINK_GRAPHS_CALL_SEQUENCE_TEXT));
				
				lparms.addParm("source-json-1",   uparms.getValue(SOURCE_LINK_GRAPHS_CALL_SEQUENCE_REFERENCE_JSON));
				lparms.addParm("source-json-2",   uparms.getValue(SOURCE_LINK_GRAPHS_CALL_SEQUENCE_JSON));
				lparms.addParm("target-graphml",   uparms.getValue(TARGET_LINK_GRAPHS_CALL_SEQUENCE_GRAPHML));
				lparms.addParm("target-rdf",   uparms.getValue(TARGET_LINK_GRAPHS_CALL_SEQUENCE_RDF));
			}
		});
	}

	
	/**
	 * 
	 * @param direction
	 */
	private void expandAst(final String direction) {

		/*
		 *  Expand the AST.
		 */
		runTask(ExpandAstImpl.class, new LocalParameterList() {
			// Reads the original SOURCE_AST_PATH and writes TARGET_EXPAND_AST, the file
			// isolateBre(String) uses as its source.
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				lparms.addParm("source-path",                     uparms.getValue(SOURCE_AST_PATH));
				lparms.addParm("target-path",                     uparms.getValue(TARGET_EXPAND_AST));
				// The expansion depth is read from the key named
				// TARGET_ISOLATED_CALL_GRAPH_DEPTH_OF_EXPANSION, not from a PARAMETER_ key.
				lparms.addParm("depth-of-expansion",              uparms.getValue(TARGET_ISOLATED_CALL_GRAPH_DEPTH_OF_EXPANSION));
				lparms.addParm("source-global-json-1",   uparms.getValue(TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
				lparms.addParm("source-global-json-2",   uparms.getValue(TARGET_EXCEL_LOAD_DATA_TEMPLATE_DICTIONARY_JSON));
				lparms.addParm("source-global-json-3",   uparms.getValue(TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-4",   uparms.getValue(TARGET_ANCHOR_LIST_JSON));
				// This is the same structure RDF file that the template step reads as source-rdf.
				lparms.addParm("source-rdf",   uparms.getValue(TARGET_STRUCTURE_INTERNAL_GRAPH_RDF));
				lparms.addParm("filter-on-glossary",              uparms.getValue(PARAMETER_ISOLATION_FILTER_ON_GLOSSARY));
				lparms.addParm("filter-prefix",                   uparms.getValue(PARAMETER_ISOLATION_FILTER_PREFIX));
				// The direction comes from the caller; selectStep always passes UP's text.
				lparms.addParm("filter-direction",                direction);
				lparms.addParm("scope-of-filter",                 uparms.getValue(PARAMETER_SCOPE_OF_FILTER));
				lparms.addParm("filter-1",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_1));
				lparms.addParm("filter-2",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_2));
				lparms.addParm("filter-3",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_3));
				lparms.addParm("filter-4",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_4));
				lparms.addParm("filter-5",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_5));
				lparms.addParm("filter-6",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_6));
				lparms.addParm("filter-7",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_7));
				lparms.addParm("filter-8",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_8));
				lparms.addParm("filter-9",                        uparms.getValue(PARAMETER_ISOLATION_FILTER_9));
				lparms.addParm("filter-10",                       uparms.getValue(PARAMETER_ISOLATION_FILTER_10));
			}
		});
	}


	/**
	 * <p>The  method :</p>. Is the debug mode active
	 *
	 * @return
	 */
  	public boolean isDebugMode() {
		// Only the text "true", in any case, enables debug mode; every other value, including an
		// empty one, disables it.
		return uparms.getValue(IsolationBreParameters.IsolationBreEnum.PARAMETER_DEBUG_MODE).equalsIgnoreCase("true");
	}
}
