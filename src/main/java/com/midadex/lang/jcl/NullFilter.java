/*
 * Accepts a data set name unless it contains "(", starts with "$amp$$amp$" or starts with "*".
 */
package com.midadex.lang.jcl;

public class NullFilter implements DsnFilter {

	@Override
	public boolean filter(String dsnName) {
		if (dsnName.contains("("))
			return false;
		if (dsnName.startsWith("$amp$$amp$"))
			return false;
		if (dsnName.startsWith("*"))
			return false;
		return true;
	}

}
