/*
 * Holds one function of the call graph: a name that defaults to empty, an external flag, its
 * location, and growing lists of parameters and calls. addParameter and addCall each create a
 * blank child, append it and return it for the caller to fill, so children keep the order in which
 * they were added. The getters return the live lists and location held in the fields, so changes
 * made through them change this scope.
 */
package com.ibm.quantumsafe.sca.reporting.qs;

import java.util.ArrayList;
import java.util.List;

/**
 * One function: its qualified name, whether it is only called here (external), where it stands,
 * its parameters and its calls.
 */
public class QsScope {

	private String name = "";
	private boolean external;
	private final QsLocation location = new QsLocation();
	private final List<QsParameter> parameters = new ArrayList<>();
	private final List<QsCall> calls = new ArrayList<>();

	public QsScope() {
	}

	public QsScope(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean getExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public QsLocation getLocation() {
		return location;
	}

	public List<QsParameter> getParameters() {
		return parameters;
	}

	public QsParameter addParameter() {
		QsParameter parameter = new QsParameter();
		parameters.add(parameter);
		return parameter;
	}

	public List<QsCall> getCalls() {
		return calls;
	}

	public QsCall addCall() {
		QsCall call = new QsCall();
		calls.add(call);
		return call;
	}
}
