/*
 * Drives a C/C++ analysis pipeline from the command line. It does this by running framework tasks
 * in a fixed order, with each task's output path used as the next task's input. `execute` splits
 * the single-step parameter on commas and hands each entry to `selectStep`. `selectStep` maps the
 * entry to a step enum and runs one of the private pipelines. Every task gets its paths from
 * `uparms` through an anonymous `LocalParameterList`, so the only link between steps is the
 * configured file locations. Later steps, such as usage search, read files that earlier steps or
 * earlier runs must already have written.
 */
package com.midadex.lang.cpp.standalone.bre;

import com.midadex.lang.cpp.task.impl.CppPreprocessImpl;
import com.midadex.lang.cpp.task.impl.CppStructureImpl;
import com.midadex.lang.cpp.task.impl.CppTokenizeImpl;
import com.midadex.common.legacy.tools.task.impl.ReportDuplicatesImpl;
import com.midadex.common.task.impl.AbstractLogicImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersMirrorImpl;
import com.midadex.lang.cpp.standalone.bre.CppBreParameters.CppBreEnum;
import com.midadex.lang.cpp.task.impl.CaptureMethodDeclarationsImpl;
import com.midadex.lang.cpp.task.impl.CppCallGraphImpl;
import com.midadex.lang.cpp.task.impl.ExtractSecurityMethodDefinitionsImpl;
import com.midadex.lang.cpp.task.impl.ExtractTypeDefImpl;
import com.midadex.lang.cpp.task.impl.FindSecurityMethodUsageImpl;
import com.midadex.lang.cpp.task.impl.IsolateSecurityMethodsImpl;
import com.midadex.lang.cpp.task.impl.ResolveSecurityMethodsImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CppBre extends StandaloneTask<CppBreEnum> implements CoreConstants
{
	/**
	 * Builds the parameter set from the config container, then validates the single-step parameter
	 * with `DEFAULT` as the fallback step.
	 */
	public CppBre(final ConfigContainer cc) throws FileNotFoundException, IOException
	{
		super(CppBreEnum.class, cc, new CppBreParameters());
		validate(CppBreEnum.PARAMETER_RUN_SINGLE_STEP, CppBreSingelStepEnum.DEFAULT);
	}

	/**
	 * Command-line entry point: the raw arguments go into a `ConfigContainer`, and `execute` then
	 * runs whichever steps the single-step parameter names.
	 */
	public static void main(String[] args) throws Exception
	{
		final CppBre process = new CppBre(new ConfigContainer(args));

		process.execute();
	}

	@Override
	public DriverStatus execute() throws Exception
	{
		final DriverStatus ds = getDriverStatus();
		final String singleStepList = uparms.getValue(CppBreEnum.PARAMETER_RUN_SINGLE_STEP);

		// With commas, each entry runs in list order, so later entries can use files written by
		// earlier ones. `String.split` drops trailing empty strings, so "A,B," runs A then B. A
		// leading comma, as in ",A", yields an empty first entry that runs the default pipeline
		// before A.
		if (singleStepList.contains(","))
		{
			for (final String singleStep : singleStepList.split(","))
				selectStep(singleStep);
		}
		else
			selectStep(singleStepList);

		// The status object is fetched before any step runs; the steps themselves never return a
		// status.
		return ds;
	}

	/**
	 * Turns one list entry into a step enum and runs its pipeline. The empty check happens before
	 * trimming, so only a truly empty entry maps straight to `DEFAULT`.
	 */
	private void selectStep(final String singleStep) throws Exception
	{
		final CppBreSingelStepEnum sse;

		if (singleStep.isEmpty())
			sse = CppBreSingelStepEnum.DEFAULT;
		else
			sse = CppBreSingelStepEnum.DEFAULT.getEnum(singleStep.trim());

		switch(sse)
		{
			// Header side: graphs, then tokenized and structured headers in `TARGET_H_STRUCTURE`,
			// from which security method definitions are extracted to JSON.
			case PROCESS_SEARCH_SPACE:
				setupGlobalGraphs();
				tokenizeHeaderFiles();
				structureHeaderFiles();
				extractSecurityMethodDefinitions();
				break;

			// Source side. `findMethodUsage` also reads `TARGET_SECURITY_METHODS_JSON` and
			// `TARGET_SECURITY_METHOD_DEFINITIONS_JSON`, so the security steps must have produced
			// those files first.
			case PROCESS_TARGET_SPACE:
				preprocess();
				tokenize();
				structure();
				findMethodUsage();
				break;

			case RESOLVE_SECURITY_METHODS: resolveSecurityMethods();
				break;
				
			// Isolation also runs resolution at its end, so this case writes both the unresolved
			// and the resolved security method JSON.
			case ISOLATE_SECURITY_METHODS: isolateSecurityMethods();
				break;
				
			case FIND_SECURITY_METHOD_USAGE: findMethodUsage();
				break;

			// Needs the shared graphs because header structuring passes both vertex fields.
			case HEADER_SCAN:
				setupGlobalGraphs();
				headerScan();
				break;

			case PARSE_CPP:
				preprocess();
				tokenize();
				structure();
				break;

			case PREPROCESS: preprocess();
				break;

			case TOKENIZE: tokenize();
				break;

			// Structures whatever `TARGET_CPP_TOKENIZE` already holds; it does not tokenize first.
			case STRUCTURE:
				setupGlobalGraphs();
				structure();
				break;

			// Reads `TARGET_CPP_STRUCTURE` and the external-calls RDF that `structure` writes, so
			// it follows a structure run.
			case CALL_GRAPH: callGraph();
				break;

			case CLONE_DETECTION: cloneDetection();
				break;

			// Writes `TARGET_TYPEDEF_JSON`, the input that `ISOLATE_SECURITY_METHODS` reads.
			case EXTRACT_TYPEDEF: extractTypeDef();
				break;

			// An empty entry and any enum value without its own case both fall through to the full
			// tokenize-and-structure pipeline.
			case DEFAULT:
			default:
				processCpp();
				break;
		}
	}

	/**
	 * Reads the structured header output from `structureHeaderFiles`, so the header files must be
	 * tokenized and structured first.
	 */
	private void extractSecurityMethodDefinitions()
	{
		runTask(ExtractSecurityMethodDefinitionsImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_H_STRUCTURE));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_SECURITY_METHOD_DEFINITIONS_JSON));
			}
		});
	}
	
	/**
	 * Reads the typedef JSON written by `extractTypeDef` and writes an unresolved list, which
	 * `resolveSecurityMethods` then consumes.
	 */
	private void isolateSecurityMethods()
	{
		runTask(IsolateSecurityMethodsImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_TYPEDEF_JSON));
				lparms.addParm("target-json",		uparms.getValue(CppBreEnum.TARGET_SECURITY_METHODS_UNRESOLVED_JSON));
			}
		});
		
		// Called here so that the resolved JSON always follows a fresh unresolved list.
		resolveSecurityMethods();
	}
	
	/**
	 * Combines three inputs: the unresolved list, the header structure and the target source tree.
	 * Its output is the resolved list that `findMethodUsage` reads as `source-json-1`.
	 */
	private void resolveSecurityMethods()
	{
		runTask(ResolveSecurityMethodsImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_H_STRUCTURE));
				lparms.addParm("source-json",		uparms.getValue(CppBreEnum.TARGET_SECURITY_METHODS_UNRESOLVED_JSON));
				lparms.addParm("source-text",		uparms.getValue(CppBreEnum.TARGET_SPACE));
				
				lparms.addParm("target-json",		uparms.getValue(CppBreEnum.TARGET_SECURITY_METHODS_JSON));
			}
		});
	}
	
	/**
	 * Joins the structured target sources with both security JSON files and the search space. It
	 * writes the usage results as HTML, CSV and JSON.
	 */
	private void findMethodUsage()
	{
		runTask(FindSecurityMethodUsageImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_CPP_STRUCTURE));
				lparms.addParm("source-json-1",		uparms.getValue(CppBreEnum.TARGET_SECURITY_METHODS_JSON));
				lparms.addParm("source-json-2",		uparms.getValue(CppBreEnum.TARGET_SECURITY_METHOD_DEFINITIONS_JSON));
				lparms.addParm("source-text",		uparms.getValue(CppBreEnum.SEARCH_SPACE));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_METHOD_HTML));
				lparms.addParm("target-csv",		uparms.getValue(CppBreEnum.TARGET_METHOD_CSV));
				lparms.addParm("target-json",		uparms.getValue(CppBreEnum.TARGET_METHOD_JSON));
			}
		});
	}

	/**
	 * Same header path as `PROCESS_SEARCH_SPACE`, except that it ends by capturing method
	 * declarations instead of security definitions.
	 */
	private void headerScan()
	{
		tokenizeHeaderFiles();
		structureHeaderFiles();
		captureMethodDeclarations();
	}

	/**
	 * Works on the structured target sources (`TARGET_CPP_STRUCTURE`), not the headers, and writes
	 * both a typedef JSON and a typedef-functions JSON.
	 */
	private void extractTypeDef()
	{
		runTask(ExtractTypeDefImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_CPP_STRUCTURE));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_TYPEDEF_JSON));
				lparms.addParm("target-json",		uparms.getValue(CppBreEnum.TARGET_TYPEDEF_FUNCTIONS_JSON));
			}
		});
	}

	/**
	 * Lists the declared methods from the header structure as both a spreadsheet and JSON.
	 */
	private void captureMethodDeclarations()
	{
		runTask(CaptureMethodDeclarationsImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_H_STRUCTURE));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_METHODS_XLSX));
				lparms.addParm("target-json",		uparms.getValue(CppBreEnum.TARGET_METHODS_JSON));
			}
		});
	}

	/**
	 * Mirrors `structure`, but reads the header token and comment outputs and writes all results
	 * under the header-specific targets.
	 */
	private void structureHeaderFiles()
	{
		runTask(CppStructureImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_H_TOKENIZE));
				lparms.addParm("source-comments",	uparms.getValue(CppBreEnum.TARGET_H_COMMENTS));
				lparms.addParm("source-text",		uparms.getValue(CppBreEnum.SOURCE_FILE_STRUCTURE_TEXT));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_H_STRUCTURE));
				// The error path is the same key that `structure` uses, so header and source
				// structuring report errors to one configured location.
				lparms.addParm("target-errors",		uparms.getValue(CppBreEnum.TARGET_STRUCTURE_ERROR_PATH));
				lparms.addParm("target-json-1",		uparms.getValue(CppBreEnum.TARGET_H_STRUCTURE_IDENTIFIERS_JSON));
				lparms.addParm("target-graphml-1",	uparms.getValue(CppBreEnum.TARGET_H_STRUCTURE_CALLS_GRAPHML));
				lparms.addParm("target-rdf-1",		uparms.getValue(CppBreEnum.TARGET_H_STRUCTURE_CALLS_RDF));
				lparms.addParm("target-rdf-2",		uparms.getValue(CppBreEnum.TARGET_H_EXTERNAL_CALLS_RDF));
				lparms.addParm("target-xlsx-1",		uparms.getValue(CppBreEnum.TARGET_H_METRICS_XLSX));
				lparms.addParm("vertex-field",		uparms.getValue(CppBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("vertex-field-crud",	uparms.getValue(CppBreEnum.VERTEX_FIELD_CRUD_NAME));
			}
		});	
	}

	/**
	 * Three chained tasks, each reading the path the previous one wrote: the preprocessor runs
	 * over `SEARCH_SPACE` first, then tokenizing, then line numbering. Comments extracted here
	 * feed `structureHeaderFiles` as `source-comments`.
	 */
	private void tokenizeHeaderFiles()
	{
		runTask(CppPreprocessImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.SEARCH_SPACE));
				// Unlike `preprocess`, no `parameter-threshold` is passed for headers.
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_H_PREPROCESS));
				lparms.addParm("target-comments",	uparms.getValue(CppBreEnum.TARGET_H_COMMENTS));
			}
		});

		runTask(CppTokenizeImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_H_PREPROCESS));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_H_TOKENIZE_NO_LINE_COUNT));
			}
		});

		// Tokens are first written without line counts, and this task writes the numbered copy
		// that structuring reads.
		runTask(AddLineNumbersMirrorImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_H_TOKENIZE_NO_LINE_COUNT));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_H_TOKENIZE));
			}
		});
	}

	/**
	 * Runs the shared-graph task once per vertex field that the structure tasks pass: the first
	 * two calls use the main field and the third uses the CRUD field. `overwrite` is false and
	 * `memory-db` is true on each call.
	 */
	private void setupGlobalGraphs() throws Exception
	{	
		runTask(VertexSharedGraphImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("vertex-field",		uparms.getValue(CppBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("overwrite",			"false");
				lparms.addParm("memory-db",			"true");
			}
		});

		runTask(VertexSharedGraphImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("vertex-field",		uparms.getValue(CppBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("overwrite",			"false");
				lparms.addParm("memory-db",			"true");
			}
		});

		// Covers the `vertex-field-crud` value given to both structure tasks.
		runTask(VertexSharedGraphImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("vertex-field",		uparms.getValue(CppBreEnum.VERTEX_FIELD_CRUD_NAME));
				lparms.addParm("overwrite",			"false");
				lparms.addParm("memory-db",			"true");
			}
		});
	}

	/**
	 * Default pipeline. `tokenize` sets up the graphs and preprocesses on its own, so this ends
	 * with `TARGET_CPP_STRUCTURE` built from `TARGET_SPACE`.
	 */
	private void processCpp() throws Exception
	{
		setupGlobalGraphs();
		tokenize();
		structure();
	}

	/**
	 * Two chained tasks: the structured sources become abstract code plus RDF, then the duplicate
	 * report reads that RDF and writes two spreadsheets.
	 */
	private void cloneDetection()
	{
		runTask(AbstractLogicImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",			uparms.getValue(CppBreEnum.TARGET_CPP_STRUCTURE));
				lparms.addParm("target-path",			uparms.getValue(CppBreEnum.TARGET_ABSTRACT_CODE));
				lparms.addParm("target-json-1",			uparms.getValue(CppBreEnum.TARGET_ABSTRACT_CODE_JSON));
				lparms.addParm("target-rdf",			uparms.getValue(CppBreEnum.TARGET_ABSTRACT_CODE_RDF));
				// The same group vertex field goes to both tasks so that the report groups the
				// same vertices the abstraction produced.
				lparms.addParm("vertex-field-group",	uparms.getValue(CppBreEnum.VERTEX_FIELD_GROUP_NAME));
			}
		});

		runTask(ReportDuplicatesImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",			uparms.getValue(CppBreEnum.TARGET_ABSTRACT_CODE_RDF));
				lparms.addParm("target-xlsx-1",			uparms.getValue(CppBreEnum.TARGET_REPORT_CLONED_CODE_XLSX));
				lparms.addParm("target-xlsx-2",			uparms.getValue(CppBreEnum.TARGET_REPORT_COPIED_CODE_XLSX));
				lparms.addParm("vertex-field-group",	uparms.getValue(CppBreEnum.VERTEX_FIELD_GROUP_NAME));
			}
		});
	}

	/**
	 * Sets up the graphs and preprocesses before tokenizing, so it can run alone, starting from
	 * `TARGET_SPACE`.
	 */
	public void tokenize() throws Exception
	{
		setupGlobalGraphs();

		preprocess();

		runTask(CppTokenizeImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_CPP_PREPROCESS));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_CPP_TOKENIZE_NO_LINE_COUNT));
			}
		});

		// Writes `TARGET_CPP_TOKENIZE`, the numbered token path that `structure` reads as
		// `source-path`.
		runTask(AddLineNumbersMirrorImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_CPP_TOKENIZE_NO_LINE_COUNT));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_CPP_TOKENIZE));
			}
		});
	}

	/**
	 * Preprocesses the target source tree. It writes both the preprocessed text and the extracted
	 * comments that `structure` later reads.
	 */
	public void preprocess()
	{
		runTask(CppPreprocessImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",			uparms.getValue(CppBreEnum.TARGET_SPACE));
				lparms.addParm("target-path",			uparms.getValue(CppBreEnum.TARGET_CPP_PREPROCESS));
				lparms.addParm("target-comments",		uparms.getValue(CppBreEnum.TARGET_CPP_COMMENTS));
				// Only the target-source preprocessing receives this threshold.
				lparms.addParm("parameter-threshold",	uparms.getValue(CppBreEnum.PARAMETER_THRESHOLD));
			}
		});	
	}

	/**
	 * Builds external call graphs from the structure output as GraphML and RDF, in a single-call
	 * form and a full form.
	 */
	public void callGraph()
	{
		runTask(CppCallGraphImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_CPP_STRUCTURE));
				lparms.addParm("source-rdf",		uparms.getValue(CppBreEnum.TARGET_CPP_EXTERNAL_CALLS_RDF));
				lparms.addParm("target-graphml-1",	uparms.getValue(CppBreEnum.TARGET_CPP_SINGLE_EXTERNAL_CALLS_GRAPHML));
				lparms.addParm("target-rdf-1",		uparms.getValue(CppBreEnum.TARGET_CPP_SINGLE_EXTERNAL_CALLS_RDF));
				lparms.addParm("target-graphml-2",	uparms.getValue(CppBreEnum.TARGET_CPP_EXTERNAL_CALLS_GRAPHML));
				// The same configured path serves as `source-rdf` above and as this second RDF
				// target.
				lparms.addParm("target-rdf-2",		uparms.getValue(CppBreEnum.TARGET_CPP_EXTERNAL_CALLS_RDF));
				lparms.addParm("vertex-field",		uparms.getValue(CppBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});
	}
	
	/**
	 * Reads the numbered tokens and the comments from `tokenize` and `preprocess`. Its outputs
	 * include `TARGET_CPP_STRUCTURE`, which `findMethodUsage`, `extractTypeDef`, `callGraph` and
	 * `cloneDetection` all read.
	 */
	public void structure()
	{
		runTask(CppStructureImpl.class, new LocalParameterList()
		{
			@Override
			public void addLocalPrameters(final LocalParameters lparms)
			{
				lparms.addParm("source-path",		uparms.getValue(CppBreEnum.TARGET_CPP_TOKENIZE));
				lparms.addParm("source-comments",	uparms.getValue(CppBreEnum.TARGET_CPP_COMMENTS));
				lparms.addParm("source-text",		uparms.getValue(CppBreEnum.SOURCE_FILE_STRUCTURE_TEXT));
				lparms.addParm("target-path",		uparms.getValue(CppBreEnum.TARGET_CPP_STRUCTURE));
				lparms.addParm("target-errors",		uparms.getValue(CppBreEnum.TARGET_STRUCTURE_ERROR_PATH));
				lparms.addParm("target-json-1",		uparms.getValue(CppBreEnum.TARGET_CPP_STRUCTURE_IDENTIFIERS_JSON));
				lparms.addParm("target-graphml-1",	uparms.getValue(CppBreEnum.TARGET_CPP_STRUCTURE_CALLS_GRAPHML));
				lparms.addParm("target-rdf-1",		uparms.getValue(CppBreEnum.TARGET_CPP_STRUCTURE_CALLS_RDF));
				// This external-calls RDF is the `source-rdf` that `callGraph` later reads.
				lparms.addParm("target-rdf-2",		uparms.getValue(CppBreEnum.TARGET_CPP_EXTERNAL_CALLS_RDF));
				lparms.addParm("target-xlsx-1",		uparms.getValue(CppBreEnum.TARGET_CPP_METRICS_XLSX));
				lparms.addParm("vertex-field",		uparms.getValue(CppBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("vertex-field-crud",	uparms.getValue(CppBreEnum.VERTEX_FIELD_CRUD_NAME));
			}
		});	
	}
}
