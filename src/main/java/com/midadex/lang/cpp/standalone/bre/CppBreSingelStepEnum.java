/*
 * Enumerates the single-step processing choices and exposes them through ValidationEnum,
 * delegating text lookup and conversion to EnumUtilities.
 */
package com.midadex.lang.cpp.standalone.bre;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

public enum CppBreSingelStepEnum implements ValidationEnum {

	DEFAULT, PREPROCESS, TOKENIZE, STRUCTURE, CALL_GRAPH, HEADER_SCAN, CLONE_DETECTION, PARSE_CPP, EXTRACT_TYPEDEF, FIND_SECURITY_METHOD_USAGE,
	ISOLATE_SECURITY_METHODS, RESOLVE_SECURITY_METHODS, PROCESS_SEARCH_SPACE, PROCESS_TARGET_SPACE;


	@Override
	public CppBreSingelStepEnum getEnum(String enumString) {

		// The receiver constant is ignored, so any constant can look up another by its text; the
		// matching itself is left to EnumUtilities.
		return EnumUtilities.getEnum(enumString, CppBreSingelStepEnum.values());

	}


	@Override
	public ValidationEnum[] getNameSet() {

		return CppBreSingelStepEnum.values();

	}


	@Override
	public String getTextEquivalent() {

		return EnumUtilities.getTextEquivalent(this);

	}


	@Override
	public String getDocumentation() {

		return "This defines single step processing";

	}

}
