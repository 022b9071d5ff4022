package com.midadex.framework.data;

/**
 * Byte length and data (character) length of a data division field.
 */
public class FieldLength {
	private int byteLength;
	private int dataLength;

	public FieldLength(Integer byteLength, Integer dataLength) {
		// Null is taken as 0.
		this.byteLength = byteLength == null ? 0 : byteLength;
		this.dataLength = dataLength == null ? 0 : dataLength;
	}

	/**
	 * Sums both lengths in place, as for a group: 3/3 plus 4/2 gives 7/5.
	 */
	public void increment(FieldLength other) {
		byteLength += other.byteLength;
		dataLength += other.dataLength;
	}

	public int getByteLength() {
		return byteLength;
	}

	public int getDataLength() {
		return dataLength;
	}
}
