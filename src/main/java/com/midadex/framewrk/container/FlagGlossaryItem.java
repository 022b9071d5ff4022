package com.midadex.framewrk.container;

import com.google.gson.annotations.Expose;

/**
 * One bit of a flag byte, with what it means when set and when clear.
 */
public class FlagGlossaryItem {
	/**
	 * Every field keeps the sheet's text; bit and hex are never parsed, so lookups compare them as
	 * exact strings.
	 */
	@Expose
	private final String flag;
	@Expose
	private final String bit;
	@Expose
	private final String hex;
	@Expose
	private final String descriptionIfTrue;
	@Expose
	private final String descriptionIfFalse;

	/**
	 * Package-private, so code outside this package adds entries through FlagGlossary.addEntry.
	 */
	FlagGlossaryItem(String flag, String bit, String hex, String descriptionIfTrue, String descriptionIfFalse) {
		this.flag = flag;
		this.bit = bit;
		this.hex = hex;
		this.descriptionIfTrue = descriptionIfTrue;
		this.descriptionIfFalse = descriptionIfFalse;
	}

	public String getFlag() {
		return flag;
	}

	public String getBit() {
		return bit;
	}

	public String getHex() {
		return hex;
	}

	public String getDescriptionIfTrue() {
		return descriptionIfTrue;
	}

	public String getDescriptionIfFalse() {
		return descriptionIfFalse;
	}
}
