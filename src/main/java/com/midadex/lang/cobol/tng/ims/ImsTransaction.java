package com.midadex.lang.cobol.tng.ims;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Container for IMS Analysis
 *
 */
public class ImsTransaction implements CoreConstants {

	// fields
	@Expose
	final String fileName;

	/**
	 * Holds one map per argument of the DLI call, in call order; the first entry is the one
	 * testDli checks.
	 */
	@Expose
	final List<Map<String, String>> list = new ArrayList<>();

	// constructor
	/**
	 * 
	 * Structure
	 * <dl>
	 * <dt>File Name</dt>
	 * <dd>Name of Module</dd>
	 * <dt>List of Entries</dt>
	 * <dd>Name of Variables or values passed into the DLI Call</dd>
	 * <dt>Item Map</dt>
	 * <dd>contains a Name of Variable, with a value or a name of the function</dd>
	 * </dl>
	 * 
	 * @param elem
	 * @param initialList
	 * @param fileName
	 */
	public ImsTransaction(final ASTElement elem, final ASTList initialList, final String fileName) {
		// Set Filename and empty list
		this.fileName = fileName;

		// All Children
		for (final ASTElement item : elem.getChildren("parameter").getChildren("identifier", "single-quoted-string", "double-quoted-string")) {
			// New IMSTransaction
			final Map<String, String> map = new HashMap<>();
			this.list.add(map);

			// Create Map of Variable and more coded text
			String varName = item.getAttribute("text");

			// Single Quoted String
			if (item.testName("single-quoted-string")) {
				final String nameIms = getTextValue(item);
				// A literal argument maps its unquoted text to itself.
				map.put(nameIms, nameIms);
			} else if (item.testName("double-quoted-string")) {
				final String nameIms = getTextValue(item);
				map.put(nameIms, nameIms);
			} else {
				// Create a buffer
				final StringBuffer sb = new StringBuffer();

				// Find the declaration of the variable
				final ASTList firstAncestor = initialList.retain("identifier").retainWithAttributes("text", varName).getFirstAncestor("level");

				firstAncestor.getDescendantsOrSelf(new String[] { "level" }).getDescendants(new String[] { "value" }).getFirstChild(new String[] { "single-quoted-string", "double-quoted-string" })
						.process(new ASTCustomProcessor() {
							@Override
							public void process(final ASTElement elem) {
								// Append content
								sb.append(getTextValue(elem));
							}
						});

				// Append final content
				final String nameIms;
				if (sb.length() != 0) {
					nameIms = sb.toString();
				} else {
					// No value found
					nameIms = "UNKNOWN";
				}

				// Put into Map
				map.put(varName, nameIms);
			}
		}
	}

	/**
	 * Get the Value of String with Quotes stripped away
	 * 
	 * @param variable
	 * @return Text Value
	 */
	public String getTextValue(final ASTElement variable) {
		return StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(StringUtilities.internalDecode(variable.getAttribute("text"))));
	}

	/**
	 * Utility to check if Segment is Being Targeted , Or Return Details
	 * 
	 * @param setSeg
	 * @return Vertices of the targeted segments
	 */
	public Set<Vertex> containsTarget(final Map<String, Vertex> setSeg) {
		// Results
		final Set<Vertex> results = new HashSet<>();

		// All Children
		String value;

		for (final Map<String, String> map : this.list) {
			for (final String key : map.keySet()) {
				// Set Value
				value = map.get(key).trim();

				// Remove Unused Comments
				if (value.contains("*--")) {
					value = StringUtils.substringBefore(value, "*--").trim();
				}

				// Attempt to Remove Uneeded Details
				if (value.contains(" ")) {
					value = StringUtils.substringBefore(value, " ").trim();
				}

				// All Found
				if (setSeg.containsKey(value)) {
					results.add(setSeg.get(value));
				}
			}
		}

		// Return
		return results;
	}

	/**
	 * Test for DLI
	 * 
	 * @param value Command to check against first entry
	 * @return true if it matches
	 */
	public boolean testDli(final String value) {
		// Only the first argument, the function code, is checked, and values are trimmed before
		// comparison.
		if (this.list != null && !this.list.isEmpty()) {
			final Map<String, String> map = this.list.get(0);
			for (final String key : map.keySet()) {
				if (map.get(key).trim().equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	// ==============
	// Getters Below
	// ==============

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return this.fileName;
	}
}
