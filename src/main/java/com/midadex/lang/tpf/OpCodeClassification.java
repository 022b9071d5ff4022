/*
 * Categories OpCodeDetails assigns, testing for LABEL first and falling back to UNKNOWN.
 */
package com.midadex.lang.tpf;

public enum OpCodeClassification {
    CONDITIONAL_BRANCH,
    COUNTER_BRANCH,
    CONDITION,
    ASSIGNMENT,
    UNKNOWN,
    CALL,
    LABEL,
    UNCONDITIONAL_BRANCH
}
