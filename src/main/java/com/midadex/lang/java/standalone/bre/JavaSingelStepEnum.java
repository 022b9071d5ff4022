package com.midadex.lang.java.standalone.bre;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

/**
 * Steps that can be run on their own.
 */
public enum JavaSingelStepEnum implements ValidationEnum{
	STRUTS,
	STRUTS_MERGE,
	DEFAULT, // Default process.
	EXTRACT_SQL,
	EXTRACT_SQL_BRE,
	STRUCTURE_SQL,
	PROCESS_EXCEL, // test schreadsheet access.
	GENERATE_BUSINESS_GLOSSARY, // Generates a business glassary. 
	IMPORT_XMI, // test importing a xmi model.
	MODEL_SQL, // Test the modeling of SQL in graphML.
	PARSER_ONLY, // Only use the parser strategy
	SQL_CRUD_REPORT,
	PARSE_JSP, // Generic JSP capture of data.
	VERIFY_SOURCE_CODE, // Verify source code against rules.
	CAPTURE_VALIDATIONS, // Capture validations routines.
	EXTRACT_HTML_FROM_JSP, // Produces HTML from JSP.
	RCP_TO_HTML, // Parsed RCP files to HTML.
	PROCESS_EXCEL_METADATA, // Process Excel metadata.
	EXTRACT_DOCUMENTATION, // Extract knowledge center documentation.
	PARSE_PROPERTY_FILES, // Parses QS generated property files.
	ISOLATE_AND_PARSE_RCP, // Isolate RCP databases. 
	RCP,
	GENERATE_LOGIC_PATHS, // path to generated code.
	CAPTURE_TASK_FLOW, // Generates the task flow.
	ISOLATE_UIS, // Isolates UIs.
	TRACE_EXAMPLE, // graphML example.
	GENERAL_JSON_PARSER, // Produces a JSON example.
	GENERATE_USER_INTERFACE, // Generate User Interfaces.
	SORT_RCG, // Sort RCG.
	GENERATE_METRICS, // Generate Metrics.
	MERGE_RCG, // Merge RCG elements.
	STRUCTURE_JAVA, // Java parsing.
	EXTRACT_CLASSES_FROM_JAR, // Extracts class nodes from JAR dependencies.
	ISOLATE_GRAPH_MODEL, // Driver program to verify serialization/deserialization of the graph model.
	BUILD_GRAPH_MODEL, // Combines nodes with CSV.
	BUILD_CLASS_CATALOG, // Builds the class catalog from multiple sources.
	GRAPHML_TO_RDF, // Convert GraphML to RDF
	NAME_COMMUNITIES, // Name communities
	BUILD_LOCAL_CLASS_CATALOG, // Builds the class catalog from classes (not jar).
	BUILD_RCG_FROM_RDF, // Builds the RCG from the RDF.
	MERGE_DEPENDENCIES, // Merges all dependencies.
	COMPLETE_DEPENDENCIES, // Completes the dependencies.
	ISOLATE_DEPENDENCIES, // Isolate dependencies.
	PARSER, // Java parser.
	PROPAGATE_CONSTANTS, // Propagate constants in RCC.
	PROCESS_MODEL, // Processes a single graph model.
	NORMALIZE_CLASS_CATALOG, // Mark libraries as SYSTEM.
	GENERATE_JAR_FILE_LIST, // Generate JAR file lists.
	ANALYZE_MODEL, // Analyzes a single graph model.
	BUILD_CLASS_CATALOG_FROM_LIBRARIES, // Builds the class stubs or node types from library dependencies.
	ANALYZE_QS_UI_MESSAGE; // A parser for a data dictionary for the QS UI.
	 
	@Override
	public JavaSingelStepEnum getEnum(String name) {
		// Looks the name up among this enum's own constants, so only names declared above can be
		// resolved.
		return EnumUtilities.getEnum(name, values());
	}

	/**
	 * Gives back every constant, not just the receiver, so any constant can serve as the lookup
	 * handle for the whole set.
	 */
	@Override
	public ValidationEnum[] getNameSet() {
		return JavaSingelStepEnum.values();
	}

	@Override
	public String getTextEquivalent() {
		// The text form comes from the shared utility rather than this enum, so all ValidationEnum
		// types render their constants the same way.
		return EnumUtilities.getTextEquivalent(this);
	}

	@Override
	public String getDocumentation() {
		// One fixed description shared by every constant in the set.
		return "This defines single step processing";
	}

}
