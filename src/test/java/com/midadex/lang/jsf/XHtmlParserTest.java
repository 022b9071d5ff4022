/*
 * Runs the JSF tasks through WorkflowRunner inside a JUnit temporary folder and checks what they
 * write. The tasks are the shipped jsf.xrt example over two sample pages, TidyStructure,
 * ClassFiles2Jar copying, and GraphMLInventoryGenerator over a hand-written call map.
 */
package com.midadex.lang.jsf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class XHtmlParserTest
{
	@TempDir
	Path dir;

	@Test
	void aCompositionPageBecomesTheTableOfItsComponentsWithoutTheExcludedOnes() throws Exception
	{
		Files.createDirectories(dir.resolve("jsf"));
		for (String page : new String[] { "order.xhtml", "plain.xhtml" }) {
			// The sample pages are read from a path relative to the working directory, so the test
			// must run from the project folder.
			Files.copy(Path.of("examples/workflow/jsf", page), dir.resolve("jsf").resolve(page));
		}
		// The root attribute is swapped by exact text; if the example's root changes, the replace
		// does nothing and outputs land under examples/workflow instead.
		Files.writeString(dir.resolve("jsf.xrt"), Files.readString(Path.of("examples/workflow/jsf.xrt")).replace("root=\"examples/workflow\"", "root=\"" + dir + "\""));

		WorkflowRunner.main(new String[] { dir.resolve("jsf.xrt").toString() });

		String html = Files.readString(dir.resolve("out/jsf/order.html"));
		// (?s) lets .* span lines; the blue table's first cell must begin with h:inputText.
		assertTrue(html.matches("(?s).*<table border=\"2\" width=\"100%\" bordercolor=\"blue\">\\s*<tr>\\s*<td>h:inputText.*"));
		assertFalse(html.contains("h:commandButton"));
		// a page without ui:composition or pui:page gives no view
		assertFalse(Files.exists(dir.resolve("out/jsf/plain.html")));
	}

	@Test
	void tidyStructureGivesATableForEachComponentWithAnId() throws Exception
	{
		Files.createDirectories(dir.resolve("jsf"));
		Files.copy(Path.of("examples/workflow/jsf/order.xhtml"), dir.resolve("jsf/order.xhtml"));
		Files.writeString(dir.resolve("tidy.xrt"), "<batch-definition version=\"1.0\" name=\"tidy\" id=\"tidy\" group=\"t\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.jsf.task.TidyStructure\"><source root-directory=\"/jsf\" ext=\"xhtml\"/>"
			+ "<target root-directory=\"/out/tidy\" ext=\"html\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { dir.resolve("tidy.xrt").toString() });

		String html = Files.readString(dir.resolve("out/tidy/order.html"));
		// Each id is printed with a trailing space, and a child component's table is nested inside
		// its parent's cell.
		assertTrue(html.contains("<td>h:form:: id='order '<table border=\"1\" width=\"100%\"><tr><td>h:inputText:: id='amount '</td>"), html);
	}

	@Test
	void classFilesAreCopiedBelowTheStepsTargetFolder() throws Exception
	{
		Files.createDirectories(dir.resolve("build/classes/com/acme"));
		// The class files are plain text; they are only copied, so their bytes can be checked
		// verbatim.
		Files.writeString(dir.resolve("build/classes/com/acme/Order.class"), "order");
		Files.writeString(dir.resolve("build/classes/com/acme/Invoice.class"), "invoice");
		Files.writeString(dir.resolve("copy.xrt"), "<batch-definition version=\"1.0\" name=\"copy\" id=\"copy\" group=\"t\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.jsf.task.ClassFiles2Jar\"><source root-directory=\"/build/classes\" ext=\"class\"/>"
			+ "<target root-directory=\"/out/classes\" ext=\"class\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { dir.resolve("copy.xrt").toString() });

		// The package folders below the source root are kept below the target root.
		assertEquals("order", Files.readString(dir.resolve("out/classes/com/acme/Order.class")));
		assertEquals("invoice", Files.readString(dir.resolve("out/classes/com/acme/Invoice.class")));
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theInventoryOfACallWithAPrimitiveReturnTypeIsPrunedAndWritten() throws Exception
	{
		Files.createDirectories(dir.resolve("json"));
		// a.B.run calls a.C.go with a JVM-style descriptor whose return type is the single letter
		// I; nameBaseClass names the calling class.
		Files.writeString(dir.resolve("json/calls.json"), "{\"map\":{\"a.B.run\":{\"calls\":[\"a.C.go:(La/D;)I\"],\"instructions\":{}},"
			+ "\"a.C.go\":{\"calls\":[],\"instructions\":{}}},\"superClasseMap\":{},\"enumMap\":{},\"interfaceMap\":{},"
			+ "\"sources\":[],\"targets\":[],\"nameBaseClass\":\"a.B\"}");
		Files.writeString(dir.resolve("inv.xrt"), "<batch-definition version=\"1.0\" name=\"inv\" id=\"inv\" group=\"t\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.jsf.task.GraphMLInventoryGenerator\"><source root-directory=\"/json\" ext=\"json\"/>"
			+ "<target root-directory=\"/out/inv\" ext=\"txt\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { dir.resolve("inv.xrt").toString() });

		// the one-character return type "I" is pruned, the called method stays
		String rdf = Files.readString(dir.resolve("out/rdf/inventory1/calls.rdf"));
		assertTrue(rdf.contains("<vf:calls rdf:resource=\"Transfertarget:a.C.go\"/>"), rdf);
		assertFalse(rdf.contains("Transfertarget:I\""), rdf);
	}
}
