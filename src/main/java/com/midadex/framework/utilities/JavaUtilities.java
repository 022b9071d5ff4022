package com.midadex.framework.utilities;

/**
 * Java naming helpers.
 */
public class JavaUtilities {
	private JavaUtilities() {
	}

	/**
	 * A legal Java variable name in lower camel case: "MOVE-CORR" gives "moveCorr", a leading digit
	 * gets an underscore in front.
	 */
	public static String convertToJavaVariableName(String name) {
		final String camel = StringUtilities.getCamelCase(name);
		if (camel.isEmpty()) {
			// A name without letters or digits gives "_".
			return "_";
		}
		final String result = Character.toLowerCase(camel.charAt(0)) + camel.substring(1);
		// For example, "2ND-LINE" gives "_2ndLine".
		return Character.isJavaIdentifierStart(result.charAt(0)) ? result : "_" + result;
	}
}
