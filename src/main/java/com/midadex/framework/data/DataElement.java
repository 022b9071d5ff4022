package com.midadex.framework.data;

/**
 * One item of a record layout: its name, level and lengths; the layout sets its byte offset and
 * size (a group's spans its items) when it is sealed.
 */
public class DataElement {
	private final String name;
	private final int level;
	private final int byteLength;
	private final int dataLength;
	private int byteOffset;
	private int size;

	/**
	 * The size starts as the byte length until the layout is sealed; a group (byte length 0) then
	 * gets the span of its items.
	 */
	public DataElement(String name, FieldLength length, int level) {
		this.name = name;
		this.level = level;
		this.byteLength = length.getByteLength();
		this.dataLength = length.getDataLength();
		this.size = byteLength;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public int getByteLength() {
		return byteLength;
	}

	public int getByteOffset() {
		return byteOffset;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Package-private, so that only the layout sets position and size.
	 */
	void setLayout(int byteOffset, int size) {
		this.byteOffset = byteOffset;
		this.size = size;
	}
}
