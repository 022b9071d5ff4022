package com.midadex.lang.cpp.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.comments.CommentAccess;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cpp.CppConstants;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Builds the structure of each tokenized C/C++ source: parentheses (left-parens, arguments as
 * items), brackets and bodies balanced, statements isolated at semicolons, an identifier followed
 * by parentheses is a call, or a method-declaration (taking its body) where a type, "*", "&",
 * "::" or typedef precedes it; a struct, class, union or enum name takes its body; an assignment
 * becomes eq-assign with lhs and rhs. Each declaration gets the comment of the line above it.
 * Writes the AST (target-path), the elements left unbalanced (target-errors), the identifiers
 * (target-json-1), the calls of the file (target-graphml-1, target-rdf-1), and after the last file
 * the calls to methods declared in no file (target-rdf-2) and the counts of each file
 * (target-xlsx-1).
 */
public class CppStructureImpl implements IStandaloneTask, CppConstants {

	private final Graph graphExternal = new Graph("EXTERNAL_CALLS");
	private final SortedSet<String> declared = new TreeSet<>();
	private final XlsxContent metrics = new XlsxContent();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		final String fileName = support.getFileName();
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		initialList.retain("eol", "lf", "blank-character", "tab", "comment", "block-comment-start", "block-comment-end").detachFromParent();

		initialList.balanceInstruction(_LEFT_PARENS_, "right-parens");
		initialList.balanceInstruction("left-bracket", "right-bracket");
		initialList.balanceInstruction("body", "end-body");
		initialList.isolateStatements("semicolon");

		ASTList argumentCommas = new ASTList();
		for (ASTElement comma : initialList.retain("comma")) {
			if (comma.getParent() != null && comma.getParent().testName(_LEFT_PARENS_)) {
				argumentCommas.add(comma);
			}
		}
		argumentCommas.isolateByDelimiter("comma", "item");

		initialList.retain(_IDENTIFIER_).adoptFollowingSibling(_LEFT_PARENS_);
		for (ASTElement type : initialList.retain("struct", "class", "union", "enum")) {
			ASTElement name = type.getNext();
			if (name != null && name.testName(_IDENTIFIER_) && name.getNext() != null && name.getNext().testName("body")) {
				name.appendChild(name.getNext());
			}
		}

		CommentAccess comments = new CommentAccess(support.getSupplementalFileInputStream("source-comments"), "empty");
		List<ASTElement> methods = new ArrayList<>();
		List<ASTElement> calls = new ArrayList<>();
		for (ASTElement elem : initialList.retain(_IDENTIFIER_)) {
			if (!elem.hasChild(_LEFT_PARENS_)) {
				continue;
			}
			ASTElement previous = elem.getPrevious();
			if (previous != null && previous.testName(_IDENTIFIER_, "mult", "ampersand", "class-member", "typedef", "tilde")) {
				elem.renameElement(_METHOD_DECLARATION_);
				ASTElement body = elem.getNext();
				if (body != null && body.testName("body")) {
					elem.appendChild(body);
				}
				String comment = comments.getTextAt(elem.getIntegerAttribute("line-count") - 1);
				if (!comment.isEmpty()) {
					elem.setAttribute("comment", comment);
				}
				methods.add(elem);
			} else {
				calls.add(elem);
			}
		}

		for (ASTElement eq : initialList.retain("eq")) {
			ASTElement statement = eq.getParent();
			if (statement == null || !statement.testName("statement") || eq.getPrevious() == null) {
				continue;
			}
			ASTElement lhs = statement.createElement("lhs");
			statement.insertBefore(lhs, statement.getFirstChild());
			while (lhs.getNext() != eq) {
				lhs.appendChild(lhs.getNext());
			}
			ASTElement rhs = statement.createElement("rhs");
			statement.insertBefore(rhs, null);
			while (eq.getNext() != rhs) {
				rhs.appendChild(eq.getNext());
			}
			eq.renameElement("eq-assign");
			eq.appendChild(lhs);
			eq.appendChild(rhs);
		}

		Graph graphCalls = new Graph("CALLS:" + fileName);
		Vertex vModule = graphCalls.findOrCreateVertex(OntClass.MODULE, fileName);
		for (ASTElement method : methods) {
			declared.add(method.getAttribute("text"));
			vModule.addEdge(OntProperty.CONTAINS, graphCalls.findOrCreateVertex(OntClass.TRANSFERTARGET, method.getAttribute("text")));
		}
		for (ASTElement call : calls) {
			ASTElement method = call.getFirstAncestor(_METHOD_DECLARATION_);
			Vertex vCaller = method == null ? vModule : graphCalls.findOrCreateVertex(OntClass.TRANSFERTARGET, method.getAttribute("text"));
			vCaller.addEdge(OntProperty.CALLS, graphCalls.findOrCreateVertex(OntClass.TRANSFERTARGET, call.getAttribute("text")));
			graphExternal.findOrCreateVertex(OntClass.MODULE, fileName)
				.addEdge(OntProperty.CALLS, graphExternal.findOrCreateVertex(OntClass.TRANSFERTARGET, call.getAttribute("text")));
		}

		SortedSet<String> identifiers = new TreeSet<>(initialList.retain(_IDENTIFIER_, _METHOD_DECLARATION_).getAttribute("text"));
		writeIfNamed(support, "target-json-1", GsonHelper.toJsonFormatted(identifiers));
		if (!support.getParameterValue("target-graphml-1").isEmpty()) {
			GraphFilter filter = new GraphFilterDefault();
			filter.setViewMode(ViewMode.BASE_NAME);
			PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
			GraphmlUtils.buildGraphmlForwardFromGraph(graphCalls, outGraphml, filter);
			support.flushAndClose(outGraphml);
		}
		if (!support.getParameterValue("target-rdf-1").isEmpty()) {
			PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");
			graphCalls.toRDF(outRdf);
			support.flushAndClose(outRdf);
		}

		ASTList errors = new ASTList();
		for (ASTElement elem : initialList) {
			if (elem.hasAttribute("error")) {
				errors.add(elem);
			}
		}
		if (!errors.isEmpty() && !support.getParameterValue("target-errors").isEmpty()) {
			StringBuilder sb = new StringBuilder("<errors file='" + fileName + "'>\n");
			for (ASTElement elem : errors) {
				sb.append("\t<error name='").append(elem.getName()).append("' text='").append(elem.getAttribute("text").replace("'", "&apos;"))
					.append("' line-count='").append(elem.getAttribute("line-count")).append("'/>\n");
			}
			writeIfNamed(support, "target-errors", sb.append("</errors>").toString());
		}

		if (metrics.getContent().isEmpty()) {
			XlsxContentRow title = metrics.addRow();
			title.add("File Name");
			title.add("Methods");
			title.add("Calls");
			title.add("Statements");
			title.add("Errors");
		}
		XlsxContentRow row = metrics.addRow();
		row.add(fileName);
		row.add(methods.size());
		row.add(calls.size());
		row.add(ast.getDescendantsOrSelf("statement").size());
		row.add(errors.size());

		if (support.isLastFile()) {
			for (String name : declared) {
				Vertex vertex = graphExternal.findVertex(OntClass.TRANSFERTARGET, name);
				if (vertex != null) {
					graphExternal.removeVertex(vertex);
				}
			}
			if (!support.getParameterValue("target-rdf-2").isEmpty()) {
				PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-2");
				graphExternal.toRDF(outRdf);
				support.flushAndClose(outRdf);
			}
			if (!support.getParameterValue("target-xlsx-1").isEmpty()) {
				String path = support.getSupplementalFile("target-xlsx-1").getAbsolutePath();
				new java.io.File(path).getParentFile().mkdirs();
				new Csv2XlsxImpl().generateXSSFExcel(metrics.getContent(), path, new ExcelParameters("C++ Metrics"));
			}
		}

		support.getTarget().setStream(ast.toInputStream());
		return new TaskStatus();
	}

	private static void writeIfNamed(ITaskSupport support, String name, String text) throws Exception {
		if (!support.getParameterValue(name).isEmpty()) {
			PrintWriter out = support.getSupplementalPrintWriter(name);
			out.print(text);
			support.flushAndClose(out);
		}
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
