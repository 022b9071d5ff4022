/*
 * Lists the stages that can be chosen when a run executes a single step. It plugs into
 * ValidationEnum, and it uses EnumUtilities to resolve a name to a constant and to build each
 * constant's text form.
 */
package com.midadex.lang.natural.standalone.bre;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

public enum NaturalSingleStepEnum implements ValidationEnum {	
	DEFAULT, BUILD_CRUD, BUILD_CALL_GRAPH, PARSE_CODE, INTEGRATE_SQL_INTO_LOGIC, BUILD_GRAPH_MODEL, 
		ISOLATE_GRAPH_MODEL, LOAD_DATA_DICTIONARY, CATALOG_BOUNDRY_VARIABLES, LOAD_GLOSSARY, EXTRACT_LOGIC_FLOW;

	@Override
	public NaturalSingleStepEnum getEnum(String name) {
		// Resolves the name against the full values() array by way of EnumUtilities, so any
		// constant is reachable from its name.
		return EnumUtilities.getEnum(name, values());
	}

	public ValidationEnum[] getNameSet() {
		// values() returns a fresh array on every call, so callers may change the result without
		// harm.
		return NaturalSingleStepEnum.values();
	}
	
	public String getTextEquivalent() {
		return EnumUtilities.getTextEquivalent(this);
	}

	public String getDocumentation() {
		return "This defines single step processing";
	}	
}
