package com.midadex.framework.graph;

public class GraphBounds
{
}
