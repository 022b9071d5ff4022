/*
 * Reads UTF-8 text one line at a time from a stream, a file or a character sequence by holding the
 * next line in _next. Each public constructor hands its reader to the private one, which reads the
 * first line at once, so hasNext() is only a null check.
 */
package com.midadex.framework.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * Walks a text source line by line: hasNext() tells whether a line is left, next() returns it
 * without its line end.
 */
public class FileWalker implements Iterator<String> {
	private final BufferedReader _reader;
	private String _next;

	public FileWalker(InputStream stream) {
		this(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
	}

	public FileWalker(File file) throws IOException {
		this(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8));
	}

	public FileWalker(CharSequence text) {
		this(new BufferedReader(new StringReader(text.toString())));
	}

	private FileWalker(BufferedReader reader) {
		this._reader = reader;
		readAhead();
	}

	/**
	 * A null line marks the end; the reader is closed then, so a walker run to its end needs no
	 * close().
	 */
	private void readAhead() {
		try {
			this._next = this._reader.readLine();
			if (this._next == null) {
				this._reader.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public boolean hasNext() {
		return this._next != null;
	}

	@Override
	public String next() {
		if (this._next == null) {
			throw new java.util.NoSuchElementException();
		}
		final String line = this._next;
		readAhead();
		return line;
	}

	public void close() {
		// Clearing the held line first makes hasNext() false even if closing throws.
		this._next = null;
		try {
			this._reader.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
