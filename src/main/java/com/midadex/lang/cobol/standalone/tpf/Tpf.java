/*
 * Runs a chain of source-analysis tasks from the command line: either the full default sequence or
 * the named steps listed in the run-single-step parameter. execute splits that parameter on commas
 * and hands each name to selectStep, whose switch maps it to one or more private step methods.
 * Each step calls runTask with a task class and an anonymous LocalParameterList that binds
 * configured values from uparms to named parameters. Steps keep no fields of their own and hand
 * data on through configured paths: a path passed as a target in one step reappears as a source in
 * a later one, so those steps must run in that order. deepParse repeats parsing and dependency
 * retrieval until no retrieved entry is flagged or the configured depth is reached.
 */
package com.midadex.lang.cobol.standalone.tpf;

import com.midadex.common.task.BuildCaseNavigatorImpl;
import com.midadex.common.task.impl.CopyStructureImpl;
import com.midadex.common.task.impl.CopyWithGraphFilterImpl;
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
import com.midadex.lang.cobol.standalone.tpf.TpfParameters.TpfEnum;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.poi.task.ExcelXSSFFlagGlossary;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePair;
import com.midadex.lang.poi.task.LouvainAnalysisImpl;
import com.midadex.lang.tpf.task.ExtractCodeBlocks;
import com.midadex.lang.tpf.task.impl.BuildCommunityGraphsImpl;
import com.midadex.lang.tpf.task.impl.ConvertDDJsontoNameValuePairJsonImpl;
import com.midadex.lang.tpf.task.impl.CrudMacroToJsonImpl;
import com.midadex.lang.tpf.task.impl.ExtendGraphImpl;
import com.midadex.lang.tpf.task.impl.ExtractDataStructuresImpl;
import com.midadex.lang.tpf.task.impl.ExtractTextualContentImpl;
import com.midadex.lang.tpf.task.impl.ExtractUnstructuredContentImpl;
import com.midadex.lang.tpf.task.impl.GenerateCallGraphImpl;
import com.midadex.lang.tpf.task.impl.GenerateCrudReportImpl;
import com.midadex.lang.tpf.task.impl.GenerateFunctionalCluster;
import com.midadex.lang.tpf.task.impl.InlineMethodsImpl;
import com.midadex.lang.tpf.task.impl.IsolateCallGraphImpl;
import com.midadex.lang.tpf.task.impl.ListParserImpl;
import com.midadex.lang.tpf.task.impl.MacroParserImpl;
import com.midadex.lang.tpf.task.impl.MapMacrosImpl;
import com.midadex.lang.tpf.task.impl.MarkInterfacesImpl;
import com.midadex.lang.tpf.task.impl.MetericsGenerationImpl;
import com.midadex.lang.tpf.task.impl.MetericsPreperationImpl;
import com.midadex.lang.tpf.task.impl.ParseIsolatedTpfImpl;
import com.midadex.lang.tpf.task.impl.RetrieveSourceImpl;
import com.midadex.lang.tpf.task.impl.buildInputJsonFromMultpleSourceImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Step driver typed on TpfParameters.TpfEnum, so every uparms lookup in this class is keyed by
 * that enum. Each private step method only assembles parameters and delegates to runTask or
 * runTask2; the analysis itself happens in the task classes.
 */
public class Tpf extends StandaloneTask<TpfParameters.TpfEnum> implements CoreConstants {
	
	/**
	 * The superclass ties the TpfEnum parameter set and a fresh TpfParameters to the
	 * ConfigContainer. The run-single-step parameter and TpfSingelStepEnum.DEFAULT are then handed
	 * to validate at construction, before execute ever reads that parameter.
	 */
	public Tpf(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(TpfParameters.TpfEnum.class, cc, new TpfParameters());
		validate(TpfParameters.TpfEnum.PARAMETER_RUN_SINGLE_STEP, TpfSingelStepEnum.DEFAULT);
	}

	/**
	 * The command-line arguments become the ConfigContainer, construction loads and validates the
	 * parameters, and execute runs the requested steps. The DriverStatus that execute returns is
	 * not used here.
	 */
	public static void main(String[] args) throws Exception {
		Tpf process = new Tpf(new ConfigContainer(args));
		process.execute();
	}


	@Override
	public DriverStatus execute() throws Exception {
		// The status object is fetched before any step runs, and this same reference is returned;
		// no step method in this class assigns a new one.
		DriverStatus ds = getDriverStatus();
		
		String singleStepList = uparms.getValue(TpfEnum.PARAMETER_RUN_SINGLE_STEP);
		// Comma-separated names run one after another in the order given, each through its own
		// selectStep call. For example "MACROS,MAP_MACROS" runs captureMacroDependenciesMacros,
		// then setupGlobalGraphs and mapMacros. split drops trailing empty strings, so "CRUD,"
		// runs only CRUD, but "CRUD,,MACROS" yields an empty middle entry that selectStep turns
		// into DEFAULT, which means a full runAll between the two steps.
		if ( singleStepList.contains(",") ) {
			for ( String singleStep : singleStepList.split(",") ) selectStep(singleStep);
		} else {
			// A single name goes straight to selectStep; an empty value selects DEFAULT and
			// therefore runAll.
			selectStep(singleStepList);
		}
		
		return ds;
	}


	/**
	 * Emptiness is tested before trimming, so only a truly empty name picks DEFAULT directly; any
	 * other text is trimmed and resolved through getEnum on the DEFAULT constant. Whatever value
	 * comes back without a case of its own, DEFAULT included, falls through to runAll.
	 */
	private void selectStep(String singleStep) throws Exception {
		TpfSingelStepEnum sse;
		
		if ( singleStep.isEmpty()) sse = TpfSingelStepEnum.DEFAULT;
		else					   sse = TpfSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
		
		// Several cases call setupGlobalGraphs before their work; those are the cases whose tasks
		// are given vertex-field settings or read graph paths. When adding a case of this kind,
		// keep that call ahead of the work.
		switch (sse) {
			case ADD_INTERFACES :
				markInterfacesImpl();
				break;

			case INLINE_METHODS :
				inlineMethods();
				break;

			case EXTRACT_UNSTRUCTURED_CONTENT :
				extractUnstructuredContent();
				break;

			// The order is required: processExcelFiles passes the title and description JSON paths
			// as targets, buildInputJsonFromMultpleSource reads those two and targets the merged
			// JSON, and buildCommunityGraphs reads that merged JSON together with the functional
			// assignments JSON.
			case PROCESS_EXCEL_FILES :
				processExcelFiles();
				buildInputJsonFromMultpleSource();
				buildCommunityGraphs();
				break;

			// Extracts data structures and the macro list from the full macro source only. The
			// macro list path it targets is the source-json that MAP_MACROS later reads, and the
			// processed data structures path is one of the global inputs of the parse.
			case MACROS :
				captureMacroDependenciesMacros(); 
				break;

			// Reads the macro list text and the data dictionary JSON that MACRO_PARSER passes as
			// targets, so MACRO_PARSER has to have run before this step.
			case LIST_PARSER :
				listParser(); 
				break;

			// Uses the import graph RDF that LIST_PARSER targets to filter the macro source, then
			// parses only the filtered copy.
			case ISOLATED_MACROS :
				processIsolatedMacros(); 
				break;

			case MACRO_PARSER :
				setupGlobalGraphs();
				// The full macro source is chosen here. ISOLATED_MACROS passes a different enum to
				// the same method to parse the filtered copy instead.
				macroParser(TpfParameters.TpfEnum.SOURCE_FULL_MACRO_SOURCE); 
				break;

			case MAP_MACROS :
				setupGlobalGraphs();
				// mapMacros reads the macro list JSON that MACROS produces, so MACROS must have
				// run first.
				mapMacros(); 
				break;

			case PARSE :
				setupGlobalGraphs();
				// copySource must come before deepParse because the parse reads TARGET_ROOT, the
				// path that copySource fills from SOURCE_ROOT.
				copySource();
				deepParse(); 
				break;

			case CALL_GRAPH :
				setupGlobalGraphs();
				// Targets the global call graph RDF that ISOLATE_GRAPH, EXTEND_GRAPH and CRUD
				// read, and the main text that PARSE_ISOLATED reads.
				generateCallGraph(); 
				break;

			case PARSE_ISOLATED :
				setupGlobalGraphs();
				// Needs the isolated call graph RDF from ISOLATE_GRAPH and the main text from
				// CALL_GRAPH.
				parseIsolateCallGraph(); 
				break;
			
			case EXTEND_GRAPH :
				setupGlobalGraphs();
				// Reads the global call graph RDF from CALL_GRAPH; FUNCTIONAL_CLUSTER and
				// METRICS_GENERATION later read the extended RDF this step targets.
				extendGraph();
				break;
				
		    case GET_DEPENDENCIES : 
		    	// Passing null retrieves dependencies without a prior status map, as deepParse
		    	// does on its first round. The map that comes back is discarded in this case.
		    	getDependencies(null); 
		    	break;

		    case EXTRACT_TEXTUAL_CONTENT : 
		    	getExtractTextualContent(); 
		    	break;

		    case ISOLATE_GRAPH : 
		    	// Reads the global call graph RDF from CALL_GRAPH and the call paths CSV, and
		    	// targets the isolated RDF that PARSE_ISOLATED reads.
		    	isolateCallGraph(); break;
		    	
		    case CRUD :
		    	// Reads the global call graph RDF and the macro usage RDF, so CALL_GRAPH and
		    	// MAP_MACROS have to have run first.
		    	generateCrudReport(); 
		    	break;

		    case FUNCTIONAL_CLUSTER :
		    	// Rebuilds the Excel-derived JSON and the merged title/description JSON first,
		    	// because generateFunctionalFluster reads both, together with the extended call
		    	// graph RDF from EXTEND_GRAPH.
		    	processExcelFiles();
		    	buildInputJsonFromMultpleSource();
		    	generateFunctionalFluster(); 
		    	break;

		    case METRICS_GENERATION :
		    	setupGlobalGraphs();
		    	// metricsPreperation targets the metrics RDF that metricsGeneration reads, so the
		    	// two run in this fixed order.
		    	metricsPreperation();
		    	metricsGeneration();
		    	break;
		    
		    case CONVERT_DDJSON : 
		    	// Reads the data dictionary JSON that MACRO_PARSER targets.
		    	convertDDJson(); break;
		    	
			// Reached for DEFAULT and for any enum value that has no case of its own.
			default :
				runAll();
				break;				
		}
	}
	
	/**
	 * Combines the data dictionary JSON that macroParser targets with a manually supplied one into
	 * the Excel-load data dictionary path. inlineMethods later reads that path as its source-json.
	 */
	private void convertDDJson() {
		runTask(ConvertDDJsontoNameValuePairJsonImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",   uparms.getValue(TpfEnum.TARGET_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-1", uparms.getValue(TpfEnum.SOURCE_MANUAL_DD_JSON));
				lparms.addParm("target-json-1", uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
			} 
		});
	}

	/**
	 * Runs InlineMethodsImpl over the same list files that listParser reads, using the variable
	 * usage RDF and the converted data dictionary. It fans its results out to seven GraphML, three
	 * AST, seven text, one HTML, one CSV and two JSON paths; each suffixed key carries a separate
	 * configured path.
	 */
	private void inlineMethods() {
		runTask(InlineMethodsImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(TpfEnum.SOURCE_LIST_FILES));
				lparms.addParm("source-rdf",          uparms.getValue(TpfEnum.SOURCE_INLINE_METHODS_VARIABLE_USAGE_RDF));
				// The Excel-load data dictionary path is the one convertDDJson targets, so
				// CONVERT_DDJSON runs before INLINE_METHODS.
				lparms.addParm("source-json",         uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
				
				lparms.addParm("target-graphml-1",    uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_LOGIC_GRAPHML));
				lparms.addParm("target-graphml-2",    uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_LOGIC_SIMPLIFIED_GRAPHML));
				lparms.addParm("target-graphml-3",    uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_LOGIC_FINAL_GRAPHML));
				lparms.addParm("target-graphml-4",    uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_LOGIC_SINGLE_GRAPHML));
				lparms.addParm("target-graphml-5",    uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_LOGIC_SINGLE_COMBINED_GRAPHML));
				lparms.addParm("target-graphml-6",    uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_LOGIC_FINAL_CONSTRAINED_GRAPHML));
				lparms.addParm("target-graphml-7",    uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_LOGIC_DEPENDENCY_GRAPHML));

				lparms.addParm("target-ast-1",        uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_CONSTRAINED_AST));
				lparms.addParm("target-ast-2",        uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_COMBINED_AST));
				lparms.addParm("target-ast-3",        uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_AST));

				lparms.addParm("target-text-1",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_CONSTRAINED_TEXT));
				lparms.addParm("target-text-2",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_FROM_AST_CONSTRAINED_TEXT));
				lparms.addParm("target-text-3",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_DEPTH_FIRST_TEXT));
				lparms.addParm("target-text-4",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_BREATH_FIRST_TEXT));
				lparms.addParm("target-text-5",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_FROM_AST_COMBINED_TEXT));
				lparms.addParm("target-text-6",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_TEXT));
				// Shares the 6 suffix with target-text-6; both come from the pseudo-code graph
				// settings.
				lparms.addParm("target-html-6",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_HTML));
				lparms.addParm("target-text-7",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_FILTERED_TEXT));
				
				lparms.addParm("target-csv",          uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_CONDITIONS_CSV));
				
				lparms.addParm("target-json-1",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_NGRAM_JSON));
				lparms.addParm("target-json-2",       uparms.getValue(TpfEnum.TARGET_INLINE_METHODS_EQUIV_MAP_JSON));

				// The variable filter and the dead-code regular expression are passed through as
				// configured strings; this class does not parse or check them.
				lparms.addParm("parameter-filter",    uparms.getValue(TpfEnum.PARAMETER_INLINE_METHODS_VARIABLES));
				lparms.addParm("parameter-dead-code-reg-ex", uparms.getValue(TpfEnum.PARAMETER_DEAD_CODE_REG_EX));
				
			} 
		});
	}
	/**
	 * Works directly from SOURCE_ROOT and targets its own call graph and external call graph paths
	 * in GraphML and RDF. These are separate settings from the global call graph that
	 * generateCallGraph targets.
	 */
	private void extractUnstructuredContent() {
		runTask(ExtractUnstructuredContentImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",   	  uparms.getValue(TpfEnum.SOURCE_ROOT));
				lparms.addParm("target-graphml-1",    uparms.getValue(TpfEnum.TARGET_CALL_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-2",    uparms.getValue(TpfEnum.TARGET_EXTERNAL_CALL_GRAPH_GRAPHML));
				lparms.addParm("target-rdf-1",        uparms.getValue(TpfEnum.TARGET_CALL_GRAPH_RDF));
				lparms.addParm("target-rdf-2",        uparms.getValue(TpfEnum.TARGET_EXTERNAL_CALL_GRAPH_RDF));
			} 
		});
	}

	/**
	 * Two tasks in a fixed order. ExtendGraphImpl reads the entry list and the global call graph
	 * RDF from CALL_GRAPH, then targets the extended isolated call graph RDF.
	 */
	private void extendGraph() {
		runTask(ExtendGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",    	uparms.getValue(TpfEnum.SOURCE_ROOT_ENTRY_LIST_TXT));
				lparms.addParm("source-rdf",        uparms.getValue(TpfEnum.TARGET_GLOBAL_CALL_GRAPH_RDF));
				lparms.addParm("target-path",       uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_RDF));
				lparms.addParm("target-graphml",    uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_GRAPHML));
				
				// The isolated-loops workbook is produced by this step alone among the steps in
				// this class.
				lparms.addParm("target-xlsx",       uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_LOOPS_XLSX));
			} 
		});
		
		// Must follow ExtendGraphImpl: its source-path is the extended RDF that the previous task
		// was given as target-path.
		runTask(LouvainAnalysisImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",    	  uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_RDF));
				lparms.addParm("target-xlsx",    	  uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_XLSX));
				lparms.addParm("target-graphml-1",    uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_GRAPHML));
				lparms.addParm("target-rdf-1",        uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_RDF));
				lparms.addParm("target-graphml-2",    uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_WITH_LOOPS_LOUVAIN_GRAPHML));
				lparms.addParm("target-text",         uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_TXT));
			} 
		});

	}

	/**
	 * Five workbook loads in sequence. The flag glossary and the term glossary both come from the
	 * glossary workbook, on the sheets named by their own parameters. Three name/value loads come
	 * from the functional assignments workbook.
	 */
	private void processExcelFiles() {
		// Load Flag Glossary Data
		runTask(ExcelXSSFFlagGlossary.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				// The flag task needs more column settings than a plain name/value load: flag, bit
				// and hex columns, plus separate description columns for the true and the false
				// state.
				lparms.addParm("source-path",                   uparms.getValue(TpfEnum.SOURCE_EXCEL_LOAD_GLOSSARY));
				lparms.addParm("target-path",                   uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_JSON));
				lparms.addParm("target-global-html",             uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_HTML));
				
				lparms.addParm("sheet-name",                    uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_SHEET_NAME));
				
				lparms.addParm("title-row",                     uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_TITLE_ROW));
				lparms.addParm("flag-column",                   uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_FLAG_COLUMN));
				lparms.addParm("bit-column",                   	uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_BIT_COLUMN));
				lparms.addParm("hex-column",                    uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_HEX_COLUMN));
				lparms.addParm("description-column-true",       uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_TRUE));
				lparms.addParm("description-column-false",      uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_FALSE));
			} 
		});

		// Load Term Glossary Data
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				// Reads the same glossary workbook as the flag load, with its own sheet, title row
				// and name/value columns; the resulting term glossary JSON is a global input of
				// parseTpf.
				lparms.addParm("source-path",               uparms.getValue(TpfEnum.SOURCE_EXCEL_LOAD_GLOSSARY));
				lparms.addParm("target-path",               uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_TERM_GLOSSARY_JSON));
				
				lparms.addParm("sheet-name",                uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_SHEET_NAME));
				
				lparms.addParm("title-row",                 uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_TITLE_ROW));
				lparms.addParm("name-column",               uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_NAME_COLUMN));
				lparms.addParm("value-column",              uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_VALUE_COLUMN));
			} 
		});

		// Load Functional Assignments
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				// The full name/value load targets the functional assignments JSON that
				// buildCommunityGraphs and generateFunctionalFluster read.
				lparms.addParm("source-path",                uparms.getValue(TpfEnum.SOURCE_EXCEL_FUNCTIONAL_ASSIGNMENTS));
				lparms.addParm("target-path",                uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_JSON));
				
				lparms.addParm("sheet-name",                 uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_SHEET_NAME));
				
				lparms.addParm("title-row",                  uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_ROW));
				lparms.addParm("name-column",                uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_NAME_COLUMN));
				lparms.addParm("value-column",               uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_VALUE_COLUMN));
			} 
		});

		// Split Functional Assignments into title and description.
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				// The title load and the description load below read the same sheet, title row and
				// name column and differ only in their value column, so both outputs share one
				// name column. buildInputJsonFromMultpleSource then merges them.
				lparms.addParm("source-path",                 uparms.getValue(TpfEnum.SOURCE_EXCEL_FUNCTIONAL_ASSIGNMENTS));
				lparms.addParm("target-path",                 uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_JSON));
				
				lparms.addParm("sheet-name",                  uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_SHEET_NAME));
				
				lparms.addParm("title-row",                   uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_ROW));
				lparms.addParm("name-column",                 uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_NAME_COLUMN));
				lparms.addParm("value-column",                uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_VALUE_COLUMN));
			} 
		});

		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",                 uparms.getValue(TpfEnum.SOURCE_EXCEL_FUNCTIONAL_ASSIGNMENTS));
				// Targets the description JSON; the title JSON above and this one are the two
				// inputs of the merge step.
				lparms.addParm("target-path",                 uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_DESC_JSON));
				
				lparms.addParm("sheet-name",                  uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_SHEET_NAME));
				
				lparms.addParm("title-row",                   uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_ROW));
				lparms.addParm("name-column",                 uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_NAME_COLUMN));
				lparms.addParm("value-column",                uparms.getValue(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_DESC_VALUE_COLUMN));
			} 
		});
	}

	/**
	 * The default full sequence. The order carries the data: the processed macro data structures,
	 * the copied source tree and the textual content JSON are all inputs that parseTpf reads
	 * inside deepParse, so deepParse must stay last.
	 */
	private void runAll() throws Exception {

		// Writes the complete parameter set as formatted JSON to the log before any task runs.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		
		buildNavigator();
		
		captureMacroDependenciesMacros();
		
		setupGlobalGraphs();
		
		copySource();
		
		getExtractTextualContent();
		
		deepParse();
	}
	
	/**
	 * Builds the navigator HTML from SOURCE_ROOT, using the same top-directory-as-case setting
	 * that getDependencies and parseTpf receive.
	 */
	private void buildNavigator() {
		runTask(BuildCaseNavigatorImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",                   uparms.getValue(TpfEnum.SOURCE_ROOT));
				lparms.addParm("target-path",                   uparms.getValue(TpfEnum.TARGET_GLOBAL_NAVIGATOR_HTML));
				lparms.addParm("use-top-directory-as-case",     uparms.getValue(TpfEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE));
			} 
		});
	}

	/**
	 * Reads the functional assignments JSON, the merged title/description JSON, the package
	 * description JSON and the simple functional cluster RDF, a path that both parseTpf and
	 * generateFunctionalFluster pass as targets. It targets the community graph in GraphML and RDF
	 * plus a reduced GraphML.
	 */
	private void buildCommunityGraphs() {
		
		runTask(BuildCommunityGraphsImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",               uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_JSON));
				lparms.addParm("target-path",			    uparms.getValue(TpfEnum.TARGET_GLOBAL_COMMUNITY_GRAPH_GRAPHML));
				lparms.addParm("target-rdf",			    uparms.getValue(TpfEnum.TARGET_GLOBAL_COMMUNITY_GRAPH_RDF));
				lparms.addParm("source-rdf",                uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_SIMPLE_CLUSTER_RDF));
				lparms.addParm("source-global-json-7",      uparms.getValue(TpfEnum.TARGET_PACKAGE_DESCRIPTION_JSON));               // Global TPF data
				lparms.addParm("source-global-json-1",      uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_MERGED_JSON)); // Global TPF data
				lparms.addParm("target-graphml",            uparms.getValue(TpfEnum.TARGET_REDUCED_COMMUNITY_GRAPH_GRAPHML)); 

			} 
		}); 
	}


	/**
	 * Copies the source structure from SOURCE_ROOT to TARGET_ROOT; parseTpf reads TARGET_ROOT as
	 * its source-path.
	 */
	private void copySource() {
		runTask(CopyStructureImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(TpfEnum.SOURCE_ROOT));
				lparms.addParm("target-path",     uparms.getValue(TpfEnum.TARGET_ROOT));
			} 
		});
	}

	/**
	 * Alternates parsing and dependency retrieval, feeding each round's dependency map into the
	 * next. For example, with depth 2 and a first retrieval that flags an entry: round 1 parses
	 * and retrieves, round 2 parses and retrieves again, and round 3 returns at its depth check
	 * whatever the flags say.
	 */
	public void deepParse() {
		
		// 1 is the fallback handed to getParameterAsInt for the depth parameter.
		int depthOfExpansion = super.getParameterAsInt(TpfEnum.PARAMETER_DEPTH_OF_EXPANSION, 1);
		
		// Holds the round count. It starts at 0 and is incremented at the top of each round,
		// before the depth check.
		ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);

		// null on the first round, so both parseTpf and getDependencies start without a prior
		// status map; afterwards it carries the map from the previous round.
		SortedMap<String, Boolean> dependencies = null;
		boolean furtherProcessingRequired = false;
		do {
			furtherProcessingRequired = false;
			ccCount.increment();
			
			// The check follows the increment, so depthOfExpansion is the maximum number of
			// rounds. With depth 1 exactly one parse runs; with depth 0 or below, none runs.
			if (ccCount.getCount() > depthOfExpansion) return;

			parseTpf(dependencies);
			// getDependencies reads the global calls RDF that parseTpf passes as target-rdf-8,
			// which is what ties each parse to the retrieval that follows it.
			dependencies = getDependencies(dependencies);
			// The loop continues only while the map holds a true flag; an empty map or all-false
			// flags end it before the depth limit.
			furtherProcessingRequired = super.containsValue(dependencies, true);
			
		} while (furtherProcessingRequired);
	}

	/**
	 * MapMacrosImpl reads SOURCE_ROOT and the macro list JSON from captureMacroDependenciesMacros,
	 * and targets the macro usage RDF, HTML, CSV and a frequency workbook under the import vertex
	 * field.
	 */
	private void mapMacros() {
		runTask(MapMacrosImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.SOURCE_ROOT));
				lparms.addParm("source-json",      uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_LIST_JSON));
				lparms.addParm("target-rdf",       uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_RDF));
				lparms.addParm("target-html",      uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_HTML));
				lparms.addParm("target-csv",       uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_CSV));
				lparms.addParm("target-xlsx",      uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_FREQUENCY_XLSX));
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_IMPORT_NAME));
			} 
		});

		// Must follow MapMacrosImpl: it converts the macro usage CSV that the previous task was
		// given as target-csv into its own workbook path.
		runTask(Csv2XlsxImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_CSV));
				lparms.addParm("target-path",      uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_XLSX));
			} 
		});
	}
	/**
	 * Extracts from the full macro source and targets raw and processed data structure JSON, the
	 * macro list JSON and the macro HTML. Several later steps read these outputs: mapMacros reads
	 * the macro list and parseTpf reads the processed data structures.
	 */
	private void captureMacroDependenciesMacros() {
		runTask(ExtractDataStructuresImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.SOURCE_FULL_MACRO_SOURCE));
				lparms.addParm("target-json-1",    uparms.getValue(TpfEnum.TARGET_GLOBAL_DATA_STRUCTURES_RAW_JSON));
				lparms.addParm("target-json-2",    uparms.getValue(TpfEnum.TARGET_GLOBAL_DATA_STRUCTURES_PROCESSED_JSON));
				lparms.addParm("target-json-3",    uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_LIST_JSON));
				lparms.addParm("target-html-1",    uparms.getValue(TpfEnum.TARGET_HTML_MACRO));
			} 
		});
	}

	/**
	 * source selects which macro tree is parsed; the anonymous class can use it because it is an
	 * effectively final parameter. The macro usage RDF is passed as both source-rdf and
	 * target-rdf, so this task reads and writes the same configured path, the one mapMacros also
	 * targets.
	 */
	private void macroParser(TpfParameters.TpfEnum source) {
		runTask(MacroParserImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(source));
				lparms.addParm("source-rdf",       uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_RDF));
				lparms.addParm("target-rdf",       uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_RDF));
				lparms.addParm("target-xlsx",      uparms.getValue(TpfEnum.TARGET_DATA_DICTIONARY_XLSX));
				lparms.addParm("target-json",      uparms.getValue(TpfEnum.TARGET_DATA_DICTIONARY_JSON));
				// The macro list text and the data dictionary JSON targeted here are read by
				// listParser, and the data dictionary JSON by convertDDJson.
				lparms.addParm("target-text",      uparms.getValue(TpfEnum.TARGET_MACRO_LIST_TEXT));
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_IMPORT_NAME));
			} 
		});
	}

	/**
	 * Runs ListParserImpl over the list files, with the macro list text from macroParser and a
	 * technical terms list as text inputs.
	 */
	private void listParser() {
		runTask(ListParserImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.SOURCE_LIST_FILES));
				lparms.addParm("target-path",      uparms.getValue(TpfEnum.TARGET_LIST_RESULTS));
				lparms.addParm("source-text-1",    uparms.getValue(TpfEnum.TARGET_MACRO_LIST_TEXT));
				lparms.addParm("source-text-2",    uparms.getValue(TpfEnum.SOURCE_TECHNICAL_TERMS_LIST_TEXT));

				// Along with the call graph scope RDF, it reads the data dictionary JSON from
				// macroParser.
				lparms.addParm("source-rdf",       uparms.getValue(TpfEnum.SOURCE_CALL_GRAPH_SCOPE_RDF));
				lparms.addParm("source-json",      uparms.getValue(TpfEnum.TARGET_DATA_DICTIONARY_JSON));
				
				// Results go to four workbooks and five JSON paths, then to eight GraphML and
				// seven RDF graphs, plus a logic extraction text.
				lparms.addParm("target-xlsx-1",     uparms.getValue(TpfEnum.TARGET_LIST_RESULTS_XLSX));
				lparms.addParm("target-xlsx-2",     uparms.getValue(TpfEnum.TARGET_VARIABLE_SUMMARY_XLSX));
				lparms.addParm("target-xlsx-3",     uparms.getValue(TpfEnum.TARGET_VARIABLE_SUMMARY_DETAIL_XLSX));
				lparms.addParm("target-xlsx-4",     uparms.getValue(TpfEnum.TARGET_VARIABLE_NGRAM_ANALYSIS_XLSX));
				lparms.addParm("target-json-1",     uparms.getValue(TpfEnum.TARGET_OP_CODE_JSON));
				lparms.addParm("target-json-2",     uparms.getValue(TpfEnum.TARGET_OP_CODE_MISSING_JSON));
				lparms.addParm("target-json-3",     uparms.getValue(TpfEnum.TARGET_COMMENT_SUMMARY_JSON));
				lparms.addParm("target-json-4",     uparms.getValue(TpfEnum.TARGET_VARIABLE_SUMMARY_JSON));
				lparms.addParm("target-json-5",     uparms.getValue(TpfEnum.TARGET_NGRAM_JSON));
				
				lparms.addParm("target-graphml-1",  uparms.getValue(TpfEnum.TARGET_IMPORT_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-2",  uparms.getValue(TpfEnum.TARGET_LOGIC_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-3",  uparms.getValue(TpfEnum.TARGET_SSA_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-4",  uparms.getValue(TpfEnum.TARGET_SSA_ISOLATION_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-5",  uparms.getValue(TpfEnum.TARGET_SSA_GLOBAL_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-6",  uparms.getValue(TpfEnum.TARGET_SSA_GLOBAL_REDUCED_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-7",  uparms.getValue(TpfEnum.TARGET_SSA_GLOBAL_REDUCED_ABSTRACTED_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-8",  uparms.getValue(TpfEnum.TARGET_LOGIC_EXTRACTION_PASS_1_GRAPHML));
				// target-rdf-1, the import graph RDF, is what processIsolatedMacros uses to filter
				// the macro source.
				lparms.addParm("target-rdf-1",      uparms.getValue(TpfEnum.TARGET_IMPORT_GRAPH_RDF));
				lparms.addParm("target-rdf-2",      uparms.getValue(TpfEnum.TARGET_LOGIC_GRAPH_RDF));
				lparms.addParm("target-rdf-3",      uparms.getValue(TpfEnum.TARGET_SSA_GRAPH_RDF));
				lparms.addParm("target-rdf-4",      uparms.getValue(TpfEnum.TARGET_SSA_ISOLATION_GRAPH_RDF));
				lparms.addParm("target-rdf-5",      uparms.getValue(TpfEnum.TARGET_SSA_GLOBAL_GRAPH_RDF));
				lparms.addParm("target-rdf-6",      uparms.getValue(TpfEnum.TARGET_SSA_GLOBAL_REDUCED_GRAPH_RDF));
				lparms.addParm("target-rdf-7",      uparms.getValue(TpfEnum.TARGET_SSA_GLOBAL_REDUCED_ABSTRACTED_GRAPH_RDF));
				lparms.addParm("target-text",       uparms.getValue(TpfEnum.TARGET_LOGIC_EXTRACTION_PASS_1_TEXT));
		
			} 
		});
	}


	/**
	 * CopyWithGraphFilterImpl copies from the full macro source into the filtered macros path,
	 * using the import graph RDF from listParser as the filter.
	 */
	private void processIsolatedMacros() {
		runTask(CopyWithGraphFilterImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.SOURCE_FULL_MACRO_SOURCE));
				lparms.addParm("source-rdf",       uparms.getValue(TpfEnum.TARGET_IMPORT_GRAPH_RDF));
				lparms.addParm("target-path",      uparms.getValue(TpfEnum.TARGET_FILTERED_MACROS));
			} 
		});
		
		// Parses the filtered copy instead of the full source. It targets the same macro usage
		// RDF, data dictionary and macro list paths as MACRO_PARSER.
		macroParser(TpfEnum.TARGET_FILTERED_MACROS);
	}

	/**
	 * Reads the full source and targets the textual content JSON, which parseTpf reads as
	 * source-global-json-2.
	 */
	private void getExtractTextualContent() {
		runTask(ExtractTextualContentImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.SOURCE_FULL_SOURCE));
				lparms.addParm("target-path",      uparms.getValue(TpfEnum.TARGET_GLOBAL_EXTRACT_TEXTUAL_CONTENT_JSON));
			} 
		});
	}

	/**
	 * Reads the full source, the package description JSON, the data dictionary flags, spelling
	 * corrections and the macro usage RDF. It targets the simplified AST read by
	 * metricsPreperation, the main text read by parseIsolateCallGraph, and the global call graph
	 * read by isolateCallGraph, extendGraph and generateCrudReport.
	 */
	private void generateCallGraph() {
		runTask(GenerateCallGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",                   uparms.getValue(TpfEnum.SOURCE_FULL_SOURCE));
				lparms.addParm("source-json-1",                 uparms.getValue(TpfEnum.TARGET_PACKAGE_DESCRIPTION_JSON));               // Global TPF data
				lparms.addParm("source-json-2",                 uparms.getValue(TpfEnum.SOURCE_ROOT_DATA_DICTIONARY_JSON));             // Global Data Dictionary Flags
				lparms.addParm("source-json-3",                 uparms.getValue(TpfEnum.SOURCE_GLOBAL_EXTRACT_SPELLING_CORRECTIONS_JSON)); 
				lparms.addParm("source-rdf",                    uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_RDF));
			
				lparms.addParm("target-path",      		uparms.getValue(TpfEnum.TARGET_SIMPLIFIED_TPF_AST));
				lparms.addParm("target-text",           uparms.getValue(TpfEnum.TARGET_MAIN_TPF));
				lparms.addParm("target-graphml",        uparms.getValue(TpfEnum.TARGET_GLOBAL_CALL_GRAPH_GRAPHML));
				lparms.addParm("target-rdf",            uparms.getValue(TpfEnum.TARGET_GLOBAL_CALL_GRAPH_RDF));
				// Uses the calls vertex field, one of the four that setupGlobalGraphs prepares,
				// and the CALL_GRAPH case runs that setup first.
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_CALLS_NAME));
				
				// These business logic CSV and operand comment JSON paths are the same ones that
				// parseIsolateCallGraph passes as targets, so both steps share those outputs.
				lparms.addParm("target-csv-1",     uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_DETAIL_CSV));
				lparms.addParm("target-csv-2",     uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_CSV));
				lparms.addParm("target-json-1",    uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_OPERAND_COMMENT_JSON));
				lparms.addParm("target-xlsx",      uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_OPERAND_COMMENT_XLSX));

				// The remove-duplicates switch is passed through as its configured string.
				lparms.addParm("parameter-remove-duplicates", uparms.getValue(TpfEnum.PARAMETER_REMOVE_DUPLICATES));
			} 
		});
	}


	/**
	 * Runs RetrieveSourceImpl through runTask2, which takes the previous status map and returns
	 * connectors keyed by name. The result keeps the same keys and replaces each connector with
	 * its isFurtherProcessingRequired flag; deepParse reads only those flags.
	 */
	private SortedMap<String, Boolean> getDependencies(SortedMap<String, Boolean> dependencies) {
		
		// A fresh TreeMap keeps the keys sorted. An empty connector map gives an empty result, and
		// deepParse then stops.
		SortedMap<String, Boolean> result = new TreeMap<String, Boolean>();
		
		SortedMap<String, StandaloneConnector> connectorMap = runTask2(RetrieveSourceImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(TpfEnum.SOURCE_FULL_SOURCE));
				// Besides the full source, it takes the main code path as target and the global
				// calls RDF that parseTpf targets as source-rdf.
				lparms.addParm("target-code-path", uparms.getValue(TpfEnum.TARGET_MAIN));
				lparms.addParm("source-rdf",       uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_RDF));
				lparms.addParm("use-top-directory-as-case", uparms.getValue(TpfEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE));
			}
		}, dependencies);

		// Each key maps to one connector, and only its further-processing flag is kept.
		for ( String key : connectorMap.keySet()) {
			StandaloneConnector connector = connectorMap.get(key);
			result.put(key, connector.isFurtherProcessingRequired());
		}
		return result;
	}

	/**
	 * Runs ExtractCodeBlocks over the copied tree at TARGET_ROOT, so copySource must have run
	 * before the first round of deepParse.
	 */
	private void parseTpf(SortedMap<String, Boolean> mapProcessStatus) {
		runTask(ExtractCodeBlocks.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.TARGET_ROOT));
				// Most global JSON inputs are built by earlier steps: textual content by
				// getExtractTextualContent, processed data structures by
				// captureMacroDependenciesMacros, the flag and term glossaries and the merged
				// title/description JSON by the Excel steps.
				lparms.addParm("source-global-json-1",     uparms.getValue(TpfEnum.SOURCE_EXTRACT_CODE_BLOCK_DATA_DICTIONARY)); // Global TPF data
				lparms.addParm("source-global-json-2",     uparms.getValue(TpfEnum.TARGET_GLOBAL_EXTRACT_TEXTUAL_CONTENT_JSON)); // Global TPF data
				lparms.addParm("source-global-json-3",     uparms.getValue(TpfEnum.SOURCE_GLOBAL_EXTRACT_SPELLING_CORRECTIONS_JSON)); // Global TPF data
				lparms.addParm("source-global-json-4",     uparms.getValue(TpfEnum.TARGET_GLOBAL_DATA_STRUCTURES_PROCESSED_JSON)); // Global TPF data
				lparms.addParm("source-global-json-5",     uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_JSON)); // Global TPF data
				lparms.addParm("source-global-json-6",     uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_TERM_GLOSSARY_JSON)); // Global TPF data
				lparms.addParm("source-global-json-7",     uparms.getValue(TpfEnum.TARGET_PACKAGE_DESCRIPTION_JSON)); // Global TPF data
				lparms.addParm("source-global-json-8",     uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_MERGED_JSON)); // Global TPF data
				
				
				lparms.addParm("target-path",      uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK));
				
				lparms.addParm("target-html",          uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_DATA_DICTIONARY_HTML));
				
				lparms.addParm("target-graphml-1",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GRAPHML));
				lparms.addParm("target-graphml-2",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_SSA_GRAPHML));
				lparms.addParm("target-graphml-3",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_LOCIC_STRUCTURE_GRAPHML));
				lparms.addParm("target-graphml-4",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_SSA_REDUCED_GRAPHML));
				lparms.addParm("target-graphml-5",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_GRAPHML));
				lparms.addParm("target-graphml-6",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_GRAPHML));
				lparms.addParm("target-graphml-7",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_LOCAL_CALLS_GRAPHML));
				lparms.addParm("target-graphml-8",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_GRAPHML));
				// The unsuffixed GraphML and RDF keys carry the simplified global calls graph,
				// while suffix 8 carries the full global calls graph.
				lparms.addParm("target-graphml",       uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_GRAPHML));
				lparms.addParm("target-rdf",           uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_RDF));
				// target-rdf-8 is the RDF that getDependencies reads back as source-rdf; changing
				// this path alone breaks the link between a parse round and the retrieval that
				// follows it.
				lparms.addParm("target-rdf-8",         uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_RDF));
				
				lparms.addParm("target-graphml-9",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_GRAPHML));
				lparms.addParm("target-graphml-10",     uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_SIMPLIFIED_GRAPHML));

				lparms.addParm("target-graphml-11",    uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_IMPORTS_GRAPHML));
				lparms.addParm("target-rdf-11",        uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_IMPORTS_RDF));
				
				lparms.addParm("target-graphml-12",    uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_1_GRAPHML));
				lparms.addParm("target-graphml-13",    uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_2_GRAPHML));
				lparms.addParm("target-graphml-14",   uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_DATA_FLOW_GRAPHML));
				
				// The functional cluster and simple cluster paths match the ones
				// generateFunctionalFluster targets, and they are read by markInterfacesImpl and
				// buildCommunityGraphs.
				lparms.addParm("target-graphml-17",    uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_CLUSTER_GRAPHML));
				lparms.addParm("target-rdf-17",        uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_CLUSTER_RDF));

				lparms.addParm("target-graphml-18",    uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_SIMPLE_CLUSTER_GRAPHML));
				lparms.addParm("target-rdf-18",        uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_SIMPLE_CLUSTER_RDF));

				lparms.addParm("target-rdf-1",         uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_RDF));
				lparms.addParm("target-rdf-2",         uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_RDF));
				lparms.addParm("target-rdf-3",         uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_RDF));
				
				lparms.addParm("target-json-1",        uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_USED_JSON_TARGET));
				lparms.addParm("target-json-2",        uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_INSTRUCTION_MAP_JSON_TARGET));
				lparms.addParm("target-json-3",        uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_UNUSED_JSON_TARGET));
				lparms.addParm("target-json-4",        uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_DATA_DICTIONARY_JSON_TARGET));
				lparms.addParm("target-json-5",        uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_REGISTER_ASSIGNMENTS_JSON_TARGET));
				lparms.addParm("target-json-6",        uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_JSON));
				lparms.addParm("target-csv-6",         uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_CSV));
				lparms.addParm("target-json-7",        uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULE_LIST_JSON));
				
				lparms.addParm("target-json-8",        uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_JSON));
				lparms.addParm("target-html-8",        uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_HTML));
				

				lparms.addParm("target-ast-1",         uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_GROUP_LABELS_AST_TARGET));
				lparms.addParm("target-ast-2",         uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_AST_CONDITIONALS_TARGET));
				lparms.addParm("target-ast-3",         uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_AST_SSA_TARGET));
				lparms.addParm("target-ast-4",         uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_AST_SSA_REDUCED_TARGET));
				lparms.addParm("target-ast-5",         uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_AST_FALLTHRU_TARGET));
				lparms.addParm("target-pseudo-code",         uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_PSEUDO_CODE_TARGET));			
				lparms.addParm("target-pseudo-fragments", uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_PSEUDO_FRAGMENTS_TARGET));
				lparms.addParm("target-pseudo-code-reduced", uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_PSEUDO_CODE_REDUCED_TARGET));			
				lparms.addParm("target-text",            uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_CLUSTERING_LOG));
				lparms.addParm("target-html-2",          uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_COMMUNITY_MEMBERSHIP_HTML)); 
				lparms.addParm("target-html-3",          uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_CODE_DOCUMENTATION_HTML)); 
				
				lparms.addParm("target-html-1",          uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_MACRO_CODE));
				
				lparms.addParm("target-csv",           uparms.getValue(TpfEnum.EXTRACT_CODE_BLOCK_CALL_GRAPH_CSV));
				
				// The depth is passed on as the raw configured string, alongside the int that
				// deepParse reads for its own loop.
				lparms.addParm("depth-of-expansion",   uparms.getValue(TpfEnum.PARAMETER_DEPTH_OF_EXPANSION)); 
				lparms.addParm("use-top-directory-as-case", uparms.getValue(TpfEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE));
				
				lparms.addParm("infastructure-component-threshold",  uparms.getValue(TpfEnum.PARAMETER_INFASTRUCTURE_COMPONENT_THRESHOLD));
				
				// The BPMN outputs come as JSON, GraphML, RDF, text and a reduced GraphML, with
				// stride settings passed below.
				lparms.addParm("target-bpmn",                 uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN));
				lparms.addParm("target-json-9",               uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_JSON));
				lparms.addParm("target-graphml-15",           uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_GRAPHML));
				lparms.addParm("target-rdf-15",               uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_RDF));
				lparms.addParm("target-text-2",               uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_TEXT));
				lparms.addParm("target-text-3",               uparms.getValue(TpfEnum.TARGET_IDENTIFIER_PATTERNS_TEXT));
				lparms.addParm("target-graphml-16",           uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_REDUCED_GRAPHML));
				lparms.addParm("target-json-10",              uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_NGRAM_JSON));
				lparms.addParm("target-html-4",               uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_DETAILS_NGRAM_HTML));
				lparms.addParm("target-html-5",               uparms.getValue(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_SUMMARY_NGRAM_HTML));
				lparms.addParm("stride-x",   		          uparms.getValue(TpfEnum.PARAMETER_BPMN_STRIDE_X));
				lparms.addParm("stride-y",   		          uparms.getValue(TpfEnum.PARAMETER_BPMN_STRIDE_Y));
				
				lparms.addParm("target-rdf-4",                uparms.getValue(TpfEnum.TARGET_LOUVAIN_GRAPH_RDF));
				lparms.addParm("target-rdf-5",                uparms.getValue(TpfEnum.TARGET_SIMPLIFIED_LOUVAIN_GRAPH_RDF));
				
				// This key comes from CoreConstants rather than a literal, unlike the other
				// parameter names here.
				lparms.addParm(CoreConstants.PARAMETER_DETAIL_RESULTS, uparms.getValue(TpfEnum.PARAMETER_DETAIL_RESULTS));
				// Three of the four vertex fields that setupGlobalGraphs prepares are passed here;
				// the CRUD field is not.
				lparms.addParm("vertex-field-calls" , uparms.getValue(TpfEnum.VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("vertex-field-import", uparms.getValue(TpfEnum.VERTEX_FIELD_IMPORT_NAME));
				lparms.addParm("vertex-field-api"   , uparms.getValue(TpfEnum.VERTEX_FIELD_API));
				
			} 
		});
	}
	


	/**
	 * Merges the title JSON and the description JSON from processExcelFiles into the merged JSON
	 * that buildCommunityGraphs, parseTpf and generateFunctionalFluster read.
	 */
	private void buildInputJsonFromMultpleSource() {
		runTask(buildInputJsonFromMultpleSourceImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",   uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_JSON));
				lparms.addParm("source-json-1", uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_DESC_JSON));
				lparms.addParm("target-path",   uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_MERGED_JSON));
			} 
		});
	}

	/**
	 * Reads the interface module list and the functional cluster RDF from
	 * generateFunctionalFluster or parseTpf, and targets the functional community interfaces
	 * GraphML.
	 */
	private void markInterfacesImpl() {
		runTask(MarkInterfacesImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(TpfEnum.SOURCE_INTERFACE_MODULES_TXT));
				lparms.addParm("target-path",         uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_INTERFACES_GRAPHML));
				lparms.addParm("source-rdf",         uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_CLUSTER_RDF));
			} 
		});
	}

	
	
	/**
	 * Reads the global call graph RDF from generateCallGraph and the call paths CSV as
	 * source-text. The isolated RDF targeted here is what parseIsolateCallGraph reads.
	 */
	private void isolateCallGraph() {
		runTask(IsolateCallGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",                   uparms.getValue(TpfEnum.TARGET_GLOBAL_CALL_GRAPH_RDF));
				lparms.addParm("source-text",                   uparms.getValue(TpfEnum.SOURCE_CALL_PATHS_CSV));
				
				lparms.addParm("target-graphml-1",              uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_GRAPHML));
				lparms.addParm("target-rdf-1",                  uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_RDF));
				lparms.addParm("target-graphml-2",              uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_CALL_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-3",              uparms.getValue(TpfEnum.TARGET_ISOLATED_INTERMEDIATE_CALL_GRAPH_GRAPHML));
			} 
		});
	}

	/**
	 * Two tasks in order: CrudMacroToJsonImpl targets the CRUD JSON, which GenerateCrudReportImpl
	 * reads next, together with the global call graph and macro usage RDFs.
	 */
	private void generateCrudReport() {
		
		// Convert text report into json
		runTask(CrudMacroToJsonImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",    uparms.getValue(TpfEnum.SOURCE_CRUD_TXT));
				lparms.addParm("target-path",    uparms.getValue(TpfEnum.TARGET_CRUD_JSON));
			} 
		});

		// Apply Callgraph
		runTask(GenerateCrudReportImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",    	   uparms.getValue(TpfEnum.TARGET_CRUD_JSON));
				lparms.addParm("source-rdf-1",         uparms.getValue(TpfEnum.TARGET_GLOBAL_CALL_GRAPH_RDF));
				lparms.addParm("source-rdf-2",         uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_RDF));
				lparms.addParm("target-xlsx",    	   uparms.getValue(TpfEnum.TARGET_CRUD_MACRO_USAGE_EXCEL));
			} 
		});

	}

	/**
	 * Reads the merged title/description JSON, the package description JSON, the functional
	 * assignments JSON and the extended call graph RDF from extendGraph. It targets four graph
	 * pairs, each in GraphML and RDF.
	 */
	private void generateFunctionalFluster() {
		runTask(GenerateFunctionalCluster.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-global-json-1",      uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_MERGED_JSON));
				lparms.addParm("source-global-json-7",      uparms.getValue(TpfEnum.TARGET_PACKAGE_DESCRIPTION_JSON));
				lparms.addParm("source-path",         		uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_RDF));
				lparms.addParm("source-json-1",             uparms.getValue(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_JSON));
				lparms.addParm("target-graphml-1",          uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_CLUSTER_GRAPHML));
				// The functional cluster RDF is read by markInterfacesImpl, and the simple cluster
				// RDF below by buildCommunityGraphs.
				lparms.addParm("target-rdf-1",              uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_CLUSTER_RDF));
				lparms.addParm("target-graphml-2",          uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_SIMPLE_CLUSTER_GRAPHML));
				lparms.addParm("target-rdf-2",              uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_SIMPLE_CLUSTER_RDF));
				lparms.addParm("target-graphml-3",          uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_CLUSTER_GRAPHML));
				lparms.addParm("target-rdf-3",              uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_CLUSTER_RDF));
				lparms.addParm("target-graphml-4",          uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_SIMPLIFIED_CLUSTER_GRAPHML));
				lparms.addParm("target-rdf-4",              uparms.getValue(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_SIMPLIFIED_CLUSTER_RDF));
			} 
		});
	}
	
	/**
	 * Reads the simplified AST from generateCallGraph under the calls vertex field and targets the
	 * metrics RDF.
	 */
	private void metricsPreperation() {

		runTask(MetericsPreperationImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",  uparms.getValue(TpfEnum.TARGET_SIMPLIFIED_TPF_AST));
				lparms.addParm("target-path",  uparms.getValue(TpfEnum.TARGET_METRICS_RDF));
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_CALLS_NAME));
			} 
		});
	}
	
	/**
	 * Reads the metrics RDF from metricsPreperation and the extended call graph RDF from
	 * extendGraph, and targets the metrics workbook.
	 */
	private void metricsGeneration() {

		runTask(MetericsGenerationImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",  uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_RDF));
				lparms.addParm("source-rdf",   uparms.getValue(TpfEnum.TARGET_METRICS_RDF));
				lparms.addParm("target-xlsx",  uparms.getValue(TpfEnum.TARGET_METRICS_XLSX));
			} 
		});
	}


	/**
	 * Reads the isolated call graph RDF, the main text from generateCallGraph, the macro usage RDF
	 * and the package description JSON, then targets the isolated simplified text and AST, two
	 * business logic CSVs and the operand comment JSON.
	 */
	private void parseIsolateCallGraph() {
		runTask(ParseIsolatedTpfImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",           uparms.getValue(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_RDF));
				lparms.addParm("source-text",           uparms.getValue(TpfEnum.TARGET_MAIN_TPF)); 
				lparms.addParm("source-rdf",            uparms.getValue(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_RDF)); 
				lparms.addParm("source-json",           uparms.getValue(TpfEnum.TARGET_PACKAGE_DESCRIPTION_JSON)); 
				
				lparms.addParm("target-text",           uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_TPF));
				lparms.addParm("target-path",      		uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_TPF_AST));
				
				lparms.addParm("target-csv-1",     uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_DETAIL_CSV));
				lparms.addParm("target-csv-2",     uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_CSV));
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("target-json-1",    uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_OPERAND_COMMENT_JSON));
			} 
		});
		
		// Both conversions must follow ParseIsolatedTpfImpl, since each reads a CSV path that the
		// previous task was given as target-csv-1 or target-csv-2.
		runTask(Csv2XlsxImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_DETAIL_CSV));
				lparms.addParm("target-path",      uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_DETAIL_XLSX));
			} 
		});

		runTask(Csv2XlsxImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",      uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_CSV));
				lparms.addParm("target-path",      uparms.getValue(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_XLSX));
			} 
		});	
	}
	
	/**
	 * Runs VertexSharedGraphImpl four times, once each for the calls, CRUD, API and import vertex
	 * fields, all with the same memory-db setting. Later tasks name these same fields in their
	 * vertex-field parameters. The method declares throws Exception, so its callers selectStep and
	 * runAll must declare it as well.
	 */
	private void setupGlobalGraphs() throws Exception {
		
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("memory-db",      uparms.getValue(TpfEnum.PARAMETER_MEMORY_DB));
			} 
		});	

		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_CRUD));
				lparms.addParm("memory-db",      uparms.getValue(TpfEnum.PARAMETER_MEMORY_DB));
			} 
		});	

		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_API));
				lparms.addParm("memory-db",      uparms.getValue(TpfEnum.PARAMETER_MEMORY_DB));
			} 
		});	

		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",   uparms.getValue(TpfEnum.VERTEX_FIELD_IMPORT_NAME));
				lparms.addParm("memory-db",      uparms.getValue(TpfEnum.PARAMETER_MEMORY_DB));
			} 
		});		

	}


}
