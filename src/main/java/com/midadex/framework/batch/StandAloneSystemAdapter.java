package com.midadex.framework.batch;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes to plain files; a relative name is taken from the working directory.
 */
public class StandAloneSystemAdapter implements FileSystemAdapter {

	@Override
	public PrintWriter getPrintWriter(String fileName) throws IOException {
		// Made absolute first so that getParentFile is never null for a bare file name.
		File file = new File(fileName).getAbsoluteFile();
		file.getParentFile().mkdirs();
		return new PrintWriter(file);
	}
}
