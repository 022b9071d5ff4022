/*
 * Drives a standalone analysis pipeline over Java sources and related inputs (jar files, JSP
 * pages, Struts configuration, SQL, Excel workbooks, XMI, GraphML) by running task classes through
 * the inherited runTask. The configured step parameter names one or more steps. execute splits it,
 * and selectStep maps each name to a method or a fixed chain of methods; anything unmatched falls
 * through to processAll. Each method gives its task named parameters whose values come from
 * uparms, keyed by JavaBreParameters.JavaBreEnum. Tasks pass data along through these configured
 * paths: a key written as a target by one task is read as a source by a later one. So the call
 * order inside a chain, and the order of steps across runs, decides what each task reads.
 */
package com.midadex.lang.java.standalone.bre;

import com.ibm.quantumsafe.sca.java.task.impl.ExternalizeNestedCallsmpl;
import com.ibm.quantumsafe.sca.java.task.impl.JarExtractorImpl;
import com.ibm.quantumsafe.sca.java.task.impl.JavaPreprocessImpl;
import com.ibm.quantumsafe.sca.java.task.impl.JavaStructureImpl;
import com.ibm.quantumsafe.sca.java.task.impl.JavaTokenizeImpl;
import com.midadex.common.legacy.tools.reports.task.impl.BuildRcgFromRdfImpl;
import com.midadex.common.legacy.tools.reports.task.impl.BuildRcgFromRdfTngImpl;
import com.midadex.common.legacy.tools.reports.task.impl.BuildRcgSummaryAndCBOMFromModelImpl;
import com.midadex.common.legacy.tools.reports.task.impl.CryptoMessageAnalyzerImpl;
import com.midadex.common.legacy.tools.reports.task.impl.GenerateMetricsImpl;
import com.midadex.common.task.impl.BuildClassPackageImpl;
import com.midadex.common.task.impl.BuildLocalClassCatalogImpl;
import com.midadex.common.task.impl.CollapseConstantsImpl;
import com.midadex.common.task.impl.CompleteDependenciesImpl;
import com.midadex.common.task.impl.CopyWIthSelectionListImpl;
import com.midadex.common.task.impl.GenerateJarFileListImpl;
import com.midadex.common.task.impl.GenerateOutcomeFromAstImpl;
import com.midadex.common.task.impl.IsolateDependenciesImpl;
import com.midadex.common.task.impl.IsolateGraphModelImpl;
import com.midadex.common.task.impl.JavaBuildGraphModelImpl;
import com.midadex.common.task.impl.MergeDependenciesImpl;
import com.midadex.common.task.impl.NormalizeClassCatalogImpl;
import com.midadex.common.task.impl.PropagateConstantsImpl;
import com.midadex.common.task.impl.RemoveNonConstantsImpl;
import com.midadex.common.task.impl.RetainFilteredImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.OutputLevel;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.cobol.task.impl.GenerateLogicPathsImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtractProgramDescriptionImpl;
import com.midadex.lang.java.task.impl.BuildDepencyGraphImpl;
import com.midadex.lang.java.task.impl.BuildImpliedDepencyGraphImpl;
import com.midadex.lang.java.task.impl.CaptureAvailableConstantsImpl;
import com.midadex.lang.java.task.impl.CaptureClassAndPackagesImpl;
import com.midadex.lang.java.task.impl.CaptureTaskFlowImpl;
import com.midadex.lang.java.task.impl.CaptureValidationRulesImpl;
import com.midadex.lang.java.task.impl.DocumentCodeImpl;
import com.midadex.lang.java.task.impl.ExtractHtmlFromJSPImpl;
import com.midadex.lang.java.task.impl.ExtractSqlImpl;
import com.midadex.lang.java.task.impl.FilterRcpClassesImpl;
import com.midadex.lang.java.task.impl.GeneralJsonParserImpl;
import com.midadex.lang.java.task.impl.GenerateBusinessGlossaryImpl;
import com.midadex.lang.java.task.impl.GenerateCRUDImpl;
import com.midadex.lang.java.task.impl.GenerateClassPropertiesMapImpl;
import com.midadex.lang.java.task.impl.GenerateHtmlFromRcpImpl;
import com.midadex.lang.java.task.impl.GenerateUserInterfaceImpl;
import com.midadex.lang.java.task.impl.GraphmlToRdfImpl;
import com.midadex.lang.java.task.impl.JavaPredicatesImpl;
import com.midadex.lang.java.task.impl.MergeImplementedMethodsImpl;
import com.midadex.lang.java.task.impl.MergeResolvedCalledGraphs;
import com.midadex.lang.java.task.impl.NameCommunitiesImpl;
import com.midadex.lang.java.task.impl.ParseJSPImpl;
import com.midadex.lang.java.task.impl.ParsePropertiesFileImpl;
import com.midadex.lang.java.task.impl.ProcessStrutsImpl;
import com.midadex.lang.java.task.impl.PublishResultsImpl;
import com.midadex.lang.java.task.impl.SortResolvedCallGraphImpl;
import com.midadex.lang.java.task.impl.StructsMergeImpl;
import com.midadex.lang.java.task.impl.TraceExampleImpl;
import com.midadex.lang.java.task.impl.TraceFunctionDependenciesImpl;
import com.midadex.lang.java.task.impl.VerifySourceCodeImpl;
import com.midadex.lang.poi.task.ExcelXSSFColumnDataImpl;
import com.midadex.lang.poi.task.ExcelXSSFDataDictionaryImpl;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePair;
import com.midadex.lang.poi.task.ExcelXSSFRowDataImpl;
import com.midadex.lang.sql.task.impl.ModelSqlImpl;
import com.midadex.lang.sql.task.impl.SqlCRUDReport;
import com.midadex.lang.sql.task.impl.SqlExtractBreImpl;
import com.midadex.lang.sql.task.impl.SqlPreprocessImpl;
import com.midadex.lang.sql.task.impl.SqlStructureImpl;
import com.midadex.lang.sql.task.impl.SqlTokenizeImpl;
import com.midadex.lang.xmi.task.impl.XmiParserImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The type argument ties the inherited parameter store to JavaBreEnum, so every uparms.getValue
 * lookup here takes one of its constants and yields the configured string. Implementing
 * CoreConstants brings that interface's constants into scope without qualification. Every step
 * method follows one pattern: runTask gets a task class plus an anonymous LocalParameterList whose
 * addLocalPrameters adds named parameters. Those names are plain strings, so a misspelt name is
 * not caught by the compiler and has to match what the task reads.
 */
public class JavaBre extends StandaloneTask<JavaBreParameters.JavaBreEnum> implements CoreConstants {
	
	/**
	 * Builds the parameter store from the given container and a fresh JavaBreParameters. It then
	 * hands PARAMETER_RUN_SINGLE_STEP and JavaSingelStepEnum.DEFAULT to validate before any step
	 * can run.
	 */
	public JavaBre(ConfigContainer cc) throws FileNotFoundException, IOException  {
		super(JavaBreParameters.JavaBreEnum.class, cc, new JavaBreParameters());
		
		validate(JavaBreParameters.JavaBreEnum.PARAMETER_RUN_SINGLE_STEP, JavaSingelStepEnum.DEFAULT);
	} // constructor
	
	
	/**
	 * Command-line entry point: the arguments go straight into ConfigContainer, so step selection
	 * and every path come from that configuration. The DriverStatus returned by execute is
	 * discarded here, and any exception from a step escapes main.
	 */
	public static void main(final String[] args) throws Exception {
		final ConfigContainer cc = new ConfigContainer(args);
		final JavaBre process = new JavaBre(cc);
		process.execute();
	} // main
	
	
	@Override
	public DriverStatus execute() throws Exception {
		// The status object is fetched before any step runs and returned unchanged by this method.
		// No step method here refers to it, so any change to it comes through inherited code.
		final DriverStatus ds = getDriverStatus();
		
		// steps may be given as a comma separated list
		final String singleStepList = uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_RUN_SINGLE_STEP);
		// With a comma, each piece runs in list order. For example,
		// "BUILD_GRAPH_MODEL,MERGE_DEPENDENCIES" builds the graph files that the merge step then
		// reads. String.split drops trailing empty pieces, so "PARSER," runs only PARSER. An empty
		// leading or inner piece, as in "PARSER,,SORT_RCG", reaches selectStep as "" and so runs
		// processAll. Pieces are not trimmed here; selectStep trims before the lookup. Nothing
		// catches exceptions in the loop, so a failing step stops the ones after it.
		if (singleStepList.contains(",")) {
			for (String singleStep : singleStepList.split(",")) {
				selectStep(singleStep);
			}
		} else {
			// Without a comma the whole value is one step; an empty value selects DEFAULT inside
			// selectStep.
			selectStep(singleStepList);
		}
		
		return ds;
	} // execute
	
	
	/**
	 * Second half of the PARSER chain, also runnable alone as PROCESS_MODEL.
	 * externalizeNestedCalls reads the structure AST and returns the key it wrote,
	 * TARGET_NESTED_CALLS_RESOLVED_AST, which buildGraphModel then reads. buildGraphModel writes
	 * TARGET_STRUCTURE_LOCAL_COMBINED_RDF, the first input of analyzeModel, so the three calls
	 * must stay in this order. Both earlier tasks also read TARGET_LOCAL_CLASS_CATALOG_JSON. The
	 * structure AST and catalog must therefore already exist from a parser or STRUCTURE_JAVA run.
	 */
	private void processModel() {
		buildGraphModel(externalizeNestedCalls(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
		analyzeModel(); 
	} //processModel
	
	
	/**
	 * Runs the numbered graph steps as a chain over configured RDF paths. 01 reads the local
	 * combined RDF and writes the global integrated RDF, and 02 reads both to write the complete
	 * RDF. 03 processes that with the PARAMETER_CRYPTO_ROOT filter, and 04 combines the result
	 * with the local combined RDF into the data-trace RDF. 05 to 07 then each read the previous
	 * output. The closing report step reads the data-trace RDF written by 04, not the results of
	 * 05 to 07.
	 */
	private void analyzeModel() {
		mergeDependencies_01();
		completeDependencies_02();
		isolateDependencies_03();
		propagateConstants_04();
		collapseConstants_05();
		removeNonConstants_06();
		retainFiltered_07();
		buildRcgFromRdfTng2();
	} // analyzeModel()

		
	/**
	 * Maps one step name to work. An empty string picks DEFAULT without a lookup.
	 */
	private void selectStep(final String singleStep) throws Exception {
		
		JavaSingelStepEnum sse;
		if (singleStep.isEmpty()) {
			sse = JavaSingelStepEnum.DEFAULT;
		} else {
			// The trimmed name goes to getEnum on the DEFAULT constant, e.g. " PARSER" becomes
			// "PARSER"; the result for an unknown name is decided by getEnum.
			sse = JavaSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
		}
		
		// DEFAULT has no case of its own, so it, and any constant without a case below, reaches
		// the default branch and runs processAll. These cases run globalData first: PARSER,
		// PARSER_ONLY, RCP, ISOLATE_AND_PARSE_RCP, STRUTS, EXTRACT_SQL, STRUCTURE_SQL, PARSE_JSP
		// and ISOLATE_UIS, plus processAll. A list such as "STRUTS,PARSE_JSP" therefore runs
		// globalData twice.
		switch (sse) {

		case ANALYZE_QS_UI_MESSAGE:
			analyzeQsUiMessage();
			break;
			
		case ANALYZE_MODEL:
			analyzeModel();
			break;
			
		case GENERATE_JAR_FILE_LIST:
			generateJarFileList();
			break;

		case NORMALIZE_CLASS_CATALOG:
			normalizeClassCatalog();
			break;
			
		// Full Java chain: globalData, then parser (preprocess, tokenize, line numbers, structure
		// AST and local class catalog), then processModel with the whole analyzeModel chain.
		case PARSER:
			globalData();
			parser(JavaBreParameters.JavaBreEnum.JAVA_SOURCE);
			processModel();
			break;
			
		// Reuses the structure AST and class catalog already at their configured paths from an
		// earlier PARSER_ONLY or STRUCTURE_JAVA run.
		case PROCESS_MODEL:
			processModel();
			break;

		// Same as PARSER but stops once structureJava has refreshed the local class catalog,
		// leaving graph building and analysis to later steps.
		case PARSER_ONLY:
			globalData();
			parser(JavaBreParameters.JavaBreEnum.JAVA_SOURCE);
			break;
			
		// The first two calls of processModel without analyzeModel; it writes the local combined
		// RDF that MERGE_DEPENDENCIES reads.
		case BUILD_GRAPH_MODEL:
			buildGraphModel(externalizeNestedCalls(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
			break;

		// Single-step entries for steps 01 to 04 of analyzeModel. Each reads the previous step's
		// output path, so run them in order. Steps 05 to 07 have no entry of their own and run
		// only through ANALYZE_MODEL, PROCESS_MODEL or PARSER.
		case MERGE_DEPENDENCIES:
			mergeDependencies_01();
			break;

		case COMPLETE_DEPENDENCIES:
			completeDependencies_02();
			break;

		case ISOLATE_DEPENDENCIES:
			isolateDependencies_03();
			break;

		case PROPAGATE_CONSTANTS:
			propagateConstants_04();
			break;

		// buildRcgFromRdf reads the collapsed data-trace RDF that collapseConstants_05 writes, so
		// a chain that runs analyzeModel has to come first.
		case BUILD_RCG_FROM_RDF:
			buildRcgFromRdf();
			break;
			
		case BUILD_CLASS_CATALOG:
			buildClassCatalog(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST);
			break;
			
		case BUILD_CLASS_CATALOG_FROM_LIBRARIES:
			buildClassCatalog(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_FROM_LIBRARIES_AST);
			break;
			
		// Rebuilds only the local class catalog from the current structure AST; structureJava also
		// ends with this call.
		case BUILD_LOCAL_CLASS_CATALOG:
			buildLocalClassCatalog();
			break;
			
		// The local data-dependency RDF passed here is written by buildGraphModel and also by the
		// structure task inside isolateAndParseRcp.
		case ISOLATE_GRAPH_MODEL:
			isolateGraphModel(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_RDF);
			break;

		// Writes TARGET_CONVERTED_RDF, the input of NAME_COMMUNITIES, so
		// "GRAPHML_TO_RDF,NAME_COMMUNITIES" runs the two in the needed order.
		case GRAPHML_TO_RDF:
			graphmlToRdf();
			break;

		case NAME_COMMUNITIES:
			nameCommunities();
			break;

		case EXTRACT_CLASSES_FROM_JAR:
			extractClassesFromJar();
			break;
			
		// Reruns only the structure task and the class catalog over the existing tokenized AST,
		// skipping preprocessing and tokenizing.
		case STRUCTURE_JAVA:
			structureJava();
			break;

		case MERGE_RCG:
			mergeRcg();
			break;

		case SORT_RCG:
			sortRcg();
			break;

		case GENERAL_JSON_PARSER:
			generalJsonParser();
			break;

		case GENERATE_USER_INTERFACE:
			generateUserInterface();
			break;

		case TRACE_EXAMPLE:
			traceExample();
			break;

		case CAPTURE_TASK_FLOW:
			catpureTaskFlow();
			break;
			
		// generateOutcomeFromAst must run first: it writes the SOURCE_GLOSSARY_CONSTRAINT_TEXT
		// path that generateLogicPaths reads as source-text-1.
		case GENERATE_LOGIC_PATHS:
			generateOutcomeFromAst();
			generateLogicPaths();
			break;

		case EXTRACT_DOCUMENTATION:
			extractDocumentation();
			break;
			
		// globalData, then the RCP filter-and-parse chain, then rcpToHtml, which reads the
		// structure AST and class-properties map that isolateAndParseRcp has just written.
		// rcpToHtml also reads TARGET_JAVA_PROPERTIES_JSON, which among these methods only
		// parsePropertiesFiles writes, so PARSE_PROPERTY_FILES has to run beforehand.
		case RCP:
			globalData();
			isolateAndParseRcp();
			rcpToHtml();
			break;

		// Reuses the outputs of an earlier ISOLATE_AND_PARSE_RCP or RCP run, plus the properties
		// JSON from PARSE_PROPERTY_FILES.
		case RCP_TO_HTML:
			rcpToHtml();
			break;

		case ISOLATE_AND_PARSE_RCP:
			globalData();
			isolateAndParseRcp();
			break;
			
		case PARSE_PROPERTY_FILES:
			parsePropertiesFiles();
			break;

		// Writes TARGET_STRUTS_RDF, one of the four inputs of STRUTS_MERGE.
		case STRUTS:
			globalData();
			processStruts();
			break;

		// Expects the Struts, JSP and SQL CRUD RDF files from STRUTS, PARSE_JSP or ISOLATE_UIS,
		// and SQL_CRUD_REPORT. The JavaScript call-graph RDF comes straight from its configured
		// path.
		case STRUTS_MERGE:
			strutsMerge();
			break;
			
		// extractSql already ends by calling structureSql and extractSqlBre, so this one case runs
		// the whole SQL chain starting from the Java structure AST.
		case EXTRACT_SQL:
			globalData();
			extractSql();
			break;
			
		// Restarts the SQL chain from the tokenized SQL left by an earlier EXTRACT_SQL run,
		// without the business-rule step.
		case STRUCTURE_SQL:
			globalData();
			structureSql();
			break;

		// Runs without globalData. It reads the SQL AST and TARGET_BUSINESS_GLOSSARY_JSON, which
		// GENERATE_BUSINESS_GLOSSARY writes.
		case EXTRACT_SQL_BRE:
			extractSqlBre();
			break;

		// Writes the data-dictionary JSON that GENERATE_BUSINESS_GLOSSARY and GENERATE_LOGIC_PATHS
		// read.
		case PROCESS_EXCEL:
			processExcelFiles();
			break;

		case PROCESS_EXCEL_METADATA:
			processExcelMetadata();
			break;

		// readBusinessMeanings writes the business-meaning JSON that getBusinessGlossary reads
		// next. The data-dictionary JSON that getBusinessGlossary also reads comes from
		// PROCESS_EXCEL.
		case GENERATE_BUSINESS_GLOSSARY:
			readBusinessMeanings();
			getBusinessGlossary();
			break;

		// Writes TARGET_DATA_MODEL_RDF, the model that MODEL_SQL and SQL_CRUD_REPORT read.
		case IMPORT_XMI:
			processXmi();
			break;
			
		case MODEL_SQL:
			modelSql();
			break;

		// Needs the SQL AST from EXTRACT_SQL or STRUCTURE_SQL, the global calls RDF from
		// buildGraphModel and the data-model RDF.
		case SQL_CRUD_REPORT:
			sqlCRUDReport();
			break;

		// Parses the full configured JSP source; ISOLATE_UIS runs the same parser over a selected
		// copy under TARGET_JSP instead.
		case PARSE_JSP:
			globalData();
			parseJSP(JavaBreParameters.JavaBreEnum.SOURCE_JSP);
			break;
			
		case EXTRACT_HTML_FROM_JSP:
			extractHtmFromJSP(JavaBreParameters.JavaBreEnum.SOURCE_JSP);
			break;
			
		// Needs the global calls RDF written by buildGraphModel, so a graph-building step must
		// have run.
		case VERIFY_SOURCE_CODE:
			verifySourceCode();
			break;

		// Runs the capture task and then the n-gram analysis over the glossary workbook it writes.
		case CAPTURE_VALIDATIONS:
			captureValidationRules();
			break;

		// globalData, then isolateUserInterface, which reads a selection from a workbook, copies
		// JSP files by it and runs the JSP parser and HTML extractor on the copy.
		case ISOLATE_UIS:
			globalData();
			isolateUserInterface();
			break;

		// Reads the tokenized AST, so parser must have run.
		case GENERATE_METRICS:
			metrics();
			break;
			
		// Reached by DEFAULT, by an empty step name and by any constant with no case above.
		// processAll runs the broad Java pass without processModel, unlike PARSER.
		default:
			processAll();
			break;
			
		} // switch
	} // selectStep
	
	/**
	 * Single task from a configured JSON source to an HTML target; neither key is used by any
	 * other method here.
	 */
	private void analyzeQsUiMessage() {
		runTask(CryptoMessageAnalyzerImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_QS_UI_MESSAGE_JSON));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_QS_UI_MESSAGE_HTML));
			}
		});
	} // analyzeQsUiMessage
	
	
	/**
	 * Reads SOURCE_JAR_FILES, the same key extractClassesFromJar reads, and writes a path plus a
	 * catalog JSON under TARGET_CLASS_CATALOG_MAVEN_JSON.
	 */
	private void generateJarFileList() {
		runTask(GenerateJarFileListImpl.class, new LocalParameterList() {
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_JAR_FILES));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_MAVEN_JAVA));
				lparms.addParm("target-json", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CLASS_CATALOG_MAVEN_JSON));
			}
		});
	} // generateJarFileList
	
	
	/**
	 * Reads SOURCE_CLASS_CATALOG_JSON and writes a normalized catalog and a status JSON under
	 * separate keys. buildLocalClassCatalog still reads SOURCE_CLASS_CATALOG_JSON, not this
	 * output, unless the configuration points both keys at one file.
	 */
	private void normalizeClassCatalog() {
		runTask(NormalizeClassCatalogImpl.class, new LocalParameterList() {
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_CLASS_CATALOG_JSON));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CLASS_CATALOG_NORMALIZED_JSON));
				lparms.addParm("target-json", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CLASS_CATALOG_NORMALIZED_STATUS_JSON));
			}
		});
	} // normalizeClassCatalog
	

	/**
	 * Step 01 is the only numbered step that reads the local class catalog. Its global integrated
	 * RDF output is read by step 02.
	 */
	private void mergeDependencies_01() {
		runTask(MergeDependenciesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_COMBINED_RDF));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_GRAPHML));
				lparms.addParm("source-json", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON));
			}
		});
	} // mergeDependencies_01
	

	/**
	 * Step 02 takes two inputs: the local combined RDF again as source-path and step 01's output
	 * as source-rdf, so it must follow 01.
	 */
	private void completeDependencies_02() {
		runTask(CompleteDependenciesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_COMBINED_RDF));
				lparms.addParm("source-rdf", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_RDF));
				lparms.addParm("target-rdf", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_COMPLETE_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_COMPLETE_GRAPHML));
			}
		});
	} // completeDependencies_02


	/**
	 * Step 03 reads step 02's complete RDF and writes the isolated RDF and GraphML.
	 */
	private void isolateDependencies_03() {
		runTask(IsolateDependenciesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_COMPLETE_RDF));
				lparms.addParm("target-rdf", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_ISOLATED_COMPLETE_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_ISOLATED_COMPLETE_GRAPHML));
				
				// PARAMETER_CRYPTO_ROOT is also the filter of step 07 and of buildRcgFromRdfTng2,
				// so changing it affects all three.
				lparms.addParm("parameter-filter", uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_CRYPTO_ROOT));
			}
		});
	} // isolateDependencies_03


	/**
	 * Step 04 reads step 03's isolated RDF and, as source-rdf, the local combined RDF that
	 * buildGraphModel wrote. Its data-trace RDF feeds step 05, buildRcgFromRdfTng and the closing
	 * buildRcgFromRdfTng2.
	 */
	private void propagateConstants_04() {
		runTask(PropagateConstantsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_ISOLATED_COMPLETE_RDF));
				lparms.addParm("source-rdf", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_COMBINED_RDF));
				lparms.addParm("target-rdf", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_GRAPHML));
			}
		});
	} // propagateConstants_04


	/**
	 * Step 05 reads only step 04's data-trace RDF; its collapsed output feeds step 06 and
	 * buildRcgFromRdf.
	 */
	private void collapseConstants_05() {{
		runTask(CollapseConstantsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_RDF));
				lparms.addParm("target-rdf", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_COLLAPSED_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_COLLAPSED_GRAPHML));
			}
		});
	}} // collapseConstants_05


	/**
	 * Step 06 reads step 05's collapsed RDF and writes the constants-only RDF and GraphML that
	 * step 07 reads.
	 */
	private void removeNonConstants_06() {
		runTask(RemoveNonConstantsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_COLLAPSED_RDF));
				lparms.addParm("target-rdf", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_GRAPHML));
			}
		});
	} // removeNonConstants_06


	/**
	 * Step 07, the last numbered step, reads step 06's output and passes the same
	 * PARAMETER_CRYPTO_ROOT filter as step 03.
	 */
	private void retainFiltered_07() {
		runTask(RetainFilteredImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_RDF));
				lparms.addParm("target-rdf", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_FILTERED_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_FILTERED_GRAPHML));
				
				lparms.addParm("parameter-filter", uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_CRYPTO_ROOT));
			}
		});
	} // retainFiltered_07


	/**
	 * Reads step 05's collapsed data-trace RDF plus the local class catalog and writes
	 * TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON. buildRcgFromRdfTng, buildRcgFromRdfTng2
	 * and the merge task in traceFunctionDependencies target that same key, so all four write one
	 * configured file.
	 */
	private void buildRcgFromRdf() {
		runTask(BuildRcgFromRdfImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_COLLAPSED_RDF));
				lparms.addParm("source-json", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON));
			}
		});
	} // buildRcgFromRdf

	
	/**
	 * Like buildRcgFromRdf, but it starts from step 04's uncollapsed data-trace RDF. It also adds
	 * the PARAMETER_EXTERNAL_TARGET constant as both parameter name and value.
	 */
	private void buildRcgFromRdfTng() {
		runTask(BuildRcgFromRdfTngImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_RDF));
				lparms.addParm("source-json", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON));
				// The same constant serves as name and value, so the task sees this parameter
				// present with its own name as its value.
				lparms.addParm(PARAMETER_EXTERNAL_TARGET, PARAMETER_EXTERNAL_TARGET);
			}
		});
	} // buildRcgFromRdfTng
	
	
	/**
	 * Closing step of analyzeModel. From step 04's data-trace RDF, the local class catalog and
	 * TARGET_METRICS_SUMMARY_JSON, it writes the shared RCG JSON, TARGET_CBOM_JSON and
	 * TARGET_DASHBOARD_JSON. It also passes PARAMETER_CRYPTO_ROOT, the filter steps 03 and 07 use,
	 * and ROOT as parameter-root.
	 */
	private void buildRcgFromRdfTng2() {
		runTask(BuildRcgSummaryAndCBOMFromModelImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_RDF));
				lparms.addParm("source-json-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON));
				lparms.addParm("source-json-2", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_METRICS_SUMMARY_JSON));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON));
				lparms.addParm("target-json-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CBOM_JSON));
				lparms.addParm("target-json-2", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_DASHBOARD_JSON));
				lparms.addParm(PARAMETER_EXTERNAL_TARGET, PARAMETER_EXTERNAL_TARGET);
				lparms.addParm("parameter-filter", uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_CRYPTO_ROOT));
				lparms.addParm("parameter-root", uparms.getValue(JavaBreParameters.JavaBreEnum.ROOT));
			}
		});
	} // buildRcgFromRdfTng2

	
	/**
	 * Needs TARGET_CONVERTED_RDF from graphmlToRdf; writes RDF, GraphML and an Excel workbook of
	 * named communities.
	 */
	private void nameCommunities() {
		runTask(NameCommunitiesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CONVERTED_RDF));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_NAMED_COMMUNITIES_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_NAMED_COMMUNITIES_GRAPHML));
				lparms.addParm("target-xlsx", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_NAMED_COMMUNITIES_XLSX));
			}
		});
	} // nameCommunities


	/**
	 * Reads SOURCE_GRAPHML and writes TARGET_CONVERTED_RDF, the input of nameCommunities, plus
	 * TARGET_CONVERTED_GRAPHML.
	 */
	private void graphmlToRdf() {
		runTask(GraphmlToRdfImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_GRAPHML));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CONVERTED_RDF));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CONVERTED_GRAPHML));
			}
		});
	} // graphmlToRdf

	
	/**
	 * Runs the nested-call task on the AST under the given key and returns the key of its output,
	 * so a call site such as buildGraphModel(externalizeNestedCalls(...)) need not repeat that
	 * key. PARAMETER_PROCESSING_MODE is passed through as configured.
	 */
	private JavaBreParameters.JavaBreEnum externalizeNestedCalls(final JavaBreParameters.JavaBreEnum source) {
		runTask(ExternalizeNestedCallsmpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(source));
				lparms.addParm("source-json", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_NESTED_CALLS_RESOLVED_AST));
				lparms.addParm("parameter-processing-mode", uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_PROCESSING_MODE));
			}
		});
		
		// The returned key does not depend on the source argument.
		return JavaBreParameters.JavaBreEnum.TARGET_NESTED_CALLS_RESOLVED_AST;
	} // externalizeNestedCalls
	
	
	/**
	 * Reads the jar files and writes a Java catalog JSON, extracted classes, and byte code as
	 * text, GraphML and JSON.
	 */
	private void extractClassesFromJar() {
		runTask(JarExtractorImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_JAR_FILES));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_CATALOG_JSON));
				lparms.addParm("target-class", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_CLASS));
				lparms.addParm("target-text", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BYTE_CODE_TXT));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BYTE_CODE_GRAPHML));
				lparms.addParm("target-json", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BYTE_CODE_JSON));
			}
		});
	} // extractClassesFromJar
	

	/**
	 * Passes only a source path; the task receives no target key from here.
	 */
	private void mergeRcg() {
		runTask(MergeResolvedCalledGraphs.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_SINGLE_CALL_GRAPHS));
			}
		});
	} // mergeRcg
	
	
	/**
	 * Reads the tokenized AST, so parser must have run.
	 */
	private void metrics() {
		runTask(GenerateMetricsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_AST));
				lparms.addParm("target-xlsx",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_METRICS_XLSX));
				// The third argument to addParm gives target-path OutputLevel.LEVEL_1 and
				// target-csv LEVEL_2; the first two parameters are added without a level.
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_METRICS), OutputLevel.LEVEL_1);
				lparms.addParm("target-csv", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_METRICS_CSV), OutputLevel.LEVEL_2);
			}
		});
	} // metrics
	
	/**
	 * Reads one resolved call-graph JSON and writes two JSON and two GraphML files.
	 * target-graphml-1 goes with the plain GraphML key and target-graphml-2 with the LONG_ID one.
	 */
	private void sortRcg() {
		runTask(SortResolvedCallGraphImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_RESOLVED_CALL_GRAPH_JSON));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_RESOLVED_CALL_GRAPH_JSON));
				lparms.addParm("target-json",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_RESOLVED_CALL_GRAPH_LONG_ID_JSON));
				lparms.addParm("target-graphml-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_RESOLVED_CALL_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-2", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_RESOLVED_CALL_GRAPH_LONG_ID_GRAPHML));
			}
		});
	} // sortRcg
	
	
	/**
	 * Reads the tokenized AST and TARGET_TRACE_FUNCTION_DEPENDENCIES_MAP_JSON, which among the
	 * methods here only traceFunctionDependencies writes, and writes one HTML file.
	 */
	private void generateUserInterface() {
		runTask(GenerateUserInterfaceImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_AST));
				lparms.addParm("source-json",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_MAP_JSON));
				lparms.addParm("target-html",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_UI_HTML));
			}
		});
	} // generateUserInterface
	
	
	/**
	 * Reads SOURCE_JSON and writes TARGET_JSON_TO_XML as target-path plus the two JSON keys as
	 * target-json-1 and target-json-2.
	 */
	private void generalJsonParser() {
		runTask(GeneralJsonParserImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_JSON));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JSON_TO_XML));
				lparms.addParm("target-json-1",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JSON_TO_XML_TO_JSON));
				lparms.addParm("target-json-2",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_FLATTENED_JSON_TO_XML_TO_JSON));
			}
		});
	} // generalJsonParser
	
	
	/**
	 * Two-task chain. The trace task reads the structure AST with FILTER_METHODS as its filter and
	 * writes many outputs, including the RCG JSON as target-json-2 and the map JSON that
	 * generateUserInterface reads.
	 */
	@Deprecated
	private void traceFunctionDependencies() {
		runTask(TraceFunctionDependenciesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_AST));
				lparms.addParm("target-ast",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_AST));
				lparms.addParm("target-json-1",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_MAP_JSON));
				lparms.addParm("target-json-2",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_JSON));
				lparms.addParm("target-graphml-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_GRAPHML));
				lparms.addParm("target-rdf-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RDF));
				lparms.addParm("target-graphml-2", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_GRAPHML));
				lparms.addParm("target-rdf-2",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_RDF));
				lparms.addParm("target-html",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_GRAPH_COLOR_KEY_HTML));
				lparms.addParm("parameter-filter", uparms.getValue(JavaBreParameters.JavaBreEnum.FILTER_METHODS));
			}
		});		
		// Reads the RCG JSON the trace task just wrote and writes the shared global RCG JSON, so
		// it must stay after the trace task.
		runTask(MergeImplementedMethodsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_JSON));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON));
			}
		});
	} // traceFunctionDependencies
	
	
	/**
	 * Reads the structure AST and writes one GraphML file.
	 */
	private void traceExample() {
		runTask(TraceExampleImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TRACE_EXAMPLE_GRAPHML));
			}
		});		
	} // traceExample
	
	
	/**
	 * Reads the structure AST and writes three GraphML and RDF pairs, numbered 1 to 3: task flow,
	 * task-flow dependencies and dependency methods.
	 */
	private void catpureTaskFlow() {
		runTask(CaptureTaskFlowImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-graphml-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TASK_FLOW_GRAPHML));
				lparms.addParm("target-rdf-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TASK_FLOW_RDF));
				lparms.addParm("target-graphml-2", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TASK_FLOW_DEPENDENCY_GRAPHML));
				lparms.addParm("target-rdf-2",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TASK_FLOW_DEPENDENCY_RDF));
				lparms.addParm("target-graphml-3", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TASK_FLOW_DEPENDENCY_METHODS_GRAPHML));
				lparms.addParm("target-rdf-3",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TASK_FLOW_DEPENDENCY_METHODS_RDF));
			}
		});		
	} // catpureTaskFlow
	
	
	/**
	 * Writes TARGET_JAVA_PROPERTIES_JSON, which rcpToHtml reads as source-json-2.
	 */
	private void parsePropertiesFiles() {
		runTask(ParsePropertiesFileImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.JAVA_PROPERTIES_SOURCE));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_PROPERTIES_JSON));
			}
		});		
	} // parsePropertiesFiles
	
	
	/**
	 * Works directly on JAVA_SOURCE rather than on the parser's AST, so it does not need parser to
	 * have run.
	 */
	private void extractDocumentation() {
		runTask(ExtractProgramDescriptionImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.JAVA_SOURCE));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_PROGRAM_DESCRIPTION));
			}
		});		
	} // extractDocumentation
	
	
	/**
	 * Reads one sheet of the supplemental metadata workbook, chosen by configured sheet name and
	 * title row, into a JSON file.
	 */
	private void processExcelMetadata() {
		runTask(ExcelXSSFColumnDataImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_SUPPLIMENTAL_METADATA_XLSX));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_SUPPLIMENTAL_METADATA_JSON));
				lparms.addParm("sheet-name",      uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_METADATA_COLUMN_DATA_SHEET_NAME));
				lparms.addParm("title-row",       uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_METADATA_COLUMN_DATA_TITLE_ROW));
			}
		});		
	} // processExcelMetadata
	

	/**
	 * Writes to a key named SOURCE_GLOSSARY_CONSTRAINT_TEXT: it is this task's output and
	 * generateLogicPaths' source-text-1.
	 */
	private void generateOutcomeFromAst() {
		runTask(GenerateOutcomeFromAstImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
			}
		});		
	} // generateOutcomeFromAst
	

	/**
	 * Joins many earlier outputs. From this class it reads the structure AST, the constraint text
	 * from generateOutcomeFromAst, and the data dictionary and n-gram selection JSON from
	 * processExcelFiles; the outcome-ID text, partitioned dictionary, abbreviations JSON and
	 * merged RDF come from their configured paths. It writes logic-trace texts, nine GraphML
	 * files, two RDF files, two variable JSON files and five workbooks.
	 */
	private void generateLogicPaths() {
		runTask(GenerateLogicPathsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",       uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("source-text-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-text-2",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXTRACTED_OUTCOME_ID_TEXT));
				lparms.addParm("source-json-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON));
				lparms.addParm("source-json-3",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON));
				lparms.addParm("source-json-4",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-5",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
				lparms.addParm("source-rdf",       uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_MERGED_RDF));
				lparms.addParm("target-ast",       uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PROGRAM_LOGIC_AST));
				lparms.addParm("target-text-5",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT));
				lparms.addParm("target-text-6",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT));
				lparms.addParm("target-text-7",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT));
				lparms.addParm("target-text-8",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT));
				lparms.addParm("target-text-9",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PROGRAM_RULES_TEXT));
				
				lparms.addParm("target-graphml-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-2", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_NORMALIZED_GRAPHML));
				lparms.addParm("target-graphml-3", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOGIC_PATHS_SINGLE_UNFILTERED_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-4", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOGIC_PATHS_SINGLE_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-5", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOGIC_PATHS_SINGLE_SYMBOLIC_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-6", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PROCESS_FLOW_PROGRAM_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-7", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PROCESS_SUMMARY_GRAPH_GRAPHML));
				lparms.addParm("target-graphml-8", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PROCESS_DEPENDENCY_GRAPHML));
				lparms.addParm("target-graphml-9", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PROCESS_REDUCED_DEPENDENCY_GRAPHML));

				lparms.addParm("target-rdf-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_RDF));
				lparms.addParm("target-rdf-2",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOGIC_PATHS_PROGRAM_NORMALIZED_GRAPH_RDF));
				
				lparms.addParm("target-json-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_JSON));
				lparms.addParm("target-json-2",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_JSON));
				lparms.addParm("target-xlsx-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_XLSX));
				lparms.addParm("target-xlsx-2",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_XLSX));
				lparms.addParm("target-xlsx-3",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_RULE_PROGRAM_CONSOLIDATED_VARIABLES_XLSX));
				lparms.addParm("target-xlsx-4",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_RULE_BUSINESS_CONSOLIDATED_VARIABLES_XLSX));
				lparms.addParm("target-xlsx-5",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_RULE_METRICS_XLSX));
				
				// Custom naming and execution mode are passed straight from configuration, with no
				// default set here.
				lparms.addParm("parameter-custom-naming",    uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_CUSTOM_NAMING));
				lparms.addParm("parameter-execution-mode",    uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXECUTION_MODE));
			}
		});		
	} // generateLogicPaths
	

	/**
	 * Reads two sheets of one composite workbook, each with its own sheet name and title row, into
	 * two JSON files. The HTML task then combines these with the structure AST, the
	 * class-properties map and the Java properties JSON.
	 */
	private void rcpToHtml() {
		runTask(ExcelXSSFRowDataImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_EXCEL_COMPOSITE_XLSX));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_COMPOSITE_JSON));
				lparms.addParm("sheet-name",      uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_COMPOSITE_SHEET_NAME));
				lparms.addParm("title-row",       uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_COMPOSITE_TITLE_ROW));
			}
		});		
		// Same workbook and task as above, with the widgets sheet settings and output key.
		runTask(ExcelXSSFRowDataImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_EXCEL_COMPOSITE_XLSX));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_WIDGETS_JSON));
				lparms.addParm("sheet-name",      uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_WIDGETS_SHEET_NAME));
				lparms.addParm("title-row",       uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_WIDGETS_TITLE_ROW));
			}
		});		
		// Must run after both Excel reads, since it reads both JSON files they write as
		// source-json-3 and source-json-4.
		runTask(GenerateHtmlFromRcpImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("source-json-1",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CLASS_PROPERTIES_MAP_JSON));
				lparms.addParm("source-json-2",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_PROPERTIES_JSON));
				lparms.addParm("source-json-3",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_COMPOSITE_JSON));
				lparms.addParm("source-json-4",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_WIDGETS_JSON));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CONVERTED_HTML));
				lparms.addParm("target-html",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LAYOUT_HTML));
				lparms.addParm("target-json",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_VIEW_DEPENDENCIES_JSON));
				lparms.addParm("target-graphml",  uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_VIEW_DEPENDENCIES_GRAPHML));
				lparms.addParm("target-rdf",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_VIEW_DEPENDENCIES_RDF));
				lparms.addParm("target-ast",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_VIEW_DEPENDENCIES_AST));
				lparms.addParm("target-xlsx",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_VIEW_DEPENDENCIES_XLSX));
			}
		});		
	} // rcpToHtml
	

	/**
	 * Filters JAVA_SOURCE into TARGET_RCP_SOURCE, tokenizes it, builds the structure AST, then
	 * builds the class-properties map from that AST. The tokenized and structure AST keys are the
	 * same ones parser writes, so both chains target the same files.
	 */
	private void isolateAndParseRcp() {
		runTask(FilterRcpClassesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.JAVA_SOURCE));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_RCP_SOURCE));
			}
		});		
		// Goes straight to TARGET_TOKENIZE_AST, skipping the preprocess and line-number stages
		// that parser runs.
		runTask(JavaTokenizeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_RCP_SOURCE));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_AST));
			}
		});		
		// This structure run gets GraphML, RDF, text and vertex-field parameters that
		// structureJava does not pass, and none of structureJava's catalog, metrics or filter
		// inputs. Its identifiers JSON is passed as target-json-1, where structureJava uses
		// target-json.
		runTask(JavaStructureImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_AST));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-json-1",   uparms.getValue(JavaBreParameters.JavaBreEnum.STRUCTURE_IDENTIFIERS_JSON_TARGET));
				lparms.addParm("target-graphml-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_GRAPHML));
				lparms.addParm("target-graphml-2", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML));
				lparms.addParm("target-rdf-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_RDF));
				lparms.addParm("target-rdf-2",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));
				lparms.addParm("target-pseudo-code",   uparms.getValue(JavaBreParameters.JavaBreEnum.STRUCTURE_CALLS_PSEUDO_CODE_TARGET));
				lparms.addParm("target-text",     uparms.getValue(JavaBreParameters.JavaBreEnum.STRUCTURE_LOUVAN_TEXT));
				lparms.addParm("vertex-field",       uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("vertex-field-calls", uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_CALLS_NAME));
			}
		});		
		// Reads the structure AST written just above, so it must come after the structure run.
		runTask(GenerateClassPropertiesMapImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CLASS_PROPERTIES_MAP_JSON));
			}
		});		
	} // isolateAndParseRcp
	

	/**
	 * Runs the same data-dictionary task as processExcelFiles, with the same parameter names. Here
	 * it works on the validation glossary workbook that captureValidationRules writes, with its
	 * own sheet, column and output settings.
	 */
	private void validationRulesNGramAnalysis() {		
		runTask(ExcelXSSFDataDictionaryImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",            uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_VALIDATION_GLOSSARY_XLSX));
				lparms.addParm("target-path",            uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_PATH));
				lparms.addParm("sheet-name",             uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_SHEET_NAME));
				lparms.addParm("title-row",              uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_TITLE_ROW));
				lparms.addParm("variable-name-column",   uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_VARIABLE_NAME_COLUMN));
				lparms.addParm("business-name-column",   uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_BUSINESS_NAME_COLUMN));
				lparms.addParm("target-json-1",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_CONSOLADATED_GLOSSARY_JSON));
				lparms.addParm("target-html-1",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_CONSOLADATED_GLOSSARY_HTML));
				lparms.addParm("target-html-2",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_HTML));
				lparms.addParm("target-html-3",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_SELECTION_HTML));
				lparms.addParm("target-html-4",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_STATS_SELECTION_HTML));
				lparms.addParm("target-json-3",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_SELECTION_JSON));
			}
		});	
	} // validationRulesNGramAnalysis
	

	/**
	 * Writes the validation rules workbook and, as target-xlsx-2, the validation glossary
	 * workbook.
	 */
	public void captureValidationRules() {		
		runTask(CaptureValidationRulesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-xlsx",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_VALIDATION_RULES_XLSX));
				lparms.addParm("target-xlsx-2",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_VALIDATION_GLOSSARY_XLSX));
			}
		});	
		// Reads the glossary workbook written just above, so it must run second.
		validationRulesNGramAnalysis();
	} // captureValidationRules
	

	/**
	 * Gives the task JAVA_SOURCE and the global calls RDF from buildGraphModel; the result goes to
	 * TARGET_MISSING_JAVA_FILES_TXT.
	 */
	public void verifySourceCode() {
		runTask(VerifySourceCodeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.JAVA_SOURCE));
				lparms.addParm("source-rdf",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_MISSING_JAVA_FILES_TXT));
			}
		});	
	} // verifySourceCode

	
	/**
	 * Takes the source as a key, so PARSE_JSP can pass SOURCE_JSP and isolateUserInterface the
	 * copied TARGET_JSP. The outputs go to fixed keys either way, so both callers target the same
	 * text, RDF and GraphML files.
	 */
	private void parseJSP(final JavaBreParameters.JavaBreEnum sourceJsp) {
		runTask(ParseJSPImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(sourceJsp));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JSP_TEXT));
				lparms.addParm("target-rdf",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JSP_RDF));
				lparms.addParm("target-graphml",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JSP_GRAPHML));
				lparms.addParm("vertex-field",       uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});	
	} // parseJSP
	
	
	/**
	 * Same pattern as parseJSP: the source key varies by caller and the single output key is
	 * fixed.
	 */
	private void extractHtmFromJSP(final JavaBreParameters.JavaBreEnum sourceJsp) {
		runTask(ExtractHtmlFromJSPImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(sourceJsp));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JSP_TO_HTML));
			}
		});	
	} // extractHtmFromJSP
	
	
	/**
	 * Reads four RDF inputs: Struts from processStruts, the JavaScript call graph from
	 * configuration, JSP from parseJSP and SQL CRUD from sqlCRUDReport. It writes one merged RDF
	 * and GraphML.
	 */
	private void strutsMerge() {
		runTask(StructsMergeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-rdf",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUTS_RDF));
				lparms.addParm("source-rdf-1",      uparms.getValue(JavaBreParameters.JavaBreEnum.JAVASCRIPT_CALL_GRAPH_RDF));
				lparms.addParm("source-rdf-2",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JSP_RDF));
				lparms.addParm("source-rdf-3",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_SQL_CRUD_RDF));
				lparms.addParm("target-rdf",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUTS_MERGE_RDF));
				lparms.addParm("target-graphml",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUTS_MERGE_GRAPHML));
			}
		});	
	} // strutsMerge
	
	
	/**
	 * Reads the SQL AST from structureSql, the global calls RDF from buildGraphModel and the
	 * data-model RDF from processXmi or modelSql. Its CRUD RDF output is one of strutsMerge's
	 * inputs.
	 */
	private void sqlCRUDReport() {
		runTask(SqlCRUDReport.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTUTRE_SQL_AST));
				lparms.addParm("source-rdf",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));
				lparms.addParm("source-rdf-2",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_DATA_MODEL_RDF));
				lparms.addParm("target-xlsx",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_SQL_CRUD_XLSX));
				lparms.addParm("target-rdf",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_SQL_CRUD_RDF));
			}
		});	
	} // sqlCRUDReport
	
	
	/**
	 * The same TARGET_DATA_MODEL_RDF key is passed as source-rdf and target-rdf, so the task reads
	 * and writes one configured file; processXmi writes that key too.
	 */
	private void modelSql() {
		runTask(ModelSqlImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTUTRE_SQL_AST));
				lparms.addParm("source-rdf",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_DATA_MODEL_RDF));
				lparms.addParm("target-rdf",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_DATA_MODEL_RDF));
			}
		});	
	} // modelSql
	
	
	/**
	 * Writes its result to TARGET_DATA_MODEL_RDF under the name target-path rather than
	 * target-rdf.
	 */
	private void processXmi() {
		runTask(XmiParserImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",   uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_XMI));
				lparms.addParm("target-path",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_DATA_MODEL_RDF));
			}
		});	
	} // processXmi
	

	/**
	 * Reads the configured name and value columns from one sheet of the business-meaning workbook
	 * into TARGET_EXCEL_BUSINESS_MEANING_JSON, which getBusinessGlossary reads as source-json-1.
	 */
	private void readBusinessMeanings() {
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_EXCEL_BUSINESS_MEANING));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_BUSINESS_MEANING_JSON));
				lparms.addParm("sheet-name", uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_BUSINESS_MEANING_SHEET_NAME));
				lparms.addParm("title-row",    uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_BUSINESS_MEANING_TITLE_ROW));
				lparms.addParm("name-column",  uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_BUSINESS_MEANING_NAME_COLUMN));
				lparms.addParm("value-column", uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_BUSINESS_MEANING_VALUE_COLUMN));
			}
		});	
	} // readBusinessMeanings

	
	/**
	 * Combines the data-dictionary JSON from processExcelFiles with the business-meaning JSON into
	 * a glossary JSON and HTML. extractSqlBre reads that glossary JSON.
	 */
	private void getBusinessGlossary() {
		runTask(GenerateBusinessGlossaryImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-json", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_BUSINESS_MEANING_JSON));
				lparms.addParm("target-path", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_GLOSSARY_JSON));
				lparms.addParm("target-path-1", uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_GLOSSARY_HTML));
			}
		});	
	} // getBusinessGlossary
	
	
	/**
	 * Loads the data-dictionary workbook. target-path gives TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON
	 * and target-json-3 gives the n-gram selection JSON; generateLogicPaths reads both, and
	 * getBusinessGlossary reads the first.
	 */
	private void processExcelFiles() {
		runTask(ExcelXSSFDataDictionaryImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",            uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH));
				lparms.addParm("target-path",            uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));
				lparms.addParm("sheet-name",             uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME));
				lparms.addParm("title-row",              uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW));
				lparms.addParm("variable-name-column",   uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN));
				lparms.addParm("business-name-column",   uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN));
				lparms.addParm("target-json-1",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON));
				lparms.addParm("target-html-1",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML));
				lparms.addParm("target-html-2",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML));
				lparms.addParm("target-html-3",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML));
				lparms.addParm("target-html-4",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML));
				lparms.addParm("target-json-3",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON));
			}
		});	
	} // processExcelFiles
	

	/**
	 * SQL chain in which each task reads the path the previous one wrote, so the order is fixed.
	 * ExtractSqlImpl reads the structure AST and global calls RDF and writes SQL text.
	 * Preprocessing and tokenizing follow, then structureSql and extractSqlBre continue from the
	 * tokenized SQL.
	 */
	private void extractSql() {
		runTask(ExtractSqlImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-text-1",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_SQL_TEXT));
				lparms.addParm("target-text-2",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_SQL_TEXT_FORMATTED));
				lparms.addParm("source-rdf",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));
				lparms.addParm("vertex-field",       uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});
		
		// Reads only the unformatted SQL text from TARGET_SQL_TEXT; the formatted copy is not an
		// input here.
		runTask(SqlPreprocessImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_SQL_TEXT));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PREPROCESSED_SQL));
			}
		});
		
		// Writes TARGET_TOKENIZE_SQL, the input of structureSql.
		runTask(SqlTokenizeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PREPROCESSED_SQL));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_SQL));
			}
		});		

		// Calling these two here is why EXTRACT_SQL needs no separate STRUCTURE_SQL or
		// EXTRACT_SQL_BRE step.
		structureSql();
		extractSqlBre();
	} // extractSql


	/**
	 * Reads TARGET_TOKENIZE_SQL and writes the SQL AST, which extractSqlBre, sqlCRUDReport and
	 * modelSql read, plus CRUD GraphML and RDF.
	 */
	public void structureSql() {
		runTask(SqlStructureImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_SQL));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTUTRE_SQL_AST));
				lparms.addParm("target-graphml",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTUTRE_CRUD_GRAPHML));
				lparms.addParm("target-rdf",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTUTRE_CRUD_RDF));
				lparms.addParm("vertex-field",      uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});	
	} // structureSql

	
	/**
	 * Reads the SQL AST, the business glossary JSON and the global calls RDF, and writes two text
	 * files and TARGET_DATABASE_STRUCTURE_RDF. Apart from globalData, it is the only method here
	 * that passes VERTEX_FIELD_CRUD_NAME.
	 */
	public void extractSqlBre() {
		runTask(SqlExtractBreImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTUTRE_SQL_AST));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTUTRE_SQL_BRE_TEXT));
				lparms.addParm("target-path-1",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTUTRE_SQL_BRE_TEXT_BUSINESS_NAME));
				lparms.addParm("source-json",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_BUSINESS_GLOSSARY_JSON));
				lparms.addParm("source-rdf",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));
				lparms.addParm("target-rdf",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_DATABASE_STRUCTURE_RDF));
				lparms.addParm("vertex-field-crud",      uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_CRUD_NAME));
			}
		});	
	} // extractSqlBre
	
	
	/**
	 * Reads SOURCE_STRUTS and writes GraphML under target-path plus the RDF that strutsMerge
	 * reads.
	 */
	private void processStruts() {
		runTask(ProcessStrutsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",   uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_STRUTS));
				lparms.addParm("target-path",   uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUTS_GRAPHML));
				lparms.addParm("target-rdf",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUTS_RDF));
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});	
	} // processStruts


	/**
	 * Default pass: globalData and classPackage, then parser over JAVA_SOURCE, then tasks that
	 * read the structure AST. Unlike PARSER, it never calls processModel, so no graph model or
	 * analysis files are written. javaPredicates, availableConstants and crudReport get only the
	 * structure AST and the main vertex field, with no target key. publishResults and documentCode
	 * get no source path, so no path passed here links them to the earlier tasks.
	 */
	public void processAll() {
		globalData();
		classPackage();
		parser(JavaBreParameters.JavaBreEnum.JAVA_SOURCE);
		classAndPackage();
		dependencyGraphs();
		javaPredicates();
		availableConstants();
		crudReport();
		publishResults();
		documentCode();
	} // processAll
	

	/**
	 * Reads the structure AST parser wrote; no output key is passed.
	 */
	public void availableConstants() {
		runTask(CaptureAvailableConstantsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});	
	} // availableConstants
	

	/**
	 * Reads the structure AST and main vertex field only; no output key is passed.
	 */
	public void javaPredicates() {
		runTask(JavaPredicatesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});		
	} // javaPredicates
	

	/**
	 * Same inputs as javaPredicates, with no output key; its results are not handed on by path.
	 */
	public void crudReport() {
		runTask(GenerateCRUDImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});	
	} // crudReport
	

	/**
	 * Has no source path; passes the main vertex field and two HTML targets for table and module
	 * CRUD results.
	 */
	public void publishResults() {
		runTask(PublishResultsImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("target-html-1",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_RESULTS_TABLE_CRUD_HTML));
				lparms.addParm("target-html-2",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_RESULTS_MODULE_CRUD_HTML));
			}
		});		
	} // publishResults

	
	/**
	 * Has no source path; passes the main vertex field plus an RDF and a GraphML target.
	 */
	public void documentCode() {
		runTask(DocumentCodeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("target-rdf",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_RESULTS_CODE_RDF));
				lparms.addParm("target-graphml",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JAVA_RESULTS_CODE_GRAPHML));
			}
		});		
	} // documentCode

	
	/**
	 * Two tasks over the same structure AST and vertex field, neither given an output key.
	 */
	public void dependencyGraphs() {
		runTask(BuildDepencyGraphImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});		
		runTask(BuildImpliedDepencyGraphImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});		
	} // dependencyGraphs
	

	/**
	 * Reads the structure AST and writes TARGET_CLASS_AND_PACKAGE.
	 */
	public void classAndPackage() {
		runTask(CaptureClassAndPackagesImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_CLASS_AND_PACKAGE));
				lparms.addParm("vertex-field",     uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});		
	} // classAndPackage

	
	/**
	 * Four-stage chain from the given source key, where each stage reads the previous stage's
	 * target, so the order is fixed. Preprocessing writes the preprocessed Java and
	 * TARGET_PREPROCESSED_FILES_JSON, which buildGraphModel reads later. Tokenizing writes an AST
	 * without line numbers, AddLineNumbersImpl writes TARGET_TOKENIZE_AST, and structureJava
	 * builds the structure AST and local catalog.
	 */
	public JavaBreParameters.JavaBreEnum parser(final JavaBreParameters.JavaBreEnum javaSource) {

		runTask(JavaPreprocessImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(javaSource));
				lparms.addParm("target-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PREPROCESSED_JAVA));
				lparms.addParm("target-json",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PREPROCESSED_FILES_JSON));
			}
		});		
		
		runTask(JavaTokenizeImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PREPROCESSED_JAVA));
				lparms.addParm("target-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_NO_LINE_NUMBERS_AST));
			}
		});		
		
		runTask(AddLineNumbersImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_NO_LINE_NUMBERS_AST));
				lparms.addParm("target-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_AST));
			}
		});		
		
		// Returns structureJava's result, which is always TARGET_STRUCTURE_AST.
		return structureJava();
	} // parser
	
 
	/**
	 * Builds TARGET_STRUCTURE_AST from the tokenized AST, then rebuilds the local class catalog
	 * from that new AST. PARAMETER_SUPPRESS_PACKAGES goes in as parameter-filter, and
	 * PARAMETER_DETAIL_RESULTS goes under the unqualified constant of the same name.
	 */
	private JavaBreParameters.JavaBreEnum structureJava() {
		runTask(JavaStructureImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_TOKENIZE_AST));
				// The catalog is read here before buildLocalClassCatalog rewrites it below, so
				// this run sees whatever the catalog path held beforehand.
				lparms.addParm("source-json-1",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON));
				lparms.addParm("source-json-2",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_METRICS_SUMMARY_JSON));

				lparms.addParm("target-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-json",         uparms.getValue(JavaBreParameters.JavaBreEnum.STRUCTURE_IDENTIFIERS_JSON_TARGET));
				lparms.addParm("target-pseudo-code",  uparms.getValue(JavaBreParameters.JavaBreEnum.STRUCTURE_CALLS_PSEUDO_CODE_TARGET));
				lparms.addParm("parameter-filter",    uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_SUPPRESS_PACKAGES));
				lparms.addParm(PARAMETER_DETAIL_RESULTS,     uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_DETAIL_RESULTS));
			}
		});		
		
		// Must follow the structure task, since it reads the structure AST that task has just
		// written.
		buildLocalClassCatalog();
		
		return JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST;
	} // structureJava
	

	public void buildClassCatalog(JavaBreParameters.JavaBreEnum source) {
		// Placeholder only
	} // buildClassCatalog
	
	
	/**
	 * Reads the structure AST and SOURCE_CLASS_CATALOG_JSON and writes
	 * TARGET_LOCAL_CLASS_CATALOG_JSON plus a status JSON. structureJava, externalizeNestedCalls,
	 * buildGraphModel, mergeDependencies_01 and the three RCG builders read that local catalog, so
	 * rerun this after the AST changes.
	 */
	public void buildLocalClassCatalog() {
		runTask(BuildLocalClassCatalogImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("source-json",         uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_CLASS_CATALOG_JSON));
				lparms.addParm("target-json-1",       uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON));
				lparms.addParm("target-json-2",       uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_STATUS_JSON));
			}
		});
	} // buildLocalClassCatalog
	
	/**
	 * Reads the AST under the given key (in processModel, the nested-calls output) with the local
	 * class catalog and the preprocessed-files JSON from parser. It writes
	 * TARGET_STRUCTURE_SSA_AST and three GraphML and RDF pairs: local data dependencies, global
	 * calls and local combined. The local combined RDF starts analyzeModel. The global calls RDF
	 * is read by verifySourceCode, extractSql, extractSqlBre and sqlCRUDReport.
	 */
	public void buildGraphModel(JavaBreParameters.JavaBreEnum source) {
		runTask(JavaBuildGraphModelImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(source));
				lparms.addParm("source-json-1",       uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON));
				lparms.addParm("source-json-2",       uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PREPROCESSED_FILES_JSON));
								
				lparms.addParm("target-path",         uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_SSA_AST));
				lparms.addParm("target-graphml-1",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_GRAPHML));
				lparms.addParm("target-graphml-2",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML));
				lparms.addParm("target-graphml-3",    uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_COMBINED_GRAPHML));
				lparms.addParm("target-rdf-1",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_RDF));
				lparms.addParm("target-rdf-2",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_GLOBAL_CALLS_RDF));
				lparms.addParm("target-rdf-3",        uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_LOCAL_COMBINED_RDF));
				lparms.addParm("target-text",         uparms.getValue(JavaBreParameters.JavaBreEnum.STRUCTURE_LOUVAN_TEXT));
			}
		});
	} // buildGraphModel

	
	/**
	 * Reads the RDF under the given key and writes the traced-calls GraphML and RDF, with
	 * PARAMETER_TRACE_VERTEX_REGEX passed as the filter.
	 */
	public void isolateGraphModel(JavaBreParameters.JavaBreEnum source) {
		runTask(IsolateGraphModelImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",         uparms.getValue(source));
				lparms.addParm("target-graphml",      uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_TRACED_CALLS_GRAPHML));
				lparms.addParm("target-rdf",          uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_STRUCTURE_TRACED_CALLS_RDF));
				lparms.addParm("parameter-filter",    uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_TRACE_VERTEX_REGEX));
			}
		});
	} // isolateGraphModel

	
	/**
	 * Reads JAVA_SOURCE directly, so it needs no earlier parse, and writes the package graph RDF;
	 * PARAMETER_SOURCE_START is passed through.
	 */
	public void classPackage() {
		runTask(BuildClassPackageImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",            uparms.getValue(JavaBreParameters.JavaBreEnum.JAVA_SOURCE));
				lparms.addParm("target-path",            uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_PACKAGE_GRAPH_RDF));
				lparms.addParm("vertex-field",           uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
				lparms.addParm("parameter-source-start", uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_SOURCE_START));
			}
		});
	} // classPackage
	
	
	/**
	 * Runs VertexSharedGraphImpl three times, once per vertex field name (main, CRUD and calls),
	 * each with the PARAMETER_MEMORY_DB setting.
	 */
	public void globalData() {
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",    uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
				// The first two runs pass overwrite as the literal "false"; the calls run below
				// passes no overwrite parameter, leaving that to the task's own handling.
				lparms.addParm("overwrite",       "false");
				lparms.addParm("memory-db",       uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_MEMORY_DB));
			}
		});
		
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",    uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_CRUD_NAME));
				lparms.addParm("overwrite",       "false");
				lparms.addParm("memory-db",       uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_MEMORY_DB));
			}
		});
		
		runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field",    uparms.getValue(JavaBreParameters.JavaBreEnum.VERTEX_FIELD_CALLS_NAME));
				lparms.addParm("memory-db",       uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_MEMORY_DB));
			}
		});
	} // globalData
	
	
	/**
	 * Four steps in fixed order, each reading what the one before wrote. First, the UI selection
	 * sheet's name and value columns, with SOURCE_JSP as source-main, go into
	 * TARGET_UI_SELECTED_JSON. Next, SOURCE_JSP is copied to TARGET_JSP by that selection.
	 * Finally, the copy is parsed and its HTML extracted. The JSP parse here writes the same
	 * output keys as PARSE_JSP.
	 */
	public void isolateUserInterface() {
		
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_SELECTED_UIS_XLSX));
				lparms.addParm("source-main",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_JSP));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_UI_SELECTED_JSON));
				lparms.addParm("sheet-name",      uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_UI_SELECTION_SHEET_NAME));
				lparms.addParm("title-row",       uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_UI_SELECTION_TITLE_ROW));
				lparms.addParm("name-column",     uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_UI_SELECTION_NAME_COLUMN));
				lparms.addParm("value-column",    uparms.getValue(JavaBreParameters.JavaBreEnum.PARAMETER_UI_SELECTION_VALUE_COLUMN));
			}
		});	
		
		runTask(CopyWIthSelectionListImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.SOURCE_JSP));
				lparms.addParm("source-json",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_UI_SELECTED_JSON));
				lparms.addParm("target-path",     uparms.getValue(JavaBreParameters.JavaBreEnum.TARGET_JSP));
			}
		});	
		
		// Passing TARGET_JSP rather than SOURCE_JSP makes both tasks read the copy made just
		// above.
		parseJSP(JavaBreParameters.JavaBreEnum.TARGET_JSP);
		extractHtmFromJSP(JavaBreParameters.JavaBreEnum.TARGET_JSP);
	} // isolateUserInterface
	
} // JavaBre
