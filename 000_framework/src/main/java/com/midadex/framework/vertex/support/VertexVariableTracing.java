package com.midadex.framework.vertex.support;

public abstract class VertexVariableTracing
{
}
