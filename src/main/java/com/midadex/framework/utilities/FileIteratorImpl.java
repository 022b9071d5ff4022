package com.midadex.framework.utilities;

import java.io.File;
import java.util.Iterator;

/**
 * The files (java.io.File) under a folder, sub-folders included, with the given extension.
 */
public class FileIteratorImpl implements FileIterator {
	private final Iterator<File> _files;

	public FileIteratorImpl(String path, String ext) {
		// The whole tree is listed up front, sorted per folder and without hidden files. Files
		// added later are not seen.
		this._files = FileUtilities.getFilesRecursive(new File(path), FileUtilities.getExtensions(ext), false, null).iterator();
	}

	@Override
	public boolean hasNext() {
		return _files.hasNext();
	}

	@Override
	public Object next() {
		return _files.next();
	}
}
