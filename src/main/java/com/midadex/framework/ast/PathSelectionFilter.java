package com.midadex.framework.ast;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The imports of a source file: a class path passes when it is imported by name or through its package ("a.b.*"),
 * or is in java.lang. With no imports every path passes.
 */
public class PathSelectionFilter {

	private final Set<String> imports = new LinkedHashSet<>();

	public void addImport(String path) {
		imports.add(path);
	}

	public boolean accept(String classPath) {
		if (imports.isEmpty() || imports.contains(classPath))
			return true;
		int dot = classPath.lastIndexOf('.');
		String pkg = dot < 0 ? "" : classPath.substring(0, dot);
		// Only the direct package counts: "a.b.C" passes with "a.b.*" but not with "a.*".
		return pkg.equals("java.lang") || imports.contains(pkg + ".*");
	}
}
