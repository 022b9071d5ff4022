/*
 * Holds, for one named routine, the OntProperty access kind and the field position that its two
 * getters return.
 */
package com.midadex.lang.cobol.core;

import com.midadex.framework.constants.OntProperty;

public class VTSMethod {
	
	private OntProperty _prop;
	private int _fieldPosition;
	
	public VTSMethod(final String name, final int fieldPosition, final OntProperty prop, final String desc) {
		_prop = prop;
		_fieldPosition = fieldPosition;
	}
	
	public int getFieldPosition() {
		return _fieldPosition;
	}
	
	public OntProperty getAccessType() {
		return _prop;
	}
}
