package com.midadex.framework.mining;

import com.google.gson.annotations.Expose;

/**
 * A run of text of a shape or cell, with the font it is shown in (null where the source gives
 * none).
 */
public class StructuredText {
	@Expose
	private final String text;
	@Expose
	private String fontFamily;
	/**
	 * The size is a Double so that a missing size (null) is kept apart from 0.
	 */
	@Expose
	private Double fontSize;
	@Expose
	private String fontColor;
	@Expose
	private String textAlign;

	public StructuredText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public Double getFontSize() {
		return fontSize;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getTextAlign() {
		return textAlign;
	}
}
