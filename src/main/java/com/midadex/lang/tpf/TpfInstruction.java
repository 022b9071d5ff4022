/*
 * Holds one instruction entry with its mnemonic, description, operand form and hex op code; only
 * the hex op code can change after construction.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;

public class TpfInstruction {

	@Expose
	private final String instruction;
	@Expose
	private final String description;

	@Expose
	private String hexOp;
	@Expose
	private final String operands;

	public TpfInstruction(String instruction, String description, String hexOp, String operands) {
		this.instruction = instruction;
		this.description = description;
		this.hexOp = hexOp;
		this.operands = operands;
	}

	public String getHexOp() {
		return hexOp;
	}

	public void setHexOp(String hexOp) {
		this.hexOp = hexOp;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getDescription() {
		return description;
	}

	public String getOperands() {
		return operands;
	}
}
