/*
 * Declares the parameter keys for the PL/SQL pipeline and their default path patterns. The
 * constructor writes each default into a static map through ParameterUtils. getDefaultValueKeyMap
 * hands out a copy of that map.
 */
package com.midadex.lang.cobol.standalone.plsql;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class PlsqlParameters implements IValidatingParameters {

	/**
	 * CLIENT_NAME, PROJECT_ROOT and ROOT get no default in this class.
	 */
	public enum PlsqlEnum implements StandAloneEnum {
		CLIENT_NAME,

		PROJECT_ROOT,

		PARAMETER_SOURCE_FILTER,

		SOURCE_PLSQL,

		TARGET_PREPROCESS,

		TARGET_TOKENIZE,

		TARGET_STRUCTURE_AST,

		ROOT,

		TARGET_STRUCTURE_AST_ERRORS,
		
		TARGET_RE_TOKENIZE, TARGET_RE_TOKENIZE_JSON;

		@Override
		public String getName () {
			return StandAloneUtils.getName (this);
		}

	}

	/**
	 * Static, so every instance shares it, and each constructor call writes the same defaults into
	 * it again.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<> ();

	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap () {
		// Returns a new HashMap, so a caller can change its copy without touching the shared
		// defaults.
		return new HashMap<> (map);
	}

	public PlsqlParameters () {
		setDefault (PlsqlEnum.PARAMETER_SOURCE_FILTER, "");
		// TARGET_PREPROCESS, TARGET_TOKENIZE and TARGET_RE_TOKENIZE below are each read back as
		// the next step's source in Plsql, so changing one pattern moves both the writer and the
		// reader of that step.
		setDefault (PlsqlEnum.SOURCE_PLSQL, "source/{$project-root}/plsql/*.plsql");
		setDefault (PlsqlEnum.TARGET_PREPROCESS, "{$project-root}/preprocess/*.plsql");
		setDefault (PlsqlEnum.TARGET_TOKENIZE, "{$project-root}/tokenize/*.plsql-ast-xml");
		setDefault (PlsqlEnum.TARGET_RE_TOKENIZE, "{$project-root}/re-tokenize/*.plsql-ast-xml");
		setDefault (PlsqlEnum.TARGET_RE_TOKENIZE_JSON, "{$project-root}/re-tokenize-json/*.json");
		setDefault (PlsqlEnum.TARGET_STRUCTURE_AST, "{$project-root}/structure/*.plsql-ast-xml");
		setDefault (PlsqlEnum.TARGET_STRUCTURE_AST_ERRORS, "{$project-root}/structure-errors/*.plsql-ast-xml");
	}

	private void setDefault (StandAloneEnum key, String value) {
		ParameterUtils.setDefault (key, value, map);
	}

}
