package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstracts the logic of each method of a structure AST (methods, subroutines, paragraphs,
 * labels): its elements in order with identifiers, numbers and strings reduced to their kind. A
 * method with at least two statements gets the hash of its abstract logic ("abstract-hash": same
 * logic, other names, a clone) and of its text ("text-hash": a copy). Writes the AST so marked
 * (target-path), the methods of the file (target-json-1), and after the last file the graph of
 * the clusters: "CLONE:hash" and "COPY:hash" contain the methods "file.method" (target-rdf).
 */
public class AbstractLogicImpl implements IStandaloneTask {

	/**
	 * The element names taken as a method. A method nested in another is handled on its own, and
	 * its elements also count in the outer method.
	 */
	private static final String[] METHODS = { "method", "method-declaration", "define-subroutine", "paragraph", "label", "transfer-target", "function" };
	/**
	 * These keep only their kind in the logic string, so two methods that differ only in names or
	 * literal values get the same abstract hash.
	 */
	private static final String[] NAMES = { "identifier", "number", "numeric", "literal", "string", "double-quoted-string", "single-quoted-string" };

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// the group graph that vertex-field-group names (the run's without it): the workflow task AbstractLogic makes an instance for each file
		Graph graph = support.getGraphGroup();
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		List<Map<String, String>> methods = new ArrayList<>();
		for (ASTElement method : ast.getDescendantsOrSelf(METHODS)) {
			StringBuilder logic = new StringBuilder();
			StringBuilder text = new StringBuilder();
			int statements = 0;
			for (ASTElement elem : method.getDescendants()) {
				boolean name = elem.testName(NAMES);
				// Other elements keep their text as well ("name:text"), so keywords and operators
				// still tell logics apart.
				logic.append(elem.getName()).append(name ? "" : ":" + elem.getAttribute("text")).append(' ');
				text.append(elem.getAttribute("text")).append(' ');
				// An element counts once when it is a statement, a direct child of the method, or
				// both. Fewer than two makes the method too small to report.
				statements += elem.testName("statement") || elem.getParent() == method ? 1 : 0;
			}
			if (statements < 2) {
				continue;
			}
			String methodName = support.getFileName() + "." + nameOf(method);
			String abstractHash = hash(logic.toString());
			String textHash = hash(text.toString());
			method.setAttribute("abstract-hash", abstractHash);
			method.setAttribute("text-hash", textHash);
			// Methods of all files meet in the same cluster vertex when their hashes are equal.
			// Two methods with the same name in one file share one vertex.
			Vertex vMethod = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, methodName);
			graph.findOrCreateVertex(OntClass.CLUSTER, "CLONE:" + abstractHash).addEdge(OntProperty.CLUSTER_CONTAINS, vMethod);
			graph.findOrCreateVertex(OntClass.CLUSTER, "COPY:" + textHash).addEdge(OntProperty.CLUSTER_CONTAINS, vMethod);
			Map<String, String> row = new LinkedHashMap<>();
			row.put("name", methodName);
			row.put("abstract-hash", abstractHash);
			row.put("text-hash", textHash);
			row.put("statements", Integer.toString(statements));
			methods.add(row);
		}
		// The target is the source AST with the hash attributes added.
		support.getTarget().setStream(ast.toInputStream());
		if (!support.getParameterValue("target-json-1").isEmpty()) {
			PrintWriter out = support.getSupplementalPrintWriter("target-json-1");
			out.print(GsonHelper.toJsonFormatted(methods));
			support.flushAndClose(out);
		}
		// Written only at the last file, and only when target-rdf is set.
		if (support.isLastFile() && !support.getParameterValue("target-rdf").isEmpty()) {
			PrintWriter out = support.getSupplementalPrintWriter("target-rdf");
			graph.toRDF(out);
			support.flushAndClose(out);
		}
		return new TaskStatus();
	}

	private static String nameOf(ASTElement method) {
		String name = method.getAttribute("text");
		// Falls back to the first child's text when the text is empty, has spaces, or is just the
		// element's own name, such as "paragraph".
		return name.isEmpty() || name.contains(" ") || name.equalsIgnoreCase(method.getName()) ? method.getFirstChildText() : name;
	}

	private static String hash(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		// Only the first 8 of SHA-1's 20 bytes are kept, giving 16 hex digits.
		for (int i = 0; i < 8; i++) {
			sb.append(String.format("%02x", digest[i]));
		}
		return sb.toString();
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
