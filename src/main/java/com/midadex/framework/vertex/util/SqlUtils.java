package com.midadex.framework.vertex.util;

import java.util.LinkedHashMap;
import java.util.Map;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;

public class SqlUtils
{
	/** The SQL DECLARE elements of the list by cursor name, the first child's text. */
	public static Map<String, ASTElement> getCursors(ASTList list)
	{
		Map<String, ASTElement> result = new LinkedHashMap<String, ASTElement>();
		for (ASTElement declare : list.retain("sql-declare"))
		{
			String name = declare.getFirstChildText();
			// A DECLARE with no name is skipped. On a repeated name the first DECLARE is kept.
			// LinkedHashMap keeps the declaration order.
			if (name != null && !result.containsKey(name))
			{
				result.put(name, declare);
			}
		}
		return result;
	}
}
