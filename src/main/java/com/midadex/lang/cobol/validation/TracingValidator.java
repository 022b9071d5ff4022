/*
 * Collects named tracing cases in insertion order. The case list is its only field marked for Gson
 * output, and addCase appends and returns a new case without checking for duplicate names.
 */
package com.midadex.lang.cobol.validation;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TracingValidator {

	@Expose
	final List<TracingValidatorCase> tracingValidatorCaseList;
	
	public TracingValidator() {
		tracingValidatorCaseList = new ArrayList<TracingValidatorCase>();
	}

	public TracingValidatorCase addCase(final String name) {
		
		final TracingValidatorCase tracingValidatorCase = new TracingValidatorCase(name);
		tracingValidatorCaseList.add(tracingValidatorCase);
		
		return tracingValidatorCase;

	}

}
