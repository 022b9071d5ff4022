/*
 * Five constants from ACTIVITY to PROJECT_PLAN, declared without methods.
 */
package com.midadex.framework.enumeration;

public enum StructuredType {
	ACTIVITY,
	PHASE,
	ARTEFACT,
	WORK_PRODUCT,
	PROJECT_PLAN;
}
