/*
 * Reads a string as fixed-width records. The constructor loads the first record, next() moves
 * through the data by width and replaces _record, and both getData variants cut bytes from the
 * current record only. Since _position starts at zero, the first next() returns that same first
 * record again.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.ConversionStatus;
import com.midadex.framework.schema.DataReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class StringDatabaseReader extends DataReader{
	private String _data = null;
	private String _record = null;
	private int _width = 0;
	private int _position = 0;
	

	public StringDatabaseReader(ASTDocument xsd,String data,int width){
		super(xsd);
		_data = data; 
		ASTElement elem = xsd.getFirstDescendantOrSelf("element");
		// Width is taken from the caller whether or not the schema has an element.
		_width = width;
		if(_data.length() >= _width){
			_record = _data.substring(0,_width);
		}else{
			_record = _data;
		}
	}

	@Override
	public byte[] getData(int start, int length, String usage,
			String encoding, String format,ConversionStatus status) throws UnsupportedEncodingException {
		byte[] result = null;
		// A slice past the record end is cut short: with record ABCDE, start 3 and length 5 give
		// DE, and start 5 or more gives null.
		if(start + length < _record.length()){
			// Bytes use the given encoding, so non-ASCII characters may give more bytes
			// than characters.
			result = _record.substring(start,start + length).getBytes(encoding);
		}else if(start < _record.length()){
			result = _record.substring(start).getBytes(encoding);
		}
		return result;
	}

	@Override
	public int getWidth() {
		return _width;	
	}

	@Override
	public byte[] getData(int start, int length, String usage, String format,ConversionStatus status) throws UnsupportedEncodingException {
		byte[] result = null;
		if(start + length < _record.length()){
			// Without an encoding the platform default charset is used.
			result = _record.substring(start, start + length).getBytes();
		}else if(start < _record.length()){
			result = _record.substring(start).getBytes();
		}
		return result;
	}

	@Override
	public boolean hasNext() {
		return _position < _data.length();
	}

	@Override
	public byte[] next() throws IOException {
		try{
			// The last record may be short: data of 10 characters with width 4 gives records of 4,
			// 4 and 2.
			if(_data.length() < (_position + _width)){
				_record = _data.substring(_position);
			}else{
				_record = _data.substring(_position, _position + _width);
			}
			_position += _width;
		}catch (Exception e) {
			CoreLogger.captureException(e);
		}
		return _record.getBytes();
	}

	@Override
	public byte[] getMixedData(int startLocation, String attribute, String usage, String encoding, ConversionStatus status) {
		return null;
	}
}
