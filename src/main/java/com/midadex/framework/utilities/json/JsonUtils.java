package com.midadex.framework.utilities.json;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.enumeration.JsonParserMode;
import com.midadex.framework.utilities.FileUtilities;

/**
 * JSON as an AST and back. A JSON value becomes an element "object", "array" or "value"; a
 * member of an object carries its key as attribute "name", a value its text as "text" and its
 * kind (string, number, boolean, null) as "type".
 */
public class JsonUtils {
	/**
	 * The element names of the AST; the conversions back to JSON and Java depend on these exact
	 * names.
	 */
	private static final String _OBJECT_ = "object";
	private static final String _ARRAY_ = "array";
	private static final String _VALUE_ = "value";

	private JsonUtils() {
	}

	/** The JSON read as an AST whose document element is the top value. */
	public static ASTDocument json2xml2(Reader reader) {
		final JsonElement json = JsonParser.parseReader(reader);
		final ASTDocument ast = new ASTDocument(getElementName(json));
		fill(ast.getDocumentElement(), json);
		return ast;
	}

	private static String getElementName(JsonElement json) {
		// A JSON null is neither object nor array, so it becomes a "value" element too.
		return json.isJsonObject() ? _OBJECT_ : json.isJsonArray() ? _ARRAY_ : _VALUE_;
	}

	private static void fill(ASTElement elem, JsonElement json) {
		if (json.isJsonObject()) {
			for (final Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
				final ASTElement child = elem.createAndAppend(getElementName(e.getValue()));
				// Only object members get a name attribute; array items have none.
				child.setAttribute("name", e.getKey());
				fill(child, e.getValue());
			}
		} else if (json.isJsonArray()) {
			for (final JsonElement item : json.getAsJsonArray()) {
				fill(elem.createAndAppend(getElementName(item)), item);
			}
		} else if (json.isJsonNull()) {
			// A null gets no text attribute; the way back reads its type alone.
			elem.setAttribute("type", "null");
		} else {
			final JsonPrimitive p = json.getAsJsonPrimitive();
			elem.setAttribute("type", p.isNumber() ? "number" : p.isBoolean() ? "boolean" : "string");
			// A number keeps its text as written, so 1.50 stays 1.50 rather than 1.5.
			elem.setAttribute("text", p.getAsString());
		}
	}

	/** The AST (as json2xml2 builds it) as JSON again. */
	public static JsonElement xml2treeMap2(ASTElement elem, JsonParserMode mode) {
		if (elem.testName(_OBJECT_)) {
			final JsonObject result = new JsonObject();
			for (final ASTElement child : elem.getChildren()) {
				result.add(child.getAttribute("name"), xml2treeMap2(child, mode));
			}
			return result;
		}
		if (elem.testName(_ARRAY_)) {
			if (mode == JsonParserMode.FLATTEN_STRING_LISTS && isStringList(elem)) {
				// With FLATTEN_STRING_LISTS, ["a","b"] comes back as the one string "a, b", so
				// such arrays do not round-trip exactly.
				return new JsonPrimitive(joinStrings(elem));
			}
			final JsonArray result = new JsonArray();
			for (final ASTElement child : elem.getChildren()) {
				result.add(xml2treeMap2(child, mode));
			}
			return result;
		}
		// Anything not object or array is read by its type attribute; any type but null, number
		// and boolean is written as a string.
		switch (elem.getAttribute("type")) {
			case "null":
				return JsonNull.INSTANCE;
			case "number":
				// BigDecimal keeps the digits as written, so 0.10 stays 0.10 without double
				// rounding.
				return new JsonPrimitive(new java.math.BigDecimal(elem.getAttribute("text")));
			case "boolean":
				return new JsonPrimitive(Boolean.valueOf(elem.getAttribute("text")));
			default:
				return new JsonPrimitive(elem.getAttribute("text"));
		}
	}

	/**
	 * The AST as plain Java values: objects as maps, arrays as lists, values as strings, numbers,
	 * booleans or null. With FLATTEN_STRING_LISTS an array of strings becomes one string, its
	 * items separated by ", ". A top value that is not an object is given under the key "value".
	 */
	public static Map<String, Object> xml2treeMap(ASTElement elem, JsonParserMode mode) {
		final Object value = toJava(elem, mode);
		if (value instanceof Map) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> map = (Map<String, Object>) value;
			return map;
		}
		final Map<String, Object> result = new LinkedHashMap<>();
		// Example: a top array [1,2] comes back as a map with the one key "value" holding the
		// list.
		result.put(_VALUE_, value);
		return result;
	}

	private static Object toJava(ASTElement elem, JsonParserMode mode) {
		if (elem.testName(_OBJECT_)) {
			final Map<String, Object> result = new LinkedHashMap<>();
			for (final ASTElement child : elem.getChildren()) {
				// LinkedHashMap keeps member order; a name given twice keeps the later value in
				// the first one's place.
				result.put(child.getAttribute("name"), toJava(child, mode));
			}
			return result;
		}
		if (elem.testName(_ARRAY_)) {
			if (mode == JsonParserMode.FLATTEN_STRING_LISTS && isStringList(elem)) {
				return joinStrings(elem);
			}
			final List<Object> result = new ArrayList<>();
			for (final ASTElement child : elem.getChildren()) {
				result.add(toJava(child, mode));
			}
			return result;
		}
		// A value goes through its JSON form, so the type handling lives in xml2treeMap2 alone.
		final JsonElement json = xml2treeMap2(elem, mode);
		if (json.isJsonNull()) {
			return null;
		}
		final JsonPrimitive p = json.getAsJsonPrimitive();
		// Numbers come out as BigDecimal, never as Integer or Double.
		return p.isNumber() ? p.getAsBigDecimal() : p.isBoolean() ? p.getAsBoolean() : p.getAsString();
	}

	/**
	 * True for an array without children, so with FLATTEN_STRING_LISTS an empty array is flattened
	 * as well.
	 */
	private static boolean isStringList(ASTElement array) {
		for (final ASTElement child : array.getChildren()) {
			if (!child.testName(_VALUE_) || !"string".equals(child.getAttribute("type"))) {
				return false;
			}
		}
		return true;
	}

	private static String joinStrings(ASTElement array) {
		final List<String> items = new ArrayList<>();
		for (final ASTElement child : array.getChildren()) {
			items.add(child.getAttribute("text"));
		}
		return String.join(", ", items);
	}

	/**
	 * The text of the JSON file named by the parameter (of the task, else of the environment),
	 * below the context root; null where the parameter is not set.
	 */
	public static String getJsonAsText(IAdapterInput source, IEnvironment environment, String parameter) throws IOException {
		String path = source.getParameterValue(parameter);
		if (path == null || path.isEmpty()) {
			// The task's own parameter wins; the environment is asked only when that is null or
			// empty.
			path = environment.getParameterValue(parameter);
		}
		if (path == null || path.isEmpty()) {
			return null;
		}
		// The context root and the path are joined as plain strings, not as parent and child.
		final File file = new File(source.getContextRoot() + FileUtilities.cannonicalizePath(path, true, false));
		// Read as UTF-8 whatever the platform charset.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
