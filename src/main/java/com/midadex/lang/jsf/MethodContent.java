/*
 * Collects a set of call targets and instruction rows grouped by method name, with both fields
 * marked for Gson serialization.
 */
package com.midadex.lang.jsf;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MethodContent 
{
	/**
	 * Call targets are deduplicated, and their iteration order is not defined.
	 */
	@Expose
	private final Set<String> calls = new HashSet<>();
	/**
	 * Keys sort alphabetically, and each list keeps instructions in the order addCode received
	 * them.
	 */
	@Expose
	private final Map<String, List<InstructionContent>> instructions = new TreeMap<>();
	
	public void addMethodTarget(String clazzAndMethodName) {
		calls.add(clazzAndMethodName);
	}
	
	/**
	 * The list for a method name is created on its first instruction.
	 */
	public void addCode(String methodName, String pos, String byteCodeText, String instructionText) {
		if (!instructions.containsKey(methodName)) {
			instructions.put(methodName, new ArrayList<>());
		}
		instructions.get(methodName).add(new InstructionContent(pos, byteCodeText, instructionText));
	}
	
	/**
	 * Returns the live set, so changes made by callers show up here.
	 */
	public Set<String> getCalls() {
		return calls;
	}

}
