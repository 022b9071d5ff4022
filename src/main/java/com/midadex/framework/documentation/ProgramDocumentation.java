package com.midadex.framework.documentation;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * The descriptions found in one program's source, in the order they were found.
 */
public class ProgramDocumentation {
	@Expose
	private final List<String> descriptions = new ArrayList<String>();

	public void addDescription(String description) {
		// Empty text is dropped; duplicates are kept in the order found.
		if (!description.isEmpty()) {
			descriptions.add(description);
		}
	}

}
