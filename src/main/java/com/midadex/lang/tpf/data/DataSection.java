/*
 * Groups data declarations under one section name in the order add receives them, and carries a
 * sealed flag that starts false and is set to true by seal; add does not check this flag, and
 * nothing here resets it.
 */
package com.midadex.lang.tpf.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DataSection {

	@Expose
	private final String name;
	@Expose
	private final List<DataDeclaration> variableList = new ArrayList<DataDeclaration>();
	@Expose
	private boolean sealed = false;
	
	public DataSection(String name) {
		this.name = name;
	}
	
	public void add(DataDeclaration dataDeclaration){
		variableList.add(dataDeclaration);
	}
	
	

	public String getName() {
		return name;
	}

	public List<DataDeclaration> getVariableList() {
		return variableList;
	}

	public void seal() {
		this.sealed = true;
	}

	public boolean isSealed() {
		return sealed;
	}
	
}
