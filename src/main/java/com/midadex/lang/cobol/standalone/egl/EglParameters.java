/*
 * Defines the named settings for EGL processing and gives most of them a default value.
 * getDefaultValueKeyMap writes each default into one static map shared by all instances, using the
 * private setDefault helper. It then returns a fresh HashMap copy, so later changes to the
 * returned map do not reach the shared one. Most defaults are path templates that contain the
 * {$project-root} placeholder. A pattern ending in "*.ext" names a directory of per-file outputs,
 * while a full file name names a single summary output.
 */
package com.midadex.lang.cobol.standalone.egl;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class EglParameters implements IValidatingParameters{

	/**
	 * Keys for the EGL settings; each key's text name comes from StandAloneUtils.getName rather
	 * than from a stored string.
	 */
	public enum EglEnum implements StandAloneEnum {
		/**
		 * CLIENT_NAME, PARAMETER_RUN_SINGLE_STEP, PARAMETER_SOURCE_FILTER, PROJECT_ROOT and ROOT
		 * have no setDefault call in getDefaultValueKeyMap, so those calls give them no default.
		 */
		CLIENT_NAME,
		PARAMETER_RUN_SINGLE_STEP, 
		PARAMETER_SOURCE_FILTER,
		PROJECT_ROOT, 
		ROOT, 
		
		TARGET_PREPROCESS,	
		
		TARGET_TOKENIZE, 
		TARGET_STRUCTURE_AST, 
 
		TARGET_STRUCTURE_FORM_CSV, TARGET_STRUCTURE_FORM_CSV_SINGLETON, 
		TARGET_STRUCTURE_LOGIC_GRAPHML, TARGET_STRUCTURE_LOGIC_RDF, 
		TARGET_STRUCTURE_PSEUDO_CODE, 
		TARGET_STRUCTURE_PSEUDO_CODE_REDUCED, 
		TARGET_STRUCTURE_LOGIC_REDUCED_GRAPHML, 
		TARGET_STRUCTURE_LOGIC_REDUCED_RDF,
		
		SOURCE_ROOT, TARGET_ROOT, 
		
		PARAMETER_USE_TOP_DIRECTORY_AS_CASE,
		TARGET_METRICS, TARGET_METRICS_CSV,
		TARGET_STRUCTURE_PATH,
		TARGET_ABSTRACT_CODE, TARGET_ABSTRACT_CODE_JSON, TARGET_ABSTRACT_CODE_RDF,
		TARGET_REPORT_CLONED_CODE_XLSX, TARGET_REPORT_COPIED_CODE_XLSX,
		VERTEX_FIELD_GROUP_NAME,
		TARGET_REPORT_DUPLICATES, VERTEX_FIELD_MAIN_NAME,
		PARAMETER_MEMORY_DB,
		VERTEX_FIELD_CALLS_NAME,
 
		TARGET_GLOBAL_STRUCTURE_DETAIL_CALL_GRAPH_GRAPHML,
		TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_GRAPHML, TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_HTML,
		TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS,
		VERTEX_FIELD_CRUD_NAME,TARGET_GLOBAL_STRUCTURE_MODULE_CRUD_HTML,TARGET_GLOBAL_STRUCTURE_TABLE_CRUD_HTML, 
		
		TARGET_GLOBAL_STRUCTURE_DETAIL_CALL_GRAPH_RDF, TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_RDF, 

		TARGET_MOD_MOD_CSV, TARGET_TRANS_MOD_CSV, TARGET_APP_MOD_CSV, TARGET_APP_SQLTBL_CSV, TARGET_MOD_SQLTBL_CSV, 
		
		TARGET_APP_SCREEN_CSV, TARGET_SCREEN_MOD_CSV, TARGET_MOD_FILE_CSV, TARGET_GLOBAL_DEAD_CODE_GRAPH, 
		
		TARGET_GLOBAL_DEAD_CODE_INVENTORY_RDF, 
			
		TARGET_GLOBAL_DEAD_CODE_RDF, TARGET_GLOBAL_DEAD_CODE_CSV, USE_PACKAGE_NAME_IN_FILE_NAME, 
		TARGET_STRUCTURE_IMPORTS_AST, PARAMETER_SOURCE_START, 
				
		TARGET_GLOBAL_PACKAGE_GRAPH_RDF, TARGET_GLOBAL_MISSING_INVENTORIES;

		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}
		
	}
	/**
	 * Static, so every instance and every call of getDefaultValueKeyMap writes into this same map;
	 * getDefaultValueKeyMap returns a copy of it, not the map itself.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		// Global summary outputs are single files under {$project-root}/egl, each analysis in its
		// own directory.
		setDefault(EglEnum.TARGET_GLOBAL_MISSING_INVENTORIES, "{$project-root}/egl/missing-inventories/summary.csv");
		setDefault(EglEnum.TARGET_GLOBAL_PACKAGE_GRAPH_RDF, "{$project-root}/egl/99_results/package-graph/rdf/summary.rdf");
		setDefault(EglEnum.PARAMETER_SOURCE_START,"");
		setDefault(EglEnum.TARGET_STRUCTURE_IMPORTS_AST, "{$project-root}/egl/04_structure_imports/ast/*.egl-ast-xml");
		
		// Boolean settings are stored as the strings "true" or "false", not as Boolean values.
		setDefault(EglEnum.USE_PACKAGE_NAME_IN_FILE_NAME, "true");
		
		setDefault(EglEnum.TARGET_GLOBAL_DEAD_CODE_INVENTORY_RDF, "{$project-root}/egl/dead-code-inventory/inventory.rdf");
		setDefault(EglEnum.TARGET_GLOBAL_DEAD_CODE_GRAPH, "{$project-root}/egl/dead-code/dead-code-graph.graphml");
		setDefault(EglEnum.TARGET_GLOBAL_DEAD_CODE_RDF, "{$project-root}/egl/dead-code/dead-code-rdf.rdf");
		setDefault(EglEnum.TARGET_GLOBAL_DEAD_CODE_CSV, "{$project-root}/egl/dead-code/dead-code.csv");
		
		// All eight relation CSVs share the one CTI-CSV directory and differ only in file name.
		setDefault(EglEnum.TARGET_MOD_MOD_CSV, 	"{$project-root}/egl/CTI-CSV/mod-mod.csv");
		setDefault(EglEnum.TARGET_TRANS_MOD_CSV, "{$project-root}/egl/CTI-CSV/trans-mod.csv");
		setDefault(EglEnum.TARGET_APP_MOD_CSV, 	 "{$project-root}/egl/CTI-CSV/app-mod.csv");
		setDefault(EglEnum.TARGET_APP_SQLTBL_CSV,"{$project-root}/egl/CTI-CSV/app-sqltbl.csv");
		setDefault(EglEnum.TARGET_MOD_SQLTBL_CSV, "{$project-root}/egl/CTI-CSV/mod-sqltbl.csv");
		setDefault(EglEnum.TARGET_APP_SCREEN_CSV, "{$project-root}/egl/CTI-CSV/app-screen.csv");
		setDefault(EglEnum.TARGET_SCREEN_MOD_CSV, "{$project-root}/egl/CTI-CSV/screen-mod.csv");
		setDefault(EglEnum.TARGET_MOD_FILE_CSV, "{$project-root}/egl/CTI-CSV/mod-file.csv");

		setDefault(EglEnum.TARGET_GLOBAL_STRUCTURE_MODULE_CRUD_HTML, "{$project-root}/egl/03_structure/crud/module-crud.html");
		setDefault(EglEnum.TARGET_GLOBAL_STRUCTURE_TABLE_CRUD_HTML, "{$project-root}/egl/03_structure/crud/table-crud.html");
		setDefault(EglEnum.TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_HTML, "{$project-root}/egl/03_structure/call-graph/call-graph-matrix.html");
		setDefault(EglEnum.TARGET_GLOBAL_STRUCTURE_DETAIL_CALL_GRAPH_GRAPHML, "{$project-root}/egl/03_structure/call-graph/detail-call-graph.graphml");
		setDefault(EglEnum.TARGET_GLOBAL_STRUCTURE_DETAIL_CALL_GRAPH_RDF, "{$project-root}/egl/03_structure/call-graph/detail-call-graph-rdf.rdf");

		
		setDefault(EglEnum.TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_GRAPHML, "{$project-root}/egl/03_structure/call-graph/case-dependency-graph.graphml");
		setDefault(EglEnum.TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_RDF, "{$project-root}/egl/03_structure/call-graph/case-dependency-graph-rdf.rdf");

				
		setDefault(EglEnum.PARAMETER_MEMORY_DB, "true");
		
		// Gets the same pattern as TARGET_STRUCTURE_AST below, so both keys point at the same AST
		// files as long as both keep their defaults.
		setDefault(EglEnum.TARGET_STRUCTURE_PATH,"{$project-root}/egl/03_structure/ast/*.egl-ast-xml");	
		setDefault(EglEnum.VERTEX_FIELD_GROUP_NAME,"EGL_GROUPS");
		setDefault(EglEnum.VERTEX_FIELD_CRUD_NAME,"EGL_CRUD");

		setDefault(EglEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE,"false");

		// The main and calls vertex field names embed the {$project-root} placeholder with a
		// "-main" or "-calls" suffix, unlike the group and CRUD names above, which are fixed
		// strings.
		setDefault(EglEnum.VERTEX_FIELD_MAIN_NAME, "{$project-root}-main");
		
		setDefault(EglEnum.VERTEX_FIELD_CALLS_NAME, "{$project-root}-calls");
		
		// SOURCE_ROOT is the only default that starts under "source/" rather than at the
		// placeholder. The numbered prefixes on the output folders that follow (main_00, 01_, 02_,
		// 03_, 06_, 99_) sort those folders in that order.
		setDefault(EglEnum.SOURCE_ROOT, "source/{$project-root}/*.egl");
		setDefault(EglEnum.TARGET_ROOT, "{$project-root}/egl/main_00/*.egl");
		setDefault(EglEnum.TARGET_PREPROCESS, "{$project-root}/egl/01_Preprocessor/*.egl-preprocess-txt");	
		// Both tokenizer outputs use the .egl-token-xml extension and are kept apart only by
		// directory, so their two directories must stay distinct.
		setDefault(EglEnum.TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS, "{$project-root}/egl/02_tokenize-no-line-number/*.egl-token-xml");	
		setDefault(EglEnum.TARGET_TOKENIZE, "{$project-root}/egl/02_tokenize/*.egl-token-xml");		
		setDefault(EglEnum.TARGET_STRUCTURE_AST,"{$project-root}/egl/03_structure/ast/*.egl-ast-xml");	
		
		// The two form CSV targets both end in *.csv and differ only in directory: form-csv versus
		// form.
		setDefault(EglEnum.TARGET_STRUCTURE_FORM_CSV, "{$project-root}/egl/03_structure/form-csv/*.csv");		
		setDefault(EglEnum.TARGET_STRUCTURE_FORM_CSV_SINGLETON, "{$project-root}/egl/03_structure/form/*.csv");		
		setDefault(EglEnum.TARGET_STRUCTURE_LOGIC_GRAPHML,  "{$project-root}/egl/03_structure/logic/graphml/*.graphml");		
		setDefault(EglEnum.TARGET_STRUCTURE_LOGIC_RDF,  "{$project-root}/egl/03_structure/logic/rdf/*.rdf");		
		
		
		setDefault(EglEnum.TARGET_STRUCTURE_PSEUDO_CODE, "{$project-root}/egl/03_structure/pseudo-code/*.txt");		
	
		
		setDefault(EglEnum.TARGET_STRUCTURE_PSEUDO_CODE_REDUCED, "{$project-root}/egl/03_structure/pseudo-code-reduced/*.txt");		
		setDefault(EglEnum.TARGET_STRUCTURE_LOGIC_REDUCED_GRAPHML,  "{$project-root}/egl/03_structure/logic-reduced/graphml/*.graphml");		
		setDefault(EglEnum.TARGET_STRUCTURE_LOGIC_REDUCED_RDF, "{$project-root}/egl/03_structure/logic-reduced/rdf/*.rdf");		
				
		// From here on most targets are single report files; TARGET_ABSTRACT_CODE and its JSON
		// variant are per-file patterns, while the RDF variant is one file.
		setDefault(EglEnum.TARGET_METRICS,"{$project-root}/egl/99_summary-results/metrics/html/metrics-summary.html");	
		setDefault(EglEnum.TARGET_METRICS_CSV,"{$project-root}/egl/99_summary-results/metrics/csv/metrics-summary.csv");	

		setDefault(EglEnum.TARGET_ABSTRACT_CODE, "{$project-root}/egl/06_abstract/*.egl-ast-xml");	
		setDefault(EglEnum.TARGET_ABSTRACT_CODE_JSON, "{$project-root}/egl/06_abstract/json/*.json");	
		setDefault(EglEnum.TARGET_ABSTRACT_CODE_RDF, "{$project-root}/egl/06_abstract/rdf/abstract-code.rdf");
		// The cloned-code, copied-code and duplicate-summary reports all share the
		// cloned-paragraphs directory.
		setDefault(EglEnum.TARGET_REPORT_CLONED_CODE_XLSX, "{$project-root}/egl/99_summary-results/cloned-paragraphs/cloned-code.xlsx");
		setDefault(EglEnum.TARGET_REPORT_COPIED_CODE_XLSX, "{$project-root}/egl/99_summary-results/cloned-paragraphs/copied-code.xlsx");
 		
		setDefault(EglEnum.TARGET_REPORT_DUPLICATES,"{$project-root}/egl/99_summary-results/cloned-paragraphs/duplicate-summary.html");	

		
		// A new map built from the shared one, so a caller that edits its result leaves the
		// defaults for later calls as they were.
		return new HashMap<StandAloneEnum, String>(map);
	}
	
	/**
	 * Passes the shared static map as the target, so every default set through this helper lands
	 * in map.
	 */
	private void setDefault(StandAloneEnum key, String value){
		ParameterUtils.setDefault(key, value, map);
	}

}
