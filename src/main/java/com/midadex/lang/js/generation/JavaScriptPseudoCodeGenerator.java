/*
 * Ties the JavaScript tree to pseudo-code output by giving the base CodeGenerator a
 * PseudoCodeGenerator. This subclass adds no title mappings and no text translation of its own.
 */
package com.midadex.lang.js.generation;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.generation.CodeGenerator;
import com.midadex.framework.generation.CodeItem;
import com.midadex.framework.generation.pseudocode.PseudoCodeGenerator;
import com.midadex.framework.metrics.TaskSupportImpl;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptPseudoCodeGenerator extends CodeGenerator {

	public JavaScriptPseudoCodeGenerator(ASTDocument ast, TaskSupportImpl ts) {
		super(ast, new PseudoCodeGenerator(), ts);
	}


	@Override
	protected Map<String, String> getMapTitles() {

		return new HashMap<String, String>();
	}

	/**
	 * Every text yields an empty CodeItem, whatever the encoding.
	 */
	@Override
	protected CodeItem translateText(String text, EncodingType htmlEncoding) {
		return new CodeItem();
	}

}
