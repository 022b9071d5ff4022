/*
 * Builds a tree of containers, each wrapping one HtmlContent cell; addComposite makes a child
 * linked back to this node and appends it to children in call order.
 */
package com.midadex.lang.java.rcp;

import com.google.gson.annotations.Expose;
import com.midadex.framework.html.HtmlContent;

import java.util.ArrayList;
import java.util.List;

public class CompositeContainer {

	private final HtmlContent htmlCell;
	/**
	 * Parent link: null for a root made directly with the constructor, while each child from
	 * addComposite points back to the node that made it.
	 */
	private final CompositeContainer compositeContainer;
	public CompositeContainer(final CompositeContainer compositeContainer,final HtmlContent htmlCell){
		this.compositeContainer=compositeContainer;
		this.htmlCell=htmlCell;
	}
	
	@Expose
	final List<CompositeContainer>children=new ArrayList<CompositeContainer>();

	public CompositeContainer getCompositeContainer() {
		return compositeContainer;
	}

	public List<CompositeContainer> getChildren() {
		return children;
	}

	/**
	 * Returns the new child so callers can nest further calls on it.
	 */
	public CompositeContainer addComposite(final HtmlContent htmlCell) {
		CompositeContainer cc=new CompositeContainer(this,htmlCell);
		children.add(cc);
		return cc;
	}

	public HtmlContent getHtmlCell() {
		return htmlCell;
	}
}
