package com.midadex.lang.tpf;

/**
 * Holds a source program, a target program and a maximum depth; all are set once and never
 * changed.
 */
public class IsolationParameters {

	private final String sourceProgram;
	private final String targetProgram;
	/**
	 * Boxed, so a null depth can be passed and is returned unchanged.
	 */
	private final Integer maxDepth;

	public IsolationParameters(String sourceProgram, String targetProgram, Integer maxDepth) {
		this.sourceProgram = sourceProgram;
		this.targetProgram = targetProgram;

		this.maxDepth = maxDepth;
	}

	/**
	 * Get the value of sourceProgram.
	 *
	 * @return value of sourceProgram
	 */
	public String getSourceProgram() {
		return sourceProgram;
	}

	/**
	 * Get the value of targetProgram.
	 *
	 * @return value of targetProgram
	 */
	public String getTargetProgram() {
		return targetProgram;
	}

	public Integer getMaxDepth() {
		return maxDepth;
	}

}
