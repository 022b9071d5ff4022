package com.midadex.common.test;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Input adapter over a stream and a parameter map, for running a task without a workflow; paths
 * resolve against the working directory.
 */
public class MockInputAdapter implements IAdapterInput {
	private static final String UNKNOWN = "UNKNOWN";
	/**
	 * The whole content is held in memory so that each getStream call can return a fresh stream
	 * from the start.
	 */
	private final byte[] _content;
	private final Map<String, String> _parameters;

	/**
	 * The stream is read at once and closed.
	 */
	public MockInputAdapter(InputStream inputStream, Map<String, String> parameters) throws IOException {
		try (InputStream is = inputStream) {
			_content = is.readAllBytes();
		}
		// The map is kept as given, not copied, so later changes by the caller are seen.
		_parameters = parameters;
	}

	@Override
	public InputStream getStream() {
		return new ByteArrayInputStream(_content);
	}

	@Override
	public String asString() {
		return new String(_content, StandardCharsets.UTF_8);
	}

	@Override
	public String getFileName() {
		return UNKNOWN;
	}

	@Override
	public String getFullPath() {
		return "";
	}

	@Override
	public String getRelativePath() {
		return "";
	}

	@Override
	public String getRoot() {
		// The absolute working directory; getContextRoot returns the same.
		return new File("").getAbsolutePath();
	}

	@Override
	public String getContextRoot() {
		return getRoot();
	}

	@Override
	public String getRootDirectory() {
		return "";
	}

	@Override
	public String getExtension() {
		// No extension is known: null, not "".
		return null;
	}

	@Override
	public String getEncoding() {
		return "UTF-8";
	}

	/**
	 * An unknown name gives "", as a workflow step does.
	 */
	@Override
	public String getParameterValue(String name) {
		String value = _parameters.get(name);
		return (value != null) ? value : "";
	}

	@Override
	public Graph loadAsGraph(VertexPersistence vertexPersistence) {
		// Each call builds a new graph from the content, with the persistence asked for.
		Graph graph = VertexFactory.getInstance().createGraph(vertexPersistence, "LOCAL_VERTEX_FIELD:" + UNKNOWN);
		new VertexLoader(graph).loadContent(getStream());
		return graph;
	}

	@Override
	public Graph loadAsGraph(String graphName, InputStream inputStream) {
		// A null stream gives null rather than an empty graph. This overload always uses extended
		// memory persistence.
		if (inputStream == null) {
			return null;
		}
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "LOCAL_VERTEX_FIELD:" + graphName);
		new VertexLoader(graph).loadContent(inputStream);
		return graph;
	}

	/**
	 * Nothing is held open: the content was read in the constructor.
	 */
	@Override
	public void close() {
	}
}
