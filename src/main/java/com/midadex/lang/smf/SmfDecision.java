/*
 * Maps one row of SMF_DECISION, keyed by PK, with a record type, a description key, three
 * variable-name and state pairs, an insert offset with its offset variable, and a result. It holds
 * data only and, unlike the SMF 42 classes, does not extend DbBase, so it has no key list or
 * isValid. Every field carries Gson's @Expose, so a Gson instance built to require that annotation
 * writes and reads all of them.
 */
package com.midadex.lang.smf;

import com.google.gson.annotations.Expose;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SMF_DECISION")
public class SmfDecision {

	@Id
	@Column(name="PK")
	@Expose
	private Integer id;

	@Expose
	@Column(name="RECORD_TYPE")
	private Integer recordType;

	@Expose
	@Column(name="DESC_KEY")
	private Integer descKey;
	
	@Expose
	@Column(name="VAR_NAME_1")
	private String varName1;

	
	@Expose
	@Column(name="STATE_1")
	private String state1;

	@Expose
	@Column(name="VAR_NAME_2")
	private String varName2;

	@Expose
	@Column(name="STATE_2")
	private String state2;

	@Expose
	@Column(name="VAR_NAME_3")
	private String varName3;

	@Expose
	@Column(name="STATE_3")
	private String state3;

	@Expose
	@Column(name="INSERT_OFFSET")
	private Integer insertOffset;
	
	@Expose
	@Column(name="OFFSET_VAR")
	private String offsetVar;
	
	/**
	 * Boxed like the other Integer columns, so a NULL RESULT loads as null and unboxing it would
	 * throw.
	 */
	@Expose
	@Column(name="RESULT")
	private Integer result;

	public String getOffsetVar() {
		return offsetVar;
	}

	public void setOffsetVar(String offsetVar) {
		this.offsetVar = offsetVar;
	}

	public Integer getInsertOffset() {
		return insertOffset;
	}

	public void setInsertOffset(Integer insertOffset) {
		this.insertOffset = insertOffset;
	}

	public Integer getRecordType() {
		return recordType;
	}
	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}
	public String getVarName1() {
		return varName1;
	}
	public void setVarName1(String varName1) {
		this.varName1 = varName1;
	}
	public String getState1() {
		return state1;
	}
	public void setState1(String state1) {
		this.state1 = state1;
	}
	public String getVarName2() {
		return varName2;
	}
	public void setVarName2(String varName2) {
		this.varName2 = varName2;
	}
	public String getState2() {
		return state2;
	}
	public void setState2(String state2) {
		this.state2 = state2;
	}
	public String getVarName3() {
		return varName3;
	}
	public void setVarName3(String varName3) {
		this.varName3 = varName3;
	}
	public String getState3() {
		return state3;
	}
	public void setState3(String state3) {
		this.state3 = state3;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getDescKey() {
		return descKey;
	}
	public void setDescKey(Integer descKey) {
		this.descKey = descKey;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	/**
	 * Overload of setId(Integer): a call with an int argument, such as setId(5), binds here
	 * because Java prefers an exact primitive match before boxing; both forms write the same id
	 * field.
	 */
	public void setId(int i) {
		this.id = i;
		
	}

}
