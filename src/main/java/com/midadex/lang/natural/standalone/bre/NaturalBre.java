/*
 * Runs a Natural business-rule-extraction pipeline as a standalone job, choosing its stages from
 * the PARAMETER_RUN_SINGLE_STEP value. execute splits that value on commas and hands each name to
 * selectStep, which maps it to one stage method; an empty name, or any constant without its own
 * case, runs runAll. Each stage calls runTask with a task class and an anonymous
 * LocalParameterList that fills named parameters with paths read from uparms. Stages share data
 * only through those paths, where one stage's target is a later stage's source, so they must run
 * in dependency order, e.g. PARSE_CODE, then INTEGRATE_SQL_INTO_LOGIC, then BUILD_GRAPH_MODEL.
 */
package com.midadex.lang.natural.standalone.bre;

import com.midadex.common.task.impl.ExtractCommentsImpl;
import com.midadex.common.task.impl.IsolateGraphModelImpl;
import com.midadex.common.task.impl.JavaBuildGraphModelImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.natural.standalone.bre.NaturalBreParameters.NaturalBreEnum;
import com.midadex.lang.natural.task.impl.CatalogBoundryVariablesImpl;
import com.midadex.lang.natural.task.impl.ExtractLogicFlowImpl;
import com.midadex.lang.natural.task.impl.ExtractVariableList;
import com.midadex.lang.natural.task.impl.IntegrateSqlIntoLogicImpl;
import com.midadex.lang.natural.task.impl.LoadRdbDictionaryImpl;
import com.midadex.lang.natural.task.impl.NaturalCallGraphImp;
import com.midadex.lang.natural.task.impl.NaturalCrudReportImpl;
import com.midadex.lang.natural.task.impl.NaturalStructureImpl;
import com.midadex.lang.natural.task.impl.PreprocessImpl;
import com.midadex.lang.natural.task.impl.TokenizeImpl;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePairNaturalImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class NaturalBre extends
		StandaloneTask<NaturalBreParameters.NaturalBreEnum> implements CoreConstants {

	public NaturalBre(ConfigContainer cc) throws FileNotFoundException, IOException {
		// Gives the superclass the step-parameter enum class and a new NaturalBreParameters;
		// uparms, read by every stage below, is not declared in this class.
		super(NaturalBreParameters.NaturalBreEnum.class, cc, new NaturalBreParameters());
		
	}

	public static void main(String[] args) throws Exception {
		// Command-line arguments go straight into the ConfigContainer; the DriverStatus returned
		// by execute is discarded here.
		NaturalBre process = new NaturalBre(new ConfigContainer(args));
		process.execute();
	}

	@Override
	public DriverStatus execute() throws Exception {
		// The status is fetched before any step runs and returned as is; nothing in this method
		// sets it.
		DriverStatus ds = getDriverStatus();
		
		String singleStepList = uparms.getValue(NaturalBreParameters.NaturalBreEnum.PARAMETER_RUN_SINGLE_STEP);

		// For "a,b" selectStep runs a then b, in list order. A trailing comma adds nothing because
		// String.split drops trailing empty strings, but "a,,b" yields an empty middle entry that
		// selectStep treats as DEFAULT, running the whole runAll pipeline between a and b.
		if (singleStepList.contains(",")) {
			// run each step in the comma delimited list
			for (String singleStep: singleStepList.split(",")) {
				// Entries are passed untrimmed; selectStep trims them before lookup.
				selectStep(singleStep);
			}
		} else {
			// else select only one step to be run
			selectStep(singleStepList);
		}
		
		return ds;
	}
	
	private void selectStep(String singleStep ) throws Exception {
		NaturalSingleStepEnum sse;
		
		// Emptiness is tested before trimming, so a blank entry such as " " is not mapped to
		// DEFAULT here but trimmed to "" and handed to getEnum.
		if (singleStep.isEmpty()) {
			sse = NaturalSingleStepEnum.DEFAULT;
		} else {
			// The lookup goes through the DEFAULT constant; how an unrecognized name resolves is
			// decided by getEnum, and any result without a case below lands in runAll.
			sse = NaturalSingleStepEnum.DEFAULT.getEnum(singleStep.trim());
		}
		
		switch (sse) {
		case EXTRACT_LOGIC_FLOW:
			extractlogicflow();
			break;
			
		case LOAD_GLOSSARY:
			loadGlossary();
			break;
			
		case LOAD_DATA_DICTIONARY:
			loadDictionary();
			break;
			
		case PARSE_CODE:
			parseCode();
			break;
			
		case INTEGRATE_SQL_INTO_LOGIC:
			integrateSqlIntoLogic();
			break;
			
		case BUILD_GRAPH_MODEL:
			// Builds from the SQL-integrated AST, so INTEGRATE_SQL_INTO_LOGIC must already have
			// written TARGET_STRUCTURE_WITH_SQL_AST.
			buildGraphModel(NaturalBreParameters.NaturalBreEnum.TARGET_STRUCTURE_WITH_SQL_AST);
			break;
			
		case ISOLATE_GRAPH_MODEL:
			// Reads the local-calls RDF that buildGraphModel writes as target-rdf-1, so
			// BUILD_GRAPH_MODEL has to run before this step.
			isolateGraphModel(NaturalBreParameters.NaturalBreEnum.TARGET_STRUCTURE_LOCAL_CALLS_RDF);
			break;
			
		case BUILD_CRUD:
			buildCrud();
			break;

		case BUILD_CALL_GRAPH:
			buildCallGraph();
			break;

		case CATALOG_BOUNDRY_VARIABLES:
			// Reads the same local-calls RDF from buildGraphModel, plus the data dictionary JSON
			// from LOAD_DATA_DICTIONARY.
			catalogBoundryVariables(NaturalBreParameters.NaturalBreEnum.TARGET_STRUCTURE_LOCAL_CALLS_RDF);
			break;

		default:
			// Reached for DEFAULT and for every constant not listed above.
			runAll();
			break;
		}
		
	}
	
	
	/**
	 * Both tasks read TARGET_STRUCTURE, which parseCode writes last, and the variable list also
	 * needs the sanitized glossary JSON from loadGlossary.
	 */
	private void extractlogicflow () {
		
		// logic flow
		runTask(ExtractLogicFlowImpl.class,
				new LocalParameterList () {
			        @Override
			        public void addLocalPrameters(LocalParameters lparms) {
			        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE) );

						lparms.addParm("target-graphml", uparms.getValue(NaturalBreEnum.STRUCTURE_LOGIC_GRAPHML_FULL_TARGET) );
	        			lparms.addParm("target-graphml-1", uparms.getValue(NaturalBreEnum.STRUCTURE_LOGIC_GRAPHML_SUB_TARGET) );
				    }
				}
		);
	
		
		// variable list
		runTask(ExtractVariableList.class,
				new LocalParameterList () {
			        @Override
			        public void addLocalPrameters(LocalParameters lparms) {
			        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE) );
			        	lparms.addParm("source-json", uparms.getValue(NaturalBreEnum.TARGET_DATA_SANATIZED_GLOSSARY_JSON) );

	        			lparms.addParm("target-xlsx", uparms.getValue(NaturalBreEnum.TARGET_VARAIBLE_LIST) );
				    }
				}
		);
	
		
		
	}

	
	
	/**
	 * The source enum is captured by the anonymous class, and its path is looked up only when the
	 * callback runs.
	 */
	private void catalogBoundryVariables (NaturalBreParameters.NaturalBreEnum source) {
		
		// boundary variables
		runTask(CatalogBoundryVariablesImpl.class,
				new LocalParameterList () {
			        @Override
			        public void addLocalPrameters(LocalParameters lparms) {
			        	lparms.addParm("source-path", uparms.getValue(source) );
			        	lparms.addParm("source-json", uparms.getValue(NaturalBreEnum.TARGET_DATA_DICTIONARY_JSON) );

	        			lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_BOUNDRY_VARIABLES_HTML) );
				    }
				}
		);
	
		
		
	}


	/**
	 * Writes TARGET_DATA_DICTIONARY_JSON, the dictionary read later by buildCrud and
	 * catalogBoundryVariables; field rows come in as source-path and table rows as source-csv.
	 */
	private void loadDictionary() {
		runTask(LoadRdbDictionaryImpl.class,
				        new LocalParameterList () {
				            @Override
				            public void addLocalPrameters(LocalParameters lparms) {
	        		        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.SOURCE_DB_FIELDS_CSV) );
	        		        	lparms.addParm("source-csv", uparms.getValue(NaturalBreEnum.SOURCE_DB_TABLES_CSV) );   

                    			lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_DATA_DICTIONARY_JSON) );
		        		    }
				        }
		);		
		
	}

	



	/**
	 * Turns one sheet of the glossary workbook into name/value pairs, writing JSON and XLSX copies
	 * plus sanitized ones; the sanitized JSON (target-json) feeds NaturalStructureImpl in
	 * parseCode and ExtractVariableList in extractlogicflow.
	 */
	private void loadGlossary() {
		runTask(ExcelXSSFNameValuePairNaturalImpl.class,
				        new LocalParameterList () {
				            @Override
				            public void addLocalPrameters(LocalParameters lparms) {

	        		        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.SOURCE_DATA_GLOSSARY_XLSX) );
	        		        	lparms.addParm("sheet-name", uparms.getValue(NaturalBreEnum.PARAMETER_DATA_DICTIONARY_SHEET_NAME) );
		        			    // The sheet layout is fixed here rather than taken from uparms:
		        			    // title row "0", names from column "0", values from column "1".
		        			    lparms.addParm("title-row", "0");
	        		        	lparms.addParm("name-column", "0");
	        		        	lparms.addParm("value-column", "1");
	        		        	
                    			lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_DATA_GLOSSARY_JSON) );
	        			    	lparms.addParm("target-xlsx-1", uparms.getValue(NaturalBreEnum.TARGET_DATA_GLOSSARY_XLSX) );
	        			    	lparms.addParm("target-xlsx-2", uparms.getValue(NaturalBreEnum.TARGET_DATA_SANATIZED_GLOSSARY_XLSX) );
	        			    	lparms.addParm("target-json", uparms.getValue(NaturalBreEnum.TARGET_DATA_SANATIZED_GLOSSARY_JSON) );
	        			    	
	        			    	// The pattern is passed through as read from uparms; this class
	        			    	// does not interpret it.
	        			    	lparms.addParm("parameter-dictionary-pattern", uparms.getValue(NaturalBreEnum.PARAMETER_DICTIONARY_PATTERN) );


		        		    }
				        }
		);

	}



	/**
	 * Order matters: crud, call graph and SQL integration all read TARGET_STRUCTURE from
	 * parseCode. Glossary and dictionary loading are not part of this run, so the sanitized
	 * glossary JSON and dictionary JSON they write must already exist from earlier LOAD_GLOSSARY
	 * and LOAD_DATA_DICTIONARY steps.
	 */
	private void runAll() {
		parseCode();
		buildCrud();
		buildCallGraph();
		integrateSqlIntoLogic();		
	}
	
	
	/**
	 * Builds the graph model from the given AST and the class catalog JSON, writing local, global
	 * and integrated call graphs in both GraphML and RDF; the local RDF (target-rdf-1) is the
	 * input of isolateGraphModel and catalogBoundryVariables.
	 */
	private void buildGraphModel (NaturalBreParameters.NaturalBreEnum source) {
		runTask(JavaBuildGraphModelImpl.class,
				new LocalParameterList () {
			        @Override
			        public void addLocalPrameters(LocalParameters lparms) {
			        	lparms.addParm("source-path", uparms.getValue(source) );
			        	lparms.addParm("source-json", uparms.getValue(NaturalBreEnum.SOURCE_CLASS_CATALOG_JSON) );

	        			lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_SSA_AST) );
	        			lparms.addParm("target-graphml-1", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML) );
	        			lparms.addParm("target-graphml-2", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML) );
	        			lparms.addParm("target-graphml-3", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_INTEGRATED_CALLS_GRAPHML) );
	        			lparms.addParm("target-rdf-1", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_LOCAL_CALLS_RDF) );
	        			lparms.addParm("target-rdf-2", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF) );
	        			lparms.addParm("target-rdf-3", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_INTEGRATED_CALLS_RDF) );
	        			lparms.addParm("target-text", uparms.getValue(NaturalBreEnum.STRUCTURE_LOUVAN_TEXT) );
				    }
				}
		);
		

	}
	
	

	/**
	 * Filters the given graph with the PARAMETER_TRACE_VERTEX_REGEX pattern and writes the traced
	 * calls as GraphML and RDF.
	 */
	private void isolateGraphModel (NaturalBreParameters.NaturalBreEnum source) {
		runTask(IsolateGraphModelImpl.class,
				new LocalParameterList () {
			        @Override
			        public void addLocalPrameters(LocalParameters lparms) {
			        	lparms.addParm("source-path", uparms.getValue(source) );

	        			lparms.addParm("target-graphml", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_TRACED_CALLS_GRAPHML) );
	        			lparms.addParm("target-rdf", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_TRACED_CALLS_RDF) );
	        			lparms.addParm("parameter-filter", uparms.getValue(NaturalBreEnum.PARAMETER_TRACE_VERTEX_REGEX) );
				    }
				}
		);
		

	}
	


	/**
	 * Needs TARGET_STRUCTURE from parseCode, and its output is the source buildGraphModel uses in
	 * the BUILD_GRAPH_MODEL step.
	 */
	private void integrateSqlIntoLogic () {
		/**
		 * Integrate the SQL into the structure AST,
		 * producing the structure AST with SQL.
		 */
		runTask(IntegrateSqlIntoLogicImpl.class, 
				new LocalParameterList () {
					        @Override
					        public void addLocalPrameters(LocalParameters lparms) {
		        		        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE) );
		        		        	
		        		        	lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_WITH_SQL_AST) );

	        		        		
					        }
		        		}
				);
	}

	/**
	 * Runs five tasks in a fixed chain: preprocess, extract comments, tokenize, add line numbers,
	 * build structure. Each later task reads paths written by an earlier one, so reordering these
	 * calls feeds a task stale or absent input.
	 */
	private void parseCode() {
		runTask(PreprocessImpl.class, 
				new LocalParameterList () {
					        @Override
					        public void addLocalPrameters(LocalParameters lparms) {
		        		        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.NATURAL_SOURCE) );
        		        			lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_PREPROCESS) );
		        		        		
					        }
		        		}
				);


		
        // Reads both the raw source and the preprocessed text, so it must follow PreprocessImpl.
        runTask(ExtractCommentsImpl.class, 
        		new LocalParameterList () {
	
				            @Override
				            public void addLocalPrameters(LocalParameters lparms) {
	        		        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.NATURAL_SOURCE) );
        		        		lparms.addParm("source-text", uparms.getValue(NaturalBreEnum.TARGET_PREPROCESS) );
        		        		lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_NATURAL_COMMENTS) );
        		   			}
        		}
		);

		
    	// Tokenize the preprocessed Natural source
        runTask(TokenizeImpl.class, 
        		new LocalParameterList () {
				            @Override
				            public void addLocalPrameters(LocalParameters lparms) {

				            	// Tokenizes the preprocessed output, not NATURAL_SOURCE.
				            	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.TARGET_PREPROCESS) );
	            				lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_TOKENIZE_NO_LINE_NUMBERS) );

				           }
        		}
		);

		
        /**
         * Add line numbers to the token list
         */	        
        runTask(AddLineNumbersImpl.class, 
        		new LocalParameterList () {
				            @Override
				            public void addLocalPrameters(LocalParameters lparms) {
				            	// The unnumbered token list from TokenizeImpl goes in, and
				            	// TARGET_TOKENIZE, the list NaturalStructureImpl reads, comes out.
				            	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.TARGET_TOKENIZE_NO_LINE_NUMBERS));
	            				lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_TOKENIZE));

				           }
        		}
		);
        
        	        
        
        /**
         * Generate the primary structure map
         */	        
        runTask(NaturalStructureImpl.class, new LocalParameterList () {
            @Override
            public void addLocalPrameters(LocalParameters lparms) {
	        	// basic structure parameters
	        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.TARGET_TOKENIZE) ); // token list
	        	// Comments come from ExtractCommentsImpl above, and the sanitized glossary JSON
	        	// comes from a prior loadGlossary run.
	        	lparms.addParm("source-comments", uparms.getValue(NaturalBreEnum.TARGET_NATURAL_COMMENTS) );
	        	lparms.addParm("source-json", uparms.getValue(NaturalBreEnum.TARGET_DATA_SANATIZED_GLOSSARY_JSON) );
	        	// Given the same TARGET_TOKENIZE path as source-path.
	        	lparms.addParm("source-ast", uparms.getValue(NaturalBreParameters.NaturalBreEnum.TARGET_TOKENIZE) );
	        	// TARGET_STRUCTURE is the shared input for extractlogicflow, buildCrud,
	        	// buildCallGraph and integrateSqlIntoLogic.
	        	lparms.addParm("target-path", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE));
	        	
	        	lparms.addParm("target-ast", uparms.getValue(NaturalBreEnum.TARGET_DATA_SECTION_AST));
	        	lparms.addParm("target-json-1", uparms.getValue(NaturalBreEnum.STRUCTURE_IDENTIFIERS_JSON_TARGET));
	        	lparms.addParm("target-graphml-1", uparms.getValue(NaturalBreEnum.STRUCTURE_CALLS_GRAPHML_TARGET));
	        	lparms.addParm("target-graphml-2", uparms.getValue(NaturalBreEnum.STRUCTURE_LOGIC_GRAPHML_TARGET));
	        	lparms.addParm("target-rdf-1", uparms.getValue(NaturalBreEnum.STRUCTURE_CALLS_RDF_TARGET));
	        	
	            lparms.addParm("target-xlsx", uparms.getValue(NaturalBreEnum.STRUCTURE_PSEUDO_CODE_XLSX));
	            lparms.addParm("target-pseudo-code-1", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_CALLS_PSEUDO_CODE));
	            lparms.addParm("target-pseudo-code-2", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_INTEGRATED_PSEUDO_CODE));
	        	lparms.addParm("target-pseudo-code-3", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE_FULL_PSEUDO_CODE));

	        	// The processor is named by a fully qualified class name string, so renaming or
	        	// moving that class will not update this value.
	        	lparms.addParm("comment-processor", "com.midadex.framework.comments.custom.GeneralComments");

	             // prompt parameters
	             lparms.addParm("parameter-prompt-value", uparms.getValue(NaturalBreEnum.PARAMETER_PROMPT_VALUE));
	             lparms.addParm("parameter-prompt-module-value", uparms.getValue(NaturalBreEnum.PARAMETER_PROMPT_MODULE_VALUE));
	             lparms.addParm("parameter-prompt-url-value", uparms.getValue(NaturalBreEnum.PARAMETER_PROMPT_URL_VALUE));
	             lparms.addParm("parameter-prompt-access-token-value", uparms.getValue(NaturalBreEnum.PARAMETER_PROMPT_ACCESS_TOKEN_VALUE));
	             lparms.addParm("parameter-prompt-security-token-value", uparms.getValue(NaturalBreEnum.PARAMETER_PROMPT_SECURITY_TOKEN_VALUE));

            }
        });
        
	
		
	}


	
	/**
	 * Needs TARGET_STRUCTURE from parseCode and the data dictionary JSON from loadDictionary; it
	 * writes separate module and table CRUD workbooks.
	 */
	private void buildCrud() {
		runTask(NaturalCrudReportImpl.class, 
				new LocalParameterList () {
			        @Override
			        public void addLocalPrameters(LocalParameters lparms) {
        		        	lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE) );

        		        	lparms.addParm("source-rdf", uparms.getValue(NaturalBreEnum.TARGET_CRUD_RDF) );
        		        	lparms.addParm("source-json", uparms.getValue(NaturalBreEnum.TARGET_DATA_DICTIONARY_JSON) );
        		        	
        		        	lparms.addParm("target-xlsx-1", uparms.getValue(NaturalBreEnum.TARGET_MODULE_CRUD_XLSX) );
        		        	lparms.addParm("target-xlsx-2", uparms.getValue(NaturalBreEnum.TARGET_TABLE_CRUD_XLSX) );
			        }
        		}
		);

	}

	/**
	 * Uses TARGET_STRUCTURE and the call-graph RDF path, writing the call graph as GraphML.
	 */
	private void buildCallGraph() {
		runTask(NaturalCallGraphImp.class, 
				new LocalParameterList () {
			        @Override
			        public void addLocalPrameters(LocalParameters lparms) {
        		        lparms.addParm("source-path", uparms.getValue(NaturalBreEnum.TARGET_STRUCTURE) );

        		        lparms.addParm("source-rdf", uparms.getValue(NaturalBreEnum.TARGET_CALL_GRAPH_RDF) );
        		        
        		        lparms.addParm("target-graphml", uparms.getValue(NaturalBreEnum.TARGET_CALL_GRAPH_GRAPHML) );
        		        
			        }
        		}
		);

	}
	
	
	

}
