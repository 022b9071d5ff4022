package com.ibm.quantumsafe.sca.reporting.qs;

import java.util.ArrayList;
import java.util.List;

/**
 * A call from one function (source id) to another (target id), where it stands and the arguments
 * it passes.
 */
public class QsCall {

	private String source;
	private String target;
	/**
	 * The location is created with the call and is final, so it always exists; fill it through
	 * getLocation rather than replacing it.
	 */
	private final QsLocation location = new QsLocation();
	private final List<QsArguements> arguments = new ArrayList<>();

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public QsLocation getLocation() {
		return location;
	}

	public List<QsArguements> getArguments() {
		return arguments;
	}

	/**
	 * Appends an empty argument and returns it for the caller to fill; arguments keep the order
	 * they were added in.
	 */
	public QsArguements addArguements() {
		QsArguements arguement = new QsArguements();
		arguments.add(arguement);
		return arguement;
	}
}
