/*
 * Names the fields of the CTS templates as enum constants and offers two stateless lookups on
 * them. getCobolName turns any constant into a hyphenated data name. getEnum maps one of four base
 * constants plus a 1-based index to its numbered variant, taking indexes 1 to 5 for the table key
 * bases and 1 to 13 for the action bases. Neither method keeps state, so they can be called in any
 * order on any constant.
 */
package com.midadex.lang.cts;

/**
 * Field names for the CTS templates. Names ending in an underscore are bases whose numbered
 * variants getEnum picks out, and a variant with a _RESOLVED suffix pairs with its numbered or
 * unsuffixed name.
 */
public enum CtsTemplateTypes {
/**
 * Declaration order sets ordinal() and the order of values(), so adding a constant in the middle
 * shifts the ordinal of every constant after it.
 */
CTS_HEAD00_BUSLDR_LIT,
CTS_ACTION_ELEM_NO_,
CTS_ACTION_ELEM_NO_1,
CTS_ACTION_ELEM_NO_2,
CTS_ACTION_ELEM_NO_3,
CTS_ACTION_ELEM_NO_4,
CTS_ACTION_ELEM_NO_5,
CTS_ACTION_ELEM_NO_6,
CTS_ACTION_ELEM_NO_7,
CTS_ACTION_ELEM_NO_8,
CTS_ACTION_ELEM_NO_9,
CTS_ACTION_ELEM_NO_10,
CTS_ACTION_ELEM_NO_11,
CTS_ACTION_ELEM_NO_12,
CTS_ACTION_ELEM_NO_13,
CTS_ACTION_ELEM_TYPE_,
CTS_ACTION_ELEM_TYPE_1,
/**
 * getEnum returns only the numbered names and never a _RESOLVED one, so a caller that wants
 * CTS_ACTION_ELEM_TYPE_1_RESOLVED must name it directly.
 */
CTS_ACTION_ELEM_TYPE_1_RESOLVED,
CTS_ACTION_ELEM_TYPE_2,
CTS_ACTION_ELEM_TYPE_2_RESOLVED,
CTS_ACTION_ELEM_TYPE_3,
CTS_ACTION_ELEM_TYPE_3_RESOLVED,
CTS_ACTION_ELEM_TYPE_4,
CTS_ACTION_ELEM_TYPE_4_RESOLVED,
CTS_ACTION_ELEM_TYPE_5,
CTS_ACTION_ELEM_TYPE_5_RESOLVED,
CTS_ACTION_ELEM_TYPE_6,
CTS_ACTION_ELEM_TYPE_6_RESOLVED,
CTS_ACTION_ELEM_TYPE_7,
CTS_ACTION_ELEM_TYPE_7_RESOLVED,
CTS_ACTION_ELEM_TYPE_8,
CTS_ACTION_ELEM_TYPE_8_RESOLVED,
CTS_ACTION_ELEM_TYPE_9,
CTS_ACTION_ELEM_TYPE_9_RESOLVED,
CTS_ACTION_ELEM_TYPE_10,
CTS_ACTION_ELEM_TYPE_10_RESOLVED,
CTS_ACTION_ELEM_TYPE_11,
CTS_ACTION_ELEM_TYPE_11_RESOLVED,
CTS_ACTION_ELEM_TYPE_12,
CTS_ACTION_ELEM_TYPE_12_RESOLVED,
CTS_ACTION_ELEM_TYPE_13,
CTS_ACTION_ELEM_TYPE_13_RESOLVED,
/**
 * The ARG1 and ARG2 names have no base ending in an underscore, so getEnum on any of them returns
 * null whatever the index.
 */
CTS_ARG1_ELEM_NO,
CTS_ARG1_ELEM_NO_RESOLVED,
CTS_ARG1_ELEM_TYPE,
CTS_ARG2_ELEM_NO,
CTS_ARG2_ELEM_NO_RESOLVED,
CTS_ARG2_ELEM_TYPE,
CTS_CALC_OP,
CTS_COMP_OP,
CTS_COND1,
CTS_COND2,
CTS_COND3,
CTS_HEAD00_BUSLDR,
CTS_HEAD00_BUSUNIT_LIT,
CTS_HEAD00_BUSUNIT,
CTS_HEAD00_DATE_LIT,
CTS_HEAD00_DATE,
CTS_HEAD00_RULESET_LIT,
CTS_HEAD00_RULESET,
CTS_HEAD00_TIME_LIT,
CTS_HEAD00_TIME,
CTS_HEAD01_USERS_ALP_CNT,
CTS_HEAD01_USERS_ALP_LIT,
CTS_HEAD01_USERS_DAT_CNT,
CTS_HEAD01_USERS_DAT_LIT,
CTS_HEAD01_USERS_IND_CNT,
CTS_HEAD01_USERS_IND_LIT,
CTS_HEAD01_USERS_LIT,
CTS_HEAD01_USERS_NUM_CNT,
CTS_HEAD01_USERS_NUM_LIT,
CTS_HEAD02_MAX_ACTS_CNT,
CTS_HEAD02_MAX_ACTS_LIT,
CTS_HEAD02_MAX_KEYS_CNT,
CTS_HEAD02_MAX_KEYS_LIT,
CTS_LIT_ALP_VALUE,
CTS_LIT_DAT_VALUE,
CTS_LIT_HEAD00_BUSLDR_LIT,
CTS_LIT_HEAD00_BUSLDR,
CTS_LIT_HEAD00_BUSUNIT_LIT,
CTS_LIT_HEAD00_BUSUNIT,
CTS_LIT_HEAD00_LITERAL,
CTS_LIT_HEAD00_MAX_LIT_CNT,
CTS_LIT_HEAD00_RULESET_LIT,
CTS_LIT_HEAD00_RULESET,
CTS_LIT_HEAD05_DATE_CNT,
CTS_LIT_HEAD05_DATE,
CTS_LIT_HEAD05_TIME_CNT,
CTS_LIT_HEAD05_TIME,
CTS_LIT_NUM_VALUE,
CTS_LITERAL_VALUE,
CTS_RULE_NO,
CTS_SEQ_NO,
CTS_SUB_RULE_NO,
CTS_SOURCE_ID_ELEM_TYPE,
CTS_SOURCE_ID_ELEM_NUMBER,
CTS_SOURCE_ID_ELEM_NUMBER_RESOLVED,
/**
 * The two table key bases stop at five numbered variants, against thirteen for the action bases,
 * and getEnum keeps to the same limits.
 */
CTS_TABLE_KEY_ELEM_NO_,
CTS_TABLE_KEY_ELEM_TYPE_,
CTS_TABLE_KEY_ELEM_NO_1,
CTS_TABLE_KEY_ELEM_TYPE_1,
CTS_TABLE_KEY_ELEM_NO_2,
CTS_TABLE_KEY_ELEM_TYPE_2,
CTS_TABLE_KEY_ELEM_NO_3,
CTS_TABLE_KEY_ELEM_TYPE_3,
CTS_TABLE_KEY_ELEM_NO_4,
CTS_TABLE_KEY_ELEM_TYPE_4,
CTS_TABLE_KEY_ELEM_NO_5,
CTS_TABLE_KEY_ELEM_TYPE_5,
FILLER,
CTS_LIT_TYPE,
CTS_LIT_ID,
WCIRULCT,
CTS_RULE_AREA_BASE,
CTS_LITERALS_BASE,
WCIRULLT,
WCIRULCT_CODE,
WCIRULLT_CODE,
CTS_RULE_AREA_HEAD00,
CTS_RULE_AREA_HEAD01,
CTS_RULE_AREA_HEAD02,
CTS_LITERALS_ALP_AREA,
CTS_LITERALS_DAT_AREA,
CTS_LITERALS_IND_AREA,
CTS_LITERALS_NUM_AREA,
CTS_LITERALS_HEAD00,
CTS_LITERALS_HEAD01,
CTS_LITERALS_HEAD02,
CTS_LITERALS_HEAD03;

	/**
	 * Turns the constant into a COBOL-style data name by changing every underscore to a hyphen.
	 * For example CTS_ARG1_ELEM_NO gives CTS-ARG1-ELEM-NO, and CTS_ACTION_ELEM_NO_ gives
	 * CTS-ACTION-ELEM-NO- with a hyphen at the end.
	 */
	public String getCobolName() {
		// The enum does not override toString, so this yields the declared name. String.replace
		// swaps each literal underscore without using a regex, and a name with none, such as
		// FILLER or WCIRULCT, comes back unchanged.
		return this.toString().replace("_", "-");
	}
	
	// Returns the numbered variant of a base element for the given 1-based index, or null if there is none.
	public CtsTemplateTypes getEnum(int index) {
		// Stays null when this constant is not one of the four bases or when the index is out of
		// range. Callers must check for null.
		CtsTemplateTypes text = null;
		// The table key bases accept indexes 1 to 5. For example CTS_TABLE_KEY_ELEM_NO_.getEnum(3)
		// gives CTS_TABLE_KEY_ELEM_NO_3, and getEnum(6) gives null.
		if (this.equals(CtsTemplateTypes.CTS_TABLE_KEY_ELEM_NO_)) {
			// There is no default branch, so index 0, a negative index or anything above 5 falls
			// through and leaves text null.
			switch (index) {
			case 1: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_NO_1; break;
			case 2: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_NO_2; break;
			case 3: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_NO_3; break;
			case 4: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_NO_4; break;
			case 5: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_NO_5; break;
			}
		}
		else if (this.equals(CtsTemplateTypes.CTS_TABLE_KEY_ELEM_TYPE_)) {
			// Same 1 to 5 range as the NO base, so one key index fetches both the NO and the TYPE
			// field of that key.
			switch (index) {
			case 1: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_TYPE_1; break;
			case 2: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_TYPE_2; break;
			case 3: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_TYPE_3; break;
			case 4: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_TYPE_4; break;
			case 5: text = CtsTemplateTypes.CTS_TABLE_KEY_ELEM_TYPE_5; break;
			}
		}
		else if (this.equals(CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_)) {
			// Action bases take 1 to 13. For example, getEnum(13) gives CTS_ACTION_ELEM_TYPE_13
			// and getEnum(14) gives null.
			switch (index) {
			case 1: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_1; break;
			case 2: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_2; break;
			case 3: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_3; break;
			case 4: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_4; break;
			case 5: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_5; break;
			case 6: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_6; break;
			case 7: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_7; break;
			case 8: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_8; break;
			case 9: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_9; break;
			case 10: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_10; break;
			case 11: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_11; break;
			case 12: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_12; break;
			case 13: text = CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_13; break;
				}
		}
		else if (this.equals(CtsTemplateTypes.CTS_ACTION_ELEM_NO_)) {
			// This branch uses the same 1 to 13 range as the action type base, so one action index
			// fetches both its NO and its TYPE field.
			switch (index) {
			case 1: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_1; break;
			case 2: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_2; break;
			case 3: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_3; break;
			case 4: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_4; break;
			case 5: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_5; break;
			case 6: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_6; break;
			case 7: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_7; break;
			case 8: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_8; break;
			case 9: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_9; break;
			case 10: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_10; break;
			case 11: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_11; break;
			case 12: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_12; break;
			case 13: text = CtsTemplateTypes.CTS_ACTION_ELEM_NO_13; break;
			}
		}
		// Only one branch can match, because this is a single constant, so at most one assignment
		// happens before the return.
		return text;
	}
}
