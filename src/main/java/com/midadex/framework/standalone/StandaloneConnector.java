/*
 * StandaloneConnector walks one case's file list by an index. runTask's loop executes the task on
 * the current file, then calls next, which closes the source stream and moves on until the list is
 * used up. Every path helper (getSourceFile, getShortFilePath, getParameterFile) reads that index,
 * so each describes the file now current. The inner Target builds its file from the same state
 * through getParameterFile("target-path"), so the target name follows the source file. Parameter
 * values come from the task's parameters first, then from the run's globals.
 */
package com.midadex.framework.standalone;

import com.midadex.common.singleton.GlobalParameterSingleton;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.ByteArrayPrintWriter;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects a task that a standalone program runs to one case of its source files: it is the
 * task's source, one file at a time, its target (getTarget), and resolves the paths its
 * parameters name. A path is taken from the root when it is relative; a '*' in its last part stands
 * for the current file (its path below the source folder without the extension, and in "*.*" the
 * extension too).
 */
public class StandaloneConnector implements IAdapterInput {

	private final String caseName;
	private final File root;
	private final File sourceFolder;
	private final LocalParameters lparms;
	private final List<File> files;
	private final boolean skipExistingTargets;
	private final Target target = new Target();
	/** the json sources (getOrCreateSupplementalJsonSource) of the task, for all its files */
	private final Map<String, Object> jsonSources = new HashMap<>();
	/**
	 * The index starts at 0, so the first file is current before any call to next; with an empty
	 * list getSourceFile returns null.
	 */
	private int index = 0;
	private boolean furtherProcessingRequired = false;
	private TaskStatus currentStatus = new TaskStatus();
	private InputStream sourceStream = null;

	public StandaloneConnector(String caseName, File root, File sourceFolder, LocalParameters lparms, List<File> files, boolean skipExistingTargets) {
		this.skipExistingTargets = skipExistingTargets;
		this.caseName = caseName;
		this.root = root;
		this.sourceFolder = sourceFolder;
		this.lparms = lparms;
		this.files = files;
	}

	/** the next source file, false when all are done */
	public boolean next() {
		// Closing first drops the stream of the file just done, so getStream reads the next file
		// afresh.
		close();
		// Pre-increment: with 3 files, calls made from index 0 return true, true, false, and the
		// index is left at 3, so only call the file getters while next last returned true.
		return ++index < files.size();
	}

	public boolean isFirstFile() {
		return index == 0;
	}

	public boolean isLastFile() {
		// With an empty list, size - 1 is -1, so index 0 counts as the last file too.
		return index >= files.size() - 1;
	}

	public File getSourceFile() {
		return files.isEmpty() ? null : files.get(index);
	}

	/** false when the target of the file is there and the program skips existing targets */
	public boolean processSource() {
		// Null when target-path is empty, and then the file is always processed.
		File target = getParameterFile("target-path", null);
		return !(skipExistingTargets && target != null && target.exists());
	}

	public String getCaseName() {
		return caseName;
	}

	public void setFurtherProcessingRequired() {
		furtherProcessingRequired = true;
	}

	public boolean isFurtherProcessingRequired() {
		return furtherProcessingRequired;
	}

	public TaskStatus getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(TaskStatus status) {
		currentStatus = status;
	}

	public IAdapterOutput getTarget() {
		return target;
	}

	public Map<String, Object> getJsonSources() {
		return jsonSources;
	}

	public File resolve(String path) {
		File file = new File(path);
		// A relative path joins the root, e.g. "out/x.xml" with root /proj gives /proj/out/x.xml.
		return file.isAbsolute() ? file : new File(root, path);
	}

	/** the path below the source folder, without extension, forward slashes */
	public String getShortFilePath() {
		File file = getSourceFile();
		if (file == null) {
			return "";
		}
		// Source folder /src and file /src/a/b.cbl give "a/b.cbl", then "a/b"; the dot must come
		// after the last slash, so "v1.2/prog" is kept whole.
		String path = sourceFolder.toPath().relativize(file.toPath()).toString().replace('\\', '/');
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
	}

	/** the extension of the current file, with its dot */
	public String getFileExtension() {
		File file = getSourceFile();
		if (file == null) {
			return "";
		}
		String name = file.getName();
		// "prog.cbl" gives ".cbl", "archive.tar.gz" gives ".gz", "prog" gives "".
		return name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
	}

	/**
	 * The file the named parameter points at; fileName replaces the '*' (null: the current file).
	 * A path without '*' given a fileName takes it in place of its own name, keeping the extension.
	 */
	public File getParameterFile(String name, String fileName) {
		String path = getParameterValue(name).replace('\\', '/');
		if (path.isEmpty()) {
			return null;
		}
		// With no slash, slash is -1, so folder is "" and last is the whole path.
		int slash = path.lastIndexOf('/');
		String folder = path.substring(0, slash + 1);
		String last = path.substring(slash + 1);
		if (!last.contains("*") && fileName == null) {
			return resolve(path);
		}
		String base = fileName == null ? getShortFilePath() : fileName;
		if (!last.contains("*")) {
			// With fileName "X" and path "out/report.txt", last becomes "*.txt", giving out/X.txt.
			last = last.contains(".") ? "*" + last.substring(last.lastIndexOf('.')) : "*";
		}
		if (last.endsWith(".*")) {
			last = last.substring(0, last.length() - 2) + (fileName == null ? getFileExtension() : "");
		}
		return resolve(folder + last.replace("*", base));
	}

	public OutputStream openOutput(File file) throws IOException {
		// The parent folders are made first so a target in a new folder can be opened;
		// getAbsoluteFile keeps getParentFile from returning null for a bare name.
		file.getAbsoluteFile().getParentFile().mkdirs();
		return new FileOutputStream(file);
	}

	@Override
	public InputStream getStream() {
		try {
			if (sourceStream != null) {
				sourceStream.close();
			}
			File file = getSourceFile();
			// The whole file is read into memory, so each call returns a new stream at byte 0;
			// with no current file the stream is empty.
			sourceStream = file == null ? new ByteArrayInputStream(new byte[0]) : new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
			return sourceStream;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String asString() throws IOException {
		// Decoded with source-encoding, or UTF-8 when that is empty.
		return new String(getStream().readAllBytes(), getEncoding());
	}

	public Graph loadAsGraph(String graphName, InputStream in) {
		if (in == null) {
			return null;
		}
		// The last extension is cut before naming the graph, so "deps.rdf" gives
		// "LOCAL_VERTEX_FIELD:deps".
		String name = graphName.contains(".") ? graphName.substring(0, graphName.lastIndexOf('.')) : graphName;
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "LOCAL_VERTEX_FIELD:" + name);
		new VertexLoader(graph).loadContent(in);
		return graph;
	}

	public Graph loadAsGraph(VertexPersistence vertexPersistence) {
		// The graph is named after the current file's short path and loaded from a fresh stream of
		// its bytes.
		Graph graph = VertexFactory.getInstance().createGraph(vertexPersistence, "LOCAL_VERTEX_FIELD:" + getShortFilePath());
		new VertexLoader(graph).loadContent(getStream());
		return graph;
	}

	@Override
	public void close() {
		try {
			if (sourceStream != null) {
				sourceStream.close();
				sourceStream = null;
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the name of the current file without its extension */
	public String getFileName() {
		String path = getShortFilePath();
		// With no current file the case name is returned.
		return path.isEmpty() ? caseName : path.substring(path.lastIndexOf('/') + 1);
	}

	/** a parameter of the task, else of the run (setGlobal), else empty */
	public String getParameterValue(String name) {
		// hasParameter, not an empty check: a task parameter set to "" hides any run value of that
		// name.
		if (lparms.hasParameter(name)) {
			return lparms.getValue(name);
		}
		return GlobalParameterSingleton.getInstance().getParameterValue(name);
	}

	@Override
	public String getFullPath() {
		File file = getSourceFile();
		try {
			return file == null ? "" : file.getCanonicalPath().replace('\\', '/');
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getExtension() {
		String ext = getFileExtension();
		// Without the dot, and null rather than "" when the file has no extension.
		return ext.isEmpty() ? null : ext.substring(1);
	}

	public String getRoot() {
		// The trailing slash lets callers append a relative path directly.
		return root.getPath().replace('\\', '/') + "/";
	}

	public String getContextRoot() {
		return getRoot();
	}

	public String getRootDirectory() {
		// Root /proj and source folder /proj/src/app give "src/app"; equal folders give "".
		return root.toPath().relativize(sourceFolder.toPath()).toString().replace('\\', '/');
	}

	public String getRelativePath() {
		// For a/b.cbl this gives "a/b.cbl", the path below the source folder with its extension.
		return getShortFilePath() + getFileExtension();
	}

	public String getEncoding() {
		String encoding = getParameterValue("source-encoding");
		return encoding.isEmpty() ? "UTF-8" : encoding;
	}

	/**
	 * The target of the current file: the target-path parameter.
	 */
	public class Target implements IAdapterOutput {

		/**
		 * Every writer handed out, so close can close them all together.
		 */
		private final List<PrintWriter> writers = new ArrayList<>();
		/**
		 * When set, replaces the extension of the target file.
		 */
		private String extension = null;
		/**
		 * When set, replaces the '*' of target-path in place of the current file's path.
		 */
		private String targetFileName = null;
		private boolean suppressFileWrite = false;
		private boolean upperCaseName = false;
		/**
		 * The last writer from getPrintWriter(); getTargetStream reads its bytes, null until one
		 * exists.
		 */
		private ByteArrayPrintWriter outTarget = null;

		private File getFile() {
			// An explicit targetFileName wins; otherwise upperCaseName passes the upper-cased
			// short path as fileName, so a "*.*" pattern loses the source extension; otherwise
			// null selects the current file.
			File file = getParameterFile("target-path", targetFileName == null && upperCaseName ? getShortFilePath().toUpperCase() : targetFileName);
			if (file != null && extension != null) {
				String path = file.getPath();
				int dot = path.lastIndexOf('.');
				// "out/a/b.xml" with extension "json" becomes "out/a/b.json"; File.separatorChar
				// matches the platform form that getPath returns.
				file = new File((dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path) + "." + extension);
			}
			return file;
		}

		@Override
		public void setSuppressFileWrite(boolean suppressFileWrite) {
			this.suppressFileWrite = suppressFileWrite;
		}

		@Override
		public ByteArrayInputStream getTargetStream() {
			return outTarget == null ? null : outTarget.getOutputStream();
		}

		@Override
		public void close() {
			for (PrintWriter writer : writers) {
				writer.close();
			}
			// Clearing stops a later close from closing the same writers again.
			writers.clear();
		}

		public void setStream(InputStream inputStream) throws Exception {
			// The target file is closed when the copy ends; the input stream is left open.
			try (OutputStream out = openOutput(getFile())) {
				inputStream.transferTo(out);
			}
		}

		public void setStream(ASTDocument dom) throws Exception {
			save(dom);
		}

		public void setExtension(String extension) {
			this.extension = extension;
		}

		public String getExtension() {
			return extension;
		}

		public String getFilePath() throws IOException {
			return getFile().getParentFile().getCanonicalPath().replace('\\', '/');
		}

		public String getEncoding() {
			String encoding = getParameterValue("target-encoding");
			return encoding.isEmpty() ? "UTF-8" : encoding;
		}

		public String getCanonicalPath(String relative) throws IOException {
			// The relative path is taken from the target file's folder.
			return new File(getFile().getParentFile(), relative).getCanonicalPath().replace('\\', '/');
		}

		public void setTargetFileName(String fileName) {
			targetFileName = fileName;
		}

		public String getRootDirectory() {
			return StandaloneConnector.this.getRootDirectory();
		}

		public boolean isProductionMode() {
			return false;
		}

		public boolean isValidating() {
			return false;
		}

		@Override
		public ByteArrayPrintWriter getPrintWriter() throws IOException {
			File file = getFile();
			file.getAbsoluteFile().getParentFile().mkdirs();
			outTarget = new ByteArrayPrintWriter(file, getEncoding(), suppressFileWrite ? 1 : 0);
			writers.add(outTarget);
			return outTarget;
		}

		public PrintWriter getPrintWriter(String relativePath) {
			try {
				File file = new File(getCanonicalPath(relativePath));
				// getCanonicalPath gives an absolute path, so getParentFile is not null here.
				file.getParentFile().mkdirs();
				PrintWriter writer = new ByteArrayPrintWriter(file, getEncoding(), suppressFileWrite ? 1 : 0);
				writers.add(writer);
				return writer;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public ByteArrayPrintWriter getXMLPrintWriter() throws Exception {
			return getPrintWriter();
		}

		public void hasUpperCaseName(boolean hasUpperCaseName) {
			upperCaseName = hasUpperCaseName;
		}

		public void save(ASTDocument ast) throws IOException {
			// The writer is closed here but stays in writers, so close will close it again.
			PrintWriter out = getPrintWriter();
			out.print(ast.serialize(true));
			out.close();
		}
	}
}
