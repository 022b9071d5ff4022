package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

/**
 * A pattern node that maps element names to sub-patterns.
 * Each node can carry a target name.
 */
public class ReductionPatternItem extends HashMap<String, ReductionPatternItem> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only the target name is marked for Gson exposure; the inherited map entries are handled by
	 * the map itself.
	 */
	@Expose
	private String		nameTarget;
	
	public void setTargetName(String nameTarget) {
		this.nameTarget = nameTarget;
	}
	
	public String getNameTarget() {
		return (nameTarget);
	}
}
