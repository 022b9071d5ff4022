/*
 * Expands COBOL REPLACE and COPY ... REPLACING by writing a new copybook with the substitutions
 * already applied, then pointing the COPY at that new name. The source is parsed twice.
 * structureCopy reshapes the local tree so each replace and copy element owns its operands.
 * processReplace and processReplacing then read that tree and fill two shared collections: the ids
 * to delete (dropSet) and the new copybook names keyed by identifier id (targetMap). execute
 * applies both to the main tree and emits it as the target. Each copybook also gets an IMPORTS
 * edge from the source vertex, plus a USES edge when it is marked missing.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ASTScanner;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ProcessingStatus;
import com.midadex.framework.loader.FileProcessingStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.core.ast.CobolUtils;
import com.midadex.lang.cobol.singleton.CopybookReplacementMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class ProcessReplacingImpl implements CoreConstants, IStandaloneTask
{
	private final static boolean _DEBUG_ = false;

	/**
	 * Process-wide status registry, read here only to ask whether a copybook has been marked
	 * missing.
	 */
	private final FileProcessingStatus fps = FileProcessingStatus.getInstance();

	/**
	 * Maps each generated copybook name to the replacement map that produced it; it lives as long
	 * as this task object, so names stay distinct across every execute call made on it.
	 */
	private final Map<String, Map<String, String>> generatedCopybooks = new HashMap<String, Map<String, String>>();

	@Override
	public TaskStatus execute(final ITaskSupport support) throws java.io.IOException, Exception
	{
		final TaskStatus result = new TaskStatus();

		final String fileName = support.getFileName();

		final Graph graph = support.getGraphIncludes();

		Vertex vSource = null;

		// A main program becomes a MODULE vertex and any other source type a MODULEFRAGMENT;
		// either way it is the origin of the edges added below.
		if (support.getParameterValue("source-type").equals("main"))
			vSource = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName());
		else
			vSource = graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, support.getFileName());

		final ASTScanner astScanner = new ASTScanner(support.getSource().getStream());

		// A cheap token scan comes first; without either keyword no tree is built and the source
		// is passed through unchanged.
		if (astScanner.containsToken(new String[] { "replace", "replacing" }))
		{
			final TimingUtilities tu = new TimingUtilities(_DEBUG_);

			tu.printElapsedTime("START ASTDocument");

			// Two parses of the same stream: astMain is the output and is only edited by id at the
			// end, while astLocal is freely restructured. Ids taken from the local tree are looked
			// up in the main one, so both parses must give an element the same id.
			final ASTDocument astMain = new ASTDocument(support.getSource().getStream());
			final ASTDocument astLocal = new ASTDocument(support.getSource().getStream());

			final ASTList initialListMain = astMain.getElementList();

			CobolUtils.repairCopyReplacement(initialListMain, fileName);

			final ASTList initialListLocal = astLocal.getElementList();

			CobolUtils.repairCopyReplacement(initialListLocal, fileName);

			final Set<String> dropSet = new HashSet<String>();
			final Map<String, String> targetMap = new HashMap<String, String>();

			// structureCopy must run first because both process methods read the children it
			// builds.
			structureCopy(initialListLocal, dropSet, astLocal);

			processReplace(support, initialListMain, initialListLocal, dropSet, targetMap, vSource, fileName);

			tu.printElapsedTime("END ASTDocument");

			processReplacing(support, initialListLocal, dropSet, targetMap, vSource, fileName);

			for (final ASTElement elem : initialListMain)
			{
				final String id = elem.getAttribute("id");

				if (elem.getAttribute("line-count").equals("127"))
				{
					int i = 1;
				}

				// Elements whose id came from REPLACE text, REPLACE OFF or a REPLACING clause are
				// removed, and copybook-name identifiers get their generated name, for example PAY
				// becoming PAY__131.
				if (dropSet.contains(id))
					elem.detachFromParent();
				else if (targetMap.containsKey(id))
				{
					elem.setAttribute("text", targetMap.get(id));
					int i = 1;
				}
			}

			support.getTarget().setStream(astMain.toInputStream());

			tu.printElapsedTime("END Task");
		}
		else
		{
			CoreLogger.showStatus("Nothing To Replace", support.getFileName());
			support.getTarget().setStream(support.getSource().getStream());
		}

		return result;
	}

	/**
	 * Detaches whitespace, line-number and trace tokens first, so that the getNext and
	 * getFirstPrevious lookups below land on real tokens. It then regroups the tree so each
	 * replace element holds its copybook-replacement, by and copy children, and each copy holds
	 * its replacing clause, which is the layout the two process methods read.
	 */
	public void structureCopy(final ASTList initialListLocal, final Set<String> dropSet, final ASTDocument astLocal)
	{
		initialListLocal.retain("blank-character", "lf", "tab", "eol", "trace-id", "line-number").detachFromParent();

		// A replace directly followed by off is renamed replace-off and the off token is detached;
		// both ids go into dropSet, so the main tree loses the whole REPLACE OFF.
		initialListLocal.retain("replace").getNext().retain("off").getFirstPrevious("replace").process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				elem.renameElement("replace-off");
				final ASTElement next = elem.getNext();

				next.detachFromParent();

				dropSet.add(elem.getAttribute("id"));
				dropSet.add(next.getAttribute("id"));
			}
		});

		initialListLocal.balanceInstruction("replace", "replace-off");
		initialListLocal.isolateStatements("dot");
		initialListLocal.removeDetached();
		initialListLocal.balanceByStopper("copy", "by", "replacing", "replace");
		// Statement wrappers under replace and replacing are removed but their children are kept,
		// so the operands become direct children that getChildren can reach.
		initialListLocal.retain("replacing", "replace").getDescendants("statement").removeElementPreserveChildren();
		initialListLocal.retain("replacing", "replace").adoptFollowingSiblings("by");
		initialListLocal.retain("copy").adoptFollowingSiblings("replacing");
		initialListLocal.retain("replacing", "replace", "copy").getParent("statement").removeElementPreserveChildren();

		// When a replace or replacing element is directly followed by a copy, the element before
		// that copy adopts it unless it already holds a copy child.
		initialListLocal.retain("replacing", "replace").getNext().retain("copy").getFirstPrevious().process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				if (!elem.hasChild("copy"))
					elem.adoptFollowingSibling();
			}
		});

		// A by holding two replacements keeps the first and puts the second after itself as a
		// sibling, because each BY may have only one. For example, if the first by in ==A== BY
		// ==B== ==C== BY ==D== holds ==B== and ==C==, then ==C== becomes the next search operand.
		initialListLocal.retain("by").process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				if (elem.getChildren("copybook-replacement").size() == 2)
				{
					final ASTElement child = elem.getLastChild("copybook-replacement");
					child.detachFromParent();
					child.insertAfter(elem);
				}
			}
		});

		initialListLocal.retain("statement").removeEmptyElement();

		initialListLocal.retain("replace").process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				if (!elem.hasChild())
					elem.adoptFollowingSibling();
			}
		});

		// Puts the REPLACING clause under its copy, where processReplacing finds it with
		// getChildren("replacing").
		initialListLocal.retain("copy").adoptFollowingSibling("replacing");
	}

	/**
	 * For each REPLACE in the local tree, builds the search-to-replacement map, generates one
	 * copybook per COPY it holds, and records the ids to drop and the names to rewrite for
	 * execute.
	 */
	public void processReplace(final ITaskSupport support, final ASTList initialListMain, final ASTList initialListLocal, final Set<String> dropSet,
			final Map<String, String> targetMap, final Vertex vSource, final String fileName)
	{
		final Graph graph = vSource.getOwnerGraph();

		// This map is process-wide, so it is cleared for each REPLACE, which ends the one before it
		// in this or an earlier file; each copybook gets only the pairs of its own REPLACE.
		final Map<String, String> mapReplacing = CopybookReplacementMap.getInstance().getMap();

		initialListLocal.retain("replace").process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				support.setFurtherProcessingRequired();

				mapReplacing.clear();

				for (final ASTElement search : elem.getChildren("copybook-replacement"))
				{
					// Each search operand is paired with its next by sibling; a search with no
					// following by is skipped without a message.
					final ASTElement by = search.getNext("by");

					if (by != null)
					{
						final ASTList replace = by.getChildren("copybook-replacement");

						if (replace.size() == 1)
						{
							// The == delimiters are stripped, so ==WS-A== BY ==WS-B== stores WS-A
							// mapped to WS-B.
							final String searchText = search.getAttribute("text").replace("==", "");
							final String replaceText = replace.getFirstElement().getAttribute("text").replace("==", "");

							mapReplacing.put(searchText, replaceText);
						}
						else
							CoreLogger.showError(fileName, "ProcessReplacingImpl/Only One Element Expected", elem.getElementLocator());
					}
				}

				for (final ASTElement copyBook : elem.getChildren("copy"))
				{
					final ASTElement identiferCopybookName = copyBook.getFirstChild();

					if (identiferCopybookName != null)
					{
						final String copyBookName = identiferCopybookName.getAttribute("text");

						final Vertex vImport = graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, copyBookName);

						vSource.addEdge(OntProperty.IMPORTS, vImport);

						// A missing copybook cannot be rewritten, so the COPY and the REPLACE are
						// detached. Because the copy leaves before the ids are collected below,
						// the main tree keeps the original COPY unchanged.
						if (fps.testProperty(OntClass.MODULEFRAGMENT, copyBookName, ProcessingStatus.MISSING))
						{
							CoreLogger.showError(fileName, "Skipping Missing Copybook", copyBookName);

							CoreLogger.showError(fileName, "Removing Copybook Entry", copyBookName);

							copyBook.detachFromParent();
							elem.detachFromParent();

							vSource.addEdge(OntProperty.USES, vImport);
						}
						else
						{
							final String resultNameNormal = generateNewCopybook(support, mapReplacing, copyBookName, fileName);

							identiferCopybookName.setAttribute("text", resultNameNormal);

							targetMap.put(identiferCopybookName.getAttribute("id"), resultNameNormal);

							// Moving the copy out in front of the replace keeps its ids out of
							// dropSet, so the main tree keeps the COPY and only its name changes
							// through targetMap.
							copyBook.detachFromParent();
							copyBook.insertBefore(elem);
						}
					}
					else
						CoreLogger.showError(fileName, "Copybook Name Expected", copyBook.getElementLocator());
				}

				// Every id still under the replace, the keyword and all its operands, is dropped
				// from the main tree.
				final List<String> dropids = elem.getDescendantsOrSelf().getAttribute("id");

				dropSet.addAll(dropids);

				elem.detachFromParent();
			}
		});
	}

	/**
	 * For each replacing clause under a copy, builds that clause's own map and generated copybook,
	 * drops the clause's ids, and renames the copybook identifier through targetMap.
	 */
	private void processReplacing(final ITaskSupport support, final ASTList initialListLocal, final Set<String> dropSet, final Map<String, String> targetMap,
			final Vertex vSource, final String fileName)
	{
		final Graph graph = vSource.getOwnerGraph();

		// Reused by all COPY REPLACING statements in the file and cleared for each, so every COPY
		// gets only its own pairs.
		final Map<String, String> mapReplacing = new HashMap<String, String>();

		initialListLocal.retain("copy").getChildren("replacing").process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				support.setFurtherProcessingRequired();

				mapReplacing.clear();

				final ASTElement copyBook = elem.getParent("copy");

				final ASTElement identiferCopybookName = copyBook.getFirstChild();

				if (identiferCopybookName != null)
				{
					final String copyBookName = identiferCopybookName.getAttribute("text");

					final Vertex vImport = graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, copyBookName);

					vSource.addEdge(OntProperty.IMPORTS, vImport);

					// On a missing copybook the clause is detached but its ids are not added to
					// dropSet, so the main tree keeps the COPY with its REPLACING clause.
					if (fps.testProperty(OntClass.MODULEFRAGMENT, copyBookName, ProcessingStatus.MISSING))
					{
						CoreLogger.showError(fileName, "Skipping Missing Copybook", copyBookName);

						CoreLogger.showError(fileName, "Removung Copybook Entry", copyBookName);

						elem.detachFromParent();

						vSource.addEdge(OntProperty.USES, vImport);
					}
					else
					{
						for (final ASTElement search : elem.getChildren("copybook-replacement"))
						{
							final ASTElement by = search.getNext("by");

							if (by != null)
							{
								final ASTList replace = by.getChildren("copybook-replacement");

								if (replace.size() == 1)
								{
									final String searchText = search.getAttribute("text").replace("==", "");
									final String replaceText = replace.getFirstElement().getAttribute("text").replace("==", "");

									mapReplacing.put(searchText, replaceText);

									// The whole clause is dropped once any pair is valid; adding
									// the same ids again for later pairs changes nothing in a set.
									final List<String> dropids = elem.getDescendantsOrSelf().getAttribute("id");

									dropSet.addAll(dropids);
								}
								else
									CoreLogger.showError(fileName, "ProcessReplacingImpl/Only One Element Expected", by.getElementLocator());
							}
						}

						// This also runs when no pair was valid; the map is then empty, so the
						// name gets suffix __0 and no file is written.
						final String resultNameNormal = generateNewCopybook(support, mapReplacing, copyBookName, fileName);

						identiferCopybookName.setAttribute("text", resultNameNormal);

						targetMap.put(identiferCopybookName.getAttribute("id"), resultNameNormal);

						elem.detachFromParent();
					}
				}
				else
					CoreLogger.showError(fileName, "Copybook Name Expected", copyBook.getElementLocator());

				elem.detachFromParent();
			}
		});
	}

	private String generateNewCopybook(final ITaskSupport support, final Map<String, String> mapReplacing, final String rawCopyBookName, final String fileName)
	{
		// Quotes around a literal name are dropped, so 'PAY' and PAY read the same file and yield
		// the same generated name.
		final String copyBookName = rawCopyBookName.replace("'", "");

		// The suffix is generateKey of the map, for example copybook PAY with map {A to B} gives
		// PAY__131 (65 + 66); when a different map already produced that name, underscores are
		// appended until the name is free or belongs to an equal map.
		String candidateName = copyBookName + "__" + generateKey(mapReplacing);

		while (generatedCopybooks.containsKey(candidateName) && !generatedCopybooks.get(candidateName).equals(mapReplacing))
			candidateName = candidateName + "_";

		// A copy is stored because both callers clear their map before the next statement, and the
		// equals test above needs the map as it was.
		generatedCopybooks.put(candidateName, new HashMap<String, String>(mapReplacing));

		// The copybook is read and written once, with all substitutions, on the first map entry
		// (a writer opened again for the same source adds to the file); with an empty map no file
		// is written but the name is still returned.
		for (final String searchKey : mapReplacing.keySet())
		{
			final String replacement = mapReplacing.get(searchKey);

			try
			{
				// Either catch lets the loop continue, so a failing read or write is retried and
				// logged once for each remaining map entry.
				final InputStream isCopybook = support.getNamedSupplementalSource("source-copybook", copyBookName);

				try
				{
					String text = IOUtils.toString(isCopybook, "UTF-8");

					// Each pair is a plain substring replace of every occurrence, not limited to
					// whole COBOL words, applied in the map's iteration order.
					for (final String innerKey : mapReplacing.keySet())
					{
						final String innerReplacement = mapReplacing.get(innerKey);

						text = text.replace(innerKey, innerReplacement);
					}

					final PrintWriter out = support.getNamedSupplementalPrintWriter("source-copybook", candidateName);

					CoreLogger.showStatus("Writing Copybook", candidateName);

					out.print(text.replace(replacement, replacement));

					support.flushAndClose(out);
					break;
				}
				catch (final Exception e)
				{
					CoreLogger.showError(fileName, "Unable to define new copybook : " + e.getMessage(), candidateName);
				}
			}
			catch (final Exception e)
			{
				CoreLogger.showError(fileName, "Unable to readcopybook : " + e.getMessage(), copyBookName);
			}
		}

		return candidateName;
	}

	/**
	 * Sums the character codes of every key and value into one long; addition ignores order, so
	 * equal maps always give the same suffix, and an empty map gives 0.
	 */
	private String generateKey(final Map<String, String> map)
	{
		Long result = 0L;

		for (final String name : map.keySet())
		{
			final String value = map.get(name);

			result = getKey(result, name);
			result = getKey(result, value);
		}

		return Long.toString(result);
	}

	/**
	 * Adds the code of each character of name to current; an empty string leaves it unchanged.
	 */
	private Long getKey(final Long current, final String name)
	{
		Long result = current;

		for (int p = 0; p < name.length(); p++)
			result = result + name.charAt(p);

		return result;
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
