package com.midadex.lang.natural;

/**
 * Constants of the Natural tasks.
 */
public interface NaturalConstants {
}
