/*
 * getPrintWriter, getXMLPrintWriter, setStream and save each start a new in-memory writer as the
 * main target, so getTargetStream returns only what the latest of them wrote. Writers opened by
 * path are kept in _writers, and close closes them together with the main target. Option bits set
 * by setSuppressFileWrite or getXMLPrintWriter are passed only to writers created after the
 * change. getFilePath and getCanonicalPath build file paths from the target name, the extension
 * and the upper-case flag.
 */
package com.midadex.common.test;

import com.midadex.framework.adapter.ByteArrayPrintWriter;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.utilities.BitUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Output adapter for running a task without a workflow: the main output stays in memory, relative
 * paths resolve against the working directory and are written there.
 */
public class MockOutputAdapter implements IAdapterOutput {
	private static final String ENCODING = "UTF-8";
	/**
	 * Writers opened by relative path, kept so that close reaches them.
	 */
	private final List<ByteArrayPrintWriter> _writers = new ArrayList<ByteArrayPrintWriter>();
	private ByteArrayPrintWriter _outTarget = null;
	/**
	 * Bit 1 follows setSuppressFileWrite. Bit 2 is set by getXMLPrintWriter and is never cleared
	 * here.
	 */
	private int _options = 0;
	private String _fileName = null;
	private String _extension = null;
	private boolean _hasUpperCaseName = false;

	@Override
	public ByteArrayPrintWriter getPrintWriter() {
		// A null file keeps this writer in memory. It replaces any earlier main target.
		_outTarget = new ByteArrayPrintWriter(null, ENCODING, _options);
		return _outTarget;
	}

	@Override
	public PrintWriter getPrintWriter(String relativePath) {
		try {
			ByteArrayPrintWriter writer = new ByteArrayPrintWriter(new File(getCanonicalPath(relativePath)), ENCODING, _options);
			_writers.add(writer);
			return writer;
		} catch (IOException e) {
			// Rethrown unchecked because this method declares no checked exception.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public ByteArrayPrintWriter getXMLPrintWriter() {
		_options = BitUtilities.set(_options, 2);
		return getPrintWriter();
	}

	@Override
	public void setStream(InputStream inputStream) throws IOException {
		getPrintWriter().write(inputStream);
	}

	@Override
	public void setStream(ASTDocument dom) throws Exception {
		setStream(dom.toInputStream());
	}

	@Override
	public void save(ASTDocument ast) throws IOException {
		PrintWriter out = getPrintWriter();
		out.print(ast.serialize(true));
	}

	@Override
	public ByteArrayInputStream getTargetStream() {
		// Before any main writer exists, an empty stream is returned rather than null.
		return (_outTarget != null) ? _outTarget.getOutputStream() : new ByteArrayInputStream(new byte[0]);
	}

	@Override
	public void setSuppressFileWrite(boolean supressFileWrite) {
		_options = supressFileWrite ? BitUtilities.set(_options, 1) : BitUtilities.clear(_options, 1);
	}

	/**
	 * Null until a target file name is set.
	 */
	@Override
	public String getFilePath() throws IOException {
		if (_fileName == null) {
			return null;
		}
		// With name "report", extension "html" and the upper-case flag set, the result is
		// "REPORT.html". A name "a.HTML" keeps its own ending, because the extension check ignores
		// case.
		String name = _hasUpperCaseName ? _fileName.toUpperCase() : _fileName;
		if (_extension != null && !name.toLowerCase().endsWith("." + _extension.toLowerCase())) {
			name += "." + _extension;
		}
		return getCanonicalPath(name);
	}

	/**
	 * Creates the parent folders, as the workflow's target adapter does.
	 */
	@Override
	public String getCanonicalPath(String relative) throws IOException {
		// A relative path resolves against the working directory. The parent folder is null only
		// for a root path, and then nothing is created.
		File file = new File(relative).getCanonicalFile();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Backslashes become forward slashes, so paths built on Windows have the same form as
		// elsewhere.
		return file.getPath().replace("\\", "/");
	}

	@Override
	public String getRootDirectory() {
		return "";
	}

	@Override
	public String getExtension() {
		return _extension;
	}

	@Override
	public void setExtension(String extension) {
		_extension = extension;
	}

	@Override
	public void setTargetFileName(String fileName) {
		_fileName = fileName;
	}

	@Override
	public void hasUpperCaseName(boolean hasUpperCaseName) {
		_hasUpperCaseName = hasUpperCaseName;
	}

	@Override
	public String getEncoding() {
		return ENCODING;
	}

	@Override
	public boolean isProductionMode() {
		return false;
	}

	@Override
	public boolean isValidating() {
		return false;
	}

	@Override
	public void close() {
		// The main target is null until a main writer has been opened.
		if (_outTarget != null) {
			_outTarget.close();
		}
		for (ByteArrayPrintWriter writer : _writers) {
			writer.close();
		}
	}
}
