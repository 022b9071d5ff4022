package com.midadex.framework.vertex.walker;

public abstract class AbstractVertexWalkSelector
{
}
