package com.midadex.framework.utilities;

import java.util.Iterator;

/**
 * Iterates over the files of a folder.
 */
public interface FileIterator extends Iterator<Object> {
}
