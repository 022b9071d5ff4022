package com.midadex.framework.utilities.log;

import com.midadex.framework.core.IAdapterInput;

public class LogUtils {

	/**
	 * The file being processed, to place between a message and its value: " [MYPROG.cbl] ".
	 */
	public static String getLocationLog(IAdapterInput source) {
		// A null file name prints as [null].
		return " [" + source.getFileName() + "] ";
	}
}
