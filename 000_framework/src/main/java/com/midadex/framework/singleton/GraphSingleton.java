package com.midadex.framework.singleton;

public class GraphSingleton
{
}
