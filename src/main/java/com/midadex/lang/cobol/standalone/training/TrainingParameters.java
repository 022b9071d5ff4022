/*
 * Builds the default settings for a standalone training run as a map from TrainingEnum keys to
 * string values. The constructor fills one private HashMap with file-path patterns for the VB,
 * PL1, COBOL and Excel stages, Excel sheet layouts, cache flags and database settings.
 * getDefaultValueKeyMap then hands out a fresh copy of that map on each call. TrainingEnum lists
 * every key the map may hold and implements StandAloneEnum.
 */
package com.midadex.lang.cobol.standalone.training;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;

import java.util.HashMap;
import java.util.Map;

public class TrainingParameters implements IValidatingParameters {

	/**
	 * Entries are put in sequence, so for a key put twice the later value is the one kept. Path
	 * values embed the {$project-root} token, not a fixed directory. Input locations begin with
	 * "source/" while generated outputs do not, and each pattern ends in a wildcard plus the file
	 * extension for that stage's files.
	 */
	public TrainingParameters() {
		// ----------- vb
		map.put(TrainingEnum.TARGET_VB_PREPROCESSOR_PATH,"source/{$project-root}/vb/*.vb");
		
		map.put(TrainingEnum.TARGET_VB_STRUCTURE_PATH,"{$project-root}/vb/structure/*.vb-ast-xml");
		
		map.put(TrainingEnum.TARGET_VB_TOKENIZER_PATH,"{$project-root}/vb/tokenize/*.vb-ast-xml");

		map.put(TrainingEnum.TARGET_VB_TOKENIZER_LINE_PATH,"{$project-root}/vb/tokenize-line/*.vb-ast-xml");

		map.put(TrainingEnum.TARGET_VB_TOEKENS,"{$project-root}/vb/tokens/vbtokens.json");
		
		
		map.put(TrainingEnum.TARGET_STRUCTURE_RDF,"{$project-root}/dummy/*.rdf");
		
		// -------------- PL1:
		map.put(TrainingEnum.TARGET_PL1_TOKENIZER_PATH,"{$project-root}/PL1/02_tokenize/*.pl1-token-xml");
		
		map.put(TrainingEnum.TARGET_PL1_STRUCTURE_PATH,"{$project-root}/PL1/03_structure/*.pl1-ast-xml");
		map.put(TrainingEnum.TARGET_PL1_STRUCTURE_RDF,"{$project-root}/PL1/04_graph-model/rdf/*.rdf");
		map.put(TrainingEnum.TARGET_PL1_STRUCTURE_SSA,"{$project-root}/PL1/04_graph-model/ssa/*.pl1-ast-xml");
		map.put(TrainingEnum.TARGET_PL1_STRUCTURE_GRAPHML,"{$project-root}/PL1/04_graphmodel/graphml/*.graphml");
		
				
				
		// ---------------- cobol:
		map.put(TrainingEnum.TARGET_PROCEDURE_FLOW,
				"{$project-root}/cobol/20_documentation/procedure-flow/html/*.html");
		
		map.put(TrainingEnum.TARGET_STRUCTURE_DD_STRUCTURE_TREE_GRAPHML,
				"{$project-root}/cobol/05_structure-dd/structure-tree/graphml/*.graphml");
		
		// Same pattern as SOURCE_COBOL_ERRORS further down, so both keys default to the same set
		// of .cbl files.
		map.put(TrainingEnum.TARGET_COBOL_ERRORS,
				"source/{$project-root}/files-with-issues/*.cbl");
		
		
		// This key is put again further down with an identical value, so the repeat leaves the
		// result unchanged.
		map.put(TrainingEnum.TARGET_STRUCTURE_DATA_STRUCTURES_JSON_PATH,
				"{$project-root}/cobol/03_structure/json/data-structures/*.json");
		
		map.put(TrainingEnum.TARGET_STRUCTURE_TOKEN_FRAGMENTS,
				"{$project-root}/cobol/03_structure/token-fragments/*.cobol-token-xml");

		map.put(TrainingEnum.PARAMETER_SOURCE_FILTER,"");
		map.put(TrainingEnum.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON,
			"{$project-root}/excel/business-abbreviations.json");
		// This value does not survive: TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON is put again below
		// with the data-dictionary/json/anchor-points.json path. The map returned to callers
		// therefore holds that later path.
		map.put(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON,
			"{$project-root}/excel/data-dictionary.json");
		map.put(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON,
			"{$project-root}/excel/business-consoladated-glossary.json");
		
		map.put(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML,
			"{$project-root}/excel/business-consoladated-glossary.html");
		

		map.put(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML,
				"{$project-root}/excel/ngram--selection-analysis/*.html");		

		map.put(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML,
				"{$project-root}/excel/ngram--selection-analysis-stats/*.html");				
				

		map.put(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML,
				"{$project-root}/excel/ngram-analysis/*.html");				

		
		// Both Excel inputs read .xlsx workbooks from separate folders under the source tree, one
		// for the glossary and one for abbreviations.
		map.put(TrainingEnum.SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH,			
				"source/{$project-root}/excel/business-glossary/*.xlsx");

		map.put(TrainingEnum.SOURCE_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_PATH,			
				"source/{$project-root}/excel/abbreviations/*.xlsx");
			
				
		map.put(TrainingEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON,
				"{$project-root}/excel/data-dictionary/json/anchor-points.json");

		// Row and column positions are stored as text ("0", "1") because the map holds only
		// strings. The data-dictionary and abbreviation sheets get identical layout defaults:
		// Sheet1, title row 0, variable name in column 0 and business name in column 1.
		map.put(TrainingEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME, "Sheet1");
		map.put(TrainingEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW, "0");
		map.put(TrainingEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN, "0");
		map.put(TrainingEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN, "1");

		map.put(TrainingEnum.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_SHEET_NAME, "Sheet1");
		map.put(TrainingEnum.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_TITLE_ROW, "0");
		map.put(TrainingEnum.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_VARIABLE_NAME_COLUMN, "0");
		map.put(TrainingEnum.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_BUSINESS_NAME_COLUMN, "1");
		
		
		// Source inputs for the COBOL and PL1 pipelines; the targets below follow numbered stage
		// folders such as 01_prepocess, 02_tokenize, 03_structure and 04_analysis under each
		// language directory.
		map.put(TrainingEnum.SOURCE_COBOL_ERRORS,
				"source/{$project-root}/files-with-issues/*.cbl");
		map.put(TrainingEnum.SOURCE_COBOL_PATH,
				"source/{$project-root}/CBL/*.cbl");
		map.put(TrainingEnum.SOURCE_PL1_PATH,
				"source/{$project-root}/PL1/*.pl1");
		map.put(TrainingEnum.STRUCTURE_GRAPHML_TARGET_PATH,
				"{$project-root}/cobol/03_structure/graphml/*.graphml");
		map.put(TrainingEnum.STRUCTURE_LEVEL88_JSON_TARGET_PATH,
				"{$project-root}/cobol/03_structure/json/*.json");
		map.put(TrainingEnum.STRUCTURE_RDF_TARGET_PATH,
				"{$project-root}/cobol/03_structure/rdf/*.rdf");
		map.put(TrainingEnum.TARGET_ANALYSIS_CSV_PATH,
				"{$project-root}/cobol/04_analysis/csv/*.csv");
		map.put(TrainingEnum.TARGET_ANALYSIS_HTML_PATH,
				"{$project-root}/cobol/04_analysis/html/*.html");
		map.put(TrainingEnum.TARGET_ANALYSIS_PATH,
				"{$project-root}/cobol/04_analysis/txt/*.txt");

		map.put(TrainingEnum.TARGET_ANALYSIS_SSA_GRAPHML,
				"{$project-root}/cobol/04_analysis/graphml/*.graphml");
		
		map.put(TrainingEnum.TARGET_PREPROCESSOR_PATH,
				"{$project-root}/cobol/01_prepocess/*.cbl");
		map.put(TrainingEnum.TARGET_PL1_PREPROCESSOR_PATH,
				"{$project-root}/PL1/01_prepocess/*.pl1");
		
		// Second put of this key, matching the earlier value exactly.
		map.put(TrainingEnum.TARGET_STRUCTURE_DATA_STRUCTURES_JSON_PATH,
				"{$project-root}/cobol/03_structure/json/data-structures/*.json");
		map.put(TrainingEnum.TARGET_STRUCTURE_ERROR_PATH,
				"{$project-root}/cobol/03_structure/ast-error/*.cobol-ast-xml");
		map.put(TrainingEnum.TARGET_STRUCTURE_PATH,
				"{$project-root}/cobol/03_structure/ast/*.cobol-ast-xml");
		map.put(TrainingEnum.TARGET_TOKENIZER_PATH,
				"{$project-root}/cobol/02_tokenize/*.cobol-token-xml");
		map.put(TrainingEnum.RUN_SINGLE_STEP, "");
		
		map.put(TrainingEnum.TARGET_ANALYSIS_RDF,
				"{$project-root}/cobol/04_analysis/rdf/*.rdf");
		
		
		// Boolean flags and the cache threshold are strings too, for example "true" and "5000000",
		// since the map type is Map<StandAloneEnum, String>.
		map.put(TrainingEnum.CLIENT_NAME, "training");
		map.put(TrainingEnum.MEMORY_DB, "true");
		map.put(TrainingEnum.CLEAR_TARGETS, "false");
		map.put(TrainingEnum.CACHE_LAZYWRITE, "true");
		map.put(TrainingEnum.CACHE_THRESHOLD, "5000000");
		
		// Database-name and credential-name defaults are built around the {$client-name} token;
		// CLIENT_NAME above defaults to "training".
		map.put(TrainingEnum.DATABASE_BUSINESS_ABBREVIATIONS, "{$client-name}_BUSINESS_ABBREVATIONS");		
		map.put(TrainingEnum.DATABASE_DATA_DICTIONARY, "{$client-name}_DATA_DICTIONARY");
		map.put(TrainingEnum.DEBUG_LEVEL, "NONE");
		map.put(TrainingEnum.DRIVER, "com.mysql.jdbc.Driver");

		map.put(TrainingEnum.NAME_DATABASE_CREDENTIALS, "{$client-name}.CREDENTIALS");
		map.put(TrainingEnum.OVERWRITE, "true");
		map.put(TrainingEnum.PASSWORD, "<PASSWORD>");
		map.put(TrainingEnum.URL, "jdbc,mysql,//localhost,3306/mysql");
		map.put(TrainingEnum.USER, "dev");		
	}

	
	/**
	 * Declared after the constructor, but Java runs field initializers before the constructor
	 * body, so the puts never see a null map. The map belongs to the instance, so each
	 * TrainingParameters object builds its own set of defaults.
	 */
	private Map<StandAloneEnum, String> map = new HashMap<>();
	
	
	/**
	 * Returns a new HashMap copied from the stored map, so a caller that adds, removes or changes
	 * entries affects only its own copy. The String values are immutable, so this shallow copy is
	 * enough to keep the defaults unchanged. PROJECT_ROOT, ROOT and PARAMETER_RUN_SINGLE_STEP
	 * never receive a default, so a get on those keys in the returned map yields null.
	 */
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<StandAloneEnum, String>(map);
	}
	
	/**
	 * Declares every key a training run can use; the constructor's defaults cover all constants
	 * except PROJECT_ROOT, ROOT and PARAMETER_RUN_SINGLE_STEP. New settings need a constant here
	 * before a default can be put for them.
	 */
	public enum TrainingEnum implements StandAloneEnum {
		PROJECT_ROOT,		
		CLIENT_NAME,
		SOURCE_COBOL_PATH,
		PARAMETER_RUN_SINGLE_STEP,
		SOURCE_PL1_PATH,
		TARGET_PL1_PREPROCESSOR_PATH,
		TARGET_PREPROCESSOR_PATH,
		TARGET_TOKENIZER_PATH,
		TARGET_STRUCTURE_PATH,
		TARGET_STRUCTURE_ERROR_PATH,
		STRUCTURE_RDF_TARGET_PATH,
		STRUCTURE_LEVEL88_JSON_TARGET_PATH,
		STRUCTURE_GRAPHML_TARGET_PATH,		
		TARGET_STRUCTURE_DATA_STRUCTURES_JSON_PATH,
		SOURCE_COBOL_ERRORS,		
		ROOT,
		RUN_SINGLE_STEP,
		TARGET_ANALYSIS_HTML_PATH,
		TARGET_ANALYSIS_PATH,
		TARGET_ANALYSIS_CSV_PATH,
		TARGET_ANALYSIS_SSA_GRAPHML,
		MEMORY_DB,
		CLEAR_TARGETS,
		CACHE_LAZYWRITE,
		CACHE_THRESHOLD,
		DATABASE_BUSINESS_ABBREVIATIONS,
		DATABASE_DATA_DICTIONARY,
		DEBUG_LEVEL,
		DRIVER,
		NAME_DATABASE_CREDENTIALS,
		OVERWRITE,
		PASSWORD,
		URL,
		USER,
		TARGET_ANALYSIS_RDF, 
		SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON,
		PARAMETER_SOURCE_FILTER,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML,
		TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON,
		TARGET_STRUCTURE_TOKEN_FRAGMENTS,
		TARGET_STRUCTURE_RDF, 
		TARGET_STRUCTURE_DD_STRUCTURE_TREE_GRAPHML,
		TARGET_COBOL_ERRORS,
		TARGET_PROCEDURE_FLOW, 
		SOURCE_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_PATH,
		PARAMETER_EXCEL_LOAD_ABBREVIATIONS_SHEET_NAME,
		PARAMETER_EXCEL_LOAD_ABBREVIATIONS_TITLE_ROW,
		PARAMETER_EXCEL_LOAD_ABBREVIATIONS_VARIABLE_NAME_COLUMN,
		PARAMETER_EXCEL_LOAD_ABBREVIATIONS_BUSINESS_NAME_COLUMN,
		TARGET_PL1_TOKENIZER_PATH,
		TARGET_PL1_STRUCTURE_PATH,
		TARGET_PL1_STRUCTURE_RDF,
		TARGET_PL1_STRUCTURE_GRAPHML,
		TARGET_PL1_STRUCTURE_SSA,
		
		TARGET_VB_PREPROCESSOR_PATH,
		TARGET_VB_TOKENIZER_PATH,
		TARGET_VB_TOEKENS,
		TARGET_VB_STRUCTURE_PATH,
		TARGET_VB_TOKENIZER_LINE_PATH
		;
		
		
		/**
		 * Each constant passes itself to StandAloneUtils.getName, so the name format is defined in
		 * that one shared helper rather than in this enum.
		 */
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}

	}

}
