/*
 * Reads a whole file into memory as one byte array through java.nio Files; holds only static
 * helpers.
 */
package com.midadex.framework.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Byte helpers.
 */
public class ByteUtilities {
	private ByteUtilities() {
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
