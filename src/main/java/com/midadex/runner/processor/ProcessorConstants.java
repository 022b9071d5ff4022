/*
 * Log prefixes that bracket the start and end of each processing run.
 */
package com.midadex.runner.processor;

public interface ProcessorConstants {
	public final static String START_PROCESSING = "--- start processing ";
	public final static String END_PROCESSING = "--- end processing ";
}
