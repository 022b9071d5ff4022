package com.midadex.framework.code;

import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.generation.CodeItem;

import java.util.List;

/**
 * Turns program names into the terms they are built of and into readable texts.
 */
public interface NameTranslator {

	/**
	 * The terms in the order they appear in the name.
	 */
	List<String> getTermList(String name);

	CodeItem translate(String text, EncodingType encoding);
}
