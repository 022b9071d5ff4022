package com.midadex.framework.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.midadex.framework.ast.LiteralMap;
import com.midadex.framework.bre.MultiSelectDataDictionary;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.PartitionedDataModel;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.utilities.StringUtilities;

/**
 * How a tree (a condition, a statement) is written out as text: with program names, business
 * names, or both, and with which dictionaries.
 */
public class TreeResolverConfig {
	private final DisplayType _type;
	private NameValueListPairData _dataDictionary;
	private NameValueListPairData _businessAbbreviationsList;
	private MultiSelectDataDictionary _multiSelectDataDictionary;
	/**
	 * Empty by default, never null.
	 */
	private String _indent = "";
	private boolean _supportsFallthrough = false;
	private boolean _camelCasePattern = false;
	private String _dictionaryPattern;
	/**
	 * Keys are literal texts, matched exactly; the TreeMap keeps them sorted.
	 */
	private final Map<String, String> _literalMap = new TreeMap<>();
	private PartitionedDataModel _partitionedDataModel;

	public TreeResolverConfig(DisplayType type) {
		this._type = type;
	}

	public DisplayType getType() {
		return _type;
	}

	public void setDataDictionary(NameValueListPairData dataDictionary) {
		this._dataDictionary = dataDictionary;
	}

	/** A dictionary whose names may have several business names; it goes before the data dictionary. */
	public void setMultiSelectDataDictionary(MultiSelectDataDictionary multiSelectDataDictionary) {
		this._multiSelectDataDictionary = multiSelectDataDictionary;
	}

	public void setBusinessAbbreviationsList(NameValueListPairData businessAbbreviationsList) {
		this._businessAbbreviationsList = businessAbbreviationsList;
	}

	public void setIndent(String indent) {
		this._indent = indent;
	}

	public void setSupportsFallthrough(boolean supportsFallthrough) {
		this._supportsFallthrough = supportsFallthrough;
	}

	public void setCamelCasePattern(boolean camelCasePattern) {
		this._camelCasePattern = camelCasePattern;
	}

	public void setDictionaryPattern(String dictionaryPattern) {
		this._dictionaryPattern = dictionaryPattern;
	}

	/** The data model whose entities hold the fields (kept with the settings). */
	public void setPartitionedDataModel(PartitionedDataModel partitionedDataModel) {
		this._partitionedDataModel = partitionedDataModel;
	}

	/** Adds literal replacements (literal text to the text shown for it). */
	public void addLiteralMap(LiteralMap literalMap) {
		// A later map overwrites an earlier map's replacement of the same literal.
		_literalMap.putAll(literalMap);
	}

	/**
	 * The text of a program name for this display type. A literal of the literal maps gives its
	 * replacement, whatever the type. Else PROGRAM_TEXT, and a text that holds encoded characters
	 * (a quoted string, an operator), give the text unchanged. Otherwise the data dictionary's
	 * business name is used; without one, the name's parts (split at '-' and '_')
	 * are replaced by their business abbreviations and joined in camel case, so an unknown name gives
	 * its camel-case form. BUSINESS_PROGRAM_TEXT adds the program name in brackets.
	 */
	public String getBusinessText(String name) {
		// The null check must come first: looking up null in the TreeMap throws. A literal mapped
		// to null also gives null.
		if (name == null || _literalMap.containsKey(name)) {
			return name == null ? null : _literalMap.get(name);
		}
		// A name that internalDecode changes holds encoded characters and is shown as it is.
		if (_type == DisplayType.PROGRAM_TEXT || !name.equals(StringUtilities.internalDecode(name))) {
			return name;
		}
		String business;
		// The multi-select dictionary is asked first, so its business name wins over the data
		// dictionary's.
		if (_multiSelectDataDictionary != null && _multiSelectDataDictionary.containsKey(name)) {
			business = _multiSelectDataDictionary.getBusinessName(name);
		} else if (_dataDictionary != null && _dataDictionary.containsKey(name)) {
			business = _dataDictionary.getBusinessName(name);
		} else {
			final List<String> words = new ArrayList<>();
			// Runs of '-' and '_' split as one, so "WS--CUST" gives two parts, not an empty one
			// between them.
			for (final String part : name.split("[-_]+")) {
				// Without an abbreviations list each part stays as written.
				words.add(_businessAbbreviationsList == null ? part : _businessAbbreviationsList.getBusinessName(part));
			}
			business = StringUtilities.getCamelCase(String.join(" ", words));
		}
		// No brackets when the business text equals the name, so an unchanged name is not shown
		// twice.
		if (_type == DisplayType.BUSINESS_PROGRAM_TEXT && !business.equals(name)) {
			return business + " (" + name + ")";
		}
		return business;
	}
}
