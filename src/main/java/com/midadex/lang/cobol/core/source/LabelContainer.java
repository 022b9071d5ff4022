package com.midadex.lang.cobol.core.source;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Label container.
 * Serves as an entry point to collect a label and all descriptions associated.
 */
public class LabelContainer implements Comparable<LabelContainer> {
	
	/** Name of label. */
	@Expose
	private final String name;
	
	/** Description elements found for label. */
	@Expose
	private final Map<String, DescriptionContainer> descriptionMap = new HashMap<String, DescriptionContainer>();

	/**
	 * Constructor.
	 * 
	 * @param name Name of label
	 */
	public LabelContainer(final String name) {
		this.name = name;
	}
	
	
	
	@Override
	public int hashCode() {
		// The hash uses only the name, matching compareTo. Equal names always give equal hashes
		// even when the description maps differ.
		final HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(this.name);
		return builder.toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof LabelContainer) {
			final LabelContainer item = (LabelContainer) obj;
			if (!this.name.equals(item.name)) {
				return false;
			}
			if (!this.descriptionMap.equals(item.descriptionMap)) {
				return false;
			}
			
			return super.equals(obj);
		}
		return super.equals(obj);
	}

	@Override
	public int compareTo(final LabelContainer o) {
		// Ordering is by name alone, so containers with the same name compare as 0 whatever their
		// descriptions.
		int result = this.name.compareTo(o.name);
		if (result != 0) {
			return result;
		}
		
		return 0;
	}
	
	/**
	 * Gets a new or existing DescriptionContainer for given description.
	 * 
	 * @param description Description
	 * @return Description container
	 */
	public DescriptionContainer getDescriptionContainer(final String description) {
		// A container is created on the first request, so repeated calls with the same description
		// return the same shared instance.
		if (this.descriptionMap.containsKey(description)) {
			return this.descriptionMap.get(description);
		}
		final DescriptionContainer value = new DescriptionContainer(description);
		this.descriptionMap.put(description, value);
		return value;
	}

	
	
	/**
	 * @return the descriptionMap
	 */
	public Map<String, DescriptionContainer> getDescriptionMap() {
		// This returns the live map, so changes made through it are seen by
		// getDescriptionContainer.
		return this.descriptionMap;
	}

	
}
