/*
 * Asks KeywordsGenAppAI which identifier texts are SQL keywords and renames the identifiers it
 * confirms. The distinct texts go out in one prompt, and the raw reply is written to the
 * target-json writer. When the reply parses as a JSON object of word-to-true/false entries, it
 * drives the renames. The AST is then serialized to the main writer, including when there are no
 * identifiers.
 */
package com.midadex.lang.plsql.task.impl;

import com.google.gson.Gson;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.training.task.impl.KeywordsGenAppAI;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;

public class ReTokenizeImpl implements CoreConstants, IStandaloneTask {

	public ReTokenizeImpl() {
	}

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initaialList = ast.getElementList();

		PrintWriter out = support.getSupplementalPrintWriter("target-json");
		PrintWriter outAst = support.getPrintWriter();
		
		// The set drops duplicate texts, so each word appears once in the prompt, in the set's
		// bracketed toString form and in no set order.
		HashSet<String> set = new HashSet<String>(initaialList
				.retain("identifier")
				.getAttribute("text"));
				

		if (set != null && !set.isEmpty()) {
			KeywordsGenAppAI getKey = new KeywordsGenAppAI();
			final String Phrase = "Provide  true or false in json format from the given list of words is this KEYWORD from SQL ";
			// set is converted to Stringbuffer and appended with the prefix Phrase
			StringBuffer sb = new StringBuffer();
			sb.append(Phrase);
			sb.append(set); 
			System.out.println(sb.toString());
			
			String response = getKey.getKeywords(sb.toString(), out);
			out.print(response);
			// The json writer is closed before the parse, so it holds only the raw reply.
			support.flushAndClose(out);

			if (response != null && !response.isEmpty()) {
				// A reply that is not a JSON object makes fromJson throw, and the AST is then
				// never written.
				Gson gson = new Gson();
				// Values are compared by their string form, so both a JSON boolean true and the
				// string "true" match.
				final HashMap<String, Object> jsonMap = gson.fromJson(response, HashMap.class);
				
				initaialList
					.retain("identifier")
					.process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							// The lookup uses the exact text, so keys differing in case do not
							// match. A match is renamed to its lowercase text, so SELECT becomes
							// the element select.
							String key = elem.getAttribute("text");
							Object value = jsonMap.get(key);
							if (value != null && String.valueOf(value).equals("true")) {
								elem.renameElement(key.toLowerCase())
									.addAttribute("token-type", "keyword-only");
								CoreLogger.showWarning("The element has been renamed", key);
							}
						}
				});
			}
		}	
		
		outAst.print(ast.serialize(true));
		support.flushAndClose(outAst);
		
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
