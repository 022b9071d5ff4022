/*
 * Ties a subsection to the names of the fields that hold its offset, length and occurrence count,
 * plus an optional subtype name and value. All of it is kept for Gson output.
 */
package com.midadex.lang.smf.tng.scan;

import com.google.gson.annotations.Expose;

import org.apache.commons.lang3.StringUtils;

public class SmfTemplateLink {

	/**
	 * Offset Name
	 */
	@Expose
	private final String offsetName;
	/**
	 * Length Name
	 */
	@Expose
	private final String lengthName;
	/**
	 * Name of the field holding the number of occurances of this section
	 */
	@Expose
	private final String occuranceName;

	/**
	 * SubTypeName
	 */
	@Expose
	private final String subTypeName;
	/**
	 * SubTypeValue
	 */
	@Expose
	private final String subTypeValue;

	@Expose
	private final SmfTemplateSection section;

	public SmfTemplateLink(String offsetName, String lengthName, String occuranceName, SmfTemplateSection section,
			String subTypeName) {
		this.offsetName = offsetName;
		this.lengthName = lengthName;
		this.occuranceName = occuranceName;
		// A subtype given as "NAME=VALUE" is split at the first "=". For example "SMFXTYP=4" gives
		// name SMFXTYP and value 4. Without "=" the whole text, null included, becomes the name
		// and the value stays null.
		if (subTypeName != null && subTypeName.contains("=")) {
			this.subTypeName = StringUtils.substringBefore(subTypeName, "=");
			this.subTypeValue = StringUtils.substringAfter(subTypeName, "=");
		} else {
			this.subTypeName = subTypeName;
			this.subTypeValue = null;
		}
		this.section = section;
	}

	public String getOffsetName() {
		return offsetName;
	}

	public String getLengthName() {
		return lengthName;
	}

	public String getOccuranceName() {
		return occuranceName;
	}

	public SmfTemplateSection getSection() {
		return section;
	}

	public String getSubTypeName() {
		return subTypeName;
	}

	public String getSubTypeValue() {
		return subTypeValue;
	}

}
