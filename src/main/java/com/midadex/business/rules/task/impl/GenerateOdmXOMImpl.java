/*
 * Reads the classes array of the XOM JSON and writes one Java bean per class into the target-path
 * folder, creating it if absent. Each field is declared in order, while its getter and setter are
 * gathered in a buffer and printed after all declarations, so fields come before methods in the
 * file.
 */
package com.midadex.business.rules.task.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes each class of the XOM metadata (source-path, as ExtendMetadataImpl writes it) as a Java
 * bean, its fields with getters and setters, into the XOM project's source folder (target-path).
 */
public class GenerateOdmXOMImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		JsonObject xom = JsonParser.parseString(support.getSource().asString()).getAsJsonObject();
		File folder = support.getSupplementalFile("target-path");
		folder.mkdirs();
		for (JsonElement element : xom.getAsJsonArray("classes")) {
			JsonObject cls = element.getAsJsonObject();
			String name = cls.get("name").getAsString();
			// A file with the same class name is overwritten; try-with-resources closes it even
			// when a field entry lacks a name or type.
			try (PrintWriter out = new PrintWriter(new File(folder, name + ".java"), StandardCharsets.UTF_8.name())) {
				out.println("public class " + name + " {");
				StringBuilder methods = new StringBuilder();
				for (JsonElement f : cls.getAsJsonArray("fields")) {
					String field = f.getAsJsonObject().get("name").getAsString();
					String type = f.getAsJsonObject().get("type").getAsString();
					// Only the first letter is capitalized for the accessors, so customerName
					// gives getCustomerName and setCustomerName.
					String suffix = field.substring(0, 1).toUpperCase() + field.substring(1);
					out.println("\tprivate " + type + " " + field + ";");
					methods.append("\n\tpublic ").append(type).append(" get").append(suffix).append("() {\n\t\treturn ").append(field).append(";\n\t}\n");
					methods.append("\n\tpublic void set").append(suffix).append("(").append(type).append(" ").append(field).append(") {\n\t\tthis.")
						.append(field).append(" = ").append(field).append(";\n\t}\n");
				}
				out.print(methods);
				out.println("}");
			}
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
