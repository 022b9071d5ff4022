/*
 * Collects opcodes into a map sorted by opcode name, pairing each with its grammar lookup and the
 * set of hex codes seen for it.
 */
package com.midadex.lang.tpf.lang;

import com.google.gson.annotations.Expose;
import com.midadex.lang.tpf.grammar.TpfGrammar;
import com.midadex.lang.tpf.grammar.TpfGrammarItem;
import com.midadex.lang.tpf.model.OpDetails;

import java.util.SortedMap;
import java.util.TreeMap;

public class TpfLanguage {
    @Expose
    private final SortedMap<String, OpDetails> mapOp = new TreeMap<>();

    /**
     * The map key is the untrimmed opCode while OpDetails gets a trimmed copy; an unknown opcode
     * is still recorded, with a null instruction, and yields false.
     */
    public boolean addEntry(String opCode, String hexCode) {
        TpfGrammarItem instruction = TpfGrammar.getInstruction(opCode);

        if (!mapOp.containsKey(opCode)) {
            mapOp.put(opCode, new OpDetails(opCode.trim(), instruction));
        }

        mapOp.get(opCode).addHexCode(hexCode);

        return (instruction != null);
    }

}
