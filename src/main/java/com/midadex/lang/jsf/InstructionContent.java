/*
 * Immutable holder for one instruction row: its position, byte-code text and instruction text,
 * stored exactly as given.
 */
package com.midadex.lang.jsf;

import com.google.gson.annotations.Expose;

public class InstructionContent 
{
	/**
	 * The Expose marks let a Gson instance set to serialize only exposed fields include all three
	 * values.
	 */
	@Expose
	private final String pos;
	@Expose
	private final String byteCodeText;
	@Expose
	private final String instructionText;

	public String getPos() {
		return pos;
	}

	public String getByteCodeText() {
		return byteCodeText;
	}

	public String getInstructionText() {
		return instructionText;
	}

	public InstructionContent(String pos, String byteCodeText, String instructionText) {
		this.pos = pos;
		this.byteCodeText = byteCodeText;
		this.instructionText = instructionText;
	}
}
