package com.midadex.lang.cobol.standalone.assembler;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

/**
 * This class takes the idea of enumerated types to a more detailed level.
 * Each enumerated type has some additional work that has to be done, basically
 * it is able to give a text equivalent, its name and documentation.
 * This then leads to the ability to show the list of all possible names.
 * It also supports a conversion from text to type and from type to text.
 * 
 */
public enum AssemblerSingelStepEnum implements ValidationEnum {
	/**
	 * The order of these constants is the order getNameSet reports them in.
	 */
	DEFAULT, EXTRACT_TEXTUAL_CONTENT, PARSE, GET_DEPENDENCIES, MACROS, PROCESS_EXCEL_FILES;
	@Override
	public AssemblerSingelStepEnum getEnum(final String name) {
		// The lookup walks all constants; the cast holds because only this enum's values are
		// passed in.
		return EnumUtilities.getEnum(name, AssemblerSingelStepEnum.values());
	}

	@Override
	public ValidationEnum[] getNameSet() {
		return AssemblerSingelStepEnum.values();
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
