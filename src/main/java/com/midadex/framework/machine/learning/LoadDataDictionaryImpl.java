package com.midadex.framework.machine.learning;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.midadex.framework.container.BusinessMappingData;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * Learns business names for data names. buildNGramAnalysis learns abbreviations from the business
 * glossary: where a data name has as many parts (split at '-', '_' and blanks) as its business name
 * has words, each part is paired with the word at its place, and each abbreviation takes the word it
 * is paired with most often; the result is written to "target-json-1" in the form that
 * {@link NGramResult} reads. processNgramMap writes the n-gram analyses of a run: the details of
 * each key, and the name selected for each (its best match) as HTML and JSON.
 */
public class LoadDataDictionaryImpl {

	public void buildNGramAnalysis(ITaskSupport support) throws IOException {
		NameValueListPairData glossary = BusinessMappingData.getInstance().getBusinessGlossary();
		SortedMap<String, SortedMap<String, Integer>> pairs = new TreeMap<String, SortedMap<String, Integer>>();
		for (String name : glossary.getKeys()) {
			// The name is upper-cased, so "cust-no" and "CUST_NO" feed the same parts CUST and NO.
			String[] parts = name.trim().toUpperCase().split("[-_\\s]+");
			for (String businessName : glossary.getValues(name)) {
				// Business words keep their case and are split at blanks only.
				String[] words = businessName.trim().split("\\s+");
				// "CUST-NAME" with "Customer Name" pairs CUST with Customer and NAME with Name; a
				// name and business name of unequal length add nothing.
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
				// Only a higher count replaces the choice, so among equal counts the word first in
				// sorted order wins, upper case before lower: Customer before client.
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

	/**
	 * The three writers are written to but not closed here; the caller owns them.
	 */
	public void processNgramMap(ITaskSupport support, SortedMap<String, NGramMap> mapNgram, PrintWriter outDetailsHtml,
			PrintWriter outSelectionHtml, PrintWriter outSelectionJson) {
		final HtmlRoot details = HtmlHelper.getRoot("N-Gram Analysis - " + support.getCaseName(), outDetailsHtml);
		final HtmlBorderedTable detailsTable = details.addTable("Name", "Best Match", "Descriptions", "Unigrams", "Bigrams", "Trigrams");
		final HtmlRoot selection = HtmlHelper.getRoot("N-Gram Selection - " + support.getCaseName(), outSelectionHtml);
		final HtmlBorderedTable selectionTable = selection.addTable("Name", "Selected Name");
		final SortedMap<String, String> selected = new TreeMap<>();

		// Rows follow the sorted keys; a key without an expansion gets an empty best match in all
		// three outputs.
		for (final Map.Entry<String, NGramMap> e : mapNgram.entrySet()) {
			final NGramMap ngram = e.getValue();
			final String bestMatch = ngram.getBestMatch();
			selected.put(e.getKey(), bestMatch);

			final HtmlRow row = detailsTable.addRow();
			row.addCell().addContent(e.getKey());
			row.addCell().addContent(bestMatch);
			final HtmlTable descriptions = row.addCell().addTable();
			// Only the descriptions are listed, not the names they came from.
			for (final String description : ngram.getMapBusinessName().keySet()) {
				descriptions.addRow().addCell().addContent(description);
			}
			addCounts(row, ngram.getMapUnigrams());
			addCounts(row, ngram.getMapBigrams());
			addCounts(row, ngram.getMapTrigrams());

			final HtmlRow selectionRow = selectionTable.addRow();
			selectionRow.addCell().addContent(e.getKey());
			selectionRow.addCell().addContent(bestMatch);
		}
		details.print();
		selection.print();
		outSelectionJson.print(GsonHelper.toJsonFormatted(selected));
	}

	private void addCounts(HtmlRow row, SortedMap<String, Integer> counts) {
		// One cell per n-gram size, each entry shown as "customer name (3)", in alphabetical
		// order.
		final HtmlTable table = row.addCell().addTable();
		for (final Map.Entry<String, Integer> e : counts.entrySet()) {
			table.addRow().addCell().addContent(e.getKey() + " (" + e.getValue() + ")");
		}
	}
}
