package com.midadex.framework.bre;

import java.util.LinkedHashSet;
import java.util.Set;

import com.midadex.framework.container.NameValueListPairData;

/**
 * A data dictionary where a name may stand for several business names: all of them are offered,
 * each once, in the order given.
 */
public class MultiSelectDataDictionary {
	private final NameValueListPairData dataDictionary;

	public MultiSelectDataDictionary(NameValueListPairData dataDictionary) {
		this.dataDictionary = dataDictionary;
	}

	public boolean containsKey(String name) {
		// A name with an empty value list counts as absent, as does any name when there is no
		// dictionary.
		return dataDictionary != null && dataDictionary.containsKey(name) && !dataDictionary.getValues(name).isEmpty();
	}

	/** The business names of the name joined by " / ", or the name itself when it has none. */
	public String getBusinessName(String name) {
		if (!containsKey(name)) {
			return name;
		}
		final Set<String> values = new LinkedHashSet<>();
		for (final String value : dataDictionary.getValues(name)) {
			if (value != null && !value.trim().isEmpty()) {
				values.add(value.trim());
			}
		}
		// Falls back to the name when every value is blank. Values "A", " A ", "B" give "A / B".
		return values.isEmpty() ? name : String.join(" / ", values);
	}
}
