package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;

import javax.persistence.Column;
import javax.persistence.Id;

/**
 * A table row that maps an abbreviation to a business name; isValid always accepts it.
 */
public class BusinessAbbreviations extends DbBase {

	@Id
	@Column(name = "PK")
	@Expose
	public Long id;

	@Column(name = "ABBREVIATION")
	@Expose
	public String ABBREVIATION;

	@Column(name = "BUSINESS_NAME")
	@Expose
	public String BUSINESS_NAME;
	
	/**
	 * Standard constructor for {@link BusinessAbbreviations} object
	 * @param databaseTableName
	 */
	public BusinessAbbreviations(String databaseTableName) {
		super(databaseTableName);
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @return the aBBREVIATION
	 */
	public String getABBREVIATION() {
		return ABBREVIATION;
	}

	/**
	 * @param aBBREVIATION the aBBREVIATION to set
	 */
	public void setABBREVIATION(String aBBREVIATION) {
		ABBREVIATION = aBBREVIATION;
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

	@Override
	public boolean isValid() {
		return true;
	}

}
