package com.midadex.framework.smf;

/**
 * The offset, length and number of a sub-section of an SMF record, as its triplet fields give
 * them, plus the other value some triplets carry; unset parts stay null.
 */
public class SmfTriplet {
	/**
	 * The key is fixed at construction; every other field stays null until its setter is called,
	 * which is how unset parts are told apart.
	 */
	private final Integer descKey;
	private Integer offset;
	private Integer length;
	private Integer number;
	private Integer other;

	public SmfTriplet(Integer descKey) {
		this.descKey = descKey;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setOther(int other) {
		this.other = other;
	}
}
