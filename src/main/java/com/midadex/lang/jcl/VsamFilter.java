/*
 * Applies the same rejections as NullFilter, then accepts only names with a VSAM or V qualifier.
 */
package com.midadex.lang.jcl;

public class VsamFilter implements DsnFilter {

	@Override
	public boolean filter(String dsnName) {
		if (dsnName.contains("("))
			return false;
		if (dsnName.startsWith("$amp$$amp$"))
			return false;
		if (dsnName.startsWith("*"))
			return false;
		// For example, "A.VSAM.B" and "A.V" are accepted, but "A.VX" is not.
		return dsnName.contains(".VSAM.") ||  dsnName.contains(".V.") || dsnName.endsWith(".VSAM") || dsnName.endsWith(".V");
	}

	
	
}
