/*
 * Kinds of persistence named to VertexFactory.createGraph, which makes a GraphImpl for either.
 */
package com.midadex.framework.vertex.factory;

public enum VertexPersistence
{
	MEMORY_BASED_VERTEX,
	EXTENDED_MEMORY_BASED_VERTEX
}
