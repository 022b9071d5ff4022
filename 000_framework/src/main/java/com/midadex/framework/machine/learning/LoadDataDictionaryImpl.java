package com.midadex.framework.machine.learning;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.midadex.framework.container.BusinessMappingData;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * Learns abbreviations from the business glossary: where a data name has as many parts (split at
 * '-', '_' and blanks) as its business name has words, each part is paired with the word at its
 * place, and each abbreviation takes the word it is paired with most often. The result is written
 * to "target-json-1" in the form that {@link NGramResult} reads.
 */
public class LoadDataDictionaryImpl {

	public void buildNGramAnalysis(ITaskSupport support) throws IOException {
		NameValueListPairData glossary = BusinessMappingData.getInstance().getBusinessGlossary();
		SortedMap<String, SortedMap<String, Integer>> pairs = new TreeMap<String, SortedMap<String, Integer>>();
		for (String name : glossary.getKeys()) {
			String[] parts = name.trim().toUpperCase().split("[-_\\s]+");
			for (String businessName : glossary.getValues(name)) {
				String[] words = businessName.trim().split("\\s+");
				if (words.length == parts.length) {
					for (int p = 0; p < parts.length; p++) {
						pairs.computeIfAbsent(parts[p], k -> new TreeMap<String, Integer>()).merge(words[p], 1, Integer::sum);
					}
				}
			}
		}
		SortedMap<String, String> businessNames = new TreeMap<String, String>();
		for (Map.Entry<String, SortedMap<String, Integer>> entry : pairs.entrySet()) {
			String best = null;
			for (Map.Entry<String, Integer> word : entry.getValue().entrySet()) {
				if (best == null || word.getValue() > entry.getValue().get(best)) {
					best = word.getKey();
				}
			}
			businessNames.put(entry.getKey(), best);
		}
		Map<String, Object> result = new TreeMap<String, Object>();
		result.put("businessNames", businessNames);
		PrintWriter out = support.getSupplementalPrintWriter("target-json-1");
		out.print(GsonHelper.toJsonFormatted(result));
		support.flushAndClose(out);
	}
}
