/*
 * Maps a vertex to a group vertex in a local graph, keyed by a prefix of its name. The prefix
 * tables are static and shared by all instances, and names with an unknown prefix add that prefix
 * to the three-character table.
 */
package com.midadex.lang.jcl;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.List;

public class JclClasses {

	/**
	 * The fixed prefix tables, checked from the longest prefix to the shortest.
	 */
	protected final static List<String> listGroups2 = new ArrayList<String>();
	protected final static List<String> listGroups3 = new ArrayList<String>();
	protected final static List<String> listGroups4 = new ArrayList<String>();

	static {
		listGroups2.add("AM");
		listGroups2.add("EW");
		listGroups2.add("FA");
		listGroups2.add("GL");
		listGroups2.add("GT");
		listGroups2.add("ID");
		listGroups2.add("LL");
		listGroups2.add("ML");
		listGroups2.add("PP");
		listGroups3.add("ALS");
		listGroups3.add("AML");
		listGroups3.add("GLE");
		listGroups3.add("IDM");
		listGroups3.add("KO4");
		listGroups3.add("KOG");
		listGroups3.add("LL3");
		listGroups3.add("PPM");
		listGroups4.add("AMLA");
	}
	
	/**
	 * For example, "/AMLA01" becomes "AMLA01" and matches "AMLA", while "GLX1" misses the
	 * three-character table and matches "GL".
	 */
	protected Vertex getShortName(Vertex vMain, Graph graphLocal ) {
		// Names shorter than a prefix length after stripping use the whole name for that prefix.
		String baseName = getPureName(vMain.getBaseName());
		String name4 = baseName.substring(0, Math.min(4, baseName.length()));
		String name3 = baseName.substring(0, Math.min(3, baseName.length()));
		String name2 = baseName.substring(0, Math.min(2, baseName.length()));
		Vertex vLocalNext;
		// This name keeps its own vertex and is not grouped.
		if (baseName.contentEquals("TECON91A"))
			vLocalNext = graphLocal.findOrCreateVertex(vMain);
		else if (listGroups4.contains(name4))
			vLocalNext = graphLocal.findOrCreateVertex(vMain.getType(), name4);
		else if (listGroups3.contains(name3))
			vLocalNext = graphLocal.findOrCreateVertex(vMain.getType(), name3);
		else if (listGroups2.contains(name2))
			vLocalNext = graphLocal.findOrCreateVertex(vMain.getType(), name2);
		else {
			// Everything else is 3
			CoreLogger.info("Adding to List : " + name3 + " From " + baseName);
			// This changes the shared static table, so every later name with this prefix takes the
			// three-character branch above.
			listGroups3.add(name3);
			vLocalNext = graphLocal.findOrCreateVertex(vMain.getType(), name3);
		}
		return vLocalNext;
	}

	/**
	 * Strips a single leading "/" or "?" and nothing more.
	 */
	protected String getPureName(String baseName) {
		if (baseName.startsWith("/") || baseName.startsWith("?"))
			return baseName.substring(1);
		return baseName;
	}

}
