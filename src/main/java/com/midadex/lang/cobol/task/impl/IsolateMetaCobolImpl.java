/*
 * Indexes identifiers starting with "$" to the names of the files that use them and writes the
 * index as formatted JSON. The map is an instance field, so it builds up across execute calls on
 * the same instance, and each output holds every file seen so far. The TreeMap and TreeSets keep
 * both keys and file names sorted, and repeated uses within one file collapse to a single entry.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class IsolateMetaCobolImpl implements CoreConstants, IStandaloneTask {	
	// Maps each meta-COBOL identifier to the files referencing it
	private final SortedMap<String, SortedSet<String>> mapMetaCobol = new TreeMap<String, SortedSet<String>>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String fileName = support.getFileName();

		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		for(String name : initialList
				.retain(new String[] {"identifier"})
				.getAttribute("text")) {
			// Only the first character is tested, so any identifier beginning with "$" is indexed,
			// whatever follows it.
			if(name.startsWith("$")) {
				if(!mapMetaCobol.containsKey(name)) {
					mapMetaCobol.put(name, new TreeSet<String>());
				}
				mapMetaCobol.get(name).add(fileName);
			}
		}

		PrintWriter out = support.getPrintWriter();
		// The full accumulated map is written on every call, not just this file's entries.
		out.print(GsonHelper.toJsonFormatted(mapMetaCobol));
		support.flushAndClose(out);		

		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
