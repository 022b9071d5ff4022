package com.midadex.framework.vertex.tracing;

public class VertexNameGeneratorImpl
{
}
