package com.midadex.framework.ast;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Known classes by full path with their methods, written as JSON by the jar extractor and read by the structure
 * and graph tasks.
 */
public class ClassCatalog {

	private final TreeMap<String, List<MethodDeclaration>> classes = new TreeMap<>();
	private final TreeMap<String, ClassProperties> properties = new TreeMap<>();

	public void addPath(String classPath, String localName, List<MethodDeclaration> methods, ClassProperties cp,
			Object support) {
		// For example, "a.B" and "C" give "a.B.C"; a path equal to the local name is kept alone.
		String path = classPath.equals(localName) ? localName : classPath + "." + localName;
		// Repeated adds for one path append their methods, but the latest properties replace
		// earlier ones.
		classes.computeIfAbsent(path, k -> new ArrayList<>()).addAll(methods);
		properties.put(path, cp);
	}

	public boolean hasClass(String path) {
		return classes.containsKey(path);
	}

	/** The full path of a class by simple or full name among those the filter passes; null when none. */
	public String getClassPath(String name, PathSelectionFilter filter) {
		// An exact full name wins. Otherwise the first passing path in sorted order wins, so
		// "List" gives "java.awt.List" before "java.util.List".
		if (classes.containsKey(name) && filter.accept(name))
			return name;
		for (String path : classes.keySet())
			if (path.endsWith("." + name) && filter.accept(path))
				return path;
		return null;
	}

	/** The full paths of all classes of the simple or full name that the filter passes. */
	public SortedSet<String> getClassPaths(String name, PathSelectionFilter filter, Object support) {
		SortedSet<String> result = new TreeSet<>();
		for (String path : classes.keySet())
			if ((path.equals(name) || path.endsWith("." + name)) && filter.accept(path))
				result.add(path);
		return result;
	}

	public boolean containsClassName(String name, PathSelectionFilter filter) {
		return getClassPath(name, filter) != null;
	}

	/** The methods of a qualified name "class.method". */
	public List<MethodDeclaration> getMethod(String qname, Object support) {
		List<MethodDeclaration> result = new ArrayList<>();
		// Split at the last dot: "a.B.m" gives class "a.B" and method "m". All overloads are
		// returned.
		int dot = qname.lastIndexOf('.');
		if (dot < 0)
			return result;
		for (MethodDeclaration md : classes.getOrDefault(qname.substring(0, dot), List.of()))
			if (md.getName().equals(qname.substring(dot + 1)))
				result.add(md);
		return result;
	}
}
