/*
 * Two constants, NORMAL and EXTERNAL, with no behaviour of their own.
 */
package com.midadex.framework.enumeration;

public enum GenerationType {
	NORMAL,
	EXTERNAL;
}
