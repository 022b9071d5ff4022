package com.midadex.common.file;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * The programs of a chain in the order the data passes through them, each with its file access.
 */
public class FileAccessList {
	@Expose
	private final List<FileAccess> list = new ArrayList<FileAccess>();

	public void addFileAccess(FileAccess fileAccess) {
		list.add(fileAccess);
	}

	public FileAccess getItem(int index) {
		return list.get(index);
	}

	/**
	 * The live list, not a copy.
	 */
	public List<FileAccess> getList() {
		return list;
	}
}
