package com.midadex.framework.vertex.impl;

import com.midadex.framework.vertex.GraphTrace;

/** A trace given by a source and an anchor inside it. */
public class VertexTraceImpl implements GraphTrace
{
	private final String _source;
	private final String _anchor;

	public VertexTraceImpl(String source)
	{
		this(source, null);
	}

	public VertexTraceImpl(String source, String anchor)
	{
		_source = source;
		_anchor = anchor;
	}

	/** A link of the protocol, such as DETAIL, to the path. */
	public VertexTraceImpl(VertexProtocol protocol, String path)
	{
		// For example, DETAIL with "a/b" gives source "detail:a/b" and no anchor.
		this(protocol.name().toLowerCase() + ":" + path, null);
	}

	/** A node id in a namespace: the source is the namespace, the anchor the prefixed id. */
	public VertexTraceImpl(String namespace, String idPrefix, String id)
	{
		// For example, idPrefix "n" with id "7" gives anchor "n7".
		this(namespace, idPrefix + id);
	}

	@Override
	public String getSource()
	{
		return _source;
	}

	@Override
	public String getAnchor()
	{
		return _anchor;
	}

	@Override
	public String toString()
	{
		// Without an anchor, the text is the source alone, with no "#".
		return _anchor == null ? _source : _source + "#" + _anchor;
	}
}
