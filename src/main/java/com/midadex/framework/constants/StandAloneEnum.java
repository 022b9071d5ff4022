package com.midadex.framework.constants;

/**
 * Implemented by the enum of parameter keys of a standalone program.
 */
public interface StandAloneEnum {

	/** the parameter name of the key: SOURCE_PATH is source-path */
	String getName();
}
