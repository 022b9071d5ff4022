/*
 * Holds one opcode with its grammar item and the sorted set of hex codes recorded for it, as
 * filled by TpfLanguage.
 */
package com.midadex.lang.tpf.model;

import com.google.gson.annotations.Expose;
import com.midadex.lang.tpf.grammar.TpfGrammarItem;

import java.util.SortedSet;
import java.util.TreeSet;

public class OpDetails {
    @Expose
    private final String opCode;
    @Expose
    private final TpfGrammarItem instruction;
    @Expose
    private final SortedSet<String> hexCodes = new TreeSet<>();

    public OpDetails(String opCode, TpfGrammarItem instruction) {
        this.opCode = opCode;
        this.instruction = instruction;
    }

    /**
     * Duplicate codes are stored once, and codes sort as strings, not as numbers.
     */
    public void addHexCode(String hexCode) {
        hexCodes.add(hexCode);
    }

    public String getOpCode() {
        return opCode;
    }

    public TpfGrammarItem getInstruction() {
        return instruction;
    }

    /**
     * Returns the live set, so callers can change it.
     */
    public SortedSet<String> getHexCodes() {
        return hexCodes;
    }
}
