/*
 * Links CICS transaction codes used with TRANSID in a procedure-division tree to target program
 * names listed in a data-division tree, and writes the pairs as CSV rows. A JSON lookup turns each
 * quoted TRANSID code into a program name, or into "unknown" when the code is absent. The second
 * tree supplies the candidate targets: the VALUE entries under the level that declares
 * TRANS-SELECTION-TABLE. Every pair is added to the map returned by OneToManyMap.getInstance(),
 * and the map's full content is printed on each run.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ExtractLinkageSectionCallLookup implements IStandaloneTask, CobolConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		OneToManyMap globalMap = OneToManyMap.getInstance();
		ASTDocument astProcDiv = new ASTDocument(support.getSource().getStream());
		ASTDocument astDataDiv = new ASTDocument(support.getSupplementalFileInputStream("source-ast"));
		ASTList initialListProcDiv = astProcDiv.getElementList();
		ASTList initialListDataDiv = astDataDiv.getElementList();
		Set<String> callTarget = new HashSet<>();
		// Only the first value listed for each transaction code is used.
		NameValueListPairData cicsTransCodeLookup = support.getOrCreateSupplementalJsonSource("source-json", NameValueListPairData.class);
		Map<String, String> mapCicsTransCode = new HashMap<>();
		
		if (cicsTransCodeLookup != null) {
			for (String key : cicsTransCodeLookup.getKeys()) {
				mapCicsTransCode.put(key, cicsTransCodeLookup.getValues(key).get(0));
			}
		}
		
		//
		// PROCEDURE DIVISION
		//
		
		// Find program name from transaction code
		initialListProcDiv.retain("cics-identifier")
				.retainWithAttributesIgnoreCase("text", "TRANSID")
				.process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						// Each quoted string under a TRANSID identifier is a code; its single
						// quotes are removed before the lookup.
						if (elem.hasDescendant("cics-single-quoted-string")) {
							for (String transCodes : elem.getDescendants("cics-single-quoted-string").getAttribute("text")) {
								String key = StringUtilities.removeSingleQuotes(transCodes);
								String target = mapCicsTransCode.get(key);
								
								if (target != null) {
									callTarget.add(target);
								} else {
									CoreLogger.showWarning("Inable to find Transid", transCodes);
									callTarget.add("unknown");
								}
							}
						}
					}

				});
		
		//
		// DATA DIVISION
		//
		
		// Find target programs
		List<String> targets = initialListDataDiv.retain("identifier")
				.retainWithAttributesIgnoreCase("text", "TRANS-SELECTION-TABLE")
				.getFirstAncestorOrSelf("level")
				.getDescendants("value")
				.getFirstChild()
				.getAttribute("text");
		
		// Every resolved program is paired with every target. Only values that contain a space are
		// used, and of those only the last word after the final space: "ABC PGM1" gives PGM1. A
		// value whose last word is the literal XXXXXXXX is skipped. Keys are upper-cased, so
		// "unknown" is stored as UNKNOWN.
		for (String ct : callTarget) {
			for (String target : targets) {
				if (target.contains(" ")) {
					target = StringUtils.substringAfterLast(target, " ");

					if (!target.equals("XXXXXXXX")) {
						globalMap.addEntry(ct.toUpperCase(), target);
					}
				}
			}
		}
		
		// Prints one row per stored program and target pair, with the fixed text CA-PROG-TO in the
		// middle column.
		PrintWriter out = support.getPrintWriter();
		
		out.println("Program,Variable,Values for CA-PROG-TO");
		
		for (String name : globalMap.getKeys()) {
			for (String value : globalMap.getValues(name)) {
				out.print(name);
				out.print(",");
				out.print("CA-PROG-TO");
				out.print(",");
				out.println(value);
			}
		}
		
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
