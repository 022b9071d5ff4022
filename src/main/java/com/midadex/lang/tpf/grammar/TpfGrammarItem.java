/*
 * Immutable record of one instruction's grammar data: opcode, mnemonic, description, instruction
 * format, instruction class and instruction set architecture, all strings set once in the
 * constructor and returned as stored by the getters. Every field carries @Expose, so a Gson built
 * to require that annotation writes out all six.
 */
package com.midadex.lang.tpf.grammar;

import com.google.gson.annotations.Expose;

public class TpfGrammarItem {
    @Expose
	private final String opcode;
    @Expose
	private final String mnemonic;
    @Expose
	private final String description;
    @Expose
	private final String instructionFormat;
    @Expose
	private final String instructionClass;
    @Expose
	private final String instructionSetArchitecture;

	/**
	 * No argument is checked, so null values are kept and later returned by the matching getter.
	 */
	public TpfGrammarItem(String opcode, String mnemonic, String description, String instructionFormat,
			String instructionClass, String instructionSetArchitecture) {
		this.opcode = opcode;
		this.mnemonic = mnemonic;
		this.description = description;
		this.instructionFormat = instructionFormat;
		this.instructionClass = instructionClass;
		this.instructionSetArchitecture = instructionSetArchitecture;
	}

	public String getOpcode() {
		return opcode;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public String getDescription() {
		return description;
	}

	public String getInstructionFormat() {
		return instructionFormat;
	}

	public String getInstructionClass() {
		return instructionClass;
	}

	public String getInstructionSetArchitecture() {
		return instructionSetArchitecture;
	}
	
	
}
