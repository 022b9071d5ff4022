/*
 * Runs an analysis pipeline over COBOL programs and copybooks, JCL and PROC members, BMS maps and
 * other legacy sources by starting one task per step through runTask. Each step builds an
 * anonymous LocalParameterList that maps the task's input and output keys to paths read from
 * uparms. Steps therefore share no objects and pass data only through files: one step writes a
 * path and a later step reads it. execute splits the run-single-step parameter on commas and gives
 * each name to selectStep, whose switch maps it to one method or to a fixed sequence of methods.
 * Composite methods such as processCode, allStepsAllSource and generateLogicPaths set the order
 * those file dependencies need. The looping steps repeat a task while its single returned
 * connector asks for further processing, up to the max-recursions parameter.
 */
package com.midadex.lang.cobol.standalone.gather.dependencies;
import static com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums.*;

import com.midadex.business.rules.elevance.task.impl.ElevanceStructureImpl;
import com.midadex.business.rules.elevance.task.impl.ElevanceTokenizeImpl;
import com.midadex.business.rules.task.impl.RuleBasedAstIsolationImpl;
import com.midadex.common.file.PullSourceImpl;
import com.midadex.common.glossary.task.impl.GlossaryTemplateBuilderImpl;
import com.midadex.common.legacy.tools.geani.ConvertRuleToSummary;
import com.midadex.common.legacy.tools.geani.ConvertRuleToSummaryComplete;
import com.midadex.common.legacy.tools.reports.task.impl.GenerateMetricsImpl;
import com.midadex.common.legacy.tools.task.ClassifyDocumentImpl;
import com.midadex.common.legacy.tools.task.impl.CollectInventoryImpl;
import com.midadex.common.legacy.tools.task.impl.FilterVariablesImpl;
import com.midadex.common.legacy.tools.task.impl.GenerateInventoryImpl;
import com.midadex.common.legacy.tools.task.impl.ReportDuplicatesImpl;
import com.midadex.common.legacy.tools.task.impl.ReverseTokenizeImpl;
import com.midadex.common.task.impl.AbstractLogicImpl;
import com.midadex.common.task.impl.BifucateGraphAtLeafImpl;
import com.midadex.common.task.impl.CaptureTextDifferencesImpl;
import com.midadex.common.task.impl.CopyImpl;
import com.midadex.common.task.impl.ExtractCommentsImpl;
import com.midadex.common.task.impl.GenerateOutcomeFromAstImpl;
import com.midadex.common.task.impl.GenerateOutcomeIdFromAstImpl;
import com.midadex.common.task.impl.GlobalParametersImpl;
import com.midadex.common.task.impl.IsolateGraphModelImpl;
import com.midadex.common.task.impl.LoadPropertyGrammarImpl;
import com.midadex.common.task.impl.MergeCallAndCrudGraphImpl;
import com.midadex.common.task.impl.MergeTextDifferencesImpl;
import com.midadex.common.task.impl.VariableDependencyAnalysisImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DebugLevel;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.OutputLevel;
import com.midadex.framework.enumeration.TrueFalse;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.ParameterSettings;
import com.midadex.framework.standalone.StandaloneConnector;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.framework.token.task.impl.BracketAndOrLogicImpl;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.framework.vertex.exception.SilentExitException;
import com.midadex.lang.bms.task.impl.BmsPreprocessImpl;
import com.midadex.lang.bms.task.impl.BmsStructureImpl;
import com.midadex.lang.bms.task.impl.BmsTokenizeImpl;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums;
import com.midadex.lang.cobol.task.impl.ApplyDataDictionaryImpl;
import com.midadex.lang.cobol.task.impl.ClientPreprocessImpl;
import com.midadex.lang.cobol.task.impl.CobolBuildGraphModelImpl;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;
import com.midadex.lang.cobol.task.impl.ElevanceHealthEmitterImpl;
import com.midadex.lang.cobol.task.impl.ExtractLabelNameFromExecSqlImpl;
import com.midadex.lang.cobol.task.impl.ExtractLinkageSectionCallLookup;
import com.midadex.lang.cobol.task.impl.FileCrudCaptureCRUDImpl;
import com.midadex.lang.cobol.task.impl.FragmentConsolidateAstImpl;
import com.midadex.lang.cobol.task.impl.FrequencyAnalysisImpl;
import com.midadex.lang.cobol.task.impl.GenerateInternalExternalDependencyGraphImpl;
import com.midadex.lang.cobol.task.impl.GenerateLogicPathsImpl;
import com.midadex.lang.cobol.task.impl.GenerateOutcomeFromFilesImpl;
import com.midadex.lang.cobol.task.impl.GenerateVariableListImpl;
import com.midadex.lang.cobol.task.impl.InlineAstImpl;
import com.midadex.lang.cobol.task.impl.IntegrateDataDivisionIntoGraphModelImpl;
import com.midadex.lang.cobol.task.impl.IsolateMembersImpl;
import com.midadex.lang.cobol.task.impl.IsolateMetaCobolImpl;
import com.midadex.lang.cobol.task.impl.IsolateTokenStreamsImpl;
import com.midadex.lang.cobol.task.impl.JobNetImpl;
import com.midadex.lang.cobol.task.impl.LinkAcrossProgramsImpl;
import com.midadex.lang.cobol.task.impl.LinkProgramsThruFilesImpl;
import com.midadex.lang.cobol.task.impl.MergeGlossaryWithDataDictionaryImpl;
import com.midadex.lang.cobol.task.impl.MergeTokensImpl;
import com.midadex.lang.cobol.task.impl.PreprocessClassicImpl;
import com.midadex.lang.cobol.task.impl.ProcessReplacingImpl;
import com.midadex.lang.cobol.task.impl.ReduceVariableVocabularyImpl;
import com.midadex.lang.cobol.task.impl.ResolveSqlImpl;
import com.midadex.lang.cobol.task.impl.StructureDataDivisionImpl;
import com.midadex.lang.cobol.task.impl.StructureEnvironmentDivisionImpl;
import com.midadex.lang.cobol.task.impl.StructureProcedureDivisionImpl;
import com.midadex.lang.cobol.task.impl.TagConsolidateAstImpl;
import com.midadex.lang.cobol.task.impl.elevance.ElevanceTimeDatePatternImpl;
import com.midadex.lang.cobol.tng.task.CagenDataModelImpl;
import com.midadex.lang.cobol.tng.task.impl.AnnotateAstImpl;
import com.midadex.lang.cobol.tng.task.impl.BmsToProgramVariableTracing;
import com.midadex.lang.cobol.tng.task.impl.BreEditorDataDivisionBuilderImpl;
import com.midadex.lang.cobol.tng.task.impl.CaptureSynonymsImpl;
import com.midadex.lang.cobol.tng.task.impl.CustomizeAstImpl;
import com.midadex.lang.cobol.tng.task.impl.CustomizedClassifyDocsNascoImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtendPossibleValuesImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtractCallGraphImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtractLogicFlowImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtractProgramDescriptionImpl;
import com.midadex.lang.cobol.tng.task.impl.GenerateCsvForCallGraph;
import com.midadex.lang.cobol.tng.task.impl.GenerateExtractLogicFlowSvgHtml;
import com.midadex.lang.cobol.tng.task.impl.GenerateGraphVizGraph;
import com.midadex.lang.cobol.tng.task.impl.GenerateHtmlViewSource;
import com.midadex.lang.cobol.tng.task.impl.GeneratePseudocodeHtmlView;
import com.midadex.lang.cobol.tng.task.impl.IsolateLiteralsImpl;
import com.midadex.lang.cobol.tng.task.impl.IsolateModelVariablesImpl;
import com.midadex.lang.cobol.tng.task.impl.LoadSelectedSourceImpl;
import com.midadex.lang.cobol.tng.task.impl.MergeTwoHtmlWithIframe;
import com.midadex.lang.cobol.tng.task.impl.MergeVariableTracingAndDataDivsion;
import com.midadex.lang.cobol.tng.task.impl.MergeVariablrTracingImpl;
import com.midadex.lang.cobol.tng.task.impl.OutputAuditImpl;
import com.midadex.lang.cobol.tng.task.impl.ParseSysInImpl;
import com.midadex.lang.cobol.tng.task.impl.PreprocessExtensionImpl;
import com.midadex.lang.cobol.tng.task.impl.PreprocessImpl;
import com.midadex.lang.cobol.tng.task.impl.ReduceAstSsaBasedImpl;
import com.midadex.lang.cobol.tng.task.impl.SqlCobolMappingReport;
import com.midadex.lang.cobol.tng.task.impl.VerifyModuleNameImpl;
import com.midadex.lang.cobol.tng.task.impl.Y29VariableUsageBYDLImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrievePreprocessImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrieveStructureImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrieveTokenizeImpl;
import com.midadex.lang.java.task.impl.ExtractJavaVariableTracingImpl;
import com.midadex.lang.jcl.task.impl.JclCaptureCRUDImpl;
import com.midadex.lang.jcl.task.impl.JclParserImpl;
import com.midadex.lang.jcl.task.impl.JclStructureImpl;
import com.midadex.lang.jcl.task.impl.JclTokenizeImpl;
import com.midadex.lang.jcl.task.impl.MergeJclAndProcImpl;
import com.midadex.lang.poi.task.ExcelXSSFDataDictionaryImpl;
import com.midadex.lang.poi.task.ExcelXSSFNameFileMappingTestSet;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePair;
import com.midadex.lang.poi.task.FileMappingTestSet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.SortedMap;

// Drives the dependency-gathering steps selected by the run-single-step parameter
// and hands work to the individual tasks.
/**
 * Runs the dependency-gathering tasks over COBOL sources.
 * Standalone task that builds parameter lists and launches the analysis tasks for the
 * dependency gathering steps.
 * Runs the dependency-gathering steps: preprocessing, tokenizing, merging, replacing,
 * pulling source and extracting call graphs and variable tracing.
 * Standalone task that chains the COBOL and Easytrieve analysis tasks, passing
 * each task its source and target paths taken from the user parameters.
 *
 * Standalone task that chains the COBOL structuring steps through runTask. Each step gets a
 * LocalParameterList whose keys name the step's inputs and outputs, and whose values come from
 * uparms under the GDEnums keys. A step can only read a path that an earlier step has already
 * written, so the order of the calls carries the data flow.
 *
 * @see CoreConstants
 * @see StandaloneTask
 * @see LocalParameterList
 * @see ParseSysInImpl
 * @see GeneratePseudocodeHtmlView
 */
public class GatherDependencies extends StandaloneTask<GDParameters.GDEnums> implements CoreConstants {

	/**
	 * Hands the parameter enum class, the parsed configuration and a new GDParameters to the
	 * StandaloneTask base; uparms, which every method below reads, is not declared in this class.
	 * Each validate call pairs a parameter with the enumeration whose DEFAULT constant it is
	 * checked against: TrueFalse for the flag-style options, DebugLevel for the debug level,
	 * DisplayType for the resolver type and GDSingelStepEnum for the step selector. All of this
	 * happens before execute reads any value.
	 */
	public GatherDependencies(ConfigContainer cc) throws FileNotFoundException, IOException
	{
		super(GDParameters.GDEnums.class, cc, new GDParameters());
		
		validate( GDParameters.GDEnums.PARAMETER_ISOLATE_EXTRACTLOGICFLOW_RESOLVER_TYPE, DisplayType.DEFAULT );
		validate( GDParameters.GDEnums.PARAMETER_EXTRACTLOGICFLOW_SHOW_CLUSTERING, 		TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_TERMINATE_LOOP, 						TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_CACHE_LAZYWRITE, 						TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_CLEAR_TARGETS, 						TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_DEBUG_LEVEL, 							DebugLevel.DEFAULT );
		validate( GDParameters.GDEnums.PARAMETER_EXTRACTLOGICFLOW_SHOW_CLUSTERING,  	TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_MEMORY_DB,  							TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_OVERWRITE,  							TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_SKIP_DATA_COLLECTION,  				TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_SKIP_TASK_IF_TARGET_EXISTS,  			TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_TERMINATE_LOOP,  						TrueFalse.DEFAULT  );
		validate( GDParameters.GDEnums.PARAMETER_USE_SAX_PROCESSING,  					TrueFalse.DEFAULT  );
		
		// The step selector is checked against GDSingelStepEnum, the same type that selectStep
		// uses to turn each comma-separated name into a switch case.
		validate( GDParameters.GDEnums.PARAMETER_RUN_SINGLE_STEP, GDSingelStepEnum.DEFAULT );
	}

	/**
	 * Builds the task from the command-line arguments and runs every selected step. A
	 * SilentExitException from either construction or execution is caught and dropped, so the
	 * process ends without a stack trace. Any other exception leaves main.
	 */
	public static void main(String[] args) throws Exception
	{
		GatherDependencies process;
		
		try {
			process = new GatherDependencies( new ConfigContainer(args) );		
			process.execute();
		}
		catch ( SilentExitException e )
		{
			
		}
	}

	public DriverStatus execute() throws Exception 
	{
		// The status object is fetched before any step runs and returned unchanged; nothing in
		// this method updates it, so a failing step shows up only as a thrown exception.
		DriverStatus ds = getDriverStatus();
		
		// All three workbook paths are checked before any step runs. A path such as
		// dictionary.xls, or DICT.XLSX (the suffix test is case-sensitive), stops the whole run
		// with a FatalTaskException even if the selected step never reads that workbook.
		validateExcelFileType(GDEnums.SOURCE_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_PATH);
		validateExcelFileType(GDEnums.SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH);
		validateExcelFileType(GDEnums.SOURCE_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP);
		
		String singleStepList = uparms.getValue( GDEnums.PARAMETER_RUN_SINGLE_STEP );
		
		// A value such as "PREPROCESS,TOKENIZE_MAIN" runs each name in list order, so a later name
		// can read files written by an earlier one. An empty entry, as in "A,,B", reaches
		// selectStep as an empty string and so selects DEFAULT, which means a full run.
		if ( singleStepList.contains(",") )
		{
			for ( String singleStep : singleStepList.split(",") )
			{
				selectStep(singleStep);
			}
		}
		else
		{
			// Without a comma the whole value is taken as one step name; an empty value gives
			// DEFAULT.
			selectStep(singleStepList);
		}

		return ds;
	}

	/**
	 * Turns one step name into a GDSingelStepEnum constant and runs the method or method sequence
	 * bound to it. The order inside each case follows which files each task reads and writes.
	 */
	private void selectStep(String singleStep)  throws Exception 
	{
		GDSingelStepEnum sse;
	
		// An empty name maps straight to DEFAULT without a lookup. Any other name is trimmed
		// first, so the list "PREPROCESS, STRUCTURE" resolves its second entry as STRUCTURE.
		if ( singleStep.isEmpty() )
		{
			sse = GDSingelStepEnum.DEFAULT; 
		}
		else
		{
			sse = GDSingelStepEnum.DEFAULT.getEnum( singleStep.trim() );
		}
		
		// Cases that call setupGlobalGraphs first run tasks that are given vertex-field
		// parameters, and need the shared graphs for those fields registered before the task
		// starts.
		switch ( sse )
		{
		case CONVERT_BRE_SUMMARY:
				// Reads the single-rule text that generateLogicPathsLocal writes as
				// target-text-15, so a logic-path step must have produced it.
				convertBusinessRuleToSummary();
				break;

		case CONVERT_BRE_SUMMARY_COM:
			// Reads the business rule text that generateLogicPathsLocal writes as target-text-11,
			// instead of the single-rule text used by CONVERT_BRE_SUMMARY.
			convertBusinessRuleToSummaryComplete();
			break;
	
		case RESOLVE_SQL:
				// Runs only the last part of the structure chain: SQL resolution over the
				// procedure-division AST into TARGET_STRUCTURE_PATH.
				resolveSql(GDEnums.TARGET_STRUCTURE_INITIAL_PATH);
			break;
			
		case BRACKET_AND_OR_LOGIC:
		{
				// Brackets the customized AST on its own. The returned key is dropped because
				// nothing follows, and the task runs only if its process flag is true.
				bracketAndOrLogic(GDEnums.TARGET_CUSTOMIZED_AST);
			break;
		}		
		case CUSTOMIZE_AST:
		{
				// Customizes the output of the time/date pattern step directly. Inside
				// generateLogicPaths, customizeAST instead receives whichever key the time/date
				// step returns.
				customizeAST(GDEnums.TARGET_ELEVANCE_TIME_DATE_AST);
			break;
		}
		case ISOLATE_GRAPH_MODEL:
				// Filters the data-division-integrated call graph that buildGraphModel writes,
				// without building the model again.
				isolateGraphModel( GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_RDF );
			break;
			
		case BUILD_GRAPH_MODEL:
				// Builds the call-graph model from the procedure-division AST, then integrates the
				// data division into it and filters the result.
				buildGraphModel(GDEnums.TARGET_STRUCTURE_INITIAL_PATH);
			break;
			
		case ISOLATE_LITERALS:
				// Writes TARGET_MAP_LITERALS_JSON, which customizeAST, the time/date pattern step
				// and generateLogicPathsLocal all read.
				isolateLiterals();
			break;
			
		case ELEVANCE_TIME_DATE_PATTERN:
		{
			// Runs the time/date pattern task on the inlined AST only when its process flag is
			// "true". The returned key is ignored here.
			elevanceTimeDatePattern(GDEnums.TARGET_INLINED_AST);
			break;
		}
		case REMOVE_INTERNAL_VARIABLES:
				// Reduces the procedure-division AST with ReduceAstSsaBasedImpl, which also uses
				// the data-structure JSON.
				removeInternalVariables(GDEnums.TARGET_STRUCTURE_INITIAL_PATH);
			break;
			
		case INLINE_AST:
			inlineAst();
			break;

		case FRAGMENT_CONSOLIDATED_AST:
			// Inline, tag and fragment run in this order because each reads the previous target:
			// the inlined AST, then the fragment-tagged AST. The fragmented AST and RDF produced
			// here are the inputs of GENERATE_LOGIC_PATHS_LABEL_BASED_FRAGMENTED.
			inlineAst();
			tagConsolidateAst();
			fragmentConsolidateAst();
			break;
		
		case PARSE_BUSINESS_RULE:
				// Tokenizes and structures the program rule text that generateLogicPathsLocal
				// writes as target-text-10.
				parseBusinessRule();
			break;
			
		case PROCESS_COBOL_ONLY:
				// Runs the COBOL pipeline through structuring, without variable tracing, possible
				// values or the call graph.
				processCobolOnly();
			break;
			
		case CAPTURE_TEXT_CHANGES:
				// Captures the differences between an original and a modified text. Its
				// corrections JSON later feeds generateLogicPathsLocal as source-json-6.
				captureTextChanges();
			break;

		case APPLY_TEXT_CHANGES:
				// Applies the differences captured by CAPTURE_TEXT_CHANGES to the newest generated
				// text.
				applyTextChanges();
			break;

		case EASYTRIEVE:
				// Runs the easyTrieve chain from preprocessing through logic paths.
				easyTrieve();
			break;

		case APPLY_DATA_DICTIONARY:
				// Applies the dictionary JSON written by processExcelFiles to a block of text.
				applyDataDictionary();
			break;

		case RULE_BASED_AST_ISOLATION:
				// Reads the rule-based full program graph RDF that generateLogicPathsLocal writes
				// as target-rdf-11.
				ruleBasedAstIsolation();
			break;

		case CAGEN_DATA_MODEL:
				cagenDataModel();
			break;
			
		case BRE_EDITOR_DATA_DIVISION_BUILDER:
			breEditorDataDivisionBuilder();
			break;
			
		case BRE_EDITOR_TEST:
			// Registers the shared graphs and then runs the whole processCode chain, because the
			// emitter in breEditorTest reads the procedure-division AST and the data-structure
			// JSON that this chain writes.
			setupGlobalGraphs();
			breEditorTest();
			break;

		case UNITTEST_BRE_EDITOR:
			unittestBreEditor();
			break;
			
		case GENERATE_LOGIC_PATHS:
				// Uses the structure AST as source and the internal call graph written by
				// structureProcedureDivision as the call-graph RDF.
				generateLogicPaths(GDEnums.TARGET_STRUCTURE_INITIAL_PATH,GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF);
			break;
			
		case GENERATE_LOGIC_PATHS_LABEL_BASED:
				// Label-based variant: the inlined AST and the label RDF written by inlineAst take
				// the place of the structure AST and the internal graph.
				generateLogicPaths(GDEnums.TARGET_INLINED_AST,GDEnums.TARGET_INLINED_LABEL_RDF);
			break;
			
		case GENERATE_SINGLE_FILTERED_LOGIC_PATHS:
			// Unlike generateLogicPaths, this case skips annotation and customization and calls
			// GenerateLogicPathsImpl once per entry of PARAMETER_SELECTION_LIST. The arguments are
			// given in (call graph, source) order.
			generateSingleLogicPaths(GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF,GDEnums.TARGET_STRUCTURE_INITIAL_PATH);
			break;

		case GENERATE_LOGIC_PATHS_LABEL_BASED_FRAGMENTED:
			// Reads the outputs of fragmentConsolidateAst, so FRAGMENT_CONSOLIDATED_AST must have
			// produced them.
			generateLogicPaths(GDEnums.TARGET_INLINED_AND_FRAGMENTED_AST,GDEnums.TARGET_INLINED_AND_FRAGMENTED_RDF);
			break;
			
		case LINK_PROGRAMS_THRU_FILES:
			// linkProgramsThruFiles ends by running captureSynonyms, which reads the extended
			// summary RDF written just before it.
			setupGlobalGraphs();
			linkProgramsThruFiles();
			break;		
			
		case FILTER_VARIABLES:
			// Filters the data-structure JSON using the data-division token fragment and a regex
			// parameter.
			filterVaribles();
			break;
		
		case LINK_ACROSS_PROGRAMS:
			// Reads the extended summary RDF written by linkProgramsThruFiles and the variable
			// tracing RDF.
			linkAcrossPrograms();
			break;

		case REDUCE_VARIABLE_VOCABULARY_AND_GENERATE_LOGIC_PATHS:
			reduceVariableVocabulary();
			break;
					
		case CAPTURE_SYNONYMS:
			// Reads the extended program-link summary RDF, so LINK_PROGRAMS_THRU_FILES must have
			// run.
			captureSynonyms();
			break;
			
		case ISOLATE_VARIABLES:
			// Reads the common-data RDF written by captureSynonyms.
			isolateVariables();
			break;
					
		case SIMPLE_COBOL_PARSE:
			// Shorter parse that skips copybook replacing and token merging (see
			// simpleCobolParse).
			simpleCobolParse();
			break;
							
		case EXTRACT_PROGRAM_DOCUMENTATION:
			// Reads the comments file that extractComments writes during preprocessing.
			extractProgramDescription();
			break;
			
		case GENERATE_OUTCOME_ID_FROM_AST:
			// Writes the outcome id text that generateLogicPathsLocal reads as source-text-2.
			generateOutcomeIdFromAst();
			break;
			
		case GENERATE_OUTCOME_FROM_AST:
			generateOutcomeFromAst();
			break;
			
		case GENERATE_OUTCOME_FROM_FILES:
			generateOutcomeFromFiles();
			break;

			
		case EXTRACT_LABEL_NAMES_FROM_EXEC_SQL:
			extractLabelNamesFromExecSql();
			break;
			
		case BIFURCATE_GRAPH_AT_LEAF:
			// Reads the final dependency graph RDF written by generateConstrainedGlossary.
			bifrucateGraphAtLeaf();
			break;

		case MERGE_CALL_AND_CRUD_INTO_FLOW:
			// Writes TARGET_MERGED_RDF, which generateLogicPathsLocal reads as source-rdf-1.
			mergeCallAndCrudIntoFlow();
			break;
					
		case GENERATE_VARIABLE_DEPENDENCY:
			generateVariableDependencies();
			break;
			
		case GENERATE_CONSTRAINED_GLOSSARY:
			// Runs four tasks in a fixed order, because each reads what the one before it wrote.
			generateConstrainedGlossary();
			break;
							
		case GENERATE_VARIABLE_LIST:
			// Derives a variable list from the data division, then builds a glossary template from
			// that list.
			generateVariableList();
			break;

		case GLOSSARY_TEMPLATE:
			glossaryTemplate();
			break;
			
		case MERGE_GLOSSARY_WITH_DATA_DICTIONARY:
			// Converts two workbooks to JSON and then merges them.
			mergeGlossaryWithDataDictionary();
			break;

		case ISOLATE_MEMBERS:
				isolateMembers();
			break;
			
		case JOBNET:
				jobnet();
			break;
			
		case CLASSIFY_DOCUMENTS:
			// The customized classifier runs first and the generic classifier second. Both read
			// SOURCE_MAIN_UNFILTERED and write to separate target sets.
			customizedClassifyDocumentForNasco();
			classifyDocuments();
			break;
									
		case BUILD_INVENTORY:
				// Collects an inventory from SOURCE_ROOT and then generates the final inventory
				// page.
				buildInventory();
			break;

		case FILE_MAPPING_TEST_SET:
				processFileMappingTestSet();
			break;
				
		case PROCESS_JCL:
				// PROC processing comes after JCL because its final merge reads
				// TARGET_JCL_STEPS_JSON, which processJcl writes.
				processJcl();
				processProc();
			break;

		case PROCESS_BMS:
				// Does nothing unless PARAMETER_PROCESS_BMS is "true", ignoring case.
				processBms();
			break;

		case PROCESS_EXCEL_FILES:
				processExcelFiles();
			break;
			
		case PROCESS_COPYBOOKS:
				// Copies, preprocesses and tokenizes the copybooks only, looping on REPLACING
				// until done or until the recursion limit.
				preprocessCopybooks();
			break;

		case PROCESS_REPLACING:
				// Registers the shared graphs first because the replacing task receives the import
				// vertex field. If the task reports that further processing is needed, the
				// copybook pipeline runs again.
				setupGlobalGraphs();
				processReplacing();
			break;
			
		case PREPROCESS:
				// Client preprocessing writes TARGET_CLIENT_PREPROCESSOR_MAIN, which
				// preprocessClassic reads, so this order is fixed.
				clientPreprocess();
				preprocessClassic();
			break;

		case EXTRACT_COMMENTS:
				extractComments();
			break;
			
		case TOKENIZE_MAIN:
				// tokenize writes TARGET_TOKENIZE_MAIN, the input that processReplacing reads.
				tokenize();
				processReplacing();
			break;
			
		case MERGE_TOKENS:
				// Registers the shared graphs because the merge task is given the main vertex
				// field.
				setupGlobalGraphs();
				mergeTokens();
			break;
			
		case STRUCTURE:
				// structureProcedureDivision comes last because it reads the data-structure JSON,
				// the exec SQL AST and the file description JSON that the data-division step
				// writes.
				isolateTokenStreams();
				structureDataDivision();
				structureProcedureDivision();
			break;
			
		case ISOLATE_TOKEN_STREAM:
				// Stops after the data division, which also structures the environment division.
				isolateTokenStreams();
				structureDataDivision();
			break;

		case STRUCTURE_PROCEDURE_DIVISION:
				structureProcedureDivision();
			break;
			
		case STRUCTURE_DATA_DIVISION:
				structureDataDivision();
			break;

		case ENVIRONMENT_DIVISION:
			// Runs the environment division alone; structureDataDivision also ends with this step.
			structureEnvironmentDivision();
		break;

		case REVERSE_TOKENIZE:
				reverseTokenize();
			break;

		case DATA_DEFINITION:
				// Same work as PROCESS_EXCEL_FILES.
				processExcelFiles();
			break;
			
		case FREQUENCY_ANALYSIS:
				// Reads the variable tracing RDF and the consolidated glossary JSON, so tracing
				// and the workbook step must have run.
				frequencyAnalysis();		
			break;
			
		case FLOW_LOGIC:
				extractFlowLogic();
			break;
			
		case GENERATE_METRICS:
				setupGlobalGraphs();
				gererateMetrics();
			break;

		case VARIABLE_TRACING:
				setupGlobalGraphs();
				extractVariableTracing();
			break;

		case EXTRACT_POSSIBLE_VALUES:
			// Reads the possible-values and undefined-variables JSON written by
			// extractVariableTracing.
			extractPossibleVariables();
			break;
			
		case EXTRACT_CALL_GRAPH:
				setupGlobalGraphs();
				// The lookup workbook is turned into JSON before the call graph is extracted,
				// although extractCallGraph itself reads other lookup JSON keys.
				CICSVariableLookupXlsxToJson();
				extractCallGraph();
			break;

		case PROCESS_FULL_SOURCE:
				setupGlobalGraphs();
				// Copies SOURCE_MAIN to TARGET_MAIN and runs processCode on it.
				processAllSource();
			break;
				
		case GENERATE_PROCEDURE_OVERVIEW:
			break;
			
		case ISOLATE_META_COBOL:
				isolateMetaCobol();
			break;

		case PROCESS_FILE_CRUD:
				processFileCrud();
			break;			
			
		case VARIABLE_USEAGE_BY_DLENGTH:
			// Reads the data division, the data-structure JSON and the resolved AST, and writes a
			// workbook and a summary CSV.
			variableUsageBYDLY29();
			break;
			
		case MERGE_VARIABLE_TRACING:
			// Runs two merges in sequence; the second reads the RDF the first one writes.
			mergeVariableTracing();
			break;
			
		case BMS_TO_PROGRAM_VARIABLE_TRACING:
			bmsToProgramVariableTracing();
			break;
			
		case SOURCE_HTML_VIEW:
			generateHtmlSource();
			break;
			
		case CSV_CALL:
			generateCSVForCallgraph();
			break;
			
		case PSEUDO_SOURCE:
			// The HTML source view is written first because generatepseudoCodeWithSource merges it
			// with the pseudo-code view.
			generateHtmlSource();
			generatepseudoCodeWithSource();
			break;
			
		case FLOWGRAPHVIZ_SOURCE:	
			// Merges with the source HTML view that generateHtmlSource writes; this case does not
			// run generateHtmlSource itself.
			generateFlowGraphAndPseudoWithSource();
			break;
			
		case PARSESYSIN:
			parseSysIn();
			break;
			
		case OUTPUT_AUDIT:
			outputAudit();
			break;
			
		case BMS_DB_REPORT:
			extractBMStoDBReport();
			break;
			
		case ALL_STEPS_ALL_SOURCE:
			// The ALL_STEPS cases and SELECTED_SOURCE first run the JCL and PROC chains and build
			// the inventory. They then differ in how the COBOL source set is chosen: all of
			// SOURCE_MAIN, a configured selection, or a selection extended by pulling the modules
			// it depends on.
			processJcl();
			processProc();
			buildInventory();
			allStepsAllSource();
			break;

		case ALL_STEPS_SELECTED_SOURCE:
			processJcl();
			processProc();
			buildInventory();
			allStepsSelectedSource();
			break;

		case SELECTED_SOURCE:
			processJcl();
			processProc();
			buildInventory();
			// Only loads the selected source files into TARGET_MAIN; no COBOL analysis follows in
			// this case.
			getSelectedSourceFiles();
			break;
			
		case ALL_STEPS_SELECTED_SOURCE_PULL_DEPENDENCIES:
			processJcl();
			processProc();
			buildInventory();
			allStepsSelectedSourcePullDependencies();
			break;
			
			
		default:
			// Reached by DEFAULT, which includes an empty step name, and by any constant that has
			// no case of its own.
			allStepsAllSource();
			break; 
		}
	}

	private void convertBusinessRuleToSummary()
	{
		// Summarizes the single-rule text produced by a logic-path run. The prompt value and
		// prompt URL parameters are passed through unchanged.
		runTask( ConvertRuleToSummary.class, new LocalParameterList()
		{
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path",	uparms.getValue(GDEnums.TARGET_PROGRAM_BRE_SINGLE_TEXT));
				lparms.addParm("target-path",	uparms.getValue(GDEnums.TARGET_PROGRAM_BRE_SUMMARY));
				lparms.addParm("target-text-1", uparms.getValue(GDEnums.TARGET_PROGRAM_BRE_FULL_SUMMARY));
				lparms.addParm("parameter-prompt-value", 		uparms.getValue(GDEnums.PARAMETER_PROMPT_VALUE));
				lparms.addParm("parameter-prompt-url-value", 	uparms.getValue(GDEnums.PARAMETER_PROMPT_URL_VALUE));
			}
		});
	}
	
	private void convertBusinessRuleToSummaryComplete()
	{
		// Writes to the same TARGET_PROGRAM_BRE_SUMMARY key as convertBusinessRuleToSummary but
		// starts from the business rule text.
		runTask( ConvertRuleToSummaryComplete.class, new LocalParameterList()
		{
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path",					uparms.getValue(GDEnums.TARGET_BUSINESS_BRE_TEXT));
				lparms.addParm("target-path",					uparms.getValue(GDEnums.TARGET_PROGRAM_BRE_SUMMARY));
				lparms.addParm("parameter-prompt-value", 		uparms.getValue(GDEnums.PARAMETER_PROMPT_VALUE));
				lparms.addParm("parameter-prompt-url-value", 	uparms.getValue(GDEnums.PARAMETER_PROMPT_URL_VALUE));
			}
		});
	}
	
	private void customizedClassifyDocumentForNasco()
	{
		// Splits the unfiltered source into five target sets, one each for assembler, COBOL,
		// unknown, copy and composite members.
		runTask( CustomizedClassifyDocsNascoImpl.class, new LocalParameterList()
		{
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path",	uparms.getValue(GDEnums.SOURCE_MAIN_UNFILTERED));
				lparms.addParm("target-path-1",	uparms.getValue(GDEnums.TARGET_NASCO_ASSEMBLER_SOURCE));
				lparms.addParm("target-path-2",	uparms.getValue(GDEnums.TARGET_NASCO_COBOL_SOURCE));
				lparms.addParm("target-path-3",	uparms.getValue(GDEnums.TARGET_NASCO_UNKNOWN_SOURCE));
				lparms.addParm("target-path-4",	uparms.getValue(GDEnums.TARGET_NASCO_COPY_SOURCE));
				lparms.addParm("target-path-5",	uparms.getValue(GDEnums.TARGET_NASCO_COMPOSITE_SOURCE));
			}
		});
	}
	
	private void extractBMStoDBReport() throws Exception
	{
		// Builds the database report from the SQL-resolved AST and the copied main sources, using
		// the calls vertex field and the API vertex field.
		runTask(SqlCobolMappingReport.class, new LocalParameterList()
		{
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path",					uparms.getValue(GDEnums.TARGET_STRUCTURE_PATH));
				lparms.addParm("source-main",					uparms.getValue(GDEnums.TARGET_MAIN));
				lparms.addParm("vertex-field",					uparms.getValue(GDEnums.VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("vertex-field-api",				uparms.getValue(GDEnums.VERTEX_FIELD_IMS_NAME));
				lparms.addParm("target-db-csv",					uparms.getValue(GDEnums.TARGET_EXTRACT_BMS_DB_CSV));
	
			}
		});
	}
	
	private void processFileCrud()
	{
		// Reads the environment division's file-control AST and the SQL-resolved AST, so the full
		// structure chain must have run first.
		runTask( FileCrudCaptureCRUDImpl.class, new LocalParameterList()
		{
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path",				uparms.getValue(GDEnums.TARGET_STRUCTURE_DD));
				lparms.addParm("source-ast-1",				uparms.getValue(GDEnums.TARGET_STRUCTURE_FILE_CONTROL_AST));
				lparms.addParm("source-ast-2",				uparms.getValue(GDEnums.TARGET_STRUCTURE_PATH));
				lparms.addParm("target-path",				uparms.getValue(GDEnums.TARGET_FILECRUD_GRAPHML));
				lparms.addParm("target-rdf",				uparms.getValue(GDEnums.TARGET_FILECRUD_RDF));
				lparms.addParm("target-db-csv",				uparms.getValue(GDEnums.TARGET_FILECRUD_CALL_DB_CSV));
			}
		});
	}

	private void outputAudit()
	{
		// Combines the source, the merged tokens, the resolved AST, the logic graph, the
		// pseudo-code and the complete variable tracing graph into one audit workbook. These are
		// outputs of processCode and extractFlowLogic.
		runTask( OutputAuditImpl.class, new LocalParameterList()
		{
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path",				uparms.getValue(GDEnums.SOURCE_MAIN));
				lparms.addParm("source-text",				uparms.getValue(GDEnums.TARGET_TOKENIZE_MERGED));
				lparms.addParm("source-ast",				uparms.getValue(GDEnums.TARGET_STRUCTURE_PATH));
				lparms.addParm("source-rdf",				uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_GRAPHML));
				lparms.addParm("source-text-1",				uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE));
				lparms.addParm("source-rdf-1",				uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_GRAPHML_COMPLETE_GRAPHML));
				lparms.addParm("target-xlsx",				uparms.getValue(GDEnums.TARGET_OUTPUT_AUDIT_XLSX));
			}
		});
	}
	
	private void generateCSVForCallgraph()
	{
		// Converts the call-graph RDF written by extractCallGraph into a global CSV.
		runTask( GenerateCsvForCallGraph.class, new LocalParameterList()
		{
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path",				uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_GRAPH_RDF));
				lparms.addParm("target-csv",				uparms.getValue(GDEnums.TARGET_GLOBAL_CALL_CSV));
			}
		});
	}

	private void parseSysIn() {
        // Parses the SOURCE_SYSIN input into TARGET_SYSIN.
        runTask(ParseSysInImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_SYSIN));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_SYSIN));
            }});	    
	}
	private void generatepseudoCodeWithSource(){
        // The first task renders the pseudo-code from extractFlowLogic as HTML. The second task
        // places that HTML beside the source HTML view in one page, so it depends on both the
        // first task and generateHtmlSource.
        runTask(GeneratePseudocodeHtmlView.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_PSEUDO_CODE_HTML_VIEW));               
            }});

        runTask(MergeTwoHtmlWithIframe.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_SOURCE_COBOL_HTML_VIEW));
                lparms.addParm("source-text",  uparms.getValue(GDEnums.TARGET_PSEUDO_CODE_HTML_VIEW));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_PSEUDO_CODE_WITH_SOURCE_HTML));                               
            }});       

	}
	private void generateFlowGraphAndPseudoWithSource(){
        // Renders the logic graph RDF as SVG and HTML, then merges that HTML with the source HTML
        // view in one page.
        runTask(GenerateExtractLogicFlowSvgHtml.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_RDF));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_SVG));  
                lparms.addParm("target-html",  uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_HTML)); 

            }});
        runTask(MergeTwoHtmlWithIframe.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_SOURCE_COBOL_HTML_VIEW));
                lparms.addParm("source-text", uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_HTML));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_FLOW_GRAPH_WITH_SOURCE_HTML));            
            }});  

	}
	private void generateGraphVizSample(){
        runTask(GenerateGraphVizGraph.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_GRAPH_RDF));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_GRAPHVIZ_SAMPLE));              
                lparms.addParm("target-content",  uparms.getValue(GDEnums.TARGET_GRAPH_SVG));	            
            }});
	}
	private void generateHtmlSource(){
        // Reads the original SOURCE_MAIN rather than the copy in TARGET_MAIN.
        runTask(GenerateHtmlViewSource.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.SOURCE_MAIN));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_SOURCE_COBOL_HTML_VIEW));            
            }});	    
	}
    private void CICSVariableLookupXlsxToJson(){
        // Turns the lookup workbook into name/value JSON. The sheet name, title row and name and
        // value columns all come from parameters.
        runTask(ExcelXSSFNameValuePair.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_CALL_GRAPH_VARIABLE_LOOKUP_XLSX));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_CALL_GRAPH_VARIABLE_LOOKUP_JSON));

                lparms.addParm("sheet-name", uparms.getValue(GDEnums.PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_SHEET_NAME));
                lparms.addParm("title-row", uparms.getValue(GDEnums.PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_TITLE_ROW));
                lparms.addParm("name-column", uparms.getValue(GDEnums.PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_NAME_COLUMN));
                lparms.addParm("value-column", uparms.getValue(GDEnums.PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_VALUE_COLUMN));
            }});	    
    }
	private void variableUsageBYDLY29(){
        runTask(Y29VariableUsageBYDLImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_STRUCTURE_DD));
                lparms.addParm("source-json",  uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));	            
                lparms.addParm("source-ast-1",  uparms.getValue(GDEnums.TARGET_STRUCTURE_PATH));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_Y29_VARIABLE_USAGE_XLSX));
                lparms.addParm("target-csv",  uparms.getValue(GDEnums.TARGET_Y29_VARIABLE_USAGE_SUMMARY_CSV));
            }});

	}
	private void bmsToProgramVariableTracing(){
	    // Reads the variable tracing RDF, the resolved AST and the data-structure JSON, and writes
	    // a graph, an RDF and two tracing exports.
	    runTask(BmsToProgramVariableTracing.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_RDF));
                lparms.addParm("source-ast",  uparms.getValue(GDEnums.TARGET_STRUCTURE_PATH));	            
                lparms.addParm("source-json",  uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));	            
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_GRAPHML));
                lparms.addParm("target-rdf",  uparms.getValue(GDEnums.TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_RDF));
                lparms.addParm("target-csv",  uparms.getValue(GDEnums.TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_EXCEL));
                lparms.addParm("target-csv-1",  uparms.getValue(GDEnums.TARGET_SCREEN_AND_DB_VARIABLE_TRACING_EXCEL));
            }});
	}
	private void mergeVariableTracing(){
        runTask(MergeVariablrTracingImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_RDF));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_TRACING_RDF));
                lparms.addParm("target-graphml",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_TRACING_GRAPHML));
            }});
        // Reads the merged tracing RDF written just before and the data-division structure tree
        // RDF written by structureDataDivision.
        runTask(MergeVariableTracingAndDataDivsion.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_STRUCTURE_DD_STRUCTURE_TREE_RDF));
                lparms.addParm("source-rdf",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_TRACING_RDF));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_DATA_RDF));
                lparms.addParm("target-graphml",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_DATA_GRAPHML));
            }});	    
	}
	/**
	 * Returns the key a caller should read next, so that generateLogicPaths can chain steps
	 * whether or not this one runs.
	 */
	private GDEnums elevanceTimeDatePattern(GDEnums sourcePath){
	    // The flag is compared with "true" ignoring case. "TRUE" runs the task and returns its own
	    // AST key. "yes" or "1" skips it and returns sourcePath unchanged, so the next step reads
	    // the annotated AST instead.
	    if (uparms.getValue(GDEnums.PARAMETER_PROCESS_ELEVANCE_TIME_DATE_PATTERN).equalsIgnoreCase("true")){
	        final GDEnums targetPath = GDEnums.TARGET_ELEVANCE_TIME_DATE_AST;
	        runTask(ElevanceTimeDatePatternImpl.class,new LocalParameterList(){
	            @Override public void addLocalPrameters(LocalParameters lparms) {
	                lparms.addParm("source-path", uparms.getValue(sourcePath));
	                lparms.addParm("source-json-1", uparms.getValue(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
	                lparms.addParm("source-json-2", uparms.getValue(GDEnums.TARGET_MAP_LITERALS_JSON));
	                lparms.addParm("target-path", uparms.getValue(targetPath));
	                lparms.addParm("target-pseudo-code", uparms.getValue(GDEnums.TARGET_ELEVANCE_TRANSFORMATION_PSEUDO_CODE));
	                lparms.addParm("target-json", uparms.getValue(GDEnums.TARGET_ELEVANCE_TIME_DATE_TRANSFORMATION_JSON));
	            }});
	        return targetPath;
	    } else {
	       return sourcePath;  
	    }	    
	}
	private void removeInternalVariables(GDEnums sourcePath){
        // Reads the given AST key together with the data-structure JSON, and writes the reduced
        // AST along with GraphML and RDF views of it.
        runTask(ReduceAstSsaBasedImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(sourcePath));
                lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));                
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_REDUCED_SSA_AST));
                lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_REDUCED_SSA_GRAPHML));
                lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_REDUCED_SSA_RDF));
            }});	    
	}
    private void tagConsolidateAst(){
        // Reads the inlined AST that inlineAst writes, so it must run after inlineAst.
        runTask(TagConsolidateAstImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_INLINED_AST));          
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENT_TAGGED_AST));
            }});
    }
    private void fragmentConsolidateAst(){
        // Reads the fragment-tagged AST from tagConsolidateAst and writes the fragmented AST,
        // GraphML and RDF.
        runTask(FragmentConsolidateAstImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENT_TAGGED_AST));          
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENTED_AST));
                lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENTED_GRAPHML));
                lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENTED_RDF));
            }});    
    }
    private void inlineAst(){
        // Inlines the procedure-division AST. The label list, label graph and label RDF it also
        // writes are used by the label-based logic-path cases, and PARAMETER_THRESHOLD is passed
        // through.
        runTask(InlineAstImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));          
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_INLINED_AST));
                lparms.addParm("target-text", uparms.getValue(GDEnums.TARGET_INLINED_LABELS));
                lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_INLINED_LABEL_GRAPH));
                lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_INLINED_LABEL_RDF));
                lparms.addParm("parameter-threshold", uparms.getValue(GDEnums.PARAMETER_THRESHOLD));
            }});	    
	}
	private void captureTextChanges(){
        // Compares the original text with the modified one. It writes all differences, the unique
        // differences and a corrections map.
        runTask(CaptureTextDifferencesImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_ORIGINAL_TEXT));
                lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_MODIFIED_TEXT));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_TEXT_DIFFERENCES_JSON));
                lparms.addParm("target-json-1", uparms.getValue(GDEnums.TARGET_TEXT_UNIQUE_DIFFERENCES_JSON));
                lparms.addParm("target-json-2", uparms.getValue(GDEnums.TARGET_MAP_TEXT_CORRECTIONS_JSON));
            }});  
	}
	private void applyTextChanges(){
        // Applies the differences JSON from captureTextChanges to the latest generated text.
        runTask(MergeTextDifferencesImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_LATEST_GENERATED_TEXT));
                lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_TEXT_DIFFERENCES_JSON));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_LATEST_GENERATED_WITH_CHANGES_TEXT));
            }});  
	}
	/**
	 * The steps run in pipeline order: preprocess, extract comments, tokenize, add line numbers,
	 * structure, then logic paths. Each step reads the path the previous one wrote.
	 */
	private void easyTrieve(){
	    // pre-process
        runTask(EasytrievePreprocessImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_MAIN));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_PREPROCESSOR_EASYTRIEVE));
            }});
        // Given both the original and the preprocessed text, so comments can be recovered from the
        // source that preprocessing changed.
        runTask(ExtractCommentsImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_MAIN));
                lparms.addParm("source-text", uparms.getValue(GDEnums.TARGET_PREPROCESSOR_EASYTRIEVE));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_PREPROCESSOR_COMMENTS_EASYTRIEVE));
            }});
        // tokenize
        runTask(EasytrieveTokenizeImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_PREPROCESSOR_EASYTRIEVE));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS_EASYTRIEVE));
            }});
        // Tokenizing writes a version without line numbers; this task produces the numbered token
        // file that the structure step reads.
        runTask(AddLineNumbersImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS_EASYTRIEVE));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN_EASYTRIEVE));
            }});
        // build structure
        runTask(EasytrieveStructureImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN_EASYTRIEVE));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_PATH_EASYTRIEVE));
            }});
        // build logic paths
        generateLogicPaths(GDEnums.TARGET_STRUCTURE_PATH_EASYTRIEVE, GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF);
	}

    //==============================================================================================
    // RULE BASED AST ISOLATION
    //==============================================================================================

    private void ruleBasedAstIsolation() {
	    // Reads the structure AST and the rule-based program graph RDF from
	    // generateLogicPathsLocal. PARAMETER_RULE_LIST passes the rule selection.
	    runTask(RuleBasedAstIsolationImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
              	lparms.addParm("source-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_LOGIC_PATHS_FULL_ORIGINAL_PROGRAM_GRAPH_BY_RULE_RDF));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_ISOLATED_STRUCTURE_PATH));
              	lparms.addParm("parameter-list", uparms.getValue(GDParameters.GDEnums.PARAMETER_RULE_LIST));
              }
            });
    }

    //==============================================================================================
    // APPLY DATA DICTIONARY
    //==============================================================================================

    private void applyDataDictionary() {
	    // Applies the dictionary JSON written by processExcelFiles to SOURCE_BLOCK_TEXT and writes
	    // TARGET_BLOCK_TEXT.
	    runTask(ApplyDataDictionaryImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.SOURCE_BLOCK_TEXT));
              	lparms.addParm("source-json", uparms.getValue(GDParameters.GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_BLOCK_TEXT));
              }
            });
    }

    //==============================================================================================
    // ISOLATE META COBOL
    //==============================================================================================

    private void isolateMetaCobol() {
	    // Reads the merged token file that mergeTokens writes.
	    runTask(IsolateMetaCobolImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_META_COBOL));
              }
            });
    }

    //==============================================================================================
    // BRE EDITOR DATA DIVISION BUILDER
    //==============================================================================================

    private void breEditorDataDivisionBuilder() {
	    // Builds a COBOL unit-test program from TARGET_MAIN and the data-structure JSON.
	    runTask(BreEditorDataDivisionBuilderImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
              	lparms.addParm("source-json", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_BRE_UNITTEST_COBOL));
              }
            });
    }

    //==============================================================================================
    // UNITTEST BRE EDITOR
    //==============================================================================================

    private void unittestBreEditor() {
	    // Copies the business rule text produced by a logic-path run to the unit-test
	    // actual-result location.
	    runTask(CopyImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_BUSINESS_BRE_TEXT));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_BRE_UNITTEST_ACTUAL));
              }
            });
    }

    //==============================================================================================
    // CAGEN DATA MODEL
    //==============================================================================================

    private void cagenDataModel() {
	    // Reads a model XML and writes two diagrams.
	    runTask(CagenDataModelImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.SOURCE_MODEL_XML));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_ER_DIAGRAM));
              	lparms.addParm("target-graphml", uparms.getValue(GDParameters.GDEnums.TARGET_BM_DIAGRAM));
              }
            });
    }

    //==============================================================================================
    // BRE EDITOR TEST
    //==============================================================================================

    private void breEditorTest() throws Exception {

	    // The full COBOL chain runs first because the emitter reads the procedure-division AST and
	    // the data-structure JSON it writes.
	    processCode();

		// Also reads SOURCE_GLOSSARY_JSON, and writes both formatted rule text and a rule AST.
		runTask(ElevanceHealthEmitterImpl.class, new LocalParameterList() {
          public void addLocalPrameters(LocalParameters lparms) {
          	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
          	lparms.addParm("source-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
          	lparms.addParm("source-json-2", uparms.getValue(GDParameters.GDEnums.SOURCE_GLOSSARY_JSON));
          	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_BRE_FORMATTED_TXT));
          	lparms.addParm("target-ast", uparms.getValue(GDParameters.GDEnums.TARGET_BRE_AST));
          }
        });
    }

    //==============================================================================================
    // FILTER VARIBLEs
    //==============================================================================================

    private void filterVaribles() {
	    // Filters the data-structure JSON against the data-division token fragment. The value
	    // given under the threshold key comes from PARAMETER_REGEX.
	    runTask(FilterVariablesImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
              	lparms.addParm("source-ast", uparms.getValue(GDParameters.GDEnums.SOURCE_TOKEN_FRAGMENT_DATA_DIVISION));
              	lparms.addParm("parameter-common-component-threshold", uparms.getValue(GDParameters.GDEnums.PARAMETER_REGEX));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_LIST_TXT));
              	lparms.addParm("target-json", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_MAP_JSON));
              }
            });

    }

    //==============================================================================================
    // LINK ACROSS PROGRAMS
    //==============================================================================================

    private void linkAcrossPrograms() {
	    // Reads the extended summary RDF from linkProgramsThruFiles together with the
	    // data-structure JSON and the variable tracing RDF.
	    runTask(LinkAcrossProgramsImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_RDF));
              	lparms.addParm("source-json", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
              	lparms.addParm("source-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_TRACING_RDF));
              	lparms.addParm("target-graphml", uparms.getValue(GDParameters.GDEnums.TARGET_PROGRAM_VARIABLE_TRACING_GRAPHML));
              	lparms.addParm("target-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_PROGRAM_VARIABLE_TRACING_RDF));
              }
            });

    }

    //==============================================================================================
    // LINK PROGRAMS THROUGH FILES
    //==============================================================================================

    private void linkProgramsThruFiles() {
	    // Links programs using the structure AST, the data-structure and file-description JSON,
	    // the merged JCL/PROC JSON, the variable tracing RDF and the file-control AST. So
	    // processCode, the environment division and the JCL/PROC merge must all have produced
	    // output. It writes seven GraphML/RDF pairs and a workbook.
	    runTask(LinkProgramsThruFilesImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
              	lparms.addParm("source-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
              	lparms.addParm("source-json-2", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_FILE_DESCRIPTION_JSON));
              	lparms.addParm("source-json-3", uparms.getValue(GDParameters.GDEnums.TARGET_JCL_PROC_MERGE_JSON));
              	lparms.addParm("source-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_TRACING_RDF));
              	lparms.addParm("source-ast", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_FILE_CONTROL_AST));
              	lparms.addParm("target-json", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_FLOW_JSON));
              	lparms.addParm("target-graphml-1", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_GRAPHML));
              	lparms.addParm("target-rdf-1", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_RDF));
              	lparms.addParm("target-graphml-2", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_GRAPHML));
              	lparms.addParm("target-rdf-2", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_RDF));
              	lparms.addParm("target-graphml-3", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SINGLE_GRAPHML));
              	lparms.addParm("target-rdf-3", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SINGLE_RDF));
              	lparms.addParm("target-graphml-4", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SINGLE_PGM_GRAPHML));
              	lparms.addParm("target-rdf-4", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SINGLE_PGM_RDF));
              	lparms.addParm("target-graphml-5", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SINGLE_PGM_DETAIL_GRAPHML));
              	lparms.addParm("target-rdf-5", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SINGLE_PGM_DETAIL_RDF));
              	lparms.addParm("target-graphml-6", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SINGLE_STRUCTURE_GRAPHML));
              	lparms.addParm("target-rdf-6", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SINGLE_STRUCTURE_RDF));
              	lparms.addParm("target-graphml-7", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_GRAPHML));
              	lparms.addParm("target-rdf-7", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_RDF));
              	lparms.addParm("target-xlsx", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_XLSX));
              	// PARAMETER_MUST_CONTAIN and the group vertex field are the only non-path
              	// parameters passed to this task.
              	lparms.addParm("parameter-must-contain", uparms.getValue(GDParameters.GDEnums.PARAMETER_MUST_CONTAIN));
              	lparms.addParm("vertex-field-group", uparms.getValue(GDParameters.GDEnums.VERTEX_FIELD_GROUP_NAME));
              }
            });

    //==============================================================================================
    // CAPTURE DATA SYNONYMS
    //==============================================================================================

      captureSynonyms();

    }

	  /**
	   * Runs after linkProgramsThruFiles, whose extended summary RDF (target-rdf-7) it reads as
	   * source-rdf. Its common-data RDF is the input of isolateVariables.
	   */
	  private void captureSynonyms() {
	    runTask(CaptureSynonymsImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
              	lparms.addParm("source-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_RDF));
              	lparms.addParm("target-json", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_ALL_JSON));
              	lparms.addParm("target-xlsx-1", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_ALL_XLSX));
              	lparms.addParm("target-xlsx-2", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_COMBINED_XLSX));
              	lparms.addParm("target-xlsx-3", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_COMMON_XLSX));
              	lparms.addParm("target-graphml", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_COMMON_GRAPHML));
              	lparms.addParm("target-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_COMMON_RDF));
              }
            });

    }

    //==============================================================================================
    // ISOLATE DATA RELEATED VARIABLES
    //==============================================================================================

	  private void isolateVariables() {
		  // Filters the common-data RDF with PARAMETER_ISOLATED_VARIABLES.
		  runTask(IsolateModelVariablesImpl.class, new LocalParameterList() {
          public void addLocalPrameters(LocalParameters lparms) {
           lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_COMMON_RDF));
           lparms.addParm("target-xlsx", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_COMMON_XLSX));
           lparms.addParm("parameter-filter", uparms.getValue(GDParameters.GDEnums.PARAMETER_ISOLATED_VARIABLES));
           lparms.addParm("target-graphml", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_COMMON_GRAPHML));
           lparms.addParm("target-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_ISOLATED_VARIABLE_RDF));
          }
        });
		}

    //==============================================================================================
    // REDUCE VARIABLE VOCABULARY
    //==============================================================================================

	private void reduceVariableVocabulary() {
		// Writes a reduced-vocabulary AST together with mapping tables in JSON and workbook form.
		runTask(ReduceVariableVocabularyImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-json", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_REDUCED_VOCABULARY_PATH));
				lparms.addParm("target-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_MAPPING_TABLE_JSON));
				lparms.addParm("target-json-2", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_MAPPING_TABLE_DETAILS_JSON));
				lparms.addParm("target-xlsx-1", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_MAPPING_TABLE_XLSX));
				lparms.addParm("target-xlsx-2", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_MAPPING_COMBINED_TABLE_XLSX));
			}
		});
	}

    //==============================================================================================
    // SIMPLE COBOL PARSE
    //==============================================================================================

    private void simpleCobolParse() throws Exception {

	    // Starts from TARGET_MAIN with PreprocessImpl rather than the client and classic
	    // preprocessors used by processCode.
	    runTask(PreprocessImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_PREPROCESSOR_SIMPLE));
              }
            });

	    runTask(CobolTokenizeImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_PREPROCESSOR_SIMPLE)); 	
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE));
              }
            });

	    // The numbered tokens go straight to TARGET_TOKENIZE_MERGED, skipping processReplacing and
	    // mergeTokens, so that isolateTokenStreams can read them at once.
	    runTask(AddLineNumbersImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
              }
            });

	    // The same structure sequence as processCode, applied to the simpler token file.
	    isolateTokenStreams();

	    structureDataDivision();

	    structureProcedureDivision();
    }

    //==============================================================================================
    // GENERATE OUTCOME FROM ABSTRACT SYNTAX TREE
    //==============================================================================================

    private void generateOutcomeFromAst() {
	    // Extracts outcomes from the structure AST using PARAMETER_OUTCOME_FILTER.
	    runTask(GenerateOutcomeFromAstImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTED_OUTCOME_TEXT));
              	lparms.addParm("parameter-filter", uparms.getValue(GDParameters.GDEnums.PARAMETER_OUTCOME_FILTER));
              }
            });
    }

    //==============================================================================================
    // GENERATE OUTCOME ID FROM ABSTRACT SYNTAX TREE
    //==============================================================================================

    private void generateOutcomeIdFromAst() {
	    // Its outcome id text is read by generateLogicPathsLocal as source-text-2.
	    runTask(GenerateOutcomeIdFromAstImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTED_OUTCOME_ID_TEXT));
              	lparms.addParm("parameter-filter", uparms.getValue(GDParameters.GDEnums.PARAMETER_OUTCOME_FILTER));
              }
            });
    }

	private void parseBusinessRule() {
		// Tokenizes the program rule text that generateLogicPathsLocal writes as target-text-10.
		runTask(ElevanceTokenizeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_TEXT));
				lparms.addParm("target-path", uparms
						.getValue(GDEnums.TARGET_PROGRAM_BRE_TOKEN_AST));
			}
		});
		// Reads the token AST written by the previous task and writes the rule AST and JSON.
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
	 * The nested calls run from the inside out: annotate, the time/date pattern step if enabled,
	 * customize, and bracketing if enabled. Each step returns the key that the next one reads.
	 */
	private void generateLogicPaths(
			final GDEnums sourcePath, final GDEnums callGraphRdf) {
		// With the time/date flag "false" and the bracketing flag "true", the source is annotated
		// into TARGET_ANNOTATED_AST, customization reads that key, and bracketing then reads
		// TARGET_CUSTOMIZED_AST. The logic paths finally read
		// TARGET_STRUCTURE_BRACKETED_AND_OR_LOGIC, with an empty selection list.
		generateLogicPathsLocal(callGraphRdf, bracketAndOrLogic(
				customizeAST(
						elevanceTimeDatePattern(
								annotateAST(sourcePath)))));
	}
	
	/**
	 * Runs only when its process flag equals "true", ignoring case. It returns the bracketed key
	 * when it runs and otherwise the key it received, so a caller always gets a key that holds a
	 * valid AST.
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
	 * Always runs and always returns TARGET_CUSTOMIZED_AST. It reads the literal map from
	 * isolateLiterals and the data-structure JSON, so both must exist first.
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
	
	/**
	 * Always runs and returns TARGET_ANNOTATED_AST, the first link in the generateLogicPaths
	 * chain.
	 */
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
	 * Reads the structure AST, the data-structure JSON and the two workbook JSONs. It writes the
	 * literal map and a CSV of the literals it rejected.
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
	
	private void generateSingleLogicPaths(final GDEnums callGraphRdf,
			final GDEnums sourcePath1) {
		// Each comma-separated code runs the task once with that code as the selection list. With
		// "A,B" the task runs twice, and both runs are given the same target paths.
		for (String code : uparms
				.getValue(GDEnums.PARAMETER_SELECTION_LIST).split(","))
			generateLogicPathsLocal(callGraphRdf, sourcePath1, code);
	}

	/**
	 * Runs the task with an empty selection list.
	 */
	private void generateLogicPathsLocal(final GDEnums callGraphRdf,
			final GDEnums sourcePath1) {
		generateLogicPathsLocal(callGraphRdf, sourcePath1, "");
	}

	/**
	 * Builds the task's full parameter set: one program AST, a call-graph RDF, many lookup JSON
	 * files and many output paths, plus the behaviour flags read from uparms.
	 */
	private void generateLogicPathsLocal(final GDEnums callGraphRdf,
			final GDEnums sourcePath1, final String selectionList) {
		runTask(GenerateLogicPathsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms
						.getValue(sourcePath1));
				// The glossary constraint and the outcome id text come from
				// GENERATE_OUTCOME_ID_FROM_AST and the glossary source.
				lparms.addParm("source-text-1", uparms
						.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-text-2", uparms
						.getValue(GDEnums.TARGET_EXTRACTED_OUTCOME_ID_TEXT));
				// The dictionary JSON inputs come from processExcelFiles, the data-structure JSON
				// from structureDataDivision, the corrections map from captureTextChanges and the
				// literal map from isolateLiterals.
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
				// TARGET_MERGED_RDF is written by mergeCallAndCrudIntoFlow. The second RDF is the
				// call graph chosen by the caller.
				lparms.addParm("source-rdf-1", uparms
						.getValue(GDEnums.TARGET_MERGED_RDF));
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
				// target-text-10, 11 and 15 are the texts that parseBusinessRule,
				// convertBusinessRuleToSummaryComplete and convertBusinessRuleToSummary read
				// later.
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
				// target-rdf-11 is the graph that ruleBasedAstIsolation later reads.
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
				// The flag parameters below are copied from uparms unchanged, so their meaning is
				// defined by GenerateLogicPathsImpl.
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
				// Unlike the other parameters this one comes from the caller: empty for a full
				// run, or a single code from PARAMETER_SELECTION_LIST.
				lparms.addParm(
						"parameter-selection-list", selectionList);
			}
		});
	}

	private void buildInventory() {
		// Scans SOURCE_ROOT into the initial inventory page.
		runTask(CollectInventoryImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_ROOT));
				lparms.addParm("target-html", uparms.getValue(GDEnums.TARGET_INVENTORY_INITIAL));
			}
		});

		// Runs second and receives only its target page.
		runTask(GenerateInventoryImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("target-html", uparms.getValue(GDEnums.TARGET_INVENTORY));
			}
		});
	}

	private void bifrucateGraphAtLeaf() {
		// Reads the final dependency graph RDF written by
		// GenerateInternalExternalDependencyGraphImpl and the glossary constraint text, and writes
		// the split graph as GraphML and RDF.
		runTask(BifucateGraphAtLeafImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_FINAL_DEPENDENCY_GRAPH_RDF));
				lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_DEPENDENCY_GRAPH_BIFRUCATED_GRAPHML));
				lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_DEPENDENCY_GRAPH_BIFRUCATED_RDF));
			}
		});
	}


	private void jobnet() {
		// Builds job network graphs from a text source, with a second, grouped GraphML/RDF pair.
		runTask(JobNetImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_JOBNET_TXT));
				lparms.addParm("target-graphml-1", uparms.getValue(GDEnums.TARGET_JOBNET_GRAPHML));
				lparms.addParm("target-rdf-1", uparms.getValue(GDEnums.TARGET_JOBNET_RDF));
				lparms.addParm("target-graphml-2", uparms.getValue(GDEnums.TARGET_JOBNET_GROUP_GRAPHML));
				lparms.addParm("target-rdf-2", uparms.getValue(GDEnums.TARGET_JOBNET_GROUP_RDF));
			}
		});
	}

	private void extractLabelNamesFromExecSql() {
		// Reads the structure AST and writes the label names found in embedded SQL as JSON.
		runTask(ExtractLabelNameFromExecSqlImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_EXTRACTED_LABEL_NAMES_FROM_EXEC_SQL_JSON));
			}
		});
	}

	private void mergeCallAndCrudIntoFlow() {

		// Merges the two RDF sources given by SOURCE_RDF_1 and SOURCE_RDF_2 into TARGET_MERGED_RDF
		// and GraphML.
		runTask(MergeCallAndCrudGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_RDF_1));
				lparms.addParm("source-rdf", uparms.getValue(GDEnums.SOURCE_RDF_2));
				lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_MERGED_RDF));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_MERGED_GRAPHML));
			}
		});
	}

	private void generateOutcomeFromFiles() {
		runTask(GenerateOutcomeFromFilesImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_OUTCOME));
				lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_OUTCOME_GRAPH_GRAPHML));
				// This target carries an OutputLevel tag, unlike its neighbours; the tag is read
				// by the task framework.
				lparms.addParm("target-rdf-1", uparms.getValue(GDEnums.TARGET_OUTCOME_GRAPH_RDF), OutputLevel.LEVEL_2);
				lparms.addParm("target-json-2", uparms.getValue(GDEnums.TARGET_IO_MAP_JSON));
			}
		});
	}

	private void generateVariableDependencies() {
		// The glossary constraint text limits which variables are analysed;
		// generateConstrainedGlossary runs the same task with its own constrained list instead.
		runTask(VariableDependencyAnalysisImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-html-1", uparms.getValue(GDEnums.TARGET_VARIABLE_DEPENDENCY_HTML));
				lparms.addParm("target-html-2", uparms.getValue(GDEnums.TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML));
			}
		});

	}

	private void generateConstrainedGlossary() {
		// The first task writes the final dependency graph RDF that bifrucateGraphAtLeaf reads,
		// and the constrained variable lists that the last two tasks read, so the four must run in
		// this order.
		runTask(GenerateInternalExternalDependencyGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-text-1", uparms.getValue(GDEnums.TARGET_CONSTRAINED_VARIABLE_LIST_TEXT));
				lparms.addParm("target-text-2", uparms.getValue(GDEnums.TARGET_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT));
				lparms.addParm("target-text-3", uparms.getValue(GDEnums.TARGET_COMBINED_CONSTRAINED_VARIABLE_LIST_TEXT));
				lparms.addParm("target-text-4", uparms.getValue(GDEnums.TARGET_COMBINED_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT));
				lparms.addParm("target-json-1", uparms.getValue(GDEnums.TARGET_CALLED_BY_MAP_JSON));
				lparms.addParm("target-json-2", uparms.getValue(GDEnums.TARGET_IO_MAP_JSON));
				lparms.addParm("target-json-3", uparms.getValue(GDEnums.TARGET_VALIDATION_RESULTS_JSON));
				lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_DEPENDENCY_GRAPH_GRAPHML));
				lparms.addParm("target-rdf-1", uparms.getValue(GDEnums.TARGET_DEPENDENCY_GRAPH_RDF));
				lparms.addParm("target-rdf-2", uparms.getValue(GDEnums.TARGET_FINAL_DEPENDENCY_GRAPH_RDF));
				lparms.addParm("parameter-exclusion-list", uparms.getValue(GDEnums.PARAMETER_VARIABLE_EXCLUSION_LIST));
			}
		});


		// Splits the final dependency graph written by the task above.
		bifrucateGraphAtLeaf();

		// Same analysis as generateVariableDependencies, but it reads the constrained variable
		// list from the first task instead of the glossary constraint text, and writes to the same
		// two HTML targets.
		runTask(VariableDependencyAnalysisImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-text", uparms.getValue(GDEnums.TARGET_CONSTRAINED_VARIABLE_LIST_TEXT));
				lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-html-1", uparms.getValue(GDEnums.TARGET_VARIABLE_DEPENDENCY_HTML));
				lparms.addParm("target-html-2", uparms.getValue(GDEnums.TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML));
			}
		});

		// Builds the glossary template from the combined source list written by the first task.
		runTask(GlossaryTemplateBuilderImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_COMBINED_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARRGET_CONSTRAINED_GLOSSARY_TEMPLATE_XLSX));
			}
		});
	}

	private void generateVariableList() {
		runTask(GenerateVariableListImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_DD));
				// The output goes under a SOURCE key, which the template builder below and
				// glossaryTemplate both read as their input.
				lparms.addParm("target-path", uparms.getValue(GDEnums.SOURCE_VARIABLE_LIST_TEXT));
			}
		});

		runTask(GlossaryTemplateBuilderImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_VARIABLE_LIST_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARRGET_CONSTRAINED_GLOSSARY_TEMPLATE_XLSX));
			}
		});
	}

	private void glossaryTemplate() {
		// Builds a template from the variable list only; unlike generateVariableList it does not
		// regenerate that list first.
		runTask(GlossaryTemplateBuilderImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_VARIABLE_LIST_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TRARGET_GLOSSATY_TEMPLATE_XLSX));
			}
		});
	}

	private void isolateMembers() {
		// Splits SOURCE_BLOCK_TEXT into separate files under TARGET_SINGLE_FILES.
		runTask(IsolateMembersImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_BLOCK_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_SINGLE_FILES));
			}
		});
	}


	private void mergeGlossaryWithDataDictionary() {
		// The dictionary and glossary workbooks are each turned into name/value JSON with their
		// own sheet, title row and column parameters. The merge task then reads both JSON files.
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_DATA_DICTIONARY_XLSX));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_DATA_DICTIONARY_JSON));
				lparms.addParm("sheet-name", uparms.getValue(GDEnums.PARAMETER_DATA_DICTIONARY_SHEET_NAME));
				lparms.addParm("title-row", uparms.getValue(GDEnums.PARAMETER_DATA_DICTIONARY_TITLE_ROW));
				lparms.addParm("name-column", uparms.getValue(GDEnums.PARAMETER_DATA_DICTIONARY_NAME_COLUMN));
				lparms.addParm("value-column", uparms.getValue(GDEnums.PARAMETER_DATA_DICTIONARY_VALUE_COLUMN));
			}
		});

		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_GLOSSARY_XLSX));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_GLOSSARY_JSON));
				lparms.addParm("sheet-name", uparms.getValue(GDEnums.PARAMETER_GLOSSARY_SHEET_NAME));
				lparms.addParm("title-row", uparms.getValue(GDEnums.PARAMETER_GLOSSARY_TITLE_ROW));
				lparms.addParm("name-column", uparms.getValue(GDEnums.PARAMETER_GLOSSARY_NAME_COLUMN));
				lparms.addParm("value-column", uparms.getValue(GDEnums.PARAMETER_GLOSSARY_VALUE_COLUMN));
			}
		});

		runTask(MergeGlossaryWithDataDictionaryImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-2", uparms.getValue(GDEnums.TARGET_GLOSSARY_JSON));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_MERGED_GLOSSARY_XLSX));
			}
		});
	}


	private void classifyDocuments() {

		// Sorts the unfiltered source into PL/I, assembler, COBOL, RPG and unknown target sets.
		runTask(ClassifyDocumentImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_MAIN_UNFILTERED));
				lparms.addParm("target-path-1", uparms.getValue(GDEnums.TARGET_PL1_SOURCE));
				lparms.addParm("target-path-2", uparms.getValue(GDEnums.TARGET_ASSEMBLER_SOURCE));
				lparms.addParm("target-path-3", uparms.getValue(GDEnums.TARGET_COBOL_SOURCE));
				lparms.addParm("target-path-4", uparms.getValue(GDEnums.TARGET_RPG_SOURCE));
				lparms.addParm("target-path-5", uparms.getValue(GDEnums.TARGET_UNKNOWN_SOURCE));
			}
		});
	}

	private void processJcl() {

		// The four JCL tasks form a chain: parse (with a comment-free copy), tokenize, structure,
		// then capture CRUD. Each reads the previous task's target.
		runTask(JclParserImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_JCL));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_JCL_PREPROCESS));
				lparms.addParm("target-text", uparms.getValue(GDEnums.TARGET_JCL_NO_COMMENT));
			}
		});

		runTask(JclTokenizeImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_JCL_PREPROCESS));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_JCL_TOKENIZER));
			}
		});

		// Also reads the SOURCE_CTRL configuration, and writes the steps JSON that
		// MergeJclAndProcImpl in processProc reads.
		runTask(JclStructureImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_JCL_TOKENIZER));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_JCL_STRUCTURE));
				lparms.addParm("source-config-path", uparms.getValue(GDEnums.SOURCE_CTRL));
				lparms.addParm("target-json-1", uparms.getValue(GDEnums.TARGET_JCL_STEPS_JSON));
			}
		});

		// Captures CRUD relationships from the JCL structure into GraphML and RDF.
		runTask(JclCaptureCRUDImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_JCL_STRUCTURE));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_CRUD_GRAPHML));
				lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_CRUD_RDF));
			}
		});

	}

	/** Process PROC members */
	private void processProc ()
	{
		
		// Runs the same parse, tokenize and structure chain as processJcl, on PROC members with
		// PROC-specific targets.
		runTask(JclParserImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path"  ,uparms.getValue( SOURCE_PROC             ));
				lparms.addParm("target-path"  ,uparms.getValue( TARGET_PROC_PREPROCESS  ));
				lparms.addParm("target-text"  ,uparms.getValue( TARGET_PROC_NO_COMMENT  ));
			}
		});

		runTask(JclTokenizeImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path"  ,uparms.getValue( TARGET_PROC_PREPROCESS  ));
				lparms.addParm("target-path"  ,uparms.getValue( TARGET_PROC_TOKENIZER   ));
			}
		});
				
		runTask(JclStructureImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path"   ,uparms.getValue( TARGET_PROC_TOKENIZER     ));
				lparms.addParm("target-path"   ,uparms.getValue( TARGET_PROC_STRUCTURE     ));
				lparms.addParm("source-import" ,uparms.getValue( SOURCE_CTRL          ));
				lparms.addParm("target-json-1" ,uparms.getValue( TARGET_PROC_STEPS_JSON  ));
				
			}
		});
		
		runTask(JclCaptureCRUDImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path"   ,uparms.getValue( TARGET_JCL_STRUCTURE   ));
				lparms.addParm("target-path"   ,uparms.getValue( TARGET_CRUD_GRAPHML    ));
				lparms.addParm("target-rdf"    ,uparms.getValue( TARGET_CRUD_RDF        ));
				
			}
		});

		
		// Merge the JCL and PROC results
		
		runTask(MergeJclAndProcImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(LocalParameters lparms)
			{
				// Joins the JCL and PROC steps with the COBOL file-control, I/O-control and
				// data-structure JSON, the PROC structure, the program AST and the data division.
				// COBOL structuring output must therefore exist for the merge to cover programs.
				lparms.addParm("source-path"                               ,uparms.getValue( TARGET_JCL_STEPS_JSON    ));
				lparms.addParm("source-json-1"                 			   ,uparms.getValue(  TARGET_PROC_STEPS_JSON                         ));
				lparms.addParm("source-json-2"                             ,uparms.getValue(  TARGET_STRUCTURE_FILE_CONTROL_JSON             ));
				lparms.addParm("source-json-3"                             ,uparms.getValue(  TARGET_STRUCTURE_IO_CONTROL_JSON               ));
				lparms.addParm("source-json-4"                             ,uparms.getValue(  TARGET_STRUCTURE_DATA_STRUCTURE_JSON           ));
				lparms.addParm("source-ast-1"                              ,uparms.getValue(  TARGET_PROC_STRUCTURE                          ));
				lparms.addParm("source-ast-2"                              ,uparms.getValue(  TARGET_STRUCTURE_INITIAL_PATH                  ));
				lparms.addParm("source-ast-3"                              ,uparms.getValue(  TARGET_STRUCTURE_DD                            ));
				lparms.addParm("source-import"                             ,uparms.getValue(  SOURCE_CTRL                                    )); 

				// Writes the merge JSON that linkProgramsThruFiles reads as source-json-3,
				// together with several graph views and a data-flow CSV.
				lparms.addParm("target-json-1"                             ,uparms.getValue( TARGET_JCL_PROC_MERGE_JSON              ));
				lparms.addParm("target-json-2"                             ,uparms.getValue( TARGET_JCL_PROC_MAP_ERROR_VARIABLES_JSON));
				lparms.addParm("target-ast"                                ,uparms.getValue( TARGET_JCL_PROC_MERGE_AST               ));
				lparms.addParm("target-graphml-1"                          ,uparms.getValue( TARGET_JCL_PROC_MERGE_GRAPHML           ));
				lparms.addParm("target-rdf-1"                              ,uparms.getValue( TARGET_JCL_PROC_MERGE_RDF               ));
				lparms.addParm("target-graphml-2"                          ,uparms.getValue( TARGET_JCL_PROC_MERGE_REDUCED_GRAPHML   ));
				lparms.addParm("target-rdf-2"                              ,uparms.getValue( TARGET_JCL_PROC_MERGE_REDUCED_RDF       ));
				lparms.addParm("target-graphml-3"                          ,uparms.getValue( TARGET_JCL_IMS_GRAPHML                  ));
				lparms.addParm("target-rdf-3"                              ,uparms.getValue( TARGET_JCL_IMS_RDF                      ));
				lparms.addParm("target-graphml-4"                          ,uparms.getValue( TARGET_JCL_PROC_INTERGRATED_MERGE_GRAPHML ));
				lparms.addParm("target-rdf-4"                              ,uparms.getValue( TARGET_JCL_PROC_INTERGRATED_MERGE_RDF     ));

				
				lparms.addParm("target-csv"                                ,uparms.getValue( TARGET_JCL_PROC_SUMMARY_DATA_FLOW_CSV   ));
				// The outcome parameter and the ten error DD-name parameters are passed through
				// unchanged.
				lparms.addParm("parameter-outcome"                         ,uparms.getValue(PARAMETER_OUTCOME               ));
				lparms.addParm("parameter-error-ddname-1"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_1        ));
				lparms.addParm("parameter-error-ddname-2"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_2        ));
				lparms.addParm("parameter-error-ddname-3"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_3        ));
				lparms.addParm("parameter-error-ddname-4"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_4        ));
				lparms.addParm("parameter-error-ddname-5"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_5        ));
				lparms.addParm("parameter-error-ddname-6"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_6        ));
				lparms.addParm("parameter-error-ddname-7"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_7        ));
				lparms.addParm("parameter-error-ddname-8"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_8        ));
				lparms.addParm("parameter-error-ddname-9"                  ,uparms.getValue(PARAMETER_ERROR_DDNAME_9        ));
				lparms.addParm("parameter-error-ddname-10"                 ,uparms.getValue(PARAMETER_ERROR_DDNAME_10       ));
				
			}
		});

			
	}
	
	

	/**
	 *  Process BMS Members
	 */
	private void processBms()
	{
		// The flag is compared ignoring case; any value other than "true" skips all BMS
		// processing.
		if ( uparms.getValue(PARAMETER_PROCESS_BMS).equalsIgnoreCase("true") ) 
		{
			
			// The grammar is loaded first, before the BMS preprocess, tokenize and structure tasks
			// run.
			runTask(LoadPropertyGrammarImpl.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					lparms.addParm("source-path" ,uparms.getValue( SOURCE_BMS_GRAMMAR  ));
				}
			});
			
			
			runTask(BmsPreprocessImpl.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					lparms.addParm("source-path" ,uparms.getValue( SOURCE_BMS                  ));
					lparms.addParm("target-path" ,uparms.getValue( TARGET_PREPROCESSOR_BMS    ));
				}
			});
			
			
			runTask(BmsTokenizeImpl.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					lparms.addParm("source-path" ,uparms.getValue( TARGET_PREPROCESSOR_BMS ));
					lparms.addParm("target-path" ,uparms.getValue( TARGET_TOKNIZE_BMS      ));
				}
			});
					
			// Writes the map structure as an AST, JSON and HTML.
			runTask(BmsStructureImpl.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					lparms.addParm("source-path"  ,uparms.getValue( TARGET_TOKNIZE_BMS            ));
					lparms.addParm("target-path"  ,uparms.getValue( TARGET_STRUCTURE_BMS         ));
					lparms.addParm("target-json-1",uparms.getValue( TARGET_STRUCTURE_BMS_JSON    ));
					lparms.addParm("target-html"  ,uparms.getValue( TARGET_STRUCTURE_BMS_HTML    ));
					
				}
			});
			
		}
	}
	
	/** Convenience method to validate that we have a xlsx file*/
	public void validateExcelFileType( GDEnums excelSource)
	{
		// Throws FatalTaskException unless the configured path ends in exactly ".xlsx". For
		// example "dict.xlsx" passes, while "dict.xls" and "DICT.XLSX" both fail.
		String excelSourcePath = uparms.getValue(excelSource);
		if (  !excelSourcePath.endsWith(".xlsx"))
		{
			throw new FatalTaskException("Only Excel xlsx files are supported : " + excelSourcePath );
		}
	}
	
	
	/**
	 * Selected-source run: loads the configured selection into TARGET_MAIN, sets up globals,
	 * shared graphs, workbooks and copybooks, then produces the reports. Unlike allStepsAllSource
	 * it does not run processCode here.
	 */
	private void allStepsSelectedSource() throws Exception
	{
		String value =uparms.getValue( PARAMETER_CLEAR_TARGETS);
		// The clear-targets value is set as a global before any task runs, so every task started
		// afterwards sees the same setting.
		uparms.setGlobal( "clear-targets", new ParameterSettings(value,null) );
		// Logs every parameter value as formatted JSON before the steps start.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		getSelectedSourceFiles();
		defineGlobals();
		setupGlobalGraphs();
		processExcelFiles();
		preprocessCopybooks();
		extractFlowLogic();
		gererateMetrics();
		reverseTokenize();
		frequencyAnalysis();

	}

	
	/**
	 *  Runs all steps, collecting the dependencies of the selected source
	 */
	public void allStepsSelectedSourcePullDependencies() throws Exception
	{
		// Same setup as allStepsSelectedSource, but the source set grows through
		// collectDependencies instead of a single load.
		String value =uparms.getValue( PARAMETER_CLEAR_TARGETS);
		uparms.setGlobal( "clear-targets", new ParameterSettings(value,null) );
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		defineGlobals();
		setupGlobalGraphs();
		processExcelFiles();
		preprocessCopybooks();
		// Repeats pulling source and processing it until the pull reports no more work or the
		// recursion limit is reached.
		collectDependencies();
		
		// Called once collection has finished and before the report steps run.
		clearStatus();
		extractFlowLogic();
		gererateMetrics();
		reverseTokenize();
		frequencyAnalysis();

	}

	
	/** All Steps All Source - All Logic to run a complete System
	 */
	public void allStepsAllSource() throws Exception
	{
		// Full run. Globals, shared graphs, workbook JSON and copybooks come before processing the
		// sources because processCode reads their outputs. The report steps come after because
		// they read what processCode and extractFlowLogic write.
		String value =uparms.getValue( PARAMETER_CLEAR_TARGETS);
		
		uparms.setGlobal( "clear-targets", new ParameterSettings(value,null) );
	
		// Writes TARGET_MAIN from SOURCE_MAIN, filtered by PARAMETER_SOURCE_FILTER.
		getSourceFiles();
		defineGlobals();
		setupGlobalGraphs();
		processExcelFiles();
		preprocessCopybooks();
		
		// processAllSource copies SOURCE_MAIN to TARGET_MAIN and then runs processCode on it.
		processAllSource();
		extractFlowLogic();
		gererateMetrics();
		reverseTokenize();
		frequencyAnalysis();
		// generateHtmlSource must come before generatepseudoCodeWithSource, which merges the
		// source view it writes.
		generateHtmlSource();
		generatepseudoCodeWithSource();
		generateCSVForCallgraph();
		bmsToProgramVariableTracing();
		extractBMStoDBReport();
	    processFileCrud();
		this.outputAudit();

	}
	
	/**
	 * Baseline Test Case processing
	 */
	private void processFileMappingTestSet() throws Exception
	{
			// The first task turns the test-case workbook into JSON; the second reads that JSON as
			// source-json-5.
			runTask(ExcelXSSFNameFileMappingTestSet.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					lparms.addParm("source-path", uparms.getValue( SOURCE_EXCEL_LOAD_BASE_FILE_ACCESS_TEST_CASE ));
					lparms.addParm("target-path", uparms.getValue( TARGET_EXCEL_LOAD_BASE_FILE_ACCESS_TEST_CASE_JSON ));
					lparms.addParm("sheet-name" , uparms.getValue( PARAMETER_EXCEL_BASE_FILE_ACCESS_TEST_CASE_SHEET_NAME ));
					lparms.addParm("title-row"  , uparms.getValue( PARAMETER_EXCEL_BASE_FILE_ACCESS_TEST_CASE_TITLE_ROW));   
					
				}				
			});
			
		
			// Also reads the PROC steps JSON, the COBOL control and data-structure JSON, and the
			// structure AST, so processProc and processCode output must exist.
			runTask(FileMappingTestSet.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					lparms.addParm("source-path"      , uparms.getValue( SOURCE_FILE_ACCESS_TEST_CASES_TEXT  ));
					lparms.addParm("source-json-1"    , uparms.getValue( TARGET_PROC_STEPS_JSON                           ));
					lparms.addParm("source-json-2"    , uparms.getValue( TARGET_STRUCTURE_FILE_CONTROL_JSON               ));
					lparms.addParm("source-json-3"    , uparms.getValue( TARGET_STRUCTURE_IO_CONTROL_JSON                 ));
					lparms.addParm("source-json-4"    , uparms.getValue( TARGET_STRUCTURE_DATA_STRUCTURE_JSON             ));
					lparms.addParm("source-json-5"    , uparms.getValue( TARGET_EXCEL_LOAD_BASE_FILE_ACCESS_TEST_CASE_JSON ));
					lparms.addParm("source-ast"       , uparms.getValue(  TARGET_STRUCTURE_INITIAL_PATH                   ));
					lparms.addParm("target-path"      , uparms.getValue( TARGET_FILE_ACCESS_TEST_CASE_CSV                 ));
					lparms.addParm("target-json-1"    , uparms.getValue( TARGET_FILE_ACCESS_TEST_CASE_JSON                ));  
				}
				
			});
			
			
	}

	
	
	/**
	 * Create Consoladated Glossary
	 */
	private void processExcelFiles() throws Exception
	{
			// Loads the data dictionary workbook, using the variable-name and business-name
			// columns. It writes the dictionary JSON, the consolidated glossary and the n-gram
			// views. The selection JSON it writes is read by structureProcedureDivision and
			// generateLogicPathsLocal.
			runTask(ExcelXSSFDataDictionaryImpl.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					lparms.addParm("source-path"             ,uparms.getValue( SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH          ));
					lparms.addParm("target-path"             ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON          ));
					lparms.addParm("sheet-name"              ,uparms.getValue( PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME         ));
					lparms.addParm("title-row"               ,uparms.getValue( PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW           ));   
					lparms.addParm("variable-name-column"    ,uparms.getValue( PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN ));   
					lparms.addParm("business-name-column"    ,uparms.getValue( PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN ));   
					lparms.addParm("target-json-1"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON ));   
					lparms.addParm("target-html-1"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML ));   
					lparms.addParm("target-html-2"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML ));
					lparms.addParm("target-html-3"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML ));
					lparms.addParm("target-html-4"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML ));
					lparms.addParm("target-json-3"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON ));
				}				
			});
	
		
	}

  /**
   * Copies the include directories into one copybook target, preprocesses and tokenizes them, then
   * applies REPLACING in passes until the task reports no further work or PARAMETER_MAX_RECURSIONS
   * passes have run.
   */
  private void preprocessCopybooks() throws Exception {
    // All nine include paths are copied into the same TARGET_COPY_INCLUDE, so copybooks from every
    // path end up in one place for the later steps.
    for (GDParameters.GDEnums name : new GDParameters.GDEnums [] {
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_1,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_2,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_3,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_4,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_5,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_6,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_7,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_8,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_9}) {
      runTask(CopyImpl.class, new LocalParameterList() {
        @Override
        public void addLocalPrameters(LocalParameters lparms) {
          lparms.addParm("source-path", uparms.getValue(name));
          lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_COPY_INCLUDE));
        }
      });
    }

    // Produces TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE, the input of the first replacing pass.
    processCopybooksPart1();

    // The counter is kept in a ContentContainer because the anonymous parameter classes can only
    // capture effectively final locals, while the pass number has to change between loop
    // iterations.
    ContentContainer<Boolean> ccFurtherProcessingRequired = new ContentContainer<Boolean>(false);
    ContentContainer<Integer> ccPassNumber = new ContentContainer<Integer>(1);
    Integer maxRecursions = IntegerUtilities.getIntegerValue(uparms.getValue(GDParameters.GDEnums.PARAMETER_MAX_RECURSIONS));
    SortedMap<String, StandaloneConnector> connectorMap = null;

    // With a limit of 3 and every pass asking for more work, replacing runs at passes 1, 2 and 3.
    // The counter then reaches 4 and the loop ends, after four processCopybooksPart1 runs in
    // total. A limit of 0 skips the loop, so TARGET_TOKENIZE_INCLUDE is not written by this call.
    while (ccPassNumber.getCount().intValue() <= maxRecursions.intValue()) {

      connectorMap = runTask(ProcessReplacingImpl.class, new LocalParameterList() {
        @Override
        public void addLocalPrameters(LocalParameters lparms) {
          lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE));
          lparms.addParm("source-copybook", uparms.getValue(GDParameters.GDEnums.TARGET_COPY_INCLUDE));
          lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE));
          // The "import" source type marks this as the copybook pass; processReplacing passes
          // "main" for the program pass.
          lparms.addParm("source-type", "import");
          lparms.addParm("vertex-field-import", uparms.getValue(GDParameters.GDEnums.VERTEX_FIELD_IMPORT_NAME));
        }
      });

      // Both connector lookups below use only the first key, so any result other than exactly one
      // connector is treated as fatal.
      if (connectorMap.size() != 1) {
        throw new FatalTaskException("Only Single Connector Expected");
      }

      StandaloneConnector connector = connectorMap.get(connectorMap.firstKey());

      // When more work is reported, the copybooks are preprocessed and tokenized again, so that
      // the next pass reads refreshed before-replace tokens.
      if (connector.isFurtherProcessingRequired()) {
        ccPassNumber.increment();
        processCopybooksPart1();
      }

      // A pass that reports no further work ends the loop before the limit is reached.
      ccFurtherProcessingRequired.setValue(connector.isFurtherProcessingRequired());
      if (!ccFurtherProcessingRequired.getValue()) {
        break;
      }
    }
  }

  /**
   * Four tasks in fixed order: client preprocess, preprocess, tokenize, add line numbers. Each
   * reads the previous target, ending in TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE. It is public and
   * is also run again by the replacing loop.
   */
  public void processCopybooksPart1() throws Exception {
    runTask(ClientPreprocessImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_COPY_INCLUDE));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_CLIENT_PREPROCESSOR_INCLUDE));
      }
    });

    runTask(PreprocessImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_CLIENT_PREPROCESSOR_INCLUDE));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_PREPROCESSOR_INCLUDE));
      }
    });

    runTask(CobolTokenizeImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_PREPROCESSOR_INCLUDE));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE));
      }
    });

    runTask(AddLineNumbersImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE));
      }
    });
  }

  private void getSelectedSourceFiles() throws Exception {
    // Uses the configuration at SOURCE_CONFIG_PATH to pick programs from SOURCE_MAIN into
    // TARGET_MAIN.
    runTask(LoadSelectedSourceImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.SOURCE_CONFIG_PATH));
        lparms.addParm("source-main", uparms.getValue(GDParameters.GDEnums.SOURCE_MAIN));
        lparms.addParm("target-main", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
      }
    });
  }

  private void getSourceFiles() throws Exception {
    runTask(VerifyModuleNameImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.SOURCE_MAIN));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
        // The key here is the statically imported PARAMETER_SOURCE_FILTER constant itself rather
        // than a literal string.
        lparms.addParm(PARAMETER_SOURCE_FILTER, uparms.getValue(GDParameters.GDEnums.PARAMETER_SOURCE_FILTER));
      }
    });
  }

  /**
   * The copy comes first because processCode starts from TARGET_MAIN.
   */
  private void processAllSource() throws Exception {
    copyCobolSource();
    processCode();
  }

  private void copyCobolSource() {
    // Copies SOURCE_MAIN to TARGET_MAIN without filtering.
    runTask(CopyImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.SOURCE_MAIN));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
      }
    });
  }

  /**
   * Loops while the inherited status stays set. Each pass pulls missing source and processes the
   * current set again. With a limit of 2 and the status always set, it pulls and processes twice.
   * If the second pull clears the status, the loop ends before processing again.
   */
  private void collectDependencies() throws Exception {
    ContentContainer<Integer> ccPassNumber = new ContentContainer<Integer>(1);
    Integer maxRecursions = IntegerUtilities.getIntegerValue(uparms.getValue(GDParameters.GDEnums.PARAMETER_MAX_RECURSIONS));
    while (ccPassNumber.getCount().intValue() <= maxRecursions.intValue()) {
      // A status that is already clear on entry skips collection entirely.
      if (!isStatus()) {
        CoreLogger.showStatusHeading("Skipping Collection Processing Complete");
        break;
      }
      pullSource();
      // pullSource sets the status from its connector, so a clear status here means there is
      // nothing left to pull.
      if (!isStatus()) {
        CoreLogger.showStatusHeading("Collection Processing Complete");
        break;
      }
      processCode();
      ccPassNumber.increment();

      // Checked again after processing, so a status cleared during processCode also ends the loop.
      if (!isStatus()) {
        break;
      }
    }
  }

  /**
   * Unlike processCode, this includes preprocessCopybooks, run before processReplacing because
   * replacing reads TARGET_COPY_INCLUDE. It stops after structuring, without tracing or the call
   * graph.
   */
  private void processCobolOnly() throws Exception {
    copyCobolSource();
    clientPreprocess();
    preprocessClassic();
    preprocessCopybooks();
    tokenize();
    processReplacing();
    mergeTokens();
    isolateTokenStreams();
    structureDataDivision();
    structureProcedureDivision();
  }

  /**
   * Each step reads the previous one's target. The sequence goes: TARGET_MAIN, client-preprocessed
   * main, preprocessed main, token main, replaced main, merged tokens, fragments, data and
   * environment divisions, procedure AST with SQL resolved, then tracing, possible values and the
   * call graph. Reordering breaks those reads.
   */
  private void processCode() throws Exception {

    clientPreprocess();
    preprocessClassic();
    tokenize();
    processReplacing();
    mergeTokens();
    isolateTokenStreams();
    structureDataDivision();
    structureProcedureDivision();
    // Writes the possible-values and undefined-variables JSON that the next two steps read.
    extractVariableTracing();
    extractPossibleVariables();
    // Reads the structure AST, the data division and the possible-values JSON, so it must come
    // last.
    extractCallGraph();
  }

  /**
   * Reads the structure AST, the merged tokens, the extended possible values and the workbook
   * JSON, so processCode and processExcelFiles must run first. It writes the logic graph,
   * pseudo-code and HTML that the later HTML, audit and graph steps read.
   */
  private void extractFlowLogic() throws Exception {
    runTask(ExtractLogicFlowImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
        lparms.addParm("source-ast-1", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_RDF));

        lparms.addParm("source-global-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_VARIABLE_DATA_DICTIONARY_JSON));
        lparms.addParm("source-global-json-2", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_DATA_DIVISION_SYNOMYM_JSON));
        // The extended possible-values JSON comes from extractPossibleVariables.
        lparms.addParm("source-json-3", uparms.getValue(GDParameters.GDEnums.TARGET_EXTEND_POSSIBLE_VALUES_JSON_POSSIBLE_VALUES));

        lparms.addParm("source-json-4", uparms.getValue(GDParameters.GDEnums.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
        lparms.addParm("source-json-5", uparms.getValue(GDParameters.GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));

        lparms.addParm("target-graphml-1", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_GRAPHML));
        lparms.addParm("target-graphml-2", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATE_PATH));
        lparms.addParm("target-graphml-3", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATE_PATH_SINGLE));
        lparms.addParm("target-graphml-4", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_GRAPHML));
        lparms.addParm("target-rdf-4", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_RDF));

        lparms.addParm("target-pseudo-code", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE));

        lparms.addParm("target-graphml-5", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_REDUCED_GRAPHML));
        lparms.addParm("target-rdf-5", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_REDUCED_RDF));

        lparms.addParm("target-pseudo-code-reduced", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE_REDUCED));

        lparms.addParm("target-debug", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_DEBUG_NAME));
        lparms.addParm("target-html-1", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_HTML));
        lparms.addParm("target-html-2", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_HTML_NAME));
        lparms.addParm("target-html-3", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_FLAT_HTML_NAME));
        lparms.addParm("target-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_JSON_NAME));

        lparms.addParm("selection", uparms.getValue(GDParameters.GDEnums.PARAMETER_ISOLATE_PATH_SELECTION));
        lparms.addParm("resolver-type", uparms.getValue(GDParameters.GDEnums.PARAMETER_ISOLATE_EXTRACTLOGICFLOW_RESOLVER_TYPE));
        lparms.addParm("show-clustering", uparms.getValue(GDParameters.GDEnums.PARAMETER_EXTRACTLOGICFLOW_SHOW_CLUSTERING));
        lparms.addParm("target-csv", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_VARIABLE_ABBREVIATIONS));

      }
    });
  }

  /**
   * Runs three tasks: metrics over the merged tokens, the abstract-code RDF from the structure
   * AST, and the duplicate report, which reads that RDF. The abstract step must therefore run
   * before the duplicate report.
   */
  private void gererateMetrics() throws Exception {
    runTask(GenerateMetricsImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
        lparms.addParm("target-xlsx", uparms.getValue(GDParameters.GDEnums.TARGET_METRICS_XLSX));
        // The metrics text and CSV targets carry different OutputLevel tags, while the workbook
        // target has none.
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_METRICS), OutputLevel.LEVEL_1);
        lparms.addParm("target-csv", uparms.getValue(GDParameters.GDEnums.TARGET_METRICS_CSV), OutputLevel.LEVEL_2);
      }
    });

    runTask(AbstractLogicImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_ABSTRACT_CODE), OutputLevel.LEVEL_2);
        lparms.addParm("target-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_ABSTRACT_CODE_JSON));

        lparms.addParm("target-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_ABSTRACT_CODE_RDF));
        lparms.addParm("vertex-field-group", uparms.getValue(GDParameters.GDEnums.VERTEX_FIELD_GROUP_NAME));
      }
    });

    // Reads the abstract-code RDF written just above and writes two workbooks: one for cloned code
    // and one for copied code.
    runTask(ReportDuplicatesImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_ABSTRACT_CODE_RDF));
        lparms.addParm("target-xlsx-1", uparms.getValue(GDParameters.GDEnums.TARGET_REPORT_CLONED_CODE_XLSX));
        lparms.addParm("target-xlsx-2", uparms.getValue(GDParameters.GDEnums.TARGET_REPORT_COPIED_CODE_XLSX));

        lparms.addParm("vertex-field-group", uparms.getValue(GDParameters.GDEnums.VERTEX_FIELD_GROUP_NAME));
      }
    });
  }

  private void frequencyAnalysis() throws Exception {
    // Reads the structure AST, the variable tracing RDF and the consolidated glossary JSON from
    // processExcelFiles, and writes summary and integrated views.
    runTask(FrequencyAnalysisImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_FREQUENCY_ANALYSIS_HTML));

        lparms.addParm("source-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_TRACING_RDF));
        lparms.addParm("source-json", uparms.getValue(GDParameters.GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON));
        lparms.addParm("target-html-1", uparms.getValue(GDParameters.GDEnums.TARGET_FREQUENCY_ANALYSIS_SUMMARY_HTML));
        lparms.addParm("target-graphml", uparms.getValue(GDParameters.GDEnums.TARGET_FREQUENCY_ANALYSIS_INTEGRATED_GRAPHML));
      }
    });

  }

  private void reverseTokenize() throws Exception {
    // Rebuilds text from the merged tokens; PARAMETER_USE_SAX_PROCESSING is passed through.
    runTask(ReverseTokenizeImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_REVERSETOKENIZE));
        lparms.addParm("use-sax-processing", uparms.getValue(GDParameters.GDEnums.PARAMETER_USE_SAX_PROCESSING));
      }
    });
  }

  private void extractPossibleVariables() throws Exception {
    // Extends the possible values from tracing; its output is what extractFlowLogic reads as
    // source-json-3.
    runTask(ExtendPossibleValuesImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_TRACING_JSON_POSSIBLE_VALUES));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_EXTEND_POSSIBLE_VALUES_JSON_POSSIBLE_VALUES));
        lparms.addParm("source-json", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_TRACING_JSON_UNDEFINED_VARIABLES));
      }
    });
  }

	/**
	 * Traces variables through the structure AST with the data-structure JSON. The possible-values
	 * and undefined-variables JSON it writes feed extractPossibleVariables and extractCallGraph.
	 */
	private void extractVariableTracing() throws Exception {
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

	/**
	 * Merges copybook tokens into the program tokens in passes. When a pass asks for more work,
	 * the merged output is copied back over the replaced main, so the next pass merges on top of
	 * it. The passes stop when the work is done or when PARAMETER_MAX_RECURSIONS is reached.
	 */
	private void mergeTokens() throws Exception {
		ContentContainer<Boolean> ccFurtherProcessingRequired = new ContentContainer<Boolean>(false);
		ContentContainer<Integer> ccPassNumber = new ContentContainer<Integer>(1);
		Integer maxRecursions = 
				IntegerUtilities.getIntegerValue(uparms.getValue(GDEnums.PARAMETER_MAX_RECURSIONS));
		// Same counting as the copybook loop: a limit of 3 allows at most three merge passes, and
		// a limit of 0 runs none.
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
							// The pass number is read from the container each time the list is
							// filled, so every pass sends its own count: "1", then "2", and so on.
							lparms.addParm("pass-number", Integer.toString(ccPassNumber.getCount()));
						}
					});
			// Exactly one connector is expected, since only the first key is read below.
			if (connectorMap.size() != 1) {
				throw new FatalTaskException("Only Single Connector Expected");
			}

			StandaloneConnector connector = connectorMap.get(connectorMap.firstKey());
			if (connector.isFurtherProcessingRequired()) {
				ccPassNumber.increment();
				// Copying the merged file back to TARGET_PROCESS_REPLACING_MAIN makes it the
				// source-path of the next pass.
				runTask(CopyImpl.class, new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path",
								uparms.getValue(GDEnums.TARGET_TOKENIZE_MERGED));
						lparms.addParm("target-path",
								uparms.getValue(GDEnums.TARGET_PROCESS_REPLACING_MAIN));
					}
				});
			}
			ccFurtherProcessingRequired.setValue(connector.isFurtherProcessingRequired());
			if (!ccFurtherProcessingRequired.getValue()) {
				break;
			}
		}
	}
	
	/**
	 * Applies REPLACING to the program tokens using the copybook directory. If the task reports
	 * further work, the whole copybook pipeline runs again, including its own replacing loop.
	 */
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
						// "main" marks the program pass, as opposed to the "import" copybook
						// passes.
						lparms.addParm("source-type", "main");
						lparms.addParm("vertex-field-import",
								uparms.getValue(GDEnums.VERTEX_FIELD_IMPORT_NAME));
					}
				});
		if (connectorMap.size() != 1) {
			throw new FatalTaskException("Only Single Connector Expected");
		}

		StandaloneConnector connector = connectorMap.get(connectorMap.firstKey());
		// preprocessCopybooks does not call back into this method, so this rerun happens once per
		// call.
		if (connector.isFurtherProcessingRequired()) {
			preprocessCopybooks();
		}
	}
	
	/**
	 * Tokenizing writes tokens without line numbers first; the second task produces the numbered
	 * TARGET_TOKENIZE_MAIN that processReplacing reads.
	 */
	private void tokenize() throws Exception {
		runTask(CobolTokenizeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS));
			}
		});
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
		// Two preprocessing stages run in order: the classic pass into an intermediate target,
		// then the extension pass into TARGET_PREPROCESSOR_MAIN.
		runTask(PreprocessClassicImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_CLIENT_PREPROCESSOR_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_PRE_MAIN));
			}
		});
		runTask(PreprocessExtensionImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_PRE_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_PREPROCESSOR_MAIN));
			}
		});
		// Comments are extracted last because the task compares the client-preprocessed text with
		// the final preprocessed text.
		extractComments();
	}

	/**
	 * Its comments file is read by structureProcedureDivision as source-comments and by
	 * extractProgramDescription.
	 */
	private void extractComments() {
		runTask(ExtractCommentsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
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
		// Reads the comments file that extractComments writes and produces the program description
		// JSON.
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
		// First step of processCode: reads TARGET_MAIN, so the source files must already be copied
		// or pulled there.
		runTask(ClientPreprocessImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(GDEnums.TARGET_MAIN));
				lparms.addParm("target-path",
						uparms.getValue(GDEnums.TARGET_CLIENT_PREPROCESSOR_MAIN));
			}
		});
	}
	
	/**
	 * Pulls the programs listed by the configuration and the copybooks they need into the target
	 * directories, and lists missing modules. The status it sets from the single connector's
	 * current status drives collectDependencies.
	 */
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
						// Only the first two include paths are passed here, while
						// preprocessCopybooks copies all nine.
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
		// Exactly one connector is expected; its current status becomes this task's status.
		if (connectorMap.size() != 1) {
			throw new FatalTaskException("Only Single Connector Expected");
		}
		setStatus(connectorMap.get(connectorMap.firstKey()).getCurrentStatus());
	}

	/**
	 * When the lookup flag is "true", ignoring case, the linkage-section lookup runs before the
	 * call graph is extracted. The call graph always runs and is also given the flag itself.
	 */
	private void extractCallGraph() throws Exception {
		if (uparms.testValueIgnoreCase(
				GDEnums.PARAMETER_HAS_CICS_TRANS_CODE_LOOKUP.getName(), "true")) {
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
		 // Reads the structure AST, the data division, the possible values and the lookup JSON
		 // files. It writes the call graph, the database graph, the screen graph and a community
		 // clustering with its weights.
		 runTask(ExtractCallGraphImpl.class, new LocalParameterList() {
			 public void addLocalPrameters(LocalParameters lparms) {
				 lparms.addParm("source-path",
						 uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				 lparms.addParm("source-ast",
						 uparms.getValue(GDEnums.TARGET_STRUCTURE_DD));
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

	/**
	 * Isolate token streams.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void isolateTokenStreams() throws Exception {
		// Splits the merged tokens into per-division fragments for the structure steps.
		runTask(IsolateTokenStreamsImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path",
								uparms.getValue(GDEnums.TARGET_TOKENIZE_MERGED));
						lparms.addParm("target-ast-fragments", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_TOKEN_FRAGMENTS));
					}
				});
	}

	/**
	 * Structure procedure division.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void structureProcedureDivision() throws Exception {
		// Needs the procedure and environment token fragments, the merged tokens, the preprocessed
		// comments, the workbook JSON and the data-division outputs. It then isolates literals and
		// resolves SQL, which both read the structure AST written here.
		runTask(StructureProcedureDivisionImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm(
								"source-path",
								uparms.getValue(GDEnums.SOURCE_TOKEN_FRAGMENT_PROCEDURE_DIVISION));
						lparms.addParm(
								"source-ast-1",
								uparms.getValue(GDEnums.TARGET_TOKENIZE_MERGED));
						lparms.addParm(
								"source-ast-2",
								uparms.getValue(GDEnums.SOURCE_TOKEN_FRAGMENT_ENVIRONMENT_DIVISION));
						lparms.addParm(
								"source-code-path",
								uparms.getValue(GDEnums.SOURCE_MAIN));
						lparms.addParm("source-comments", uparms
								.getValue(GDEnums.TARGET_PREPROCESSOR_COMMENTS));
						lparms.addParm("source-json-1", uparms
								.getValue(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON));
						lparms.addParm("source-json-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
						lparms.addParm(
								"source-json-3",
								uparms.getValue(GDEnums.TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON));
						lparms.addParm(
								"source-json-4",
								uparms.getValue(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
						lparms.addParm(
								"source-json-5",
								uparms.getValue(GDEnums.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
						lparms.addParm(
								"source-json-6",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_FILE_DESCRIPTION_JSON));
						// The exec SQL AST comes from structureDataDivision as its target-ast, and
						// is one reason the data division must be structured first.
						lparms.addParm("source-ast",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_EXEC_SQL_AST));
						lparms.addParm( "comment-processor",
								uparms.getValue(GDEnums.COMMENT_PROCESSOR));						
						// TARGET_STRUCTURE_INITIAL_PATH is the structure AST that most later
						// analysis steps take as source-path.
						lparms.addParm( "target-path",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
						lparms.addParm( "target-errors",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_ERROR_PATH));
						lparms.addParm( "target-pseudo-code",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_PSEUDO_CODE));
						// This internal graph RDF serves as the call graph for
						// GENERATE_LOGIC_PATHS and the easyTrieve chain.
						lparms.addParm( "target-rdf",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF));
						lparms.addParm( "target-graphml",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_GRAPHML));
						lparms.addParm( "target-error-case-1",
								uparms.getValue(GDEnums.TARGET_COBOL_ERRORS));
						lparms.addParm( "target-csv",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_VARIABLE_ABBREVIATIONS_CSV));
						lparms.addParm( "target-json-1",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_IO_CONTROL_JSON));
						// The variable list JSON written here is read as source-json-2 by
						// structureDataDivision.
						lparms.addParm( "target-json-2",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_VARIABLE_LIST_JSON));
						lparms.addParm( "target-json-3",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_META_COBOL_JSON));
						lparms.addParm(
								"parameter-resolve-level-88",
								uparms.getValue(GDEnums.PARAMETER_RESOLVE_LEVEL_88));
						lparms.addParm(
								"parameter-resolve-literals",
								uparms.getValue(GDEnums.PARAMETER_RESOLVE_LITERALS));
						lparms.addParm(
								"parameter-process-negate-goto",
								uparms.getValue(GDEnums.PARAMETER_PROCESS_NEGATE_GOTO));
					}
				});

		// Isolate literals.
		isolateLiterals();

		// Resolve SQL
		resolveSql(GDEnums.TARGET_STRUCTURE_INITIAL_PATH);

	}

	/**
	 * Resolve sql.
	 *
	 * @param source the source
	 */
	private void resolveSql(final GDEnums source) {
		// Reads the AST under the given key and always writes TARGET_STRUCTURE_PATH, the resolved
		// AST that several reports read.
		runTask(ResolveSqlImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(source));
				lparms.addParm( "target-path",
						uparms.getValue(GDEnums.TARGET_STRUCTURE_PATH));
				}
		});

	}	

	/**
	 * Generate a graph model.
	 *
	 * @param source the source
	 */
	private void buildGraphModel(GDEnums source) {
		// Builds the SSA AST, the local and global call graphs and the clustering text from the
		// given AST and the class catalog JSON.
		runTask(CobolBuildGraphModelImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", uparms.getValue(source));
						lparms.addParm(
								"source-json",
								uparms.getValue(GDEnums.SOURCE_CLASS_CATALOG_JSON));
						lparms.addParm(
								"target-path",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_SSA_AST));
						lparms.addParm("target-graphml-1", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML));
						lparms.addParm("target-graphml-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML));
						lparms.addParm("target-rdf-1", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_LOCAL_CALLS_RDF));
						lparms.addParm("target-rdf-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));
						lparms.addParm(
								"target-text",
								uparms.getValue(GDEnums.STRUCTURE_LOUVAN_TEXT));
					}
				});

		// Integration returns the key of the data-division-integrated RDF, and the filter then
		// reads that key.
		isolateGraphModel(integrateDataDivisionIntoGraphModel(
					GDEnums.TARGET_STRUCTURE_LOCAL_CALLS_RDF));
	}

	/**
	 * Filter graph model.
	 *
	 * @param source the source
	 */
	public void isolateGraphModel(final GDEnums source) {
		// Filters the given graph with the PARAMETER_TRACE_VERTEX_REGEX filter into traced-call
		// GraphML and RDF.
		runTask(IsolateGraphModelImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(source));
				lparms.addParm("target-graphml",
						uparms.getValue(GDEnums.TARGET_STRUCTURE_TRACED_CALLS_GRAPHML));
				lparms.addParm( "target-rdf",
						uparms.getValue(GDEnums.TARGET_STRUCTURE_TRACED_CALLS_RDF));
				lparms.addParm( "parameter-filter",
						uparms.getValue(GDEnums.PARAMETER_TRACE_VERTEX_REGEX));
			}
		});
	}

	/**
	 * Integrate Data Division data into the graph model.
	 *
	 * @param source the source
	 * @return the parameter holding the integrated rdf
	 */
	private GDEnums integrateDataDivisionIntoGraphModel(final GDEnums source) {
		// Adds the data-structure JSON to the given call graph and returns the integrated RDF key
		// so that the caller can chain the next step.
		runTask(IntegrateDataDivisionIntoGraphModelImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", uparms.getValue(source));
						lparms.addParm("source-json",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
						lparms.addParm("target-graphml",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_GRAPHML));
						lparms.addParm( "target-rdf",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_RDF));
					}
				});
		return GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_RDF;
	}
	
	/**
	 * Setup global graphs in a database.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void setupGlobalGraphs() throws Exception {
		// Registers one shared vertex graph for each of five vertex fields: main, calls, API,
		// import and group. Each registration uses the memory-db setting. The first registration
		// is the only one given an explicit overwrite value.
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_MAIN_NAME));
						// Fixed at "false" here, whereas defineGlobals passes the overwrite value
						// from PARAMETER_OVERWRITE.
						lparms.addParm("overwrite", "false");	
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_CALLS_NAME));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_IMS_NAME));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_IMPORT_NAME));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_GROUP_NAME));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
	}
	
	/**
	 * Define global parameters.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void defineGlobals() throws Exception {
		// Publishes shared settings through GlobalParametersImpl: root, database access values,
		// cache options, overwrite, memory-db, and the main and include paths also used by
		// pullSource.
		runTask(GlobalParametersImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						// The GDEnums constant itself is the key here, as it is for the path
						// entries below, while the other entries use literal string keys.
						lparms.addParm(GDEnums.ROOT,
								uparms.getValue(
										GDEnums.ROOT));
						lparms.addParm("name-database-credentials", uparms
								.getValue(GDEnums.PARAMETER_NAME_DATABASE_CREDENTIALS));
						lparms.addParm("database-data-dictionary", uparms
								.getValue(GDEnums.PARAMETER_DATABASE_DATA_DICTIONARY));
						lparms.addParm("database-business-abbreviations", uparms
								.getValue(GDEnums.PARAMETER_DATABASE_BUSINESS_ABBREVIATIONS));
						lparms.addParm("driver", uparms
								.getValue(GDEnums.PARAMETER_DRIVER));
						lparms
								.addParm(
										"url",
										uparms
												.getValue(GDEnums.PARAMETER_URL));
						lparms.addParm(
								"user",
								uparms
										.getValue(GDEnums.PARAMETER_USER));
						lparms.addParm(
								"password",
								uparms
										.getValue(GDEnums.PARAMETER_PASSWORD));
						lparms.addParm("cache-threshold", uparms
								.getValue(GDEnums.PARAMETER_CACHE_THRESHOLD));
						lparms.addParm("cache-lazywrite", uparms
								.getValue(GDEnums.PARAMETER_CACHE_LAZYWRITE));
						lparms.addParm("overwrite", uparms
								.getValue(GDEnums.PARAMETER_OVERWRITE));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
						lparms
						.addParm(
								GDEnums.SOURCE_MAIN,
								uparms
										.getValue(GDEnums.SOURCE_MAIN));
						lparms
						.addParm(
								GDEnums.SOURCE_INCLUDE_PATH_1,
								uparms
										.getValue(GDEnums.SOURCE_INCLUDE_PATH_1));
						lparms
						.addParm(
								GDEnums.SOURCE_INCLUDE_PATH_2,
								uparms
										.getValue(GDEnums.SOURCE_INCLUDE_PATH_2));
						lparms
						.addParm(
								GDEnums.TARGET_MAIN,
								uparms
										.getValue(GDEnums.TARGET_MAIN));
						lparms
						.addParm(
								GDEnums.TARGET_COPY_INCLUDE,
								uparms
										.getValue(GDEnums.TARGET_COPY_INCLUDE));
						lparms
						.addParm(
								GDEnums.TARGET_PULL_SOURCE_HTML_MISSING_MODULES,
								uparms
										.getValue(GDEnums.TARGET_PULL_SOURCE_HTML_MISSING_MODULES));
					}
				});
	}

	/**
	 * Structure data division.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void structureDataDivision() throws Exception {
		// Structures the data division from its token fragment and writes the data division AST
		// and RDF, the structure tree and redefines graphs, the level-88 data, the data-structure,
		// file description and SQL include JSON, and the exec SQL AST. The procedure-division step
		// reads several of these.
		runTask(StructureDataDivisionImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", uparms
								.getValue(GDEnums.SOURCE_TOKEN_FRAGMENT_DATA_DIVISION));
						lparms.addParm("source-json-1", uparms.getValue(
								GDEnums.TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON));
						// The variable list read here is the one structureProcedureDivision writes
						// as target-json-2.
						lparms.addParm("source-json-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_VARIABLE_LIST_JSON));
						lparms.addParm("target-path", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD));
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_MAIN_NAME));						
						lparms.addParm("vertex-field-cics", uparms
								.getValue(GDEnums.VERTEX_FIELD_CICS_NAME));
						lparms.addParm("target-rdf", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_RDF));
						lparms.addParm("target-graphml-1", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_STRUCTURE_TREE_GRAPHML));
						lparms.addParm("target-graphml-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_REDEFINES_GRAPHML));
						lparms.addParm("target-rdf-1", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_STRUCTURE_TREE_RDF));
						lparms.addParm("target-rdf-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_REDEFINES_RDF));
						lparms.addParm(
								"target-json-1",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DD_LEVEL88_JSON));
						lparms.addParm(
								"target-json-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
						lparms.addParm("target-json-3", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_FILE_DESCRIPTION_JSON));
						lparms.addParm("target-json-4", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_SQL_INCLUDES_JSON));
						lparms.addParm("target-html", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_MEMORY_MAP_HTML));
						lparms.addParm("target-ast", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DATA_EXEC_SQL_AST));
					}
				});

		// The environment division always follows, so every data-division run also refreshes the
		// file-control JSON and AST.
		structureEnvironmentDivision();
	}

	/**
	 * Structure environment division.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void structureEnvironmentDivision() throws Exception {
		// Writes the file-control JSON used by the JCL/PROC merge and the file-control AST used by
		// linkProgramsThruFiles and processFileCrud.
		runTask(StructureEnvironmentDivisionImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", 
								uparms.getValue(GDEnums.SOURCE_TOKEN_FRAGMENT_ENVIRONMENT_DIVISION));
						lparms.addParm("target-path", uparms.getValue(
								GDEnums.TARGET_STRUCTURE_FILE_CONTROL_JSON));
						lparms.addParm( "target-ast", uparms.getValue(
								GDEnums.TARGET_STRUCTURE_FILE_CONTROL_AST));
					}
				});
	}

}
