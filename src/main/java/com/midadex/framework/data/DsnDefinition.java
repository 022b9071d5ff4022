package com.midadex.framework.data;

import com.google.gson.annotations.Expose;

import com.midadex.framework.enumeration.AccessDefinition;

/**
 * The data set of a JCL DD statement and how the step accesses it (from DISP).
 */
public class DsnDefinition {
	@Expose
	private String nameDataSet;
	@Expose
	private AccessDefinition access;

	public String getNameDataSet() {
		return nameDataSet;
	}

	public void setNameDataSet(String nameDataSet) {
		this.nameDataSet = nameDataSet;
	}

	public AccessDefinition getAccess() {
		return access;
	}

	public void setAccess(AccessDefinition access) {
		this.access = access;
	}
}
