/*
 * Keeps one shared map, sorted by abbreviation, from abbreviation to its business-name record, and
 * turns an abbreviation into a capitalized business name, falling back to the input itself.
 */
package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class BusinessAbbreviationsList {
	private static final BusinessAbbreviationsList _this = new BusinessAbbreviationsList();

	private BusinessAbbreviationsList() {
	}

	@Expose
	private final SortedMap<String, BusinessAbbreviations> map = new TreeMap<String, BusinessAbbreviations>();

	public void addRecord(BusinessAbbreviations dd) {
		String key = dd.getABBREVIATION();
		// Abbreviations that start with a digit are skipped; a later record with the same key
		// replaces the earlier one, and a null abbreviation throws.
		if (!key.matches("[0-9].*")) {
			map.put(key, dd);
		}
	}

	public String getBusinessName(String name) {
		if (map.containsKey(name)) {
			String business_name = map.get(name).getBUSINESS_NAME();
			if (business_name == null) {
				return name;
			}
			if (business_name.isEmpty()) {
				return name;
			}
			// Example: "ACCOUNT NUMBER" becomes "Account number".
			return StringUtils.capitalize(business_name.toLowerCase());
		}
		return name;
	}

	/**
	 * @return {@link BusinessAbbreviationsList#_this}
	 */
	public static BusinessAbbreviationsList getInstance() {
		return _this;
	}

	public void addAll(BusinessAbbreviationsList businessAbrivations) {
		for (String key : businessAbrivations.map.keySet()) {
			if (!key.matches("[0-9].*")) {
				BusinessAbbreviations ba = businessAbrivations.map.get(key);
				addRecord(ba);
			}
		}
	}
}
