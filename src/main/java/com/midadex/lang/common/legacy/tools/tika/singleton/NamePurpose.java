package com.midadex.lang.common.legacy.tools.tika.singleton;

import com.google.gson.annotations.Expose;

/**
 * The title of a module, package or cluster and the text that tells its purpose.
 */
public class NamePurpose {
	@Expose
	private String title;
	@Expose
	private String purpose;

	/**
	 * Either value may be null, since nothing is checked.
	 */
	public NamePurpose(String title, String purpose) {
		this.title = title;
		this.purpose = purpose;
	}

	public String getTitle() {
		return title;
	}

	public String getPurpose() {
		return purpose;
	}
}
