package com.midadex.framework.mining;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * The base of the document miners: the content mined so far, and the names of the artefacts met,
 * by their key (the first word), to report an artefact that is named in more than one way.
 */
public class StructuredCommon {
	/**
	 * The miners fill this one content object; the duplicate report reads its four work-product
	 * lists.
	 */
	protected final StructuredContent structuredContent = new StructuredContent();
	private final SortedMap<String, Set<String>> mapArtefactNames = new TreeMap<String, Set<String>>();

	public void addArtefactName(String text) {
		String name = StringUtils.normalizeSpace(text);
		// The key is the first word in upper case, so "Test  plan v2" and "TEST plan" both fall
		// under "TEST". A name without a blank is its own key. The text must not be null.
		String key = StringUtils.substringBefore(name, " ").toUpperCase();
		if (!mapArtefactNames.containsKey(key)) {
			mapArtefactNames.put(key, new TreeSet<String>());
		}
		mapArtefactNames.get(key).add(name);
	}

	/**
	 * Writes the artefact keys met under more than one name, and the rows of each mined list whose
	 * first value repeats an earlier row's.
	 */
	public void showDuplicates(PrintWriter out) {
		// Keys come out sorted, and each key's names are joined in sorted order.
		for (Map.Entry<String, Set<String>> entry : mapArtefactNames.entrySet()) {
			if (entry.getValue().size() > 1) {
				out.println("Duplicate artefact " + entry.getKey() + " : " + String.join(" | ", entry.getValue()));
			}
		}
		// The four lists are checked one after the other, in this fixed order.
		showDuplicates(out, "Role", structuredContent.getStructuredRoleList());
		showDuplicates(out, "Artefact", structuredContent.getStructuredArtefactList());
		showDuplicates(out, "Tool", structuredContent.getStructuredToolList());
		showDuplicates(out, "Other", structuredContent.getStructuredOtherList());
		out.flush();
	}

	private void showDuplicates(PrintWriter out, String kind, StructuredList<StructuredWorkProduct> list) {
		Set<String> seen = new TreeSet<String>();
		for (StructuredWorkProduct wp : list) {
			String first = wp.getFirstValue();
			// Rows without any value are skipped. A first value seen three times is reported
			// twice.
			if (first != null && !seen.add(first)) {
				out.println("Duplicate " + kind + " : " + first);
			}
		}
	}
}
