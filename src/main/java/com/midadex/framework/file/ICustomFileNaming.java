package com.midadex.framework.file;

/**
 * A client's naming of output files, and the words that mark writes, reads and deletes in those names.
 */
public interface ICustomFileNaming {
	String getFileName(String fName);

	String getWriteIndicator();

	String getReadIndicator();

	String getDeleteIndicator();
}
