package com.midadex.framework.metrics;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.enumeration.ReportingMode;
import com.midadex.framework.file.SingletonWriter;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.StandaloneConnector;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The support of a task over one source file. Supplemental files are named by parameters: a '*'
 * in the path stands for the current file, or for the name a named call gives. Writers left open
 * by the task are closed, and the graphs given save targets written, by close: the standalone
 * runner calls it, and a workflow closing the target adapter of the task.
 */
public class TaskSupportImpl implements ITaskSupport {

	/** the graphs that live for the whole run (getGraphMain...), by name */
	private static final Map<String, Graph> runGraphs = new HashMap<>();
	/**
	 * Save settings of the run graphs in a standalone program. Its files share them, and they are
	 * saved after its last file.
	 */
	private static final Map<String, GraphParameters> runGraphParameters = new HashMap<>();
	/** the supports that workflow tasks made, till their target adapter closes */
	private static final List<TaskSupportImpl> workflowSupports = new ArrayList<>();

	private final IAdapterInput source;
	private final IAdapterOutput target;
	private final StandaloneConnector connector;
	private final Map<String, Graph> localGraphs = new HashMap<>();
	private final Map<String, GraphParameters> localGraphParameters = new HashMap<>();
	private final Map<String, Object> jsonSources;
	private final List<Closeable> opened = new ArrayList<>();
	private final Set<String> written = new HashSet<>();
	private final Map<String, List<String>> trainingSet = new TreeMap<>();
	private final TaskStatus status = new TaskStatus();
	private boolean readLog = true;
	private boolean closed = false;

	public TaskSupportImpl(IAdapterInput source, IAdapterOutput target) {
		this.source = source;
		this.target = target;
		// Only a standalone runner is its own source. For a workflow source this stays null, and
		// the methods below fall back to the adapter or to fixed answers.
		this.connector = source instanceof StandaloneConnector ? (StandaloneConnector) source : null;
		// In a standalone program the json objects live on the connector, so every file sees the
		// same ones. A workflow support gets a map of its own.
		this.jsonSources = connector != null ? connector.getJsonSources() : new HashMap<>();
		// A standalone runner closes its support itself. Workflow supports wait here until
		// closeSupports runs.
		if (connector == null) {
			synchronized (workflowSupports) {
				workflowSupports.add(this);
			}
		}
	}

	/** closes the supports made over the target adapter of a workflow task, as the adapter closes */
	public static void closeSupports(IAdapterOutput target) {
		List<TaskSupportImpl> supports = new ArrayList<>();
		synchronized (workflowSupports) {
			// Matches the target by identity. add always returns true, so each match is removed
			// and kept for closing.
			workflowSupports.removeIf(support -> support.target == target && supports.add(support));
		}
		// Closed outside the lock, so a close does not run while the list is held.
		for (TaskSupportImpl support : supports) {
			try {
				support.close();
			} catch (IOException e) {
				CoreLogger.captureException(e);
			}
		}
	}

	/** a program, or a case of a workflow, starts with no run graphs and no shared documents */
	public static void startRun() {
		// Otherwise graphs and their save settings would carry over into the next program or case.
		synchronized (runGraphs) {
			runGraphs.clear();
			runGraphParameters.clear();
		}
		SingletonWriter.getInstance().clear();
	}

	/** for a language support to add what its tasks share; none here */
	public void addLanguageSpecificDataStructures(String rootPath, String fileName, String sectionName, String nameJson, String nameExt) throws IOException {
	}

	@Override
	public IAdapterInput getSource() {
		return source;
	}

	@Override
	public IAdapterOutput getTarget() {
		return target;
	}

	@Override
	public String getFileName() {
		return source.getFileName();
	}

	@Override
	public String getFileExtension() {
		if (connector != null) {
			return connector.getFileExtension();
		}
		String path = source.getFullPath();
		// "src/prog.cbl" gives ".cbl". "src/a.b/prog" gives "", as the dot is not in the last part
		// of the path.
		return path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : "";
	}

	@Override
	public String getShortFilePath() {
		return connector != null ? connector.getShortFilePath() : getFileName();
	}

	@Override
	public String getShortFilePathWithExtension() {
		return getShortFilePath() + getFileExtension();
	}

	@Override
	public String getCaseName() {
		return connector != null ? connector.getCaseName() : "";
	}

	/** the number of the pass over the source files, pass-number parameter, 0 if none */
	@Override
	public int getPassNumber() {
		// A value that is not a number throws NumberFormatException.
		return getParameterValueAsInt("pass-number", 0);
	}

	@Override
	public boolean isFirstFile() {
		// Outside a standalone program a support sees one file, so that file is both first and
		// last.
		return connector == null || connector.isFirstFile();
	}

	@Override
	public boolean isLastFile() {
		return connector == null || connector.isLastFile();
	}

	/** false when the standalone program skips the existing target of the file */
	@Override
	public boolean processSource() {
		return connector == null || connector.processSource();
	}

	@Override
	public void suppressReadLog() {
		readLog = false;
	}

	@Override
	public void setFurtherProcessingRequired() {
		if (connector != null) {
			connector.setFurtherProcessingRequired();
		}
	}

	@Override
	public boolean isFurtherProcessingRequired() {
		return connector != null && connector.isFurtherProcessingRequired();
	}

	@Override
	public TaskStatus getStatus() {
		return status;
	}

	@Override
	public FileWalker getFileWalker() throws IOException {
		return new FileWalker(source.getStream());
	}

	@Override
	public String getParameterValue(String name) {
		String value = source.getParameterValue(name);
		// An unset parameter reads as an empty string, never null.
		return value == null ? "" : value;
	}

	/** true when the parameter has a value */
	@Override
	public boolean hasParameter(String name) {
		// A value of only blanks still counts.
		return !getParameterValue(name).isEmpty();
	}

	@Override
	public int getParameterValueAsInt(String name, int defaultValue) {
		String value = getParameterValue(name).trim();
		// Trimmed first. A value of only blanks gives the default.
		return value.isEmpty() ? defaultValue : Integer.parseInt(value);
	}

	@Override
	public List<String> getParameterValueAsCommaSeparatedList(String name) {
		// "a, ,b," gives [a, b]. An unset parameter gives an empty list.
		return Arrays.stream(getParameterValue(name).split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	/** the file of the named parameter; fileName replaces the '*', null: the current file */
	protected File getParameterFile(String name, String fileName) {
		if (connector != null) {
			return connector.getParameterFile(name, fileName);
		}
		String path = getParameterValue(name);
		if (path.isEmpty()) {
			return null;
		}
		// Every '*' in the path is replaced. A path that is not absolute is taken from the source
		// root.
		path = path.replace("*", fileName == null ? getFileName() : fileName);
		return new File(path).isAbsolute() ? new File(path) : new File(source.getRoot(), path);
	}

	private File getRequiredFile(String name, String fileName) {
		File file = getParameterFile(name, fileName);
		if (file == null) {
			throw new IllegalArgumentException("No value for parameter : " + name);
		}
		return file;
	}

	/** a file opened again for the same source is added to; each source writes it anew */
	private OutputStream openOutput(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		// The first open of a path in this support truncates the file, and later opens append. Two
		// writers on one output therefore both keep their text.
		OutputStream out = new FileOutputStream(file, !written.add(file.getCanonicalPath()));
		// The stream is listed even under a writer, so close reaches it after the writer.
		opened.add(out);
		return out;
	}

	/** flushed on each line: a task run from a workflow wrapper may leave it open */
	private PrintWriter openWriter(File file) throws IOException {
		// Autoflush is on, so println flushes.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(openOutput(file), StandardCharsets.UTF_8), true);
		opened.add(out);
		return out;
	}

	@Override
	public PrintWriter getPrintWriter() throws IOException {
		// Target writers are listed too, and close closes them.
		PrintWriter out = target.getPrintWriter();
		opened.add(out);
		return out;
	}

	@Override
	public PrintWriter getPrintWriter(String relativePath) throws IOException {
		PrintWriter out = target.getPrintWriter(relativePath);
		opened.add(out);
		return out;
	}

	/** the target writer; no mirrored copy is written */
	@Override
	public PrintWriter getMirroredPrintWriter() throws IOException {
		return getPrintWriter();
	}

	/**
	 * The writer of the named output; an output the program does not set is not written (a warning
	 * tells so), as the standalone programs set only the outputs they keep.
	 */
	@Override
	public PrintWriter getSupplementalPrintWriter(String name) throws IOException {
		return getNamedSupplementalPrintWriter(name, null);
	}

	@Override
	public PrintWriter getSupplementalMirroredPrintWriter(String name) throws IOException {
		return getSupplementalPrintWriter(name);
	}

	@Override
	public PrintWriter getNamedSupplementalPrintWriter(String name, String fileName) throws IOException {
		File file = getParameterFile(name, fileName);
		if (file == null) {
			CoreLogger.showWarning("No value for parameter, output dropped", name);
			// Writes to it are discarded.
			return new PrintWriter(Writer.nullWriter());
		}
		return openWriter(file);
	}

	@Override
	public PrintWriter getPassBasedSupplementalPrintWriter(String name, int pass, String postfix) throws IOException {
		// File "PROG", pass 2 and postfix ".txt" put "PROG-pass-2.txt" in place of the '*'.
		return getNamedSupplementalPrintWriter(name, getFileName() + "-pass-" + pass + postfix);
	}

	@Override
	public OutputStream getNamedSupplementalFileOutputStream(String name, String fileName) throws IOException {
		// Unlike the print writers, an unset parameter throws IllegalArgumentException here.
		return openOutput(getRequiredFile(name, fileName));
	}

	/** null when the file is not there */
	@Override
	public InputStream getSupplementalFileInputStream(String name) throws IOException {
		return read(getParameterFile(name, null));
	}

	@Override
	public InputStream getNamedSupplementalFileInputStream(String name, String fileName) throws IOException {
		return read(getParameterFile(name, fileName));
	}

	@Override
	public InputStream getNamedSupplementalSource(String name, String fileName) throws IOException {
		return read(getParameterFile(name, fileName));
	}

	private InputStream read(File file) throws IOException {
		if (file == null || !file.isFile()) {
			CoreLogger.showWarning("Missing file", file == null ? "" : file.getPath());
			return null;
		}
		if (readLog) {
			CoreLogger.showStatus("Read", file.getPath());
		}
		// The whole file is read into memory, so no file handle stays open.
		return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
	}

	@Override
	public Reader getSupplementalFileReader(String name) throws IOException {
		InputStream in = getSupplementalFileInputStream(name);
		return in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
	}

	@Override
	public File getSupplementalFile(String name) {
		return getParameterFile(name, null);
	}

	/** the file named by the parameter for fileName, whether it exists or not */
	@Override
	public File getNamedSupplementalFile1(String name, String fileName) {
		return getRequiredFile(name, fileName);
	}

	@Override
	public String getSupplementalFileCanonicalPath(String name) throws IOException {
		return getRequiredFile(name, null).getCanonicalPath();
	}

	@Override
	public String getNamedSupplementalFileCanonicalPath(String name, String fileName) throws IOException {
		return getRequiredFile(name, fileName).getCanonicalPath();
	}

	/** the lines of the file that are not blank, empty when it is not there */
	@Override
	public List<String> getSupplementalTextAsList(String name) throws IOException {
		File file = getParameterFile(name, null);
		if (file == null || !file.isFile()) {
			return new ArrayList<>();
		}
		// Lines are trimmed and blank ones dropped.
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).stream().map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	@Override
	public boolean supplimentantalFileExists(String name) {
		File file = getParameterFile(name, null);
		return file != null && file.exists();
	}

	@Override
	public boolean namedSupplimentantalFileExists(String name, String fileName) {
		File file = getParameterFile(name, fileName);
		return file != null && file.exists();
	}

	@Override
	public <T> T getOrCreateSupplementalJsonSource(String name, Class<T> clazz) throws IOException {
		return getOrCreateJson(getParameterFile(name, null), clazz);
	}

	@Override
	public <T> T getOrCreateNamedSupplementalJsonSource(String name, Class<T> clazz, String fileName) throws IOException {
		return getOrCreateJson(getParameterFile(name, fileName), clazz);
	}

	/** the object the json file holds, a new one when there is none */
	private <T> T getOrCreateJson(File file, Class<T> clazz) throws IOException {
		// Cached by canonical path and class, so two classes read from one file are kept apart.
		String key = (file == null ? "" : file.getCanonicalPath()) + "|" + clazz.getName();
		Object result = jsonSources.get(key);
		if (result == null) {
			if (file != null && file.isFile()) {
				// Gson gives null for empty content, and that case goes on to the constructor
				// below.
				result = new Gson().fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8), clazz);
			}
			if (result == null) {
				try {
					// The class needs a no-argument constructor it can reach. Otherwise this
					// throws IOException.
					result = clazz.getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IOException("Unable to create " + clazz.getName(), e);
				}
			}
			// A new object is cached as well, so later calls for this file and class return the
			// same object with the caller's changes.
			jsonSources.put(key, result);
		}
		return clazz.cast(result);
	}

	@Override
	public void flushAndClose(Closeable out) {
		if (out == null) {
			return;
		}
		// A failure to flush or close is logged, not thrown, so the caller's loop over writers
		// goes on.
		try {
			if (out instanceof Flushable) {
				((Flushable) out).flush();
			}
			out.close();
		} catch (IOException e) {
			CoreLogger.captureException(e);
		}
	}

	@Override
	public void addVersionNumber(PrintWriter out) {
		// The version comes from the jar manifest. It is null when the classes run outside a jar.
		String version = TaskSupportImpl.class.getPackage().getImplementationVersion();
		out.println("version " + (version == null ? "development" : version));
	}

	@Override
	public void println(String text) {
		CoreLogger.println(text);
	}

	@Override
	public void error(String text) {
		CoreLogger.error(text);
	}

	@Override
	public void warning(String text) {
		CoreLogger.warning(text);
	}

	@Override
	public void showError(String text, Object value) {
		CoreLogger.showError(text, String.valueOf(value));
	}

	@Override
	public void showWarning(String text, Object value) {
		CoreLogger.showWarning(text, String.valueOf(value));
	}

	@Override
	public void showStatus(String text, Object value) {
		CoreLogger.showStatus(text, String.valueOf(value));
	}

	@Override
	public void showDebug(String text, Object value) {
		CoreLogger.showDebug(text, String.valueOf(value));
	}

	@Override
	public void showFixMe(String text, Object value) {
		CoreLogger.showFixMe(text, String.valueOf(value));
	}

	@Override
	public TraceLogger getTraceLogger(Object task) {
		return new TraceLogger(task, this);
	}

	/** keeps the element as an example of the category; DETAIL also reports it */
	@Override
	public void addCurrentToTrainingSet(String category, ASTElement elem, ReportingMode mode) {
		// Serialized here, so later changes to the element are not in the set.
		trainingSet.computeIfAbsent(category, k -> new ArrayList<>()).add(elem.serialize());
		if (mode == ReportingMode.DETAIL) {
			CoreLogger.showWarning(category, elem.getElementLocator());
		}
	}

	/** the examples of the file, by category, as json beside its target */
	@Override
	public void saveTrainingSet() throws IOException {
		if (!trainingSet.isEmpty()) {
			// This writer is not listed for close, so it is closed here.
			PrintWriter out = target.getPrintWriter(getFileName() + ".training-set.json");
			out.print(new Gson().toJson(trainingSet));
			flushAndClose(out);
			// Cleared so a second call writes only the examples added since.
			trainingSet.clear();
		}
	}

	private Graph createGraph(String name) {
		return VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "LOCAL_VERTEX_FIELD:" + name, this);
	}

	@Override
	public Graph getLocalGraph(String name) {
		// One graph per name and file. Its graph name holds the short path, so files do not share
		// it.
		return localGraphs.computeIfAbsent(name, k -> createGraph(k + ":" + getShortFilePath()));
	}

	@Override
	public Graph getLocalNamedGraph(String name, String fileName) {
		return getLocalGraph(name + ":" + fileName);
	}

	@Override
	public Graph getSingletonGraph(String parameterName) {
		return GraphContainer.getInstance().getGraph(getParameterValue(parameterName));
	}

	@Override
	public Graph getOrCreateSupplementalGraph(String name, String graphName) throws IOException {
		// The parameter and graph name together are the key, so the file is loaded only once per
		// support.
		Graph graph = localGraphs.get(name + "|" + graphName);
		if (graph == null) {
			graph = createGraph(graphName);
			InputStream in = getSupplementalFileInputStream(name);
			// A missing file leaves an empty graph. read has already warned.
			if (in != null) {
				new VertexLoader(graph).loadContent(in);
			}
			localGraphs.put(name + "|" + graphName, graph);
		}
		return graph;
	}

	@Override
	public Graph loadOrCreateGraph(String graphName, String name) throws IOException {
		return getOrCreateSupplementalGraph(name, graphName);
	}

	@Override
	public void removeGraph(Graph graph) {
		localGraphs.values().remove(graph);
		synchronized (runGraphs) {
			runGraphs.values().remove(graph);
		}
	}

	@Override
	public Vertex getModuleVertex() {
		return getGraphMain().findOrCreateVertex(OntClass.MODULE, getFileName());
	}

	private static Graph getRunGraph(TaskSupportImpl support, String name) {
		synchronized (runGraphs) {
			// Created by whichever support asks first. All later tasks of the run get the same
			// graph until startRun.
			return runGraphs.computeIfAbsent(name, support::createGraph);
		}
	}

	private GraphParameters getRunGraphParameters(String name) {
		if (connector == null) {
			// a workflow's later steps read the run graph: each task saves it as it stands at its close
			return localGraphParameters.computeIfAbsent("run:" + name, k -> new GraphParameters(getRunGraph(this, name)));
		}
		synchronized (runGraphs) {
			// Standalone supports share one settings object per run graph, saved once in close.
			return runGraphParameters.computeIfAbsent(name, k -> new GraphParameters(getRunGraph(this, k)));
		}
	}

	private GraphParameters getLocalGraphParameters(String name) {
		return localGraphParameters.computeIfAbsent(name, k -> new GraphParameters(getLocalGraph(k)));
	}

	@Override
	public Graph getGraphMain() {
		return getRunGraph(this, "main");
	}

	@Override
	public Graph getGraphCalls() {
		// the vertex field named by vertex-field-calls is shared by the steps that name it
		return hasParameter("vertex-field-calls") ? getSingletonGraph("vertex-field-calls") : getRunGraph(this, "calls");
	}

	@Override
	public Graph getGraphGroup() {
		// the vertex field named by vertex-field-group is shared by the steps that name it
		return hasParameter("vertex-field-group") ? getSingletonGraph("vertex-field-group") : getRunGraph(this, "group");
	}

	@Override
	public Graph getGraphCrud() {
		return getRunGraph(this, "crud");
	}

	@Override
	public Graph getGraphIncludes() {
		return getRunGraph(this, "includes");
	}

	@Override
	public Graph getGraphImports() {
		return getRunGraph(this, "imports");
	}

	@Override
	public Graph getGraphAPI() {
		return getRunGraph(this, "api");
	}

	@Override
	public Graph getGraphContent() {
		return getRunGraph(this, "content");
	}

	@Override
	public Graph getGraphCda() {
		return getRunGraph(this, "cda");
	}

	@Override
	public Graph getGraphCics() {
		return getRunGraph(this, "cics");
	}

	@Override
	public Graph getGraphLocalCall() {
		return getLocalGraph("calls");
	}

	@Override
	public Graph getGraphLocalLogic() {
		return getLocalGraph("logic");
	}

	@Override
	public Graph getGraphLocalGoto() {
		return getLocalGraph("goto");
	}

	@Override
	public Graph getGraphLocalSSA() {
		return getLocalGraph("ssa");
	}

	@Override
	public Graph getGraphLocalIncludes() {
		return getLocalGraph("includes");
	}

	@Override
	public Graph getGraphLocalCics() {
		return getLocalGraph("cics");
	}

	@Override
	public GraphParameters getGraphMainParameters() {
		return getRunGraphParameters("main");
	}

	@Override
	public GraphParameters getGraphContentParameters() {
		return getRunGraphParameters("content");
	}

	@Override
	public GraphParameters getGraphCicsParameters() {
		return getRunGraphParameters("cics");
	}

	@Override
	public GraphParameters getGraphCdaParameters() {
		return getRunGraphParameters("cda");
	}

	@Override
	public GraphParameters getGraphLocalCallsParameters() {
		return getLocalGraphParameters("calls");
	}

	@Override
	public GraphParameters getGraphLocalLogicParameters() {
		return getLocalGraphParameters("logic");
	}

	@Override
	public GraphParameters getGraphLocalGotoParameters() {
		return getLocalGraphParameters("goto");
	}

	@Override
	public GraphParameters getGraphLocalSSAParameters() {
		return getLocalGraphParameters("ssa");
	}

	@Override
	public GraphParameters getGraphLocalCicsParameters() {
		return getLocalGraphParameters("cics");
	}

	/**
	 * Ends the work on the file: the local graphs given save targets are written, the run graphs
	 * given save targets after the last file of the task (the graphs stay for the later tasks),
	 * then every writer still open is closed. Once only.
	 */
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		// This includes the run graph settings of a workflow support, which are saved without a
		// case name.
		for (GraphParameters parameters : localGraphParameters.values()) {
			parameters.save(this, null);
		}
		// In a standalone program the run graphs are saved once, after the last file, under the
		// case name.
		if (connector != null && isLastFile()) {
			synchronized (runGraphs) {
				for (GraphParameters parameters : runGraphParameters.values()) {
					parameters.save(this, getCaseName());
				}
				// Cleared so a later program starts with no save settings of its own. The graphs
				// stay.
				runGraphParameters.clear();
			}
		}
		// last opened first, so a writer is flushed before the stream beneath it closes
		for (int ix = opened.size() - 1; ix >= 0; ix--) {
			flushAndClose(opened.get(ix));
		}
		opened.clear();
		SingletonWriter.getInstance().closePath();
		if (readLog) {
			CoreLogger.showStatus("Processed", source.getFullPath());
		}
	}
}
