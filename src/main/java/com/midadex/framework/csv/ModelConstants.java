package com.midadex.framework.csv;

/**
 * Constants of the CSV model tasks, taken in by the tasks that implement it.
 */
public interface ModelConstants {

}
