package com.midadex.framework.ast.graph.loop.breaker;

public class LoopBreakerUtils {
}
