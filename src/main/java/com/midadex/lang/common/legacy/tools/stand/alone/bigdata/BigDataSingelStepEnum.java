/*
 * Lists the single processing steps the big-data tool can be told to run, with DEFAULT first. Each
 * ValidationEnum method hands the work to EnumUtilities or returns values(), so adding a constant
 * makes it visible to name lookup and validation with no other change.
 */
package com.midadex.lang.common.legacy.tools.stand.alone.bigdata;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

public enum BigDataSingelStepEnum implements ValidationEnum {

	DEFAULT,
	RUN_TIKA,
	RUN_SAX_TIKA,
	DOCS_TO_XHTML,
	EXTRACT_PACKAGE_DESCRIPTION,
	CAPTURE_DOCUMENT_LINKS,
	EXTRACT_DATA_DICTIONARY
	;

	/**
	 * Resolves a text name against every constant; an instance method, so any constant can be used
	 * to look up another.
	 */
	@Override
	public BigDataSingelStepEnum getEnum(String name) {
		
		return EnumUtilities.getEnum(name,BigDataSingelStepEnum.values());
	}

	@Override
	public ValidationEnum[] getNameSet() {
		return BigDataSingelStepEnum.values();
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
