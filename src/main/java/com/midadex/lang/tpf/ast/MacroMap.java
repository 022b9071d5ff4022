package com.midadex.lang.tpf.ast;

import com.midadex.framework.log.CoreLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Sorted map of &lt;Name, List&lt;MacroDetails&gt;&gt; pairings, allowing several
 * macro definitions per variable name.
 */
public class MacroMap {
	final SortedMap<String, List<MacroDetails>> map = new TreeMap<String, List<MacroDetails>>();

	/**
	 * Size of the map.
	 * 
	 * @return number of items contained
	 */
	public int size() {
		return map.size();
	}

	/**
	 * Store the <code>Details</code> for the variable specified by <code>varName</code>.
	 * 
	 * @param varName
	 *            name of the variable being defined
	 * @param macroDetails
	 *            elements of the macro defined here
	 */
	public void add(final String varName, final MacroDetails macroDetails) {
		// The first definition for a name creates its list; later ones are appended in insertion
		// order.
		if (!map.containsKey(varName)) {
			map.put(varName, new ArrayList<MacroDetails>());
		}
		map.get(varName).add(macroDetails);
	}

	/**
	 * Return the entry corresponding the the supplied name.
	 * 
	 * @param macro
	 *            name being requested
	 * @return entry required
	 */
	public List<MacroDetails> get(final String macro) {
		// Returns null for an unknown name.
		return map.get(macro);
	}

	/**
	 * Predicate to test whether the supplied <I>macro</I> exists.
	 * 
	 * @param macro
	 *            name of the macro
	 * @return <B>true</B> if the macro exists
	 */
	public boolean containsKey(final String macro) {
		return map.containsKey(macro);
	}

	/**
	 * Test whether the map is empty.
	 * 
	 * @return <B>true</B> if empty
	 */
	public boolean isEmpty() {
		return map.isEmpty();
	}

	/**
	 * Find the details stored under <code>key</code> whose macro name is in
	 * <code>macroList</code>; an error is shown when entries exist but none match.
	 * 
	 * @param key
	 *            name being requested
	 * @param macroList
	 *            accepted macro names
	 * @return matching details, or <B>null</B>
	 */
	public MacroDetails get(final String key, final List<String> macroList) {
		final List<MacroDetails> list = map.get(key);
		// An unknown key returns null silently; an error is shown only when entries exist but none
		// is named in macroList.
		if (null != list) {
			for (final MacroDetails macroDetails : list) {
				// The first matching entry in insertion order wins.
				if (macroList.contains(macroDetails.getMacroName())) {
					return macroDetails;
				}
			}
			CoreLogger.showError("Unable to resolve macro variable", key);
		}
		return null;
	}

}
