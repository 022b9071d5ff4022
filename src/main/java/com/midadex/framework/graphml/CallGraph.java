package com.midadex.framework.graphml;

import java.io.PrintWriter;

import com.midadex.framework.enumeration.ViewMode;

/** GraphML for flow charts: ovals for starts, diamonds for decisions, boxes for the rest. */
public class CallGraph extends GraphExporter
{
	@Override
	public void openGraphML(PrintWriter out)
	{
		// The graph opens right after the default keys, so no keys can be added through addKeys
		// afterwards.
		super.openGraphML(out);
		openGraph(out);
	}

	public void addOvalNode(PrintWriter out, String name, ViewMode viewMode, String color)
	{
		// The label follows the view mode, as for boxes.
		addNode(out, name, label(name, viewMode), color, "ellipse", null);
	}

	public void addDiamondNode(PrintWriter out, String name, ViewMode viewMode, String color)
	{
		addNode(out, name, label(name, viewMode), color, "diamond", null);
	}
}
