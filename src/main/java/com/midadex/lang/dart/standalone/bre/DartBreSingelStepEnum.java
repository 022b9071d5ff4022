/*
 * Enumerates the six single-step choices and meets the ValidationEnum contract by delegating name
 * lookup and text conversion to EnumUtilities, with getNameSet exposing all six constants as the
 * valid set.
 */
package com.midadex.lang.dart.standalone.bre;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

/**
 * single step run enumeration
 */
public enum DartBreSingelStepEnum implements ValidationEnum {
	
	DEFAULT,
	
	DART_STRUCTURE,
	
	DART_PREPROCESS,
	
	DART_TOKENIZE,
	
	BUILD_RCG_FROM_RDF,
	
	DART_BUILD_GRAPH_MODEL,
	;

	@Override
	public DartBreSingelStepEnum getEnum(String name) {
		// The receiver is not passed on, so any constant gives the same result for a given name.
		return EnumUtilities.getEnum(name, values());
	}
	
	@Override
	public ValidationEnum[] getNameSet() {
		return DartBreSingelStepEnum.values();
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
