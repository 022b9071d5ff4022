package com.midadex.framework.vertex.populate;

public class VertexRegister
{
}
