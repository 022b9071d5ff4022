package com.midadex.framewrk.container;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import com.midadex.framework.container.MacroDetails;

/**
 * The meanings of the bits of flag bytes, read from a sheet (and kept as JSON).
 */
public class FlagGlossary {
	@Expose
	private final List<FlagGlossaryItem> list = new ArrayList<>();

	public void addEntry(String flag, String bit, String hex, String descriptionIfTrue, String descriptionIfFalse) {
		list.add(new FlagGlossaryItem(flag, bit, hex, descriptionIfTrue, descriptionIfFalse));
	}

	public List<FlagGlossaryItem> getList() {
		return list;
	}

	public boolean containsFlag(String flag) {
		for (final FlagGlossaryItem item : list) {
			if (item.getFlag().equals(flag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The meaning of a flag as used by an instruction: the entry of the flag whose bit or hex mask
	 * is one of the operands (else the flag's first entry), with its description for a set bit or
	 * for a clear one. Null for an unknown flag.
	 */
	public MacroDetails getMacroDetails(String flag, List<String> operands, boolean isSet) {
		FlagGlossaryItem found = null;
		for (final FlagGlossaryItem item : list) {
			if (item.getFlag().equals(flag)) {
				if (found == null) {
					found = item;
				}
				// Operands are matched as exact strings against the sheet text, so any other
				// spelling of the same bit or mask does not match.
				if (operands.contains(item.getBit()) || operands.contains(item.getHex())) {
					found = item;
					// When several entries match, the first one wins because of this break.
					break;
				}
			}
		}
		if (found == null) {
			return null;
		}
		return new MacroDetails(flag, isSet ? found.getDescriptionIfTrue() : found.getDescriptionIfFalse(), 0, flag);
	}
}
