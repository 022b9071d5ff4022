package com.midadex.framework.ast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Token patterns to insert before a token. A capture pattern names the line start and the layout tokens to copy from
 * before the token (e.g. "eol", "white-space" copies the indentation); an insertion pattern lists the tokens to
 * create, where "capture-pattern" stands for the copied layout.
 */
public class TokenUtils {

	public static final String CAPTURE_PATTERN = "capture-pattern";

	private TokenUtils() {
	}

	public static List<String> capturePattern(String... names) {
		return Arrays.asList(names);
	}

	public static List<String> insertionPattern(String... names) {
		return Arrays.asList(names);
	}

	/** The tokens of the insertion pattern, new and detached, to put before the token. */
	public static List<ASTElement> ensurePattern(ASTElement token, List<String> capture, List<String> insertion) {
		List<ASTElement> captured = new ArrayList<>();
		// The first capture name stands for the line start and is never copied; only the names
		// after it are layout.
		List<String> layout = capture.subList(1, capture.size());
		// Walks back while the previous tokens are layout, putting each clone first so the copies
		// keep source order.
		for (ASTElement prev = token.getPrevious(); prev != null && layout.contains(prev.getName()); prev = prev.getPrevious())
			captured.add(0, prev.clone(true));
		List<ASTElement> result = new ArrayList<>();
		for (String name : insertion) {
			if (name.equals(CAPTURE_PATTERN)) {
				result.addAll(captured);
			} else {
				ASTElement elem = token.createElement(name);
				// Blanks and white space get one space, a comment gets empty text, and any other
				// token gets its own name.
				elem.setAttribute("text", name.equals("blank-character") || name.equals("white-space") ? " "
						: name.equals("comment") ? "" : name);
				result.add(elem);
			}
		}
		return result;
	}
}
