package com.midadex.lang.tpf.container;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.container.MacroDetails;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Traces register contents line by line.
 */
public class RegisterTrace implements TpfConstants {

	/** The list. */
	@Expose
	private final List<RegisterMap> list = new ArrayList<>();

	/** The registers. */
	@Expose
	static private final Set<String> registers = new HashSet<>();

	/** The map. */
	static private final Map<String, String> map = new HashMap<>();
	static {
		// Each register is known by its Rn name and by one other name; the set below holds both
		// spellings.
		map.put("R0", "RAC");
		map.put("R1", "RG1");
		map.put("R2", "RGA");
		map.put("R3", "RGB");
		map.put("R4", "RGC");
		map.put("R5", "RGD");
		map.put("R6", "RGE");
		map.put("R7", "RGF");
		map.put("R8", "RAP");
		map.put("R9", "REB");
		map.put("R10", "RLA");
		map.put("R11", "RLB");
		map.put("R12", "RLC");
		map.put("R13", "RLD");
		map.put("R14", "RDA");
		map.put("R15", "RDB");

		for (String key : map.keySet()) {
			registers.add(key);
			registers.add(map.get(key));
		}
	}

	/**
	 * Checks if is register.
	 *
	 * @param item the item
	 * @return true, if is register
	 */
	public boolean isRegister(String item) {
		// The match ignores case because the input is uppercased; a null item throws.
		return registers.contains(item.toUpperCase());
	}

	/**
	 * Adds the entry.
	 *
	 * @param lineNumber  the line number
	 * @param register    the register
	 * @param op          the op code
	 * @param operands    the operands
	 * @param variableMap the variable map
	 * @param vModule     the module vertex
	 */
	public void addEntry(Integer lineNumber, String register, String op, List<String> operands,
			Map<String, MacroDetails> variableMap, Vertex vModule) {
		RegisterMap map;
		RegisterMap last = getLastEntry();
		if (last != null) {
			// Several entries on the same line update one RegisterMap; each new line starts with a
			// copy of the previous line's registers.
			if (last.getLineNumber().equals(lineNumber)) {
				map = last;
			} else {
				map = new RegisterMap(lineNumber);
				map.importRegisters(last);
				list.add(map);
			}
		} else {
			map = new RegisterMap(lineNumber);
			list.add(map);
		}
		int index = operands.indexOf(register);
		// A trace item is recorded only when the operands start with "REG" or with the register
		// itself, which is when the register is the target.
		if (operands.indexOf("REG") == 0) {
			RegisterTraceItem registerTraceItem;
			registerTraceItem = map.addRegisterTraceItem(lineNumber, register, op, operands, variableMap, vModule);
			// addRegisterTraceItem may return null, and this stores that null, so hasKey can be
			// true while the entry is null.
			map.addEntry(register, registerTraceItem);
		} else if (index == 0) {
			RegisterTraceItem registerTraceItem;
			registerTraceItem = map.addRegisterTraceItem(lineNumber, register, op, operands, variableMap, vModule);
			map.addEntry(register, registerTraceItem);
		}
	}

	/**
	 * Gets the last entry.
	 *
	 * @return the last entry
	 */
	public RegisterMap getLastEntry() {
		if (list.size() == 0) {
			return null;
		}
		return list.get(list.size() - 1);
	}

	/**
	 * Checks if the last entry holds the item.
	 *
	 * @param item the item
	 * @return true, if successful
	 */
	public boolean hasLastEntry(String item) {
		if (list.size() > 0) {
			RegisterMap map = list.get(list.size() - 1);
			// True only if the latest line holds a non-null trace item for the item.
			if (map.hasKey(item)) {
				RegisterTraceItem entry = map.getEntry(item);
				if (entry != null) {
					return true;
				}
				return false;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Gets the last entry.
	 *
	 * @param item the item
	 * @return the last entry
	 */
	public MacroDetails getLastEntry(String item) {
		if (list.size() > 0) {
			RegisterMap map = list.get(list.size() - 1);
			if (map.hasKey(item)) {
				RegisterTraceItem entry = map.getEntry(item);
				if (entry != null && entry.getBusinessTerm() != null) {
					// Wraps the traced business term as a "local" MacroDetails so callers can
					// treat it like a variable definition.
					return new MacroDetails("local", entry.getBusinessTerm(), entry.getLineNumber(), item);
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Gets the lines.
	 *
	 * @return the lines
	 */
	public List<RegisterMap> getLines() {
		return list;
	}

}
