/*
 * Supplies default values for the bytecode pipeline's parameters, keyed by the JavaByteCodeBre
 * constants. The constructor fills a private map once. getDefaultValueKeyMap hands out a new
 * HashMap copy of that map on each call, so a caller that edits the returned map leaves the stored
 * defaults unchanged.
 */
package com.midadex.lang.java.standalone.bytecode;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaBytecodeParameters implements IValidatingParameters {

	public enum JavaByteCodeBre implements StandAloneEnum {
		JAVA_SOURCE,
		CLIENT_NAME,
		PROJECT_ROOT,
		TARGET_TOKENIZE_AST,
		TARGET_STRUCTURE_AST,
		STRUCTURE_IDENTIFIERS_JSON_TARGET,
		TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_GRAPHML,
		STRUCTURE_CALLS_PSEUDO_CODE_TARGET,
		ROOT,
		PARAMETER_RUN_SINGLE_STEP,
		PARAMETER_SOURCE_FILTER,
		PARAMETER_MEMORY_DB,
		VERTEX_FIELD_MAIN_NAME;

		@Override public String getName() {
			return StandAloneUtils.getName(this);
		}
	}

	public JavaBytecodeParameters() {
		setDefault(JavaByteCodeBre.VERTEX_FIELD_MAIN_NAME, "JavaCore");
		setDefault(JavaByteCodeBre.PARAMETER_MEMORY_DB, "true");
		// Path defaults contain the {$project-root} token and a * wildcard. Tokens go under
		// java/01_tokenize, and the AST, JSON, GraphML and pseudo-code outputs each get their own
		// folder under java/02_structure.
		setDefault(JavaByteCodeBre.JAVA_SOURCE, "source/{$project-root}/*.java");
		setDefault(JavaByteCodeBre.TARGET_TOKENIZE_AST, "{$project-root}/java/01_tokenize/*.java-token-xml");
		setDefault(JavaByteCodeBre.TARGET_STRUCTURE_AST, "{$project-root}/java/02_structure/ast/*.java-ast-xml");
		setDefault(JavaByteCodeBre.STRUCTURE_IDENTIFIERS_JSON_TARGET, "{$project-root}/java/02_structure/json/*.json");
		setDefault(JavaByteCodeBre.TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_GRAPHML, "{$project-root}/java/02_structure/graphml/*.graphml");
		setDefault(JavaByteCodeBre.STRUCTURE_CALLS_PSEUDO_CODE_TARGET, "{$project-root}/java/02_structure/pseudo-code/*.txt");
	}
	
	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key, value, map);
	}

	/**
	 * This field is declared after the constructor, but as an instance field initializer it is
	 * assigned before the constructor body runs, so setDefault never sees it null.
	 */
	private Map<StandAloneEnum, String> map = new HashMap<>();
	@Override public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<>(map);
	}
}
