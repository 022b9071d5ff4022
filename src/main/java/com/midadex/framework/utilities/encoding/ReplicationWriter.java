/*
 * Wraps one PrintWriter, and ReplicationWriterArray calls its package-private methods. With an
 * encoding, print tests each code point against that charset's encoder before writing.
 */
package com.midadex.framework.utilities.encoding;

import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * One target of a ReplicationWriterArray. With an encoding, characters that it cannot hold are
 * written as '?'.
 */
public class ReplicationWriter {
	private final PrintWriter _out;
	private final CharsetEncoder _encoder;

	public ReplicationWriter(PrintWriter out, String encoding) {
		this._out = out;
		// Charset.forName throws here, at construction, for an unknown or illegal encoding name.
		this._encoder = encoding == null ? null : Charset.forName(encoding).newEncoder();
	}

	void print(String text) {
		if (_encoder == null) {
			_out.print(text);
			return;
		}
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length();) {
			// Steps by code point, so a surrogate pair is tested as one character and becomes a
			// single '?'.
			final int n = Character.charCount(text.codePointAt(i));
			final String ch = text.substring(i, i + n);
			sb.append(_encoder.canEncode(ch) ? ch : "?");
			i += n;
		}
		_out.print(sb);
	}

	void flush() {
		_out.flush();
	}

	void close() {
		_out.close();
	}
}
