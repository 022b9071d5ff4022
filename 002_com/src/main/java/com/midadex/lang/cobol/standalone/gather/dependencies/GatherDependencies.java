package com.midadex.lang.cobol.standalone.gather.dependencies;
import com.midadex.common.legacy.tools.geani.ConvertRuleToSummary;
import com.midadex.common.legacy.tools.geani.ConvertRuleToSummaryComplete;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DebugLevel;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.TrueFalse;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.vertex.exception.SilentExitException;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums;
import com.midadex.lang.cobol.task.impl.FileCrudCaptureCRUDImpl;
import com.midadex.lang.cobol.tng.task.impl.CustomizedClassifyDocsNascoImpl;
import com.midadex.lang.cobol.tng.task.impl.GenerateCsvForCallGraph;
import com.midadex.lang.cobol.tng.task.impl.OutputAuditImpl;
import com.midadex.lang.cobol.tng.task.impl.SqlCobolMappingReport;

import java.io.FileNotFoundException;
import java.io.IOException;

// Drives the dependency-gathering steps selected by the run-single-step parameter
// and hands work to the individual tasks.
public class GatherDependencies extends StandaloneTask<GDParameters.GDEnums> implements CoreConstants {

	public GatherDependencies(ConfigContainer cc) throws FileNotFoundException, IOException
	{
		super(GDParameters.GDEnums.class, cc, new GDParameters());
		
		// Each validate call checks a parameter against the allowed values of the given enum;
		// DEFAULT here only names which enum to check against.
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
		
		// Checks the run-single-step value against GDSingelStepEnum; execute splits the same value
		// on commas into several steps.
		validate( GDParameters.GDEnums.PARAMETER_RUN_SINGLE_STEP, GDSingelStepEnum.DEFAULT );
	}

	/**
	 * Builds the task from the command line arguments and runs the selected steps. A
	 * SilentExitException ends the run without any output; any other exception propagates out of
	 * main.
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

	/**
	 * The Excel source paths are checked before any step runs, whichever steps are selected.
	 */
	public DriverStatus execute() throws Exception 
	{
		DriverStatus ds = getDriverStatus();
		
		validateExcelFileType(GDEnums.SOURCE_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_PATH);
		validateExcelFileType(GDEnums.SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH);
		validateExcelFileType(GDEnums.SOURCE_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP);
		
		String singleStepList = uparms.getValue( GDEnums.PARAMETER_RUN_SINGLE_STEP );
		
		// Only a comma separates steps, so "A,B" runs A then B in that order; each step may depend
		// on targets written by the one before it.
		if ( singleStepList.contains(",") )
		{
			// Empty pieces such as the one between two adjacent commas reach selectStep as "" and
			// fall back to DEFAULT. Pieces keep their surrounding spaces here; selectStep trims
			// them.
			for ( String singleStep : singleStepList.split(",") )
			{
				selectStep(singleStep);
			}
		}
		else
		{
			// A value without a comma is passed untrimmed; an empty value becomes DEFAULT inside
			// selectStep.
			selectStep(singleStepList);
		}

		return ds;
	}

	private void selectStep(String singleStep)  throws Exception 
	{
		GDSingelStepEnum sse;
	
		// An empty step name is mapped to DEFAULT directly, without going through the name lookup.
		if ( singleStep.isEmpty() )
		{
			sse = GDSingelStepEnum.DEFAULT; 
		}
		else
		{
			// The name is trimmed first so that "A, B" resolves " B" the same as "B".
			sse = GDSingelStepEnum.DEFAULT.getEnum( singleStep.trim() );
		}
		
		// Any step without its own case, including DEFAULT, falls to the default branch and runs
		// allStepsAllSource.
		switch ( sse )
		{
		case CONVERT_BRE_SUMMARY:
				convertBusinessRuleToSummary();
				break;

		case CONVERT_BRE_SUMMARY_COM:
			convertBusinessRuleToSummaryComplete();
			break;
	
		case RESOLVE_SQL:
				resolveSql(GDEnums.TARGET_STRUCTURE_INITIAL_PATH);
			break;
			
		case BRACKET_AND_OR_LOGIC:
		{
				bracketAndOrLogic(GDEnums.TARGET_CUSTOMIZED_AST);
			break;
		}		
		case CUSTOMIZE_AST:
		{
				customizeAST(GDEnums.TARGET_ELEVANCE_TIME_DATE_AST);
			break;
		}
		case ISOLATE_GRAPH_MODEL:
				isolateGraphModel( GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_RDF );
			break;
			
		case BUILD_GRAPH_MODEL:
				buildGraphModel(GDEnums.TARGET_STRUCTURE_INITIAL_PATH);
			break;
			
		case ISOLATE_LITERALS:
				isolateLiterals();
			break;
			
		case ELEVANCE_TIME_DATE_PATTERN:
		{
			elevanceTimeDatePattern(GDEnums.TARGET_INLINED_AST);
			break;
		}
		case REMOVE_INTERNAL_VARIABLES:
				removeInternalVariables(GDEnums.TARGET_STRUCTURE_INITIAL_PATH);
			break;
			
		case INLINE_AST:
			inlineAst();
			break;

		// The AST is inlined, then tagged, then fragmented; each call works on the result of the
		// previous one, so the order must stay.
		case FRAGMENT_CONSOLIDATED_AST:
			inlineAst();
			tagConsolidateAst();
			fragmentConsolidateAst();
			break;
		
		case PARSE_BUSINESS_RULE:
				parseBusinessRule();
			break;
			
		case PROCESS_COBOL_ONLY:
				processCobolOnly();
			break;
			
		case CAPTURE_TEXT_CHANGES:
				captureTextChanges();
			break;

		case APPLY_TEXT_CHANGES:
				applyTextChanges();
			break;

		case EASYTRIEVE:
				easyTrieve();
			break;

		case APPLY_DATA_DICTIONARY:
				applyDataDictionary();
			break;

		case RULE_BASED_AST_ISOLATION:
				ruleBasedAstIsolation();
			break;

		case CAGEN_DATA_MODEL:
				cagenDataModel();
			break;
			
		case BRE_EDITOR_DATA_DIVISION_BUILDER:
			breEditorDataDivisionBuilder();
			break;
			
		case BRE_EDITOR_TEST:
			// setupGlobalGraphs runs before the steps that read the shared graphs; removing it
			// from a case leaves that step without them.
			setupGlobalGraphs();
			breEditorTest();
			break;

		case UNITTEST_BRE_EDITOR:
			unittestBreEditor();
			break;
			
		case GENERATE_LOGIC_PATHS:
				generateLogicPaths(GDEnums.TARGET_STRUCTURE_INITIAL_PATH,GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF);
			break;
			
		case GENERATE_LOGIC_PATHS_LABEL_BASED:
				generateLogicPaths(GDEnums.TARGET_INLINED_AST,GDEnums.TARGET_INLINED_LABEL_RDF);
			break;
			
		case GENERATE_SINGLE_FILTERED_LOGIC_PATHS:
			generateSingleLogicPaths(GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF,GDEnums.TARGET_STRUCTURE_INITIAL_PATH);
			break;

		case GENERATE_LOGIC_PATHS_LABEL_BASED_FRAGMENTED:
			generateLogicPaths(GDEnums.TARGET_INLINED_AND_FRAGMENTED_AST,GDEnums.TARGET_INLINED_AND_FRAGMENTED_RDF);
			break;
			
		case LINK_PROGRAMS_THRU_FILES:
			setupGlobalGraphs();
			linkProgramsThruFiles();
			break;		
			
		case FILTER_VARIABLES:
			filterVaribles();
			break;
		
		case LINK_ACROSS_PROGRAMS:
			linkAcrossPrograms();
			break;

		case REDUCE_VARIABLE_VOCABULARY_AND_GENERATE_LOGIC_PATHS:
			reduceVariableVocabulary();
			break;
					
		case CAPTURE_SYNONYMS:
			captureSynonyms();
			break;
			
		case ISOLATE_VARIABLES:
			isolateVariables();
			break;
					
		case SIMPLE_COBOL_PARSE:
			simpleCobolParse();
			break;
							
		case EXTRACT_PROGRAM_DOCUMENTATION:
			extractProgramDescription();
			break;
			
		case GENERATE_OUTCOME_ID_FROM_AST:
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
			bifrucateGraphAtLeaf();
			break;

		case MERGE_CALL_AND_CRUD_INTO_FLOW:
			mergeCallAndCrudIntoFlow();
			break;
					
		case GENERATE_VARIABLE_DEPENDENCY:
			generateVariableDependencies();
			break;
			
		case GENERATE_CONSTRAINED_GLOSSARY:
			generateConstrainedGlossary();
			break;
							
		case GENERATE_VARIABLE_LIST:
			generateVariableList();
			break;

		case GLOSSARY_TEMPLATE:
			glossaryTemplate();
			break;
			
		case MERGE_GLOSSARY_WITH_DATA_DICTIONARY:
			mergeGlossaryWithDataDictionary();
			break;

		case ISOLATE_MEMBERS:
				isolateMembers();
			break;
			
		case JOBNET:
				jobnet();
			break;
			
		// The customized classification runs before the general classification, within the same
		// step.
		case CLASSIFY_DOCUMENTS:
			customizedClassifyDocumentForNasco();
			classifyDocuments();
			break;
									
		case BUILD_INVENTORY:
				buildInventory();
			break;

		case FILE_MAPPING_TEST_SET:
				processFileMappingTestSet();
			break;
				
		// JCL is processed before PROCs, the same order the ALL_STEPS cases use.
		case PROCESS_JCL:
				processJcl();
				processProc();
			break;

		case PROCESS_BMS:
				processBms();
			break;

		case PROCESS_EXCEL_FILES:
				processExcelFiles();
			break;
			
		case PROCESS_COPYBOOKS:
				preprocessCopybooks();
			break;

		case PROCESS_REPLACING:
				setupGlobalGraphs();
				processReplacing();
			break;
			
		// The client-specific preprocessing runs before the classic preprocessing.
		case PREPROCESS:
				clientPreprocess();
				preprocessClassic();
			break;

		case EXTRACT_COMMENTS:
				extractComments();
			break;
			
		// Tokenizing must finish before replacing is applied to the tokens.
		case TOKENIZE_MAIN:
				tokenize();
				processReplacing();
			break;
			
		case MERGE_TOKENS:
				setupGlobalGraphs();
				mergeTokens();
			break;
			
		// Token streams are isolated first, then the data division and then the procedure division
		// are structured in that order.
		case STRUCTURE:
				isolateTokenStreams();
				structureDataDivision();
				structureProcedureDivision();
			break;
			
		// Unlike STRUCTURE, this stops after the data division and does not structure the
		// procedure division.
		case ISOLATE_TOKEN_STREAM:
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
			structureEnvironmentDivision();
		break;

		case REVERSE_TOKENIZE:
				reverseTokenize();
			break;

		// This runs the same work as PROCESS_EXCEL_FILES.
		case DATA_DEFINITION:
				processExcelFiles();
			break;
			
		case FREQUENCY_ANALYSIS:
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
			extractPossibleVariables();
			break;
			
		// setupGlobalGraphs and the CICS lookup conversion both run before the call graph is
		// extracted.
		case EXTRACT_CALL_GRAPH:
				setupGlobalGraphs();
				CICSVariableLookupXlsxToJson();
				extractCallGraph();
			break;

		case PROCESS_FULL_SOURCE:
				setupGlobalGraphs();
				processAllSource();
			break;
				
		// This step is accepted but does nothing.
		case GENERATE_PROCEDURE_OVERVIEW:
			break;
			
		case ISOLATE_META_COBOL:
				isolateMetaCobol();
			break;

		case PROCESS_FILE_CRUD:
				processFileCrud();
			break;			
			
		case VARIABLE_USEAGE_BY_DLENGTH:
			variableUsageBYDLY29();
			break;
			
		case MERGE_VARIABLE_TRACING:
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
			
		// HTML source is generated first, then the pseudo code is generated alongside it.
		case PSEUDO_SOURCE:
			generateHtmlSource();
			generatepseudoCodeWithSource();
			break;
			
		case FLOWGRAPHVIZ_SOURCE:	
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
			
		// The four ALL_STEPS/SELECTED cases share the same first three calls: JCL, then PROCs,
		// then the inventory, before any source processing.
		case ALL_STEPS_ALL_SOURCE:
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
			getSelectedSourceFiles();
			break;
			
		case ALL_STEPS_SELECTED_SOURCE_PULL_DEPENDENCIES:
			processJcl();
			processProc();
			buildInventory();
			allStepsSelectedSourcePullDependencies();
			break;
			
			
		// Reached by DEFAULT (an empty step) and by any other step without a case of its own.
		default:
			allStepsAllSource();
			break; 
		}
	}

	/**
	 * Feeds the single business rule text into the summary task and writes both the summary and
	 * the full summary outputs.
	 */
	private void convertBusinessRuleToSummary()
	{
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
	
	/**
	 * Unlike convertBusinessRuleToSummary, this reads the business rule text and writes only the
	 * summary path, with no full-summary output.
	 */
	private void convertBusinessRuleToSummaryComplete()
	{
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
	
	/**
	 * Splits the unfiltered main source into five targets: assembler, COBOL, unknown, copy and
	 * composite sources.
	 */
	private void customizedClassifyDocumentForNasco()
	{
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
	
	/**
	 * Maps the structured AST, through the call and IMS vertex fields, to a CSV of BMS to database
	 * links.
	 */
	private void extractBMStoDBReport() throws Exception
	{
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
	
	/**
	 * Combines the data division, the file control AST and the structured AST into file CRUD
	 * graph, RDF and CSV outputs.
	 */
	private void processFileCrud()
	{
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

	/**
	 * Collects the source, merged tokens, AST, logic graph, pseudo code and complete variable
	 * tracing graph into a single audit workbook.
	 */
	private void outputAudit()
	{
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
	
	/**
	 * Converts the extracted call graph RDF to the global call CSV.
	 */
	private void generateCSVForCallgraph()
	{
		runTask( GenerateCsvForCallGraph.class, new LocalParameterList()
		{
			public void addLocalPrameters(LocalParameters lparms)
			{
				lparms.addParm("source-path",				uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_GRAPH_RDF));
				lparms.addParm("target-csv",				uparms.getValue(GDEnums.TARGET_GLOBAL_CALL_CSV));
			}
		});
	}
	
}
