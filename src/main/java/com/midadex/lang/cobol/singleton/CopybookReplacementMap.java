/*
 * Holds one eagerly created, process-wide string-to-string map; getMap returns the live map, so
 * every caller shares the same entries.
 */
package com.midadex.lang.cobol.singleton;

import java.util.HashMap;
import java.util.Map;

public class CopybookReplacementMap{

	private static final CopybookReplacementMap _this = new CopybookReplacementMap();

	private CopybookReplacementMap(){

	}

	public static CopybookReplacementMap getInstance(){
		return _this;
	}


	final Map<String, String> map = new HashMap<String, String>();

	public Map<String, String> getMap(){
		return map;
	}


}
