package com.midadex.framework.utilities.graphml;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.logic.ConditionalTree;

public class ConditionalUtils
{
	/** The condition as a tree of its elements, for a logic vertex. */
	public static ConditionalTree getConditionalTree(ASTElement condition)
	{
		// A new tree each call; nothing is cached.
		return new ConditionalTree(condition);
	}
}
