/*
 * Tree node for data structures, built from a layout and an id. Each add method creates a node of
 * one subtype, appends it to this node's children and returns it, so callers can keep adding under
 * the new node.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;
import com.midadex.lang.assembler.Layout;

import java.util.ArrayList;
import java.util.List;

public class TpfDataStructureBase {

	@Expose
	private final String id;
	@Expose
	private final Layout layout;
	/**
	 * Created on the first append. Each add goes here, and no method of this class writes the
	 * three typed lists below.
	 */
	@Expose
	List<TpfDataStructureBase> children = null;
	@Expose
	List<TpfDataStructureBase> tpfSubsection = null;
	@Expose
	private List<TpfDataStructureBase> tpfDataDefinition = null;
	@Expose
	private List<TpfDataStructureBase> tpfSymbolDefinition = null;

	public TpfDataStructureBase(Layout layout, String id) {
		super();
		this.layout = layout;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Generic, so the caller gets back the same subtype it passed in.
	 */
	public <T extends TpfDataStructureBase> T append(T tds) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(tds);
		return tds;
	}

	public TpfDataSection addTpfDataSection(Layout layout, String id) {
		return append(new TpfDataSection(layout, id));
	}

	public TpfSubsection addSubSection(Layout layout, String id) {
		return append(new TpfSubsection(layout, id));
	}

	public TpfDataDefinition addDataDefinition(Layout layout, String id) {
		return append(new TpfDataDefinition(layout, id));

	}

	public TpfSymbolDefinition addSymbolDefinition(Layout layout, String id) {
		return append(new TpfSymbolDefinition(layout, id));
	}

	public Layout getLayout() {
		return layout;
	}

}
