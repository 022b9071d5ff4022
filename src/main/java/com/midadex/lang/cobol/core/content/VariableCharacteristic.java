/*
 * Holds the metadata and usage counters for one named variable, with every field marked for Gson
 * exposure. The combined name is fixed at construction. Field length, level, top element and
 * position are set afterwards through setters. The three counters start at zero and only grow
 * through the add methods, and isUsed reads them together.
 */
package com.midadex.lang.cobol.core.content;

import com.google.gson.annotations.Expose;

public class VariableCharacteristic {
	
	// Identity
	@Expose private final String combinedName;
	
	// Metadata
	@Expose private String fieldLength;
	@Expose private String fieldLevel;
	public VariableCharacteristic(String combinedName) {
		super();
		this.combinedName = combinedName;
	}

	// Statistics
	@Expose private Integer conditionCount  = 0;
	@Expose private Integer readCount = 0;
	@Expose private Integer writeCount = 0;
	@Expose private String topElement;
	@Expose private Integer pos;

	public Integer getPos() {
		return pos;
	}

	public void setPos(Integer pos) {
		this.pos = pos;
	}

	public Integer getConditionCount() {
		return conditionCount;
	}

	public Integer getReadCount() {
		return readCount;
	}

	public Integer getWriteCount() {
		return writeCount;
	}

	public String getTopElement() {
		return topElement;
	}

	public String getFieldLength() {
		return fieldLength;
	}

	public String getFieldLevel() {
		return fieldLevel;
	}

	public void setFieldLength(String fieldLength) {
		this.fieldLength = fieldLength;
	}

	public void setFieldLevel(String fieldLevel) {
		this.fieldLevel = fieldLevel;
	}

	public void addCondition() {
		this.conditionCount++;
	}

	public void addRead() {
		this.readCount++;
	}

	public void addWrite() {
		this.writeCount++;
	}

	/**
	 * Reports true as soon as any of the three counters is nonzero. For example, readCount 1 with
	 * the other two counters at 0 gives true, and only all three at 0 gives false.
	 */
	public boolean isUsed() {
		
		if ( this.conditionCount != 0) {
			return true;
		}
		
		if ( this.readCount != 0) {
			return true;
		}
		
		if ( this.writeCount != 0) {
			return true;
		}
		
		return false;
	}

	public void setTopElement(String topElement) {
		this.topElement = topElement;
		
	}

	
	
}
