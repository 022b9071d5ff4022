/*
 * An empty interface; implementing it adds no names to a class.
 */
package com.midadex.framework.constants;

public interface JdbcConstants {
}
