package com.midadex.framework.container;

/**
 * The business glossary and the abbreviations of a run, shared by the tasks that read them from
 * sheets.
 */
public class BusinessMappingData {
	/**
	 * One instance for the whole run, built when the class loads, so every task shares the same
	 * two maps.
	 */
	private static final BusinessMappingData _INSTANCE_ = new BusinessMappingData();
	private final NameValueListPairData businessGlossary = new NameValueListPairData();
	private final NameValueListPairData abbreviationsData = new NameValueListPairData();

	private BusinessMappingData() {
	}

	public static BusinessMappingData getInstance() {
		return _INSTANCE_;
	}

	public NameValueListPairData getBusinessGlossary() {
		return businessGlossary;
	}

	public NameValueListPairData getAbbreviationsData() {
		return abbreviationsData;
	}
}
