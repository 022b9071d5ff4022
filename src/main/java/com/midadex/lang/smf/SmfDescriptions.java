/*
 * JPA entity for table SMF_DESCRIPTIONS, one row per description; @Expose marks every field for
 * Gson output.
 */
package com.midadex.lang.smf;

import com.google.gson.annotations.Expose;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The description of one section (description key) of a record type.
 */
@Entity
@Table(name = "SMF_DESCRIPTIONS")
public class SmfDescriptions {

	@Id
	@Column(name="PK")
	@Expose
	private Integer id;

	@Expose
	@Column(name="RECORD_TYPE")
	private Integer recordType;

	@Expose
	@Column(name="DESCRIPTION")
	private String description;

	/**
	 * Takes int, so these setters can never set the boxed fields back to null.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public Integer getRecordType() {
		return recordType;
	}
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
