/*
 * Parses one fixed-layout assembler source line into label, op, operand and trailing text, and
 * classifies the op for condition-code handling. The constructor does all the work. getSplitPoint
 * finds the word boundaries, extractParens and extractQuotes hide parenthesized and quoted pieces
 * behind placeholder keys in one shared map so their blanks do not end the operand, and resolve
 * restores them. A switch on the op then records whether it sets the condition code, or which test
 * a branch performs. The getters expose these final fields, and getComment and getSanatizedComment
 * derive cleaned comment text from text when called.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.lang.assembler.Layout;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances cannot change once built, because every field is final and every constructor path
 * assigns all of them.
 */
public class TpfLayout implements Layout, CoreConstants, TpfConstants
{
    @Expose
    private final int lineCount;

    /**
     * Null for whole-line comments; an empty string when the line begins with two or more blanks,
     * since the split then falls just before the op.
     */
    @Expose
    private final String label;

    @Expose
    private final String op;

    @Expose
    private final String operand;

    /**
     * Everything after the operand, or the whole line for a comment line; getComment and
     * getSanatizedComment work from this value.
     */
    @Expose
    private final String text;

    /**
     * Boxed, but every constructor path assigns true or false, so it is never null.
     */
    @Expose
    private final Boolean setsConditionCode;

    /**
     * Comparison name, set only for the branch mnemonics handled in the switch and null for every
     * other op.
     */
    @Expose
    private final String testName;

    /**
     * "0" for BZ, BNZ and BCT, which test against zero; null for every other op.
     */
    @Expose
    private final String testValue;

    public TpfLayout(String line1, int lineCount)
    {
        this.lineCount = lineCount;

        // A line starting with "*" or ".*" is a whole-line comment: all of it goes to text and
        // nothing is split.
        if (line1.startsWith("*") || line1.startsWith(".*"))
        {
            label = null;
            op = null;
            operand = null;
            text = line1;
        }
        else
        {
            // Example: "LOOP   LTR  R11,R11" splits at 4, giving label "LOOP"; "   LTR R11,R11"
            // splits at 2, giving an empty label.
            int split1 = getSplitPoint(line1);
            label = StringUtils.substring(line1, 0, split1).trim();

            // A split point of -1 (one leading blank, an all-blank line, or a first word with
            // nothing after it) leaves op, operand and text null.
            if (split1 != -1 && line1.length() > split1)
            {
                // line2 is trimmed, so the next split is the first blank after the op; if only
                // blanks follow the label, line2 is empty and op becomes an empty string.
                String line2 = line1.substring(split1).trim();
                int split2 = getSplitPoint(line2);
                op = (split2 == -1) ? line2 : StringUtils.substring(line2, 0, split2).trim();

                if (split2 != -1)
                {
                    String rest = line2.substring(split2).trim();
                    // One map collects both kinds of placeholder, and keys are numbered by the
                    // map's size, so parenthesis and quote keys never collide.
                    Map<String, String> mapSubs = new HashMap<>();

                    // Parentheses are masked before quotes. Example: "=C'(A B)' NOTE" becomes
                    // "=C'##P0##' NOTE", then "=C##Q1## NOTE", so the blank inside the literal no
                    // longer ends the operand.
                    rest = extractParens(rest, mapSubs);
                    rest = extractQuotes(rest, mapSubs);

                    // After masking, a remainder that starts with "*" is comment text and there is
                    // no operand.
                    if (rest.startsWith("*"))
                    {
                        operand = null;
                        text = rest;
                    }
                    else
                    {
                        // The operand ends at the first blank outside any masked group, and the
                        // text is everything after that blank; in the example above operand is
                        // "=C'(A B)'" and text is "NOTE".
                        operand = resolve(mapSubs, StringUtils.substringBefore(rest, " ").trim());
                        text = resolve(mapSubs, StringUtils.substringAfter(rest, " ").trim());
                    }
                }
                else
                {
                    // An op with nothing after it has no operand and no text.
                    operand = null;
                    text = null;
                }
            }
            else
            {
                op = null;
                operand = null;
                text = null;
            }
        }

        // Arithmetic, logical, compare and shift ops in the first group are marked as setting the
        // condition code. Branch mnemonics get a test name, plus a test value when they test
        // against zero. Any other op gets neither.
        if (op!= null)
        {
            switch (op)
            {
                case "LTR": // ROUTE. SWCHC. LTR     R11,R11.
                case "S":
                case "SP":
                case "SH":
                case "SL":
                case "SR":
                case "SLDL":
                case "SLL":
                case "SLA":
                case "SLDA":
                case "SRDL":
                case "SRDA":
                case "SRL":
                case "SRA":
                case "SRP":
                case "SLR":
                case "NR":
                case "NC":
                case "NI":
                case "XI":
                case "XC":
                case "X":
                case "OC":
                case "OR":
                case "O":
                case "OI":
                case "CP":
                case "MP":
                case "ZAP":
                case "XR":
                case "CH":
                case "C":
                case "CL":
                case "CR":
                case "CLC":
                case "CLR":
                case "CLL":
                case "CLI":
                case "CLM":
                case "CLCL":
                case "ICM":
                case "CS":
                case "CDS":
                case "A":
                case "AH":
                case "AL":
                case "ALR":
                case "AP":
                case "AR":
                case "N":
                    setsConditionCode = true;
                    testName = null;
                    testValue = null;
                    break;

                // BZ and BE share "eq-compare", and only BZ adds the value "0".
                case "BZ":
                    setsConditionCode = false;
                    testName = "eq-compare";
                    testValue = "0";
                    break;

                case "BE":
                    setsConditionCode = false;
                    testName = "eq-compare";
                    testValue = null;
                    break;

                case "BNE":
                    setsConditionCode = false;
                    testName = "ne";
                    testValue = null;
                    break;

                case "BL":
                    setsConditionCode = false;
                    testName = "lt";
                    testValue = null;
                    break;

                case "BH":
                    setsConditionCode = false;
                    testName = "gt";
                    testValue = null;
                    break;

                case "BNL":
                    setsConditionCode = false;
                    testName = "ge";
                    testValue = null;
                    break;

                case "BNH":
                    setsConditionCode = false;
                    testName = "le";
                    testValue = null;
                    break;

                // BCT and BNZ both map to a not-equal test against "0".
                case "BCT":
                case "BNZ":
                    setsConditionCode = false;
                    testName = "ne";
                    testValue = "0";
                    break;

                default:
                    setsConditionCode = false;
                    testName = null;
                    testValue = null;
                    break;
            }
        }
        else
        {
            // Lines with no op, such as comment lines and unsplittable lines, carry no
            // condition-code information.
            setsConditionCode = false;
            testName = null;
            testValue = null;
        }
    }

    /**
     * @return the testName
     */
    @Override
    public String getTestName() {
        return testName;
    }

    /**
     * @return the testValue
     */
    @Override
    public String getTestValue() {
        return testValue;
    }

    /**
     * @return the setsConditionCode
     */
    @Override
    public Boolean getSetsConditionCode() {
        return setsConditionCode;
    }

    /**
     * This function returns the index used to split the line into label
     * versus op & operand+text.  When the line starts with a non-blank
     * character, this is the index of the first blank after it; when the
     * line starts with more than one blank, it is the index just before the
     * first non-blank character.  Otherwise a -1 is returned.
     * @param line1
     */
    private int getSplitPoint(String line1)
    {
        int firstNonBlank = -1;
        int firstBlank = -1;

        // The scan stops at the first blank that follows the first non-blank character, and later
        // characters are never examined.
        for (int p = 0; p < line1.length(); p++)
        {
            if (firstNonBlank == -1)
            {
                if (line1.charAt(p) != ' ')
                {
                    firstNonBlank = p;
                }

                continue;
            }
            else if (firstBlank == -1)
            {
                if (line1.charAt(p) == ' ')
                {
                    firstBlank = p;
                }

                continue;
            }

            break;
        }

        // Example: "AB CD" gives 2, "  AB" gives 1, and " AB" (exactly one leading blank), "AB"
        // with no blank, or an all-blank line give -1.
        if (firstNonBlank == 0)
        {
            return firstBlank;
        }
        else if (firstNonBlank > 1)
        {
            // No label; split just before the first non-blank character
            return firstNonBlank - 1;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Replaces each pair of apostrophes and the text between them with a "##Qn##" key, recording
     * the original in mapSubs; a lone unmatched apostrophe stays in place.
     */
    public String extractQuotes(String rest, Map<String, String> mapSubs)
    {
        // The loop runs while two or more apostrophes remain. Each pass replaces every occurrence
        // of the first quoted piece, so at least two apostrophes go and the loop always ends.
        // Example: "'A' 'B'" with an empty map becomes "##Q0## ##Q1##".
        while (rest.length() - rest.replace("'","").length() > 1)
        {
            int index1 = rest.indexOf("'");
            int index2 = rest.indexOf("'", index1+1);
            String sub = "'" + rest.substring(index1+1, index2) + "'";
            String key = "##Q" + mapSubs.size() + "##";
            mapSubs.put(key, sub);
            rest = rest.replace(sub, key);
        }

        return rest;
    }

    /**
     * Masks parenthesized groups behind "##Pn##" keys, pairing the first "(" with the first ")"
     * after it, so "(A(B))" leaves "##P0##)".
     */
    public String extractParens(String rest, Map<String, String> mapSubs)
    {
        while (rest.contains("(") && rest.contains(")"))
        {
            // Replace each parenthesized group with a placeholder key
            String sub = "(" + StringUtils.substringBetween(rest, "(", ")") + ")";
            String key = "##P" + mapSubs.size() + "##";
            mapSubs.put(key, sub);
            rest = rest.replace(sub, key);

            // Each pass adds one entry even when the replacement changes nothing, as when every
            // ")" comes before the first "("; the cap stops the loop once eleven entries exist.
            if (mapSubs.size() > 10)
            {
                break;
            }
        }

        return rest;
    }

    /**
     * Puts masked substrings back by key; a restored value may itself contain an earlier key, so
     * each restored value is itself resolved before it is put back.
     */
    private String resolve(Map<String, String> map, String text)
    {
        // Keys are visited in hash order, not in creation order, which is why nested keys go
        // through the recursive call. Example: with ##P0## -> "(A B)" and ##Q1## -> "'##P0##'",
        // "=C##Q1##" resolves to "=C'(A B)'".
        for (String key : map.keySet())
        {
            if (text.contains(key))
            {
                text = text.replace(key, resolve(map, map.get(key)));
            }
        }

        return text;
    }

    /**
     * @return the label
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * @return the op
     */
    @Override
    public String getOp() {
        return op;
    }

    /**
     * @return the operand
     */
    @Override
    public String getOperand() {
        return operand;
    }

    /**
     * @return the comment from the text field
     */
    @Override
    public String getComment()
    {
        // Null text yields an empty string, and exactly one trailing period is dropped: "SAVE
        // REG." gives "SAVE REG", while "A.." gives "A.".
        if (text != null)
        {
            if (text.endsWith("."))
            {
                return StringUtils.substringBeforeLast(text, ".");
            }
            else
            {
                return text;
            }
        }
        else
        {
            return "";
        }
    }

    /**
     * @return a cleaned up version of the comment from the text field
     */
    @Override
    public String getSanatizedComment() {
        if (text != null)
        {
        	// The loops run in a fixed order: trailing "*" codes first, then blank-separated tags
        	// such as "SET FLAG   LNS" -> "SET FLAG", then sequence numbers such as "MOVE DATA
        	// 00120" -> "MOVE DATA", then periods, then a leading "*-" before a bare "*" so that
        	// no dash is left behind. Tags and numbers need three blanks in front to be removed.
        	// Example: ".* CHECK LIMIT.   *A1" loses "*A1", then the final period, the leading
        	// period and the "*", giving "CHECK LIMIT".
        	String comment = text;

        	// Eat up the trailing asterisks and codes
        	while (comment.matches("^.*\\*[A-Za-z0-9]{1,2}+$"))
        		comment = StringUtils.substringBeforeLast(comment, "*").trim();

            // Eat up the trailing spaces and tags, e.g. LNS
            while (comment.matches("^.*\\s{3}[A-Za-z0-9]{1,4}$"))
            	comment = comment.replaceAll("\\s[A-Za-z0-9 ]{1,4}+$", "").trim();

            // Eat up the trailing spaces and tags
            while (comment.matches("^.*\\s{3}[0-9]{1,5}$"))
            	comment = comment.replaceAll("\\s[0-9]{1,5}+$", "").trim();

            // Eat up the trailing periods
            while (comment.endsWith("."))
            	comment = StringUtils.substringBeforeLast(comment, ".").trim();

            // Eat up the preceding periods
            while (comment.startsWith("."))
                comment = StringUtils.substringAfter(comment, ".").trim();

            // Eat up asterisk dash in front of the text
            while (comment.startsWith("*-"))
            	comment = StringUtils.substringAfter(comment, "*-").trim();

            // Eat up asterisk in front of the text
            while (comment.startsWith("*"))
            	comment = StringUtils.substringAfter(comment, "*").trim();

            // A comment made only of markers ends up empty; for instance "*-" returns "".
            return comment;
        }
        else
        {
            return "";
        }
	}

    @Override
    public int getLineNumber() {
        return lineCount;
    }
}
