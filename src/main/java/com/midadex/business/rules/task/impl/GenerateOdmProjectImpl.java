package com.midadex.business.rules.task.impl;

import com.midadex.framework.gson.GsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Generates the workspace of the rule projects named reference-project-1 to 4 (rule, rule flow,
 * BOM and XOM project) under target-path, one folder each with its .project description and the
 * projects it references (rule flow on rule, rule on BOM, BOM on XOM). target-json gets the
 * generated projects, the files of the reference workspace (source-path metadata) that belong to
 * each, and the variables of the catalog (source-json, a sheet's columns: one row a variable, by
 * column title).
 */
public class GenerateOdmProjectImpl implements IStandaloneTask {

	/**
	 * Row i-1 holds the numbers of the projects that project i references: 1 (rule) on 3 (BOM), 2
	 * (rule flow) on 1, 3 (BOM) on 4 (XOM), and 4 on none. Reordering the parameters changes these
	 * links.
	 */
	private static final int[][] REFERENCES = { { 3 }, { 1 }, { 4 }, {} };

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		JsonObject metadata = JsonParser.parseString(support.getSource().asString()).getAsJsonObject();
		JsonObject result = new JsonObject();
		JsonArray projects = new JsonArray();
		for (int i = 1; i <= 4; i++) {
			String name = support.getParameterValue("reference-project-" + i);
			JsonObject project = new JsonObject();
			project.addProperty("name", name);
			project.addProperty("path", support.getNamedSupplementalFile1("target-path", name).getPath());
			JsonArray referenced = new JsonArray();
			// Each project gets its own folder under target-path, named after the project.
			PrintWriter out = support.getNamedSupplementalPrintWriter("target-path", name + "/.project");
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<projectDescription>");
			out.println("\t<name>" + StringEscapeUtils.escapeXml10(name) + "</name>");
			out.println("\t<projects>");
			for (int ref : REFERENCES[i - 1]) {
				String refName = support.getParameterValue("reference-project-" + ref);
				out.println("\t\t<project>" + StringEscapeUtils.escapeXml10(refName) + "</project>");
				referenced.add(refName);
			}
			out.println("\t</projects>");
			out.println("</projectDescription>");
			support.flushAndClose(out);
			project.add("references", referenced);
			project.add("files", filesOf(metadata, name));
			projects.add(project);
		}
		result.add("projects", projects);
		result.add("variables", readCatalog(support));
		PrintWriter json = support.getSupplementalPrintWriter("target-json");
		json.print(GsonHelper.toJsonFormatted(result));
		support.flushAndClose(json);
		return new TaskStatus();
	}

	private JsonArray filesOf(JsonObject metadata, String project) {
		JsonArray files = new JsonArray();
		for (Map.Entry<String, JsonElement> graph : metadata.entrySet()) {
			// Every member must be an array of objects with a path, as GenerateOdmMetadataImpl
			// writes them.
			for (JsonElement file : graph.getValue().getAsJsonArray()) {
				String path = file.getAsJsonObject().get("path").getAsString();
				// The project must be a whole folder name in the path: "Rules/a.brl" belongs to
				// Rules, but "MyRules/a.brl" does not. A path found in several graphs is listed
				// once.
				if (("/" + path).contains("/" + project + "/") && !files.contains(file.getAsJsonObject().get("path"))) {
					files.add(path);
				}
			}
		}
		return files;
	}

	private JsonArray readCatalog(ITaskSupport support) throws Exception {
		JsonArray rows = new JsonArray();
		for (File file : catalogFiles(support)) {
			readCatalog(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject(), rows);
		}
		return rows;
	}

	/** the file source-json names, or with a "*" in its name, the files of its folder that match */
	private List<File> catalogFiles(ITaskSupport support) {
		List<File> files = new ArrayList<>();
		File file = support.getNamedSupplementalFile1("source-json", "*");
		File[] list = file.getParentFile().listFiles();
		if (list != null) {
			// A "*" stands for any run of characters, and the rest of the name is matched
			// literally: "catalog-*.json" matches "catalog-1.json". A name without "*" matches
			// only itself. A missing folder gives no files.
			Pattern pattern = Pattern.compile(("\\Q" + file.getName() + "\\E").replace("*", "\\E.*\\Q"));
			Arrays.stream(list).filter(f -> f.isFile() && pattern.matcher(f.getName()).matches()).sorted().forEach(files::add);
		}
		return files;
	}

	/**
	 * keys maps a column id to its title, and values maps a column id to its cells. Row r takes
	 * the r-th cell of every column under that column's title, and reading stops at the first row
	 * where no column has a cell. For example, keys {"A":"Name","B":"Type"} with values
	 * {"A":["x","y"],"B":["int"]} gives {"Name":"x","Type":"int"} and {"Name":"y"}.
	 */
	private void readCatalog(JsonObject catalog, JsonArray rows) {
		JsonObject keys = catalog.getAsJsonObject("keys");
		JsonObject values = catalog.getAsJsonObject("values");
		for (int row = 0;; row++) {
			JsonObject variable = new JsonObject();
			for (Map.Entry<String, JsonElement> key : keys.entrySet()) {
				JsonArray column = values.has(key.getKey()) ? values.getAsJsonArray(key.getKey()) : new JsonArray();
				if (row < column.size()) {
					variable.add(key.getValue().getAsString(), column.get(row));
				}
			}
			if (variable.size() == 0) {
				return;
			}
			rows.add(variable);
		}
	}

	@Override
	public boolean isRunOnce() {
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
