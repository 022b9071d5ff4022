package com.midadex.framework.core;

import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source side of a task: the current input file, its location below the workflow root and the
 * step parameters.
 */
public interface IAdapterInput {
	public InputStream getStream();

	public String asString() throws IOException;

	public String getFileName();

	public String getFullPath();

	public String getRelativePath();

	public String getRoot();

	public String getContextRoot();

	public String getRootDirectory();

	public String getExtension();

	public String getEncoding();

	public String getParameterValue(String name);

	public Graph loadAsGraph(VertexPersistence vertexPersistence);

	/**
	 * Unlike the other overload, this one reads a graph of the given name from a stream passed in.
	 */
	public Graph loadAsGraph(String graphName, InputStream inputStream);

	public void close();
}
