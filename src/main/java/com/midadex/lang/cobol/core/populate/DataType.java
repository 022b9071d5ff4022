/*
 * Mutable holder pairing a type name with a field length.
 */
package com.midadex.lang.cobol.core.populate;

public class DataType {

	private String _name = null;
	/**
	 * The length stays 0 until setFieldLength is called.
	 */
	private int _length = 0;

	public DataType( String name ) {
		_name = name;
	}
	
	public void setType( String name ) {
		_name = name;
	}
	
	public void setFieldLength( int length ) {
		_length = length;
	}

	public String getName() {
		return _name;
	}
	
	public int getLength() {
		return _length;
	}
}
