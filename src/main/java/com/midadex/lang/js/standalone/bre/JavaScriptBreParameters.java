/*
 * Declares the parameter keys of the JavaScript stand-alone run and registers defaults for most of
 * them. The constructor calls setDefault once per key, and each call passes the key, its value and
 * this instance's map to ParameterUtils. getDefaultValueKeyMap then hands out a copy of that map.
 * Most defaults are path patterns that begin with the {$project-root} token and sit under stage
 * folders such as 01_tokenize, 02_structure and 99_results.
 */
package com.midadex.lang.js.standalone.bre;

import static com.midadex.lang.js.standalone.bre.JavaScriptBreParameters.JavaScriptBreEnum.*;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptBreParameters implements IValidatingParameters {

	/**
	 * CLIENT_NAME, PROJECT_ROOT, ROOT, PARAMETER_RUN_SINGLE_STEP and PARAMETER_SOURCE_FILTER get
	 * no setDefault call in the constructor below. A new key needs its own call there if it should
	 * have a default.
	 */
	public enum JavaScriptBreEnum implements StandAloneEnum {
		JAVA_SCRIPT_SOURCE,
		CLIENT_NAME,
		PROJECT_ROOT,
		TOKENIZE_TARGET, STRUCTURE_TARGET, STRUCTURE_IDENTIFIERS_JSON_TARGET,
		TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML, TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML,
		TARGET_STRUCTURE_LOCAL_CALLS_RDF, TARGET_STRUCTURE_GLOBAL_CALLS_RDF,
		STRUCTURE_CALLS_PSEUDO_CODE_TARGET, ROOT, PARAMETER_RUN_SINGLE_STEP, PARAMETER_SOURCE_FILTER, PARAMETER_MEMORY_DB,
		VERTEX_FIELD_MAIN_NAME,
		TARGET_JAVA_SCRIPT_RESULTS_TABLE_CRUD_HTML, 
		TARGET_JAVA_SCRIPT_RESULTS_MODULE_CRUD_HTML, 
		TARGET_JAVA_SCRIPT_RESULTS_CODE_RDF, 
		TARGET_JAVA_SCRIPT_RESULTS_CODE_GRAPHML, 
		TARGET_PACKAGE_GRAPH_RDF, PARAMETER_SOURCE_START, VERTEX_FIELD_CALLS_NAME, STRUCTURE_LOUVAN_TEXT,
		TARGET_MAIN, 
		TARGET_CALL_GRAPH_GRAPHML, TARGET_CALL_GRAPH_RDF, TARGET_CALL_GRAPH_FRAGMENT_GRAPHML, TARGET_CALL_GRAPH_FRAGMENT_RDF,
		TARGET_STRUCTURE_FUNCTION_LIST_CSV ;	
		
		

		/**
		 * Delegates to StandAloneUtils, so every constant's external name comes from one shared
		 * rule.
		 */
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}

	}
	
	/**
	 * Always passes this instance's map, so the defaults are registered per parameter object.
	 */
	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key,value,map);
	}

	/**
	 * Declared below its first user, but field initializers run before the constructor body, so
	 * the map already exists when setDefault is first called.
	 */
	private Map<StandAloneEnum,String> map = new HashMap<>();
	/**
	 * Returns a shallow copy, so callers can add or remove entries without changing the registered
	 * defaults.
	 */
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<>(map);
	}
	/**
	 * Each key is set exactly once. JAVA_SCRIPT_SOURCE is the only pattern with a folder before
	 * the {$project-root} token. PARAMETER_SOURCE_START, the two vertex field names and
	 * PARAMETER_MEMORY_DB hold plain values rather than paths, and the last of these is the string
	 * "true".
	 */
	public JavaScriptBreParameters() {

			
		setDefault(TARGET_STRUCTURE_FUNCTION_LIST_CSV,"{$project-root}/java-script/99_results/function summary/functions.csv");
		setDefault(TARGET_CALL_GRAPH_FRAGMENT_GRAPHML,"{$project-root}/java-script/99_results/fragments/*.graphml");
		setDefault(TARGET_CALL_GRAPH_FRAGMENT_RDF,"{$project-root}/java-script/99_results//fragments/*.rdf");
		
		setDefault(TARGET_CALL_GRAPH_GRAPHML,"{$project-root}/java-script/99_results/call-graph.graphml");
		setDefault(TARGET_CALL_GRAPH_RDF,"{$project-root}/java-script/99_results/call-graph.rdf");
		
		setDefault(PARAMETER_SOURCE_START,"src");
		setDefault(TARGET_MAIN, "{$project-root}/java-script/00_main/*.js");
		
		setDefault(TARGET_PACKAGE_GRAPH_RDF,"{$project-root}/java-script/99_results/package-graph/rdf/summary.rdf");
		
		setDefault(TARGET_JAVA_SCRIPT_RESULTS_CODE_RDF,"{$project-root}/java-script/99_results/code/rdf/*.rdf");
		setDefault(TARGET_JAVA_SCRIPT_RESULTS_CODE_GRAPHML,"{$project-root}/java-script/99_results/code/graphml/*.graphml");
		setDefault(TARGET_JAVA_SCRIPT_RESULTS_TABLE_CRUD_HTML,"{$project-root}/java-script/99_results/crud/html/table-crud.html");
		setDefault(TARGET_JAVA_SCRIPT_RESULTS_MODULE_CRUD_HTML,"{$project-root}/java-script/99_results/crud/html/module-crud.html");

		setDefault(VERTEX_FIELD_MAIN_NAME,"JavaCore");
		setDefault(VERTEX_FIELD_CALLS_NAME,"JavaCalls");
		setDefault(PARAMETER_MEMORY_DB,"true");

		setDefault(JAVA_SCRIPT_SOURCE,"source/{$project-root}/*.js");
		setDefault(TOKENIZE_TARGET,"{$project-root}/java-script/01_tokenize/*.js-token-xml");
		setDefault(STRUCTURE_TARGET,"{$project-root}/java-script/02_structure/ast/*.js-ast-xml");
		setDefault(STRUCTURE_IDENTIFIERS_JSON_TARGET,"{$project-root}/java-script/02_structure/json/*.json");

		setDefault(TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML,"{$project-root}/java-script/02_structure/graph/graphml/*.graphml");
		setDefault(TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML,"{$project-root}/java-script/02_structure/overview-graph/summary.graphml");
		
		setDefault(TARGET_STRUCTURE_LOCAL_CALLS_RDF,"{$project-root}/java-script/02_structure/graph/graphml*.rdf");
		setDefault(TARGET_STRUCTURE_GLOBAL_CALLS_RDF,"{$project-root}/java-script/02_structure/overview-graph/summary.rdf");
		
		setDefault(STRUCTURE_CALLS_PSEUDO_CODE_TARGET,"{$project-root}/java-script/02_structure/pseudo-code/*.txt");
		
		setDefault(STRUCTURE_LOUVAN_TEXT,"{$project-root}/java-script/02_structure/louvan-parameters/*.txt");
		
		
		
	}

}
