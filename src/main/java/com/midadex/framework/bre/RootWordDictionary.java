package com.midadex.framework.bre;

import com.midadex.framework.container.NameValuePairData;

/**
 * Root words for the terms of comments and names, read from JSON; the spelling corrections of the
 * run are handed to it before use.
 */
public class RootWordDictionary {
	/**
	 * Transient fields stay out of JSON, so this must be set again after reading.
	 */
	private transient NameValuePairData spellingMap;

	public void setSpellingMap(NameValuePairData spellingMap) {
		this.spellingMap = spellingMap;
	}
}
