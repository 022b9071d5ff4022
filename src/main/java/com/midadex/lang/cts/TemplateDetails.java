/*
 * Bundles one record layout: its template elements, fixed record length, copybook name, the record
 * type treated as the top level, and the set of subtypes. Every value is set once in the
 * constructor. getTopLevelTemplates filters the templates to the top-level type on each call.
 * getDataTemplates and getTemplates return the same object, as do getSubTypes and getRecordTypes.
 */
package com.midadex.lang.cts;

import java.util.Set;

public class TemplateDetails {


	private final DataTemplates dataTemplates;
	private final int recordLength;
	private final CtsTemplateTypes topLevelSubType;

	private final CtsTemplateTypes copybookName;
	private final Set<CtsTemplateTypes> subTypes;

	/**
	 * The ctsRuleAreaBase argument becomes the top-level subtype used by getTopLevelTemplates.
	 */
	public TemplateDetails(CtsTemplateTypes copybookName, DataTemplates dataTemplates, int recordLength, CtsTemplateTypes ctsRuleAreaBase,
			Set<CtsTemplateTypes> subTypes) {
		this.copybookName = copybookName;
		this.dataTemplates = dataTemplates;
		this.recordLength = recordLength;
		this.topLevelSubType = ctsRuleAreaBase;
		this.subTypes = subTypes;
	}

	public DataTemplates getDataTemplates() {
		return dataTemplates;
	}

	public Set<CtsTemplateTypes> getSubTypes() {
		return subTypes;
	}

	public DataTemplates getTemplates() {
		return dataTemplates;
	}

	public CtsTemplateTypes getTopLevelSubType() {
		return topLevelSubType;
	}

	public int getRecordLength() {
		return recordLength;
	}

	public DataTemplates getTopLevelTemplates() {
		return dataTemplates.getTemplatesOfRecordType(topLevelSubType);
	}

	public CtsTemplateTypes getCopybookName() {
		return copybookName;
	}

	public Set<CtsTemplateTypes> getRecordTypes() {
		return subTypes;
	}

	

}
