/*
 * Holds a cell text with an optional link and a font, fixed when built, plus a colour and a bold
 * flag set afterwards.
 */
package com.midadex.framework.string;

/**
 * A cell text with its link (or none), font, colour and weight.
 */
public class HyperLinkedString {
	private final String text;
	private final String href;
	private final String font;
	private String color;
	/**
	 * Starts false; setBold can only turn it on, and nothing turns it off.
	 */
	private boolean bold = false;

	public HyperLinkedString(String text, String href, String font) {
		this.text = text;
		this.href = href;
		this.font = font;
	}

	public String getText() {
		return text;
	}

	public String getHref() {
		return href;
	}

	public String getFont() {
		return font;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold() {
		this.bold = true;
	}
}
