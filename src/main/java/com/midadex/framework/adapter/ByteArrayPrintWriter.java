package com.midadex.framework.adapter;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.BitUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Print writer that keeps what is written as UTF-8 bytes, so the next step can read it, and
 * writes the file in the target encoding when it is closed. Option 1 suppresses the file, option
 * 4 writes it as a zip named file + ".zip".
 */
public class ByteArrayPrintWriter extends PrintWriter {
	private static final int SUPPRESS_FILE_WRITE = 1;
	private static final int COMPRESS_OUTPUT = 4;
	private final ByteArrayOutputStream _buffer;
	private final File _file;
	private final String _encoding;
	private final int _options;
	private boolean _closed = false;

	public ByteArrayPrintWriter(File file, String encoding, int options) {
		this(new ByteArrayOutputStream(), file, encoding, options);
	}

	private ByteArrayPrintWriter(ByteArrayOutputStream buffer, File file, String encoding, int options) {
		// Text always goes into the buffer as UTF-8, whatever the target encoding; conversion
		// happens only in writeFile.
		super(new OutputStreamWriter(buffer, StandardCharsets.UTF_8));
		_buffer = buffer;
		_file = file;
		_encoding = encoding;
		_options = options;
	}

	/**
	 * Appends the bytes of a UTF-8 stream.
	 */
	public void write(InputStream inputStream) throws IOException {
		// Flush first, so text already printed lands in the buffer before the raw bytes and the
		// order is kept.
		flush();
		inputStream.transferTo(_buffer);
	}

	/**
	 * What has been written so far, as UTF-8.
	 */
	public ByteArrayInputStream getOutputStream() {
		// Flush so that pending text is included. The returned stream is a snapshot that later
		// writes do not change.
		flush();
		return new ByteArrayInputStream(_buffer.toByteArray());
	}

	@Override
	public void close() {
		// Runs once; a second close neither closes again nor writes the file twice.
		if (_closed) {
			return;
		}
		_closed = true;
		// super.close flushes the last text into the buffer, which the file is then written from.
		super.close();
		if (_file != null && !isOption(SUPPRESS_FILE_WRITE)) {
			try {
				writeFile();
			} catch (IOException e) {
				CoreLogger.captureException(e);
				// A failed file write does not throw from close. It is logged, and checkError then
				// reports true.
				setError();
			}
		}
	}

	private boolean isOption(int option) {
		return BitUtilities.set(_options, option) == _options;
	}

	private void writeFile() throws IOException {
		byte[] bytes = _buffer.toByteArray();
		if (_encoding != null && !Charset.forName(_encoding).equals(StandardCharsets.UTF_8)) {
			// Decoded as UTF-8 and encoded again; characters the target charset cannot map become
			// its replacement bytes. An unknown encoding name throws an unchecked exception that
			// close does not catch.
			bytes = new String(bytes, StandardCharsets.UTF_8).getBytes(_encoding);
		}
		if (_file.getParentFile() != null) {
			_file.getParentFile().mkdirs();
		}
		if (isOption(COMPRESS_OUTPUT)) {
			// Compressed output replaces the plain file: out/a.xml becomes out/a.xml.zip with one
			// entry, a.xml.
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(_file.getPath() + ".zip"))) {
				zip.putNextEntry(new ZipEntry(_file.getName()));
				zip.write(bytes);
				zip.closeEntry();
			}
		} else {
			try (OutputStream out = new FileOutputStream(_file)) {
				out.write(bytes);
			}
		}
	}
}
