/*
 * Parses one line of a fixed-column assembler listing into its column fields, then splits the
 * source part into label, opcode, operands, comment and the comment's last word. Instances are
 * immutable: the private constructor behind clone copies a line and puts a prefix on its statement
 * number, its label and, when they name a known label, its operands. The public copy constructor
 * keeps everything but swaps in new operands. Predicates test for an eight-digit hex location and
 * an opcode made of capitals and digits.
 */
package com.midadex.lang.tpf.list;

import com.google.gson.annotations.Expose;
import com.midadex.lang.tpf.OpCodeDetails;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ListFileSegments {

    @Expose
    private final String location;
    @Expose
    private final String object;
    @Expose
    private final String code;
    @Expose
    private final String addr1;
    @Expose
    private final String addr2;
    @Expose
    private final String stmt;
    @Expose
    private final String source;

    @Expose
    private final String opCode;
    @Expose
    private final String label;
    @Expose
    private final String comment;
    @Expose
    private final String operands;
    @Expose
    private final String devMarker;
    @Expose
    private final boolean isCommented;

    /**
     * Padding to 73 characters leaves source at least 23 characters long, so the charAt(0) check
     * below cannot go out of range even for an empty input line.
     */
    public ListFileSegments(String rawLine) {
        // Fixed-column listing line: column 49 is blanked before the fields are cut out
        String padded = StringUtils.rightPad(rawLine, 73, " ");
        String line = padded.substring(0, 49) + " " + padded.substring(50);
        // Columns 0-9 location, 9-14 object, 14-24 code, 24-33 and 33-42 the two addresses, 42-50
        // statement number, and everything from 50 on is source text.
        location = StringUtils.substring(line, 0, 9);
        object = StringUtils.substring(line, 9, 14);
        code = StringUtils.substring(line, 14, 24);
        addr1 = StringUtils.substring(line, 24, 33);
        addr2 = StringUtils.substring(line, 33, 42);
        stmt = StringUtils.substring(line, 42, 50);
        source = StringUtils.substring(line, 50);

        String trimmed = source.trim();

        // Each split takes the text up to the first blank and trims the rest, so runs of blanks
        // between words collapse; when a string has no blank the word is the whole string and the
        // remainder is empty.
        String firstWord = StringUtils.substringBefore(trimmed, " ");
        String afterFirst = StringUtils.substringAfter(trimmed, " ").trim();
        String secondWord = StringUtils.substringBefore(afterFirst, " ");
        String afterSecond = StringUtils.substringAfter(afterFirst, " ").trim();
        String thirdWord = StringUtils.substringBefore(afterSecond, " ");
        String afterThird = StringUtils.substringAfter(afterSecond, " ").trim();

        // A leading blank in the source means the statement has no label
        if (source.charAt(0)==' ') {
            label = "";
            opCode = firstWord;
            operands = secondWord;
            comment = afterSecond;
        } else {
            label = firstWord;
            opCode = secondWord;
            operands = thirdWord;
            comment = afterThird;
        }

        // An asterisk at the start of the source marks a comment line.
        if (label.startsWith("*")) {
            isCommented = true;
        } else {
            isCommented = false;
        }

        // The marker is the last blank-separated word of the comment, e.g. "load it" gives "it",
        // and a one-word comment is used whole.
        if (!comment.isEmpty()) {
            if (comment.contains(" ")) {
                devMarker = StringUtils.substringAfterLast(comment, " ");
            } else {
                devMarker = comment;
            }
        } else {
            devMarker = "";
        }
    }

    /**
     * Prefixes the statement number and the label every time; an empty label becomes prefix
     * followed by "+". Operands are prefixed only when the whole operand string is a member of
     * labels.
     */
    private ListFileSegments(ListFileSegments lfs, Set<String> labels, String prefix) {
        location = lfs.location;
        object = lfs.object;
        code = lfs.code;
        addr1 = lfs.addr1;
        addr2 = lfs.addr2;
        stmt = addPrefix(lfs.stmt, prefix);
        source = lfs.source;
        opCode = lfs.opCode;
        label = addPrefix(lfs.label, prefix);
        comment = lfs.comment;
        if (labels.contains(lfs.getOperands())) {
            operands = addPrefix(lfs.operands, prefix);
        } else {
            operands = lfs.operands;
        }
        devMarker = lfs.devMarker;
        isCommented = lfs.isCommented;
    }

    /**
     * Copies every field from lfs but the operands; source is not rebuilt, so it still shows the
     * original operands.
     */
    public ListFileSegments(ListFileSegments lfs, String operands) {
        label = lfs.getLabel();
        location = lfs.getLocation();
        object = lfs.getObject();
        code = lfs.getCode();
        addr1 = lfs.getAddr1();
        addr2 = lfs.getAddr2();
        stmt = lfs.getStmt();
        source = lfs.getSource();
        comment = lfs.getComment();
        devMarker = lfs.getDevMarker();
        isCommented = lfs.isCommented();
        opCode = lfs.getOpCode();
        this.operands = operands;
    }

    /**
     * Inserts prefix and "+" before the first non-blank character while keeping leading blanks,
     * e.g. "   12" with prefix "A" becomes "   A+12". A string that is empty or all blanks falls
     * through to the plain prefix form at the end.
     */
    private String addPrefix(String stmt, String prefix) {
        if (stmt.startsWith(" ")) {

            for (int p = 0; p < stmt.length(); p++) {
                Character c = stmt.charAt(p);
                if (c != ' ') {
                    String part1 = StringUtils.substringBefore(stmt, c.toString());
                    String part2 = StringUtils.substringAfter(stmt, c.toString());
                    return (part1 + prefix + "+" + c + part2);
                }
            }
        }
        return (prefix + "+" + stmt);
    }

    public String getLocation() {
        return location;
    }

    public String getObject() {
        return object;
    }

    public String getCode() {
        return code;
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public String getStmt() {
        return stmt;
    }

    public String getSource() {
        return source;
    }

    public String getOpCode() {
        return opCode;
    }

    public boolean isActiveLine() {
        // Only a location that is exactly eight uppercase hex digits after trimming, such as
        // "000012A4", counts as active.
        return getLocation().trim().matches("[0-9A-F]{8}");
    }

    public String getOperands() {
        return operands;
    }

    public String getComment() {
        return comment;
    }

    public String getLabel() {
        return label;
    }

    public String getDevMarker() {
        return devMarker;
    }

    public boolean isCommented() {
        return isCommented;
    }

    public OpCodeDetails getOpCodeDetails() {
        // A new OpCodeDetails is built on every call.
        return new OpCodeDetails(opCode, label);
    }

    @Override
    public String toString() {
        // Label and comment are left out of this text.
        return opCode + " " + operands;
    }

    public boolean isValidSatement() {
        // The opcode must start with an uppercase letter followed only by uppercase letters or
        // digits, so an empty opcode fails.
        if (opCode.matches("[A-Z][A-Z0-9]*")) {
            return true;
        }

        return false;
    }

    /**
     * The arguments are passed to the private constructor in the reverse order.
     */
    public ListFileSegments clone(String prefix, Set<String> labels) {
        return new ListFileSegments(this, labels, prefix);
    }
}
