package com.midadex.framework.code;

import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.enumeration.VariableResolution;
import com.midadex.framework.generation.CodeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Splits program names into terms at dots, brackets, underscores, dashes, blanks and camel case
 * ("sgEditor.update" gives sg, Editor, update), and translates a text into the resolutions asked
 * for: the original text and its business term, the capitalized terms joined by blanks.
 */
public class EceTranslationTable implements NameTranslator {

	private final Set<VariableResolution> resolutions = EnumSet.noneOf(VariableResolution.class);

	public EceTranslationTable(VariableResolution... resolutions) {
		this.resolutions.addAll(Arrays.asList(resolutions));
	}

	@Override
	public List<String> getTermList(String name) {
		List<String> terms = new ArrayList<>();
		if (name == null) {
			return terms;
		}
		// '$' is kept inside the parts, so a term holding it is dropped below instead of being
		// split.
		for (String part : name.split("[^A-Za-z0-9$]+")) {
			for (String term : StringUtils.splitByCharacterTypeCamelCase(part)) {
				// Single characters are dropped: "WS-A-TOTAL" gives WS and TOTAL, and "a.bCd"
				// gives only Cd.
				if (term.length() > 1 && !term.contains("$")) {
					terms.add(term);
				}
			}
		}
		return terms;
	}

	@Override
	public CodeItem translate(String text, EncodingType encoding) {
		CodeItem item = new CodeItem();
		// The original text is always added, encoded like the rest.
		item.add(VariableResolution.ORIGINAL, encode(text, encoding));
		if (resolutions.contains(VariableResolution.BUSINESS_TERM)) {
			List<String> terms = new ArrayList<>();
			for (String term : getTermList(text)) {
				terms.add(StringUtils.capitalize(term));
			}
			// capitalize raises only the first letter: "ws-cust-name" gives "Ws Cust Name"; a name
			// with no terms gives "".
			item.add(VariableResolution.BUSINESS_TERM, encode(String.join(" ", terms), encoding));
		}
		return item;
	}

	private static String encode(String text, EncodingType encoding) {
		// Only HTML encoding changes the text; any other encoding leaves it as it is.
		return encoding == EncodingType.HTML_ENCODING ? StringEscapeUtils.escapeHtml4(text) : text;
	}
}
