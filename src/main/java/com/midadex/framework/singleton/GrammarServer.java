package com.midadex.framework.singleton;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

/**
 * Serves statement grammars, read once each from the class path resource
 * /grammar/&lt;statement class&gt;.json (an object of attribute names to lists of valid values).
 * A statement without such a resource has no grammar (null), and its values go unchecked.
 */
public class GrammarServer {
	private static final GrammarServer _INSTANCE_ = new GrammarServer();
	private final Map<String, GrammarPropertyList> grammars = new ConcurrentHashMap<>();

	private GrammarServer() {
	}

	public static GrammarServer getInstance() {
		return _INSTANCE_;
	}

	public GrammarPropertyList getPropertyListGrammar(String statementName) {
		// When load returns null no entry is stored, so a statement without a grammar is looked up
		// again on each call.
		return grammars.computeIfAbsent(statementName, GrammarServer::load);
	}

	private static GrammarPropertyList load(String statementName) {
		final InputStream stream = GrammarServer.class.getResourceAsStream("/grammar/" + statementName + ".json");
		if (stream == null) {
			return null;
		}
		// The "\A" delimiter reads the whole resource as one token. An empty resource makes next()
		// throw.
		final String json = "{\"properties\":"
				+ new java.util.Scanner(new InputStreamReader(stream, StandardCharsets.UTF_8)).useDelimiter("\\A").next() + "}";
		return new Gson().fromJson(json, GrammarPropertyList.class);
	}
}
