package com.midadex.framework.utilities.bre;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.container.NameValueListPairData;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the business rule extraction.
 */
public class BusinessRuleExtractionUtils {

	private BusinessRuleExtractionUtils() {
	}

	/**
	 * Gives each identifier of the list its business name: every part of the name between dashes
	 * becomes its business abbreviation, the parts joined by blanks. Names without a known part stay.
	 */
	public static void translateToBusiness(ASTList list, NameValueListPairData abbreviations) {
		// Without an abbreviation table the identifiers are left as they are.
		if (abbreviations == null) {
			return;
		}
		for (ASTElement elem : list.retain("identifier")) {
			String name = elem.getAttribute("text");
			if (name == null || name.isEmpty()) {
				continue;
			}
			List<String> parts = new ArrayList<>();
			boolean translated = false;
			for (String part : name.split("-")) {
				String business = abbreviations.getBusinessName(part);
				// One changed part is enough to rename; a name whose parts all map to themselves
				// keeps its dashes. Example: CUST-NO becomes "customer number" when both parts are
				// known.
				translated |= !business.equals(part);
				parts.add(business);
			}
			if (translated) {
				elem.setAttribute("text", String.join(" ", parts));
			}
		}
	}
}
