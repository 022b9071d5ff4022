/*
 * Splits assembler source lines into label, op, operand and comment by keyword lookup. A static
 * block fills the keyword sets once and merges them into opKeywords. getTpfLine normalizes the
 * line into words, decides which word is the op, and hands the text after the chosen words to
 * getComment. getComment runs getCommentPass1 to strip trailing tags, then getCommentPass2 to drop
 * asterisks and apostrophes, then collapses blanks. The result is a TpfLine.
 */
package com.midadex.lang.tpf;

import com.midadex.framework.constants.TpfConstants;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class TpfParser implements TpfConstants
{
    /**
     * This set is not merged into opKeywords; "OR" counts as an op only because testKeywords also
     * holds it.
     */
    protected static final Set<String> conditionKeywords = new HashSet<String>();
    protected static final Set<String> dataKeywords = new HashSet<String>();
    protected static final Set<String> callKeywords = new HashSet<String>();
    protected static final Set<String> logicKeywords = new HashSet<String>();

    /**
     * The union built at the end of the static block; getTpfLine checks only this set when it
     * decides which word is the op.
     */
    protected static final Set<String> opKeywords = new HashSet<String>();
    protected static final Set<String> branchTrueKeywords = new HashSet<String>();
    protected static final Set<String> branchFalseKeywords = new HashSet<String>();
    protected static final Set<String> branchKeywords = new HashSet<String>();
    protected static final Set<String> testKeywords = new HashSet<String>();

    static {
        // Conditions
        // ===========
        conditionKeywords.add("AND");
        conditionKeywords.add("OR");
        conditionKeywords.add("LE");
        conditionKeywords.add("LT");
        conditionKeywords.add("GE");
        conditionKeywords.add("GT");
        conditionKeywords.add("NZ"); // Condition for BNZ
        conditionKeywords.add("OFF");
        conditionKeywords.add("ON");
        conditionKeywords.add("NE"); // Condition for BNE
        conditionKeywords.add("EQ");

        // Directives
        // ===========
        // ORG, DS
        dataKeywords.add("ORG");
        dataKeywords.add("DS");

        callKeywords.add("ENTDC");
        callKeywords.add("ENTRC");
        callKeywords.add("ENTNC");
        callKeywords.add("CREDC");
        callKeywords.add("CREMC");
        callKeywords.add("CRETC");
        callKeywords.add("CREXC");
        callKeywords.add("CREEC");
        callKeywords.add("CRESC");

        // Logic
        // =====
        //  #IF  |IF  |#ELIF         |THEN          |ELSE  |#ELSE  |ENDIF  |#EIF
        logicKeywords.add("IF");
        logicKeywords.add("#IF");
        logicKeywords.add("#ELIF");
        logicKeywords.add("THEN");
        logicKeywords.add("ELSE");
        logicKeywords.add("#ELSE");
        logicKeywords.add("ENDIF");
        logicKeywords.add("#EIF");

        // Branch True Conditions
        // ======================
        branchTrueKeywords.add("BAL");
        branchTrueKeywords.add("BC");
        branchTrueKeywords.add("BCR");
        branchTrueKeywords.add("BE");
        branchTrueKeywords.add("BER");
        branchTrueKeywords.add("BH");
        branchTrueKeywords.add("BHR");
        branchTrueKeywords.add("BL");
        branchTrueKeywords.add("BLR");
        branchTrueKeywords.add("BM");
        branchTrueKeywords.add("BMR");
        branchTrueKeywords.add("BO");
        branchTrueKeywords.add("BOR");
        branchTrueKeywords.add("BP");
        branchTrueKeywords.add("BPR");
        branchTrueKeywords.add("BZR");
        branchTrueKeywords.add("BZ");

        // Branch False Conditions
        // =======================
        branchFalseKeywords.add("BNE");
        branchFalseKeywords.add("BNER");
        branchFalseKeywords.add("BNH");
        branchFalseKeywords.add("BNHR");
        branchFalseKeywords.add("BNL");
        branchFalseKeywords.add("BNLR");
        branchFalseKeywords.add("BNM");
        branchFalseKeywords.add("BNMR");
        branchFalseKeywords.add("BNO");
        branchFalseKeywords.add("BNOR");
        branchFalseKeywords.add("BNP");
        branchFalseKeywords.add("BNPR");
        branchFalseKeywords.add("BNZR");
        branchFalseKeywords.add("BNZ");

        // Membership here only serves to make a word eligible as an op through opKeywords.
        testKeywords.add("TM");
        testKeywords.add("CLC");
        testKeywords.add("CLI");
        testKeywords.add("OR");
        testKeywords.add("C");
        testKeywords.add("L");
        testKeywords.add("CH");
        testKeywords.add("LTR");
        testKeywords.add("CR");
        testKeywords.add("OC");
        testKeywords.add("MVC");
        testKeywords.add("LA");
        testKeywords.add("CLM");
        testKeywords.add("CL");
        testKeywords.add("CP");
        testKeywords.add("ALPHA");

        testKeywords.add("DROP");
        testKeywords.add("BEGIN");
        testKeywords.add("ECBMC");
        testKeywords.add("POP");
        testKeywords.add("MDBFC");
        testKeywords.add("WA0AA");
        testKeywords.add("PPRC15");
        testKeywords.add("ST");
        testKeywords.add("SH");
        testKeywords.add("SR");
        testKeywords.add("STH");
        testKeywords.add("MVI");
        testKeywords.add("CHI");
        testKeywords.add("EX");
        testKeywords.add("NR");
        testKeywords.add("ICM");
        testKeywords.add("STC");
        testKeywords.add("BAS");
        testKeywords.add("TRT");
        testKeywords.add("AH");
        testKeywords.add("AP");
        testKeywords.add("AR");
        testKeywords.add("BCTR");
        testKeywords.add("CLFI");
        testKeywords.add("CLR");
        testKeywords.add("CRUSA");
        testKeywords.add("CS");
        testKeywords.add("EDMK");
        testKeywords.add("EVNQC");
        testKeywords.add("FLIPC");
        testKeywords.add("GLOBZ");
        testKeywords.add("IC");
        testKeywords.add("LH");
        testKeywords.add("LM");
        testKeywords.add("LPR");
        testKeywords.add("LR");
        testKeywords.add("N");
        testKeywords.add("NC");
        testKeywords.add("NI");
        testKeywords.add("OI");
        testKeywords.add("RELCC");
        testKeywords.add("S");
        testKeywords.add("SONIC");
        testKeywords.add("SP");
        testKeywords.add("SPACE");
        testKeywords.add("SRA");
        testKeywords.add("SRL");
        testKeywords.add("SWCHC");
        testKeywords.add("SYNCC");
        testKeywords.add("UNPK");
        testKeywords.add("USING");
        testKeywords.add("XC");

        // Branch Keywords
        branchKeywords.addAll(branchTrueKeywords);
        branchKeywords.addAll(branchFalseKeywords);

        // Regular Op Keywords
        opKeywords.add("BR");
        opKeywords.addAll(dataKeywords);
        opKeywords.addAll(testKeywords);
        opKeywords.addAll(branchKeywords);
        opKeywords.addAll(callKeywords);
        opKeywords.addAll(logicKeywords);
    }

    /**
     * Splits a source line into label, op, operand and comment.
     *
     * @param line
     * @param lineNumber
     * @return the parsed line
     */
    protected TpfLine getTpfLine(String line, int lineNumber)
    {
        // This is the main asm parser

        String nornalized = StringUtils.normalizeSpace(line).trim();
        String[] items = nornalized.split(" ");
        String w1,w2,w3,rest;

        // A one-word line has a null comment, and it gets an op only if that word is a keyword.
        if (items.length == 1)
        {
            w1 = items[0];
            w2 = null;
            w3 = null;
            rest = null;
        }
        else if (items.length == 2)
        {
            w1 = items[0];
            w2 = items[1];
            w3 = null;
            rest = StringUtils.substringAfter(line, w2).trim();
        }
        else if (items.length > 2)
        {
            w1 = items[0];
            w2 = items[1];
            // After a word starting with "#" (e.g. #IF) only two words are taken, and everything
            // after the second becomes comment text.
            if (w1.startsWith("#"))
            {
                w3 = null;
                rest = StringUtils.substringAfter(line, w2).trim();
            }
            else
            {
                w3 = items[2];
                rest = StringUtils.substringAfter(line, w3).trim();
            }
        }
        else
        {
            w1 = null;
            w2 = null;
            w3 = null;
            rest = null;
        }

        // Two words give an empty comment, not null, because rest is then the empty text after the
        // second word.
        String comment = getComment(rest);
        String label,op,operand;

        // Checks run in this order: DS as the second word, ORG as the first, a keyword as the
        // first word, then a keyword as the second word. Example: "LOOP LTR R11,R11 TEST" gives
        // label LOOP, op LTR, operand R11,R11 and comment TEST.
        if (w2 != null && w2.equals("DS"))
        {
            label = w1;
            op = w2;
            operand = w3;
        }
        else if (w1 != null && w1.equals("ORG"))
        {
            label = w2;
            op = w1;
            operand = w3;
        }
        else if (opKeywords.contains(w1))
        {
            label = null;
            op = w1;
            operand = getOperand(w2);
        }
        else if (opKeywords.contains(w2))
        {
            label = w1;
            op = w2;
            operand = getOperand(w3);
        }
        else
        {
            label = null;
            op = null;
            operand = null;
        }

        return new TpfLine(label, op, operand, comment, lineNumber, line);
    }

    private String getComment(String text)
    {
        if (text == null)
        {
            return null;
        }

        // Null stays null; otherwise both passes run and the result's blank runs are collapsed.
        return StringUtils.normalizeSpace(getCommentPass2(text)).trim();
    }

    /**
     * Removes every asterisk and apostrophe from the pass-1 result, so "SET 'X' FLAG" becomes "SET
     * X FLAG".
     */
    public String getCommentPass2(String text)
    {
        if (text == null)
        {
            return null;
        }

        String comment = getCommentPass1(text).trim();

        if (comment.contains("*") || comment.contains("'"))
        {
            return comment.replace("*", "").replace("'", "").trim();
        }
        else
        {
            return comment;
        }

    }

    /**
     * Text ending in "*" plus an uppercase or digit tag loses the tag; a comma before the tag, or
     * a run of five blanks, cuts it shorter. Example: "LOAD COUNT     SEQ1 *AB" gives "LOAD
     * COUNT", and "FIELD A, *X1" gives "FIELD A". Any other text is only trimmed.
     */
    public String getCommentPass1(String text)
    {
        if (text == null)
        {
            return null;
        }

        if (text.matches("^.*\\*[0-9A-Z]+$"))
        {
            String comment = StringUtils.substringBeforeLast(text, "*").trim();

            if (comment.endsWith(","))
            {
                return StringUtils.substringBeforeLast(text, ",").trim();
            }
            else if (comment.contains("     "))
            {
                return StringUtils.substringBefore(text, "     ").trim();
            }
            else
            {
                return comment;
            }
        }

        return text.trim();
    }

    /**
     * A word starting with "*" in the operand position yields no operand, and null passes through
     * unchanged.
     */
    private String getOperand(String value)
    {
        if (value == null)
        {
            return value;
        }
        else if (value.startsWith("*"))
        {
            return null;
        }
        else
        {
            return value;
        }
    }
}
