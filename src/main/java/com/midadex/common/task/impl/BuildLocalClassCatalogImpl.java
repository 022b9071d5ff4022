package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Catalogs the classes of the structure ASTs (source-path): package.class with its method names.
 * After the last file writes the local class catalog (target-json-1) and, for each import of the
 * files, where it resolves (target-json-2): "local", "catalog" (the class catalog source-json) or
 * "unresolved".
 */
public class BuildLocalClassCatalogImpl implements IStandaloneTask {

	/**
	 * Both fields gather across calls and are read only on the last file, so one instance has to
	 * serve all files.
	 */
	private final Map<String, List<String>> local = new TreeMap<>();
	private final List<String> imports = new ArrayList<>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		// Only the first type of a file gets an entry. The methods of every type in the file go
		// under its name.
		ASTElement type = ast.getFirstDescendantOrSelf("class", "enum", "interface");
		if (type != null) {
			String className = name(type);
			ASTElement pack = ast.getFirstDescendantOrSelf("package");
			// A class name that already holds a dot counts as qualified and is not prefixed;
			// without a package the bare name is used.
			String path = pack == null || className.contains(".") ? className : name(pack) + "." + className;
			List<String> methods = local.computeIfAbsent(path, key -> new ArrayList<>());
			for (ASTElement method : ast.getDescendantsOrSelf("method", "transfer-target")) {
				// Keeps each method name once, in first-seen order, so overloads share one entry.
				if (!methods.contains(method.getAttribute("text"))) {
					methods.add(method.getAttribute("text"));
				}
			}
		}
		// Imports are gathered even from files without a type. Repeats collapse in the status map.
		for (ASTElement imp : ast.getDescendantsOrSelf("import")) {
			imports.add(name(imp));
		}
		if (support.isLastFile()) {
			Map<String, List<String>> catalog = GraphTasks.catalog(support, "source-json");
			Map<String, String> status = new TreeMap<>();
			for (String imp : imports) {
				// A local class wins over the catalog. An import must equal a class path exactly
				// to resolve.
				status.put(imp, local.containsKey(imp) ? "local" : catalog.containsKey(imp) ? "catalog" : "unresolved");
			}
			GraphTasks.writeCatalog(support, "target-json-1", local, true);
			GraphTasks.writeJson(support, "target-json-2", status);
		}
		return new TaskStatus();
	}

	/** the name of a declaration: its identifier, else its own text */
	private static String name(ASTElement elem) {
		ASTElement identifier = elem.getFirstChild("identifier");
		return identifier == null ? elem.getAttribute("text") : identifier.getAttribute("text");
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
