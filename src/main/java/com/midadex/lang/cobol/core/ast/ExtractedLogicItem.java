/*
 * Holds one recorded condition: its decoded text, its position in the order it was found, and a
 * branch state set after construction. Ordering goes by position in descending order, then text,
 * then state, so a TreeSet of these items runs from the highest position down.
 */
package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;
import com.midadex.framework.utilities.StringUtilities;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ExtractedLogicItem implements Comparable<ExtractedLogicItem>{

	@Expose
	private String state;

	@Expose
	private final String logicText;

	@Expose
	private final Integer pos;
	
	/**
	 * The text goes through StringUtilities.internalDecode before it is stored.
	 */
	public ExtractedLogicItem(String logicText, int pos) {
		this.logicText = StringUtilities.internalDecode(logicText);
		this.pos = pos;
	}
	
	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public String getLogicText() {
		return logicText;
	}
	
	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(pos);
		builder.append(state);
		builder.append(logicText);
		return builder.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ExtractedLogicItem) {
			ExtractedLogicItem item = (ExtractedLogicItem) obj;
			// An item with a null state returns false here, even when compared with itself.
			if(state == null) {
				return false;
			}
			if(item.state == null) {
				return false;
			}
			if(!item.pos.equals(pos)) {
				return false;
			}
			if(!item.state.equals(state)) {
				return false;
			}
			if(!item.logicText.equals(logicText)) {
				return false;
			}
			return true;
		}
		return super.equals(obj);
	}

	@Override
	public int compareTo(ExtractedLogicItem o) {
		// The arguments are reversed, so the order is descending: pos 2 sorts before pos 0.
		int result = o.pos.compareTo(pos);
		if(result != 0) {
			return result;
		}
		result = logicText.compareTo(o.logicText);
		if(result != 0) {
			return result;
		}
		// Two null states count as equal. If only this item's state is null, the call below throws
		// NullPointerException.
		if(state == null && o.state == null) {
			return 0;
		}
		result = state.compareTo(o.state);
		if(result != 0) {
			return result;
		}
		return 0;
	}

}
