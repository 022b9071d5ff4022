package com.midadex.lang.tpf.container;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.container.MacroDetails;
import com.midadex.framework.vertex.Vertex;

import java.util.List;
import java.util.Map;

/**
 * A traced register value.
 */
public class RegisterTraceItem implements TpfConstants {

	/** The line number. */
	@Expose
	private final Integer lineNumber;

	/** The register. */
	@Expose
	private final String register;

	/** The business term. */
	@Expose
	private final String businessTerm;

	/** The op code. */
	@Expose
	private final String op;
	/** The operands. */
	@Expose
	private final List<String> operands;

	/**
	 * Instantiates a new register trace item.
	 *
	 * @param lineNumber   the line number
	 * @param register     the register
	 * @param op           the op code
	 * @param operands     the operands
	 * @param businessTerm the business term
	 * @param variableMap  the variable map
	 * @param vModule      the module vertex
	 */
	public RegisterTraceItem(Integer lineNumber, String register, String op, List<String> operands, String businessTerm,
			Map<String, MacroDetails> variableMap, Vertex vModule) {
		// The variable map and module vertex are taken but not stored.
		super();
		this.lineNumber = lineNumber;
		this.register = register;
		this.businessTerm = businessTerm;
		this.op = op;
		// The operand list is kept as given, so later changes by the caller show through
		// getOperands.
		this.operands = operands;
	}

	/**
	 * Gets the line number.
	 *
	 * @return the line number
	 */
	public Integer getLineNumber() {
		return lineNumber;
	}

	/**
	 * Gets the register.
	 *
	 * @return the register
	 */
	public String getRegister() {
		return register;
	}

	/**
	 * Gets the business term.
	 *
	 * @return the business term
	 */
	public String getBusinessTerm() {
		return businessTerm;
	}

	/**
	 * Gets the op code.
	 *
	 * @return the op code
	 */
	public String getOp() {
		return op;
	}

	/**
	 * Gets the operands.
	 *
	 * @return the operands
	 */
	public List<String> getOperands() {
		return operands;
	}

}
