/*
 * Static helpers for COBOL text handling: pairing COPY REPLACING operands, expanding repeat counts
 * in PICTURE strings, and printing an AST subtree as pseudocode. repairCopyReplacement splits a
 * single token holding both operands into separate source, BY and target elements. That is the
 * form buildReplaceMap pairs.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class CobolUtils implements CoreConstants {

	/**
	 * Walks the siblings forward until a dot or the end. copybook-replacement tokens alternate
	 * between source and target, and their == delimiters are stripped, so ==A== BY ==B== maps A to
	 * B. A trailing unpaired source is dropped, and a repeated source keeps its last target.
	 */
	public static Map<String, String> buildReplaceMap(ASTElement replacing) {

		Map<String, String> mapReplacing = new HashMap<String, String>();

		ASTElement current = replacing;
		String source = null;
		String target = null;
		while (current != null) {
			if (current.testName("dot")) {
				break;
			} else if (current.testName("copybook-replacement")) {
				if (source == null) {
					source = current.getAttribute("text").replaceAll("==", "");
				} else {
					target = current.getAttribute("text").replaceAll("==", "");
					
					mapReplacing.put(source, target);
					source = null;
					target = null;
				}
			}
			current = current.getNext();
		}
		return mapReplacing;
	}

	/**
	 * Expands each c(n) group into n copies of c. Example: S9(4)V99 has pos1=2, so S is copied and
	 * 9 repeated 4 times, leaving V99, which has no parenthesis and is appended, giving S9999V99.
	 * null returns null. The loop needs pos1 > 0, so text starting with "(" is left as is.
	 */
	public static String convertPicture(final String pictureIn) {
		String picture = pictureIn;
		if (picture != null) {
			StringBuffer sb = new StringBuffer();

			int pos1 = picture.indexOf("(");
			int pos2 = picture.indexOf(")", pos1);

			while (pos1 > 0
					&& pos2 > 0) {
				String repeat = picture.substring(pos1 - 1, pos1);
				int repeats = IntegerUtilities.getValue(picture.substring(pos1 + 1, pos2));

				if (pos1 > 1) {
					sb.append(picture.substring(0, pos1 - 1));
				}
				for (int p = 0; p < repeats; p++) {
					sb.append(repeat);
				} 
				
				picture = StringUtilities.substring(picture, pos2 + 1);

				pos1 = picture.indexOf("(");
				pos2 = picture.indexOf(")", pos1);
			}
			sb.append(picture);
			picture = sb.toString();
		}

		return picture;
	}
	

	public static boolean repairCopyReplacement(ASTList initialList, final String fileName) {

		// The anonymous processor cannot assign a captured local, so the flag sits in a
		// ContentContainer.
		final ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(false);

		initialList.retain("copybook-replacement").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String text = elem.getAttribute("text");

				ReplaceBy replaceBy = new ReplaceBy(text, fileName);
				String part2 = replaceBy.getPart2();
				String part4 = replaceBy.getPart4();
				String by    = replaceBy.getBy();

				// Only tokens whose ReplaceBy yields a getPart4 are split; the text is cut down to
				// ==part2== and the full text is kept in original-text.
				if (part4 != null) {
					elem.setAttribute("original-text", elem.getAttribute("text"));
					elem.setAttribute("text", "==" + part2 + "==");

					/**
					 * Split a combined replacement into separate source, BY and target elements
					 */

					ASTElement elem4 = elem.createElement("copybook-replacement").setAttribute("text", "==" + part4 + "==").insertAfter(elem);
					// Each insertAfter puts its element directly after elem, so creating them last
					// to first gives elem, blank, by, blank, elem4; adding them to initialList
					// keeps the list in step with the tree.
					initialList.add(elem4);
					ASTElement elem3 = elem.createElement("blank-character").setAttribute("text", " ").insertAfter(elem);
					initialList.add(elem3);
					ASTElement elem2 = elem.createElement("by").setAttribute("text", by).insertAfter(elem);
					initialList.add(elem2);
					ASTElement elem1 = elem.createElement("blank-character").setAttribute("text", " ").insertAfter(elem);
					initialList.add(elem1);

					ccChanged.setValue(true);
				}
			}
		});

		return ccChanged.getValue();
	}

	/**
	 * Puts the group under a procedure-division in a new "result" document before emitting.
	 * Failures are printed and swallowed, and a newline is always written and flushed.
	 */
	public static void showPseudoCode(ITaskSupport support, PrintWriter outPseudoCode, ASTElement group, TreeResolverConfig trc) {
		ASTDocument ast2 = new ASTDocument("result");
		ASTElement procDiv = ast2.getDocumentElement().createAndAppend("procedure-division");
		procDiv.appendChild(group);

		try {
			showPseudoCode(support, procDiv, outPseudoCode, trc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		outPseudoCode.println();
		outPseudoCode.flush();
	}

	public static void showPseudoCode(ITaskSupport support, ASTElement procDiv, PrintWriter outPseudoCode, TreeResolverConfig trc) {
			ModelEmitter modelEmitter = new ModelEmitter(support, procDiv);
			outPseudoCode.print(modelEmitter.ast2PseudoCode(support, procDiv, trc, null));
	}
	
}
