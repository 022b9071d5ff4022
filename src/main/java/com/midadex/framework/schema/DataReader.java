package com.midadex.framework.schema;

import com.midadex.framework.ast.ASTDocument;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Reads data records laid out by an XML schema, one record per call to next; getData cuts a
 * field out of the current record.
 */
public abstract class DataReader {
	/**
	 * The schema the records are laid out by; subclasses read it and nothing here replaces it.
	 */
	protected final ASTDocument _xsd;

	public DataReader(ASTDocument xsd) {
		_xsd = xsd;
	}

	public abstract byte[] getData(int start, int length, String usage, String encoding, String format, ConversionStatus status) throws UnsupportedEncodingException;

	public abstract byte[] getData(int start, int length, String usage, String format, ConversionStatus status) throws UnsupportedEncodingException;

	public abstract byte[] getMixedData(int startLocation, String attribute, String usage, String encoding, ConversionStatus status);

	/** The record width. */
	public abstract int getWidth();

	public abstract boolean hasNext();

	/**
	 * Advances to the next record; hasNext tells whether one is left.
	 */
	public abstract byte[] next() throws IOException;
}
