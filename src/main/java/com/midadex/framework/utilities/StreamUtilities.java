package com.midadex.framework.utilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between text and streams (UTF-8).
 */
public class StreamUtilities {
	private StreamUtilities() {
	}

	public static InputStream stringToInputStream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	public static InputStream stringBuffer2InputStream(StringBuffer sb) {
		return stringToInputStream(sb.toString());
	}

	/** The rest of the stream as text; the stream is left at its end. */
	public static String InputStream2String(InputStream stream) throws IOException {
		// Reads everything left. A stream that never ends never returns.
		return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Rewinds a stream that supports it (such as a ByteArrayInputStream) to its mark. */
	public static void reset(InputStream stream) {
		try {
			// A stream without mark support throws IOException here, which is rethrown unchecked.
			stream.reset();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
