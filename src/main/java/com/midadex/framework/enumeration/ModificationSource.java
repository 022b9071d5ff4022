/*
 * Declares no constants, so null is its only possible value.
 */
package com.midadex.framework.enumeration;

public enum ModificationSource {
}
