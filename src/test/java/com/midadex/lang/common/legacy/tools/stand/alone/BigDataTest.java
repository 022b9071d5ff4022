/*
 * Tests run BigData over HTML files written into a temporary docs folder and parse its JSON
 * outputs with Gson. One test runs the default chain and checks the tables as they stand after the
 * remove-unwanted-contents stage. The other runs only RUN_SAX_TIKA and checks the map of links per
 * document.
 */
package com.midadex.lang.common.legacy.tools.stand.alone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.common.legacy.tools.stand.alone.bigdata.BigData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class BigDataTest
{
	/**
	 * The default chain on an HTML document: a table split in two with a repeated title row is
	 * joined, the qualifier row goes into the field above it and the empty row is dropped.
	 */
	@Test
	void defaultChainJoinsSplitTablesAndFoldsQualifierRows(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("docs"));
		// Both tables start with the title row Field/Text. "Bit 0: on" sits under an empty first
		// cell, and the second table ends with a fully empty row.
		Files.write(root.resolve("docs/spec.html"), ("<html><body><table><tr><td>Field</td><td>Text</td></tr>"
			+ "<tr><td>FLAGS</td><td>Status</td></tr><tr><td></td><td>Bit 0: on</td></tr></table><p>next page</p>"
			+ "<table><tr><td>Field</td><td>Text</td></tr><tr><td>ID</td><td>Number</td></tr><tr><td></td><td></td></tr></table>"
			+ "</body></html>").getBytes(StandardCharsets.UTF_8));

		new BigData(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "source-path=docs/*.html" })).execute();

		final String json = new String(Files.readAllBytes(root.resolve("out/tika/04_remove-unwanted-contents/json/spec.json")), StandardCharsets.UTF_8);
		// The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson
		// returns tables of rows of cell strings.
		final List<List<List<String>>> tables = new Gson().fromJson(json, new TypeToken<List<List<List<String>>>>() {
		}.getType());
		// One table with three rows is expected. The repeated title row is gone, the qualifier is
		// appended with a space ("Status" + " " + "Bit 0: on"), and the empty row is dropped.
		assertEquals(List.of(List.of(List.of("Field", "Text"), List.of("FLAGS", "Status Bit 0: on"), List.of("ID", "Number"))), tables);
	}

	/** The SAX step alone: the links are captured from the XML it has just written. */
	@Test
	void saxTikaStepCapturesTheLinksOfItsOwnXml(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("docs"));
		Files.write(root.resolve("docs/orders.html"), "<html><body><p><a href=\"invoices.html\">invoices</a></p></body></html>".getBytes(StandardCharsets.UTF_8));
		Files.write(root.resolve("docs/invoices.html"), "<html><body><p><a href=\"https://example.org/tax\">tax</a></p></body></html>".getBytes(StandardCharsets.UTF_8));

		new BigData(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "source-path=docs/*.html", "parameter-run-single-step=RUN_SAX_TIKA" })).execute();

		final String json = new String(Files.readAllBytes(root.resolve("out/tika/document-links/document-links.json")), StandardCharsets.UTF_8);
		// Keys are the document names without .html. Values are the href strings as written,
		// whether relative or absolute.
		final Map<String, List<String>> links = new Gson().fromJson(json, new TypeToken<Map<String, List<String>>>() {
		}.getType());
		assertEquals(Map.of("orders", List.of("invoices.html"), "invoices", List.of("https://example.org/tax")), links);
	}
}
