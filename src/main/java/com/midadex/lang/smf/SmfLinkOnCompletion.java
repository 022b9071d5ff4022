/*
 * Maps one row of SMF_LINK_ON_COMPLETION, keyed by PK, with a record type, a sub-offset,
 * sub-stride and sub-type, a state variable name, a variable name with its state, and an action.
 * It carries data only through plain accessors and does not extend DbBase. Every field has Gson's
 * @Expose, so a Gson instance built to require that annotation includes all of them.
 */
package com.midadex.lang.smf;

import com.google.gson.annotations.Expose;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SMF_LINK_ON_COMPLETION")
public class SmfLinkOnCompletion {

	@Id
	@Column(name="PK")
	@Expose
	private Integer id;

	/**
	 * Integer fields are boxed, so a NULL column loads as null; code that unboxes recordType,
	 * subOffset, subStride, subType or action must check for null first.
	 */
	@Column(name="RECORD_TYPE")
	@Expose
	private Integer recordType;

	@Expose
	@Column(name="SUB_OFFSET")
	private Integer subOffset;
	
	@Expose
	@Column(name="SUB_STRIDE")
	private Integer subStride;
	
	@Expose
	@Column(name="SUB_TYPE")
	private Integer subType;
	
	@Expose
	@Column(name="STATE_VAR_NAME")
	private String stateVarName;
	
	@Expose
	@Column(name="VAR_NAME")
	private String varName;
	
	@Expose
	@Column(name="VAR_STATE")
	private String varState;
	
	@Expose
	@Column(name="ACTION")
	private Integer action;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getRecordType() {
		return recordType;
	}

	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}

	public Integer getSubOffset() {
		return subOffset;
	}

	public void setSubOffset(Integer subOffset) {
		this.subOffset = subOffset;
	}

	public Integer getSubStride() {
		return subStride;
	}

	public void setSubStride(Integer subStride) {
		this.subStride = subStride;
	}

	public Integer getSubType() {
		return subType;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	public String getStateVarName() {
		return stateVarName;
	}

	public void setStateVarName(String stateVarName) {
		this.stateVarName = stateVarName;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public String getVarState() {
		return varState;
	}

	public void setVarState(String varState) {
		this.varState = varState;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}
	
	
	
}
