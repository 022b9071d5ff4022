/*
 * Gathers everything mined into one object: six work-product lists and five sorted sets of names.
 * Each list is built with a factory, so a new table row read into it becomes the right item type.
 * Miners fill these collections through the getters, which hand out the live objects rather than
 * copies.
 */
package com.midadex.framework.mining;

import java.util.Set;
import java.util.TreeSet;

import com.google.gson.annotations.Expose;

/**
 * What is mined from the documents: phases and activities, the lists of roles, artefacts, tools and
 * other work products, and the names of each kind met.
 */
public class StructuredContent {
	/**
	 * The factory decides what addWorkProduct creates: here a StructuredPhase, so a row read into
	 * this list can also take entry and exit criteria.
	 */
	@Expose
	private final StructuredList<StructuredPhase> structuredPhaseList = new StructuredList<StructuredPhase>(StructuredPhase::new);
	/**
	 * Rows of this list become StructuredActivity items, which keep the column and left cell text
	 * used while a page is read.
	 */
	@Expose
	private final StructuredList<StructuredActivity> structuredActivityList = new StructuredList<StructuredActivity>(StructuredActivity::new);
	/**
	 * The role, artefact, tool and other lists all make plain StructuredWorkProduct items;
	 * StructuredCommon.showDuplicates reports the rows of these four whose first value repeats.
	 */
	@Expose
	private final StructuredList<StructuredWorkProduct> structuredRoleList = new StructuredList<StructuredWorkProduct>(StructuredWorkProduct::new);
	@Expose
	private final StructuredList<StructuredWorkProduct> structuredArtefactList = new StructuredList<StructuredWorkProduct>(StructuredWorkProduct::new);
	@Expose
	private final StructuredList<StructuredWorkProduct> structuredToolList = new StructuredList<StructuredWorkProduct>(StructuredWorkProduct::new);
	@Expose
	private final StructuredList<StructuredWorkProduct> structuredOtherList = new StructuredList<StructuredWorkProduct>(StructuredWorkProduct::new);
	/**
	 * A TreeSet keeps names in natural string order and drops a name added twice; the comparison
	 * is case sensitive, so "Tester" and "tester" are both kept.
	 */
	@Expose
	private final Set<String> setRoles = new TreeSet<String>();
	@Expose
	private final Set<String> setOrganisations = new TreeSet<String>();
	@Expose
	private final Set<String> setTools = new TreeSet<String>();
	@Expose
	private final Set<String> setActivities = new TreeSet<String>();
	@Expose
	private final Set<String> setPhases = new TreeSet<String>();

	/**
	 * Each getter returns the final field itself, so adding to a returned list or set changes this
	 * content.
	 */
	public StructuredList<StructuredPhase> getStructuredPhaseList() {
		return structuredPhaseList;
	}

	public StructuredList<StructuredActivity> getStructuredActivityList() {
		return structuredActivityList;
	}

	public StructuredList<StructuredWorkProduct> getStructuredRoleList() {
		return structuredRoleList;
	}

	public StructuredList<StructuredWorkProduct> getStructuredArtefactList() {
		return structuredArtefactList;
	}

	public StructuredList<StructuredWorkProduct> getStructuredToolList() {
		return structuredToolList;
	}

	public StructuredList<StructuredWorkProduct> getStructuredOtherList() {
		return structuredOtherList;
	}

	public Set<String> getSetRoles() {
		return setRoles;
	}

	public Set<String> getSetOrganisations() {
		return setOrganisations;
	}

	public Set<String> getSetTools() {
		return setTools;
	}

	public Set<String> getSetActivities() {
		return setActivities;
	}

	public Set<String> getSetPhases() {
		return setPhases;
	}
}
