package com.midadex.framework.constants;

/**
 * Implemented by the enum of parameter keys of a standalone program.
 */
public interface StandAloneEnum {
}
