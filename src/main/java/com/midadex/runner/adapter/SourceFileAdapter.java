/*
 * Wraps a single workflow source as an IAdapterInput. It gives the source content as a rewindable
 * UTF-8 byte stream, a reader or a string. It works out the source file's name and its paths
 * relative to the workflow and source roots. It loads side files, such as RDF graphs and AST
 * documents, from under the workflow root. It reads step parameters and falls back to global ones.
 * Streams opened by loadFile are kept in _loadMap and are closed by close(), together with the
 * buffered source stream.
 */
package com.midadex.runner.adapter;

import com.midadex.common.singleton.GlobalParameterSingleton;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.standalone.ParameterSettings;
import com.midadex.framework.utilities.CopyUtils;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.exception.NotImplementedException;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.exception.TaskException;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;
import com.midadex.runner.workflow.WorkflowStreamWrapper2;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class SourceFileAdapter implements IAdapterInput
{
	/**
	 * Returned by getFileName when the wrapper has no source file.
	 */
	private static final String UNKNOWN = "UNKNOWN";
	private final WorkflowStreamWrapper2 _wrapper;
	/**
	 * Keyed by the relative path exactly as given to loadFile; loading the same path again closes
	 * the older stream before replacing it.
	 */
	private final Map<String, ByteArrayInputStream> _loadMap = new HashMap<String, ByteArrayInputStream>();
	private InputStream _sourceStream = null;

	public SourceFileAdapter(WorkflowStreamWrapper2 source)
	{
		_wrapper = source;
	}

	@Override
	public InputStream getStream()
	{
		// the source is buffered once and rewound on later calls
		if (_sourceStream == null)
		{
			Reader reader = _wrapper.getSourceReader();
			// The reader's characters are re-encoded as UTF-8, so getStream and asString always
			// give UTF-8 bytes, whatever the source encoding is.
			_sourceStream = new ByteArrayInputStream(reader2ByteArray(reader));
		}
		else
		{
			StreamUtilities.reset(_sourceStream);
		}
		return _sourceStream;
	}

	/**
	 * Resolves the path against the workflow root through loadFile, and returns null when the file
	 * is missing, since loadAsGraphLocal returns null for a null stream.
	 */
	public Graph loadAsGraph(String relativeRdfPath) throws Exception
	{
		return loadAsGraphLocal(relativeRdfPath);
	}

	@SuppressWarnings("resource")
	private Graph loadAsGraphLocal(String relativeRdfPath) throws Exception
	{
		ByteArrayInputStream bais = loadFile(relativeRdfPath);
		return loadAsGraph(relativeRdfPath, bais);
	}

	public Graph loadAsGraph(String graphName, InputStream bais)
	{
		return loadAsGraphLocal(graphName, bais, null);
	}

	public Graph loadAsGraph(String graphName, InputStream bais, ITaskSupport support)
	{

		return loadAsGraphLocal(graphName, bais, support);
	}

	/**
	 * The graph id is "LOCAL_VERTEX_FIELD:" followed by the graph name with its extension removed,
	 * and the graph uses extended memory-based persistence. support may be null, which is what the
	 * two-argument overload passes. The stream is not closed here.
	 */
	private Graph loadAsGraphLocal(String graphName, InputStream bais, ITaskSupport support)
	{
		if (bais != null)
		{
			String id = "LOCAL_VERTEX_FIELD:" + FileUtilities.removeExtension(graphName);
			Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, id, support);
			VertexLoader loader = new VertexLoader(graph);
			loader.loadContent(bais);
			return graph;
		}
		return null;
	}

	/**
	 * Returns null, after loadFile has logged an error, when the file does not exist.
	 */
	public ASTDocument loadAsAstDocument(String relativeAstPath) throws Exception
	{
		ASTDocument ast = null;

		ByteArrayInputStream bas = loadFile(relativeAstPath);

		if (bas != null)
		{
			ast = new ASTDocument(bas);
		}
		return ast;
	}

	/**
	 * The file is looked up at getRoot() followed by the canonicalized relative path. A missing
	 * file is logged and gives null rather than an exception.
	 */
	private ByteArrayInputStream loadFile(String relativePath) throws Exception
	{
		ByteArrayInputStream bas = null;
		File file = new File(getRoot() + FileUtilities.cannonicalizePath(relativePath, true, true));

		if (file.exists())
		{
			bas = FileUtilities.getByteArrayInputStream(file);
			// Closes the stream kept from an earlier load of the same path, so that replacing it
			// does not leave it open with no reference.
			if (_loadMap.containsKey(relativePath) && _loadMap.get(relativePath) != null)
			{
				_loadMap.get(relativePath).close();
			}
			_loadMap.put(relativePath, bas);
		}
		else
		{
			CoreLogger.error("loadFile/missing file: " + file.getCanonicalPath());
		}
		return bas;
	}

	/**
	 * Returns a new reader from the wrapper instead of the buffered stream, and this class does
	 * not close it.
	 */
	public Reader getReader()
	{
		return _wrapper.getSourceReader();
	}

	@Override
	public void close()
	{
		if (_sourceStream != null)
		{
			try
			{
				_sourceStream.close();
			}
			catch (IOException e)
			{
				throw new TaskException(e);
			}
		}
		for (String id : _loadMap.keySet())
		{
			try
			{
				if (_loadMap.get(id) != null)
				{
					_loadMap.get(id).close();
				}
			}
			catch (IOException e)
			{
				throw new TaskException(e);
			}
		}
	}

	/**
	 * Copies every character into an in-memory UTF-8 buffer, closes the reader, and wraps any
	 * failure in a TaskException.
	 */
	private byte[] reader2ByteArray(Reader reader)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			Writer writer = new BufferedWriter(new OutputStreamWriter(baos, "UTF-8"));
			CopyUtils.copy(reader, writer);
			reader.close();
			// The BufferedWriter still holds characters until it is flushed; without this they
			// would be missing from baos.toByteArray().
			writer.flush();
			writer.close();
		}
		catch (Exception e)
		{
			throw new TaskException(e);
		}
		return baos.toByteArray();
	}

	/**
	 * Strips the extension, ignoring case, from the source file name; for example "Main.BP" with
	 * extension "bp" gives "Main". If that leaves an empty string, the text before the last dot is
	 * used instead.
	 */
	public String getFileName()
	{
		String result = UNKNOWN;
		File file = _wrapper.getSourceFile();
		if (file != null)
		{
			result = file.getName();
			if (_wrapper.getSourceExt() != null)
			{
				String result1 = StringUtilities.substringBeforeLastIgnoreCase(result, "." + getExtension());
				if (result1.length() == 0)
				{
					result = StringUtils.substringBeforeLast(result, ".");
				}
				else
				{
					result = result1;
				}
			}
		}

		return result.replaceAll("\\\\", "/");
	}

	/**
	 * A step value that is empty, not only one that is missing, falls back to the value held by
	 * GlobalParameterSingleton.
	 */
	public String getParameterValue(String name)
	{
		String value = _wrapper.getSourceIOStep().getStep().getParameter(name);
		if (!value.isEmpty())
		{
			return value;
		}
		else
		{
			return GlobalParameterSingleton.getInstance().getParameterValue(name);
		}
	}

	/**
	 * Splits the step's own value on spaces, with no global fallback. StringTokenizer skips runs
	 * of spaces, so "A  B C" gives A, B and C, and a null or empty value gives an empty array.
	 */
	public String[] getParameterValues(String vertexFieldGroup)
	{
		String para = _wrapper.getSourceIOStep().getStep().getParameter(vertexFieldGroup);
		String[] paraValues = new String[0];
		if ((para != null) && (para.length() > 0))
		{
			StringTokenizer tokenizer = new StringTokenizer(para, " ");

			int tokenCount = tokenizer.countTokens();
			paraValues = new String[tokenCount];
			for (int i = 0; i < tokenCount; ++i)
			{
				paraValues[i] = tokenizer.nextToken();
			}
		}
		return paraValues;
	}

	/**
	 * Gives the canonical path with every backslash turned into "/", or "" when the wrapper has no
	 * source file.
	 */
	@Override
	public String getFullPath()
	{
		String result = "";
		File file = _wrapper.getSourceFile();
		if (file != null)
		{
			try
			{
				result = file.getCanonicalPath();
			}
			catch (IOException e)
			{
				throw new TaskException(e);
			}
		}
		return result.replace("\\", "/");
	}

	public String getExtension()
	{
		return _wrapper.getSourceExt();
	}

	public String getRoot()
	{
		return _wrapper.getSourceIOStep().getStep().getGroup().getWorkflow().getRoot();
	}

	/**
	 * The result is the part of the full path after the source root. When the IO step has a trace
	 * prefix, the canonicalized prefix is put in front of it.
	 */
	public String getRelativePath()
	{
		String fullPath = FileUtilities.cannonicalizePath(getFullPath(), true, false);
		String root = getSourceRoot();

		String path = StringUtilities.substringAfter(fullPath, root);
		String tracePrefix = _wrapper.getSourceIOStep().getTracePrefix();

		if (tracePrefix != null)
		{
			path = FileUtilities.cannonicalizePath(tracePrefix, false, true) + path;
		}

		return path;
	}

	/**
	 * Joins the runtime root path with the IO step's root directory, then canonicalizes the result
	 * and uses forward slashes.
	 */
	public String getSourceRoot()
	{
		try
		{
			return FileUtilities.cannonicalizePath(new File(ProjectEnvironmentSettings.getRunTime().getRootPath()
				+ _wrapper.getSourceIOStep().getRootDirectory()).getCanonicalPath().replace("\\", "/"), true, true);
		}
		catch (IOException e)
		{
			throw new TaskException(e);
		}
	}

	public String getEncoding()
	{
		return _wrapper.getSourceIOStep().getEncoding();
	}

	public String getRootDirectory()
	{
		return FileUtilities.cannonicalizePath(_wrapper.getSourceIOStep().getRootDirectory(), true, false);
	}

	/**
	 * When the wrapper has a target stream, the graph is loaded from it in preference to the
	 * source stream, under an id made from the relative path with its extension removed.
	 */
	public Graph loadAsGraph(VertexPersistence vertexPersistence)
	{
		String threadID = "LOCAL_VERTEX_FIELD:" + FileUtilities.removeExtension(getRelativePath());
		Graph sourceGraph = VertexFactory.getInstance().createGraph(vertexPersistence, threadID);
		VertexLoader vertexLoader = new VertexLoader(sourceGraph);

		InputStream is = _wrapper.getTargetStream();
		if (is == null)
		{
			is = _wrapper.getSourceStream();
		}

		vertexLoader.loadContent(is);
		return sourceGraph;
	}

	public String getContextRoot()
	{
		return _wrapper.getSourceIOStep().getStep().getGroup().getWorkflow().getRoot();
	}

	/**
	 * A blank value is logged as an error and as fatal, and the empty string is still returned.
	 */
	public String getRequiredParameterValue(String name, String task)
	{
		String result = getParameterValue(name);
		if (result.length() == 0)
		{
			CoreLogger.error("Task      : " + task);
			CoreLogger.fatal("Parameter : \"" + name + "\" is required and may not be blank");
		}
		return result;
	}

	/**
	 * Just builds a File from the workflow root, the source root directory and the given path,
	 * without reading it or converting its encoding.
	 */
	public File getFileWithoutEncodingConversion(String path)
	{
		return new File(getRoot() + getRootDirectory() + FileUtilities.cannonicalizePath(path, true, false));
	}

	/**
	 * Reads through getStream, so the buffered source is rewound first, and joins each item
	 * FileWalker gives.
	 */
	public String asString() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		FileWalker fw = new FileWalker(getStream());
		while (fw.hasNext())
		{
			sb.append(fw.next());
		}
		return sb.toString();
	};

	public Set<String> getParameterNames()
	{
		return _wrapper.getSourceIOStep().getStep().getParameterNames();
	}

	/**
	 * Copies each step parameter into the global singleton using getParameterValue, so a blank
	 * step value is stored as the global value it falls back to.
	 */
	public void addLocalToGlobalParameters()
	{
		GlobalParameterSingleton gp = GlobalParameterSingleton.getInstance();
		for (String name : getParameterNames())
		{
			String value = getParameterValue(name);
			gp.addNameValuePair(name, value);
		}
	}

	public void addToGlobalParameters(String name, String value)
	{
		GlobalParameterSingleton gp = GlobalParameterSingleton.getInstance();
		gp.addNameValuePair(name, value);
	}

	public Date getLastModificationDate()
	{
		throw new NotImplementedException();
	}

	public ParameterSettings getParameterSettings(String name)
	{
		throw new NotImplementedException();
	}
}
