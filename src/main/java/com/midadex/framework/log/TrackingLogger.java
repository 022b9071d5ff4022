package com.midadex.framework.log;

/**
 * A logger that tracks the progress of a workflow; handed to quality gates.
 */
public class TrackingLogger {
}
