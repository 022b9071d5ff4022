package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.common.task.impl.CaptureTextDifferencesImpl;
import com.midadex.common.task.impl.ExtractCommentsImpl;
import com.midadex.common.task.impl.MergeTextDifferencesImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums;
import com.midadex.lang.cobol.task.impl.FragmentConsolidateAstImpl;
import com.midadex.lang.cobol.task.impl.InlineAstImpl;
import com.midadex.lang.cobol.task.impl.TagConsolidateAstImpl;
import com.midadex.lang.cobol.task.impl.elevance.ElevanceTimeDatePatternImpl;
import com.midadex.lang.cobol.tng.task.impl.BmsToProgramVariableTracing;
import com.midadex.lang.cobol.tng.task.impl.GenerateExtractLogicFlowSvgHtml;
import com.midadex.lang.cobol.tng.task.impl.GenerateGraphVizGraph;
import com.midadex.lang.cobol.tng.task.impl.GenerateHtmlViewSource;
import com.midadex.lang.cobol.tng.task.impl.GeneratePseudocodeHtmlView;
import com.midadex.lang.cobol.tng.task.impl.MergeTwoHtmlWithIframe;
import com.midadex.lang.cobol.tng.task.impl.MergeVariableTracingAndDataDivsion;
import com.midadex.lang.cobol.tng.task.impl.MergeVariablrTracingImpl;
import com.midadex.lang.cobol.tng.task.impl.ParseSysInImpl;
import com.midadex.lang.cobol.tng.task.impl.ReduceAstSsaBasedImpl;
import com.midadex.lang.cobol.tng.task.impl.Y29VariableUsageBYDLImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrievePreprocessImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrieveStructureImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrieveTokenizeImpl;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePair;

/**
 * Standalone task that chains the COBOL and Easytrieve analysis tasks, passing
 * each task its source and target paths taken from the user parameters.
 *
 * @see CoreConstants
 * @see StandaloneTask
 * @see LocalParameterList
 * @see ParseSysInImpl
 * @see GeneratePseudocodeHtmlView
 */
public class GatherDependencies extends StandaloneTask<GDParameters.GDEnums> implements CoreConstants {

	/**
	 * Each helper starts tasks through runTask and maps every task parameter key ("source-path",
	 * "target-path" and so on) to one user parameter. A task finds its inputs and outputs by these
	 * key strings, so renaming a key breaks that task's lookup.
	 */
	private void parseSysIn() {
        runTask(ParseSysInImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_SYSIN));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_SYSIN));
            }});	    
	}
	/**
	 * Reads TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE, so the task that writes it has to run before this
	 * method.
	 */
	private void generatepseudoCodeWithSource(){
        runTask(GeneratePseudocodeHtmlView.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_PSEUDO_CODE_HTML_VIEW));               
            }});
        
        // Reads the pseudocode HTML written just above and the COBOL source view written by
        // generateHtmlSource. Both have to exist first, so this method must run after
        // generateHtmlSource.
        runTask(MergeTwoHtmlWithIframe.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_SOURCE_COBOL_HTML_VIEW));
                lparms.addParm("source-text",  uparms.getValue(GDEnums.TARGET_PSEUDO_CODE_HTML_VIEW));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_PSEUDO_CODE_WITH_SOURCE_HTML));                               
            }});       
                    	
	}
	private void generateFlowGraphAndPseudoWithSource(){
        // The RDF input is written by an earlier logic-flow extraction step. This task writes both
        // an SVG and an HTML page, and the merge below reads the HTML one.
        runTask(GenerateExtractLogicFlowSvgHtml.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_RDF));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_SVG));  
                lparms.addParm("target-html",  uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_HTML)); 
                                
            }});
        // Embeds the flow graph HTML written by the step above next to the source view, which is
        // also produced by generateHtmlSource and so has to be built before this.
        runTask(MergeTwoHtmlWithIframe.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_SOURCE_COBOL_HTML_VIEW));
                lparms.addParm("source-text", uparms.getValue(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_HTML));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_FLOW_GRAPH_WITH_SOURCE_HTML));            
            }});  

	}
	private void generateGraphVizSample(){
        // Reads the call graph RDF and writes a GraphViz file plus SVG content from it.
        runTask(GenerateGraphVizGraph.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_EXTRACT_CALL_GRAPH_RDF));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_GRAPHVIZ_SAMPLE));              
                lparms.addParm("target-content",  uparms.getValue(GDEnums.TARGET_GRAPH_SVG));	            
            }});
	}
	private void generateHtmlSource(){
        runTask(GenerateHtmlViewSource.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.SOURCE_MAIN));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_SOURCE_COBOL_HTML_VIEW));            
            }});	    
	}
    private void CICSVariableLookupXlsxToJson(){
        // Converts one sheet of the lookup workbook into name/value JSON. The sheet name, title
        // row and the name and value columns are passed on as given in the user parameters, and
        // the task interprets them.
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
        // Reads three outputs of the structure step (DD, data-structure JSON and the structure
        // AST), so it has to run after that step.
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
	    // Depends on the variable tracing RDF and the structure outputs. It writes GraphML, RDF
	    // and two tabular files, one for screen-to-program tracing and one for screen-to-DB
	    // tracing.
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
        // The first task writes TARGET_MERGED_VARIABLE_TRACING_RDF, and the second task reads that
        // file as "source-rdf", so these two calls must stay in this order.
        runTask(MergeVariablrTracingImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_VARIABLE_TRACING_RDF));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_TRACING_RDF));
                lparms.addParm("target-graphml",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_TRACING_GRAPHML));
            }});
        // Joins the merged tracing with the data division structure tree to produce combined RDF
        // and GraphML.
        runTask(MergeVariableTracingAndDataDivsion.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path",  uparms.getValue(GDEnums.TARGET_STRUCTURE_DD_STRUCTURE_TREE_RDF));
                lparms.addParm("source-rdf",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_TRACING_RDF));
                lparms.addParm("target-path",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_DATA_RDF));
                lparms.addParm("target-graphml",  uparms.getValue(GDEnums.TARGET_MERGED_VARIABLE_DATA_GRAPHML));
            }});	    
	}
	/**
	 * Decides which AST the later steps read. When PARAMETER_PROCESS_ELEVANCE_TIME_DATE_PATTERN
	 * equals "true" in any letter case, the time/date pattern task runs and
	 * TARGET_ELEVANCE_TIME_DATE_AST is returned. For any other value the task is skipped and
	 * sourcePath comes back unchanged, so callers should pass the returned key downstream rather
	 * than a fixed one.
	 */
	private GDEnums elevanceTimeDatePattern(GDEnums sourcePath){
	    if (uparms.getValue(GDEnums.PARAMETER_PROCESS_ELEVANCE_TIME_DATE_PATTERN).equalsIgnoreCase("true")){
	        // Kept as a local final so the anonymous parameter list below can read it, and so the
	        // returned key is the same one the task wrote to.
	        final GDEnums targetPath = GDEnums.TARGET_ELEVANCE_TIME_DATE_AST;
	        runTask(ElevanceTimeDatePatternImpl.class,new LocalParameterList(){
	            @Override public void addLocalPrameters(LocalParameters lparms) {
	                lparms.addParm("source-path", uparms.getValue(sourcePath));
	                // The data dictionary and map-literals JSON are only read here, so the tasks
	                // that produce them have to run before this one when the flag is on.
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
	/**
	 * sourcePath is normally the key returned by elevanceTimeDatePattern, so this reduction works
	 * on whichever AST that step settled on.
	 */
	private void removeInternalVariables(GDEnums sourcePath){
        runTask(ReduceAstSsaBasedImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(sourcePath));
                lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));                
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_REDUCED_SSA_AST));
                lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_REDUCED_SSA_GRAPHML));
                lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_REDUCED_SSA_RDF));
            }});	    
	}
    /**
     * Second stage of the AST chain. inlineAst writes TARGET_INLINED_AST, this step tags it, and
     * fragmentConsolidateAst reads the tagged result. The three have to run in that order.
     */
    private void tagConsolidateAst(){
        runTask(TagConsolidateAstImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_INLINED_AST));          
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENT_TAGGED_AST));
            }});
    }
    /**
     * Reads the tagged AST written by tagConsolidateAst, so it must run after that method.
     */
    private void fragmentConsolidateAst(){
        runTask(FragmentConsolidateAstImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENT_TAGGED_AST));          
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENTED_AST));
                lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENTED_GRAPHML));
                lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_INLINED_AND_FRAGMENTED_RDF));
            }});    
    }
    /**
     * First stage of the AST chain, starting from the initial structure AST. PARAMETER_THRESHOLD
     * is passed through unchanged, and the task interprets it.
     */
    private void inlineAst(){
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
	/**
	 * Compares the original text with the modified text. It writes all differences, the unique
	 * differences and a corrections map. applyTextChanges reads the first of these files.
	 */
	private void captureTextChanges(){
        runTask(CaptureTextDifferencesImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_ORIGINAL_TEXT));
                lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_MODIFIED_TEXT));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_TEXT_DIFFERENCES_JSON));
                lparms.addParm("target-json-1", uparms.getValue(GDEnums.TARGET_TEXT_UNIQUE_DIFFERENCES_JSON));
                lparms.addParm("target-json-2", uparms.getValue(GDEnums.TARGET_MAP_TEXT_CORRECTIONS_JSON));
            }});  
	}
	/**
	 * Replays the differences from captureTextChanges onto the latest generated text, so
	 * captureTextChanges has to run first.
	 */
	private void applyTextChanges(){
        runTask(MergeTextDifferencesImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_LATEST_GENERATED_TEXT));
                lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_TEXT_DIFFERENCES_JSON));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_LATEST_GENERATED_WITH_CHANGES_TEXT));
            }});  
	}
	/**
	 * Easytrieve pipeline: preprocess, extract comments, tokenize, number lines, build the
	 * structure, then the logic paths. Each step reads the file the step before it wrote, so the
	 * order is fixed.
	 */
	private void easyTrieve(){
	    // pre-process
        runTask(EasytrievePreprocessImpl.class,new LocalParameterList(){
            @Override public void addLocalPrameters(LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_MAIN));
                lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_PREPROCESSOR_EASYTRIEVE));
            }});
        // Comment extraction needs both the raw source and the preprocessed text, so it runs after
        // preprocessing.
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
        // Line numbers are added to the tokens in a separate pass, and the structure step reads
        // the numbered token file, not the unnumbered one.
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
}
