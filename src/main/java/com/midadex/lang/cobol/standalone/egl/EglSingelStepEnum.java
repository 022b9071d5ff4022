/*
 * Lists the single steps an EGL run can be named to perform. It lets the validation framework turn
 * a text value into one of these constants and list the allowed names.
 */
package com.midadex.lang.cobol.standalone.egl;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

public enum EglSingelStepEnum  implements ValidationEnum{
	DEFAULT ,  COPY_SOURCE, PARSE, TOKENIZE,
	STRUCTURE,  METRICS, DEAD_CODE_ANALYSIS, PRE_PROCESS, BUILD_PACKAGE_STRUCTURE; 

	@Override
	public EglSingelStepEnum getEnum(String enumTextString) {
		return EnumUtilities.getEnum(enumTextString, values());
	}

	@Override
	public ValidationEnum[] getNameSet() {
		return values();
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
