package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.adapter.AdapterUtilities;
import com.midadex.graphml.task.ContentCollector;
import com.midadex.lang.cobol.singleton.OneToManyStringMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper routine to manage linkage section lists.
 *
 */
public class LinkageSectionSimulator implements IFrameworkGraphene, CoreConstants {

	/**
	 * Fields are kept in declaration order, and each entry's start position follows from the entry
	 * added before it, so the order of addEntry calls fixes every offset.
	 */
	private static List<LinkageSection> _listFields = new ArrayList<LinkageSection>();
	/**
	 * Keyed by the part of each name after its first hyphen, so "WBPTREF-SYS-ID" is found as
	 * "SYS-ID"; a later entry with the same suffix replaces an earlier one.
	 */
	private static Map<String, LinkageSection> _mapFields = new HashMap<String, LinkageSection>();

	// TODO: Eliminate embedded values in code.
	static {

		// LINKAGE FIELD LIST
		addEntry("WBPTREF-REQ-NUM", 9);
		addEntry("WBPTREF-RSP-REQ-NUM", 9);
		addEntry("WBPTREF-IN-TXN-CODE", 4);
		addEntry("WBPTREF-OUT-TXN-CODE", 4);
		addEntry("WBPTREF-MAIN-PGM-ID", 8);
		addEntry("WBPTREF-PROC-PGM-ID", 8);
		addEntry("WBPTREF-AUTH-ENQ-PGM-ID", 8);
		addEntry("WBPTREF-AUTH-FIN-PGM-ID", 8);
		addEntry("WBPTREF-AUTH-UPD-PGM-ID", 8);
		addEntry("WBPTREF-CIS-GENRIC-ENQ-PGM-ID", 8);
		addEntry("WBPTREF-CIS-GENRIC-UPD-PGM-ID", 8);
		addEntry("WBPTREF-CA-GENRIC-PGM-ID", 8);
		addEntry("WBPTREF-DQ-GENRIC-PGM-ID", 8);
		addEntry("WBPTREF-VP-GENRIC-PGM-ID", 8);
		addEntry("WBPTREF-CA-ENQ-PGM-ID", 8);
		addEntry("WBPTREF-CA-UPD-PGM-ID", 8);
		addEntry("WBPTREF-DQ-ENQ-PGM-ID", 8);
		addEntry("WBPTREF-DQ-UPD-PGM-ID", 8);
		addEntry("WBPTREF-VP-MON-PGM-ID", 8);
		addEntry("WBPTREF-VP-NON-MON-PGM-ID", 8);
		addEntry("WBPTREF-JRN-GENRIC-PGM-ID", 8);
		addEntry("WBPTREF-LOG-GENRIC-PGM-ID", 8);
		addEntry("WBPTREF-EXP-GENRIC-PGM-ID", 8);
		addEntry("WBPTREF-EWS-GENRIC-PGM-ID", 8);
		addEntry("WBPTREF-EWS-LOG-IND", 1);
		addEntry("WBPTREF-SYS-ID", 4);
		addEntry("WBPTREF-TSQ-SYS-ID", 4);
		addEntry("WBPTREF-DR-CA-TRANS-CODE", 6);
		addEntry("WBPTREF-CR-CA-TRANS-CODE", 6);
		addEntry("WBPTREF-DR-DQ-TRANS-CODE", 6);
		addEntry("WBPTREF-CR-DQ-TRANS-CODE", 6);
		addEntry("WBPTREF-CA-COM-CHQ-REF", 7);
		addEntry("WBPTREF-DQ-COM-CHQ-REF", 7);
		addEntry("WBPTREF-CA-CLIENT-REF", 35);
		addEntry("WBPTREF-DQ-CLIENT-REF", 35);
		// The trailing filler pads the record; its size only matters for the total record length,
		// since no field name follows it.
		addEntry("FILLER", 397);
	}

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		// Determine pathname from the requested filename...
		String pathname = AdapterUtilities.getAbsoluteFilePath(source, parm, "transaction-data");

		// General stuff
		TaskStatus result = new TaskStatus();

		// The mapping file path is set on a shared singleton before its data list is read.
		OneToManyStringMap instance = OneToManyStringMap.getInstance();
		instance.setPathname(pathname);
		List<String> linkageSectionCaseDataList = instance.getDataList();

		ASTDocument ast = new ASTDocument(source);
		Iterator<String> iterator = linkageSectionCaseDataList.iterator();
		// Only the first data line is merged; any further lines are ignored, and an empty list
		// leaves the AST unchanged.
		if (iterator.hasNext()) {
			// We will be merging the contents of the mapping file into
			// the linkage stream of data items.
			String linkageSectionCaseData = iterator.next();
			mergeLinkageSectionData(source.getFileName(), ast, linkageSectionCaseData);
		}

		target.setStream(ast);

		return result;
	}

	/**
	 * Walk through the identified linkage section parts, checking the current
	 * record.
	 */
	private void mergeLinkageSectionData(String fileName, ASTDocument ast, String linkageSectionCaseData) {
		// Standardise filename
		String name = fileName.toUpperCase();

		// Strip any suffix after an underscore.
		if (name.contains("_")) {
			// For example "PROG_V2" becomes "PROG"; this name is not used further in the method.
			name = StringUtilities.substringBefore(name, "_");
		}

		// Get a list of lines with <picture></picture> and within, a
		// data-description-entry.
		for (ASTElement ddec : ast.getDescendantsOrSelf(new String[]{"data-description-entry-clause"})) {
			if (ddec.hasChild(new String[]{"picture"})) {
				// Found the picture element
				ASTElement dde = ddec.getParent(new String[]{"data-description-entry"});
				if (dde != null) {
					// We found a data-description-entry.
					String fieldName = dde.getAttribute("field-name");
					// The source prefix is dropped so fields from any copybook prefix match the
					// table, e.g. "XYZ-SYS-ID" matches "SYS-ID".
					String matchName = StringUtilities.substringAfter(fieldName, "-");

					// A field name with no hyphen gives an empty match name and is skipped.
					if (!matchName.isEmpty()) {
						// Now check if this field appears in our map.
						LinkageSection positionData = _mapFields.get(matchName);
						if (positionData != null) {
							// We found this data item in our map.
							ContentCollector.getInstance().addDynamicAssignments(positionData.getName(), fieldName);

							// Did we already compile a <value> </value>
							if (ddec.hasChild(new String[]{"value"})) {
								// Junk this one as it could have an incorrect
								// value.
								ddec.getFirstChild(new String[]{"value"}).detachFromParent();
							}

							// Now that we have the relevant information, we are
							// able to append the correct value to the
							// data-description-entry.

							// Append <value></value> under the field
							ASTElement value = ddec.findOrCreateAndAppend("value");
							value.setAttribute("text", "VALUE");

							// Append the correct <string></string>...
							String dataValue = StringUtilities.substring(linkageSectionCaseData, positionData.getStartPosition(), positionData.getEndPosition() + 1);
							ASTElement string = value.findOrCreateAndAppend("string");
							string.setAttribute("text", dataValue);

						}
					}
				}
			}
		}
	}

	/***
	 * Method to quickly add an entry to the list.
	 */
	private static void addEntry(String name, int size) {
		// The first entry has no predecessor, so it is passed null.
		LinkageSection lastEntry;

		if (_listFields.isEmpty()) {
			lastEntry = null;
		} else {
			lastEntry = _listFields.get(_listFields.size() - 1);
		}

		// Now create new field.
		LinkageSection linkageSection = new LinkageSection(name, size, lastEntry);

		// Add to list of fields.
		_listFields.add(linkageSection);

		// The map key must be derived exactly as the field-name lookup does, so both sides strip
		// up to the first hyphen.
		_mapFields.put(StringUtilities.substringAfter(linkageSection.getName(), "-"), linkageSection);
	}
}
