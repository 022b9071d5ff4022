/*
 * Two constants, H_AXIS_RELATIVE and H_AXIS_ABSOLUTE, declared without methods.
 */
package com.midadex.framework.enumeration;

public enum HistogramParameter {
	H_AXIS_RELATIVE,
	H_AXIS_ABSOLUTE;
}
