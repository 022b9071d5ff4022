/*
 * Immutable pair of a disposition name and the job source it came from, stored by LogItem in a set
 * per data set name.
 */
package com.midadex.lang.jcl.singleton;

import com.google.gson.annotations.Expose;
import com.midadex.framework.enumeration.JobSource;

public class DSNInfo {
	@Expose
	private final String dispName;

	@Expose
	private final JobSource jobSource;

	public DSNInfo(String dispName, JobSource jobSource) {
		super();

		this.dispName = dispName;
		this.jobSource = jobSource;
	}

	public String getDispName() {
		return dispName;
	}

	public JobSource getJobSource() {
		return jobSource;
	}

}
