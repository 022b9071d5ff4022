package com.midadex.framework.comments;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.midadex.framework.utilities.FileWalker;

/**
 * The comments of a source, line by line, as its preprocessor wrote them (one comments line per
 * source line), cleaned by the processor class named in the "comment-processor" parameter
 * ("empty", blank or none leaves the text as it is).
 */
public class CommentAccess {
	private final List<String> _lines = new ArrayList<>();

	public CommentAccess(InputStream stream, String processor) {
		// The processor is made once and reused for every line; an unknown class name throws
		// before the stream is read.
		final ICommentProcessor cp = processor == null || processor.isEmpty() || "empty".equals(processor) ? null : getProcessor(processor);
		if (stream != null) {
			final FileWalker fw = new FileWalker(stream);
			while (fw.hasNext()) {
				final String line = fw.next();
				// One entry per input line, so index i - 1 holds source line i.
				_lines.add(cp == null ? line : cp.process(line));
			}
		}
	}

	private static ICommentProcessor getProcessor(String className) {
		try {
			// Needs a no-argument constructor; a class that does not implement ICommentProcessor
			// fails the cast.
			return (ICommentProcessor) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Unknown comment processor " + className, e);
		}
	}

	/** The comment text of the source line (counted from 1), "" where there is none. */
	public String getTextAt(int line) {
		// Zero, negative and too large line numbers give "" instead of throwing.
		return line >= 1 && line <= _lines.size() ? _lines.get(line - 1) : "";
	}
}
