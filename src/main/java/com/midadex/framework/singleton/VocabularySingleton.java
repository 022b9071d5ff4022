package com.midadex.framework.singleton;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The technical vocabulary of a run: words that mark a comment or a name as technical rather
 * than business.
 */
public class VocabularySingleton {
	private static final VocabularySingleton _INSTANCE_ = new VocabularySingleton();
	private final Set<String> technical = new ConcurrentSkipListSet<>();

	private VocabularySingleton() {
	}

	public static VocabularySingleton getInstance() {
		return _INSTANCE_;
	}

	public void addTechnicalVocabulary(List<String> words) {
		for (final String word : words) {
			if (!word.trim().isEmpty()) {
				// Words are stored trimmed and upper cased, so " Table " and "TABLE" are one
				// entry. Blank words are skipped.
				technical.add(word.trim().toUpperCase());
			}
		}
	}

	/** True where the text (trimmed, any case) is in the vocabulary. */
	public boolean isTechnical(String text) {
		// Null text is never technical.
		return text != null && technical.contains(text.trim().toUpperCase());
	}
}
