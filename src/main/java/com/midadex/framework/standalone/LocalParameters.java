package com.midadex.framework.standalone;

import com.midadex.common.singleton.GlobalParameterSingleton;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.enumeration.OutputLevel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameter values: the resolved parameters of a program (uparms) and the parameters that a
 * runTask hands to its task (lparms). A name added again keeps the last value.
 */
public class LocalParameters {

	private final Map<String, ParameterSettings> parameters = new LinkedHashMap<>();

	public void addParm(String name, String value) {
		// Stored without a filter. A null value becomes "".
		parameters.put(name, new ParameterSettings(value, null));
	}

	/** an output of the given level of detail; every level is written */
	public void addParm(String name, String value, OutputLevel level) {
		// The level is not kept. This acts exactly like addParm(name, value).
		addParm(name, value);
	}

	public void addParm(StandAloneEnum key, String value) {
		addParm(key.getName(), value);
	}

	public void addParm(String name, ParameterSettings settings) {
		parameters.put(name, settings);
	}

	/** the empty string for a name that has no value */
	public String getValue(String name) {
		ParameterSettings settings = parameters.get(name);
		// A name added with a null value also gives "", since ParameterSettings stores null as "".
		return settings == null ? "" : settings.getValue();
	}

	public String getValue(StandAloneEnum key) {
		return getValue(key.getName());
	}

	public boolean hasParameter(String name) {
		return parameters.containsKey(name);
	}

	public boolean testValueIgnoreCase(String name, String value) {
		// A missing name compares as "", so it matches an empty value.
		return getValue(name).equalsIgnoreCase(value);
	}

	/** the settings of the named parameter; a value that names none is wrapped as it is */
	public ParameterSettings getParameterSettings(String name) {
		ParameterSettings settings = parameters.get(name);
		// The wrapper is made fresh on each call and never stored.
		return settings == null ? new ParameterSettings(name, null) : settings;
	}

	/** the value becomes a parameter of every task of the run */
	public void setGlobal(String name, ParameterSettings settings) {
		parameters.put(name, settings);
		// The local map keeps the filter too. The run-wide store gets the value only.
		GlobalParameterSingleton.getInstance().addNameValuePair(name, settings.getValue());
	}
}
