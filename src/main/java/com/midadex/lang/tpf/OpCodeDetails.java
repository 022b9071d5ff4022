package com.midadex.lang.tpf;

import com.midadex.lang.tpf.grammar.TpfGrammar;
import com.midadex.lang.tpf.grammar.TpfGrammarItem;

/**
 * Classifies one opcode field together with the line's label.
 */
public class OpCodeDetails {

    final String opCode;

    private final TpfGrammarItem instruction;

    private final OpCodeClassification classification;

    /**
     * Constructor that classifies the content of the opcode field.
     *
     * @param opCode
     *            content of OP code field
     * @param label
     *            label of the line; a non-empty label classifies it as a label
     */
    public OpCodeDetails(String opCode, String label) {
	this.opCode = opCode;

	// Looked up before classifying, since a non-null instruction is the fallback test for
	// ASSIGNMENT.
	instruction = TpfGrammar.getInstruction(opCode);

	// A non-empty label wins over the opcode, so a labelled branch is still classified as LABEL.
	if (label != null && !label.isEmpty()) {
	    classification = OpCodeClassification.LABEL;
	} else if (TpfGrammar.isUnconditionalBranch(opCode)) {
	    classification = OpCodeClassification.UNCONDITIONAL_BRANCH;
	} else if (TpfGrammar.isConditionalBranch(opCode)) {
	    classification = OpCodeClassification.CONDITIONAL_BRANCH;
	} else if (TpfGrammar.isCounterBranch(opCode)) {
	    classification = OpCodeClassification.COUNTER_BRANCH;
	} else if (TpfGrammar.isCall(opCode)) {
	    classification = OpCodeClassification.CALL;
	} else if (TpfGrammar.isCondition(opCode)) {
	    classification = OpCodeClassification.CONDITION;
	} else if (instruction != null) {
	    classification = OpCodeClassification.ASSIGNMENT;
	} else {
	    classification = OpCodeClassification.UNKNOWN;
	}
    }

    /**
     * Get the value of opCode.
     *
     * @return value of opCode
     */
    public String getOpCode() {
        return opCode;
    }

    /**
     * @return the instruction
     */
    public TpfGrammarItem getInstruction() {
        return instruction;
    }

    /**
     * @return the classification
     */
    public OpCodeClassification getClassification() {
        return classification;
    }
}
