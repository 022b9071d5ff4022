package com.midadex.framework.documentation.cobol.german;

import com.midadex.framework.documentation.cobol.CobolPurpose;

/**
 * The German "BEDEUTUNG:" (meaning) comment header of a COBOL program.
 */
public class CobolGermanBeduetung extends CobolPurpose {

	public CobolGermanBeduetung() {
		// Same rules as PURPOSE, with BEDEUTUNG as the keyword.
		super("BEDEUTUNG");
	}
}
