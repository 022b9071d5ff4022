package com.midadex.framework.metrics;

/**
 * Marks the workflow tasks that wrap a standalone task in a task support; it holds no values of
 * its own.
 */
public interface TransitionalConstants {
}
