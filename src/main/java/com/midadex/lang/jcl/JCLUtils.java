/*
 * Helpers for JCL processing: a timestamped report header, the inlining of CTLCLIB control-card
 * files into the AST, and the trimming of trailing words from control-card lines.
 */
package com.midadex.lang.jcl;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;

public class JCLUtils implements CobolConstants {

	private static final String _RUN_PROGRAM_ = "RUN PROGRAM";

	/**
	 * Generate a header based on the time
	 * @return The header for generation
	 */
	public static String getGeneratHeader() {
		// The time is the local clock time when the call is made, and the returned text embeds an
		// HTML line break.
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
		LocalDateTime now = LocalDateTime.now();
		String timeStamp = dtf.format(now);
		return " [" + timeStamp + "] <br /> Preliminary Results, Not Yet Validated ";
	}

	/**
	 * Import the control card content referenced by CTLCLIB elements
	 * @param support - Support of the Task
	 * @param elemList - List of Elements of Control Cards
	 */
	public static void resolveCtrlImports(final ITaskSupport support, ASTList elemList) {
		// Walks the identifier under each CTLCLIB element and uses its text as the name of a
		// "source-import" supplemental file.
		elemList.retain("ctlclib").getFirstDescendant("identifier").process(new ASTCustomProcessor() {
			public void process(ASTElement elem) {
				// Despite its name, this variable holds the enclosing ctlclib element, and every
				// attribute below is set on that element.
				ASTElement identifier = elem.getFirstAncestor("ctlclib");
				try {
					String name = elem.getAttribute("text");
					InputStream is = support.getNamedSupplementalFileInputStream("source-import", name);
					if (is != null) {
						FileWalker fw = new FileWalker(is);
						ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);
						while (fw.hasNext()) {
							// removeComment runs on the raw line before trimming and uppercasing,
							// so its column-20 cut counts the line's original leading spaces.
							String text = StringUtils.normalizeSpace(removeComment(fw.next()).trim().toUpperCase());
							if (text.startsWith("*"))
								continue; // Skip Any Comments
							// Only non-comment lines are counted, so the line-N attributes are
							// numbered 1, 2, 3 without gaps.
							ccCount.increment();
							identifier.setAttribute("line-" + ccCount.getCount(), text);
							if (text.startsWith(_RUN_PROGRAM_)) {
								// For example, "RUN PROGRAM(PAYROLL)" gives the text after the
								// last "RUN PROGRAM", and once the parentheses are removed this
								// becomes "PAYROLL".
								String programName = StringUtils.substringAfterLast(text, _RUN_PROGRAM_).replace("(", "")
										.replace(")", "");
								identifier.setAttribute("program", programName);
							}
							// On the first kept line the ctlclib element becomes an identifier and
							// its children are detached, so the file content replaces the
							// reference. The name was read before this step.
							if (ccCount.getCount() == 1) {
								identifier.renameElement("identifier");
								identifier.getChildren().detachFromParent();
								identifier.setAttribute("text", text);
							}
						}
					} else
						CoreLogger.showError("Unable to import CTLCLIB", name);
				} catch (Exception e) {
					// Failures are logged and not rethrown, so one bad import does not stop the
					// remaining elements from being processed.
					CoreLogger.showError("Unable to import CTLCLIB", e);
				}
			}
		});
	}

	/**
	 * Remove trailing comment words from a line
	 * @param line - Line to be cleaned
	 * @return the line corrected
	 */
	public static String removeComment(String line) {
		// Lines of 20 characters or fewer are returned unchanged, and any line containing "IF " is
		// never shortened.
		if (line.length() > 20) {
			// The line loses its last word while any space remains at index 20 or beyond. For
			// example, "RUN PROGRAM(ABC) TEXT HERE" becomes "RUN PROGRAM(ABC) TEXT": the word at
			// index 17 survives because no space is left past index 19.
			while (line.indexOf(" ", 20) != -1 && !line.contains("IF ")) {
				line = StringUtils.substringBeforeLast(line, " ").trim();
			}
		}
		return line;
	}

}
