package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;

import javax.persistence.Column;
import javax.persistence.Id;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * DataDictionary entity object
 *
 */
public class DataDictionary extends DbBase {

	@Id
	@Column(name = "PK")
	@Expose
	public Long id;

	@Column(name = "SCOPE")
	@Expose
	public String SCOPE;

	@Column(name = "TABLE_NAME")
	@Expose
	public String TABLE_NAME;

	@Column(name = "DESCRIPTION")
	@Expose
	public String DESCRIPTION;

	@Column(name = "CREATOR")
	@Expose
	public String CREATOR;

	@Column(name = "ELEMENT")
	@Expose
	public String ELEMENT;

	@Column(name = "BUSINESS_NAME")
	@Expose
	public String BUSINESS_NAME;

	@Column(name = "VERSION")
	@Expose
	public String VERSION;

	@Column(name = "DATA_TYPE")
	@Expose
	public String DATA_TYPE;

	@Column(name = "LENGTH")
	@Expose
	public Long LENGTH;

	@Column(name = "DECIMAL_LENGTH")
	@Expose
	public Long DECIMAL_LENGTH;

	/**
	 * Standard constructor for {@link DataDictionary} object
	 * @param databaseTableName
	 */
	public DataDictionary(String databaseTableName) {
		super(databaseTableName);
	}


	/**
	 * @return the sCOPE
	 */
	public String getSCOPE() {
		return SCOPE;
	}

	/**
	 * @param sCOPE the sCOPE to set
	 */
	public void setSCOPE(String sCOPE) {
		SCOPE = sCOPE;
	}

	/**
	 * @return the tABLE_NAME
	 */
	public String getTABLE_NAME() {
		return TABLE_NAME;
	}

	/**
	 * @param tABLE_NAME the tABLE_NAME to set
	 */
	public void setTABLE_NAME(String tABLE_NAME) {
		TABLE_NAME = tABLE_NAME;
	}

	/**
	 * @return the dESCRIPTION
	 */
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	/**
	 * @param dESCRIPTION the dESCRIPTION to set
	 */
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	/**
	 * @return the cREATOR
	 */
	public String getCREATOR() {
		return CREATOR;
	}

	/**
	 * @param cREATOR the cREATOR to set
	 */
	public void setCREATOR(String cREATOR) {
		CREATOR = cREATOR;
	}

	/**
	 * @return the ELEMENT
	 */
	public String getELEMENT() {
		return ELEMENT;
	}

	/**
	 * @param eLEMENT the ELEMENT to set
	 */
	public void setELEMENT(String eLEMENT) {
		ELEMENT = eLEMENT;
	}

	/**
	 * @return the bUSINESS_NAME
	 */
	public String getBUSINESS_NAME() {
		return BUSINESS_NAME;
	}

	/**
	 * @param bUSINESS_NAME the bUSINESS_NAME to set
	 */
	public void setBUSINESS_NAME(String bUSINESS_NAME) {
		BUSINESS_NAME = bUSINESS_NAME;
	}


	/**
	 * @return the vERSION
	 */
	public String getVERSION() {
		return VERSION;
	}

	/**
	 * @param vERSION the vERSION to set
	 */
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	/**
	 * @return the dECIMAL_LENGTH
	 */
	public Long getDECIMAL_LENGTH() {
		return DECIMAL_LENGTH;
	}

	/**
	 * @param dECIMAL_LENGTH the dECIMAL_LENGTH to set
	 */
	public void setDECIMAL_LENGTH(Long dECIMAL_LENGTH) {
		DECIMAL_LENGTH = dECIMAL_LENGTH;
	}

	/**
	 * @return the dATA_TYPE
	 */
	public String getDATA_TYPE() {
		return DATA_TYPE;
	}

	/**
	 * @param dATA_TYPE the dATA_TYPE to set
	 */
	public void setDATA_TYPE(String dATA_TYPE) {
		DATA_TYPE = dATA_TYPE;
	}

	/**
	 * @return the lENGTH
	 */
	public Long getLENGTH() {
		return LENGTH;
	}

	/**
	 * @param lENGTH the lENGTH to set
	 */
	public void setLENGTH(Long lENGTH) {
		LENGTH = lENGTH;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return super.id;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * If <code>%name%</code> has a '.' then it is a table.field name.<br>
	 * This method looks to see if the BUSINESS NAME, for the given table.field is
	 * available:<br>
	 * If no business name is found then returns null.
	 * 
	 * @param name
	 * @return "BUSINESS_NAME" if found
	 */
	public String getBusinessName(String name) {
		try {
			// A name with no '.' cannot be table.field, so there is nothing to look up.
			if (!name.contains(".")) {
				return null;
			}
			String table = StringUtils.substringBeforeLast(name, ".");
			String field = StringUtils.substringAfterLast(name, ".");
			// For "SCHEMA.ORDERS.QTY", table becomes "ORDERS" and field becomes "QTY"; only the
			// last qualifier is kept.
			if (table.contains(".")) {
				table = StringUtils.substringAfterLast(table, ".");
			}
			// The table name is joined into the SQL text, while the lookup values are bound as
			// parameters.
			String sql = "SELECT BUSINESS_NAME FROM " + getTableName() + " WHERE TABLE_NAME=? AND ELEMENT=?";
			return retrieveStringValue(sql, table, field);
		} catch (Exception e) {
			return null;
		}
	}

}
