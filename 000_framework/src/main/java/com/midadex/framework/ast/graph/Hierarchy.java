package com.midadex.framework.ast.graph;

public class Hierarchy<T> {
}
