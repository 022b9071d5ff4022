/*
 * At a class declaration line, it walks upward past annotations and collects the unbroken run of
 * comment lines above them. It strips their comment markers and adds the texts, top line first and
 * joined by spaces, as one description.
 */
package com.midadex.framework.documentation.java;

import java.util.List;

import com.midadex.framework.documentation.IContentExtraction;
import com.midadex.framework.documentation.ProgramDocumentation;

/**
 * The comment block (javadoc or line comments) right above a Java class definition.
 */
public class JavaCommentsBeforeClassDefinition implements IContentExtraction {

	@Override
	public void applyPattern(List<String> content, int position, ProgramDocumentation pd) {
		if (!content.get(position).matches("\\s*(public\\s+|abstract\\s+|final\\s+)*class\\s+\\w+.*")) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		int p = position - 1;
		// Annotations between the comment and the class are skipped, so the comment above them is
		// still found.
		while (p >= 0 && content.get(p).trim().startsWith("@")) {
			p--;
		}
		for (; p >= 0; p--) {
			String line = content.get(p).trim();
			if (!(line.startsWith("*") || line.startsWith("/*") || line.startsWith("//"))) {
				break;
			}
			String text = line.replaceAll("^(/\\*\\*?|\\*/?|//)\\s*", "").replaceAll("\\*/$", "").trim();
			if (!text.isEmpty() && !text.startsWith("@")) {
				sb.insert(0, text + (sb.length() == 0 ? "" : " "));
			}
		}
		pd.addDescription(sb.toString().trim());
	}
}
