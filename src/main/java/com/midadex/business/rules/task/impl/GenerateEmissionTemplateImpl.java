/*
 * Collects one template per source file across calls, keyed by its path below the source-text
 * folder, and on the last file turns the sorted collection into Java and HTML. The templates map
 * is the only state carried between calls, so the task relies on being invoked for each file, with
 * isLastFile true on the final one. At that point it writes the abstract base class holding the
 * shared emit loop, the constants interface, one emitter per KINDS entry from index 2 on, and then
 * the documentation pages. Every Java output takes its package from the folders of its own
 * parameter path below a java folder.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the files of a Rule Designer workspace (source-path, their paths taken below the folder
 * that source-text names, those under exclusion-paths left out) into emitters that write them
 * again: target-path gets the emitter base class, target-java-1 the constants (a name per file),
 * target-java-2 to 13 an emitter each holding the templates of one kind of file (by the ending of
 * its name, see KINDS; the root emitter all of them), and target-html-1 to 3 the documentation: an
 * index, a page per file, an index by kind.
 */
public class GenerateEmissionTemplateImpl implements IStandaloneTask {

	/**
	 * Index i matches parameter target-java-i; indexes 0 and 1 are null placeholders because
	 * target-path and target-java-1 are written separately. A template belongs to kind i when its
	 * path, with a slash prepended, ends with the entry. The empty entry therefore takes every
	 * file, and /.project matches proj/.project and a top-level .project but not x.ruleproject.
	 */
	private static final String[] KINDS = { null, null, "package", ".brl", ".var", ".dep", ".dop", ".ruleproject", ".rfl", "", "/.project",
		".bom", ".voc", ".b2xa" };
	/**
	 * Group 1 holds a uuid element's text and group 2 a uuid attribute's value; only one of them
	 * is set per match.
	 */
	private static final Pattern UUID = Pattern.compile("<uuid>\\s*([^<\\s]+)\\s*</uuid>|\\buuid=\"([^\"]+)\"");

	/**
	 * A TreeMap keyed by relative path, so constants, emitters and pages list files in path order;
	 * a repeated path keeps the last content.
	 */
	private final Map<String, String> templates = new TreeMap<>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String path = support.getSource().getFullPath().replace('\\', '/');
		String root = "/" + support.getParameterValue("source-text") + "/";
		// With source-text rules, C:\ws\rules\proj\a.brl becomes proj/a.brl. The last occurrence
		// of the folder wins, and a path without it falls back to the relative path.
		path = path.contains(root) ? path.substring(path.lastIndexOf(root) + root.length()) : support.getSource().getRelativePath();
		boolean excluded = false;
		for (String exclusion : support.getParameterValueAsCommaSeparatedList("exclusion-paths")) {
			// Blank exclusion entries are skipped, since an empty string is contained in every
			// path and would exclude all files.
			excluded |= !exclusion.trim().isEmpty() && path.contains(exclusion.trim());
		}
		if (!excluded) {
			templates.put(path, support.getSource().asString());
		}
		if (support.isLastFile()) {
			String base = javaClass(support, "target-path");
			writeJava(support, "target-path", "import java.io.File;\nimport java.io.IOException;\nimport java.nio.charset.StandardCharsets;\n"
				+ "import java.nio.file.Files;\n\npublic abstract class " + base + " {\n\n\tprotected static void emit(File root, String[][] templates) throws IOException {\n"
				+ "\t\tfor (String[] template : templates) {\n\t\t\tFile file = new File(root, template[0]);\n\t\t\tfile.getParentFile().mkdirs();\n"
				+ "\t\t\tFiles.write(file.toPath(), template[1].getBytes(StandardCharsets.UTF_8));\n\t\t}\n\t}\n}\n");
			StringBuilder constants = new StringBuilder("public interface " + javaClass(support, "target-java-1") + " {\n");
			for (String name : templates.keySet()) {
				// Each non-alphanumeric character becomes an underscore, so proj/a.brl yields the
				// constant PROJ_A_BRL with the value "proj/a.brl".
				constants.append("\tString ").append(name.replaceAll("[^A-Za-z0-9]", "_").toUpperCase()).append(" = \"")
					.append(StringEscapeUtils.escapeJava(name)).append("\";\n");
			}
			writeJava(support, "target-java-1", constants.append("}\n").toString());
			String basePackage = javaPackage(support, "target-path");
			for (int i = 2; i < KINDS.length; i++) {
				String name = "target-java-" + i;
				// The base class is imported only when it has a package and that package differs
				// from this emitter's.
				StringBuilder emitter = new StringBuilder(basePackage.isEmpty() || basePackage.equals(javaPackage(support, name)) ? ""
					: "import " + basePackage + "." + base + ";\n");
				emitter.append("import java.io.File;\nimport java.io.IOException;\n\npublic class ").append(javaClass(support, name))
					.append(" extends ").append(base).append(" {\n\n\tpublic static final String[][] TEMPLATES = {\n");
				for (Map.Entry<String, String> template : templates.entrySet()) {
					if (("/" + template.getKey()).endsWith(KINDS[i])) {
						// Path and content are Java-escaped so that quotes, backslashes and line
						// breaks survive as string literals.
						emitter.append("\t\t{ \"").append(StringEscapeUtils.escapeJava(template.getKey())).append("\", \"")
							.append(StringEscapeUtils.escapeJava(template.getValue())).append("\" },\n");
					}
				}
				writeJava(support, name, emitter.append("\t};\n\n\tpublic static void emit(File root) throws IOException {\n\t\temit(root, TEMPLATES);\n\t}\n}\n")
					.toString());
			}
			writeDocumentation(support);
		}
		return new TaskStatus();
	}

	private void writeDocumentation(ITaskSupport support) throws Exception {
		PrintWriter index = support.getSupplementalPrintWriter("target-html-1");
		index.println("<html><body><h1>Metadata</h1><table border=\"1\"><tr><th>File</th><th>Kind</th><th>UUID</th></tr>");
		Map<String, List<String>> byKind = new TreeMap<>();
		int page = 0;
		for (Map.Entry<String, String> template : templates.entrySet()) {
			String file = template.getKey().substring(template.getKey().lastIndexOf('/') + 1);
			// The running number keeps detail page names distinct when files in different folders
			// share a name, for example 1-a.brl and 2-a.brl.
			String pageName = ++page + "-" + file;
			// The kind is the extension from the last dot, else the whole name; .project has its
			// dot at index 0 and so stays .project.
			String kind = file.contains(".") ? file.substring(file.lastIndexOf('.')) : file;
			byKind.computeIfAbsent(kind, k -> new ArrayList<>()).add(template.getKey());
			Matcher m = UUID.matcher(template.getValue());
			// Only the first UUID in the content is shown, and a file without one gets an empty
			// cell.
			String uuid = m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : "";
			index.println("<tr><td><a href=\"detail/" + pageName + ".html\">" + StringEscapeUtils.escapeHtml4(template.getKey()) + "</a></td><td>"
				+ StringEscapeUtils.escapeHtml4(kind) + "</td><td>" + StringEscapeUtils.escapeHtml4(uuid) + "</td></tr>");
			PrintWriter detail = support.getNamedSupplementalPrintWriter("target-html-2", pageName);
			detail.println("<html><body><h1>" + StringEscapeUtils.escapeHtml4(template.getKey()) + "</h1><pre>"
				+ StringEscapeUtils.escapeHtml4(template.getValue()) + "</pre></body></html>");
			support.flushAndClose(detail);
		}
		index.println("</table></body></html>");
		support.flushAndClose(index);
		PrintWriter out = support.getSupplementalPrintWriter("target-html-3");
		out.println("<html><body><h1>Metadata by kind</h1>");
		for (Map.Entry<String, List<String>> kind : byKind.entrySet()) {
			out.println("<h2>" + StringEscapeUtils.escapeHtml4(kind.getKey()) + "</h2><ul>");
			kind.getValue().forEach(path -> out.println("<li>" + StringEscapeUtils.escapeHtml4(path) + "</li>"));
			out.println("</ul>");
		}
		out.println("</body></html>");
		support.flushAndClose(out);
	}

	private void writeJava(ITaskSupport support, String name, String body) throws Exception {
		String pkg = javaPackage(support, name);
		PrintWriter out = support.getSupplementalPrintWriter(name);
		out.print((pkg.isEmpty() ? "" : "package " + pkg + ";\n\n") + body);
		support.flushAndClose(out);
	}

	private String javaClass(ITaskSupport support, String name) {
		String file = support.getSupplementalFile(name).getName();
		// The class name is the output file's name less .java, so Base.java gives Base.
		return file.endsWith(".java") ? file.substring(0, file.length() - 5) : file;
	}

	/** the folders below the source folder (.../java/) as the package */
	private String javaPackage(ITaskSupport support, String name) {
		String path = support.getParameterValue(name).replace('\\', '/');
		int java = path.lastIndexOf("/java/");
		int end = path.lastIndexOf('/');
		// For src/main/java/com/x/Base.java the folder marker starts at 8 and the last slash ends
		// com/x, giving com.x. A file directly in the java folder, or a path without one, gives
		// the default package.
		return java < 0 || end <= java + 5 ? "" : path.substring(java + 6, end).replace('/', '.');
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
