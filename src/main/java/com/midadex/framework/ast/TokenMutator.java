package com.midadex.framework.ast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Rewrites token streams for a set of token names: filter drops them, fragment splits the stream where they start.
 * The streams returned can be reset and read again.
 */
public class TokenMutator {

	private final Set<String> names;
	private final Map<String, Integer> statistics = new TreeMap<>();

	public TokenMutator(TokenSet tokenSet) {
		names = tokenSet.getNames();
	}

	/** The stream without the tokens of the set (counted per name in the statistics). */
	public InputStream filter(InputStream stream) {
		ASTDocument doc = new ASTDocument(stream);
		for (ASTElement elem : doc.getDocumentElement().getDescendants()) {
			if (names.contains(elem.getName())) {
				// Counts add up over every stream this mutator filters.
				statistics.merge(elem.getName(), 1, Integer::sum);
				elem.detachFromParent();
			}
		}
		return doc.dom2InputStream(true);
	}

	/**
	 * One stream per token of the set, holding that token and the tokens after it up to the next token of the set,
	 * under a copy of the root; keyed by the token name in order of appearance.
	 */
	public Map<String, List<InputStream>> fragment(InputStream stream) {
		ASTDocument doc = new ASTDocument(stream);
		Map<String, List<InputStream>> result = new LinkedHashMap<>();
		ASTElement root = doc.getDocumentElement();
		ASTDocument fragment = null;
		String key = null;
		// Only direct children of the root are split, and tokens before the first token of the set
		// go into no fragment.
		for (ASTElement token : root.getChildren()) {
			if (names.contains(token.getName())) {
				// Closes the fragment under way before a new one starts; while still null, add
				// skips it.
				add(result, key, fragment);
				key = token.getName();
				fragment = new ASTDocument(root.getName());
				fragment.getDocumentElement().copyAttributesFrom(root);
			}
			if (fragment != null)
				fragment.getDocumentElement().appendChild(token);
		}
		// The last fragment runs to the end of the stream.
		add(result, key, fragment);
		return result;
	}

	private static void add(Map<String, List<InputStream>> result, String key, ASTDocument fragment) {
		if (fragment != null)
			result.computeIfAbsent(key, k -> new ArrayList<>()).add(fragment.dom2InputStream(true));
	}

	/** Count of the tokens filtered out, per name. */
	public Map<String, Integer> getStreamStatistics() {
		// This is the live map, so later filter calls keep changing it.
		return statistics;
	}
}
