package com.midadex.framework.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import com.midadex.framework.ast.LiteralMap;
import com.midadex.framework.enumeration.ModificationSource;

/**
 * The top level items of a data division (each with its children), written to and read from
 * JSON; lookups by name search every level.
 */
public class DataDivisionModelList extends ArrayList<DataDivisionModel> {

	private static final long serialVersionUID = 1L;

	/**
	 * Built on the first lookup and dropped by add; transient, so it is never serialized and is
	 * rebuilt after the list is read back.
	 */
	private transient SortedMap<String, List<DataDivisionModel>> mapByName;

	@Override
	public boolean add(DataDivisionModel ddm) {
		mapByName = null;
		return super.add(ddm);
	}

	private SortedMap<String, List<DataDivisionModel>> getMapByName() {
		if (mapByName == null) {
			mapByName = new TreeMap<String, List<DataDivisionModel>>();
			for (DataDivisionModel ddm : this) {
				mapModels(ddm);
			}
		}
		return mapByName;
	}

	private void mapModels(DataDivisionModel ddm) {
		// Items without a name get no entry, but their children are still walked.
		if (ddm.getName() != null) {
			if (!mapByName.containsKey(ddm.getName())) {
				mapByName.put(ddm.getName(), new ArrayList<DataDivisionModel>());
			}
			// A name defined in several places keeps all its items, in list order, parents before
			// children.
			mapByName.get(ddm.getName()).add(ddm);
		}
		for (DataDivisionModel child : ddm.getChildren()) {
			mapModels(child);
		}
	}

	/** The models of that name at any level, or null when there is none. */
	public List<DataDivisionModel> getModelList(String name) {
		return name == null ? null : getMapByName().get(name);
	}

	public SortedSet<String> getVariableList() {
		// A copy, so callers can change it without touching the index.
		return new TreeSet<String>(getMapByName().keySet());
	}

	/** The names of the item and all items under it. */
	public SortedSet<String> getVariableListSubset(String name) {
		SortedSet<String> result = new TreeSet<String>();
		List<DataDivisionModel> modelList = getModelList(name);
		if (modelList != null) {
			for (DataDivisionModel ddm : modelList) {
				result.addAll(ddm.getDescendantOrSelfNames());
			}
		}
		return result;
	}

	/** The item whose OCCURS ... INDEXED BY names that index. */
	public DataDivisionModel getIndexedField(String nameIndex) {
		// Names are walked in sorted order, so with several matches the item under the
		// alphabetically first name wins; null when none matches.
		for (List<DataDivisionModel> modelList : getMapByName().values()) {
			for (DataDivisionModel ddm : modelList) {
				if (ddm.getIndexes().contains(nameIndex)) {
					return ddm;
				}
			}
		}
		return null;
	}

	/**
	 * Items with a single initial value that are never modified, with that value. Modified
	 * variables and those passed to calls are left out.
	 */
	public LiteralMap getLiteralMap(Set<String> modifiedVariables, SortedMap<String, ModificationSource> mapLiteralModification,
			Map<String, Set<String>> mapParameterDependencies) {
		LiteralMap mapLiterals = new LiteralMap();
		for (String name : getVariableList()) {
			List<DataDivisionModel> modelList = getModelList(name);
			// A name defined more than once is ambiguous and gives no literal.
			if (modelList.size() != 1 || modifiedVariables.contains(name) || mapParameterDependencies.containsKey(name)) {
				continue;
			}
			DataDivisionModel ddm = modelList.get(0);
			// Only elementary items (level set, not 88, no children) with exactly one VALUE
			// qualify.
			if (ddm.getLevel() != null && ddm.getLevel() != 88 && ddm.getChildren().isEmpty() && ddm.getValues() != null
					&& ddm.getValues().size() == 1) {
				mapLiterals.put(name, ddm.getInitialValue());
			}
		}
		return mapLiterals;
	}

	/**
	 * The names of the items that the filter selects, at any level: level 88 items left out when
	 * it asks so, and with RETURN_FIRST_OCCURAMCE only the first item of each name is looked at.
	 */
	public SortedSet<String> find(DataDivisionModelFilter filter) {
		Set<SearchDescriptor> searchType = filter.getSearchType();
		SortedSet<String> result = new TreeSet<String>();
		for (Map.Entry<String, List<DataDivisionModel>> entry : getMapByName().entrySet()) {
			for (DataDivisionModel ddm : entry.getValue()) {
				// With IGNORE_LEVEL_88 a name is still returned if any of its items is not level
				// 88.
				if (!(searchType.contains(SearchDescriptor.IGNORE_LEVEL_88) && ddm.getLevel() != null && ddm.getLevel() == 88)) {
					result.add(entry.getKey());
				}
				// Breaks after the first item whether or not it was added, so under both
				// descriptors a name whose first item is level 88 is left out.
				if (searchType.contains(SearchDescriptor.RETURN_FIRST_OCCURAMCE)) {
					break;
				}
			}
		}
		return result;
	}
}
