package com.midadex.framework.data;

import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The business names given to data names in a run (from data dictionaries and glossaries), each
 * with its description and the file it came from.
 */
public class DataMapper {
	/**
	 * One instance for the whole process; entries gather across all loads.
	 */
	private static final DataMapper _INSTANCE_ = new DataMapper();
	private final SortedMap<String, List<String[]>> entries = new TreeMap<String, List<String[]>>();

	private NameValueListPairData businessAbbreviations = new NameValueListPairData();

	private DataMapper() {
	}

	/** The business abbreviations of the last loadDataMapping. */
	public NameValueListPairData getBusinessAbbreviations() {
		return businessAbbreviations;
	}

	public static DataMapper getInstance() {
		return _INSTANCE_;
	}

	/**
	 * Entries are appended, never replaced: a name keeps one {business name, description, source}
	 * array per call.
	 */
	public synchronized void addEntry(String name, String businessName, String description, String source) {
		if (!entries.containsKey(name)) {
			entries.put(name, new ArrayList<String[]>());
		}
		entries.get(name).add(new String[] { businessName, description, source });
	}

	/**
	 * The resolver settings of a task ("resolver-type", program text by default) with the business
	 * abbreviations and the data dictionary of the two JSON parameters; the dictionary's business
	 * names are kept here too.
	 */
	public TreeResolverConfig loadDataMapping(ITaskSupport support, String abbreviations, String dictionary) throws IOException {
		String type = support.getParameterValue("resolver-type");
		// An empty or missing resolver-type falls back to program text.
		TreeResolverConfig trc = new TreeResolverConfig(type == null || type.isEmpty() ? DisplayType.PROGRAM_TEXT : DisplayType.DEFAULT.getEnum(type));
		// Replaces the abbreviations of any earlier load.
		businessAbbreviations = support.getOrCreateSupplementalJsonSource(abbreviations, NameValueListPairData.class);
		trc.setBusinessAbbreviationsList(businessAbbreviations);
		NameValueListPairData data = support.getOrCreateSupplementalJsonSource(dictionary, NameValueListPairData.class);
		trc.setDataDictionary(data);
		// Dictionary entries get an empty description; their source is the value of the dictionary
		// parameter, not its name.
		for (String name : data.getKeys()) {
			addEntry(name, data.getBusinessName(name), "", support.getParameterValue(dictionary));
		}
		return trc;
	}
}
