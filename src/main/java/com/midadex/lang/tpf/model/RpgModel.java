/*
 * Declares an empty class with no fields or methods.
 */
package com.midadex.lang.tpf.model;

public class RpgModel {
}
