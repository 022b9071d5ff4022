/*
 * Runs an analysis pipeline over EGL source as a series of tasks. Each step method hands runTask a
 * task class and a LocalParameterList that maps configured locations from uparms onto the task's
 * parameter names. Steps are chained through those locations: a source tree is copied,
 * preprocessed, tokenized, numbered and structured into ASTs, which then feed the inventory,
 * import, dead-code and metrics tasks. The step parameter chooses which steps run and in what
 * order, so a single step relies on files written by earlier steps, in this run or a previous one.
 */
package com.midadex.lang.cobol.standalone.egl;

import static com.midadex.lang.cobol.standalone.egl.EglParameters.EglEnum.*;

import com.midadex.common.legacy.tools.task.impl.ReportDuplicatesImpl;
import com.midadex.common.task.impl.AbstractLogicImpl;
import com.midadex.common.task.impl.BuildClassPackageImpl;
import com.midadex.common.task.impl.CopyStructureImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.cobol.standalone.egl.EglParameters.EglEnum;
import com.midadex.lang.egl.metrics.EglGenerateMetricsImpl;
import com.midadex.lang.egl.task.impl.BuildInventory;
import com.midadex.lang.egl.task.impl.DeadCodeAnalysis;
import com.midadex.lang.egl.task.impl.EglPreprocessImpl;
import com.midadex.lang.egl.task.impl.EglStructureImpl;
import com.midadex.lang.egl.task.impl.EglTokenizeImpl;
import com.midadex.lang.egl.task.impl.ProcessImportsImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Standalone driver keyed by EglEnum; uparms supplies each configured value and runTask launches
 * one task with the local parameters built for it.
 */
public class Egl extends StandaloneTask<EglEnum> implements CoreConstants {

	/**
	 * Passes EglEnum.class, the config and a fresh EglParameters to the superclass, then asks
	 * validate to check the step parameter against EglSingelStepEnum, with DEFAULT given.
	 */
	public Egl(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(EglEnum.class, cc, new EglParameters());
		validate(PARAMETER_RUN_SINGLE_STEP, EglSingelStepEnum.DEFAULT);
	}
	
	/**
	 * Builds the config from the command-line arguments and runs every selected step; the returned
	 * status is not used here.
	 */
	public static void main(String[] args) throws Exception {
		Egl process = new Egl(new ConfigContainer(args));
		process.execute();
	}

	/**
	 * Maps one step name to its methods. An empty name picks DEFAULT; otherwise the trimmed name
	 * goes to getEnum, so " METRICS" left by splitting "PARSE, METRICS" still resolves to METRICS.
	 */
	private void selectStep(String singleStep) throws Exception {
		EglSingelStepEnum sse;
		if (singleStep.isEmpty()) {
			sse = EglSingelStepEnum.DEFAULT;
		} else {
			sse = EglSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
		}
		switch (sse) {
		case COPY_SOURCE:
			copySource();
			break;
		case PRE_PROCESS:
			preprocess();
			break;
		case PARSE:
			runEglParser();
			break;
		case TOKENIZE:
			tokenize();
			break;
		case STRUCTURE:
			structure();
			break;
		case METRICS:
			gererateMetrics();
			break;
		case DEAD_CODE_ANALYSIS:
			deadCodeAnalysis();
			break;
		// Sets up the shared vertex graphs before the inventory and import tasks, which read
		// structure ASTs already written by an earlier STRUCTURE or PARSE step.
		case BUILD_PACKAGE_STRUCTURE:
			setupGlobalGraphs();
			buildInventory();
			processImports();
			break;
		// Full run: graphs, copy, the whole parse chain (which sets up the graphs again) and then
		// metrics, which read the tokenized and structured output produced just before.
		default:
			setupGlobalGraphs();
			copySource();
			runEglParser();
			gererateMetrics();
			break;

		}
	}

	@Override
	public DriverStatus execute() throws Exception {

		// The status is fetched before any step runs and returned unchanged; a failing step throws
		// out of execute instead.
		DriverStatus ds = getDriverStatus();

		// Logs every user parameter as formatted JSON before any work starts.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));

		// the step parameter may hold a comma-separated list of steps
		String singleStepList = uparms.getValue(PARAMETER_RUN_SINGLE_STEP);
		// Steps run in list order, so "COPY_SOURCE,PARSE" copies before parsing. String.split
		// drops trailing empty parts, so "PARSE," runs only PARSE, while ",PARSE" yields an empty
		// first name that runs DEFAULT.
		if (singleStepList.contains(",")) {
			for (String singleStep : singleStepList.split(",")) {
				selectStep(singleStep);
			}
		} else {
			selectStep(singleStepList);
		}

		return ds;
	}

	/**
	 * Copies the tree under SOURCE_ROOT into TARGET_ROOT, which preprocess then reads as its
	 * input.
	 */
	private void copySource() {
		runTask(CopyStructureImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SOURCE_ROOT));
				lparms.addParm("target-path", uparms.getValue(TARGET_ROOT));
			}
		});
	}

	/**
	 * Each stage reads what the previous one wrote: preprocess writes TARGET_PREPROCESS for
	 * tokenize, tokenize writes TARGET_TOKENIZE for structure, and structure writes
	 * TARGET_STRUCTURE_AST for the inventory and import tasks.
	 */
	private void runEglParser() throws Exception {

		preprocess();

		tokenize();

		structure();
		
		setupGlobalGraphs();
		
		// Must run before processImports, which reads the inventory RDF written here as its
		// source-rdf.
		buildInventory();
		
		processImports();
		
	}

	/**
	 * Builds the package graph RDF from the original source tree, keyed by the main vertex field
	 * and starting from the configured source-start value.
	 */
	private void buildPackageStructure() {
		runTask(BuildClassPackageImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(SOURCE_ROOT));
				lparms.addParm("target-path", uparms.getValue(TARGET_GLOBAL_PACKAGE_GRAPH_RDF));
				lparms.addParm("vertex-field", uparms.getValue(VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("parameter-source-start", uparms.getValue(PARAMETER_SOURCE_START));
			}
		});

	}

	/**
	 * Reads the structure ASTs both as the walked path and as source-ast, plus the inventory RDF,
	 * and writes the imports AST with detail-call and case-dependency graphs, HTML CRUD reports
	 * and the relationship CSVs.
	 */
	private void processImports() {
		runTask(ProcessImportsImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_STRUCTURE_AST));
				lparms.addParm("target-path", uparms.getValue(TARGET_STRUCTURE_IMPORTS_AST));
				lparms.addParm("source-ast", uparms.getValue(TARGET_STRUCTURE_AST));
				lparms.addParm("target-graphml-3", uparms.getValue(TARGET_GLOBAL_STRUCTURE_DETAIL_CALL_GRAPH_GRAPHML));
				lparms.addParm("target-rdf-3", uparms.getValue(TARGET_GLOBAL_STRUCTURE_DETAIL_CALL_GRAPH_RDF));
				lparms.addParm("target-graphml-4",
						uparms.getValue(TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_GRAPHML));
				lparms.addParm("target-rdf-4", uparms.getValue(TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_RDF));
				lparms.addParm("target-html-1", uparms.getValue(TARGET_GLOBAL_STRUCTURE_CASE_DEPENDENCY_GRAPH_HTML));
				lparms.addParm("target-html-2", uparms.getValue(TARGET_GLOBAL_STRUCTURE_MODULE_CRUD_HTML));
				lparms.addParm("target-html-3", uparms.getValue(TARGET_GLOBAL_STRUCTURE_TABLE_CRUD_HTML));
				lparms.addParm("target-csv-1", uparms.getValue(TARGET_MOD_MOD_CSV));
				lparms.addParm("target-csv-2", uparms.getValue(TARGET_APP_SQLTBL_CSV));
				lparms.addParm("target-csv-3", uparms.getValue(TARGET_MOD_SQLTBL_CSV));
				lparms.addParm("target-csv-4", uparms.getValue(TARGET_APP_SCREEN_CSV));
				lparms.addParm("target-csv-5", uparms.getValue(TARGET_SCREEN_MOD_CSV));
				lparms.addParm("target-csv-6", uparms.getValue(TARGET_MOD_FILE_CSV));
				lparms.addParm("target-csv-7", uparms.getValue(TARGET_TRANS_MOD_CSV));
				lparms.addParm("target-csv-8", uparms.getValue(TARGET_GLOBAL_MISSING_INVENTORIES));
				lparms.addParm("source-rdf", uparms.getValue(TARGET_GLOBAL_DEAD_CODE_INVENTORY_RDF));
				lparms.addParm("vertex-field", uparms.getValue(VERTEX_FIELD_MAIN_NAME));
				// Uses both the main and CRUD vertex fields, which are among those set up in
				// setupGlobalGraphs.
				lparms.addParm("vertex-field-crud", uparms.getValue(VERTEX_FIELD_CRUD_NAME));
			}
		});

	}
	
	/**
	 * Turns the structure ASTs into the global inventory RDF, keyed by the calls vertex field.
	 */
	private void buildInventory() {
		runTask(BuildInventory.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_STRUCTURE_AST));
				lparms.addParm("target-path", uparms.getValue(TARGET_GLOBAL_DEAD_CODE_INVENTORY_RDF));
				lparms.addParm("vertex-field-calls", uparms.getValue(VERTEX_FIELD_CALLS_NAME));
			}
		});
	}

	

	/**
	 * Rebuilds the inventory first, then runs the dead-code analysis over the same structure ASTs
	 * with the same calls vertex field, writing a global graph, RDF and CSV.
	 */
	private void deadCodeAnalysis() {
		
		buildInventory();
		
		runTask(DeadCodeAnalysis.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_STRUCTURE_AST));
				lparms.addParm("use-top-directory-as-case", uparms.getValue(PARAMETER_USE_TOP_DIRECTORY_AS_CASE));
				lparms.addParm("target-global-graphml", uparms.getValue(TARGET_GLOBAL_DEAD_CODE_GRAPH));
				lparms.addParm("target-global-rdf", uparms.getValue(TARGET_GLOBAL_DEAD_CODE_RDF));
				lparms.addParm("target-global-csv", uparms.getValue(TARGET_GLOBAL_DEAD_CODE_CSV));
				lparms.addParm("vertex-field-calls", uparms.getValue(VERTEX_FIELD_CALLS_NAME));
 
			}
		});
		
		

	}

	/**
	 * Turns the numbered token files into ASTs, form CSVs, full and reduced logic graphs in
	 * GraphML and RDF, and full and reduced pseudo code.
	 */
	public void structure() {
		runTask(EglStructureImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_TOKENIZE));
				lparms.addParm("target-path", uparms.getValue(TARGET_STRUCTURE_AST));
				lparms.addParm("target-csv-1", uparms.getValue(TARGET_STRUCTURE_FORM_CSV));
				lparms.addParm("target-csv-2", uparms.getValue(TARGET_STRUCTURE_FORM_CSV_SINGLETON));
				lparms.addParm("target-graphml-1", uparms.getValue(TARGET_STRUCTURE_LOGIC_GRAPHML));
				lparms.addParm("target-rdf-1", uparms.getValue(TARGET_STRUCTURE_LOGIC_RDF));
				lparms.addParm("target-pseudo-code", uparms.getValue(TARGET_STRUCTURE_PSEUDO_CODE));
				lparms.addParm("target-graphml-2", uparms.getValue(TARGET_STRUCTURE_LOGIC_REDUCED_GRAPHML));
				lparms.addParm("target-rdf-2", uparms.getValue(TARGET_STRUCTURE_LOGIC_REDUCED_RDF));
				lparms.addParm("target-pseudo-code-reduced", uparms.getValue(TARGET_STRUCTURE_PSEUDO_CODE_REDUCED));
			}
		});
	}

	/**
	 * Tokenizes in two passes that must keep this order: the first writes tokens without line
	 * numbers to an intermediate location, and the second reads them and writes the numbered
	 * tokens to TARGET_TOKENIZE.
	 */
	public void tokenize() {
		runTask(EglTokenizeImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_PREPROCESS));
				lparms.addParm("target-path", uparms.getValue(TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS));
			}
		});
		runTask(AddLineNumbersImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS));
				lparms.addParm("target-path", uparms.getValue(TARGET_TOKENIZE));
			}
		});

	}

	/**
	 * Reads TARGET_ROOT, the copy destination, so copySource must already have run in this run or
	 * an earlier one; the output goes to TARGET_PREPROCESS.
	 */
	public void preprocess() {
		runTask(EglPreprocessImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_ROOT));
				lparms.addParm("target-global-path", uparms.getValue(TARGET_PREPROCESS));
				lparms.addParm("use-package-name-in-file-name", uparms.getValue(USE_PACKAGE_NAME_IN_FILE_NAME));
				lparms.addParm("use-top-directory-as-case", uparms.getValue(PARAMETER_USE_TOP_DIRECTORY_AS_CASE));
			}
		});
	}

	/**
	 * Runs three tasks in order: metrics from the numbered tokens, then abstract logic from the
	 * structure path, then duplicate reports.
	 */
	private void gererateMetrics() throws Exception {
		runTask(EglGenerateMetricsImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_TOKENIZE));
				lparms.addParm("target-path", uparms.getValue(TARGET_METRICS));
				lparms.addParm("target-global-csv", uparms.getValue(TARGET_APP_MOD_CSV));
			}
		});

		runTask(AbstractLogicImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(TARGET_STRUCTURE_PATH));
				lparms.addParm("target-path", uparms.getValue(TARGET_ABSTRACT_CODE));
				lparms.addParm("target-json-1", uparms.getValue(TARGET_ABSTRACT_CODE_JSON));
				lparms.addParm("target-rdf", uparms.getValue(TARGET_ABSTRACT_CODE_RDF));
				lparms.addParm("vertex-field-group", uparms.getValue(VERTEX_FIELD_GROUP_NAME));
				lparms.addParm("use-top-directory-as-case", uparms.getValue(PARAMETER_USE_TOP_DIRECTORY_AS_CASE));
			}
		});

		runTask(ReportDuplicatesImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {

				// Reads the abstract code RDF just written by AbstractLogicImpl, so this task has
				// to follow it.
				lparms.addParm("source-path", uparms.getValue(TARGET_ABSTRACT_CODE_RDF));
				lparms.addParm("target-path", uparms.getValue(TARGET_REPORT_DUPLICATES));
				lparms.addParm("target-xlsx-1", uparms.getValue(TARGET_REPORT_CLONED_CODE_XLSX));
				lparms.addParm("target-xlsx-2", uparms.getValue(TARGET_REPORT_COPIED_CODE_XLSX));
				lparms.addParm("vertex-field-group", uparms.getValue(VERTEX_FIELD_GROUP_NAME));
				lparms.addParm("use-top-directory-as-case", uparms.getValue(PARAMETER_USE_TOP_DIRECTORY_AS_CASE));

			}
		});

	}
	
	/**
	 * Runs VertexSharedGraphImpl three times, once each for the main, calls and CRUD vertex
	 * fields, all with the same memory-db setting.
	 */
	private void setupGlobalGraphs() throws Exception {
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field", uparms.getValue(VERTEX_FIELD_MAIN_NAME));
				// Only the main-field graph is given overwrite "false"; the calls and CRUD runs
				// leave overwrite unset.
				lparms.addParm("overwrite", "false");
				lparms.addParm("memory-db", uparms.getValue(PARAMETER_MEMORY_DB));
			}
		});

		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field", uparms.getValue(VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("memory-db", uparms.getValue(PARAMETER_MEMORY_DB));
			}
		});
		
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field", uparms.getValue(VERTEX_FIELD_CRUD_NAME));
				lparms.addParm("memory-db", uparms.getValue(PARAMETER_MEMORY_DB));
			}
		});
	}

}
