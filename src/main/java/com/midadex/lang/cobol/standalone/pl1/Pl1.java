/*
 * Runs a fixed chain of analysis tasks over Pl1 source: global settings, preprocessing with
 * optional document classification, tokenizing, structure parsing, optional assembler processing,
 * and then metrics, abstract logic and duplicate reporting. Each step is one runTask call. Its
 * anonymous LocalParameterList copies values from uparms into the named parameters that task
 * reads. Steps are chained by reusing one parameter as a step's target and the next step's source:
 * TARGET_PREPROCESS, then TARGET_TOKENIZE, then TARGET_STRUCTURE_AST. The call order in execute
 * therefore has to be kept.
 */
package com.midadex.lang.cobol.standalone.pl1;

import com.midadex.common.legacy.tools.reports.task.impl.GenerateMetricsImpl;
import com.midadex.common.legacy.tools.task.ClassifyDocumentImpl;
import com.midadex.common.legacy.tools.task.impl.ReportDuplicatesImpl;
import com.midadex.common.task.impl.AbstractLogicImpl;
import com.midadex.common.task.impl.GlobalParametersImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.TrueFalse;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.vertex.exception.TaskException;
import com.midadex.lang.asm.task.impl.AssemblerImpl;
import com.midadex.lang.training.task.impl.PL1StructureImpl;
import com.midadex.lang.training.task.impl.PL1TokenizeImpl;
import com.midadex.lang.training.task.impl.Pl1PreprocessImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Standalone entry point whose parameters are keyed by Pl1Parameters.Pl1Enum; uparms, inherited
 * from StandaloneTask, is the only state the methods here share.
 */
public class Pl1 extends StandaloneTask<Pl1Parameters.Pl1Enum> implements
		CoreConstants {

	/**
	 * Passes the enum type, the loaded configuration and a new parameter set to the superclass,
	 * then calls validate on CLASSIFY_DOCUMENT_TYPE with TrueFalse.DEFAULT before any step runs;
	 * runPl1Parser later compares that value to the string "true".
	 */
	public Pl1(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(Pl1Parameters.Pl1Enum.class, cc, new Pl1Parameters());
		validate(Pl1Parameters.Pl1Enum.CLASSIFY_DOCUMENT_TYPE, TrueFalse.DEFAULT);
	}

	/**
	 * Builds the configuration from the command-line arguments and runs the whole chain; the
	 * DriverStatus that execute returns is not used here.
	 */
	public static void main(String[] args) throws Exception {
		Pl1 process = new Pl1(new ConfigContainer(args));
		process.execute();
	}

	/**
	 * The status object is fetched first and returned as is; an exception from any step propagates
	 * out and skips every step after it. Because the metrics step reads tokenizer and structure
	 * outputs, it must stay after runPl1Parser.
	 */
	public DriverStatus execute() throws Exception {
		DriverStatus ds = getDriverStatus();
		
		defineGlobals();
		
		loadBusinessData();
		
		runPl1Parser();
		
		// The match is exact and case-sensitive, so a value of "TRUE" or "yes" skips the assembler
		// step. Its input, TARGET_ASSEMBLER_SOURCE, is the second output of the classification
		// step in runPl1Parser.
		if(uparms.getValue(Pl1Parameters.Pl1Enum.PROCESS_ASSEMBLER).equals("true")){
			runAssembler();
		}
		
		gererateMetrics();
		return ds;
	}

	/**
	 * If assembler is embedded and tested
	 * @throws Exception
	 */
	private void runAssembler() throws Exception {
		// Hands every assembler output location (graphml, rdf, json, ast and pseudo-code files) to
		// AssemblerImpl under numbered keys; the numbers only tell the outputs apart, so a new
		// output needs both a new key here and a matching Pl1Enum entry.
		runTask(AssemblerImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_SOURCE));
				lparms.addParm("target-path", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER));
				lparms.addParm("target-html", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_DATA_DICTIONARY_HTML));
				lparms.addParm("target-graphml-1", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_GRAPHML));
				lparms.addParm("target-graphml-2", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_SSA_GRAPHML));
				lparms.addParm("target-graphml-3", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_LOCIC_STRUCTURE_GRAPHML));
				lparms.addParm("target-graphml-4", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_SSA_REDUCED_GRAPHML));
				lparms.addParm("target-graphml-5", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_BUSINESS_RULES_GRAPHML));
				lparms.addParm("target-graphml-6", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_BUSINESS_RULES_REDUCED_PASS_1_GRAPHML));
				
				lparms.addParm("target-rdf-1", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_RDF));
				lparms.addParm("target-rdf-2", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_BUSINESS_RULES_RDF));
				lparms.addParm("target-rdf-3", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_BUSINESS_RULES_REDUCED_PASS_1_RDF));
				
				lparms.addParm("target-json-1", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_USED_JSON));
				lparms.addParm("target-json-2", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_INSTRUCTION_MAP_JSON));
				lparms.addParm("target-json-3", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_UNUSED_JSON));
				lparms.addParm("target-json-4", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_DATA_DICTIONARY_JSON));
				lparms.addParm("target-json-5", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_REGISTER_ASSIGNMENTS_JSON));
				
				lparms.addParm("target-ast-1", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_GROUP_LABELS_AST));
				lparms.addParm("target-ast-2", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_AST_CONDITIONALS));
				lparms.addParm("target-ast-3", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_AST_SSA));
				lparms.addParm("target-ast-4", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_AST_SSA_REDUCED));
				lparms.addParm("target-ast-5", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_AST_FALLTHRU));
				
				lparms.addParm("target-pseudo-code", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_PSEUDO_CODE));
				lparms.addParm("target-pseudo-fragments", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_PSEUDO_FRAGMENTS));
				lparms.addParm("target-pseudo-code-reduced", uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_PSEUDO_CODE_REDUCED));
			}
		});
	}


	/**
	 * callable task needs to be implemented
	 * @throws Exception
	 */
	public void loadBusinessData() throws Exception {
	}

	/**
	 * The resolved path is final so that the anonymous parameter lists below can capture it;
	 * getSourcePath throws for an unknown ACTIVE_SOURCE, so nothing runs in that case.
	 */
	public void runPl1Parser() throws Exception {
		
		final String sourcePl1 = getSourcePath();
		
		/**
		 * If we have mixed source types, target has to be determined by Document classification filters
		 */
		
		if(uparms.getValue(Pl1Parameters.Pl1Enum.CLASSIFY_DOCUMENT_TYPE).equals("true")){
			CoreLogger.showStatus("Classifying Document Type By Heuritics",sourcePl1);
			runTask(Pl1PreprocessImpl.class, new LocalParameterList() {
				public void addLocalPrameters(LocalParameters lparms) {
					lparms.addParm("source-path", sourcePl1);
					lparms.addParm(
							"target-path",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_PREPROCESS_INITIAL));
				}
			});

			// Sorts the raw source into five targets: PL1, assembler, COBOL, RPG and unknown. Only
			// target-path-1 feeds the rest of this method, while target-path-2 is what
			// runAssembler later reads.
			runTask(ClassifyDocumentImpl.class, new LocalParameterList() {
				public void addLocalPrameters(LocalParameters lparms) {
					lparms.addParm("source-path", sourcePl1);
					lparms.addParm(
							"target-path-1",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_PL1_SOURCE));
					lparms.addParm(
							"target-path-2",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_ASSEMBLER_SOURCE));
					lparms.addParm(
							"target-path-3",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_COBOL_SOURCE));
					lparms.addParm(
							"target-path-4",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_RPG_SOURCE));
					lparms.addParm(
							"target-path-5",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_UNKNOWN_SOURCE));
				}
			});
			
			// Reads the PL1 share written by the classifier just above, so this call must stay
			// after ClassifyDocumentImpl.
			runTask(Pl1PreprocessImpl.class, new LocalParameterList() {
				public void addLocalPrameters(LocalParameters lparms) {
					lparms.addParm("source-path",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_PL1_SOURCE));
					lparms.addParm(
							"target-path",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_PREPROCESS));
				}
			});
		}else{
			// Without classification, the whole source path is preprocessed as if it were all PL1.
			CoreLogger.showStatus("Processing without Document Classification",sourcePl1);
			
			runTask(Pl1PreprocessImpl.class, new LocalParameterList() {
				public void addLocalPrameters(LocalParameters lparms) {
					lparms.addParm("source-path", sourcePl1);
					lparms.addParm(
							"target-path",
							uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_PREPROCESS));
				}
			});
		}

		// Tokenize PL1 source programs
		runTask(PL1TokenizeImpl.class, new LocalParameterList() {
			// Reads TARGET_PREPROCESS and writes TARGET_TOKENIZE, which both the structure parser
			// below and GenerateMetricsImpl in gererateMetrics take as their source.
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_PREPROCESS));
				lparms.addParm("target-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_TOKENIZE));
			}
		});

		// Parse Pl1 Structures
		runTask(PL1StructureImpl.class, new LocalParameterList() {
			// Parses the tokenized programs into TARGET_STRUCTURE_AST, the input of
			// AbstractLogicImpl in gererateMetrics. The remaining keys pair an rdf and a graphml
			// target per view (global imports, global calls, local calls, Louvain calls, logic,
			// reduced logic, SSA), each sharing one number.
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_TOKENIZE));
				lparms.addParm("target-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-errors",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_ERROR_PATH));
				
				lparms.addParm("target-rdf-1",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_GLOBAL_IMPORTS_RDF));
				lparms.addParm("target-graphml-1",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_GLOBAL_IMPORTS_GRAPHML));
				lparms.addParm("target-rdf-2",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_GLOBAL_CALL_RDF));
				lparms.addParm("target-graphml-2",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_GLOBAL_CALL_GRAPHML));

				lparms.addParm("target-rdf-3",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOCAL_CALL_RDF));
				lparms.addParm("target-graphml-3",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOCAL_CALL_GRAPHML));

				lparms.addParm("target-rdf-4",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOUVAIN_CALL_RDF));
				lparms.addParm("target-graphml-4",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOUVAIN_CALL_GRAPHML));

				lparms.addParm("target-graphml-5",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOGIC_GRAPHML));
				lparms.addParm("target-rdf-5",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOGIC_RDF));
				
				lparms.addParm("target-pseudo-code",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_PSEUDO_CODE));
				
				lparms.addParm("target-graphml-6",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOGIC_REDUCED_GRAPHML));
				lparms.addParm("target-rdf-6",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOGIC_REDUCED_RDF));

				lparms.addParm("target-pseudo-code-reduced",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_PSEUDO_CODE_REDUCED));

				
				lparms.addParm("target-graphml-7",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_SSA_GRAPHML));
				lparms.addParm("target-rdf-7",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_SSA_RDF));
				
				lparms.addParm("target-text-1",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_TEXT));
				lparms.addParm("target-text-2",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_LOUVAIN_INPUT));
						
				// Passes the resolved source path, not the parameter name held in ACTIVE_SOURCE.
				lparms.addParm("active-source",sourcePl1);
				lparms.addParm("source-code-path",uparms.getValue(Pl1Parameters.Pl1Enum.SOURCE_PL1));
				lparms.addParm("target-error-case-1",uparms.getValue(Pl1Parameters.Pl1Enum.SOURCE_PL1_ERRORS));
				
				lparms.addParm("source-json",uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_EXCELLOADBUSINESSABBREVIATIONS_JSON));
				lparms.addParm("target-error-case-1",uparms.getValue(Pl1Parameters.Pl1Enum.SOURCE_PL1_ERRORS));
				lparms.addParm("source-code-path",uparms.getParameterSettings(sourcePl1));
			}
		});
	}

	/**
	 * ACTIVE_SOURCE holds the name of another parameter, not a path. For example, if it equals
	 * SOURCE_PL1.getName(), the value of SOURCE_PL1 is returned. Only two names are accepted, and
	 * any other value is logged and raises TaskException.
	 */
	public String getSourcePath() {
		String sourcePl1;
		String activeSource = uparms.getValue(Pl1Parameters.Pl1Enum.ACTIVE_SOURCE);
		if(activeSource.equals(Pl1Parameters.Pl1Enum.SOURCE_PL1.getName())){
			sourcePl1 = uparms.getValue(Pl1Parameters.Pl1Enum.SOURCE_PL1);
		}else if(activeSource.equals(Pl1Parameters.Pl1Enum.SOURCE_PL1_ERRORS.getName())){
			sourcePl1 = uparms.getValue(Pl1Parameters.Pl1Enum.SOURCE_PL1_ERRORS);
		}else{
			CoreLogger.showError("Unknown Source Path", activeSource);
			throw new TaskException("Unknown Source Path");
		}
		return sourcePl1;
	}

	/**
	 * Runs first in execute and forwards connection, credential, cache, debug and root settings to
	 * GlobalParametersImpl. PROJECT_ROOT and ROOT are keys taken from CoreConstants, while the
	 * other keys are literals.
	 */
	public void defineGlobals() throws Exception {
		runTask(GlobalParametersImpl.class,new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("cache-lazywrite",uparms.getValue(Pl1Parameters.Pl1Enum.CACHE_LAZYWRITE));
				lparms.addParm("cache-threshold",uparms.getValue(Pl1Parameters.Pl1Enum.CACHE_THRESHOLD));
				lparms.addParm("clear-targets",uparms.getValue(Pl1Parameters.Pl1Enum.CLEAR_TARGETS));
				lparms.addParm("client-name",uparms.getValue(Pl1Parameters.Pl1Enum.CLIENT_NAME));
				lparms.addParm("database-business-abbreviations",uparms.getValue(Pl1Parameters.Pl1Enum.DATABASE_BUSINESS_ABBREVIATIONS));
				lparms.addParm("database-data-dictionary",uparms.getValue(Pl1Parameters.Pl1Enum.DATABASE_DATA_DICTIONARY));
				lparms.addParm("debug-level",uparms.getValue(Pl1Parameters.Pl1Enum.DEBUG_LEVEL));
				lparms.addParm("driver",uparms.getValue(Pl1Parameters.Pl1Enum.DRIVER));
				lparms.addParm("memory-db",uparms.getValue(Pl1Parameters.Pl1Enum.MEMORY_DB));
				lparms.addParm("name-database-credentials",uparms.getValue(Pl1Parameters.Pl1Enum.NAME_DATABASE_CREDENTIALS));
				lparms.addParm("overwrite",uparms.getValue(Pl1Parameters.Pl1Enum.OVERWRITE));
				lparms.addParm("password",uparms.getValue(Pl1Parameters.Pl1Enum.PASSWORD));
				lparms.addParm(PROJECT_ROOT,uparms.getValue(Pl1Parameters.Pl1Enum.PROJECT_ROOT));
				lparms.addParm(ROOT,uparms.getValue(Pl1Parameters.Pl1Enum.ROOT));
				lparms.addParm("url",uparms.getValue(Pl1Parameters.Pl1Enum.URL));
				lparms.addParm("user",uparms.getValue(Pl1Parameters.Pl1Enum.USER));
			}
		});
	}

	/**
	 * The three tasks run in sequence. ReportDuplicatesImpl reads ABSTRACT_CODE_RDF_TARGET_PATH, which
	 * AbstractLogicImpl writes just before it.
	 */
	private void gererateMetrics() throws Exception {
		// Counts metrics from the tokenizer output, so it depends on runPl1Parser having written
		// TARGET_TOKENIZE; results go to a plain target plus csv and xlsx files.
		runTask(GenerateMetricsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_TOKENIZE));
				lparms.addParm("target-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.METRICS_TARGET_PATH));
				lparms.addParm("target-csv",
						uparms.getValue(Pl1Parameters.Pl1Enum.METRICS_TARGET_CSV_PATH));
				lparms.addParm("target-xlsx",
						uparms.getValue(Pl1Parameters.Pl1Enum.METRICS_TARGET_XLSX_PATH));
			}
		});
		
		// Builds abstract logic from the structure AST, and its rdf output is the input of the
		// duplicate report below.
		runTask(AbstractLogicImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.ABSTRACT_CODE_TARGET_PATH));
				lparms.addParm("target-json-1",
						uparms.getValue(Pl1Parameters.Pl1Enum.ABSTRACT_CODE_JSON_TARGET_PATH));
				lparms.addParm("target-rdf",
						uparms.getValue(Pl1Parameters.Pl1Enum.ABSTRACT_CODE_RDF_TARGET_PATH));
				lparms.addParm("vertex-field-group",
						uparms.getValue(Pl1Parameters.Pl1Enum.VERTEX_FIELD_GROUP_NAME));
			}
		});
		
		// Uses the same VERTEX_FIELD_GROUP_NAME as AbstractLogicImpl. Its two xlsx targets are
		// separate parameters from METRICS_TARGET_XLSX_PATH, so the metrics workbook is not shared
		// with this report.
		runTask(ReportDuplicatesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.ABSTRACT_CODE_RDF_TARGET_PATH));
				lparms.addParm("target-path",
						uparms.getValue(Pl1Parameters.Pl1Enum.REPORT_DUPLICATES_TARGET_PATH));
				lparms.addParm("vertex-field-group",
						uparms.getValue(Pl1Parameters.Pl1Enum.VERTEX_FIELD_GROUP_NAME));
				
				lparms.addParm("target-xlsx-1",
						uparms.getValue(Pl1Parameters.Pl1Enum.METRICS_TARGET_XLSX_PATH_1));
				lparms.addParm("target-xlsx-2",
						uparms.getValue(Pl1Parameters.Pl1Enum.METRICS_TARGET_XLSX_PATH_2));
				
			}
		});
	}
}
