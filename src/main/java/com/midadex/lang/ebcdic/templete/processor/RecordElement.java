/*
 * Holds one decoded field of a byte record: where it sits, its template name and type, its raw hex
 * and its converted text. All values are set once in the constructor and exposed to Gson.
 */
package com.midadex.lang.ebcdic.templete.processor;

import com.google.gson.annotations.Expose;
import com.midadex.lang.cts.CtsTemplateTypes;

public class RecordElement {
	@Expose
	private final CtsTemplateTypes recordType;
	@Expose
	private final int position;
	@Expose
	private final int offset;
	@Expose
	private final int length;
	@Expose
	private final CtsTemplateTypes name;
	@Expose
	private final String type;
	@Expose
	private final String hexValue;
	@Expose
	private final String convertedValue;
	@Expose
	private final String mapping;

	public RecordElement(CtsTemplateTypes recordType, int position, int offset, int length, CtsTemplateTypes name, String type, String hexValue, String convertedValue, String mapping) {
		this.recordType = recordType;
		this.position = position;
		this.offset = offset;
		this.length = length;
		this.name = name;
		this.type = type;
		this.hexValue = hexValue;
		this.convertedValue = convertedValue;
		this.mapping = mapping;
	}

	public CtsTemplateTypes getRecordType() {
		return recordType;
	}
	public String getType() {
		return type;
	}
	public int getPosition() {
		return position;
	}
	public int getOffset() {
		return offset;
	}
	public int getLength() {
		return length;
	}
	/**
	 * Returns the name field under the accessor name getFieldName.
	 */
	public CtsTemplateTypes getFieldName() {
		return name;
	}
	public String getHexValue() {
		return hexValue;
	}
	public String getConvertedValue() {
		return convertedValue;
	}
	public String getMapping() {
		return mapping;
	}

	
}
