/*
 * A JPA entity mapped to the SMF_TEMPLATES table. Each row holds a record type, a description key,
 * and a variable's offset, length, type string, name and description, plus sub-offset, sub-length
 * and sub-occurs counts and two further integer keys. Integer columns start at zero and text
 * columns start empty or at the BINARY type name. The exceptions are id, varName, subDescKey and
 * varClass, which stay null until set. getKeys and isValid give fixed answers, and getVarEnumType
 * turns the stored type string back into the enum.
 */
package com.midadex.lang.smf;

import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.jpa.DbBase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SMF_TEMPLATES" )
public class SmfTemplates extends DbBase {

	/**
	 * No generation annotation is present, so the id must be assigned with setId before the entity
	 * is persisted.
	 */
	@Id
    private Integer id;

	@Column(name = "RECORD_TYPE")
	private Integer recordType = 0;
	@Column(name = "DESC_KEY")
	private Integer descKey = 0;

	@Column(name = "VAR_LENGTH")
	private Integer varLength = 0;
	@Column(name = "VAR_OFFSET")
	private Integer varOffset = 0;
	/**
	 * Stored as the enum's string form so the column holds text; getVarEnumType converts it back
	 * on each call.
	 */
	@Column(name = "VAR_TYPE")
	private String varType = EbcdicDataType.BINARY.toString();
	@Column(name = "SUB_OFFSET")
	private Integer subOffset = 0;
	@Column(name = "SUB_OCCURS")
	private Integer subOccurs = 0;
	@Column(name = "SUB_LENGTH")
	private Integer subLength = 0;
	@Column(name = "VAR_DESC")
	private String varDesc = "";
	@Column(name = "VAR_NAME")
	private String varName;

	/**
	 * Returns a new empty list on every call, so this entity hands no key field names to DbBase.
	 */
	@Override
	protected List<String> getKeys() {
		return new ArrayList<>();
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return this.id;
	}

	/**
	 * Declared after the accessors but mapped like the other columns; it has no initializer, so a
	 * new instance carries null here rather than zero.
	 */
	@Column(name = "SUB_DESC_KEY")
	private Integer subDescKey;

	@Column(name = "VAR_CLASS")
	private Integer varClass;
	public Integer getRecordType() {
		return recordType;
	}
	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}
	public Integer getDescKey() {
		return descKey;
	}
	public void setDescKey(Integer descKey) {
		this.descKey = descKey;
	}
	public Integer getVarLength() {
		return varLength;
	}
	public void setVarLength(Integer varLength) {
		this.varLength = varLength;
	}
	public Integer getVarOffset() {
		return varOffset;
	}
	public void setVarOffset(Integer varOffset) {
		this.varOffset = varOffset;
	}
	public String getVarType() {
		return varType;
	}
	public void setVarType(String varType) {
		this.varType = varType;
	}
	public Integer getSubOffset() {
		return subOffset;
	}
	public void setSubOffset(Integer subOffset) {
		this.subOffset = subOffset;
	}
	public Integer getSubOccurs() {
		return subOccurs;
	}
	public void setSubOccurs(Integer subOccurs) {
		this.subOccurs = subOccurs;
	}
	public Integer getSubLength() {
		return subLength;
	}
	public void setSubLength(Integer subLength) {
		this.subLength = subLength;
	}
	public String getVarDesc() {
		return varDesc;
	}
	public void setVarDesc(String varDesc) {
		this.varDesc = varDesc;
	}
	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	/**
	 * Always true: no column is checked, so zero, empty or null values all pass.
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	public Integer getSubDescKey() {
		return subDescKey;
	}

	public void setSubDescKey(Integer subDescKey) {
		this.subDescKey = subDescKey;
	}

	public Integer getVarClass() {
		return varClass;
	}

	public void setVarClass(Integer varClass) {
		this.varClass = varClass;
	}

	/**
	 * Parses varType through EbcdicDataType.getValue each time it is called; nothing is cached, so
	 * a later setVarType is reflected at once.
	 */
	public EbcdicDataType getVarEnumType() {
		return EbcdicDataType.getValue(varType);
	}

}
