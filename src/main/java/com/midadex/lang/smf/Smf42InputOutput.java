/*
 * Maps one row of TYPE_42_INPUT_OUTPUT, keyed by PK: a SMF42DTE date string, a file name, an hour,
 * and a read count and IO count.
 */
package com.midadex.lang.smf;

import com.midadex.framework.jpa.DbBase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TYPE_42_INPUT_OUTPUT")
public class Smf42InputOutput extends DbBase {

	@Id
	@Column(name="PK")
	private Integer id;
	
	@Column(name="SMF42DTE")
	private String SMF42DTE;
	
	@Column(name="FILE_NAME")
	private String fileName;
	
	/**
	 * Boxed Integer, so a NULL column loads as null rather than 0.
	 */
	@Column(name="HOUR")
	private Integer hour;
	
	@Column(name="READ_COUNT")
	private Integer readCount;
	
	@Column(name="IO_COUNT")
	private Integer ioCount;

	/**
	 * Declares no key columns; a fresh empty list is returned on each call.
	 */
	@Override
	protected List<String> getKeys() {
		return new ArrayList<>();
	}

	public String getSMF42DTE() {
		return SMF42DTE;
	}

	public void setSMF42DTE(String sMF42DTE) {
		SMF42DTE = sMF42DTE;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Integer getHour() {
		return hour;
	}

	public void setHour(Integer hour) {
		this.hour = hour;
	}

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public Integer getIoCount() {
		return ioCount;
	}

	public void setIoCount(Integer ioCount) {
		this.ioCount = ioCount;
	}
	
	/**
	 * Overrides DbBase validation to accept every instance, whatever its field values, including
	 * nulls.
	 */
	@Override
	public boolean isValid(){
		return true;
	}
	
}
