package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.common.glossary.task.impl.GlossaryTemplateBuilderImpl;
import com.midadex.common.legacy.tools.task.ClassifyDocumentImpl;
import com.midadex.common.legacy.tools.task.impl.CollectInventoryImpl;
import com.midadex.common.legacy.tools.task.impl.GenerateInventoryImpl;
import com.midadex.common.task.impl.BifucateGraphAtLeafImpl;
import com.midadex.common.task.impl.MergeCallAndCrudGraphImpl;
import com.midadex.common.task.impl.VariableDependencyAnalysisImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.OutputLevel;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters.GDEnums;
import com.midadex.lang.cobol.task.impl.ExtractLabelNameFromExecSqlImpl;
import com.midadex.lang.cobol.task.impl.GenerateInternalExternalDependencyGraphImpl;
import com.midadex.lang.cobol.task.impl.GenerateOutcomeFromFilesImpl;
import com.midadex.lang.cobol.task.impl.GenerateVariableListImpl;
import com.midadex.lang.cobol.task.impl.IsolateMembersImpl;
import com.midadex.lang.cobol.task.impl.JobNetImpl;
import com.midadex.lang.cobol.task.impl.MergeGlossaryWithDataDictionaryImpl;
import com.midadex.lang.jcl.task.impl.JclCaptureCRUDImpl;
import com.midadex.lang.jcl.task.impl.JclParserImpl;
import com.midadex.lang.jcl.task.impl.JclStructureImpl;
import com.midadex.lang.jcl.task.impl.JclTokenizeImpl;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePair;

/**
 * Standalone task that builds parameter lists and launches the analysis tasks for the
 * dependency gathering steps.
 */
public class GatherDependencies
	extends
		StandaloneTask<GDEnums>
	implements
		CoreConstants {

	/**
	 * Collects the inventory into an initial HTML file and then generates the final inventory
	 * HTML. The second task is given only a target path.
	 */
	private void buildInventory() {
		runTask(CollectInventoryImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_ROOT));
				lparms.addParm("target-html", uparms.getValue(GDEnums.TARGET_INVENTORY_INITIAL));
			}
		});

		runTask(GenerateInventoryImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("target-html", uparms.getValue(GDEnums.TARGET_INVENTORY));
			}
		});
	}

	private void bifrucateGraphAtLeaf() {
		runTask(BifucateGraphAtLeafImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				// Takes the final dependency graph RDF, not TARGET_DEPENDENCY_GRAPH_RDF, which is
				// also written by GenerateInternalExternalDependencyGraphImpl.
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_FINAL_DEPENDENCY_GRAPH_RDF));
				lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_DEPENDENCY_GRAPH_BIFRUCATED_GRAPHML));
				lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_DEPENDENCY_GRAPH_BIFRUCATED_RDF));
			}
		});
	}


	private void jobnet() {
		runTask(JobNetImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				// Produces two graph pairs from one job net text: one ungrouped, and one under the
				// GROUP targets. Each pair is written as GraphML and RDF.
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_JOBNET_TXT));
				lparms.addParm("target-graphml-1", uparms.getValue(GDEnums.TARGET_JOBNET_GRAPHML));
				lparms.addParm("target-rdf-1", uparms.getValue(GDEnums.TARGET_JOBNET_RDF));
				lparms.addParm("target-graphml-2", uparms.getValue(GDEnums.TARGET_JOBNET_GROUP_GRAPHML));
				lparms.addParm("target-rdf-2", uparms.getValue(GDEnums.TARGET_JOBNET_GROUP_RDF));
			}
		});
	}

	private void extractLabelNamesFromExecSql() {
		runTask(ExtractLabelNameFromExecSqlImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				// Reads the output stored under TARGET_STRUCTURE_INITIAL_PATH, so that path must
				// already hold the structure files when this runs. The same holds for the other
				// tasks that read this key.
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_EXTRACTED_LABEL_NAMES_FROM_EXEC_SQL_JSON));
			}
		});
	}

	private void mergeCallAndCrudIntoFlow() {

		runTask(MergeCallAndCrudGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				// The first RDF is passed under source-path and the second under source-rdf, so
				// the two keys are not interchangeable.
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_RDF_1));
				lparms.addParm("source-rdf", uparms.getValue(GDEnums.SOURCE_RDF_2));
				lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_MERGED_RDF));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_MERGED_GRAPHML));
			}
		});
	}

	private void generateOutcomeFromFiles() {
		runTask(GenerateOutcomeFromFilesImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_OUTCOME));
				lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_OUTCOME_GRAPH_GRAPHML));
				// Only this output is registered with OutputLevel.LEVEL_2; every other parameter
				// here uses the default form of addParm.
				lparms.addParm("target-rdf-1", uparms.getValue(GDEnums.TARGET_OUTCOME_GRAPH_RDF), OutputLevel.LEVEL_2);
				// TARGET_IO_MAP_JSON is also written as target-json-2 by
				// generateConstrainedGlossary, so the file holds whichever of the two tasks ran
				// last.
				lparms.addParm("target-json-2", uparms.getValue(GDEnums.TARGET_IO_MAP_JSON));
			}
		});
	}

	private void generateVariableDependencies() {
		runTask(VariableDependencyAnalysisImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-html-1", uparms.getValue(GDEnums.TARGET_VARIABLE_DEPENDENCY_HTML));
				lparms.addParm("target-html-2", uparms.getValue(GDEnums.TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML));
			}
		});

	}

	/**
	 * Runs four tasks in a fixed order. Each later task reads a file that an earlier one in this
	 * method writes, so reordering them would feed stale or absent inputs.
	 */
	private void generateConstrainedGlossary() {
		runTask(GenerateInternalExternalDependencyGraphImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-text", uparms.getValue(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT));
				lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-text-1", uparms.getValue(GDEnums.TARGET_CONSTRAINED_VARIABLE_LIST_TEXT));
				lparms.addParm("target-text-2", uparms.getValue(GDEnums.TARGET_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT));
				lparms.addParm("target-text-3", uparms.getValue(GDEnums.TARGET_COMBINED_CONSTRAINED_VARIABLE_LIST_TEXT));
				lparms.addParm("target-text-4", uparms.getValue(GDEnums.TARGET_COMBINED_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT));
				lparms.addParm("target-json-1", uparms.getValue(GDEnums.TARGET_CALLED_BY_MAP_JSON));
				lparms.addParm("target-json-2", uparms.getValue(GDEnums.TARGET_IO_MAP_JSON));
				lparms.addParm("target-json-3", uparms.getValue(GDEnums.TARGET_VALIDATION_RESULTS_JSON));
				lparms.addParm("target-graphml", uparms.getValue(GDEnums.TARGET_DEPENDENCY_GRAPH_GRAPHML));
				lparms.addParm("target-rdf-1", uparms.getValue(GDEnums.TARGET_DEPENDENCY_GRAPH_RDF));
				lparms.addParm("target-rdf-2", uparms.getValue(GDEnums.TARGET_FINAL_DEPENDENCY_GRAPH_RDF));
				// The exclusion list is passed through as given; this class does not read or check
				// it.
				lparms.addParm("parameter-exclusion-list", uparms.getValue(GDEnums.PARAMETER_VARIABLE_EXCLUSION_LIST));
			}
		});


		// This must follow the task above, because it reads the graph that task writes under
		// TARGET_FINAL_DEPENDENCY_GRAPH_RDF as its source-path.
		bifrucateGraphAtLeaf();

		// This second run reads TARGET_CONSTRAINED_VARIABLE_LIST_TEXT, which the first task in
		// this method writes. It also writes to the same two HTML paths as
		// generateVariableDependencies, so whichever of the two runs last leaves its output there.
		runTask(VariableDependencyAnalysisImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
				lparms.addParm("source-text", uparms.getValue(GDEnums.TARGET_CONSTRAINED_VARIABLE_LIST_TEXT));
				lparms.addParm("source-json", uparms.getValue(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON));
				lparms.addParm("target-html-1", uparms.getValue(GDEnums.TARGET_VARIABLE_DEPENDENCY_HTML));
				lparms.addParm("target-html-2", uparms.getValue(GDEnums.TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML));
			}
		});

		// This reads TARGET_COMBINED_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT, written as
		// target-text-4 above. It writes to the same TARRGET_CONSTRAINED_GLOSSARY_TEMPLATE_XLSX as
		// generateVariableList, so the later of the two runs decides that file.
		runTask(GlossaryTemplateBuilderImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_COMBINED_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARRGET_CONSTRAINED_GLOSSARY_TEMPLATE_XLSX));
			}
		});
	}

	/**
	 * Writes the variable list first, then builds the template from it; the second task depends on
	 * the file the first produces.
	 */
	private void generateVariableList() {
		runTask(GenerateVariableListImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_STRUCTURE_DD));
				// The output goes to a key named SOURCE_VARIABLE_LIST_TEXT. The next task and
				// glossaryTemplate read that same key, so it serves as both an output and an
				// input.
				lparms.addParm("target-path", uparms.getValue(GDEnums.SOURCE_VARIABLE_LIST_TEXT));
			}
		});

		// This uses the same target key as the template built in generateConstrainedGlossary, not
		// TRARGET_GLOSSATY_TEMPLATE_XLSX as glossaryTemplate does.
		runTask(GlossaryTemplateBuilderImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_VARIABLE_LIST_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARRGET_CONSTRAINED_GLOSSARY_TEMPLATE_XLSX));
			}
		});
	}

	/**
	 * Reads SOURCE_VARIABLE_LIST_TEXT, which generateVariableList writes, so that file must exist
	 * before this runs.
	 */
	private void glossaryTemplate() {
		runTask(GlossaryTemplateBuilderImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_VARIABLE_LIST_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TRARGET_GLOSSATY_TEMPLATE_XLSX));
			}
		});
	}

	private void isolateMembers() {
		runTask(IsolateMembersImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				// Splits one block text file into separate files under TARGET_SINGLE_FILES.
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_BLOCK_TEXT));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_SINGLE_FILES));
			}
		});
	}


	/**
	 * The two conversions must run before the merge, which reads both JSON files they write.
	 */
	private void mergeGlossaryWithDataDictionary() {
		// Sheet name, title row and the name and value columns are passed through unchanged from
		// the user parameters; this class neither checks nor converts them.
		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_DATA_DICTIONARY_XLSX));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_DATA_DICTIONARY_JSON));
				lparms.addParm("sheet-name", uparms.getValue(GDEnums.PARAMETER_DATA_DICTIONARY_SHEET_NAME));
				lparms.addParm("title-row", uparms.getValue(GDEnums.PARAMETER_DATA_DICTIONARY_TITLE_ROW));
				lparms.addParm("name-column", uparms.getValue(GDEnums.PARAMETER_DATA_DICTIONARY_NAME_COLUMN));
				lparms.addParm("value-column", uparms.getValue(GDEnums.PARAMETER_DATA_DICTIONARY_VALUE_COLUMN));
			}
		});

		runTask(ExcelXSSFNameValuePair.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_GLOSSARY_XLSX));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_GLOSSARY_JSON));
				lparms.addParm("sheet-name", uparms.getValue(GDEnums.PARAMETER_GLOSSARY_SHEET_NAME));
				lparms.addParm("title-row", uparms.getValue(GDEnums.PARAMETER_GLOSSARY_TITLE_ROW));
				lparms.addParm("name-column", uparms.getValue(GDEnums.PARAMETER_GLOSSARY_NAME_COLUMN));
				lparms.addParm("value-column", uparms.getValue(GDEnums.PARAMETER_GLOSSARY_VALUE_COLUMN));
			}
		});

		// The data dictionary JSON is passed as source-path and the glossary JSON as
		// source-json-2; swapping the keys would swap the roles of the two inputs.
		runTask(MergeGlossaryWithDataDictionaryImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_DATA_DICTIONARY_JSON));
				lparms.addParm("source-json-2", uparms.getValue(GDEnums.TARGET_GLOSSARY_JSON));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_MERGED_GLOSSARY_XLSX));
			}
		});
	}


	/**
	 * Sorts the unfiltered sources into five targets. Anything not placed in the first four goes
	 * to TARGET_UNKNOWN_SOURCE.
	 */
	private void classifyDocuments() {

		runTask(ClassifyDocumentImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_MAIN_UNFILTERED));
				lparms.addParm("target-path-1", uparms.getValue(GDEnums.TARGET_PL1_SOURCE));
				lparms.addParm("target-path-2", uparms.getValue(GDEnums.TARGET_ASSEMBLER_SOURCE));
				lparms.addParm("target-path-3", uparms.getValue(GDEnums.TARGET_COBOL_SOURCE));
				lparms.addParm("target-path-4", uparms.getValue(GDEnums.TARGET_RPG_SOURCE));
				lparms.addParm("target-path-5", uparms.getValue(GDEnums.TARGET_UNKNOWN_SOURCE));
			}
		});
	}

	/**
	 * A four-stage chain: parse, tokenize, structure, then capture CRUD. Each stage reads the path
	 * the previous stage wrote, so the order is required.
	 */
	private void processJcl() {

		runTask(JclParserImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.SOURCE_JCL));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_JCL_PREPROCESS));
				lparms.addParm("target-text", uparms.getValue(GDEnums.TARGET_JCL_NO_COMMENT));
			}
		});

		runTask(JclTokenizeImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				// Reads TARGET_JCL_PREPROCESS, which JclParserImpl writes as its target-path. The
				// comment-free text that task writes under target-text is not used here.
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_JCL_PREPROCESS));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_JCL_TOKENIZER));
			}
		});

		runTask(JclStructureImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_JCL_TOKENIZER));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_JCL_STRUCTURE));
				// Only the structure stage takes a separate control file, passed as
				// source-config-path.
				lparms.addParm("source-config-path", uparms.getValue(GDEnums.SOURCE_CTRL));
				lparms.addParm("target-json-1", uparms.getValue(GDEnums.TARGET_JCL_STEPS_JSON));
			}
		});

		// Reads TARGET_JCL_STRUCTURE, the output of the previous stage. The CRUD graph is written
		// as both GraphML and RDF.
		runTask(JclCaptureCRUDImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(final LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(GDEnums.TARGET_JCL_STRUCTURE));
				lparms.addParm("target-path", uparms.getValue(GDEnums.TARGET_CRUD_GRAPHML));
				lparms.addParm("target-rdf", uparms.getValue(GDEnums.TARGET_CRUD_RDF));
			}
		});

	}

}
