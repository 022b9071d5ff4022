package com.midadex.framework.file;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import com.midadex.framework.metrics.ITaskSupport;

/**
 * One writer shared by all files of a run (a program, or a case of a workflow). A path set serves
 * the task that sets it over its file; the path's file is one XML document for the run, the lines
 * of every file in a root element, and each flush adds what was printed. A supplemental writer is
 * opened once (the first given wins) and every later print goes to it, until another writer is
 * set. With none set, prints go to the console.
 */
public class SingletonWriter {
	/**
	 * One instance serves the whole process, and every public method locks on it so prints from
	 * several threads do not interleave.
	 */
	private static final SingletonWriter _INSTANCE_ = new SingletonWriter();
	/**
	 * Every document ends with this text, and flush seeks back over it by its length. It is ASCII,
	 * so its length in chars equals its length in bytes.
	 */
	private static final String END = "</root>\n";
	private final PrintWriter _console = new PrintWriter(System.out);
	private final Set<String> _paths = new HashSet<>();
	/**
	 * Holds what was printed to a path since the last flush or close.
	 */
	private final StringWriter _pending = new StringWriter();
	private String _path;
	private PrintWriter _out;

	private SingletonWriter() {
	}

	public static SingletonWriter getInstance() {
		return _INSTANCE_;
	}

	public synchronized boolean isOpen() {
		return _out != null;
	}

	/** From now on, prints go to the document of the path: begun the first time in the run, else added to. */
	public synchronized void setPath(String path) throws IOException {
		// The set's add is true only the first time a path is seen since the last clear, so only
		// then is the file replaced by an empty root.
		if (_paths.add(path)) {
			Files.writeString(Paths.get(path), "<root>\n" + END, StandardCharsets.UTF_8);
		}
		_path = path;
		_out = new PrintWriter(_pending);
	}

	/** Opens the supplemental writer of the task, unless the writer is already open. */
	public synchronized void setSupplementalPrintWriter(ITaskSupport support, String name) throws IOException {
		// A path that has been set counts as open too, so its writer is not replaced here.
		if (_out == null) {
			_out = support.getSupplementalPrintWriter(name);
		}
	}

	/** From now on, everything goes to this writer. */
	public synchronized void setSingleWriter(PrintWriter out) {
		// With no path, flush only flushes this writer and writes no document.
		_path = null;
		_out = out;
	}

	public synchronized void print(String text) {
		out().print(text);
	}

	public synchronized void println(String text) {
		out().println(text);
	}

	public synchronized void println() {
		out().println();
	}

	/** what was printed to the path goes into its document, before the end of the root */
	public synchronized void flush() throws IOException {
		// Moves what the writer holds into _pending before it is read.
		out().flush();
		if (_path != null) {
			try (RandomAccessFile file = new RandomAccessFile(_path, "rw")) {
				// Overwrites the closing tag with the pending text and writes the closing tag
				// again, so the file stays one root element. For example, "<root>\n</root>\n" is
				// 15 bytes, and the write begins at byte 7.
				file.seek(file.length() - END.length());
				file.write((_pending + END).getBytes(StandardCharsets.UTF_8));
			}
			// Emptied so the next flush does not add the same lines twice.
			_pending.getBuffer().setLength(0);
		}
	}

	/** The end of the file of the task: a path set is done with, what it did not flush is dropped. */
	public synchronized void closePath() {
		// Only a path is closed; a supplemental or single writer stays set.
		if (_path != null) {
			_pending.getBuffer().setLength(0);
			_path = null;
			_out = null;
		}
	}

	/** A new run: no writer set, and its paths begin new documents. */
	public synchronized void clear() {
		_path = null;
		_out = null;
		// The next setPath of a path already used begins its document afresh.
		_paths.clear();
	}

	private PrintWriter out() {
		// With no writer set, output goes to standard output.
		return _out == null ? _console : _out;
	}
}
