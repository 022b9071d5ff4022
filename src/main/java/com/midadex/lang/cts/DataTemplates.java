/*
 * Holds an ordered list of template elements that callers add one at a time and can filter by
 * record type into a new collection. addItem builds and stores an element.
 * getTemplatesOfRecordType copies the matching elements themselves, not clones, into a fresh
 * instance. getList hands back a new list, so callers cannot reorder or grow this one.
 */
package com.midadex.lang.cts;

import java.util.ArrayList;
import java.util.List;

public class DataTemplates {

	private final List<DataTemplateElement> list = new ArrayList<>();

	public DataTemplateElement addItem(CtsTemplateTypes documentType, CtsTemplateTypes recordType, int start, int offset, String type,
			CtsTemplateTypes name) {
		// Delegates with a null field, so both overloads build and store an element in the same
		// way.
		return addItem(documentType, recordType, start, offset, type, name, null);
	}

	public DataTemplateElement addItem(CtsTemplateTypes documentType, CtsTemplateTypes recordType, int start, int offset, String type,
			CtsTemplateTypes name, DataTemplateField field) {
		DataTemplateElement item = new DataTemplateElement(documentType,recordType, start, offset, type, name, field);
		list.add(item);
		return item;
	}

	public DataTemplates getTemplatesOfRecordType(CtsTemplateTypes recordType) {
		final DataTemplates dt = new DataTemplates();
		
		for(DataTemplateElement template : list) {
			if(template.getRecordType().equals(recordType)) {
				dt.addTemplate(template);
			}
		}
		return dt;
	}

	public List<DataTemplateElement> getList() {
		return new ArrayList <>(list);
		
	}

	public void addTemplate(DataTemplateElement template) {
		list.add(template);
	}


}
