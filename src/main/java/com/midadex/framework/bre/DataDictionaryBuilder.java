package com.midadex.framework.bre;

/**
 * The data dictionary of a run, shared by all files: each processor adds the variables it meets
 * with their comments.
 */
public class DataDictionaryBuilder {
	/**
	 * One instance for the whole run, created when the class loads.
	 */
	private static final DataDictionaryBuilder _INSTANCE_ = new DataDictionaryBuilder();
	private final DataDictionaryMap dataDictionary = new DataDictionaryMap();

	private DataDictionaryBuilder() {
	}

	public static DataDictionaryBuilder getInstance() {
		return _INSTANCE_;
	}

	/**
	 * Synchronized so that files processed side by side can add at the same time.
	 */
	public synchronized void addContent(String variable, String description) {
		dataDictionary.addContent(variable, description);
	}

	public DataDictionaryMap getDataDictionary() {
		return dataDictionary;
	}
}
