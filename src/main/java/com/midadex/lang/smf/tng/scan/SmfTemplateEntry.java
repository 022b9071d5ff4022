/*
 * Immutable record of one field in a template layout: its decimal and hex offset, name, length,
 * format and description, all marked for Gson output. The constructor is package-private, so
 * entries are made within this package, as SmfTemplateSection.addEntry does.
 */
package com.midadex.lang.smf.tng.scan;

import com.google.gson.annotations.Expose;

public class SmfTemplateEntry {
	@Expose
	private final Integer offsetDec;
	@Expose
	private final String offsetHex;
	@Expose
	private final String name;
	@Expose
	private final Integer length;
	@Expose
	private final String format;
	@Expose
	private final String description;

	SmfTemplateEntry(Integer offsetDec, String offsetHex, String name, Integer length, String format,
			String description) {
		this.offsetDec = offsetDec;
		this.offsetHex = offsetHex;
		this.name = name;
		this.length = length;
		this.format = format;
		this.description = description;
	}

	public Integer getOffsetDec() {
		return offsetDec;
	}

	public String getOffsetHex() {
		return offsetHex;
	}

	public String getName() {
		return name;
	}

	public Integer getLength() {
		return length;
	}

	public String getFormat() {
		return format;
	}

	public String getDescription() {
		return description;
	}

}
