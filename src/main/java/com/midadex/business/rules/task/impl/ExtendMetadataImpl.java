/*
 * Builds a set of normalized terms from the metadata's variables and the optional glossary, then
 * keeps each column, contained by a structure vertex, whose normalized name is one of those terms.
 * Each vertex with at least one kept column becomes a class object and is written at once as a
 * Java stub. The kept tables and columns also decide what the structure's RDF output keeps. After
 * the walk, the classes go out as the XOM and, under "xom", inside the metadata. Names are matched
 * only through normalize, so differences in case and punctuation do not matter.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.framework.gson.GsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Extends the generated project metadata (source-path) with its XOM: the tables of the database
 * structure (source-rdf, a container that contains its columns) whose columns are named by a
 * variable of the metadata (its type that of the variable) or a term of the UI glossary
 * (source-json), each such column a field.
 * Writes the filtered structure (target-rdf), the XOM (target-json), the metadata with it
 * (target-path) and each XOM class as Java (target-java, "*" the class name).
 */
public class ExtendMetadataImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The source must parse to a JSON object; this same object is extended and written to
		// target-path at the end.
		JsonObject metadata = JsonParser.parseString(support.getSource().asString()).getAsJsonObject();
		Set<String> terms = new HashSet<>();
		Map<String, String> types = new HashMap<>();
		if (metadata.has("variables")) {
			for (JsonElement row : metadata.getAsJsonArray("variables")) {
				for (Map.Entry<String, JsonElement> cell : row.getAsJsonObject().entrySet()) {
					terms.add(normalize(cell.getValue().getAsString()));
					if (row.getAsJsonObject().has("Type")) {
						types.put(normalize(cell.getValue().getAsString()), row.getAsJsonObject().get("Type").getAsString());
					}
					// Only the first entry of each row is read, and its value is the variable's
					// name: {"Name":"CUSTOMER-NAME","Type":"int"} gives the term customername,
					// typed int.
					break;
				}
			}
		}
		// The glossary is optional; its lines are joined back into one text before parsing, and
		// every key and string value anywhere in it becomes a term.
		if (support.supplimentantalFileExists("source-json")) {
			addTerms(JsonParser.parseString(String.join("\n", support.getSupplementalTextAsList("source-json"))), terms);
		}
		Graph structure = new Graph("database-structure");
		try (InputStream in = support.getSupplementalFileInputStream("source-rdf")) {
			// Without a source-rdf stream the graph stays empty, so no classes are generated.
			if (in != null) {
				new VertexLoader(structure).loadContent(in);
			}
		}
		Set<Vertex> kept = new LinkedHashSet<>();
		JsonArray classes = new JsonArray();
		// Every vertex is tried as a table; one whose contained columns match no term yields no
		// fields and no class.
		for (Vertex table : new ArrayList<>(structure.getVertices())) {
			JsonArray fields = new JsonArray();
			for (Edge edge : table.getEdges(OntProperty.CONTAINS)) {
				Vertex column = edge.getTargetVertex();
				if (terms.contains(normalize(column.getBaseName()))) {
					kept.add(table);
					kept.add(column);
					JsonObject field = new JsonObject();
					field.addProperty("name", javaName(column.getBaseName(), false));
					field.addProperty("column", column.getBaseName());
					// Type precedence is the variable's Type from the metadata, then the column's
					// TYPE property, then String.
					field.addProperty("type", types.getOrDefault(normalize(column.getBaseName()),
						column.hasProperty(VertexProperty.TYPE) ? column.getProperty(VertexProperty.TYPE) : "String"));
					fields.add(field);
				}
			}
			if (fields.size() > 0) {
				JsonObject cls = new JsonObject();
				cls.addProperty("name", javaName(table.getBaseName(), true));
				cls.addProperty("table", table.getBaseName());
				cls.add("fields", fields);
				classes.add(cls);
				// The Java stub is written as soon as the class is complete, named after the
				// class.
				writeJava(support, cls);
			}
		}
		PrintWriter rdf = support.getSupplementalPrintWriter("target-rdf");
		// Only the vertices in kept, tables and their matching columns, are passed to the clone
		// together with CONTAINS, and its RDF goes to target-rdf.
		structure.cloneWithVertexConstraint(kept, OntProperty.CONTAINS).toRDF(rdf);
		support.flushAndClose(rdf);
		JsonObject xom = new JsonObject();
		xom.add("classes", classes);
		write(support, "target-json", xom);
		// The same classes array is written to target-json under "classes" and added to the
		// metadata under "xom".
		metadata.add("xom", classes);
		write(support, "target-path", metadata);
		return new TaskStatus();
	}

	/**
	 * A primitive adds its string, an array recurses per item, and an object adds each key and
	 * recurses into its value; a JSON null adds nothing.
	 */
	private void addTerms(JsonElement json, Set<String> terms) {
		if (json.isJsonPrimitive()) {
			terms.add(normalize(json.getAsString()));
		} else if (json.isJsonArray()) {
			json.getAsJsonArray().forEach(item -> addTerms(item, terms));
		} else if (json.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				terms.add(normalize(entry.getKey()));
				addTerms(entry.getValue(), terms);
			}
		}
	}

	private void writeJava(ITaskSupport support, JsonObject cls) throws Exception {
		PrintWriter out = support.getNamedSupplementalPrintWriter("target-java", cls.get("name").getAsString());
		out.println("public class " + cls.get("name").getAsString() + " {");
		for (JsonElement field : cls.getAsJsonArray("fields")) {
			out.println("\tprivate " + field.getAsJsonObject().get("type").getAsString() + " " + field.getAsJsonObject().get("name").getAsString() + ";");
		}
		out.println("}");
		support.flushAndClose(out);
	}

	private void write(ITaskSupport support, String name, JsonObject json) throws Exception {
		PrintWriter out = support.getSupplementalPrintWriter(name);
		out.print(GsonHelper.toJsonFormatted(json));
		support.flushAndClose(out);
	}

	private static String normalize(String name) {
		// Drops every character outside A-Z, a-z and 0-9 and lowercases the rest, so
		// CUSTOMER-NAME, Customer_Name and customername all become customername.
		return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
	}

	/** CUSTOMER-NAME as customerName, or CustomerName for a class */
	static String javaName(String name, boolean upper) {
		// Splits on runs of other characters, capitalizes each part's first letter and lowercases
		// the rest; the first part starts lower case unless upper is set. A leading digit gets an
		// underscore: 2nd_ADDR with upper false gives 2nd plus Addr, then _2ndAddr.
		StringBuilder result = new StringBuilder();
		for (String part : name.split("[^A-Za-z0-9]+")) {
			if (!part.isEmpty()) {
				result.append(result.length() == 0 && !upper ? part.substring(0, 1).toLowerCase() : part.substring(0, 1).toUpperCase())
					.append(part.substring(1).toLowerCase());
			}
		}
		return result.length() > 0 && Character.isDigit(result.charAt(0)) ? "_" + result : result.toString();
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
