/*
 * Holds the default paths for the JCL and SAS pipelines in a static map shared by every instance.
 * getDefaultValueKeyMap writes all the defaults into that map on each call and then returns a new
 * HashMap copy of it. The shared map is therefore empty until the first call, and a caller editing
 * the returned copy leaves the shared map unchanged.
 */
package com.midadex.lang.sas.standalone.bre;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class SasBreParameters implements IValidatingParameters {

	/**
	 * The first five constants get no default in getDefaultValueKeyMap, while each of the other
	 * eighteen does.
	 */
	public enum SasBreEnum implements StandAloneEnum {
		PROJECT_ROOT,
		CLIENT_NAME,
		ROOT, // target root 
		PARAMETER_RUN_SINGLE_STEP, // run single step.
		PARAMETER_SOURCE_FILTER, // file filter.
		SOURCE_JCL, // jcl source code 
		SOURCE_SAS,
		TARGET_JCL_CRUD_GRAPHML, // XML captured Data dependencies.
		TARGET_JCL_PREPROCESS, 
		TARGET_JCL_STRUCTURE, // captured JCL structure
		TARGET_JCL_TOKENIZE, // tokenized JCL
		TARGET_SAS_PREPROCESS, // sas code that has been preprocessed
		TARGET_SAS_STRUCTURE_CALLS_GRAPHML,  // graphML local sas call graph.
		TARGET_SAS_STRUCTURE_LOGIC_GRAPHML, // graphML local sas logic.
		TARGET_SAS_STRUCTURE_CALLS_PSEUDO_CODE, // Sas pseudo code.
		TARGET_SAS_STRUCTURE_IDENTIFIERS_JSON, // captured sas identifers
		TARGET_SAS_STRUCTURE, // captured sas structure
		TARGET_SAS_TOKENIZE, // tokenized sas 
		TARGET_SAS, // Sas code 
		TARGET_STRUCTURE_ERROR_PATH,
		TARGET_JCL_NO_COMMENT, // jcl without its block comments
		TARGET_JCL_STEPS_JSON, // the steps of each job
		TARGET_JCL_CRUD_RDF, // captured data dependencies as RDF
		; 
		
		@Override public String getName() {
			return StandAloneUtils.getName(this);
		}
	}

	/**
	 * Static, so every instance reads and writes this same map.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<>();
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		// Folder names number the stages in run order; for example, JCL goes 01_preprocess,
		// 02_tokenize, 03_structure, which matches the order in which SasBre runs its JCL tasks.
		setDefault(SasBreEnum.SOURCE_JCL, "source/{$project-root}/jcl/*.TXT");
		setDefault(SasBreEnum.TARGET_JCL_PREPROCESS, "{$project-root}/jcl/01_preprocess/*.jcl-preprocess-txt");
		setDefault(SasBreEnum.TARGET_JCL_NO_COMMENT, "{$project-root}/jcl/01_preprocess-no-comment/*.txt");
		setDefault(SasBreEnum.TARGET_JCL_STEPS_JSON, "{$project-root}/jcl/03_structure/json/*.json");
		setDefault(SasBreEnum.TARGET_JCL_CRUD_RDF, "{$project-root}/jcl/03_structure/rdf/*.rdf");
		setDefault(SasBreEnum.TARGET_JCL_TOKENIZE, "{$project-root}/jcl/02_tokenize/*.jcl-token-xml");
		setDefault(SasBreEnum.TARGET_JCL_STRUCTURE, "{$project-root}/jcl/03_structure/ast/*.jcl-ast-xml");
		setDefault(SasBreEnum.TARGET_JCL_CRUD_GRAPHML, "{$project-root}/jcl/03_structure/graphml/*.graphml");
		
		// SAS adds a 00_source stage for the retrieved source, which comes before 01_preprocess.
		setDefault(SasBreEnum.SOURCE_SAS, "source/{$project-root}/sas/*.TXT");
		setDefault(SasBreEnum.TARGET_SAS, "{$project-root}/sas/00_source/*.sas");
		setDefault(SasBreEnum.TARGET_SAS_PREPROCESS, "{$project-root}/sas/01_preprocess/*.sas-preprocess-txt");
		setDefault(SasBreEnum.TARGET_SAS_TOKENIZE, "{$project-root}/sas/02_tokenize/*.sas-token-xml");
		// The error output has its own as-errors folder but keeps the .sas-ast-xml suffix of the
		// main AST.
		setDefault(SasBreEnum.TARGET_STRUCTURE_ERROR_PATH, "{$project-root}/sas/03_structure/as-errors/*.sas-ast-xml");
		setDefault(SasBreEnum.TARGET_SAS_STRUCTURE, "{$project-root}/sas/03_structure/ast/*.sas-ast-xml");
		setDefault(SasBreEnum.TARGET_SAS_STRUCTURE_LOGIC_GRAPHML, "{$project-root}/sas/03_structure/logic/graphml/*.graphml");
		setDefault(SasBreEnum.TARGET_SAS_STRUCTURE_CALLS_GRAPHML, "{$project-root}/sas/03_structure/call-graph/graphml/*.graphml");
		setDefault(SasBreEnum.TARGET_SAS_STRUCTURE_CALLS_PSEUDO_CODE, "{$project-root}/sas/03_structure/pseudo-code/txt/*.txt");
		setDefault(SasBreEnum.TARGET_SAS_STRUCTURE_IDENTIFIERS_JSON, "{$project-root}/sas/03_structure/identifiers/json/*.json");
		
		return new HashMap<StandAloneEnum, String>(map);
	}

	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key, value, map);
	}
}
