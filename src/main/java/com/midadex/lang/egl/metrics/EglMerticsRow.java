/*
 * Metrics row extended with the classified program type and the case name taken from the file
 * name; both stay null until the metrics task sets them.
 */
package com.midadex.lang.egl.metrics;

import com.midadex.framework.metrics.MetricsRow;

public class EglMerticsRow extends MetricsRow {
	
	private String typeOfProgram;
	private String caseName;
	
	public String getTypeOfProgram() {
		return typeOfProgram;
	}

	public void setTypeOfProgram(String typeOfProgram) {
		this.typeOfProgram = typeOfProgram;
	}

	public String getCaseName() {
		return caseName;
	}
	
	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}
}
