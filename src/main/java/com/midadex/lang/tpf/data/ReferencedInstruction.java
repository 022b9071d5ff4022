/*
 * Mutable record of one instruction line that a DataDeclaration lists as referencing it: line
 * number, opcode, operands and comment, each with a getter and a setter.
 */
package com.midadex.lang.tpf.data;

import com.google.gson.annotations.Expose;

public class ReferencedInstruction {

	@Expose
	private Integer lineNumber;
	@Expose
	private String opCode;
	@Expose
	private String operands;
	@Expose
	private String comment;

	public ReferencedInstruction(Integer lineNumber, String opCode, String operands, String comment) {
		this.lineNumber = lineNumber;
		this.opCode = opCode;
		this.operands = operands;
		this.comment = comment;
	}

	public String getOpCode() {
		return opCode;
	}

	public void setOpCode(String opCode) {
		this.opCode = opCode;
	}

	// The label is stored in the opCode field
	public void setLabel(String label) {
		// Calling setLabel and setOpCode on the same object keeps only whichever ran last, since
		// both write this one field.
		this.opCode = label;
	}

	public String getOperands() {
		return operands;
	}

	public void setOperands(String operands) {
		this.operands = operands;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(Integer lineNumber) {
		this.lineNumber = lineNumber;
	}
	
		
	
	
	
	
	
}
