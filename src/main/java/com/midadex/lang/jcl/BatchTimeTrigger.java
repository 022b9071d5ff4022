/*
 * Holds what was gathered for one job's batch time trigger, ready for Gson to serialize through
 * the exposed fields: the job name, name/value pairs and lines of content. Callers add pairs and
 * lines, and the getters return the live collections.
 */
package com.midadex.lang.jcl;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchTimeTrigger {

	@Expose
	private final String jobName;
	
	@Expose
	private final Map<String, String> nvp = new HashMap<String, String>();
	
	@Expose
	private final List<String> content = new ArrayList<String>();

	public BatchTimeTrigger(String jobName) {
		this.jobName = jobName;
	}
	/**
	 * A second value put under the same name replaces the first.
	 */
	public void addNameValuePair(String name, String value) {
		nvp.put(name, value);
	}

	/**
	 * Lines that are blank once trimmed are dropped, and kept lines are stored untrimmed.
	 */
	public void addContent(String text) {
		if (!text.trim().isEmpty())
			content.add(text);
	}

	public String getJobName() {
		return jobName;
	}

	public Map<String, String> getNvp() {
		return nvp;
	}

	public List<String> getContent() {
		return content;
	}

}
