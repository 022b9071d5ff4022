/*
 * Link protocols for VertexTraceImpl; DETAIL yields sources of the form "detail:" followed by the
 * path.
 */
package com.midadex.framework.vertex.impl;

public enum VertexProtocol
{
	DETAIL
}
