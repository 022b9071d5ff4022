/*
 * Abstract base for a parsed fixed-column statement. The constructor takes the first line and an
 * optional list that holds continuation lines. initialColumns and addItem store each column as a
 * one-entry map keyed by its column range and name, and addItem also sets the op code and data set
 * type and checks the value against the schema looked up by the subclass's simple name. getValue
 * and getValueString find entries by name and record each name found in usedList, so clearUsedList
 * must run before a pass whose reads are to be tracked. A non-null lines list marks the statement
 * incomplete until setComplete is called.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;
import com.midadex.framework.enumeration.LineValue;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.singleton.GrammarPropertyList;
import com.midadex.framework.singleton.GrammarServer;
import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.tpf.enums.TpfOpcodes;
import com.midadex.lang.rpg.utils.LineReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public abstract class Statement {

	/**
	 * Names found by getValue or getValueString; isNegated does not add to it.
	 */
	final Set<TpfName> usedList = new HashSet<>();

	@Expose
	protected TpfOpcodes opCode;

	@Expose
	protected String opCodeText;
	@Expose
	protected String opCodeExtension;
	@Expose
	protected final String statementType;
	@Expose
	protected final String originalLine;
	@Expose
	protected final Character formType;

	@Expose
	protected final List<String> lines;
	@Expose
	private final List<Map<String, String>> parameters = new ArrayList<>();
	@Expose
	private final GrammarPropertyList schema;
	/**
	 * Starts true and is set false by the constructor when a lines list is given; only setComplete
	 * sets it true again.
	 */
	private boolean isComplete = true;
	private boolean active = true;
	@Expose
	private String multilineContent;

	@Expose
	private String dataSetType;

	/**
	 * Indicator columns, whose values getValue rewrites as "*IN" names and isNegated checks for a
	 * leading N.
	 */
	private static final Set<TpfName> indicators = new HashSet<>();
	static {
		indicators.add(TpfName.INDICATOR_1);
		indicators.add(TpfName.INDICATOR_2);
		indicators.add(TpfName.INDICATOR_3);
		indicators.add(TpfName.RESULTING_INDICATOR_HIGH);
		indicators.add(TpfName.RESULTING_INDICATOR_LOW);
		indicators.add(TpfName.RESULTING_INDICATOR_EQUALS);
	}

	public String getDataSetType() {
		return dataSetType;
	}

	public TpfOpcodes getOpCode() {
		return opCode;
	}

	public String getStatementType() {
		return statementType;
	}

	public String getOriginalLine() {
		return originalLine;
	}

	public Character getFormType() {
		return formType;
	}

	public GrammarPropertyList getSchema() {
		return schema;
	};

	/**
	 * A null value is skipped entirely, so no parameter entry is added for it.
	 */
	protected void addItem(TpfName name, LineValue value) {
		if (value != null) {

			String text = "";
			String extension = null;

			// "ADD(H)" splits into text "ADD" and extension "H"; the extension ends at the first
			// ')' after the first '('.
			if (value.getValue().contains("(") && value.getValue().contains(")")) {
				text = StringUtils.substringBefore(value.getValue(), "(").trim();
				extension = StringUtils.substringBefore(StringUtils.substringAfter(value.getValue(), "("), ")");
			} else {
				text = value.getValue();
			}

			// The data set type keeps the whole raw value, parentheses included.
			if (name == TpfName.DATA_SET_TYPE) {
				dataSetType = value.getValue();
			} else if (name == TpfName.OPCODE) {
				// A blank op code column maps to BLANK; an unknown op code is only logged, and any
				// op code set earlier stays.
				if (!text.trim().isEmpty()) {
					TpfOpcodes tpfOpcode = TpfOpcodes.findEnum(text);
					if (tpfOpcode == null) {
						CoreLogger.error("Unknown OpCode : " + text);
					} else {
						opCode = tpfOpcode;
						opCodeText = tpfOpcode.name();
						opCodeExtension = extension;
					}
				} else {
					opCode = TpfOpcodes.BLANK;
					opCodeText = "";
					opCodeExtension = null;
				}
			}

			// Blank values and statements without a schema skip validation; a mismatch only logs a
			// warning, and the value is still stored.
			if (!value.getValue().trim().isEmpty() && schema != null) {
				List<String> list = schema.getValidValues(name.getAttributeName());
				if (list != null) {
					if (!list.contains(value.getValue()) && !hasRegexMatch(value, list)) {
						CoreLogger.warning("Schema Error/" + name + ":" + value.getContent() + ", ALLOWED : " + list);
					}
				}
			}
			HashMap<String, String> map = new HashMap<>();
			// A LINE value from columns 3 to 5 gets the key "[03..05] LINE"; the getters match on
			// the text after "]".
			map.put("[" + pad(value.getStart()) + ".." + pad(value.getEnd()) + "] " + name, value.getValue());
			parameters.add(map);
		}
	}

	/**
	 * Left-pads to two digits, so 7 becomes "07"; longer numbers are unchanged.
	 */
	private String pad(int start) {
		return StringUtils.leftPad(Integer.toString(start), 2, "0");
	}

	private boolean hasRegexMatch(LineValue value, List<String> list) {
		for (String pattern : list) {
			if (pattern.startsWith("[")) {
				String replace = pattern.replace("\\x", "\\\\u00");
				if (value.getValue().matches(replace)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The schema and statementType come from the runtime subclass's simple name. formType is the
	 * sixth character, or 'X' when that character is blank, the line has five characters or fewer,
	 * or the line is null.
	 */
	public Statement(String line, List<String> lines) {
		schema = GrammarServer.getInstance().getPropertyListGrammar(this.getClass().getSimpleName());
		this.statementType = this.getClass().getSimpleName();
		this.originalLine = line;

		this.lines = lines;
		if (this.lines != null) {
			isComplete = false;
		}
		if (line != null && line.length() > 5) {
			Character c = line.charAt(5);
			if (c == ' ') {
				this.formType = 'X';
			} else {
				this.formType = c;
			}
		} else {
			this.formType = 'X';
		}

	}

	public final boolean isComplete() {
		return isComplete;
	}

	/**
	 * Only statements built with a lines list accept more lines; others log an error and drop the
	 * line.
	 */
	public final void appendLine(String line) {
		if (lines != null) {
			lines.add(line);
		} else {
			CoreLogger.error("Unimmplemented Call for this type : " + line);
		}
	}

	public final void setComplete() {
		if (lines != null) {
			isComplete = true;
		} else {
			CoreLogger.error("Unimmplemented Call for this type : " + originalLine);
		}
	}

	/**
	 * Only prints the reader's column set when it is not empty; isComplete is not changed.
	 */
	public final void confirmCompleteness(LineReader lineReader) {
		if (!lineReader.getReferencedColumns().isEmpty()) {
			CoreLogger.println("UNREFERENCED COLUMNS : " + lineReader.getReferencedColumns());
		}
	}

	/**
	 * Prefix, line number and form type come from columns 1–2, 3–5 and 6.
	 */
	public void initialColumns(LineReader lineReader) {
		addItem(TpfName.PREFIX, lineReader.getString(originalLine, 1, 2));
		addItem(TpfName.LINE, lineReader.getString(originalLine, 3, 5));
		addItem(TpfName.FORM_TYPE, lineReader.getString(originalLine, 6));
	}

	/**
	 * Returns the first matching value trimmed, or "" when the name was never added or its value
	 * is blank.
	 */
	public String getValueString(TpfName name) {
		for (Map<String, String> map : parameters) {
			for (String key : map.keySet()) {
				String test = StringUtils.substringAfter(key, "]").trim();
				if (test.equals(name.toString())) {
					usedList.add(name);
					return map.get(key).trim();
				}
			}
		}
		return "";
	}

	/**
	 * Unlike getValueString, a blank or missing value gives null. Indicator values become "*IN"
	 * names with a leading N dropped, so "N25" gives "*IN25".
	 */
	public String getValue(TpfName name) {
		for (Map<String, String> map : parameters) {
			for (String key : map.keySet()) {
				String test = StringUtils.substringAfter(key, "]").trim();
				if (test.equals(name.toString())) {
					usedList.add(name);
					String value = map.get(key).trim();
					if (!value.isEmpty()) {
						if (indicators.contains(name)) {
							if (value.startsWith("N")) {
								value = value.substring(1);
							}
							return "*IN" + value;
						} else {
							return value;
						}

					} else {
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * True only for a non-blank indicator value that starts with N. For an indicator without N the
	 * search goes on to later entries with the same name, and any other match ends it with false.
	 */
	public boolean isNegated(TpfName name) {
		for (Map<String, String> map : parameters) {
			for (String key : map.keySet()) {
				String test = StringUtils.substringAfter(key, "]").trim();
				if (test.equals(name.toString())) {
					String value = map.get(key).trim();
					if (!value.isEmpty()) {
						if (indicators.contains(name)) {
							if (value.startsWith("N")) {
								return true;
							}
						} else {
							return false;
						}

					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	public void clearUsedList() {
		usedList.clear();
	}

	public boolean usedListcontains(TpfName tpfname) {
		return usedList.contains(tpfname);
	}

	/**
	 * Once called, nothing in this class makes the statement active again.
	 */
	public void setInactive() {
		active = false;
	}

	public Set<TpfName> getUsedList() {
		return usedList;
	}

	public String getOpCodeText() {
		return opCodeText;
	}

	public String getOpCodeExtension() {
		return opCodeExtension;
	}

	public List<String> getLines() {
		return lines;
	}

	public List<Map<String, String>> getParameters() {
		return parameters;
	}

	public boolean isActive() {
		return active;
	}

	public static Set<TpfName> getIndicators() {
		return indicators;
	}

	public void setMultilineContent(String multilineContent) {
		this.multilineContent = multilineContent;
	}

	public String getMultilineContent() {
		return multilineContent;
	}
}
