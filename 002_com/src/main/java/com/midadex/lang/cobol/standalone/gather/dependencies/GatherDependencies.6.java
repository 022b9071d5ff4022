package com.midadex.lang.cobol.standalone.gather.dependencies;
import static com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums.*;

import com.midadex.common.task.impl.LoadPropertyGrammarImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.ParameterSettings;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.lang.bms.task.impl.BmsPreprocessImpl;
import com.midadex.lang.bms.task.impl.BmsStructureImpl;
import com.midadex.lang.bms.task.impl.BmsTokenizeImpl;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums;
import com.midadex.lang.jcl.task.impl.JclCaptureCRUDImpl;
import com.midadex.lang.jcl.task.impl.JclParserImpl;
import com.midadex.lang.jcl.task.impl.JclStructureImpl;
import com.midadex.lang.jcl.task.impl.JclTokenizeImpl;
import com.midadex.lang.jcl.task.impl.MergeJclAndProcImpl;
import com.midadex.lang.poi.task.ExcelXSSFDataDictionaryImpl;
import com.midadex.lang.poi.task.ExcelXSSFNameFileMappingTestSet;
import com.midadex.lang.poi.task.FileMappingTestSet;

public class GatherDependencies extends StandaloneTask<GDEnums> implements CoreConstants 
{


	/** Process PROC members */
	private void processProc ()
	{
		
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
				// Input is the preprocessed PROC output of the parser step above, so the parser
				// must run first.
				lparms.addParm("source-path"  ,uparms.getValue( TARGET_PROC_PREPROCESS  ));
				lparms.addParm("target-path"  ,uparms.getValue( TARGET_PROC_TOKENIZER   ));
			}
		});
				
		runTask(JclStructureImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(LocalParameters lparms)
			{
				// Takes the tokenizer output, plus the SOURCE_CTRL members as imports, and writes
				// the PROC steps JSON that the merge step and the file mapping test set both read
				// later.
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
				// This step reads TARGET_JCL_STRUCTURE rather than the PROC structure written
				// above, so that target must already exist when processProc runs.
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
				// The merge combines JCL steps, PROC steps and the structure JSON and AST outputs,
				// so every source listed here has to be produced before this task runs.
				lparms.addParm("source-path"                               ,uparms.getValue( TARGET_JCL_STEPS_JSON    ));
				lparms.addParm("source-json-1"                 			   ,uparms.getValue(  TARGET_PROC_STEPS_JSON                         ));
				lparms.addParm("source-json-2"                             ,uparms.getValue(  TARGET_STRUCTURE_FILE_CONTROL_JSON             ));
				lparms.addParm("source-json-3"                             ,uparms.getValue(  TARGET_STRUCTURE_IO_CONTROL_JSON               ));
				lparms.addParm("source-json-4"                             ,uparms.getValue(  TARGET_STRUCTURE_DATA_STRUCTURE_JSON           ));
				lparms.addParm("source-ast-1"                              ,uparms.getValue(  TARGET_PROC_STRUCTURE                          ));
				lparms.addParm("source-ast-2"                              ,uparms.getValue(  TARGET_STRUCTURE_INITIAL_PATH                  ));
				lparms.addParm("source-ast-3"                              ,uparms.getValue(  TARGET_STRUCTURE_DD                            ));
				lparms.addParm("source-import"                             ,uparms.getValue(  SOURCE_CTRL                                    )); 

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
				// The ten error DD name parameters are passed one by one under fixed names; adding
				// an eleventh requires a new enum constant and a matching key here.
				lparms.addParm("parameter-item"                            ,uparms.getValue(PARAMETER_OUTCOME               ));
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
		// Only the text "true", in any letter case, runs the BMS steps; any other value skips the
		// whole block without error.
		if ( uparms.getValue(PARAMETER_PROCESS_BMS).equalsIgnoreCase("true") ) 
		{
			
			// The BMS grammar is loaded first because the preprocess, tokenize and structure steps
			// that follow run after it in this fixed order.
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
					// Reads the directory the preprocess step just wrote, so these two steps must
					// keep this order and share TARGET_PREPROCESSOR_BMS.
					lparms.addParm("source-path" ,uparms.getValue( TARGET_PREPROCESSOR_BMS ));
					lparms.addParm("target-path" ,uparms.getValue( TARGET_TOKNIZE_BMS      ));
				}
			});
					
			runTask(BmsStructureImpl.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					// Consumes the tokenizer output; one structure pass writes the AST, a JSON
					// form and an HTML view.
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
		String excelSourcePath = uparms.getValue(excelSource);
		// The check is case sensitive, so a name ending in ".XLSX" is rejected, as is the older
		// ".xls" format.
		if (  !excelSourcePath.endsWith(".xlsx"))
		{
			// Fails the whole run instead of letting the POI task fail later on an unsupported
			// file.
			throw new FatalTaskException("Only Excel xlsx files are supported : " + excelSourcePath );
		}
	}
	
	
	private void allStepsSelectedSource() throws Exception
	{
		// The clear-targets setting is copied into the globals before any step runs, so every
		// later task sees the same value.
		String value =uparms.getValue( PARAMETER_CLEAR_TARGETS);
		uparms.setGlobal( "clear-targets", new ParameterSettings(value,null) );
		// Prints the full parameter set as formatted JSON so a run's settings are recorded in the
		// log.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		// The selected source list is gathered before the globals are defined, and defineGlobals
		// runs before the graphs are set up.
		getSelectedSourceFiles();
		defineGlobals();
		setupGlobalGraphs();
		// The Excel data dictionary is loaded ahead of copybook preprocessing and flow extraction,
		// in the same position in every run mode.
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
		// Same setup as the selected source run, except no source list is gathered here; the
		// source comes from collectDependencies instead.
		String value =uparms.getValue( PARAMETER_CLEAR_TARGETS);
		uparms.setGlobal( "clear-targets", new ParameterSettings(value,null) );
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		defineGlobals();
		setupGlobalGraphs();
		processExcelFiles();
		preprocessCopybooks();
		collectDependencies();
		
		// Status is cleared after dependencies are collected so the analysis steps that follow
		// start from a reset status.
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
		// Unlike the two selected source modes, this mode does not print the parameter set to the
		// log.
		String value =uparms.getValue( PARAMETER_CLEAR_TARGETS);
		
		uparms.setGlobal( "clear-targets", new ParameterSettings(value,null) );
	
		// Every source file is gathered, and processAllSource runs before the analysis, report and
		// audit steps that depend on its output.
		getSourceFiles();
		defineGlobals();
		setupGlobalGraphs();
		processExcelFiles();
		preprocessCopybooks();
		
		processAllSource();
		extractFlowLogic();
		gererateMetrics();
		reverseTokenize();
		frequencyAnalysis();
		generateHtmlSource();
		generatepseudoCodeWithSource();
		generateCSVForCallgraph();
		bmsToProgramVariableTracing();
		extractBMStoDBReport();
	    processFileCrud();
		// The audit runs last so it follows every step above.
		this.outputAudit();

	}
	
	/**
	 * Baseline Test Case processing
	 */
	private void processFileMappingTestSet() throws Exception
	{
			// The test case sheet is converted to JSON first; the FileMappingTestSet task below
			// reads that JSON as source-json-5.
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
			
		
			runTask(FileMappingTestSet.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					lparms.addParm("source-path"      , uparms.getValue( SOURCE_FILE_ACCESS_TEST_CASES_TEXT  ));
					// Relies on PROC steps JSON and the structure outputs from earlier steps, so
					// this must run after processProc and the structure steps.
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
			// Reads one sheet from the data dictionary workbook, using the configured title row
			// and the variable name and business name columns.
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
					// Besides the dictionary JSON, this writes the consolidated glossary and
					// n-gram reports as HTML and a selection JSON.
					lparms.addParm("target-json-1"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON ));   
					lparms.addParm("target-html-1"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML ));   
					lparms.addParm("target-html-2"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML ));
					lparms.addParm("target-html-3"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML ));
					lparms.addParm("target-html-4"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML ));
					lparms.addParm("target-json-3"           ,uparms.getValue( TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON ));
				}				
			});
	
		
	}
	
	
	

}
