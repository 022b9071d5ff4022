package com.midadex.framework.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.midadex.framework.ast.LiteralMap;
import com.midadex.framework.bre.MultiSelectDataDictionary;
import com.midadex.framework.container.NameValueListPairData;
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
	private String _indent = "";
	private boolean _supportsFallthrough = false;
	private boolean _camelCasePattern = false;
	private String _dictionaryPattern;
	private final Map<String, String> _literalMap = new TreeMap<>();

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

	public String getIndent() {
		return _indent;
	}

	public void setSupportsFallthrough(boolean supportsFallthrough) {
		this._supportsFallthrough = supportsFallthrough;
	}

	public boolean isSupportsFallthrough() {
		return _supportsFallthrough;
	}

	public void setCamelCasePattern(boolean camelCasePattern) {
		this._camelCasePattern = camelCasePattern;
	}

	public boolean isCamelCasePattern() {
		return _camelCasePattern;
	}

	public void setDictionaryPattern(String dictionaryPattern) {
		this._dictionaryPattern = dictionaryPattern;
	}

	public String getDictionaryPattern() {
		return _dictionaryPattern;
	}

	/** Adds literal replacements (literal text to the text shown for it). */
	public void addLiteralMap(LiteralMap literalMap) {
		_literalMap.putAll(literalMap);
	}

	/** The text shown for a literal: its replacement, or the literal itself. */
	public String getLiteralText(String literal) {
		return _literalMap.getOrDefault(literal, literal);
	}

	/**
	 * The text of a program name for this display type. PROGRAM_TEXT gives the name unchanged. Otherwise
	 * the data dictionary's business name is used; without one, the name's parts (split at '-' and '_')
	 * are replaced by their business abbreviations and joined in camel case, so an unknown name gives
	 * its camel-case form. BUSINESS_PROGRAM_TEXT adds the program name in brackets.
	 */
	public String getBusinessText(String name) {
		if (name == null || _type == DisplayType.PROGRAM_TEXT) {
			return name;
		}
		String business;
		if (_multiSelectDataDictionary != null && _multiSelectDataDictionary.containsKey(name)) {
			business = _multiSelectDataDictionary.getBusinessName(name);
		} else if (_dataDictionary != null && _dataDictionary.containsKey(name)) {
			business = _dataDictionary.getBusinessName(name);
		} else {
			final List<String> words = new ArrayList<>();
			for (final String part : name.split("[-_]+")) {
				words.add(_businessAbbreviationsList == null ? part : _businessAbbreviationsList.getBusinessName(part));
			}
			business = StringUtilities.getCamelCase(String.join(" ", words));
		}
		if (_type == DisplayType.BUSINESS_PROGRAM_TEXT && !business.equals(name)) {
			return business + " (" + name + ")";
		}
		return business;
	}
}
