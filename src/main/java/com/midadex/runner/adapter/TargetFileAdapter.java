/*
 * Resolves the output file of a workflow target step and hands out ByteArrayPrintWriter instances
 * that write to it, or to files under the target root by relative path. Paths are built from the
 * workflow root, the step's root directory and the step's file name and extension, reached through
 * the wrapper. An int bit field is shared by every writer created afterwards: bit 4 is set at
 * construction when the workflow compresses output, bit 1 by setSuppressFileWrite and bit 2 by the
 * XML writer methods. Each new writer is registered with OpenFilesSingleton, and close() closes
 * the current main writer and the relative-path writers.
 */
package com.midadex.runner.adapter;

import com.midadex.framework.adapter.ByteArrayPrintWriter;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.TaskUsage;
import com.midadex.framework.file.OpenFilesSingleton;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.utilities.BitUtilities;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.exception.NotImplementedException;
import com.midadex.runner.workflow.WorkflowStreamWrapper2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TargetFileAdapter implements IAdapterOutput {
	/**
	 * Flag bits read by each ByteArrayPrintWriter when it is built; a change affects only writers
	 * created later.
	 */
	private int _options = 0;
	private final WorkflowStreamWrapper2 _wrapper;
	/**
	 * Copy-on-write, so close() can iterate while other code still adds writers.
	 */
	private final List<ByteArrayPrintWriter> _targetWriter = new CopyOnWriteArrayList<ByteArrayPrintWriter>();
	/**
	 * Main target writer; each call to getPrintWriter() replaces it, and close() closes only the
	 * one held at that time.
	 */
	private ByteArrayPrintWriter _outTarget = null;
	/**
	 * Passed to the wrapper's getTargetFile on every lookup of the target file.
	 */
	private boolean _hasUpperCaseName;

	public TargetFileAdapter(final WorkflowStreamWrapper2 wrapper) {
		// The wrapper must already reach a workflow through its target step here, because the
		// compression flag is read once at construction.
		this._wrapper = wrapper;
		if (this.isOutputCompressed()) {
			this._options = BitUtilities.set(this._options, 4);
		}
	}

	@Override
	public void setSuppressFileWrite(final boolean supressFileWrite) {
		if (supressFileWrite) {
			this._options = BitUtilities.set(this._options, 1);
		} else {
			this._options = BitUtilities.clear(this._options, 1);
		}
	}

	@Override
	public ByteArrayInputStream getTargetStream() {
		ByteArrayInputStream result = null;
		// Rather than returning null before any main writer exists, a new stream is returned so
		// callers can always read.
		if (this._outTarget != null) {
			result = this._outTarget.getOutputStream();
		} else {
			result = new ByteArrayInputStream("".getBytes());
		}
		return result;
	}

	/**
	 * Closes the main writer and every writer handed out by relative path; null entries from
	 * failed opens are skipped. Then the supports that the task made over this adapter.
	 */
	@Override
	public void close() {
		if (this._outTarget != null) {
			this._outTarget.close();
		}

		for (final ByteArrayPrintWriter writer : this._targetWriter) {
			if (writer != null) {
				writer.close();
			}
		}
		TaskSupportImpl.closeSupports(this);
	}

	private File getResultFile() {
		if (this._wrapper.getTargetIOStep().getFile() != null) {
			final String fullPath = getFullPath();
			return new File(fullPath);
		} else {
			CoreLogger.error("Target File is Unnamed");
			return null;
		}
	}

	/**
	 * Example: root "/w", file "report" and ext "csv" give "/w" + base + "/report.csv". A file
	 * already named "REPORT.CSV" is left as it is, because the suffix test ignores case.
	 */
	public String getFullPath() {
		final String root = this._wrapper.getTargetIOStep().getStep().getGroup().getWorkflow().getRoot();
		String targetRoot = this._wrapper.getTargetIOStep().getRootDirectory();
		if (targetRoot == null) {
			targetRoot = "";
		}
		final String base = FileUtilities.cannonicalizePath(targetRoot, true, false);
		String fileName = this._wrapper.getTargetIOStep().getFile();
		final String ext = this._wrapper.getTargetIOStep().getExt();
		if (ext != null && !fileName.toLowerCase().endsWith("." + ext.toLowerCase())) {
			fileName += "." + ext;
		}
		return root + base + "/" + fileName;
	}

	public boolean exists() {
		final File file = this.getResultFile();
		if (file == null) {
			return false;
		} else {
			return file.exists();
		}
	}

	public void setStream(final InputStream inputStream) throws Exception {
		this._outTarget = this.getPrintWriter();
		this._outTarget.write(inputStream);
	}

	public void setStream(final ASTDocument dom) throws Exception {
		this._outTarget = this.getPrintWriter();
		this._outTarget.write(dom.toInputStream());
	}

	public void setExtension(final String extension) {
		this._wrapper.getTargetIOStep().setExt(extension);
	}

	public String getExtension() {
		return this._wrapper.getTargetIOStep().getExt();
	}

	/**
	 * Uses the wrapper's target file first and falls back to the path built from the step; returns
	 * the empty result when neither yields a file.
	 */
	public String getFileName() throws IOException {
		String result = "";
		File file = this._wrapper.getTargetFile(this._hasUpperCaseName);
		if (file == null) {
			file = this.getResultFile();
		}
		if (file != null) {
			result = file.getName();
		}
		return result.replace("\\", "/");
	}

	/**
	 * Same lookup as getFileName, but returns null when no file is found.
	 */
	public String getFilePath() throws IOException {
		String result = null;
		File file = this._wrapper.getTargetFile(this._hasUpperCaseName);
		if (file == null) {
			file = this.getResultFile();
		}
		if (file != null) {
			result = file.getCanonicalPath();
		}
		if (result != null) {
			result = result.replace("\\", "/");
		}
		return result;
	}

	public String getEncoding() {
		return this._wrapper.getTargetIOStep().getEncoding();
	}

	/**
	 * Unlike getFullPath, the step's root directory is joined raw and no separator is added before
	 * the canonicalized relative path. The parent folder is created as a side effect.
	 */
	public String getCanonicalPath(final String relative) throws IOException {
		String relativePath = relative;
		relativePath = FileUtilities.cannonicalizePath(relativePath, true, false);
		final String root = this._wrapper.getTargetIOStep().getStep().getGroup().getWorkflow().getRoot();
		String base = this._wrapper.getTargetIOStep().getRootDirectory();
		if (base == null) {
			base = "";
		}
		File file;
		file = new File(root + base + relativePath);
		FileUtilities.confirmParentFolderExists(file);
		return file.getCanonicalPath().replace("\\", "/");
	}

	public OutputStream getFileOutputStream() throws IOException {
		return new FileOutputStream(this._wrapper.getTargetFile(this._hasUpperCaseName));
	}

	public void setTargetFileName(final String fileName) {
		this._wrapper.getTargetIOStep().setFile(fileName);
	}

	public String getRootDirectory() {
		return FileUtilities.cannonicalizePath(this._wrapper.getTargetIOStep().getRootDirectory(), true, false);
	}

	public boolean isProductionMode() {
		return this._wrapper.getTargetIOStep().getStep().getGroup().getWorkflow().isProductionMode();
	}

	public boolean isValidating() {
		return this._wrapper.getTargetIOStep().getStep().getGroup().getWorkflow().isValidating();
	}

	public boolean isOutputCompressed() {
		return this._wrapper.getTargetIOStep().getStep().getGroup().getWorkflow().isCompressOutput();
	}

	/**
	 * Passing false sets every flag bit to zero before the writer is built, and that reset remains
	 * for later writers.
	 */
	public ByteArrayPrintWriter getPrintWriter(final boolean compressOutput) throws IOException {
		if (!compressOutput) {
			this._options = 0;
		}
		return this.getPrintWriter();
	}

	@Override
	public ByteArrayPrintWriter getPrintWriter() throws IOException {
		// Replaces any earlier main writer without closing it.
		File file = this._wrapper.getTargetFile(this._hasUpperCaseName);
		if (file == null) {
			file = this.getResultFile();
		}
		FileUtilities.confirmParentFolderExists(file);
		this._outTarget = new ByteArrayPrintWriter(file, this.getEncoding(), this._options);
		OpenFilesSingleton.getInstance().register("source-path", this._outTarget);
		return this._outTarget;
	}

	public PrintWriter getPrintWriterCrossPlatform() throws IOException {
		return this.getPrintWriter();
	}

	/**
	 * On an IOException the failure is logged and null is returned; only writers created
	 * successfully are tracked for close().
	 */
	public PrintWriter getPrintWriter(final String relativePath) {
		ByteArrayPrintWriter writer = null;
		try {
			final String path = this.getCanonicalPath(relativePath);
			final File file = new File(path);
			FileUtilities.confirmParentFolderExists(file);
			writer = new ByteArrayPrintWriter(file, this.getEncoding(), this._options);
			OpenFilesSingleton.getInstance().register("source-path", writer);
			this._targetWriter.add(writer);
		} catch (final IOException e) {
			CoreLogger.fatal("getPrintWriter/Error Accessing File : " + relativePath, e);
		}
		return writer;
	}

	public PrintWriter getPrintWriterCrossPlatform(final String relativePath) {
		return this.getPrintWriter(relativePath);
	}

	public PrintWriter getXMLPrintWriter(final String relativePath) throws UnsupportedEncodingException, FileNotFoundException {
		// Bit 2 stays set, so later writers from this adapter also get it.
		this._options = BitUtilities.set(this._options, 2);
		return this.getPrintWriter(relativePath);
	}

	@Override
	public ByteArrayPrintWriter getXMLPrintWriter() throws Exception {
		this._options = BitUtilities.set(this._options, 2);
		return this.getPrintWriter();
	}

	public void hasUpperCaseName(final boolean hasUpperCaseName) {
		this._hasUpperCaseName = hasUpperCaseName;
	}

	/**
	 * Here the reset happens after the writer is created, so the returned writer keeps the earlier
	 * flags and only later writers see zero.
	 */
	public PrintWriter getPrintWriter(final String relativePath, final boolean compressOutput) throws UnsupportedEncodingException, FileNotFoundException {
		final PrintWriter out = this.getPrintWriter(relativePath);
		if (!compressOutput) {
			this._options = 0;
		}
		return out;
	}

	public TaskUsage getUsage() {
		return TaskUsage.DEFAULT;
	}

	/**
	 * Reads the workflow root through the source step, while the other path builders use the
	 * target step.
	 */
	private String getRoot() {
		return this._wrapper.getSourceIOStep().getStep().getGroup().getWorkflow().getRoot();
	}

	public File getFileWithoutEncodingConversion(final String path) {
		// Joins the source workflow root, the canonicalized target root directory and the
		// canonicalized path, without creating any folder.
		return new File(this.getRoot() + this.getRootDirectory() + FileUtilities.cannonicalizePath(path, true, false));
	}

	public void save(final ASTDocument ast) throws IOException {
		// Opens a new main writer, so getTargetStream afterwards returns what is printed here.
		final PrintWriter out = this.getPrintWriter();
		// serialize writes the declaration, which always claims UTF-8, whatever encoding the
		// target step configures for the writer.
		out.print(ast.serialize(true));
	}

	public FileTime getLastModificationDate() throws IOException {
		// Always throws, so callers cannot use this to get a modification time.
		throw new NotImplementedException();
	}
}
