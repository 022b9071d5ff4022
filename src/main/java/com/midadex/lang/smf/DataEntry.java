/*
 * Declares an empty public class with no fields or methods.
 */
package com.midadex.lang.smf;

public class DataEntry {

}
