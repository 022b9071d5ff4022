package com.midadex.lang.rpg;

import com.google.gson.annotations.Expose;
import com.midadex.framework.enumeration.LineValue;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.singleton.GrammarPropertyList;
import com.midadex.framework.singleton.GrammarServer;
import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.enums.RPGOpcodes;
import com.midadex.lang.rpg.utils.LineReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A single statement of an RPG listing.
 */
public abstract class Statement {

  /**
   * Holds each name read through getValue or getValueString, so callers can check afterwards which
   * columns a consumer actually touched; clearUsedList resets it.
   */
  final Set<RPGName> usedList = new HashSet<>();

  /** The op code. */
  @Expose
  protected RPGOpcodes opCode;

  /** The op code text. */
  @Expose
  protected String opCodeText;

  /** The op code extension. */
  @Expose
  protected String opCodeExtension;

  /** The statement type. */
  @Expose
  protected final String statementType;

  /** The original line. */
  @Expose
  protected final String originalLine;

  /** The form type. */
  @Expose
  protected final Character formType;

  /** The lines. */
  @Expose
  protected final List<String> lines;

  /** List of Key-Value pairs of Parameters extracted from the grammar */
  @Expose
  private final List<Map<String, String>> parameters = new ArrayList<>();

  /** The schema. */
  @Expose
  private final GrammarPropertyList schema;

  /** The is complete. */
  private boolean isComplete = true;

  /** The active. */
  private boolean active = true;

  @Expose
  private String multilineContent;

  @Expose
  private String dataSetType;

  /**
   * Names whose values getValue rewrites to the "*IN" form and isNegated checks for a leading "N";
   * shared by every statement.
   */
  private static final Set<RPGName> indicators = new HashSet<>();

  ///////////////////////////////////////////////////////////////////////////////////////////////////

  static {
    indicators.add(RPGName.INDICATOR_1);
    indicators.add(RPGName.INDICATOR_2);
    indicators.add(RPGName.INDICATOR_3);
    indicators.add(RPGName.RESULTING_INDICATOR_HIGH);
    indicators.add(RPGName.RESULTING_INDICATOR_LOW);
    indicators.add(RPGName.RESULTING_INDICATOR_EQUALS);
  }

  /**
   * @return the dataSetType
   */
  public String getDataSetType() {
    return dataSetType;
  }

  /**
   * Gets the op code.
   *
   * @return the op code
   */
  public RPGOpcodes getOpCode() {
    return opCode;
  }

  /**
   * Gets the statement type.
   *
   * @return the statement type
   */
  public String getStatementType() {
    return statementType;
  }

  public String getOriginalLine() {
    return originalLine;
  }

  /**
   * Gets the form type.
   *
   * @return the form type
   */
  public Character getFormType() {
    return formType;
  }

  /**
   * Gets the schema.
   *
   * @return the schema
   */
  public GrammarPropertyList getSchema() {
    return schema;
  }

  /**
   * Records one parsed column as a map of "[start..end] NAME" to its raw value; a null lineValue
   * is ignored without adding anything.
   */
  protected void addItem(RPGName rpgField, LineValue lineValue) {

    if (lineValue != null) {
      String value;
      String ext;
      // Text such as "CHAIN(N)" is split into value "CHAIN" and extension "N"; with no closing
      // parenthesis the whole text stays the value and the extension is null.
      if (lineValue.getValue().contains("(") && lineValue.getValue().contains(")")) {
        value = StringUtils.substringBefore(lineValue.getValue(), "(").trim();
        ext = StringUtils.substringBefore(StringUtils.substringAfter(lineValue.getValue(), "("), ")");
      } else {
        value = lineValue.getValue();
        ext = null;
      }

      if (rpgField == RPGName.DATA_SET_TYPE) {
        // Keeps the raw text, parentheses included, not the split value.
        this.dataSetType = lineValue.getValue();
      }

      if (rpgField == RPGName.OPCODE) {
        // A blank opcode column becomes BLANK with empty text, while an unknown opcode is only
        // logged and leaves the earlier opcode fields as they were.
        if (!value.trim().isEmpty()) {
          RPGOpcodes opCode = RPGOpcodes.findEnum(value);
          if (opCode == null) {
            CoreLogger.error("Unknown OpCode : " + value);
          } else {
            this.opCode = opCode;
            this.opCodeText = opCode.name();
            this.opCodeExtension = ext;
          }
        } else {
          this.opCode = RPGOpcodes.BLANK;
          this.opCodeText = "";
          this.opCodeExtension = null;
        }
      }

      // Schema Handling

      if (!lineValue.getValue().trim().isEmpty()) {
        if (schema != null) {
          // The schema is looked up by field attribute name; blank values skip the check entirely.
          List<String> validValues = schema.getValidValues(rpgField.getAttributeName());
          if (validValues != null) {
            if (!validValues.contains(lineValue.getValue())) {
              if (!hasRegexMatch(lineValue, validValues)) {
                if (!hasRegexMatch(lineValue, validValues)) {
                  CoreLogger.warning("Schema Error/" + rpgField + ":" + lineValue.getContent() + ", ALLOWED : " + validValues);
                }
              }
            }
          }
        }
      }

      HashMap<String, String> map = new HashMap<>();
      // Start and end are zero-padded to two digits so keys sort by column, e.g. columns 6 and 25
      // give "[06..25] FORM_TYPE"; lookups depend on the text after "]".
      map.put("[" + pad(lineValue.getStart()) + ".." + pad(lineValue.getEnd()) + "] " + rpgField, lineValue.getValue());

      parameters.add(map);
    }
  }

  /**
   * Numbers of three or more digits are left as they are, since leftPad never truncates.
   */
  private String pad(int intValue) {
    return StringUtils.leftPad(Integer.toString(intValue), 2, "0");
  }

  /**
   * Checks for regex match.
   *
   * @param lineValue the line value
   * @param validValues the valid values
   * @return true, if successful
   */
  private boolean hasRegexMatch(LineValue lineValue, List<String> validValues) {
    for (String value : validValues) {
      if (value.startsWith("[")) {
        String r = value.replace("\\x", "\\\\u00");
        if (lineValue.getValue().matches(r)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Instantiates a new statement.
   *
   * @param originalLine the line of RPGListing source
   * @param lines the other lines of an RPGListing source
   */
  public Statement(String originalLine, List<String> lines) {
    // Both schema and statementType come from the concrete subclass's simple name, so renaming a
    // subclass changes which grammar is used.
    this.schema = GrammarServer.getInstance().getPropertyListGrammar(getClass().getSimpleName());
    this.statementType = getClass().getSimpleName();
    this.originalLine = originalLine;

    this.lines = lines;
    // Supplying a lines list marks the statement as multi-line and incomplete until setComplete is
    // called; a null list means single-line, and appendLine and setComplete then only log an
    // error.
    if (this.lines != null) {
      isComplete = false;
    }

    // Column 6 (index 5) holds the form type; a blank or too-short line maps to 'X'.
    if (originalLine != null && originalLine.length() > 5) {
      Character c = originalLine.charAt(5);
      if (c.charValue() == ' ') {
        this.formType = 'X';
      } else {
        this.formType = c;
      }
    } else {
      this.formType = 'X';
    }
  }

  /**
   * Checks if is complete.
   *
   * @return true, if is complete
   */
  public final boolean isComplete() {
    return isComplete;
  }

  /**
   * Append line.
   *
   * @param lineSource the line source
   */
  public final void appendLine(String lineSource) {
    if (lines != null) {
      lines.add(lineSource);
    } else {
      CoreLogger.error("Unimmplemented Call for this type : " + lineSource);
    }
  }

  /**
   * Sets the complete.
   */
  public final void setComplete() {

    if (lines != null) {
      isComplete = true;
    } else {
      CoreLogger.error("Unimmplemented Call for this type : " + originalLine);
    }

  }

  /**
   * Confirm completeness.
   *
   * @param lineReader the line reader
   */
  public final void confirmCompleteness(LineReader lineReader) {

    if (!lineReader.getReferencedColumns().isEmpty()) {
      CoreLogger.println("UNREFERENCED COLUMNS : " + lineReader.getReferencedColumns());
    }

  }

  /**
   * Initial columns.
   *
   * @param lineReader the line reader
   */
  public void initialColumns(LineReader lineReader) {
    // Positions are 1-based source columns, matching the key ranges built in addItem.
    addItem(RPGName.PREFIX, lineReader.getString(originalLine, 1, 2));
    addItem(RPGName.LINE, lineReader.getString(originalLine, 3, 5));
    addItem(RPGName.FORM_TYPE, lineReader.getString(originalLine, 6));
  }

  /**
   * Returns the trimmed first value whose name matches, or "" when absent; unlike getValue it
   * applies no indicator rewriting.
   */
  public String getValueString(RPGName rpgName) {
    for (Map<String, String> map : parameters) {
      for (String key : map.keySet()) {
        String test = StringUtils.substringAfter(key, "]").trim();
        if (test.equals(rpgName.toString())) {
          usedList.add(rpgName);
          return map.get(key).trim();
        }
      }
    }
    return "";
  }
  
  /**
   * Gets the value.
   *
   * @param rpgName the rpg name
   * @return the value
   */
  public String getValue(RPGName rpgName) {
    // Returns null both when the name is absent and when its value is blank; only the first
    // matching entry is considered.
    for (Map<String, String> map : parameters) {
      for (String key : map.keySet()) {
        String test = StringUtils.substringAfter(key, "]").trim();
        if (test.equals(rpgName.toString())) {
          usedList.add(rpgName);
          String value = map.get(key).trim();
          if (!value.isEmpty()) {
            if (indicators.contains(rpgName)) {
              // A leading "N" marks negation and is dropped here, so "N50" and "50" both give
              // "*IN50"; use isNegated to keep that information.
              if (value.startsWith("N")) {
                value = value.substring(1);
              }
              return "*IN" + value;
            }

            return value;
          }
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Checks if is negated.
   *
   * @param rpgName the rpg name
   * @return true, if is negated
   */
  public boolean isNegated(RPGName rpgName) {

    for (Map<String, String> map : parameters) {
      for (String key : map.keySet()) {
        String test = StringUtils.substringAfter(key, "]").trim();
        if (test.equals(rpgName.toString())) {
          String value = map.get(key).trim();
          if (!value.isEmpty()) {
            if (indicators.contains(rpgName)) {
              if (value.startsWith("N")) {
                return true;
              } else {
                // A non-negated indicator continues scanning the remaining keys and maps instead
                // of returning; absent another match, the result is false.
                continue;
              }
            }
            return false;
          }
          return false;
        }
      }
    }
    return false;
  }

  /**
   * Clear used list.
   */
  public void clearUsedList() {
    usedList.clear();
  }

  /**
   * Used list contains.
   *
   * @param rpgName the rpg name
   * @return true, if successful
   */
  public boolean usedListcontains(RPGName rpgName) {
    return usedList.contains(rpgName);
  }

  /**
   * Marks this statement as inactive.
   */
  public void setInactive() {
    this.active = false;
  }

  /**
   * @return the usedList
   */
  public Set<RPGName> getUsedList() {
    return usedList;
  }

  /**
   * @return the opCodeText
   */
  public String getOpCodeText() {
    return opCodeText;
  }

  /**
   * @return the opCodeExtension
   */
  public String getOpCodeExtension() {
    return opCodeExtension;
  }

  /**
   * @return the lines
   */
  public List<String> getLines() {
    return lines;
  }

  /**
   * @return the parameters
   */
  public List<Map<String, String>> getParameters() {
    return parameters;
  }

  /**
   * @return the isActive
   */
  public boolean isActive() {
    return active;
  }

  /**
   * @return the indicators
   */
  public static Set<RPGName> getIndicators() {
    return indicators;
  }

  public void setMultilineContent(String multileContent) {
    this.multilineContent = multileContent;
  }

  public String getMultilineContent() {
    return multilineContent;
  }

}
