/*
 * Builds fixed-width record layouts for two CTS document codes: the rules document, whose records
 * are 98 bytes, and the literals document, whose records are 22 bytes. The constructor runs each
 * buildRulesRecordN or buildLiteralRecordN builder once, into one shared DataTemplates. Each
 * builder first adds the shared key fields and then an area helper that fills the rest of the
 * record in ascending byte offsets. The lookup methods never change the shared store. They filter
 * its elements by document code or record type into new DataTemplates objects.
 * getTemplateDetailsFromDocumentType combines a document filter with that document's record length
 * and base record type.
 */
package com.midadex.lang.cts;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.vertex.exception.TaskException;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Builds the record layout templates for the CTS documents
 */
public class CtsTemplates implements CoreConstants {

    /**
     * Holds every field element for both document codes; the constructor is its only writer, and
     * the getters copy matching elements out of it.
     */
    final DataTemplates dataTemplates;

    /**
     * All layouts are built eagerly here, so any instance can answer lookups straight after
     * construction without further setup.
     */
    public CtsTemplates() {

        // Must be assigned before the builders below run, because each builder writes into it.
        dataTemplates = new DataTemplates();

        // The four rule records share the rules document code and differ only by record type: the
        // base rule area and three header records.
        buildRulesRecord1(CtsTemplateTypes.WCIRULCT_CODE, CtsTemplateTypes.CTS_RULE_AREA_BASE, dataTemplates);
        buildRulesRecord2(CtsTemplateTypes.WCIRULCT_CODE, CtsTemplateTypes.CTS_RULE_AREA_HEAD00, dataTemplates);
        buildRulesRecord3(CtsTemplateTypes.WCIRULCT_CODE, CtsTemplateTypes.CTS_RULE_AREA_HEAD01, dataTemplates);
        buildRulesRecord4(CtsTemplateTypes.WCIRULCT_CODE, CtsTemplateTypes.CTS_RULE_AREA_HEAD02, dataTemplates);
        
        // The nine literal records share the literals document code; each uses a different record
        // type to select its data area after the common 4-byte key.
        buildLiteralRecord1(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_BASE, dataTemplates);
        buildLiteralRecord2(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_ALP_AREA, dataTemplates);
        buildLiteralRecord3(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_DAT_AREA, dataTemplates);
        buildLiteralRecord4(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_IND_AREA, dataTemplates);
        buildLiteralRecord5(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_NUM_AREA, dataTemplates);
        buildLiteralRecord6(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_HEAD00, dataTemplates);
        buildLiteralRecord7(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_HEAD01, dataTemplates);
        buildLiteralRecord8(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_HEAD02, dataTemplates);
        buildLiteralRecord9(CtsTemplateTypes.WCIRULLT_CODE, CtsTemplateTypes.CTS_LITERALS_HEAD03, dataTemplates);

    }

    /**
     * Base literal record: the 4-byte key followed by one 18-byte text value at offset 4, so the
     * record ends at byte 22, matching the literals record length.
     */
    private static void buildLiteralRecord1(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLiteralReturn(documentType, recordType, dtCtsRules);

    }

    /**
     * Alphanumeric literal record: the common key followed by the alphanumeric value area.
     */
    private static void buildLiteralRecord2(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLitAlpArea(documentType, recordType, dtCtsRules);

    }

    /**
     * Takes the 18 bytes after the 4-byte key as a 10-byte value and 8 bytes of filler, so 4 + 10
     * + 8 = 22.
     */
    private static void addCtsLitAlpArea(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {
        dtCtsRules.addItem(documentType, recordType, 4, 10, "convertable-text", CtsTemplateTypes.CTS_LIT_ALP_VALUE);
        dtCtsRules.addItem(documentType, recordType, 14, 8, "convertable-text", CtsTemplateTypes.FILLER);
    }


    /**
     * Date literal record: the common key followed by the date value area.
     */
    private static void buildLiteralRecord3(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLitDatArea(documentType, recordType, dtCtsRules);

    }

    /**
     * Splits the 18 data bytes as 7 bytes of value and 11 of filler; the filler starts at 4 + 7 =
     * 11 and ends at 22.
     */
    private static void addCtsLitDatArea(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {
        dtCtsRules.addItem(documentType, recordType, 4, 7, "convertable-text", CtsTemplateTypes.CTS_LIT_DAT_VALUE);
        dtCtsRules.addItem(documentType, recordType, 11, 11, "convertable-text", CtsTemplateTypes.FILLER);
    }


    /**
     * Indicator literal record: the common key followed by a 1-byte value area.
     */
    private static void buildLiteralRecord4(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLitIndArea(documentType, recordType, dtCtsRules);

    }

    /**
     * The value is a single byte at offset 4, and the filler from 5 for 17 bytes pads the record
     * to 22.
     */
    private static void addCtsLitIndArea(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {
        dtCtsRules.addItem(documentType, recordType, 4, 1, "convertable-text", CtsTemplateTypes.CTS_LIT_DAT_VALUE);
        dtCtsRules.addItem(documentType, recordType, 5, 17, "convertable-text", CtsTemplateTypes.FILLER);

    }

    /**
     * First literal header record: the common key followed by the header 00 labels and values.
     */
    private static void buildLiteralRecord6(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLitHead00Data(documentType, recordType, dtCtsRules);

    }


    /**
     * Lays out three label/value pairs back to back, each followed by one filler byte. The pairs
     * are a 3-byte label and 3-byte value at 4, a 3-byte label and 2-byte value at 11, and a
     * 3-byte label and 1-byte value at 17. The final filler at 21 closes the record at 22.
     */
    private static void addCtsLitHead00Data(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        dtCtsRules.addItem(documentType, recordType, 4, 3, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD00_BUSLDR_LIT);
        dtCtsRules.addItem(documentType, recordType, 7, 3, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD00_BUSLDR);
        dtCtsRules.addItem(documentType, recordType, 10, 1, "convertable-text", CtsTemplateTypes.FILLER);
        dtCtsRules.addItem(documentType, recordType, 11, 3, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD00_RULESET_LIT);
        dtCtsRules.addItem(documentType, recordType, 14, 2, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD00_RULESET);
        dtCtsRules.addItem(documentType, recordType, 16, 1, "convertable-text", CtsTemplateTypes.FILLER);
        dtCtsRules.addItem(documentType, recordType, 17, 3, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD00_BUSUNIT_LIT);
        dtCtsRules.addItem(documentType, recordType, 20, 1, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD00_BUSUNIT);
        dtCtsRules.addItem(documentType, recordType, 21, 1, "convertable-text", CtsTemplateTypes.FILLER);

    }

    /**
     * Second literal header record: the common key followed by a label and count area.
     */
    private static void buildLiteralRecord7(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLitHead01Data(documentType, recordType, dtCtsRules);

    }

    /**
     * A 12-byte label at 4 and a 5-byte count at 16 leave one filler byte at 21, ending at 22.
     */
    private static void addCtsLitHead01Data(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        dtCtsRules.addItem(documentType, recordType, 4, 12, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD00_LITERAL);
        dtCtsRules.addItem(documentType, recordType, 16, 5, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD00_MAX_LIT_CNT);
        dtCtsRules.addItem(documentType, recordType, 21, 1, "convertable-text", CtsTemplateTypes.FILLER);

    }


    /**
     * Third literal header record: the common key followed by a date label and count area.
     */
    private static void buildLiteralRecord8(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLitHead02Data(documentType, recordType, dtCtsRules);

    }


    /**
     * Same shape as the previous header area: a 12-byte label, a 5-byte count, then one filler
     * byte to reach 22.
     */
    private static void addCtsLitHead02Data(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        dtCtsRules.addItem(documentType, recordType, 4, 12, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD05_DATE);
        dtCtsRules.addItem(documentType, recordType, 16, 5, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD05_DATE_CNT);

        dtCtsRules.addItem(documentType, recordType, 21, 1, "convertable-text", CtsTemplateTypes.FILLER);

    }


    /**
     * Fourth literal header record: the common key followed by a time label and count area.
     */
    private static void buildLiteralRecord9(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLitHead03Data(documentType, recordType, dtCtsRules);

    }

    /**
     * A 3-byte label at 4 and an 8-byte value at 7 reach offset 15; 7 filler bytes then complete
     * the 22-byte record.
     */
    private static void addCtsLitHead03Data(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        dtCtsRules.addItem(documentType, recordType, 4, 3, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD05_TIME);
        dtCtsRules.addItem(documentType, recordType, 7, 8, "convertable-text", CtsTemplateTypes.CTS_LIT_HEAD05_TIME_CNT);

        dtCtsRules.addItem(documentType, recordType, 15, 7, "convertable-text", CtsTemplateTypes.FILLER);

    }


    /**
     * Numeric literal record: the common key followed by one formatted decimal field.
     */
    private static void buildLiteralRecord5(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsLiteralKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsLitNumArea(documentType, recordType, dtCtsRules);

    }

    /**
     * Unlike the other areas, this one attaches a DataTemplateField carrying a format and no
     * mappings, so the field is read as a formatted decimal rather than as plain text.
     */
    private static void addCtsLitNumArea(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        final DataTemplateField dtf = new DataTemplateField();
        // The pattern has 14 integer digits and 4 decimal places.
        dtf.addFormat("00000000000000.0000");

        // The value covers all 18 data bytes from 4 to 22, so this area adds no filler.
        dtCtsRules.addItem(documentType, recordType, 4, 18, "formatted-decimal", CtsTemplateTypes.CTS_LIT_NUM_VALUE, dtf);
    }

    /**
     * Used only by the base literal record; like the numeric area, it fills all 18 bytes after the
     * key, but as text.
     */
    private static void addCtsLiteralReturn(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {
        dtCtsRules.addItem(documentType, recordType, 4, 18, "convertable-text", CtsTemplateTypes.CTS_LITERAL_VALUE);
    }


    /**
     * Base rule record: the 7-byte rule key followed by the full rule area, which runs to byte 98.
     */
    private static void buildRulesRecord1(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsRuleKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsRuleArea(documentType, recordType, dtCtsRules);

    }

    /**
     * First rule header record: the rule key followed by the header 00 area.
     */
    private static void buildRulesRecord2(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsRuleKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsHead00RuleArea(documentType, recordType, dtCtsRules);

    }

    /**
     * Second rule header record: the rule key followed by the per-kind user counts area.
     */
    private static void buildRulesRecord3(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsRuleKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsHead01RuleArea(documentType, recordType, dtCtsRules);

    }

    /**
     * Third rule header record: the rule key followed by the maximum-actions and maximum-keys
     * area.
     */
    private static void buildRulesRecord4(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        addCtsRuleKey(documentType, recordType, dtCtsRules); // common to all records

        addCtsHead02RuleArea(documentType, recordType, dtCtsRules);

    }



    /**
     * Starts at 7, right after the rule key: a 12-byte label and 5-byte count reach 24, then one
     * filler byte. A 6-byte label and a 5-byte count follow and reach 36, and 62 filler bytes end
     * the record at 98.
     */
    private static void addCtsHead02RuleArea(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        dtCtsRules.addItem(documentType, recordType, 7, 12, "convertable-text", CtsTemplateTypes.CTS_HEAD02_MAX_ACTS_LIT);
        dtCtsRules.addItem(documentType, recordType, 19, 5, "convertable-text", CtsTemplateTypes.CTS_HEAD02_MAX_ACTS_CNT);
        dtCtsRules.addItem(documentType, recordType, 24, 1, "convertable-text", CtsTemplateTypes.FILLER);
        dtCtsRules.addItem(documentType, recordType, 25, 6, "convertable-text", CtsTemplateTypes.CTS_HEAD02_MAX_KEYS_LIT);
        dtCtsRules.addItem(documentType, recordType, 31, 5, "convertable-text", CtsTemplateTypes.CTS_HEAD02_MAX_KEYS_CNT);

        dtCtsRules.addItem(documentType, recordType, 36, 62, "convertable-text", CtsTemplateTypes.FILLER);

    }


    /**
     * Four label/count groups, each a 4-byte label and a 5-byte count, sit after a 10-byte leading
     * label at 7. The groups start at 17, 27, 37 and 47, and each of the first three ends with one
     * filler byte. The last count ends at 56, and 42 filler bytes bring the record to 98.
     */
    private static void addCtsHead01RuleArea(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        dtCtsRules.addItem(documentType, recordType, 7, 10, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_LIT);
        dtCtsRules.addItem(documentType, recordType, 17, 4, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_ALP_LIT);
        dtCtsRules.addItem(documentType, recordType, 21, 5, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_ALP_CNT);
        dtCtsRules.addItem(documentType, recordType, 26, 1, "convertable-text", CtsTemplateTypes.FILLER);

        dtCtsRules.addItem(documentType, recordType, 27, 4, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_NUM_LIT);
        dtCtsRules.addItem(documentType, recordType, 31, 5, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_NUM_CNT);
        dtCtsRules.addItem(documentType, recordType, 36, 1, "convertable-text", CtsTemplateTypes.FILLER);

        dtCtsRules.addItem(documentType, recordType, 37, 4, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_IND_LIT);
        dtCtsRules.addItem(documentType, recordType, 41, 5, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_IND_CNT);
        dtCtsRules.addItem(documentType, recordType, 46, 1, "convertable-text", CtsTemplateTypes.FILLER);

        dtCtsRules.addItem(documentType, recordType, 47, 4, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_DAT_LIT);
        dtCtsRules.addItem(documentType, recordType, 51, 5, "convertable-text", CtsTemplateTypes.CTS_HEAD01_USERS_DAT_CNT);

        dtCtsRules.addItem(documentType, recordType, 56, 42, "convertable-text", CtsTemplateTypes.FILLER);

    }

    /**
     * Five label/value pairs separated by single filler bytes, starting at offset 7 after the rule
     * key. The date pair is a 3-byte label at 25 and a 10-byte value at 28. The time pair ends at
     * 50, and 48 filler bytes make up the remaining length to 98.
     */
    private static void addCtsHead00RuleArea(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {
        dtCtsRules.addItem(documentType, recordType, 7, 3, "convertable-text", CtsTemplateTypes.CTS_HEAD00_BUSLDR_LIT);
        dtCtsRules.addItem(documentType, recordType, 10, 3, "convertable-text", CtsTemplateTypes.CTS_HEAD00_BUSLDR);
        dtCtsRules.addItem(documentType, recordType, 13, 1, "convertable-text", CtsTemplateTypes.FILLER);
        dtCtsRules.addItem(documentType, recordType, 14, 3, "convertable-text", CtsTemplateTypes.CTS_HEAD00_RULESET_LIT);
        dtCtsRules.addItem(documentType, recordType, 17, 2, "convertable-text", CtsTemplateTypes.CTS_HEAD00_RULESET);
        dtCtsRules.addItem(documentType, recordType, 19, 1, "convertable-text", CtsTemplateTypes.FILLER);
        dtCtsRules.addItem(documentType, recordType, 20, 3, "convertable-text", CtsTemplateTypes.CTS_HEAD00_BUSUNIT_LIT);
        dtCtsRules.addItem(documentType, recordType, 23, 1, "convertable-text", CtsTemplateTypes.CTS_HEAD00_BUSUNIT);
        dtCtsRules.addItem(documentType, recordType, 24, 1, "convertable-text", CtsTemplateTypes.FILLER);
        dtCtsRules.addItem(documentType, recordType, 25, 3, "convertable-text", CtsTemplateTypes.CTS_HEAD00_DATE_LIT);
        dtCtsRules.addItem(documentType, recordType, 28, 10, "convertable-text", CtsTemplateTypes.CTS_HEAD00_DATE);
        dtCtsRules.addItem(documentType, recordType, 38, 1, "convertable-text", CtsTemplateTypes.FILLER);
        dtCtsRules.addItem(documentType, recordType, 39, 3, "convertable-text", CtsTemplateTypes.CTS_HEAD00_TIME_LIT);
        dtCtsRules.addItem(documentType, recordType, 42, 8, "convertable-text", CtsTemplateTypes.CTS_HEAD00_TIME);
        dtCtsRules.addItem(documentType, recordType, 50, 48, "convertable-text", CtsTemplateTypes.FILLER);
    }


    /**
     * Lays out the source element, comparison operator, two argument elements, a calculation
     * operator and three condition flags in bytes 7 to 25. It then adds 13 action elements and 5
     * table-key elements, generated by offset arithmetic. Every element pairs a 1-byte type with a
     * 3-byte packed number; in packed decimal, 3 bytes hold five digits plus a sign.
     */
    public static void addCtsRuleArea(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {
        // The source element's type byte at 7 is followed by its packed number at 8 to 10, and the
        // comparison operator takes 11 and 12.
        dtCtsRules.addItem(documentType, recordType, 7, 1, "convertable-text", CtsTemplateTypes.CTS_SOURCE_ID_ELEM_TYPE);
        dtCtsRules.addItem(documentType, recordType, 8, 3, "computational-3", CtsTemplateTypes.CTS_SOURCE_ID_ELEM_NUMBER);
        dtCtsRules.addItem(documentType, recordType, 11, 2, "convertable-text", CtsTemplateTypes.CTS_COMP_OP);
        dtCtsRules.addItem(documentType, recordType, 13, 1, "convertable-text", CtsTemplateTypes.CTS_ARG1_ELEM_TYPE);
        dtCtsRules.addItem(documentType, recordType, 14, 3, "computational-3", CtsTemplateTypes.CTS_ARG1_ELEM_NO);
        dtCtsRules.addItem(documentType, recordType, 17, 2, "convertable-text", CtsTemplateTypes.CTS_CALC_OP);
        dtCtsRules.addItem(documentType, recordType, 19, 1, "convertable-text", CtsTemplateTypes.CTS_ARG2_ELEM_TYPE);
        dtCtsRules.addItem(documentType, recordType, 20, 3, "computational-3", CtsTemplateTypes.CTS_ARG2_ELEM_NO);
        dtCtsRules.addItem(documentType, recordType, 23, 1, "convertable-text", CtsTemplateTypes.CTS_COND1);
        dtCtsRules.addItem(documentType, recordType, 24, 1, "convertable-text", CtsTemplateTypes.CTS_COND2);
        dtCtsRules.addItem(documentType, recordType, 25, 1, "convertable-text", CtsTemplateTypes.CTS_COND3);
        int s1 = 26;
        // each action element is a 1 byte type followed by a 3 byte packed number
        for (int position = 0; position < 13; position++) {
            // Action slots begin at 26, right after the third condition flag, and are 4 bytes
            // apart. For example, position 12 gives s = 26 + 48 = 74, with the type at 74 and the
            // number at 75 to 77. The last slot therefore ends at 78, where the table keys begin.
            int s = 26 + (position * 4);
            // The names passed to getEnum are one-based, so the 13 slots use indices 1 to 13.
            int index = 1 + position;
            dtCtsRules.addItem(documentType, recordType, s, 1, "convertable-text", CtsTemplateTypes.CTS_ACTION_ELEM_TYPE_.getEnum(index));
            dtCtsRules.addItem(documentType, recordType, s + 1, 3, "computational-3", CtsTemplateTypes.CTS_ACTION_ELEM_NO_.getEnum(index));
        }
        int s2 = 78;

        // each table key element is a 1 byte type followed by a 3 byte packed number
        for (int position = 0; position < 5; position++) {
            // Table-key names are likewise one-based, indices 1 to 5.
            int index = 1 + position;
            // Key slots start at 78, 4 bytes apart. The last one, at position 4, gives s = 94 with
            // its number at 95 to 97, so the area ends exactly at the 98-byte rule record length.
            int s = 78 + (position * 4);
            dtCtsRules.addItem(documentType, recordType, s, 1, "convertable-text", CtsTemplateTypes.CTS_TABLE_KEY_ELEM_TYPE_.getEnum(index));
            dtCtsRules.addItem(documentType, recordType, s + 1, 3, "computational-3", CtsTemplateTypes.CTS_TABLE_KEY_ELEM_NO_.getEnum(index));
        }
    }

    /**
     * Rule key shared by every rule record: a 3-byte packed rule number at 0, a 2-byte text
     * sub-rule number at 3, and a 2-byte packed sequence number at 5. The rule areas therefore all
     * start at offset 7.
     */
    public static void addCtsRuleKey(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {
        dtCtsRules.addItem(documentType, recordType, 0, 3, "computational-3", CtsTemplateTypes.CTS_RULE_NO);
        dtCtsRules.addItem(documentType, recordType, 3, 2, "convertable-text", CtsTemplateTypes.CTS_SUB_RULE_NO);
        dtCtsRules.addItem(documentType, recordType, 5, 2, "computational-3", CtsTemplateTypes.CTS_SEQ_NO);

    }

    /**
     * Literal key shared by every literal record: a 1-byte type code at 0 and a 3-byte packed
     * identifier at 1 to 3, so literal areas start at offset 4.
     */
    public static void addCtsLiteralKey(final CtsTemplateTypes documentType, final CtsTemplateTypes recordType, final DataTemplates dtCtsRules) {

        final DataTemplateField dtct = new DataTemplateField();

        // Translates the raw type byte into a literal kind; a blank byte means an empty record.
        // DataTemplateField.getMapping returns null for any byte not listed here.
        dtct.addMapping(" ", "empty");
        dtct.addMapping("G", "alpha");
        dtct.addMapping("H", "numeric");
        dtct.addMapping("J", "indicator");
        dtct.addMapping("K", "date");

        // Only this field and the numeric value field are given a DataTemplateField; the other
        // items are added without one.
        dtCtsRules.addItem(documentType, recordType, 0, 1, "convertable-text", CtsTemplateTypes.CTS_LIT_TYPE, dtct);

        dtCtsRules.addItem(documentType, recordType, 1, 3, "computational-3", CtsTemplateTypes.CTS_LIT_ID);

    }

    /**
     * Filters the shared store by document code, collects the record types found in the result,
     * and then chooses the record length and base record type by code. Rules give 98 and the base
     * rule area; literals give 22 and the base literals record. Any other code still runs the
     * filter but then throws TaskException.
     */
    public TemplateDetails getTemplateDetailsFromDocumentType(final CtsTemplateTypes documentType) {

        // The filter and subtype set are built before the code check; for an unknown code both are
        // discarded when the exception is thrown.
        final DataTemplates dt = getSelectedTemplatesByDocuments(documentType);
        final Set<CtsTemplateTypes> subTypes = getSubTypes(dt);

        // The codes are compared with ==, so the argument must be one of these exact constants.
        if (documentType == CtsTemplateTypes.WCIRULCT_CODE) {
            return new TemplateDetails(CtsTemplateTypes.WCIRULCT, dt, 98, CtsTemplateTypes.CTS_RULE_AREA_BASE, subTypes);
        }
        if (documentType == CtsTemplateTypes.WCIRULLT_CODE) {
            return new TemplateDetails(CtsTemplateTypes.WCIRULLT, dt, 22, CtsTemplateTypes.CTS_LITERALS_BASE, subTypes);
        }

        throw new TaskException("Unknown Template Code " + documentType);
    }


    /**
     * Gathers each distinct record type that occurs in the given templates. Many fields share a
     * record type, and the set collapses those repeats to one entry each. An empty template list
     * yields an empty set.
     */
    private Set<CtsTemplateTypes> getSubTypes(final DataTemplates dt) {
        // The TreeSet returns the record types in the natural ordering of CtsTemplateTypes, not in
        // the order the fields were added.
        final SortedSet<CtsTemplateTypes> set = new TreeSet<>();
        for (DataTemplateElement template : dt.getList()) {
            set.add(template.getRecordType());
        }
        return set;
    }

    /**
     * Returns a new DataTemplates holding the shared elements whose document type is identical to
     * the argument, in the order they were built. A code with no elements gives an empty result
     * rather than an error.
     */
    public DataTemplates getSelectedTemplatesByDocuments(final CtsTemplateTypes documentType) {
        final DataTemplates dt = new DataTemplates();

        for (DataTemplateElement template : dataTemplates.getList()) {
            if (template.getDocumentType() == documentType) {
                dt.addTemplate(template);
            }
        }

        return dt;
    }


    /**
     * Works the same way as the document filter but matches on record type, so the result is a
     * single record's layout with its key fields first and its area fields after, in offset order.
     */
    public DataTemplates getSelectedTemplatesByRecordType(final CtsTemplateTypes recordType) {
        final DataTemplates dt = new DataTemplates();

        for (DataTemplateElement template : dataTemplates.getList()) {
            if (template.getRecordType() == recordType) {
                dt.addTemplate(template);
            }
        }

        return dt;
    }


}
