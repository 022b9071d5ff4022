package com.midadex.framework.utilities;

import java.util.Arrays;

/**
 * Walks the lines of a byte array without decoding them: next() returns a line without its line
 * end, getCurrentNewLineSequence() the line end that followed it (CR LF, LF or CR; empty at the end).
 */
public class ByteArrayFileWalker {
	private final byte[] _bytes;
	private int _position = 0;
	private byte[] _newLine = new byte[0];

	public ByteArrayFileWalker(byte[] bytes) {
		this._bytes = bytes;
	}

	public boolean hasNext() {
		// A final line end adds no empty line, so "a\n" yields a single line.
		return _position < _bytes.length;
	}

	public byte[] next() {
		final int start = _position;
		int end = start;
		while (end < _bytes.length && _bytes[end] != '\n' && _bytes[end] != '\r') {
			end++;
		}
		int after = end;
		// CR followed by LF is one line end. LF followed by CR is two, with an empty line between
		// them.
		if (after < _bytes.length && _bytes[after] == '\r') {
			after++;
		}
		if (after < _bytes.length && _bytes[after] == '\n') {
			after++;
		}
		// Both results are copies, so a caller may change them without touching the walker.
		_newLine = Arrays.copyOfRange(_bytes, end, after);
		_position = after;
		return Arrays.copyOfRange(_bytes, start, end);
	}

	public byte[] getCurrentNewLineSequence() {
		return _newLine;
	}
}
