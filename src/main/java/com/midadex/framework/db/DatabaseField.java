package com.midadex.framework.db;

import com.midadex.framework.enumeration.DbType;

/**
 * A column to load: its name and type, and where its value comes from, either the index of an
 * item in a row or a start and an end (or size, for binary records) in a line or record.
 */
public class DatabaseField {
	private final String name;
	private final DbType type;
	/**
	 * Null marks a positional field; an indexed field has start and endOrSize 0.
	 */
	private final Integer index;
	private final int start;
	private final int endOrSize;

	public DatabaseField(String name, DbType type, int index) {
		this.name = name;
		this.type = type;
		this.index = index;
		this.start = 0;
		this.endOrSize = 0;
	}

	/**
	 * Whether endOrSize is an end or a size depends on the record format, not on this class.
	 */
	public DatabaseField(String name, DbType type, int start, int endOrSize) {
		this.name = name;
		this.type = type;
		this.index = null;
		this.start = start;
		this.endOrSize = endOrSize;
	}

	public String getName() {
		return name;
	}

	public DbType getType() {
		return type;
	}

	public Integer getIndex() {
		return index;
	}

	public int getStart() {
		return start;
	}

	public int getEndOrSize() {
		return endOrSize;
	}
}
