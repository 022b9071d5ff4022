/*
 * Replaces table aliases in SQL column references with the table names they stand for. Each FROM
 * clause is split into comma-separated items, and an alias map is built from them. Every qualifier
 * before a dot in the enclosing SELECT or DELETE is then rewritten, keeping the alias in
 * original-text, and the tree is serialized as the output.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class ResolveSqlImpl implements CoreConstants, IStandaloneTask
{
	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception
	{
		final ASTDocument ast = new ASTDocument(support.getSource().getStream());
		final ASTList initialList = ast.getElementList();

		final ASTList from = initialList.retain("sql-from");

		from.getDescendants().isolateByDelimiter("sql-comma", "sql-item");

		from.process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				// A new map is made for each FROM clause, so aliases never carry over between
				// statements.
				final Map<String, String> mapAlias = new HashMap<String, String>();

				elem.asList().getFirstDescendant("sql-identifier").process(new ASTCustomProcessor()
				{
					@Override
					public void process(final ASTElement elem)
					{
						// In an item such as EMPLOYEE E, the identifier with no previous sibling
						// and a following element is the table and the next one is its alias,
						// giving E mapped to EMPLOYEE; a table without an alias adds nothing.
						if (!elem.hasPrevious() && elem.hasNextElement())
						{
							final String tableName = elem.getAttribute("text");
							final String tableAlias = elem.getNext().getAttribute("text");

							mapAlias.put(tableAlias, tableName);
						}
					}
				});

				final ASTElement select = elem.getFirstAncestorOrSelf("sql-select", "sql-delete");

				if (select != null)
				{
					// The first identifier under each dot is the qualifier, so E.NAME becomes
					// EMPLOYEE.NAME.
					select.getDescendantsOrSelf("sql-dot").getFirstChild("sql-identifier").process(new ASTCustomProcessor()
					{
						@Override
						public void process(final ASTElement elem)
						{
							final String alias = elem.getAttribute("text");

							if (mapAlias.containsKey(alias))
							{
								elem.setAttribute("original-text", alias);
								elem.setAttribute("text", mapAlias.get(alias));
							}
						}
					});
				}
				else
					CoreLogger.showError("SQL Statement Expected", elem.getElementLocator());
			}
		});

		final PrintWriter out = support.getPrintWriter();
		out.print(ast.serialize(true));
		support.flushAndClose(out);

		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
