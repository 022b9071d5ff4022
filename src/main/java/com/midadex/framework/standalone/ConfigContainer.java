package com.midadex.framework.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The arguments of a standalone program. Each argument is either name=value, the name written as
 * the parameter (source-path) or as its key (SOURCE_PATH), or the path of a properties file that
 * holds such lines. A later value replaces an earlier one.
 */
public class ConfigContainer {

	private final Map<String, String> values = new LinkedHashMap<>();

	public ConfigContainer(String[] args) throws FileNotFoundException, IOException {
		for (String arg : args) {
			int eq = arg.indexOf('=');
			// The split is at the first '=', so a value may itself hold '='. An argument that
			// starts with '=' is taken as a file path.
			if (eq > 0) {
				put(arg.substring(0, eq), arg.substring(eq + 1));
			} else {
				File file = new File(arg);
				if (!file.isFile()) {
					// One argument that is neither form fails the whole construction.
					throw new FileNotFoundException("Neither name=value nor a parameter file : " + arg);
				}
				Properties properties = new Properties();
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
				}
				// A properties file gives its keys in no set order. Two keys of one file that map
				// to the same parameter may leave either value.
				for (String name : properties.stringPropertyNames()) {
					put(name, properties.getProperty(name));
				}
			}
		}
	}

	private void put(String name, String value) {
		// Names are normalised, so SOURCE_PATH and source-path share one entry. Values are
		// trimmed.
		values.put(StandAloneUtils.toParameterName(name), value.trim());
	}

	/** null for a name no argument gave */
	public String getValue(String name) {
		return values.get(name);
	}

	public Map<String, String> getValues() {
		return values;
	}
}
