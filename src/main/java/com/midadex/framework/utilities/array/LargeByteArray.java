package com.midadex.framework.utilities.array;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Holds the content in chunks of 1 GB. Positions outside the content read as 0, so a scan that
 * looks a few bytes ahead of its cursor runs out at the end of the content.
 */
public class LargeByteArray implements ILargeByteArray {
	/**
	 * Chunks of 2^30 bytes, so a position splits by shift and mask: position 1073741825 is chunk
	 * 1, offset 1.
	 */
	private static final int _CHUNK_SHIFT_ = 30;
	private static final int _CHUNK_SIZE_ = 1 << _CHUNK_SHIFT_;
	private static final int _CHUNK_MASK_ = _CHUNK_SIZE_ - 1;

	private byte[][] chunks = new byte[0][];
	private long length = 0;

	@Override
	public void loadContent(File file) throws IOException {
		long size = file.length();
		// Rounds up: a file of 2^30 + 1 bytes needs 2 chunks, an empty file none.
		int count = (int) ((size + _CHUNK_SIZE_ - 1) >> _CHUNK_SHIFT_);
		byte[][] loaded = new byte[count][];
		try (InputStream in = Files.newInputStream(file.toPath())) {
			for (int c = 0; c < count; c++) {
				// Only the last chunk may be shorter than 1 GB.
				int chunkSize = (int) Math.min(_CHUNK_SIZE_, size - ((long) c << _CHUNK_SHIFT_));
				loaded[c] = new byte[chunkSize];
				int read = in.readNBytes(loaded[c], 0, chunkSize);
				if (read != chunkSize) {
					throw new IOException("Short read of " + file + " : " + read + " / " + chunkSize);
				}
			}
		}
		// The fields change only after the whole file is read, so a failed load keeps the earlier
		// content.
		this.chunks = loaded;
		this.length = size;
	}

	@Override
	public byte getByte(long position) {
		if (!isValid(position)) {
			return 0;
		}
		return chunks[(int) (position >> _CHUNK_SHIFT_)][(int) (position & _CHUNK_MASK_)];
	}

	@Override
	public boolean isValid(long position) {
		return position >= 0 && position < length;
	}

	@Override
	public long getLengthText() {
		return length;
	}
}
