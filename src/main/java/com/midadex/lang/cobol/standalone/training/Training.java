/*
 * Runs COBOL, PL/1, Visual Basic and spreadsheet processing as a chain of framework tasks. Each
 * task gets its keyed local parameters from the shared uparms values, and a step's target path is
 * usually the next step's source path. Because of this, the order of calls matters: preprocess,
 * then tokenize, then structure, then analyze or proceduralFlowGeneration. execute reads the
 * single-step parameter and runs either the full COBOL chain or one selected part. Procedure flow
 * generation also reads the two JSON files written by processExcelFIles, but the full run does not
 * call it, so those files must already be in place from an earlier BUSINESS_DATA or
 * GENERATE_PROCEDURE_OVERVIEW run.
 */
package com.midadex.lang.cobol.standalone.training;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.cobol.standalone.training.TrainingParameters.TrainingEnum;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;
import com.midadex.lang.cobol.task.impl.IsolateTokenStreamsImpl;
import com.midadex.lang.cobol.task.impl.PreprocessClassicImpl;
import com.midadex.lang.cobol.task.impl.ProcedureFlowGeneratorImpl;
import com.midadex.lang.poi.task.ExcelXSSFAbbreviationsImpl;
import com.midadex.lang.poi.task.ExcelXSSFDataDictionaryImpl;
import com.midadex.lang.training.task.impl.AnalysisImpl;
import com.midadex.lang.training.task.impl.PL1BuildGraphModelImpl;
import com.midadex.lang.training.task.impl.PL1StructureImpl;
import com.midadex.lang.training.task.impl.PL1TokenizeImpl;
import com.midadex.lang.training.task.impl.Pl1PreprocessImpl;
import com.midadex.lang.training.task.impl.vb1TokenizeImpl;
import com.midadex.lang.training.task.impl.vbStructureImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This represents a training process engine. The following steps 
 * for processing are run in order:
 * <ul>
 * <li>Preprocessing
 * <li>Tokenizing
 * <li>Structure
 * <li>Analysis
 * </ul>
 * The individual steps can also be invoked one at a time through the single step parameter.
 *
 */
public class Training extends StandaloneTask<TrainingParameters.TrainingEnum> implements CoreConstants {
    /**
     * Construct a new instance of the Training object.
     * @param cc the configuration container
     * @throws FileNotFoundException
     * @throws IOException
     */
    public Training(ConfigContainer cc) throws FileNotFoundException, IOException {
        // The parameter enum class, the configuration built from the arguments and a fresh
        // TrainingParameters go to the base task, which supplies uparms and runTask to the methods
        // below.
        super(TrainingParameters.TrainingEnum.class, cc, new TrainingParameters());
        // SingelStepEnum is tied to the single-step parameter, with DEFAULT as the instance that
        // exposes the name set and lookup used for it.
        validate(TrainingParameters.TrainingEnum.PARAMETER_RUN_SINGLE_STEP, SingelStepEnum.DEFAULT);
    }
    
    /**
     * The entry point for execution..
     * @param args the passed arguments
     */
    public static void main( String[] args ) throws Exception
    {
        // The returned DriverStatus is dropped, so main reports nothing beyond what execute itself
        // does or throws.
        Training process = new Training(new ConfigContainer(args));
        process.execute();
    }
    
    /**
     * Execute based on parameter input. 
     */
    public DriverStatus execute() throws Exception {
        // The status object is fetched once before any task runs, and this method returns it
        // unchanged.
        DriverStatus ds = getDriverStatus();
        // This value must not be null, since isEmpty is called on it directly below.
        String singleStep = uparms.getValue(TrainingEnum.PARAMETER_RUN_SINGLE_STEP);
        // No value runs all steps, otherwise the selected step is run
        SingelStepEnum sse; 
        // sse is only read inside the switch below, so the DEFAULT assigned for an empty value is
        // never used for dispatch.
        if(singleStep.isEmpty()) 
            sse = SingelStepEnum.DEFAULT;
        else
            sse = SingelStepEnum.DEFAULT.getEnum(singleStep);
        // The branch is chosen by emptiness of the raw string, not by sse. An empty value runs
        // five steps including procedure flow generation, while an explicit "DEFAULT" goes through
        // the switch default and runs only four.
        if(!singleStep.isEmpty()) {
            switch(sse) {            
            case TRAINING_PL1:
                trainingPl1();
                break;
            case PREPROCESS:
                preprocess();
                break;
            case TOKENIZE:
                tokenize();
                break;
            case STRUCTURE:
                structure();
                break;
            case ANALYZE:
                analyze();
                break;
            case BUSINESS_DATA:
                businessData();
                break;
            // The spreadsheet step runs first here so that the two business JSON files exist
            // before flow generation reads them.
            case GENERATE_PROCEDURE_OVERVIEW:
                businessData();
                proceduralFlowGeneration();
                break;
            case VB_PARSE:
                visualBasic();
                break;
            // This branch is reached by DEFAULT, TEST, and any constant that lacks its own case.
            // It runs the COBOL chain without procedure flow generation.
            default:
                preprocess();
                tokenize();
                structure();
                analyze();
                break;            
            }         
        } else {
            // This is the full COBOL chain. Each call reads the paths written by the previous one,
            // so reordering them would make a step read stale or missing files.
            preprocess();
            tokenize();
            structure();
            analyze();
            proceduralFlowGeneration();
        }
        return ds;
    }
    
    /**
     * Runs the Visual Basic chain in three steps: tokenizing, adding line numbers, and
     * structuring. No preprocessing task runs here, so the file named by
     * TARGET_VB_PREPROCESSOR_PATH must already exist.
     */
    private void visualBasic() {
        // Each anonymous LocalParameterList supplies, under fixed key names, the local parameters
        // for the task class passed with it.
        runTask(vb1TokenizeImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_VB_PREPROCESSOR_PATH));
                // Besides the source files, the tokenizer takes a token definition JSON and writes
                // to the path that the line-numbering step then reads.
                lparms.addParm("source-json", uparms.getValue(TrainingEnum.TARGET_VB_TOEKENS));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_VB_TOKENIZER_PATH));
            }
            
        });
        // Line numbering sits between tokenizing and structure: it reads the tokenizer output and
        // writes the path that vbStructureImpl consumes.
        runTask(AddLineNumbersImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_VB_TOKENIZER_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_VB_TOKENIZER_LINE_PATH));
            }
            
        });
        runTask(vbStructureImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_VB_TOKENIZER_LINE_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_VB_STRUCTURE_PATH));
            }
            
        });
    }

    
    /**
     * Runs the whole PL/1 chain of preprocessing, tokenizing, structure and graph model in one
     * call. Each step's target path is passed as the next step's source path, starting from
     * SOURCE_PL1_PATH.
     */
    private void trainingPl1() {
        runTask(Pl1PreprocessImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.SOURCE_PL1_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_PL1_PREPROCESSOR_PATH));
            }
            
        });
        runTask(PL1TokenizeImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_PL1_PREPROCESSOR_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_PL1_TOKENIZER_PATH));
            }
            
        });
        runTask(PL1StructureImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_PL1_TOKENIZER_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_PL1_STRUCTURE_PATH));
            }
            
        });
        // The last PL/1 step reads the structure output and writes three forms of the model: SSA,
        // RDF and GraphML.
        runTask(PL1BuildGraphModelImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_PL1_STRUCTURE_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_PL1_STRUCTURE_SSA));
                lparms.addParm("target-rdf", uparms.getValue(TrainingEnum.TARGET_PL1_STRUCTURE_RDF));
                lparms.addParm("target-graphml", uparms.getValue(TrainingEnum.TARGET_PL1_STRUCTURE_GRAPHML));
            }
            
        });
    
    }
    
    /**
     * Delegates to processExcelFIles. It is kept as a separate step so that execute can call it
     * alone or before procedure flow generation.
     */
    private void businessData() throws Exception {
        processExcelFIles();
    }
    
    /**
     * Builds the procedure flow from the structure output and from the tokenizer output, which is
     * passed as the AST. Two global JSON inputs come from processExcelFIles: abbreviations first,
     * then the data dictionary. Names are resolved as business text. Structure and tokenize must
     * have run first.
     */
    private void proceduralFlowGeneration() throws Exception {
        runTask(ProcedureFlowGeneratorImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_STRUCTURE_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_PROCEDURE_FLOW));
                lparms.addParm("source-ast", uparms.getValue(TrainingEnum.TARGET_TOKENIZER_PATH));
                lparms.addParm("source-global-json-1", uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
                lparms.addParm("source-global-json-2", uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
                // The resolver type is sent as the text form of the display-type constant, not as
                // the constant itself.
                lparms.addParm("resolver-type", DisplayType.BUSINESS_TEXT.getTextEquivalent());
            }
            
        });
    }
    
    /**
     * Loads the data dictionary spreadsheet and then the abbreviations spreadsheet. Each load is
     * given its own sheet name, title row, and variable-name and business-name columns, and the
     * two JSON files it writes are read later by proceduralFlowGeneration.
     */
    public void processExcelFIles() throws Exception {
        runTask(ExcelXSSFDataDictionaryImpl.class, new LocalParameterList() {
            
            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",
                        uparms.getValue(TrainingEnum.SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH));
                lparms.addParm("target-path",
                        uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
                lparms.addParm("sheet-name", 
                        uparms.getValue(TrainingEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME));
                lparms.addParm("title-row", 
                        uparms.getValue(TrainingEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW));
                lparms.addParm("variable-name-column", 
                        uparms.getValue(TrainingEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN));
                lparms.addParm("business-name-column", 
                        uparms.getValue(TrainingEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN));
                // Beyond its main JSON, the data dictionary load also writes a consolidated
                // glossary as JSON and HTML, and three n-gram HTML reports.
                lparms.addParm("target-json-1", 
                        uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON));
                lparms.addParm("target-html-1", 
                        uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML));
                lparms.addParm("target-html-2", 
                        uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML));
                lparms.addParm("target-html-3", 
                        uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML));
                lparms.addParm("target-html-4", 
                        uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML));
            }
        });
        runTask(ExcelXSSFAbbreviationsImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",
                        uparms.getValue(TrainingEnum.SOURCE_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_PATH));
                lparms.addParm("target-path",
                        uparms.getValue(TrainingEnum.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
                lparms.addParm("sheet-name", 
                        uparms.getValue(TrainingEnum.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_SHEET_NAME));
                lparms.addParm("title-row", 
                        uparms.getValue(TrainingEnum.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_TITLE_ROW));
                lparms.addParm("variable-name-column", 
                        uparms.getValue(TrainingEnum.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_VARIABLE_NAME_COLUMN));
                lparms.addParm("business-name-column", 
                        uparms.getValue(TrainingEnum.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_BUSINESS_NAME_COLUMN));
            }
            
        });
    }
    
    /**
     * Analyzes the structure output. The result is written as a main file plus HTML, CSV, SSA
     * GraphML and RDF, so structure must have run first.
     */
    public void analyze() throws Exception {
        runTask(AnalysisImpl.class, new LocalParameterList() {

            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm( "source-path", uparms.getValue(TrainingEnum.TARGET_STRUCTURE_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_ANALYSIS_PATH));
                lparms.addParm("target-html", uparms.getValue(TrainingEnum.TARGET_ANALYSIS_HTML_PATH));
                lparms.addParm("target-csv", uparms.getValue(TrainingEnum.TARGET_ANALYSIS_CSV_PATH));
                lparms.addParm("target-graphml", uparms.getValue(TrainingEnum.TARGET_ANALYSIS_SSA_GRAPHML));
                lparms.addParm("target-rdf", uparms.getValue(TrainingEnum.TARGET_ANALYSIS_RDF));
                
            }});
    }
       
    /**
     * Isolates token streams from the tokenizer output. It writes the structure file used by
     * analyze and proceduralFlowGeneration, along with error, fragment, RDF, GraphML and
     * data-structure outputs. The original COBOL source path is also passed as an input.
     */
    public void structure() throws Exception {
        runTask(IsolateTokenStreamsImpl.class, new LocalParameterList() {              
            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_TOKENIZER_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_STRUCTURE_PATH));
                lparms.addParm("target-errors", uparms.getValue(TrainingEnum.TARGET_STRUCTURE_ERROR_PATH));
                lparms.addParm("target-ast-fragments", uparms.getValue(TrainingEnum.TARGET_STRUCTURE_TOKEN_FRAGMENTS));
                lparms.addParm("target-rdf", uparms.getValue(TrainingEnum.TARGET_STRUCTURE_RDF));
                lparms.addParm("target-graphml", uparms.getValue(TrainingEnum.TARGET_STRUCTURE_DD_STRUCTURE_TREE_GRAPHML));
                lparms.addParm("target-data-structures-json", uparms.getValue(TrainingEnum.TARGET_STRUCTURE_DATA_STRUCTURES_JSON_PATH));
                // A second error output, keyed as the first error case, is written separately from
                // the general structure error path.
                lparms.addParm("target-error-case-1", uparms.getValue(TrainingEnum.TARGET_COBOL_ERRORS));
                lparms.addParm("source-code-path", uparms.getValue(TrainingEnum.SOURCE_COBOL_PATH));
            }
          });

    }
    
    /**
     * Tokenizes the preprocessed COBOL. Its output path is the input for both structure and
     * proceduralFlowGeneration.
     */
    public void tokenize() throws Exception {
        runTask(CobolTokenizeImpl.class, new LocalParameterList() {                
            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.TARGET_PREPROCESSOR_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_TOKENIZER_PATH));
            }
          });
    }
    
    /**
     * First COBOL step: it reads the raw source from SOURCE_COBOL_PATH and writes the preprocessed
     * text that tokenize reads.
     */
    public void preprocess() throws Exception {
        runTask(PreprocessClassicImpl.class, new LocalParameterList() {                
            @Override
            public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(TrainingEnum.SOURCE_COBOL_PATH));
                lparms.addParm("target-path", uparms.getValue(TrainingEnum.TARGET_PREPROCESSOR_PATH));
            }
          });
    }
}
