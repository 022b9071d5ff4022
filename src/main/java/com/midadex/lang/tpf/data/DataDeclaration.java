/*
 * Holds one parsed data declaration (its source line number, label, operands and comment) together
 * with the instructions that reference it, which addInstruction appends in call order. Every field
 * carries the Gson Expose annotation, so all of them, the instruction list included, are written
 * out when Gson is configured to serialize only exposed fields.
 */
package com.midadex.lang.tpf.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DataDeclaration {

	@Expose
	private final  Integer lineNumber;
	@Expose
	private final  String label;
	@Expose
	private final  String operands;
	@Expose
	private final  String comment;
	@Expose
	private final List<ReferencedInstruction> listReferencedInstruction = new ArrayList<ReferencedInstruction>();
	
	
	
	public DataDeclaration(Integer lineNumber, String label, String operands, String comment) {
		this.lineNumber = lineNumber;
		this.label = label;
		this.operands = operands;
		this.comment = comment;
	}

	public String getLabel() {
		return label;
	}

	public String getOperands() {
		return operands;
	}

	public String getComment() {
		return comment;
	}
	 
	public void addInstruction(ReferencedInstruction referencedInstruction){
		listReferencedInstruction.add(referencedInstruction);
	}

	public Integer getLineNumber() {
		return lineNumber;
	}

	/**
	 * Returns the live list rather than a copy, so anything a caller adds or removes changes this
	 * declaration directly.
	 */
	public List<ReferencedInstruction> getListReferencedInstruction() {
		return listReferencedInstruction;
	}
	
	
	
	
	
}
