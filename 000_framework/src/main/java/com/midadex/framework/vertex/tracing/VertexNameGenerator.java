package com.midadex.framework.vertex.tracing;

public interface VertexNameGenerator
{
}
