/*
 * COBOL code generator that hands the AST and a new PseudoCodeGenerator to the CodeGenerator base
 * class. It supplies empty titles and an empty CodeItem for every translated text.
 */
package com.midadex.lang.cobol.generation;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.generation.CodeGenerator;
import com.midadex.framework.generation.CodeItem;
import com.midadex.framework.generation.pseudocode.PseudoCodeGenerator;
import com.midadex.framework.metrics.ITaskSupport;

import java.util.HashMap;
import java.util.Map;

public class CobolPseudoCodeGenerator extends CodeGenerator
{
	public CobolPseudoCodeGenerator(ASTDocument ast, ITaskSupport taskSupport)
	{
		super(ast, new PseudoCodeGenerator(), taskSupport);
	}

	@Override
	protected Map<String, String> getMapTitles()
	{
		// A new empty map on each call, so callers can add to it without affecting later calls.
		return new HashMap<String, String>();
	}

	@Override
	protected CodeItem translateText(String input, EncodingType htmlEncoding)
	{
		return new CodeItem();
	}

}
