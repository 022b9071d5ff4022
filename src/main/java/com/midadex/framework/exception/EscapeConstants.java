/*
 * Declares no constants or methods, so implementing it adds no members.
 */
package com.midadex.framework.exception;

public interface EscapeConstants {
}
