/*
 * Runs the TPF parse for every module in a call graph read from the current source, and collects
 * the results into two CSV reports and one JSON file. Each module's source is fetched by its base
 * name. It is then handed, with its own AST writer and the shared CSV writers, to a single
 * GenerateCallGraphImpl instance.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonNGram;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.tpf.IsolationParameters;

import java.io.InputStream;
import java.io.PrintWriter;

public class ParseIsolatedTpfImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		TraceLogger traceLogger = new TraceLogger(this, support);

		Graph graphCalls = support.getSource().loadAsGraph("calls", support.getSource().getStream());
		String fileRoot = support.getFileName();
		PrintWriter outCsvDetail = support.getNamedSupplementalPrintWriter("target-csv-1", fileRoot);
		PrintWriter outCsvIsolated = support.getNamedSupplementalPrintWriter("target-csv-2", fileRoot);
		PrintWriter outJsonOperandComment = support.getSupplementalPrintWriter("target-json-1");
		SingletonNGram singletonOperandComment = SingletonNGram.getInstance();

		// A file name such as 'A-B-3' gives source program A, target program B and maximum depth
		// 3. With fewer than three dash-separated parts, no isolation parameters are passed.
		String[] items = fileRoot.split("-");
		IsolationParameters ip = null;
		if (items.length > 2) {
			String sourceProgram = items[0];
			String targetProgram = items[1];
			Integer maxDepth = IntegerUtilities.getValue(items[2]);
			ip = new IsolationParameters(sourceProgram, targetProgram, maxDepth);
		}

		// Both reports get the same header once per run of this task, before any module writes
		// rows.
		String title = "\"Module\",\"Description\",\"Line\",\"Variable\",\"Variable Comment\",\"Source Name\",\"Condition\",\"Pseudo Code\",\"Business Rule\",\"Action True\",\"Action False\"";
		outCsvDetail.println(title);
		outCsvIsolated.println(title);
		
		GenerateCallGraphImpl task = new GenerateCallGraphImpl();
		for (Vertex v : graphCalls.getVertexList(OntClass.MODULE)) {
			try {
				String fileName = v.getBaseName();
				Graph graph = support.getGraphMain();
				String filePath = fileRoot + "/" + fileName;
				InputStream sourceStream = support.getNamedSupplementalSource("source-text", fileName);
				// Each module's AST goes to a path under the current file name, which keeps the
				// output of different call graphs apart.
				PrintWriter outAst = support.getNamedSupplementalPrintWriter("target-path", filePath);
				task.parseTpf(support, sourceStream, fileName, graph, outAst, null, outCsvDetail, outCsvIsolated, ip, outJsonOperandComment, traceLogger);
			} catch (Exception e) {
				// modules that cannot be parsed are skipped
			}
		}
		
		// The operand-comment data is printed only for the last file. For earlier files, the JSON
		// writer is closed with nothing written.
		if (support.isLastFile()) {
			outJsonOperandComment.print(GsonHelper.toJsonFormatted(singletonOperandComment));
		}
		support.flushAndClose(outCsvDetail);
		support.flushAndClose(outCsvIsolated);
		support.flushAndClose(outJsonOperandComment);
		return new TaskStatus();
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
