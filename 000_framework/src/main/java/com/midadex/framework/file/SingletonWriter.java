package com.midadex.framework.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import com.midadex.framework.metrics.ITaskSupport;

/**
 * One writer shared by all files of a run: it is opened once (the first path or supplemental
 * writer given wins) and every later print goes to it, until another writer is set.
 */
public class SingletonWriter {
	private static final SingletonWriter _INSTANCE_ = new SingletonWriter();
	private PrintWriter _out;

	private SingletonWriter() {
	}

	public static SingletonWriter getInstance() {
		return _INSTANCE_;
	}

	public synchronized boolean isOpen() {
		return _out != null;
	}

	/** Opens the file, unless the writer is already open. */
	public synchronized void setPath(String path) throws FileNotFoundException, UnsupportedEncodingException {
		if (_out == null) {
			_out = new PrintWriter(path, "UTF-8");
		}
	}

	/** Opens the supplemental writer of the task, unless the writer is already open. */
	public synchronized void setSupplementalPrintWriter(ITaskSupport support, String name) throws IOException {
		if (_out == null) {
			_out = support.getSupplementalPrintWriter(name);
		}
	}

	/** From now on, everything goes to this writer. */
	public synchronized void setSingleWriter(PrintWriter out) {
		_out = out;
	}

	public synchronized void print(String text) {
		_out.print(text);
	}

	public synchronized void println(String text) {
		_out.println(text);
	}

	public synchronized void println() {
		_out.println();
	}

	public synchronized void flush() {
		_out.flush();
	}
}
