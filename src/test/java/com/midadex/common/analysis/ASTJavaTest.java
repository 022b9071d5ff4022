/*
 * Tests ASTJava on token XML rather than on Java source. Each test first runs
 * JavaSemanticProcessor on a source string, then feeds those tokens to ASTJava and checks the
 * element tree, import resolution, SSA versions, source reconstruction or an end-to-end
 * SelfHealing workflow. The graph-building tests each ask GraphContainer for a graph under a
 * different name.
 */
package com.midadex.common.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.quantumsafe.sca.java.task.impl.JavaSemanticProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ASTJavaTest
{
	/**
	 * Tokenizes into an in-memory writer under the JAVA.JAVA label, then reads the collected text
	 * back as UTF-8 bytes into ASTJava; no tree is built yet.
	 */
	private ASTJava tokens(String source) throws Exception
	{
		StringWriter tokens = new StringWriter();
		PrintWriter out = new PrintWriter(tokens);
		new JavaSemanticProcessor(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), out, "JAVA.JAVA");
		out.flush();
		return new ASTJava(new ByteArrayInputStream(tokens.toString().getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The class name given to buildAst is the same one JavaImportProcessor later uses to find the
	 * package and imports in the graph.
	 */
	private ASTJava build(String source, Graph graph) throws Exception
	{
		ASTJava ast = tokens(source);
		ast.buildAst("OrderService", graph);
		return ast;
	}

	@Test
	void theTokensOfAClassBecomeItsPackageImportsTypesMethodsAndCalls() throws Exception
	{
		Graph graph = GraphContainer.getInstance().getGraph("ASTJavaTest");
		// The path is relative, so the test must run from a working directory where
		// examples/java/src/OrderService.java resolves.
		ASTJava ast = build(Files.readString(Path.of("examples/java/src/OrderService.java")), graph);

		assertEquals("shop.service", ast.getFirstDescendantOrSelf("package").getAttribute("text"));
		assertEquals("OrderService", ast.getFirstDescendantOrSelf("class").getAttribute("text"));
		// a declared type is resolved through the imports
		assertNotNull(ast.getDescendantsOrSelf("data-type").retainWithAttributes("text", "shop.model.Order").getFirstElement());
		// methods and constructor are declared inside the class body, the calls inside the method bodies
		ASTElement classBody = ast.getFirstDescendantOrSelf("class").getNext();
		assertEquals(3, classBody.getChildren("transfer-target").size());
		// Index one is the second of the three declarations, so the declaration order in the
		// example file matters.
		assertEquals("total", classBody.getChildren("transfer-target").get(1).getAttribute("text"));
		assertNotNull(ast.getDescendantsOrSelf("executable-identifier").retainWithAttributes("text", "order.amount").getFirstElement());

		JavaImportProcessor imports = new JavaImportProcessor(graph, "OrderService");
		assertEquals("shop.service", imports.getPackagePath());
		// List resolves through an import, while Map, which has no import, yields null.
		assertEquals("java.util.List", imports.getDataTypePath("List"));
		assertNull(imports.getDataTypePath("Map"));
	}

	@Test
	void unbalancedBracesAndAMissingPackageStillBuild() throws Exception
	{
		Graph graph = GraphContainer.getInstance().getGraph("ASTJavaTest-default");
		// The class body's closing brace is missing, and there is no package statement.
		ASTJava ast = build("class OrderService { void run() { go(); }", graph);

		assertNull(ast.getFirstDescendantOrSelf("package"));
		assertEquals("run", ast.getFirstDescendantOrSelf("transfer-target").getAttribute("text"));
		// With no package statement, the package path falls back to "default".
		assertEquals("default", new JavaImportProcessor(graph, "OrderService").getPackagePath());
	}

	@Test
	void theConstantsOfAnInterfaceAreSplitIntoNameAndValue() throws Exception
	{
		// Only tokens are built here, with no buildAst: processClassification alone must find the
		// interface name and split its constant statements.
		ASTJava ast = tokens("public interface Limits extends Base { int MAX = 10; String NAME = \"x\"; }");
		ASTElement name = ast.processClassification().retain("interface").getFirstChild("identifier").getFirstElement();

		assertEquals("Limits", name.getAttribute("text"));
		ASTElement max = name.getFirstAncestorOrSelf("statement").getDescendants("eq").getFirstElement();
		assertEquals("MAX", max.getFirstChild("lhs").getFirstChildText());
		assertEquals("10", max.getFirstChild("rhs").getFirstChildText());
	}

	@Test
	void selfHealingWritesEachClassWithTheConstantsThatItsStringsName(@TempDir Path dir) throws Exception
	{
		// Each class is tokenized to tokens/<name>.xml under the temporary folder, which is the
		// folder and extension the batch's source element names.
		Files.createDirectories(dir.resolve("tokens"));
		for (String name : new String[] { "Settings", "Launcher" }) {
			// Settings reads "project-root" and Launcher reads "root"; the expected output
			// replaces each string with a CoreConstants name in upper case, with '-' turned into
			// '_'.
			String source = "class " + name + " { String get(Map<String, String> v) { return v.get(\"" + (name.equals("Settings") ? "project-root" : "root") + "\"); } }";
			try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(dir.resolve("tokens/" + name + ".xml")))) {
				new JavaSemanticProcessor(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), out, "JAVA.JAVA");
			}
		}
		// The batch root is the temporary folder, so both /tokens and /healed resolve inside it.
		Files.writeString(dir.resolve("heal.xrt"), "<batch-definition version=\"1.0\" name=\"heal\" id=\"heal\" group=\"t\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.java.task.SelfHealing\"><source root-directory=\"/tokens\" ext=\"xml\"/>"
			+ "<target root-directory=\"/healed\" ext=\"java\"/></batch></batch-definition>");

		// The assertions read the healed files as soon as main returns, so the test relies on main
		// finishing the batch first.
		WorkflowRunner.main(new String[] { dir.resolve("heal.xrt").toString() });

		assertEquals("class Settings { String get(Map<String, String> v) { return v.get(CoreConstants.PROJECT_ROOT); } }", Files.readString(dir.resolve("healed/Settings.java")));
		assertEquals("class Launcher { String get(Map<String, String> v) { return v.get(CoreConstants.ROOT); } }", Files.readString(dir.resolve("healed/Launcher.java")));
	}

	@Test
	void eachAssignmentGivesTheNameANewVersionThatLaterUsesRead() throws Exception
	{
		// s is written by its declaration, by s = s + a and by s++, giving three versions, the
		// last of which the return reads.
		ASTJava ast = tokens("class A { int f(int a) { int s = 0; s = s + a; s++; return s; } }");
		ast.buildAst("A", GraphContainer.getInstance().getGraph("ASTJavaTest-ssa"));
		ast.buildSSA();

		StringBuilder versions = new StringBuilder();
		ast.getDescendantsOrSelf("identifier").retainWithAttributes("text", "s").forEach(s -> versions.append(s.getAttribute("ssa")).append(' '));
		assertEquals("s#1 s#2 s#2 s#3 s#3", versions.toString().trim());
	}

	@Test
	void theTokensGiveTheSourceBackWithItsBlanksNormalized() throws Exception
	{
		// The tab and the doubled blanks collapse to single blanks, while the string holding '<',
		// the line comment and the newlines come back unchanged.
		ASTJava token = tokens("class A {\n\tint x  =  \"a<b\"; // note\n}\n");
		token.normalizeWhitespace();

		assertEquals("class A {\n int x = \"a<b\"; // note\n}\n", token.reconstructTokenSource());
	}
}
