/*
 * Result of ClassFilter.normalizeName: a path, a set of parameter type names and a return type,
 * each filled in through the mutators.
 */
package com.midadex.lang.jsf;

import java.util.HashSet;
import java.util.Set;

public class MethodParameters 
{
	private String name;
	private Set<String> parameterList = new HashSet<>();
	private String returnType;

	public void setPath(String name) {
		this.name = name;
	}
	
	/**
	 * Blank names are dropped. Because the list is a set, repeated types collapse:
	 * "(Ljava/lang/String;Ljava/lang/String;)V" leaves one "java.lang.String", and the order is
	 * lost.
	 */
	public void addParameter(String parameter) {
		if (!parameter.trim().isEmpty()) {
			parameterList.add(parameter);
		}
	}
	
	public void addReturnType(String returnType) {
		this.returnType = returnType;
	}
	
	public String getName() {
		return name;
	}

	public Set<String> getParameterList() {
		return parameterList;
	}

	public String getReturnType() {
		return returnType;
	}
}
