/*
 * Runs a command-line tool that reads a comma-separated list of step names from its parameters
 * and, for each name, runs one or more framework tasks in sequence. Each step method builds an
 * anonymous LocalParameterList whose addLocalPrameters copies values from the inherited uparms
 * parameter set into named keys such as source-path and target-path, which runTask hands to the
 * given task class. Steps are chained through files: one task's target parameter is the same
 * configured path that a later task reads as a source. The order of runTask calls within a step,
 * and of names in the list, therefore matters whenever one step consumes another's output. An
 * empty step name, DEFAULT and ANALYSE_ECLIPSE all run the dependency analysis.
 */
package com.midadex.lang.common.utilities;

import com.midadex.business.rules.task.impl.ExtendMetadataImpl;
import com.midadex.business.rules.task.impl.FileNameDependencyDefinitionScannerImpl;
import com.midadex.business.rules.task.impl.FileNameDependencyReferenceScannerImpl;
import com.midadex.business.rules.task.impl.GenerateEmissionTemplateImpl;
import com.midadex.business.rules.task.impl.GenerateOdmMetadataImpl;
import com.midadex.business.rules.task.impl.GenerateOdmProjectImpl;
import com.midadex.business.rules.task.impl.GenerateOdmXOMImpl;
import com.midadex.business.rules.task.impl.UUIDDependencyDefinitionScannerImpl;
import com.midadex.business.rules.task.impl.UUIDDependencyReferenceScannerImpl;
import com.midadex.common.task.impl.BifucateGraphAtLeafImpl;
import com.midadex.common.task.impl.CopyImpl;
import com.midadex.common.task.impl.ExtractTimingFromLogsImpl;
import com.midadex.common.task.impl.VariableDependencyAnalysisImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.common.utilities.CommonUtilitiesParameters.CommonUtilitiesEnum;
import com.midadex.lang.poi.task.ExcelXSSFColumnDataImpl;
import com.midadex.lang.poi.task.GenerateListComparisonImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The generic argument ties the inherited uparms lookups to CommonUtilitiesEnum keys, and the
 * constructor passes that same enum class plus a fresh CommonUtilitiesParameters instance to the
 * superclass.
 */
public class CommonUtilities extends StandaloneTask<CommonUtilitiesParameters.CommonUtilitiesEnum> implements CoreConstants {


	/**
	 * Builds the configuration from the raw arguments and runs the requested steps; the
	 * DriverStatus returned by execute is discarded.
	 */
	static public void main(String[] args) throws Exception {
		CommonUtilities process = new CommonUtilities(new ConfigContainer(args));
		process.execute();
	}

	public CommonUtilities(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(CommonUtilitiesParameters.CommonUtilitiesEnum.class, cc, new CommonUtilitiesParameters());
		// validate receives the step-list parameter key together with the step enum's DEFAULT
		// constant; this runs during construction, before execute reads that parameter.
		validate(CommonUtilitiesEnum.PARAMETER_RUN_SINGLE_STEP, CommonUtilitiesSingelStepEnum.DEFAULT);
	}

	@Override
	public DriverStatus execute() throws Exception {
		// The status is fetched before any step runs, and that same reference is returned
		// unchanged at the end.
		DriverStatus ds = getDriverStatus();
		String singleStepList = uparms.getValue(CommonUtilitiesEnum.PARAMETER_RUN_SINGLE_STEP);
		// For "EXTRACT_TIMING_FROM_LOG, GENERATE_ODM_PROJECT" the split yields two names and each
		// is run in list order, with the leading space removed later by trim. "A,,B" yields an
		// empty middle name, which runs the DEFAULT analysis. String.split drops trailing empty
		// strings, so "A," runs only A.
		if (singleStepList.contains(",")) {
			for (String singleStep : singleStepList.split(",")) {
				selectStep(singleStep);
			}
		} else {
			// Without a comma the whole value is one step name; an empty value reaches selectStep
			// as "" and runs DEFAULT.
			selectStep(singleStepList);
		}
		
		return  ds;
	}

	private void selectStep(String singleStep) throws Exception {
		CommonUtilitiesSingelStepEnum sse;
		// Checked before lookup so that an empty name maps straight to DEFAULT instead of being
		// passed to getEnum.
		if (singleStep.isEmpty()) {
			sse = CommonUtilitiesSingelStepEnum.DEFAULT;
		} else {
			// Trimming lets list entries carry spaces around the commas; getEnum is called on the
			// DEFAULT constant only as a way to reach the lookup.
			sse = CommonUtilitiesSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
		}
		switch (sse) {
		case EXTRACT_TIMING_FROM_LOG : extractTimingFromLogs();
		break;
		case GENERATE_LIST_COMPARISION : generateListComparison();
		break;
		case BIFURCATE_GRAPH_AT_LEAF : bifrucateGraphAtLeaf();
		break;
		case GENERATE_VARIABLE_DEPENDENCY : generateVariableDependencies();
		break;
		// ANALYSE_ECLIPSE runs the same analysis as DEFAULT.
		case ANALYSE_ECLIPSE : analyzeDependencies();
		break;
		case GENERATE_ODM_PROJECT : generateOdmProject();
		break;
		case GENERATE_ODM_METADATA : generateOdmMetadata();
		break;
		case EXTEND_METADATA : extendMetadata();
		break;
		// DEFAULT falls through to the default label, so DEFAULT and any constant without its own
		// case run analyzeDependencies.
		case DEFAULT :
		default:          analyzeDependencies();
		}		
		
	}

	/**
	 * Passes the configured log source and the timing CSV target to the log timing task.
	 */
	private void extractTimingFromLogs() {
		this.runTask(ExtractTimingFromLogsImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_LOG));
				lparms.addParm("target-path", uparms.getValue(CommonUtilitiesEnum.TARGET_TIMING_CSV));
			}		
		});
		
	}

	/**
	 * Passes the current list, the original list and the comparison workbook to the list
	 * comparison task; the original list goes under the source-text key, not a second source-path.
	 */
	private void generateListComparison() {
		this.runTask(GenerateListComparisonImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_CURRENT_LIST_TXT));
				lparms.addParm("source-text", uparms.getValue(CommonUtilitiesEnum.SOURCE_ORIGINAL_LIST_TXT));
				lparms.addParm("target-xlsx", uparms.getValue(CommonUtilitiesEnum.TARGET_COMPARISON_XLSX));
			}		
		});
		
	}
	/**
	 * Passes the input RDF as source-path and two outputs, a GraphML file under target-path and an
	 * RDF file under target-rdf.
	 */
	private void bifrucateGraphAtLeaf() {
		this.runTask(BifucateGraphAtLeafImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_UNBIFRUCATED_RDF));
				lparms.addParm("target-path", uparms.getValue(CommonUtilitiesEnum.TARGET_BIFRUCATED_GRAPHML));
				lparms.addParm("target-rdf", uparms.getValue(CommonUtilitiesEnum.TARGET_BIFRUCATED_RDF));
			}		
		});
		
	}
	/**
	 * Runs the copy task with the structure path as its only parameter, under source-path.
	 */
	private void mergeAstDirectories() {
		this.runTask(CopyImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.TARGET_STRUCTURE_PATH));
			}		
		});
		
	}

	/**
	 * Reads the same structure path that the copy task uses, together with the glossary constraint
	 * text, and writes a full and a reduced HTML report under target-html-1 and target-html-2.
	 */
	private void generateVariableDependencies() {
		this.runTask(VariableDependencyAnalysisImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.TARGET_STRUCTURE_PATH));
				lparms.addParm("source-text", uparms.getValue(CommonUtilitiesEnum.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("target-html-1", uparms.getValue(CommonUtilitiesEnum.TARGET_VARIABLE_DEPENDENCY_HTML));
				lparms.addParm("target-html-2", uparms.getValue(CommonUtilitiesEnum.TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML));
			}		
		});
		
	}
	/**
	 * Writes to the path configured as SOURCE_ODM_META_DATA_JSON, which GenerateOdmProjectImpl
	 * later reads as its source-path, so in a step list GENERATE_ODM_METADATA must come before
	 * GENERATE_ODM_PROJECT.
	 */
	private void generateOdmMetadata() {
		this.runTask(GenerateOdmMetadataImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("target-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_ODM_META_DATA_JSON));
			}		
		});		
	}
	/**
	 * Runs four tasks in a fixed order. Each one reads a file written by the task before it, so
	 * none of them can be moved.
	 */
	private void generateOdmProject() {
		// Extracts column data from the catalog workbook into TARGET_ODM_CATALOG_LIST_JSON, using
		// the configured sheet name and title row.
		this.runTask(ExcelXSSFColumnDataImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_ODM_CATALOG_LIST_XLSX));
				lparms.addParm("target-path", uparms.getValue(CommonUtilitiesEnum.TARGET_ODM_CATALOG_LIST_JSON));
				lparms.addParm("sheet-name", 
						uparms.getValue(CommonUtilitiesEnum.PARAMETER_EXCEL_ODM_CATALOG_COLUMN_DATA_SHEET_NAME));
				lparms.addParm("title-row", 
						uparms.getValue(CommonUtilitiesEnum.PARAMETER_EXCEL_ODM_CATALOG_COLUMN_DATA_TITLE_ROW));
			}		
		});	
		// Reads the catalog JSON written just above as source-json and writes the generated
		// project metadata under target-json, which extendMetadata reads as its source-path. The
		// four reference projects are passed under numbered keys.
		this.runTask(GenerateOdmProjectImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_ODM_META_DATA_JSON));
				lparms.addParm("source-json", uparms.getValue(CommonUtilitiesEnum.TARGET_ODM_CATALOG_LIST_JSON));
				lparms.addParm("target-path", uparms.getValue(CommonUtilitiesEnum.TARGET_WORKSPACE_ROOT));
				lparms.addParm("target-json", uparms.getValue(CommonUtilitiesEnum.TARGET_ODM_GENERATED_PROJECT_META_DATA_JSON));
				lparms.addParm("reference-project-1", uparms.getValue(CommonUtilitiesEnum.REFERENCE_RULE_PROJECT));
				lparms.addParm("reference-project-2", uparms.getValue(CommonUtilitiesEnum.REFERENCE_RULE_FLOW_PROJECT));
				lparms.addParm("reference-project-3", uparms.getValue(CommonUtilitiesEnum.REFERENCE_BOM_PROJECT));
				lparms.addParm("reference-project-4", uparms.getValue(CommonUtilitiesEnum.REFERENCE_XOM_PROJECT));				
			}		
		});
		// The XOM step reads TARGET_ODM_GENERATED_XOM_PROJECT_META_DATA_JSON, which extendMetadata
		// writes as its target-json from the project metadata written just above, so
		// extendMetadata runs first.
		extendMetadata();
		generateXom();
	}
	/**
	 * Reads the XOM metadata JSON and passes REFERENCE_XOM_PROJECT_SOURCE under both target-rdf
	 * and target-path.
	 */
	private void generateXom() {
		this.runTask(GenerateOdmXOMImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", 
						uparms.getValue(CommonUtilitiesEnum.TARGET_ODM_GENERATED_XOM_PROJECT_META_DATA_JSON));
				lparms.addParm("target-rdf", uparms.getValue(CommonUtilitiesEnum.REFERENCE_XOM_PROJECT_SOURCE));
				lparms.addParm("target-path", uparms.getValue(CommonUtilitiesEnum.REFERENCE_XOM_PROJECT_SOURCE));
			}		
		});		
	}
	/**
	 * Combines the generated project metadata with the database structure RDF and the JSP-to-HTML
	 * JSON. It writes four outputs: XOM metadata JSON, extended project metadata JSON, a filtered
	 * database RDF and filtered XOM Java. Besides running inside generateOdmProject it is also a
	 * step of its own, and then the project metadata JSON must already exist.
	 */
	private void extendMetadata() {
		this.runTask(ExtendMetadataImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", 
						uparms.getValue(CommonUtilitiesEnum.TARGET_ODM_GENERATED_PROJECT_META_DATA_JSON));
				lparms.addParm("source-rdf", 
						uparms.getValue(CommonUtilitiesEnum.TARGET_DATABASE_STRUCTURE_RDF));
				lparms.addParm("source-json", 
						uparms.getValue(CommonUtilitiesEnum.TARGET_JSP_TO_HTML_JSON));
				lparms.addParm("target-json", 
						uparms.getValue(CommonUtilitiesEnum.TARGET_ODM_GENERATED_XOM_PROJECT_META_DATA_JSON));
				lparms.addParm("target-path", 
						uparms.getValue(CommonUtilitiesEnum.TARGET_ODM_EXTENDED_PROJECT_META_DATA_JSON));
				lparms.addParm("target-rdf", 
						uparms.getValue(CommonUtilitiesEnum.TARGET_FILTERED_DATABASE_STRUCTURE_RDF));
				lparms.addParm("target-java", 
						uparms.getValue(CommonUtilitiesEnum.TARGET_FILTERED_XOM_JAVA));
			}		
		});			
	}
	

	/**
	 * The graph setup runs first, then the UUID scans inside generateEmissionTemplate, then the
	 * file-name scans; the scanners pass the same vertex-field values that the setup used.
	 */
	private void analyzeDependencies() throws Exception {
		setupGlobalGraphs();
		generateEmissionTemplate();
		mapFileName();
		
	}
	
	/**
	 * Runs the VertexSharedGraphImpl task twice, once for the UDDI-name vertex field and once for
	 * the file-name vertex field, with the same memory-db setting both times.
	 */
	private void setupGlobalGraphs() throws Exception {
		this.runTask(VertexSharedGraphImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field", uparms.getValue(CommonUtilitiesEnum.VERTEX_FIELD_UDDI_NAME));
				lparms.addParm("memory-db", uparms.getValue(CommonUtilitiesEnum.PARAMETER_MEMORY_DB));
			}		
		});
		this.runTask(VertexSharedGraphImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("vertex-field", uparms.getValue(CommonUtilitiesEnum.VERTEX_FIELD_FILE_NAME));
				lparms.addParm("memory-db", uparms.getValue(CommonUtilitiesEnum.PARAMETER_MEMORY_DB));
			}		
		});
	}

	/**
	 * The template task takes the scan path and scan root, thirteen numbered Java targets, three
	 * HTML documentation targets and the exclusion paths. The numbered keys are positional, so
	 * changing which value sits at target-java-N changes what the task receives at that position.
	 */
	private void generateEmissionTemplate() {
		this.runTask(GenerateEmissionTemplateImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_SCAN_PATH));
				lparms.addParm("source-text", uparms.getValue(CommonUtilitiesEnum.SOURCE_SCAN_ROOT));
				lparms.addParm("target-path", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_BASE_JAVA));
				lparms.addParm("target-java-1", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_CONSTANTS_JAVA));
				lparms.addParm("target-java-2", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_DOT_PACKAGE_JAVA));
				lparms.addParm("target-java-3", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_BRL_JAVA));
				lparms.addParm("target-java-4", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_VAR_JAVA));
				lparms.addParm("target-java-5", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_DEP_JAVA));
				lparms.addParm("target-java-6", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_DOP_JAVA));
				lparms.addParm("target-java-7", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_DOT_PROJECT_JAVA));
				lparms.addParm("target-java-8", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_RFL_JAVA));
				lparms.addParm("target-java-9", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_EMITTER_ROOT_JAVA));
				lparms.addParm("target-java-10", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_DOT_PROJECT_JAVA));
				lparms.addParm("target-java-11", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_BOM_JAVA));
				lparms.addParm("target-java-12", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_VOC_JAVA));
				lparms.addParm("target-java-13", uparms.getValue(CommonUtilitiesEnum.TARGET_GENERATED_ODM_B2XA_JAVA));
				lparms.addParm("target-html-1", uparms.getValue(CommonUtilitiesEnum.TARGET_METADATA_DOCUMENTATION));
				lparms.addParm("target-html-2", uparms.getValue(CommonUtilitiesEnum.TARGET_METADATA_DETAIL_DOCUMENTATION));
				lparms.addParm("target-html-3", uparms.getValue(CommonUtilitiesEnum.TARGET_METADATA_BY_TYPE_DOCUMENTATION));
				lparms.addParm("exclusion-paths", uparms.getValue(CommonUtilitiesEnum.EXCLUSION_PATHS));
			}		
		});	
		
		
		// step 2 - scan UUID definition
		this.runTask(UUIDDependencyDefinitionScannerImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",  uparms.getValue(CommonUtilitiesEnum.SOURCE_SCAN_PATH));
				lparms.addParm("target-path",  uparms.getValue(CommonUtilitiesEnum.TARGET_UUID_DEFINITION_SCAN_RDF));
				lparms.addParm("vertex-field", uparms.getValue(CommonUtilitiesEnum.VERTEX_FIELD_UDDI_NAME));
			}
		});		

		// step 3 - scan UUID references - will generate two graphml files
	this.runTask(UUIDDependencyReferenceScannerImpl.class, new LocalParameterList() {

		@Override
		public void addLocalPrameters(LocalParameters lparms) {
			lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_SCAN_PATH));
			lparms.addParm("target-path",  uparms.getValue(CommonUtilitiesEnum.TARGET_UUID_REFERENCE_SCAN_RDF));
			lparms.addParm("target-graphml-1",  uparms.getValue(CommonUtilitiesEnum.TARGET_UUID_REFERENCE_SCAN_GRAPHML));
			lparms.addParm("target-graphml-2",  uparms.getValue(CommonUtilitiesEnum.TARGET_UUID_REFERENCE_ONLY_SCAN_GRAPHML));
			lparms.addParm("vertex-field", uparms.getValue(CommonUtilitiesEnum.VERTEX_FIELD_UDDI_NAME));
		}
	});	
	}
	/**
	 * The file-name scanners pass their vertex field under vertex-field-calls, not the
	 * vertex-field key that the UUID scanners use; both keep the same source-path.
	 */
	private void mapFileName() {
		// scan file name definitions
		this.runTask(FileNameDependencyDefinitionScannerImpl.class, new LocalParameterList() {

			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path",  uparms.getValue(CommonUtilitiesEnum.SOURCE_SCAN_PATH));
				lparms.addParm("target-path",  uparms.getValue(CommonUtilitiesEnum.TARGET_FILENAME_DEFINITION_SCAN_RDF));
				lparms.addParm("vertex-field-calls", uparms.getValue(CommonUtilitiesEnum.VERTEX_FIELD_FILE_NAME));
			}
		});		

		// scan file name references - will generate two graphml files
	this.runTask(FileNameDependencyReferenceScannerImpl.class, new LocalParameterList() {

		@Override
		public void addLocalPrameters(LocalParameters lparms) {
			lparms.addParm("source-path", uparms.getValue(CommonUtilitiesEnum.SOURCE_SCAN_PATH));
			lparms.addParm("target-path",  uparms.getValue(CommonUtilitiesEnum.TARGET_FILENAME_REFERENCE_SCAN_RDF));
			lparms.addParm("target-graphml-1",  uparms.getValue(CommonUtilitiesEnum.TARGET_FILENAME_REFERENCE_SCAN_GRAPHML));
			lparms.addParm("target-graphml-2",  uparms.getValue(CommonUtilitiesEnum.TARGET_FILENAME_REFERENCE_ONLY_SCAN_GRAPHML));
			lparms.addParm("vertex-field-calls", uparms.getValue(CommonUtilitiesEnum.VERTEX_FIELD_FILE_NAME));
		}
	});
	}

}
