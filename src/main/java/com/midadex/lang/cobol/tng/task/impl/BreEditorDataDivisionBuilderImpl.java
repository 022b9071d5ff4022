/*
 * Builds a DATA DIVISION for a source fragment that has none, from the level-88 condition names
 * the fragment mentions. The module key comes from the file name, and the body's tokens are
 * matched against the data-division model list for that key. Each matching level-88 entry is
 * written after its parent item, ahead of the unchanged body. A fragment that already contains
 * DATA DIVISION. gets nothing written.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class BreEditorDataDivisionBuilderImpl implements CoreConstants, IStandaloneTask
{
	private static final String _DATA_DIVISION = "DATA DIVISION.";
	/**
	 * Seven spaces, placing generated lines past the COBOL sequence and indicator columns.
	 */
	private static final String _INDENTATION   = "      " + " ";

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{

		/* Need to strip the part before and after the actual module-name in the FILENAME. rt_XXX_YYY where XXX is the key. */
		String fileName = support.getFileName().toLowerCase();

		// Example: rt_abc_rules.cbl gives part1 abc_rules.cbl and baseName abc; a name without rt_
		// gives an empty part1 and baseName, and the task writes nothing.
		String part1=StringUtils.substringAfter(fileName, "rt_");
		String baseName=StringUtils.substringBefore(part1, "_");
		if (!baseName.isEmpty())
		{
			StringBuffer sb = new StringBuffer();

			FileWalker fw = new FileWalker(support.getSource().getStream());

			while (fw.hasNext())
			{

				sb.append(fw.next());
				sb.append("\n");

			}

			String body = sb.toString();
			if (!body.contains(_DATA_DIVISION))
			{

				PrintWriter out = support.getPrintWriter();
				out.println(_INDENTATION + _DATA_DIVISION);

				DataDivisionModelList listModels=support.getOrCreateNamedSupplementalJsonSource("source-json", DataDivisionModelList.class, baseName);
				// Newlines and parentheses become spaces and runs of whitespace collapse, so
				// WS-A(1) yields the tokens WS-A and 1; the TreeSet drops repeats and orders the
				// lookups.
				String tokenStream = StringUtils.normalizeSpace(body.replaceAll("[\n\\(\\)]", " ")).trim();
				SortedSet<String> tokens=new TreeSet<String>();
				for (String item:tokenStream.split(" "))
				{
					tokens.add(item);
				}
				
				List<String>outputLog=new ArrayList<String>();
				for (String token:tokens)
				{
					DataDivisionModel ddm=getDataDivisionModel(listModels, token);
					if (ddm!=null)
					{
						// Only level 88 entries are emitted; other levels fall to default and
						// write nothing, and an 88 whose parent has no model is skipped.
						switch (ddm.getLevel())
						{
							case 88:
							{
								String parent=ddm.getParent();
								DataDivisionModel ddmParent=getDataDivisionModel(listModels, parent);
								if (ddmParent!=null)
								{
									String lineParent=buildDataDivisionLine(ddmParent);
									// outputLog keeps a parent shared by several condition names
									// from being printed once per name.
									if (!outputLog.contains(lineParent))
									{
										out.println(lineParent);
										outputLog.add(lineParent);
									}
									String line=buildDataDivisionLine(ddm);
									out.println(line);
									outputLog.add(line);
								}
							}
								break;
							default :
						}
					}
				}
				// The original body follows the generated items unchanged.
				out.println(body);
				support.flushAndClose(out);
			}
		}
		return new TaskStatus();
	}

	/**
	 * Formats one item: the seven-space indent, the level zero-padded to two digits, the name
	 * right-padded to 30 characters, then either a VALUE clause for a level 88 with values or a
	 * PIC X clause of the byte length. For example, level 5, WS-CODE, 4 bytes gives 05, the padded
	 * WS-CODE, then PIC  X(4).
	 */
	private String buildDataDivisionLine(DataDivisionModel ddm)
	{
		StringBuffer sb=new StringBuffer();
		sb.append(_INDENTATION);
		sb.append(StringUtils.leftPad(Integer.toString(ddm.getLevel()), 2, "0"));
		sb.append(" ");
		sb.append(StringUtils.rightPad(ddm.getName(), 30));
		List<String> values=ddm.getValues();
		if (values!=null && !values.isEmpty() && ddm.getLevel()==88)
		{
			StringBuffer sbValues=new StringBuffer();
			for (String value:ddm.getValues())
			{
				if (sbValues.length()!=0)
				{
					sbValues.append(" ");
				}
				sbValues.append(value);
				
			}
			// All values share one pair of quotes, separated by spaces, so values Y and N give
			// VALUE  'Y N'.
			sb.append("VALUE  '"+sbValues.toString()+"'.");
		}
		else
		{
			sb.append("PIC  X("+ddm.getByteLength()+").");

		}
		return sb.toString();
	}

	/**
	 * Returns the first model registered under the token, or null when the list is null or empty,
	 * so callers need only one null check.
	 */
	private DataDivisionModel getDataDivisionModel(DataDivisionModelList listModels, String token)
	{
		List<DataDivisionModel> modelList=listModels.getModelList(token);
		if (modelList==null || modelList.size()==0)
		{
			return null;
		}
		else
		{
			return modelList.get(0);
		}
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
