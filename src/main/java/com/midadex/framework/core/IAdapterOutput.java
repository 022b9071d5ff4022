package com.midadex.framework.core;

import com.midadex.framework.adapter.ByteArrayPrintWriter;
import com.midadex.framework.ast.ASTDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Target side of a task: the mirrored target file, further files relative to the target root,
 * and the stream that the next step of the group reads.
 */
public interface IAdapterOutput {
	public ByteArrayPrintWriter getPrintWriter() throws IOException;

	/**
	 * Takes a path relative to the target root; the no-argument form writes the mirrored target
	 * file.
	 */
	public PrintWriter getPrintWriter(String relativePath);

	public ByteArrayPrintWriter getXMLPrintWriter() throws Exception;

	/**
	 * Sets the stream that getTargetStream returns and that the next step of the group reads.
	 */
	public void setStream(InputStream inputStream) throws Exception;

	public void setStream(ASTDocument dom) throws Exception;

	public void save(ASTDocument ast) throws IOException;

	public ByteArrayInputStream getTargetStream();

	public void setSuppressFileWrite(boolean supressFileWrite);

	public String getFilePath() throws IOException;

	public String getCanonicalPath(String relative) throws IOException;

	public String getRootDirectory();

	public String getExtension();

	public void setExtension(String extension);

	public void setTargetFileName(String fileName);

	public void hasUpperCaseName(boolean hasUpperCaseName);

	public String getEncoding();

	public boolean isProductionMode();

	public boolean isValidating();

	public void close();
}
