package com.midadex.lang.tpf.container;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.container.MacroDetails;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The register state at one line.
 */
public class RegisterMap implements TpfConstants {

	/** The line number. */
	@Expose
	private final Integer lineNumber;

	/** The register name as the key. */
	@Expose
	private final SortedMap<String, RegisterTraceItem> map = new TreeMap<>();

	/**
	 * Gets the map.
	 *
	 * @return the map
	 */
	public SortedMap<String, RegisterTraceItem> getMap() {
		return map;
	}

	/**
	 * Instantiates a new register map.
	 *
	 * @param lineNumber the line number
	 */
	public RegisterMap(Integer lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * Import registers.
	 *
	 * @param registerMap the register map
	 */
	public void importRegisters(RegisterMap registerMap) {
		// Copies the register entries by reference, so both maps share the same trace items.
		for (String name : registerMap.map.keySet()) {
			this.map.put(name, registerMap.map.get(name));
		}
	}

	/**
	 * Adds the entry.
	 *
	 * @param register         the register
	 * @param registerTraceItem the register trace item
	 */
	public void addEntry(String register, RegisterTraceItem registerTraceItem) {
		this.map.put(register, registerTraceItem);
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
	 * Checks if the key exists.
	 *
	 * @param item the item
	 * @return true, if successful
	 */
	public boolean hasKey(String item) {
		return this.map.containsKey(item);
	}

	/**
	 * Gets the entry.
	 *
	 * @param item the item
	 * @return the entry
	 */
	public RegisterTraceItem getEntry(String item) {
		return this.map.get(item);// may return null
	}

	/**
	 * Adds the register trace item.
	 *
	 * @param lineNumber  the line number
	 * @param register    the register
	 * @param op          the op code
	 * @param operands    the operands
	 * @param variableMap the variable map
	 * @param vModule     the module vertex
	 * @return the register trace item
	 */
	public RegisterTraceItem addRegisterTraceItem(Integer lineNumber, String register, String op, List<String> operands,
			Map<String, MacroDetails> variableMap, Vertex vModule) {
		// do lookup to determine Busines fot he operand variabe.
		String businessTerm;

		List<String> vars = new ArrayList<String>();
		vars.addAll(operands);
		// Only the first occurrence of the register is removed, so an operand list like "R1,R1"
		// still keeps one R1 in vars.
		vars.remove(register);

		// An empty operand list throws here before any size check.
		String firstOperand = operands.get(0);
		// A first operand of "REG" names the register after the opcode, even with fewer than two
		// operands.
		if (firstOperand.equalsIgnoreCase("REG")) {
			businessTerm = "Address Of " + op;
		} else if (operands.size() < 2) {
			return null;
		} else {
			String first = operands.get(0);
			String second = operands.get(1);

			switch (op) {
			case "L":
				if (operands.size() == 2) {
					// For a load, the second operand names the variable whose sanitized comment
					// becomes the business term.
					MacroDetails macro = getMacroDetails(variableMap, second);
					if (macro != null && !macro.getComment().isEmpty()) {
						businessTerm = macro.getSanatizedComment();
					} else {
						businessTerm = "unknown";
					}
				} else {
					businessTerm = "unknown";
				}
				break;
			case "XR":
				if (operands.size() == 2) {
					// "XR R,R" zeroes the register, so any earlier trace for it is dropped before
					// the new item is stored.
					if (firstOperand.equals(operands.get(1))) {
						businessTerm = "Cleared " + firstOperand;
						map.remove(firstOperand);

					} else {
						businessTerm = "unknown";
					}
				} else {
					businessTerm = "unknown";
				}
				break;

			case "ST":
				if (operands.size() == 2) {
					// The register as the first operand takes its meaning from the second operand;
					// otherwise it takes it from the first operand's variable.
					if (operands.indexOf(register) == 0) {
						MacroDetails macro = getMacroDetails(variableMap, second);
						if (macro != null) {
							businessTerm = macro.getComment();
						} else {
							businessTerm = "unknown";
						}

					} else {
						MacroDetails macro = getMacroDetails(variableMap, firstOperand);
						if (macro != null) {
							businessTerm = macro.getSanatizedComment();
						} else {
							businessTerm = "unknown";
						}

					}
				} else {
					businessTerm = "unknown";
				}
				break;
			case "IC":
				if (operands.size() == 2) {
					if (operands.indexOf(register) == 0) {
						// The source is first looked up as a traced register, whose business term
						// is carried over; unknown names fall back to the variable map.
						if (map.containsKey(second)) {
							RegisterTraceItem rt = map.get(second);
							if (rt != null) {
								businessTerm = rt.getBusinessTerm();
							} else {
								businessTerm = "unknown";
							}

						} else {
							MacroDetails macro = getMacroDetails(variableMap, second);
							if (macro != null) {
								businessTerm = macro.getComment();
							} else {
								businessTerm = "unknown";
							}
						}

					} else {
						MacroDetails macro = getMacroDetails(variableMap, firstOperand);
						if (macro != null) {
							businessTerm = macro.getSanatizedComment();
						} else {
							businessTerm = "unknown";
						}

					}
				} else {
					businessTerm = "unknown";
				}
				break;
			case "LR":

				if (operands.size() == 2) {
					if (operands.indexOf(register) == 0) {
						if (map.containsKey(second)) {
							RegisterTraceItem rt = map.get(second);
							if (rt != null) {
								businessTerm = rt.getBusinessTerm();

							} else {
								businessTerm = "unknown";
							}

						} else {
							MacroDetails macro = getMacroDetails(variableMap, second);
							if (macro != null) {
								businessTerm = macro.getComment();
							} else {
								businessTerm = "unknown";
							}
						}

					} else {
						MacroDetails macro = getMacroDetails(variableMap, firstOperand);
						if (macro != null) {
							businessTerm = macro.getSanatizedComment();
						} else {
							businessTerm = "unknown";
						}

					}
				} else {
					businessTerm = "unknown";
				}
				break;

			case "LA":
				if (operands.size() == 2) {
					if (operands.indexOf(register) == 0) {
						MacroDetails macro = getMacroDetails(variableMap, second);
						if (macro != null) {
							businessTerm = macro.getComment();
						} else {
							businessTerm = "unknown";
						}

					} else {
						MacroDetails macro = getMacroDetails(variableMap, firstOperand);
						if (macro != null) {
							businessTerm = macro.getSanatizedComment();
						} else {
							businessTerm = "unknown";
						}

					}
				} else {
					businessTerm = "unknown";
				}
				break;
			case "SR":
				if (operands.size() == 2) {
					if (operands.indexOf(register) == 0) {
						if (map.containsKey(second)) {
							RegisterTraceItem rt = map.get(second);
							if (rt != null) {
								businessTerm = rt.getBusinessTerm();

							} else {
								businessTerm = "unknown";
							}

						} else {
							MacroDetails md = getMacroDetails(variableMap, second);
							if (md != null) {
								businessTerm = md.getComment();
							} else {
								businessTerm = "unknown";
							}
						}

					} else {
						MacroDetails macro = getMacroDetails(variableMap, firstOperand);
						if (macro != null) {
							businessTerm = macro.getSanatizedComment();
						} else {
							businessTerm = "unknown";
						}

					}
				} else {
					businessTerm = "unknown";
				}
				break;

			case "LH":
				// Applies only when exactly one operand remains after the register is removed, and
				// only to a name missing from the variable map.
				if (vars.size() == 1) {
					String variable = vars.get(0);
					if (!variableMap.containsKey(variable)) {
						businessTerm = "Address of " + variable;
					} else {
						businessTerm = "unknown";
					}
				} else {
					businessTerm = "unknown";
				}
				break;

			default:
				businessTerm = "unknown";
			}
		}
		// Returns null for an unresolved term without storing anything, so a previous entry for
		// the register stays in place.
		if (businessTerm == null || businessTerm.equals("unknown")) {
			return null;
		}
		RegisterTraceItem rti = new RegisterTraceItem(lineNumber, register, op, operands, businessTerm, variableMap,
				vModule);
		map.put(register, rti);
		return rti;
	}

	/**
	 * Gets the macro details.
	 *
	 * @param variableMap  the variable map
	 * @param variableName the variable name
	 * @return the macro details
	 */
	public MacroDetails getMacroDetails(Map<String, MacroDetails> variableMap, String variableName) {
		MacroDetails macroDetails;
		macroDetails = variableMap.get(variableName);
		if (macroDetails != null) {
			return macroDetails;
		}
		// Looks up the name once more with its last character removed, e.g. "FIELD1" becomes
		// "FIELD"; names of length one get no retry.
		if (variableName.length() > 1) {
			// retry without the last character
			variableName = variableName.substring(0, variableName.length() - 1);
			macroDetails = variableMap.get(variableName);
			if (macroDetails != null) {
				return macroDetails;
			} 
		}
		return null;
	}

}
