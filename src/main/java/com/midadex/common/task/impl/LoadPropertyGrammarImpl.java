package com.midadex.common.task.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.common.singleton.GlobalParameterSingleton;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Loads a property grammar, a JSON object of names and values (source-path), into the global
 * parameters, where the tasks that follow read them as parameters of the run.
 */
public class LoadPropertyGrammarImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		GlobalParameterSingleton globals = GlobalParameterSingleton.getInstance();
		try (Reader reader = new InputStreamReader(support.getSource().getStream(), StandardCharsets.UTF_8)) {
			// The top level must be a JSON object.
			JsonObject grammar = JsonParser.parseReader(reader).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : grammar.entrySet()) {
				JsonElement value = entry.getValue();
				// Primitives give their plain text ("42", "true"); arrays, objects and JSON null
				// give their JSON text, as "[1,2]" or "null".
				globals.addNameValuePair(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
			// Shows the count of top-level entries only.
			support.showStatus("Grammar Properties", grammar.size());
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
