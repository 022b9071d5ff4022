package com.midadex.framework.documentation.cobol;

import java.util.List;

import com.midadex.framework.documentation.IContentExtraction;
import com.midadex.framework.documentation.ProgramDocumentation;

/**
 * The "PURPOSE:" comment header of a COBOL program: a comment line (asterisk in column 7)
 * starting with the keyword starts the description; the text after the keyword and the comment
 * lines below it, up to an empty comment line, a code line or the next "KEYWORD:" header, form it.
 */
public class CobolPurpose implements IContentExtraction {
	private final String keyword;

	public CobolPurpose() {
		this("PURPOSE");
	}

	protected CobolPurpose(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public void applyPattern(List<String> content, int position, ProgramDocumentation pd) {
		String text = getCommentText(content.get(position));
		// The keyword must be upper case, since only the comment text is upper-cased.
		if (text == null || !text.toUpperCase().startsWith(keyword)) {
			return;
		}
		// Drops spaces, colons, dots and dashes after the keyword: "PURPOSE: - READ" gives "READ".
		StringBuilder sb = new StringBuilder(text.substring(keyword.length()).replaceFirst("^[\\s:.-]+", "").trim());
		for (int p = position + 1; p < content.size(); p++) {
			String next = getCommentText(content.get(p));
			// Stops at a code line, an empty comment line or an upper-case header such as "INPUT
			// FILES:".
			if (next == null || next.isEmpty() || next.matches("[A-Z][A-Z -]*:.*")) {
				break;
			}
			sb.append(sb.length() == 0 ? "" : " ").append(next);
		}
		pd.addDescription(sb.toString());
	}

	/** The text of a comment line without the asterisks and frame, or null for a code line. */
	private String getCommentText(String line) {
		// Fixed format: column 7 (index 6) holds the comment indicator; shorter lines count as
		// code.
		if (line.length() < 7 || line.charAt(6) != '*') {
			return null;
		}
		// Columns 8 to 72 only; columns 73 onward are the identification area.
		String text = line.length() > 72 ? line.substring(7, 72) : line.substring(7);
		return text.replaceAll("^[*\\s]+|[*\\s]+$", "");
	}
}
