package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.business.rules.task.impl.RuleBasedAstIsolationImpl;
import com.midadex.common.legacy.tools.task.impl.FilterVariablesImpl;
import com.midadex.common.task.impl.CopyImpl;
import com.midadex.common.task.impl.GenerateOutcomeFromAstImpl;
import com.midadex.common.task.impl.GenerateOutcomeIdFromAstImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.cobol.task.impl.ApplyDataDictionaryImpl;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;
import com.midadex.lang.cobol.task.impl.ElevanceHealthEmitterImpl;
import com.midadex.lang.cobol.task.impl.IsolateMetaCobolImpl;
import com.midadex.lang.cobol.task.impl.LinkAcrossProgramsImpl;
import com.midadex.lang.cobol.task.impl.LinkProgramsThruFilesImpl;
import com.midadex.lang.cobol.task.impl.ReduceVariableVocabularyImpl;
import com.midadex.lang.cobol.tng.task.CagenDataModelImpl;
import com.midadex.lang.cobol.tng.task.impl.BreEditorDataDivisionBuilderImpl;
import com.midadex.lang.cobol.tng.task.impl.CaptureSynonymsImpl;
import com.midadex.lang.cobol.tng.task.impl.IsolateModelVariablesImpl;
import com.midadex.lang.cobol.tng.task.impl.PreprocessImpl;

/*
 * Runs the dependency-gathering tasks over COBOL sources.
 */
public class GatherDependencies extends StandaloneTask<GDParameters.GDEnums> implements CoreConstants {

    //==============================================================================================
    // RULE BASED AST ISOLATION
    //==============================================================================================
    
    private void ruleBasedAstIsolation() {
	    // Takes the rule graph RDF and the rule list as inputs, so the rule graph must already
	    // exist at its configured path.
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
	    // Reads and writes block text, using the data dictionary JSON loaded from a spreadsheet as
	    // the lookup source.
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
	    // The source is the merged token stream produced by simpleCobolParse.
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
	    // Reads the main target and the data-structure JSON, and writes COBOL into the BRE
	    // unit-test path.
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
	    // Copies the business BRE text into the unit-test actual path as a plain file copy, with
	    // no transformation.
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
	    // Reads the model XML and writes two diagrams. The ER diagram goes to target-path and the
	    // BM diagram goes to target-graphml.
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
    	
	    // Runs the full parse first so that the initial structure path and the data-structure JSON
	    // this emitter reads exist before it starts.
	    processCode();
	    
		// Reads three inputs, the initial structure path, the data-structure JSON and the glossary
		// JSON, and writes a formatted text file plus an AST. The last two parameter names are
		// numbered because both sources are JSON.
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
	    // The value given as the common-component threshold is taken from PARAMETER_REGEX, not
	    // from a separately named threshold parameter.
	    runTask(FilterVariablesImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
              	lparms.addParm("source-ast", uparms.getValue(GDParameters.GDEnums.SOURCE_TOKEN_FRAGMENT_DATA_DIVISION));
              	// The task receives whatever string PARAMETER_REGEX holds under this key.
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
	    runTask(LinkAcrossProgramsImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	// The source is the extended summary RDF written by linkProgramsThruFiles. The
              	// source-rdf is the variable-tracing RDF that linkProgramsThruFiles also reads.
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
	    // This method gathers the most inputs and outputs of any task here. Its source-rdf is the
	    // variable-tracing RDF, and it writes the extended summary RDF that linkAcrossPrograms and
	    // captureSynonyms both read. It has to run before either of them.
	    runTask(LinkProgramsThruFilesImpl.class, new LocalParameterList() {
              // Numbered keys pair each graphml output with the rdf output of the same index, for
              // example target-graphml-3 with target-rdf-3. Keep the indices matched when adding
              // an output.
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
	   * Always runs at the end of linkProgramsThruFiles, because it reads the extended summary RDF
	   * that the call has just written.
	   */
	  private void captureSynonyms() {
	    runTask(CaptureSynonymsImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
              	lparms.addParm("source-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_RDF));
              	// Writes the common-data graphml and rdf that isolateVariables takes as input.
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
		  // The source is the common-data RDF from captureSynonyms. The target-xlsx and
		  // target-graphml keys reuse the same common-data paths that captureSynonyms writes, so
		  // running this task points at those same files.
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
		// Reads the initial structure path and the data-structure JSON. It writes the
		// reduced-vocabulary copy of the structure along with the mapping tables as JSON and as
		// xlsx.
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
    	
	    // The parse is a fixed chain in which each step reads the previous step's target. The
	    // order is preprocess, tokenize, add line numbers, then isolate and structure. Reordering
	    // these steps would make a task read a path that has not been written yet.
	    runTask(PreprocessImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_PREPROCESSOR_SIMPLE));
              }
            });
    	
	    // Tokenizes the preprocessed text into the "no line number" token path, which the next
	    // step reads as its source.
	    runTask(CobolTokenizeImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_PREPROCESSOR_SIMPLE)); 	
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE));
              }
            });
	    
	    // Writes the merged token stream that isolateMetaCobol reads, so the meta COBOL step only
	    // works after this parse has run.
	    runTask(AddLineNumbersImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
              }
            });
	    
	    // Runs after line numbers are added, so the isolated token streams use the merged,
	    // numbered tokens.
	    isolateTokenStreams();

	    // The data division is structured before the procedure division.
	    structureDataDivision();
	    
	    // The procedure division is structured last in this chain.
	    structureProcedureDivision();
    }
    
    //==============================================================================================
    // GENERATE OUTCOME FROM ABSTRACT SYNTAX TREE
    //==============================================================================================
    
    private void generateOutcomeFromAst() {
	    // Reads the initial structure path and keeps only outcomes that match
	    // PARAMETER_OUTCOME_FILTER.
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
	    // Uses the same source and filter as generateOutcomeFromAst, but writes outcome ids to a
	    // separate text path.
	    runTask(GenerateOutcomeIdFromAstImpl.class, new LocalParameterList() {
              public void addLocalPrameters(LocalParameters lparms) {
              	lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
              	lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTED_OUTCOME_ID_TEXT));
              	lparms.addParm("parameter-filter", uparms.getValue(GDParameters.GDEnums.PARAMETER_OUTCOME_FILTER));
              }
            });
    }

}
