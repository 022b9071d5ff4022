package com.midadex.framework.standalone;

/**
 * Names of the standalone parameters: the constant SOURCE_PATH is the parameter source-path.
 */
public class StandAloneUtils {

	private StandAloneUtils() {
	}

	public static String getName(Enum<?> key) {
		return toParameterName(key.name());
	}

	/** SOURCE_PATH, source_path and --source-path all give source-path */
	public static String toParameterName(String name) {
		// "  --Source_Path" gives "source-path". Every leading dash is stripped after trimming and
		// lowercasing.
		String result = name.trim().toLowerCase().replace('_', '-');
		while (result.startsWith("-")) {
			result = result.substring(1);
		}
		return result;
	}
}
