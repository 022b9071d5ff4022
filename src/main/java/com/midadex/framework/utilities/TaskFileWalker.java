package com.midadex.framework.utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The input files of a workflow step: the files under a root folder (sub-folders included, in
 * name order) with one of the given extensions, or a single named file.
 */
public class TaskFileWalker implements Iterator<File> {
	/**
	 * Kept only for the message of reportEmptyDir.
	 */
	private final String _root;
	private final String _ext;
	private final List<File> _files = new ArrayList<>();
	/**
	 * Index of the file that next() hands out next; it only grows.
	 */
	private int _position = 0;

	/** All files under the root with the extension (a list such as "cbl,cpy"; none or "*" for any). */
	public TaskFileWalker(String root, String ext) {
		this(root, ext, (String) null);
	}

	/** The protocol ("file://" or none) only tells how the root was given; the root is a local path. */
	public TaskFileWalker(String root, String ext, String protocol) {
		this._root = root;
		this._ext = ext;
		// Null or "*" gives the empty set, which stands for any extension; any other text goes to
		// getExtensions as given.
		final SortedSet<String> extensions = ext == null || "*".equals(ext.trim()) ? new TreeSet<>() : FileUtilities.getExtensions(ext);
		final Collection<File> files = FileUtilities.getFilesRecursive(new File(root), extensions, false, null);
		this._files.addAll(files);
	}

	/** The one file named under the root. */
	public TaskFileWalker(String root, String protocol, String file, String ext) {
		this._root = root;
		this._ext = ext;
		final File f = new File(root, file);
		// A name that is missing or is a folder leaves the list empty, so hasNext is false at once
		// and reportEmptyDir prints.
		if (f.isFile()) {
			this._files.add(f);
		}
	}

	@Override
	public boolean hasNext() {
		return _position < _files.size();
	}

	@Override
	public File next() {
		// Callers check hasNext first; past the end the list's get throws
		// IndexOutOfBoundsException.
		return _files.get(_position++);
	}

	/** Tells on the console when no file was found. */
	public void reportEmptyDir() {
		if (_files.isEmpty()) {
			System.out.println("No input files with extension [" + _ext + "] under " + _root);
		}
	}
}
