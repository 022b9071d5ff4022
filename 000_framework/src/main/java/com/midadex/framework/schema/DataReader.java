package com.midadex.framework.schema;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.midadex.framework.ast.ASTDocument;

/**
 * Reads the records of a data set laid out by an XML schema, one record per call to next, and the
 * bytes of a field of the current record by its start and length.
 */
public abstract class DataReader {
	protected ASTDocument _xsd;

	public DataReader(ASTDocument xsd) {
		_xsd = xsd;
	}

	public abstract byte[] getData(int start, int length, String usage, String encoding, String format, ConversionStatus status)
			throws UnsupportedEncodingException;

	public abstract byte[] getData(int start, int length, String usage, String format, ConversionStatus status)
			throws UnsupportedEncodingException;

	public abstract byte[] getMixedData(int startLocation, String attribute, String usage, String encoding, ConversionStatus status);

	/** The record width in bytes. */
	public abstract int getWidth();

	public abstract boolean hasNext();

	public abstract byte[] next() throws IOException;
}
