/*
 * Carries a package-visible string-to-string map and has no methods.
 */
package com.midadex.lang.cobol.core.json;

import java.util.Map;

public class RecordInstance {

	Map<String, String> map;
}
