package com.midadex.framework.utilities.adapter;

import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;

import java.io.File;
import java.io.IOException;

/**
 * Helpers of the task adapters.
 */
public class AdapterUtilities {

	private AdapterUtilities() {
	}

	/** the file that the named parameter gives, a relative one taken from the workflow root */
	public static String getAbsoluteFilePath(IAdapterInput source, IEnvironment environment, String parameterName) throws IOException {
		String path = source.getParameterValue(parameterName);
		File file = new File(path);
		// A relative path is taken from the workflow root, not from the working folder of the
		// process.
		if (!file.isAbsolute()) {
			file = new File(source.getRoot(), path);
		}
		// The canonical form resolves "." and ".." and uses forward slashes, so one file gives one
		// string on any platform.
		return file.getCanonicalPath().replace('\\', '/');
	}
}
