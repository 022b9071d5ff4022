/*
 * Tracks the field size, physical size, type letter and repeat dimension of one AST element, and
 * renders them as a compact signature such as "(S10)" or "(I4)[3]". Sizes may be set in one call
 * or built up with increments, and the full sizes multiply by the dimension. The defaults are
 * dimension 1, type "S" and sizes 0.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;

public class ElementSignature implements CoreConstants {

	private ASTElement _elem = null;

	public ElementSignature(ASTElement elem) {
		_elem = elem;
	}

	private int _dimension  = 1;
	private int _fieldSize     = 0;
	private int _physicalSize  = 0;
	private String _type = "S";
	private String _signature = null;

	public ASTElement getElement() {
		return _elem;
	}

	public int getFieldSize() {
		return _fieldSize;
	}

	public int getPhysicalSize() {
		return _physicalSize;
	}

	public int getFullFieldSize() {
		// A field size of 10 with dimension 3 gives 30.
		return _fieldSize * _dimension;
	}

	public int getFullPhysialSize() {
		return _physicalSize * _dimension;
	}

	public void setFieldSize(int value, int physicalSize) {

		// A change to an already non-zero size is only logged; the new values are applied anyway.
		if (_fieldSize != 0) {
			if (value != _fieldSize) {
				CoreLogger.info("setFieldSize/Attempt to change field size : " + _fieldSize + " --> " + value);
			}
		}

		if (_physicalSize != 0) {
			if (physicalSize != _physicalSize) {
				CoreLogger.info("setFieldSize/Attempt to change field size : " + _physicalSize + " --> " + physicalSize);
			}
		}

		_fieldSize = value;
		_physicalSize = physicalSize;
	}

	public void incrementPhysicalSize(int size) {
		_physicalSize += size;
	}

	public void incrementFieldSize(int size) {
		_fieldSize += size;
	}

	public String getSignature() {

		String result = null;

		// An explicit signature replaces the "(type size)" part, but the dimension suffix is still
		// added. Type I, size 4 and dimension 3 give "(I4)[3]"; signature "X" with dimension 2
		// gives "X[2]".
		if (_signature != null) {
			result = _signature;
		} else {
			result = "(" + _type + _fieldSize + ")";
		}
		if (_dimension > 1) {
			result = result.concat("[" + _dimension + "]");
		}
		return result;
	}

	public void setFieldType(String type) {
		// Type names other than "string" and "int" leave the current letter unchanged.
		if (type.equals("string")) {
			_type = "S";
		}
		if (type.equals("int")) {
			_type = "I";
		}
	}

	public void setDimension(int value) {
		_dimension = value;
	}

	public void setSignature(String signature) {
		_signature = signature;
	}
}
