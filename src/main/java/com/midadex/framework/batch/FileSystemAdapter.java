package com.midadex.framework.batch;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Where a batch scan writes its files: on disk when standalone, through the task support when run
 * from a workflow.
 */
public interface FileSystemAdapter {

	PrintWriter getPrintWriter(String fileName) throws IOException;

	/**
	 * Opens the writer and writes the prolog as its first line.
	 */
	default PrintWriter getPrintWriter(String fileName, String prolog) throws IOException {
		PrintWriter out = getPrintWriter(fileName);
		// The prolog comes before anything the caller writes.
		out.println(prolog);
		return out;
	}
}
