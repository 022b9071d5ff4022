/*
 * Three constants, CONTINUE, STOP_CURRENT_WALK and STOP_ALL_WALKS, without methods.
 */
package com.midadex.framework.enumeration;

public enum VertexWalkerStatus {
	CONTINUE,
	STOP_CURRENT_WALK,
	STOP_ALL_WALKS;
}
