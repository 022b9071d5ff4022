package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.common.task.impl.GlobalParametersImpl;
import com.midadex.common.task.impl.IsolateGraphModelImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums;
import com.midadex.lang.cobol.task.impl.CobolBuildGraphModelImpl;
import com.midadex.lang.cobol.task.impl.IntegrateDataDivisionIntoGraphModelImpl;
import com.midadex.lang.cobol.task.impl.IsolateTokenStreamsImpl;
import com.midadex.lang.cobol.task.impl.ResolveSqlImpl;
import com.midadex.lang.cobol.task.impl.StructureDataDivisionImpl;
import com.midadex.lang.cobol.task.impl.StructureEnvironmentDivisionImpl;
import com.midadex.lang.cobol.task.impl.StructureProcedureDivisionImpl;

/**
 * Standalone task that chains the COBOL structuring steps through runTask. Each step gets a
 * LocalParameterList whose keys name the step's inputs and outputs, and whose values come from
 * uparms under the GDEnums keys. A step can only read a path that an earlier step has already
 * written, so the order of the calls carries the data flow.
 */
public class GatherDependencies extends StandaloneTask<GDEnums> implements
		CoreConstants {

	/**
	 * Isolate token streams.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void isolateTokenStreams() throws Exception {
		// Splits the merged token stream into AST fragments. The Data, Environment and Procedure
		// Division steps read those fragments through their SOURCE_TOKEN_FRAGMENT_* keys.
		runTask(IsolateTokenStreamsImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path",
								uparms.getValue(GDEnums.TARGET_TOKENIZE_MERGED));
						lparms.addParm("target-ast-fragments", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_TOKEN_FRAGMENTS));
					}
				});
	}

	/**
	 * Structure procedure division.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void structureProcedureDivision() throws Exception {
		// Several inputs here are outputs of structureDataDivision: the data structure JSON, the
		// file description JSON and the EXEC SQL AST. So the Data Division has to be structured
		// first. This step also writes the variable list JSON, which structureDataDivision reads
		// as its source-json-2.
		runTask(StructureProcedureDivisionImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm(
								"source-path",
								uparms.getValue(GDEnums.SOURCE_TOKEN_FRAGMENT_PROCEDURE_DIVISION));
						lparms.addParm(
								"source-ast-1",
								uparms.getValue(GDEnums.TARGET_TOKENIZE_MERGED));
						lparms.addParm(
								"source-code-path",
								uparms.getValue(GDEnums.SOURCE_MAIN));
						lparms.addParm("source-comments", uparms
								.getValue(GDEnums.TARGET_PREPROCESSOR_COMMENTS));
						lparms.addParm("source-json-1", uparms
								.getValue(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON));
						lparms.addParm("source-json-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
						lparms.addParm(
								"source-json-3",
								uparms.getValue(GDEnums.TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON));
						lparms.addParm(
								"source-json-4",
								uparms.getValue(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
						lparms.addParm(
								"source-json-5",
								uparms.getValue(GDEnums.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
						lparms.addParm(
								"source-json-6",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_FILE_DESCRIPTION_JSON));
						lparms.addParm("source-ast",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_EXEC_SQL_AST));
						lparms.addParm( "comment-processor",
								uparms.getValue(GDEnums.COMMENT_PROCESSOR));						
						lparms.addParm( "target-path",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
						lparms.addParm( "target-errors",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_ERROR_PATH));
						lparms.addParm( "target-pseudo-code",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_PSEUDO_CODE));
						lparms.addParm( "target-rdf",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF));
						lparms.addParm( "target-graphml",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_GRAPHML));
						lparms.addParm( "target-error-case-1",
								uparms.getValue(GDEnums.TARGET_COBOL_ERRORS));
						lparms.addParm( "target-csv",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_VARIABLE_ABBREVIATIONS_CSV));
						lparms.addParm( "target-json-1",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_IO_CONTROL_JSON));
						lparms.addParm( "target-json-2",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_VARIABLE_LIST_JSON));
						lparms.addParm( "target-json-3",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_META_COBOL_JSON));
						lparms.addParm(
								"parameter-resolve-level-88",
								uparms.getValue(GDEnums.PARAMETER_RESOLVE_LEVEL_88));
						lparms.addParm(
								"parameter-resolve-literals",
								uparms.getValue(GDEnums.PARAMETER_RESOLVE_LITERALS));
						lparms.addParm(
								"parameter-process-negate-goto",
								uparms.getValue(GDEnums.PARAMETER_PROCESS_NEGATE_GOTO));
					}
				});

		// Isolate literals.
		isolateLiterals();

		// Resolve SQL
		resolveSql(GDEnums.TARGET_STRUCTURE_INITIAL_PATH);

	}

	/**
	 * Resolve sql.
	 *
	 * @param source the source
	 */
	private void resolveSql(final GDEnums source) {
		runTask(ResolveSqlImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(source));
				lparms.addParm( "target-path",
						uparms.getValue(GDEnums.TARGET_STRUCTURE_PATH));
				}
		});

	}	

	/**
	 * Generate a graph model.
	 *
	 * @param source the source
	 */
	private void buildGraphModel(GDEnums source) {
		runTask(CobolBuildGraphModelImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", uparms.getValue(source));
						lparms.addParm(
								"source-json",
								uparms.getValue(GDEnums.SOURCE_CLASS_CATALOG_JSON));
						lparms.addParm(
								"target-path",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_SSA_AST));
						lparms.addParm("target-graphml-1", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML));
						lparms.addParm("target-graphml-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML));
						lparms.addParm("target-rdf-1", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_LOCAL_CALLS_RDF));
						lparms.addParm("target-rdf-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));
						lparms.addParm(
								"target-text",
								uparms.getValue(GDEnums.STRUCTURE_LOUVAN_TEXT));
					}
				});

		// The local calls RDF written just above feeds the Data Division integration. That returns
		// the key of its integrated RDF, and the isolation step then filters that RDF. Swapping
		// these calls would make the filter read a file that has not been written yet.
		isolateGraphModel(integrateDataDivisionIntoGraphModel(
					GDEnums.TARGET_STRUCTURE_LOCAL_CALLS_RDF));
	}

	/**
	 * Filter graph model.
	 *
	 * @param source the source
	 */
	public void isolateGraphModel(final GDEnums source) {
		runTask(IsolateGraphModelImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(source));
				lparms.addParm("target-graphml",
						uparms.getValue(GDEnums.TARGET_STRUCTURE_TRACED_CALLS_GRAPHML));
				lparms.addParm( "target-rdf",
						uparms.getValue(GDEnums.TARGET_STRUCTURE_TRACED_CALLS_RDF));
				lparms.addParm( "parameter-filter",
						uparms.getValue(GDEnums.PARAMETER_TRACE_VERTEX_REGEX));
			}
		});
	}

	/**
	 * Integrate Data Division data into the graph model.
	 *
	 * @param source the source
	 * @return the parameter holding the integrated rdf
	 */
	private GDEnums integrateDataDivisionIntoGraphModel(final GDEnums source) {
		runTask(IntegrateDataDivisionIntoGraphModelImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", uparms.getValue(source));
						lparms.addParm("source-json",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
						lparms.addParm("target-graphml",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_GRAPHML));
						lparms.addParm( "target-rdf",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_RDF));
					}
				});
		return GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_RDF;
	}
	
	/**
	 * Setup global graphs in a database.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void setupGlobalGraphs() throws Exception {
		// Registers one shared vertex graph per vertex field: main, calls, IMS, import and group.
		// All five receive the same memory-db setting, so they live in the same kind of store.
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_MAIN_NAME));
						// Only the first shared graph, keyed by the main name field, is given an
						// explicit overwrite of false. The other four pass only the vertex field
						// and the memory-db flag.
						lparms.addParm("overwrite", "false");	
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_CALLS_NAME));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_IMS_NAME));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_IMPORT_NAME));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
		runTask(VertexSharedGraphImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_GROUP_NAME));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
					}
				});
	}
	
	/**
	 * Define global parameters.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void defineGlobals() throws Exception {
		runTask(GlobalParametersImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						// Here the key is the enum constant itself, not a hyphenated string name.
						lparms.addParm(GDEnums.ROOT,
								uparms.getValue(
										GDEnums.ROOT));
						lparms.addParm("name-database-credentials", uparms
								.getValue(GDEnums.PARAMETER_NAME_DATABASE_CREDENTIALS));
						lparms.addParm("database-data-dictionary", uparms
								.getValue(GDEnums.PARAMETER_DATABASE_DATA_DICTIONARY));
						lparms.addParm("database-business-abbreviations", uparms
								.getValue(GDEnums.PARAMETER_DATABASE_BUSINESS_ABBREVIATIONS));
						lparms.addParm("driver", uparms
								.getValue(GDEnums.PARAMETER_DRIVER));
						lparms
								.addParm(
										"url",
										uparms
												.getValue(GDEnums.PARAMETER_URL));
						lparms.addParm(
								"user",
								uparms
										.getValue(GDEnums.PARAMETER_USER));
						lparms.addParm(
								"password",
								uparms
										.getValue(GDEnums.PARAMETER_PASSWORD));
						lparms.addParm("cache-threshold", uparms
								.getValue(GDEnums.PARAMETER_CACHE_THRESHOLD));
						lparms.addParm("cache-lazywrite", uparms
								.getValue(GDEnums.PARAMETER_CACHE_LAZYWRITE));
						lparms.addParm("overwrite", uparms
								.getValue(GDEnums.PARAMETER_OVERWRITE));
						lparms.addParm("memory-db", uparms
								.getValue(GDEnums.PARAMETER_MEMORY_DB));
						lparms
						.addParm(
								GDEnums.SOURCE_MAIN,
								uparms
										.getValue(GDEnums.SOURCE_MAIN));
						lparms
						.addParm(
								GDEnums.SOURCE_INCLUDE_PATH_1,
								uparms
										.getValue(GDEnums.SOURCE_INCLUDE_PATH_1));
						lparms
						.addParm(
								GDEnums.SOURCE_INCLUDE_PATH_2,
								uparms
										.getValue(GDEnums.SOURCE_INCLUDE_PATH_2));
						lparms
						.addParm(
								GDEnums.TARGET_MAIN,
								uparms
										.getValue(GDEnums.TARGET_MAIN));
						lparms
						.addParm(
								GDEnums.TARGET_COPY_INCLUDE,
								uparms
										.getValue(GDEnums.TARGET_COPY_INCLUDE));
						lparms
						.addParm(
								GDEnums.TARGET_PULL_SOURCE_HTML_MISSING_MODULES,
								uparms
										.getValue(GDEnums.TARGET_PULL_SOURCE_HTML_MISSING_MODULES));
					}
				});
	}

	/**
	 * Structure data division.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void structureDataDivision() throws Exception {
		// The variable list JSON passed as source-json-2 is written by structureProcedureDivision
		// under target-json-2. The data structure JSON written here as target-json-2 is read later
		// by both structureProcedureDivision and integrateDataDivisionIntoGraphModel.
		runTask(StructureDataDivisionImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", uparms
								.getValue(GDEnums.SOURCE_TOKEN_FRAGMENT_DATA_DIVISION));
						lparms.addParm("source-json-1", uparms.getValue(
								GDEnums.TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON));
						lparms.addParm("source-json-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_VARIABLE_LIST_JSON));
						lparms.addParm("target-path", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD));
						lparms.addParm("vertex-field", uparms
								.getValue(GDEnums.VERTEX_FIELD_MAIN_NAME));						
						lparms.addParm("vertex-field-cics", uparms
								.getValue(GDEnums.VERTEX_FIELD_CICS_NAME));
						lparms.addParm("target-rdf", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_RDF));
						lparms.addParm("target-graphml-1", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_STRUCTURE_TREE_GRAPHML));
						lparms.addParm("target-graphml-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_REDEFINES_GRAPHML));
						lparms.addParm("target-rdf-1", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_STRUCTURE_TREE_RDF));
						lparms.addParm("target-rdf-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DD_REDEFINES_RDF));
						lparms.addParm(
								"target-json-1",
								uparms.getValue(GDEnums.TARGET_STRUCTURE_DD_LEVEL88_JSON));
						lparms.addParm(
								"target-json-2", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
						lparms.addParm("target-json-3", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_FILE_DESCRIPTION_JSON));
						lparms.addParm("target-json-4", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_SQL_INCLUDES_JSON));
						lparms.addParm("target-html", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_MEMORY_MAP_HTML));
						lparms.addParm("target-ast", uparms
								.getValue(GDEnums.TARGET_STRUCTURE_DATA_EXEC_SQL_AST));
					}
				});

		// The Environment Division is structured only as part of this call, after the Data
		// Division task, so callers never run it on its own.
		structureEnvironmentDivision();
	}

	/**
	 * Structure environment division.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void structureEnvironmentDivision() throws Exception {
		// Reads the Environment Division token fragment and writes the file control JSON and the
		// file control AST.
		runTask(StructureEnvironmentDivisionImpl.class,
				new LocalParameterList() {
					public void addLocalPrameters(LocalParameters lparms) {
						lparms.addParm("source-path", 
								uparms.getValue(GDEnums.SOURCE_TOKEN_FRAGMENT_ENVIRONMENT_DIVISION));
						lparms.addParm("target-path", uparms.getValue(
								GDEnums.TARGET_STRUCTURE_FILE_CONTROL_JSON));
						lparms.addParm( "target-ast", uparms.getValue(
								GDEnums.TARGET_STRUCTURE_FILE_CONTROL_AST));
					}
				});
	}
}
