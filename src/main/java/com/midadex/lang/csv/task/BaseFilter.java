/*
 * Base for filters that turn one raw string into another.
 */
package com.midadex.lang.csv.task;

public abstract class BaseFilter {

	abstract String applyFilter(String value);

}
