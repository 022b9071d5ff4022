package com.midadex.framework.container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A path of names from a root (a file, then a method, then a composite...), used to look data up
 * in a TreeData.
 */
public class ContextPath {
	private final List<String> path = new ArrayList<>();

	public ContextPath(String root) {
		path.add(root);
	}

	/**
	 * Copies the parent's names, so appending to a child never changes the parent path or its
	 * other children.
	 */
	private ContextPath(List<String> parent, String child) {
		path.addAll(parent);
		path.add(child);
	}

	/** A new path, one name longer; this one is unchanged. */
	public ContextPath appendChild(String name) {
		return new ContextPath(path, name);
	}

	List<String> getPath() {
		return Collections.unmodifiableList(path);
	}

	@Override
	public String toString() {
		return String.join("/", path);
	}
}
