package com.midadex.lang.java.bytecode;

/**
 * this is a simple byte code based datastorage model class<br>
 * <br>
 * this class can retrieve all formatted information
 */
public class ByteCodeContent {

	private final int ix;
	private final String type;
	private final int index1;
	private final int index2;
	private final String text;
	private final Object value;
	/**
	 * Holds value again, typed, when it is an Integer and null otherwise, so callers can tell
	 * numeric entries apart without a cast.
	 */
	private final Integer integer;

	/**
	 * The only constructor required are all values to be set correctly <br>
	 * @param ix
	 * @param type
	 * @param index1
	 * @param index2
	 * @param text
	 * @param value
	 */
	public ByteCodeContent(int ix, String type, int index1, int index2, String text, Object value) {
		this.ix = ix;
		this.type = type;
		this.index1 = index1;
		this.index2 = index2;
		this.text = text;
		this.value = value;
		// Only an exact Integer is kept; Long, Short or other numbers leave integer null.
		if (value instanceof Integer) {
			this.integer = (Integer) value;
		} else {
			this.integer = null;
		}
	}

	/**
	 * @return index counter
	 */
	public int getIx() {
		return ix;
	}

	/**
	 * @return type of value
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return first index
	 */
	public int getIndex1() {
		return index1;
	}

	/**
	 * @return second index
	 */
	public int getIndex2() {
		return index2;
	}

	/**
	 * @return value as object
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return value as text
	 */
	public String getText() {
		// A null text is returned as an empty string, so callers never get null here, though
		// getValue may still be null.
		if (text == null) {
			return "";
		}
		return text;
	}

	/**
	 * @return value as integer
	 */
	public Integer getInteger() {
		return integer;
	}

}
