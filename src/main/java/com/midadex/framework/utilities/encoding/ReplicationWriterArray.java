/*
 * Keeps writers in the order they were added and forwards each println, flush and close to every
 * one of them in that order. With no writer added, these calls do nothing.
 */
package com.midadex.framework.utilities.encoding;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the same text to several writers at once.
 */
public class ReplicationWriterArray {
	private final List<ReplicationWriter> _writers = new ArrayList<>();

	public ReplicationWriterArray() {
	}

	public ReplicationWriterArray(PrintWriter out) {
		add(new ReplicationWriter(out, null));
	}

	public void add(ReplicationWriter writer) {
		_writers.add(writer);
	}

	public void println(String text) {
		for (final ReplicationWriter w : _writers) {
			// Text and the platform line separator go out as one print, so each target gets the
			// same line ending.
			w.print(text + System.lineSeparator());
		}
	}

	public void flush() {
		for (final ReplicationWriter w : _writers) {
			w.flush();
		}
	}

	public void close() {
		for (final ReplicationWriter w : _writers) {
			w.close();
		}
	}
}
