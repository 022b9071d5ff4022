package com.midadex.framework.mining;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.Expose;
import com.midadex.framework.enumeration.StructuredType;

/**
 * A numbered item of a text, such as "Activity 1.2 : Review (input) Team Lead": its content, the
 * specification in brackets and what follows the brackets (the responsible). The key is the part of
 * the content before its separator (" : " or " - "), the description the part after it.
 */
public class StructuredEnumeration {
	@Expose
	private StructuredType type;
	@Expose
	private final String content;
	@Expose
	private final String specification;
	@Expose
	private final String responsible;

	/**
	 * An empty or null text after the brackets is held as null, so an absent responsible is always
	 * null.
	 */
	public StructuredEnumeration(String content, String specification, String debris) {
		this.content = content;
		this.specification = specification;
		this.responsible = StringUtils.isEmpty(debris) ? null : debris;
	}

	public void setType(StructuredType type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	/** The content with its white space reduced to single blanks. */
	public String getNormalizedContent() {
		return content == null ? null : StringUtils.normalizeSpace(content);
	}

	public String getSpecification() {
		return specification;
	}

	public String getResponsible() {
		return responsible;
	}

	/**
	 * Without a separator the whole content, with its spacing normalised, is the key.
	 */
	public String getKey() {
		if (content == null) {
			return null;
		}
		String separator = getSeparator();
		// Only the first separator splits, so "Activity 1.2 : Review : x" gives the key "Activity
		// 1.2".
		return StringUtils.normalizeSpace(separator == null ? content : StringUtils.substringBefore(content, separator));
	}

	/** The text after the separator, or null when there is none. */
	public String getDescription() {
		String separator = getSeparator();
		// The description is everything after the first separator, so the example above gives
		// "Review : x".
		return separator == null ? null : StringUtils.normalizeSpace(StringUtils.substringAfter(content, separator));
	}

	private String getSeparator() {
		if (content == null) {
			return null;
		}
		// The colon is checked first. "A - B : C" splits at the colon, giving the key "A - B" and
		// the description "C".
		if (content.contains(":")) {
			return ":";
		}
		return content.contains(" - ") ? " - " : null;
	}
}
