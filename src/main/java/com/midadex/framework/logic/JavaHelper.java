package com.midadex.framework.logic;

import com.midadex.framework.utilities.JavaUtilities;

/**
 * Java names for legacy names.
 */
public class JavaHelper {
	/**
	 * No instances; the class only offers the static conversion.
	 */
	private JavaHelper() {
	}

	/** "CUST-NAME" gives "custName" (see JavaUtilities.convertToJavaVariableName). */
	public static String getJavaName(String name) {
		return JavaUtilities.convertToJavaVariableName(name);
	}
}
