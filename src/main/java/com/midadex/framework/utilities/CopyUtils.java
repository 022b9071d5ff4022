package com.midadex.framework.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Copies a stream or a reader to its target and returns the number of bytes or characters copied.
 * Neither side is closed; the target is flushed.
 */
public class CopyUtils {
	private CopyUtils() {
	}

	public static int copy(InputStream in, OutputStream out) throws IOException {
		final byte[] buffer = new byte[8192];
		// The count is an int, so past Integer.MAX_VALUE units it wraps to a negative number.
		int count = 0;
		int n;
		// A blocking read returns at least one unit or -1, so the loop stops only at the end of
		// input.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			count += n;
		}
		out.flush();
		return count;
	}

	public static int copy(Reader in, Writer out) throws IOException {
		final char[] buffer = new char[8192];
		int count = 0;
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			count += n;
		}
		out.flush();
		return count;
	}

	/** The stream is read as UTF-8 text. */
	public static int copy(InputStream in, Writer out) throws IOException {
		// The reader is not closed, so the stream stays open as the class promises.
		return copy(new InputStreamReader(in, StandardCharsets.UTF_8), out);
	}
}
