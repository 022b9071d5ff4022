/*
 * String literals shared by the EGL tasks on top of the core constants; the tokenizer uses EGL as
 * its language name, DATAITEM and FREE as keywords and BINARY_VALUE as a token type.
 */
package com.midadex.lang.egl.constants;

import com.midadex.framework.constants.CoreConstants;

public interface EglConstants extends CoreConstants {
	String FREE = "free";
	String DATAITEM ="dataitem";
	String BINARY_VALUE="binary-value";
	String COMPUTATIONAL_1="computational-1";
	String COMPUTATIONAL_2="computational-2";
	String COMPUTATIONAL_4="computational-4";
	String COMP="comp";
	String COMP_1="comp-1";
	String COMP_2="comp-2";
	String COMP_3="comp-3";
	String COMP_4="comp-4";
	String POSITIONING = "positioning";
	String RUN="run";
	String INVALID="invalid";
	String DEF="def";
	String FIL="fil";
	String PIC = "pic";
	String EGL = "egl";
	
}
