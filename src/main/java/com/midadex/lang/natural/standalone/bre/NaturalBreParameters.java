/*
 * Holds the default value for every configurable key of the Natural business-rule-extraction run,
 * keyed by the constants of the nested NaturalBreEnum. Each constructor call passes key/value
 * pairs through ParameterUtils.setDefault into one static map shared by all instances.
 * getDefaultValueKeyMap hands callers a copy of that map. Most defaults are path patterns built on
 * the {$project-root} token, and some of them also start with source/.
 */
package com.midadex.lang.natural.standalone.bre;

import static com.midadex.lang.natural.standalone.bre.NaturalBreParameters.NaturalBreEnum.*;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class NaturalBreParameters implements IValidatingParameters {

	/**
	 * Names every parameter the standalone run recognises, as input sources, output targets and
	 * plain PARAMETER_ values. Through StandAloneEnum, each constant is also the key type of the
	 * defaults map.
	 */
	public enum NaturalBreEnum implements StandAloneEnum {
		
		DUMMY,
		
		/**
		 * CLIENT_NAME, PROJECT_ROOT, PARAMETER_RUN_SINGLE_STEP, PARAMETER_SOURCE_FILTER and ROOT
		 * are the only constants the constructor never passes to setDefault, so this class
		 * registers no default for them.
		 */
		CLIENT_NAME,
		PROJECT_ROOT,

		PARAMETER_RUN_SINGLE_STEP,
		PARAMETER_SOURCE_FILTER,
		NATURAL_SOURCE,
		TARGET_PREPROCESS,
		TARGET_TOKENIZE,
		TARGET_STRUCTURE,	
		STRUCTURE_IDENTIFIERS_JSON_TARGET,
		STRUCTURE_CALLS_GRAPHML_TARGET,
		TARGET_STRUCTURE_CALLS_PSEUDO_CODE,
		TARGET_STRUCTURE_INTEGRATED_PSEUDO_CODE,
		ROOT, 
		TARGET_TOKENIZE_NO_LINE_NUMBERS, 
		STRUCTURE_LOGIC_GRAPHML_TARGET,
		TARGET_NATURAL_COMMENTS,
		TARGET_MODULE_CRUD_XLSX,
		TARGET_TABLE_CRUD_XLSX, 
		TARGET_CRUD_RDF,
		TARGET_CALL_GRAPH_RDF, 
		TARGET_CALL_GRAPH_GRAPHML, TARGET_STRUCTURE_WITH_SQL_AST, 
		SOURCE_CLASS_CATALOG_JSON,  
		
		TARGET_STRUCTURE_SSA_AST, 
		TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML, 
		TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML,
		TARGET_STRUCTURE_LOCAL_CALLS_RDF,
		TARGET_STRUCTURE_GLOBAL_CALLS_RDF,
		
		STRUCTURE_LOUVAN_TEXT, 
		TARGET_STRUCTURE_TRACED_CALLS_GRAPHML, TARGET_STRUCTURE_TRACED_CALLS_RDF, PARAMETER_TRACE_VERTEX_REGEX, 
		TARGET_STRUCTURE_INTEGRATED_CALLS_GRAPHML, TARGET_STRUCTURE_INTEGRATED_CALLS_RDF, TARGET_DATA_SECTION_AST, 
		
		
		SOURCE_DB_FIELDS_CSV, 
		SOURCE_DB_TABLES_CSV, TARGET_DATA_DICTIONARY_JSON, 
		TARGET_BOUNDRY_VARIABLES_HTML, SOURCE_DATA_GLOSSARY_XLSX, TARGET_DATA_GLOSSARY_JSON, PARAMETER_DATA_DICTIONARY_SHEET_NAME, 
		TARGET_DATA_GLOSSARY_XLSX, 
		
		
		TARGET_DATA_SANATIZED_GLOSSARY_XLSX, TARGET_DATA_SANATIZED_GLOSSARY_JSON, PARAMETER_DICTIONARY_PATTERN,
		STRUCTURE_PSEUDO_CODE_XLSX,
		STRUCTURE_LOGIC_GRAPHML_FULL_TARGET, TARGET_VARAIBLE_LIST, STRUCTURE_CALLS_RDF_TARGET, TARGET_STRUCTURE_FULL_PSEUDO_CODE, TARGET_METRICS_XLSX, TARGET_METRICS, TARGET_METRICS_CSV, STRUCTURE_LOGIC_GRAPHML_SUB_TARGET, PARAMETER_PROMPT_VALUE, PARAMETER_PROMPT_MODULE_VALUE, PARAMETER_PROMPT_URL_VALUE, PARAMETER_PROMPT_ACCESS_TOKEN_VALUE, PARAMETER_PROMPT_SECURITY_TOKEN_VALUE;;

		/**
		 * The display name comes from StandAloneUtils rather than from name(), so the external
		 * spelling of a key is decided there.
		 */
		public String getName() {
			return StandAloneUtils.getName(this);
		}

	}

	/**
	 * Static, so every NaturalBreParameters instance reads and writes the same map. Because
	 * getDefaultValueKeyMap is an instance method, the constructor has always run at least once
	 * before a caller can read the defaults.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();

	/**
	 * Returns a new HashMap copied from the shared map, so a caller can add or change entries
	 * without touching the defaults seen by other instances. The values are Strings, so the
	 * entries themselves cannot be changed through the copy.
	 */
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<StandAloneEnum, String>(map);
	}

	/**
	 * Runs on every construction and registers the same fixed pairs again into the static map.
	 * Creating a second instance therefore repeats the calls on the shared map rather than
	 * building a separate set of defaults.
	 */
	public NaturalBreParameters() {
		  // These five keys configure the prompt request: the prompt text, a module value, the
		  // endpoint URL, and the access and security tokens sent with it.
		  setDefault(PARAMETER_PROMPT_VALUE, "");
		  setDefault(PARAMETER_PROMPT_MODULE_VALUE, "19");
		  setDefault(PARAMETER_PROMPT_URL_VALUE, "https://api.example/apis/v1/curator-ai/executeModel");
		  setDefault(PARAMETER_PROMPT_ACCESS_TOKEN_VALUE, "YOUR_ACCESS_TOKEN");
		  setDefault(PARAMETER_PROMPT_SECURITY_TOKEN_VALUE, "YOUR_SECURITY_TOKEN");
		  
		  // The metrics report has three default targets, XLSX, CSV and HTML, which share one
		  // directory and one base file name.
		  setDefault(TARGET_METRICS_XLSX, "{$project-root}/natural/metrics/mertics.xlsx");
		  setDefault(TARGET_METRICS_CSV, "{$project-root}/natural/metrics/mertics.csv");
		  setDefault(TARGET_METRICS, "{$project-root}/natural/metrics/mertics.html");
		  
		  setDefault(PARAMETER_DICTIONARY_PATTERN, "");
		  setDefault(NaturalBreEnum.PARAMETER_DATA_DICTIONARY_SHEET_NAME, "Sheet2");
		  setDefault(TARGET_VARAIBLE_LIST, "source/{$project-root}/varialelist/full.xlsx");
		  setDefault(SOURCE_DATA_GLOSSARY_XLSX, "source/{$project-root}/glossary/*.xlsx");
		  setDefault(TARGET_DATA_GLOSSARY_XLSX, "{$project-root}/natural/glossary/excel/*.xlsx");
		  setDefault(TARGET_DATA_SANATIZED_GLOSSARY_XLSX, "{$project-root}/natural/glossary-sanatized/excel/*.xlsx");
		  setDefault(TARGET_DATA_SANATIZED_GLOSSARY_JSON, "{$project-root}/natural/glossary-sanatized/json/Variable_Glossary_86_POC.json");
		  setDefault(TARGET_DATA_GLOSSARY_JSON, "{$project-root}/natural/glossary/json/*.json");
		  setDefault(TARGET_BOUNDRY_VARIABLES_HTML, "source/{$project-root}/natural/boundry-variables/*.html");
		  setDefault(DUMMY, "");
		  setDefault(TARGET_DATA_DICTIONARY_JSON, "{$project-root}/data-dictionary/data-dictionary.json");
		  setDefault(SOURCE_DB_FIELDS_CSV, "source/{$project-root}/data-dictionary/glossary-column names.csv");
		  setDefault(SOURCE_DB_TABLES_CSV, "source/{$project-root}/data-dictionary/glossary-table-names.csv");
		  setDefault(SOURCE_CLASS_CATALOG_JSON, "source/{$project-root}/natural/class-catalog/class-catalog.json");
		  setDefault(TARGET_STRUCTURE_INTEGRATED_CALLS_GRAPHML,
						"{$project-root}/natural/structure-ssa/integrated-calls/*.graphml");
		  setDefault(TARGET_STRUCTURE_INTEGRATED_CALLS_RDF,
						"{$project-root}/natural/structure-ssa/integrated-calls/*.rdf");
		  setDefault(TARGET_STRUCTURE_TRACED_CALLS_GRAPHML,
								"{$project-root}/natural/structure-ssa/traced-calls/*.graphml");
		  setDefault(TARGET_STRUCTURE_TRACED_CALLS_RDF, "{$project-root}/natural/structure-ssa/traced-calls/*.rdf");
		  setDefault(PARAMETER_TRACE_VERTEX_REGEX, "");
		  
		  
		  
		  setDefault(STRUCTURE_LOUVAN_TEXT, "{$project-root}/natural/structure-ssa/louvan-text/*.txt");
		  
		  
		  setDefault(TARGET_STRUCTURE_SSA_AST, "{$project-root}/natural/structure-ssa/ast/*.nat-ast-xml");
		  setDefault(TARGET_DATA_SECTION_AST, "{$project-root}/natural/data-section/ast/*.nat-ast-xml");
		  setDefault(NaturalBreEnum.TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML,
						"{$project-root}/natural/structure-ssa/local-calls/*.graphml");
		  setDefault(NaturalBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML,
					"{$project-root}/natural/structure-ssa/global-calls/*.graphml");
		  
		  setDefault(NaturalBreEnum.TARGET_STRUCTURE_LOCAL_CALLS_RDF,
					"{$project-root}/natural/structure-ssa/local-calls/*.rdf");
		  setDefault(NaturalBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF,
					"{$project-root}/natural/structure-ssa/global-calls/*.rdf");
		  
		  // The main pipeline outputs sit under numbered folders: 01 for comments and
		  // preprocessing, 02A and 02B for tokenizing, 03 for structure, 10 for CRUD and 11 for
		  // the overall call graph. This keeps each stage's directory separate from the stage
		  // before it.
		  setDefault(NaturalBreEnum.NATURAL_SOURCE, "source/{$project-root}/natural/natural/*.txt");
		  setDefault(NaturalBreEnum.TARGET_NATURAL_COMMENTS, "{$project-root}/natural/01_comments/*.txt");
		  setDefault(NaturalBreEnum.TARGET_PREPROCESS, "{$project-root}/natural/01_preprocessed/*.txt");
		  // The two tokenize keys write the same .nat-token-xml extension. Their folders, 02A for
		  // the no-line-numbers variant and 02B for the plain one, keep the two outputs apart.
		  setDefault(NaturalBreEnum.TARGET_TOKENIZE_NO_LINE_NUMBERS,
						"{$project-root}/natural/02A_tokenize/*.nat-token-xml");
		  setDefault(TARGET_TOKENIZE, "{$project-root}/natural/02B_tokenize/*.nat-token-xml");
		  setDefault(NaturalBreEnum.TARGET_STRUCTURE, "{$project-root}/natural/03_structure/ast/*.nat-ast-xml");
		  setDefault(TARGET_STRUCTURE_WITH_SQL_AST, "{$project-root}/natural/03_structure/ast-with-sql/*.nat-ast-xml");
		  
		  setDefault(NaturalBreEnum.STRUCTURE_IDENTIFIERS_JSON_TARGET,
						"{$project-root}/natural/03_structure/json/*.json");
		  setDefault(NaturalBreEnum.STRUCTURE_CALLS_GRAPHML_TARGET,
					"{$project-root}/natural/03_structure/graphml/calls/*.graphml");

		  setDefault(NaturalBreEnum.STRUCTURE_CALLS_RDF_TARGET,
					"{$project-root}/natural/03_structure/rdf/calls/*.rdf");

		  
		  setDefault(NaturalBreEnum.STRUCTURE_LOGIC_GRAPHML_TARGET,
							"{$project-root}/natural/03_structure/graphml/logic/*.graphml");
		  
		  setDefault(NaturalBreEnum.STRUCTURE_LOGIC_GRAPHML_FULL_TARGET,
					"{$project-root}/natural/03_structure/LogicGraphml/Full/*.graphml");
		   
		  setDefault(NaturalBreEnum.STRUCTURE_LOGIC_GRAPHML_SUB_TARGET,
					"{$project-root}/natural/03_structure/LogicGraphml/Logic/*.graphml");

		  setDefault(NaturalBreEnum.TARGET_STRUCTURE_CALLS_PSEUDO_CODE,
						"{$project-root}/natural/03_structure/pseudo-code/*.txt");
		  
		  setDefault(NaturalBreEnum.TARGET_STRUCTURE_FULL_PSEUDO_CODE,
						"{$project-root}/natural/03_structure/full-pseudo-code/*.txt");
		  
		  setDefault(NaturalBreEnum.STRUCTURE_PSEUDO_CODE_XLSX,
						"{$project-root}/natural/03_structure/pseudo-code-excel/*.xlsx");
		  
		  
		  
		  setDefault(NaturalBreEnum.TARGET_STRUCTURE_INTEGRATED_PSEUDO_CODE,
						"{$project-root}/natural/03_structure/integrated-pseudo-code/*.txt");
		  
		  
		  // The CRUD and overall call-graph defaults name one fixed file each instead of a *
		  // pattern, so every run writes one combined output per key.
		  setDefault(TARGET_CRUD_RDF, "{$project-root}/natural/10_crud/rdf/crud.rdf");
		  setDefault(TARGET_MODULE_CRUD_XLSX, "{$project-root}/natural/10_crud/excel/overall-module-crud.xlsx");
		

	  setDefault(TARGET_TABLE_CRUD_XLSX, "{$project-root}/natural/10_crud/excel/overall-table-crud.xlsx");


		  setDefault(TARGET_CALL_GRAPH_RDF,
					"{$project-root}/natural/11_overall-call-graph/rdf/overall-call-graph.rdf");
			  setDefault(TARGET_CALL_GRAPH_GRAPHML,
						"{$project-root}/natural/11_overall-call-graph/graphml/overall-call-graph.graphml");
		}


		/**
		 * Always writes through to the static map, which makes registration here global rather
		 * than per instance.
		 */
		private void setDefault(StandAloneEnum key, String value) {
			ParameterUtils.setDefault(key, value, map);
		}
	
}
