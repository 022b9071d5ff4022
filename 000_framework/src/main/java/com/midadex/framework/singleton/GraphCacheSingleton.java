package com.midadex.framework.singleton;

public class GraphCacheSingleton
{
}
