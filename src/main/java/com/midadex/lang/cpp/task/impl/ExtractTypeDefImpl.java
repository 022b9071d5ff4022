/*
 * Reads each typedef that is followed by a struct and then an identifier. Each body statement of
 * that struct is taken as a type and member name pair. All pairs are written as JSON to one
 * target. Pairs whose type matches a function name declared in this file are written to another
 * target. Each typedef gets its own named output, and empty maps are not written.
 */
package com.midadex.lang.cpp.task.impl;

import com.midadex.lang.cpp.CppConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ExtractTypeDefImpl implements IStandaloneTask, CppConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		final String fileName = support.getFileName();
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		// Function names come from the identifier text under the left-parens of each method
		// declaration. The list is only used for the lookup below.
		List<String> functions = initialList.retain(new String[] { "method-declaration" })
				.getFirstChild("left-parens").getFirstChild("identifier").getAttribute("text");

		initialList.retain(new String[] { "typedef" }).process(new ASTCustomProcessor() {
			public void process(ASTElement elem) {
				// The typedef must be followed by a struct, and the struct by an identifier. That
				// identifier's text names the outputs.
				elem.asList().getNext().retain(new String[] { "struct" }).getNext().retain(new String[] { "identifier" })
						.process(new ASTCustomProcessor() {

							public void process(ASTElement elem) {
								String typedefName = elem.getAttribute("text");
								final SortedMap<String, String> mapStruct = new TreeMap<String, String>();
								final SortedMap<String, String> mapFunctions = new TreeMap<String, String>();

								elem.asList().getFirstChild("body").getChildren("statement").process(new ASTCustomProcessor() {

									public void process(ASTElement elem) {
										ASTList children = elem.getChildren();
										// A statement with children "int" and "count" stores count
										// -> int. Statements of any other size are logged and
										// skipped.
										if (children.size() == 2) {
											String key = children.getLastElement().getAttribute("text");
											String value = children.getFirstElement().getAttribute("text");
											mapStruct.put(key, value);
											// The member goes in the function map only when its
											// type text equals a declared function name exactly.
											if(functions.contains(value)) {
												mapFunctions.put(key, value);
											}
										} else {
											CoreLogger.showError("Two child elements expected", elem.getElementLocator());
										}
									}
								});

								try {
									
									if (!mapStruct.isEmpty()) {
										// Output names join the file name and the typedef, for
										// example "a.c/Point".
										PrintWriter outStructs = support.getNamedSupplementalPrintWriter("target-path",
												fileName + "/" + typedefName);
										outStructs.print(GsonHelper.toJsonFormatted(mapStruct));
										support.flushAndClose(outStructs);
									}
									if(!mapFunctions.isEmpty()) {
										PrintWriter outFunctions = support.getNamedSupplementalPrintWriter("target-json",
												fileName + "/" + typedefName);
										outFunctions.print(GsonHelper.toJsonFormatted(mapFunctions));
										support.flushAndClose(outFunctions);
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});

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
