package com.midadex.lang.cpp.standalone.bre;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *         This class holds the parameter definitions and default values for the C++ processing steps.
 * 
 *
 */
public class CppBreParameters implements IValidatingParameters {

	/**
	 * Each constant is a parameter key. Keys given a default in getDefaultValueKeyMap get a path
	 * or value there. PROJECT_ROOT, CLIENT_NAME, ROOT, PARAMETER_RUN_SINGLE_STEP and
	 * PARAMETER_SOURCE_FILTER get no default from this class, so they have to be supplied
	 * elsewhere.
	 */
	public enum CppBreEnum implements StandAloneEnum {
		PROJECT_ROOT, CLIENT_NAME, ROOT, PARAMETER_RUN_SINGLE_STEP, PARAMETER_SOURCE_FILTER,
		/**
		 * The CPP and H groups mirror each other one for one. Adding a step for one side usually
		 * means adding the matching key and default for the other, so both trees stay parallel.
		 */
		TARGET_CPP_PREPROCESS, TARGET_CPP_STRUCTURE_CALLS_GRAPHML, TARGET_CPP_STRUCTURE_CALLS_RDF,
		TARGET_CPP_STRUCTURE_IDENTIFIERS_JSON, TARGET_CPP_STRUCTURE, TARGET_CPP_TOKENIZE, TARGET_CPP, SEARCH_SPACE,
		TARGET_CPP_SCRIPT, TARGET_CPP_BINARY, TARGET_CPP_COMMENTS, TARGET_CPP_TOKENIZE_NO_LINE_COUNT,
		TARGET_CPP_SINGLE_EXTERNAL_CALLS_GRAPHML, TARGET_CPP_SINGLE_EXTERNAL_CALLS_RDF,
		TARGET_CPP_EXTERNAL_CALLS_GRAPHML, TARGET_CPP_EXTERNAL_CALLS_RDF, TARGET_CPP_METRICS_XLSX,
		TARGET_H_PREPROCESS, TARGET_H_STRUCTURE_CALLS_GRAPHML, TARGET_H_STRUCTURE_CALLS_RDF,
		TARGET_H_STRUCTURE_IDENTIFIERS_JSON, TARGET_H_STRUCTURE, TARGET_H_TOKENIZE, TARGET_H, TARGET_SPACE,
		TARGET_H_SCRIPT, TARGET_H_BINARY, TARGET_H_COMMENTS, TARGET_H_TOKENIZE_NO_LINE_COUNT,
		TARGET_H_SINGLE_EXTERNAL_CALLS_GRAPHML, TARGET_H_SINGLE_EXTERNAL_CALLS_RDF,
		TARGET_H_EXTERNAL_CALLS_GRAPHML, TARGET_H_EXTERNAL_CALLS_RDF, TARGET_H_METRICS_XLSX,
		TARGET_STRUCTURE_ERROR_PATH, VERTEX_FIELD_MAIN_NAME, VERTEX_FIELD_CRUD_NAME,
		SOURCE_FILE_STRUCTURE_TEXT, TARGET_ABSTRACT_CODE, TARGET_ABSTRACT_CODE_JSON,
		TARGET_ABSTRACT_CODE_RDF, TARGET_REPORT_CLONED_CODE_XLSX, TARGET_REPORT_COPIED_CODE_XLSX,
		VERTEX_FIELD_GROUP_NAME, TARGET_METHODS_XLSX, TARGET_METHODS_JSON, TARGET_TYPEDEF_JSON,
		TARGET_TYPEDEF_FUNCTIONS_JSON, TARGET_METHOD_HTML, TARGET_METHOD_CSV, TARGET_METHOD_JSON,
		/**
		 * PARAMETER_THRESHOLD is kept as text like every other value, with the default "5000".
		 * Whoever reads it has to parse it as a number.
		 */
		TARGET_SECURITY_METHODS_JSON, TARGET_SECURITY_METHODS_UNRESOLVED_JSON, PARAMETER_THRESHOLD, TARGET_SECURITY_METHOD_DEFINITIONS_JSON;

		/**
		 * @return The enumeration item name
		 */
		@Override
		public String getName() {

			// The reported name comes from StandAloneUtils, not from a string kept here. Renaming
			// a constant therefore changes the key name that callers and configuration see.
			return StandAloneUtils.getName(this);

		}

	}

	/**
	 * The map is static, so every instance writes its defaults into this one shared map. Each call
	 * to getDefaultValueKeyMap sets all the defaults again before the copy is taken, so the copy
	 * always holds the full set shown in that method.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<>();


	/**
	 * @return The default parameter/value pair map
	 */
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {

		// Threshold value for the clone detection algorithm.
		setDefault(CppBreEnum.PARAMETER_THRESHOLD, "5000");
		// Define the field in main to group clone detection group count.
		setDefault(CppBreEnum.VERTEX_FIELD_GROUP_NAME, "GROUP_NAME");
		// Target document that holds the security method definitions.
		setDefault(CppBreEnum.TARGET_SECURITY_METHOD_DEFINITIONS_JSON, "{$project-root}/cpp/07_security_methods/json/security-method-definitionss.json");
		// Target document that holds the security methods.
		setDefault(CppBreEnum.TARGET_SECURITY_METHODS_JSON, "{$project-root}/cpp/07_security_methods/json/security-methods.json");
		// Target document that holds the unresolved security methods.
		setDefault(CppBreEnum.TARGET_SECURITY_METHODS_UNRESOLVED_JSON, "{$project-root}/cpp/07_security_methods/json/security-methods-unresolved.json");
		// The method usage outputs share one folder and base name and differ only by extension.
		// Changing the folder means editing all three lines together.
		setDefault(CppBreEnum.TARGET_METHOD_JSON, "{$project-root}/cpp/10_method-usage/method-usage-summary.json");
		setDefault(CppBreEnum.TARGET_METHOD_CSV, "{$project-root}/cpp/10_method-usage/method-usage-summary.csv");
		setDefault(CppBreEnum.TARGET_METHOD_HTML, "{$project-root}/cpp/10_method-usage/method-usage-summary.html");
		// Path containing the abstract code definitions.
		setDefault(CppBreEnum.TARGET_ABSTRACT_CODE, "{$project-root}/cpp/06_abstract/*.cpp-ast-xml");
		// Path containing the abstract code definitions in JSON format.
		setDefault(CppBreEnum.TARGET_ABSTRACT_CODE_JSON, "{$project-root}/cpp/06_abstract/json/*.json");
		// Path containing the abstract code definitions in RDF format.
		setDefault(CppBreEnum.TARGET_ABSTRACT_CODE_RDF, "{$project-root}/cpp/06_abstract/rdf/clone-and-metric-summary.rdf");
		// Excel file that reports all of the clone candidates with counters reached during the detection process.
		setDefault(CppBreEnum.TARGET_REPORT_CLONED_CODE_XLSX, "{$project-root}/cpp/99_summary-results/cloned-paragraphs/clone-summary.xlsx");
		// Excel file report shows all of the accepted clones.
		setDefault(CppBreEnum.TARGET_REPORT_COPIED_CODE_XLSX, "{$project-root}/cpp/99_summary-results/copied-paragraphs/copied-summary.xlsx");
		// Define the field in main to group clone detection main paragraph.
		setDefault(CppBreEnum.VERTEX_FIELD_MAIN_NAME, "UPS_MAIN");
		// Define the field in main to group clone detection crud name.
		setDefault(CppBreEnum.VERTEX_FIELD_CRUD_NAME, "UPS_CRUD");
		// C++ source code path definition for source code.
		setDefault(CppBreEnum.SEARCH_SPACE, "source/{$project-root}/*.cpp");
		// The textual representation of the directory structure within source.
		setDefault(CppBreEnum.SOURCE_FILE_STRUCTURE_TEXT, "source/{$project-root}/file-structure/file-structure.txt");
		// Target storage document containing the C++ identifier metrics.
		setDefault(CppBreEnum.TARGET_CPP_METRICS_XLSX, "{$project-root}/cpp/99_metrics/metrics.xlsx");
		// C++ identifier definition file containing defined constructs for each of the C++ program unit to be processed.  This name is required but is not the actual storage location if single step is not used.
		setDefault(CppBreEnum.TARGET_CPP, "{$project-root}/cpp/00_main/*.cpp");
		// C++ identifier comments.
		setDefault(CppBreEnum.TARGET_CPP_COMMENTS, "{$project-root}/cpp/00_comments/*.cpp-comments");
		// C++ identifier definitions with single line representation.
		setDefault(CppBreEnum.TARGET_CPP_SCRIPT, "{$project-root}/cpp-script/*.cpp-script");
		// Binary File
		setDefault(CppBreEnum.TARGET_CPP_BINARY, "{$project-root}/cpp-binary/*.cpp-binary");
		// C++ preprocessed program to remove all comments and some macro definitions from the C++ source.
		setDefault(CppBreEnum.TARGET_CPP_PREPROCESS, "{$project-root}/cpp/01_preprocess/*.cpp-preprocess-txt");
		// Token definition for C++ source code removing line # processing.
		setDefault(CppBreEnum.TARGET_CPP_TOKENIZE_NO_LINE_COUNT, "{$project-root}/cpp/02_tokenize-no-line-count/*.cpp-token-xml");
		// Token definition for C++ source code.
		setDefault(CppBreEnum.TARGET_CPP_TOKENIZE, "{$project-root}/cpp/02_tokenize/*.cpp-token-xml");
		// Syntax error report for mis-interpreted patterns or statements.
		setDefault(CppBreEnum.TARGET_STRUCTURE_ERROR_PATH, "{$project-root}/cpp/03_structure/as-errors/*.cpp-ast-xml");
		// Structure definition for C++ source code.
		setDefault(CppBreEnum.TARGET_CPP_STRUCTURE, "{$project-root}/cpp/03_structure/ast/*.cpp-ast-xml");
		// Structure definition call graph for C++ source code.
		setDefault(CppBreEnum.TARGET_CPP_STRUCTURE_CALLS_GRAPHML, "{$project-root}/cpp/03_structure/call-graph/graphml/*.graphml");
		// Structure definition call graph for C++ source code.
		setDefault(CppBreEnum.TARGET_CPP_STRUCTURE_CALLS_RDF, "{$project-root}/cpp/03_structure/call-graph/rdf/*.rdf");
		// Structure definition for C++ source code for identifiers residing in the AST.
		setDefault(CppBreEnum.TARGET_CPP_STRUCTURE_IDENTIFIERS_JSON, "{$project-root}/cpp/03_structure/identifiers/json/*.json");
		// Structure definition single file local graph.
		setDefault(CppBreEnum.TARGET_CPP_SINGLE_EXTERNAL_CALLS_GRAPHML, "{$project-root}/cpp/04_call-graph/graphml/single/*.graphml");
		// Structure definition call graph for C++ source code.
		setDefault(CppBreEnum.TARGET_CPP_SINGLE_EXTERNAL_CALLS_RDF, "{$project-root}/cpp/04_call-graph/rdf/single/*.rdf");
		// Structure definition call graph for C++ source code.
		setDefault(CppBreEnum.TARGET_CPP_EXTERNAL_CALLS_GRAPHML, "{$project-root}/cpp/04_call-graph/graphml/global-call-graph.graphml");
		// Structure definition call graph for C++ source code.
		setDefault(CppBreEnum.TARGET_CPP_EXTERNAL_CALLS_RDF, "{$project-root}/cpp/04_call-graph/rdf/global-call-graph.rdf");
		// C++ header source code path definition for source code.
		setDefault(CppBreEnum.TARGET_SPACE, "source/{$project-root}/*.h");
		// Target storage document containing the C++ header class metrics.
		setDefault(CppBreEnum.TARGET_H_METRICS_XLSX, "{$project-root}/h/99_metrics/metrics.xlsx");
		// Header file identifier definition file containing defined constructs for each of the C++ program unit to be processed.  This name is required but is not the actual storage location if single step is not used.
		setDefault(CppBreEnum.TARGET_H, "{$project-root}/h/00_main/*.h");
		// C++ header identifier comments.
		setDefault(CppBreEnum.TARGET_H_COMMENTS, "{$project-root}/h/00_comments/*.h-comments");
		// C++ header identifier definitions with single line representation.
		setDefault(CppBreEnum.TARGET_H_SCRIPT, "{$project-root}/h-script/*.h-script");
		// Binary File
		setDefault(CppBreEnum.TARGET_H_BINARY, "{$project-root}/h-binary/*.h-binary");
		// C++ header file preprocessed program to remove all comments and some macro definitions from the C++ source.
		setDefault(CppBreEnum.TARGET_H_PREPROCESS, "{$project-root}/h/01_preprocess/*.h-preprocess-txt");
		// Token definition for C++ header source code removing line # processing.
		setDefault(CppBreEnum.TARGET_H_TOKENIZE_NO_LINE_COUNT, "{$project-root}/h/02_tokenize-no-line-count/*.h-token-xml");
		// Token definition for C++ header source code.
		setDefault(CppBreEnum.TARGET_H_TOKENIZE, "{$project-root}/h/02_tokenize/*.h-token-xml");
		// Structure definition for C++ header source code.
		setDefault(CppBreEnum.TARGET_H_STRUCTURE, "{$project-root}/h/03_structure/ast/*.h-ast-xml");
		// Structure definition call graph for C++ header source code.
		setDefault(CppBreEnum.TARGET_H_STRUCTURE_CALLS_GRAPHML, "{$project-root}/h/03_structure/call-graph/graphml/*.graphml");
		// Structure definition call graph for C++ header source code.
		setDefault(CppBreEnum.TARGET_H_STRUCTURE_CALLS_RDF, "{$project-root}/h/03_structure/call-graph/rdf/*.rdf");
		// Structure definition for C++ header source code identifiers.
		setDefault(CppBreEnum.TARGET_H_STRUCTURE_IDENTIFIERS_JSON, "{$project-root}/h/03_structure/identifiers/json/*.json");
		// Structure definition single file local graph.
		setDefault(CppBreEnum.TARGET_H_SINGLE_EXTERNAL_CALLS_GRAPHML, "{$project-root}/h/04_call-graph/graphml/single/*.graphml");
		// Structure definition call graph for C++ header source code.
		setDefault(CppBreEnum.TARGET_H_SINGLE_EXTERNAL_CALLS_RDF, "{$project-root}/h/04_call-graph/rdf/single/*.rdf");
		// Structure definition call graph for C++ header source code.
		setDefault(CppBreEnum.TARGET_H_EXTERNAL_CALLS_GRAPHML, "{$project-root}/h/04_call-graph/graphml/global-call-graph.graphml");
		// Structure definition call graph for C++ header source code.
		setDefault(CppBreEnum.TARGET_H_EXTERNAL_CALLS_RDF, "{$project-root}/h/04_call-graph/rdf/global-call-graph.rdf");
		// Header Method Signature Document
		setDefault(CppBreEnum.TARGET_METHODS_XLSX, "{$project-root}/h/10_h-method-signature/excel/method-signatures.xlsx");
		// Header Method Signature Document
		setDefault(CppBreEnum.TARGET_METHODS_JSON, "{$project-root}/h/10_h-method-signature/json/method-signatures.json");
		// Typedef and class definitions in all the files.
		setDefault(CppBreEnum.TARGET_TYPEDEF_JSON, "{$project-root}/typedef/all/json/*.json");
		// Typedef and class definitions, functions only, in all files.
		setDefault(CppBreEnum.TARGET_TYPEDEF_FUNCTIONS_JSON, "{$project-root}/typedef/functions/json/*.json");

		// Return a copy of the shared default map.
		return new HashMap<>(map);

	}


	/**
	 * This method will set the default values for this class instance.
	 * 
	 * @param enumeration The key that represents the parameter to set.
	 * @param value       The value to associate to the key.
	 */
	private void setDefault(StandAloneEnum enumeration, String value) {

		// The write goes into the shared static map rather than a per-instance map. Keys are enum
		// constants, so setting the same key again targets the same entry instead of adding a
		// duplicate.
		ParameterUtils.setDefault(enumeration, value, map);

	}


}
