/*
 * Tests run JavaBre through execute on Java sources, a JSP or a hand-built RDF. Each input is
 * copied into root/source/ex, and project-root=ex sends results to root/ex. Each test picks its
 * steps through parameter-run-single-step; an empty list is used for the full runs. Results are
 * read back as text and matched against fixed fragments, and one test captures System.out to check
 * what is logged. The last test checks that an unknown step throws before the ex/java folder
 * exists.
 */
package com.midadex.lang.java.standalone.bre;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.vertex.exception.FatalTaskException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JavaBre through execute(): the parser then the logic paths on examples/java/src, all steps, and an unknown single step.
 */
class JavaBreTest {

	/**
	 * Each file is copied flat into root/source/ex under its file name, replacing any earlier
	 * copy. With no files, nothing is copied, as for NAME_COMMUNITIES and the unknown-step test.
	 * The returned instance has not run yet; callers call execute.
	 */
	private static JavaBre javaBre(final Path root, final String steps, final String... files) throws Exception {
		final Path source = Files.createDirectories(root.resolve("source/ex"));
		for (final String file : files) {
			Files.copy(Path.of(file), source.resolve(Path.of(file).getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
		return new JavaBre(new ConfigContainer(new String[] { "root=" + root, "project-root=ex", "parameter-run-single-step=" + steps }));
	}

	@Test
	void parserThenLogicPathsWriteTheRulesOfEachOutcome(@TempDir final Path root) throws Exception {
		// The rule file path mirrors the package, so OrderService in shop.service lands under
		// json/shop/service.
		javaBre(root, "PARSER,GENERATE_LOGIC_PATHS", "examples/java/src/Order.java", "examples/java/src/OrderService.java").execute();
		final Path rules = root.resolve("ex/java/65-business-rules/variables/program/json/shop/service/OrderService.json");
		final String json = Files.readString(rules, StandardCharsets.UTF_8);
		assertTrue(json.contains("\"sum\""), json);
		assertTrue(json.contains("\"action\": \"sum + order.amount()\""), json);
		assertTrue(Files.exists(root.resolve("ex/java/65-business-rules/logic-paths/program/graphml/sum.graphml")));
		// each class has its own outcomes, not only the last
		assertTrue(Files.readString(root.resolve("source/ex/glossary-constraint/shop/model/Order.txt")).contains("amount"));
		assertTrue(Files.exists(root.resolve("ex/java/65-business-rules/variables/program/json/shop/model/Order.json")));
	}

	@Test
	void laterTasksReadTheGraphsAndMetricsOfAllClasses(@TempDir final Path root) throws Exception {
		// With an empty step list, both classes must appear in the summary graph and in the
		// metrics file.
		javaBre(root, "", "examples/java/src/Order.java", "examples/java/src/OrderService.java").execute();
		final String graphml = Files.readString(root.resolve("ex/java/99_results/code/graphml/summary.graphml"), StandardCharsets.UTF_8);
		assertTrue(graphml.contains("shop.model.Order<") && graphml.contains("shop.service.OrderService<"), graphml);
		final String metrics = Files.readString(root.resolve("ex/metrics/metrics-summary.json"), StandardCharsets.UTF_8);
		assertTrue(metrics.contains("\"Order\"") && metrics.contains("\"OrderService\""), metrics);
	}

	@Test
	void rulesCarryTheConditionOfTheirBranch(@TempDir final Path root) throws Exception {
		javaBre(root, "PARSER,GENERATE_LOGIC_PATHS", "src/test/resources/java-rules/Pricing.java", "src/test/resources/java-rules/Stock.java").execute();
		final Path rules = root.resolve("ex/java/65-business-rules");
		final String json = Files.readString(rules.resolve("variables/program/json/shop/price/Pricing.json"), StandardCharsets.UTF_8);
		assertTrue(json.contains("\"action\": \"rate = 10\""), json);
		// The else branch records the negation of the if condition.
		assertTrue(json.contains("\"NOT (amount > LIMIT)\""), json);
		// The dependencies are listed in this order, in the pretty-printed layout with eight-space
		// indentation.
		assertTrue(json.contains("\"depends-on\": [\n        \"LIMIT\",\n        \"amount\""), json);
		// the return after the if/else is in no branch
		assertTrue(json.contains("\"conditions\": [],\n      \"action\": \"return rate\""), json);
		assertTrue(Files.size(rules.resolve("consolidated-variables/program/excel/shop/price/Pricing.xlsx")) > 0);
		// a condition that is a call keeps its brackets
		final String stock = Files.readString(rules.resolve("variables/program/json/shop/price/Stock.json"), StandardCharsets.UTF_8);
		assertTrue(stock.contains("\"items.isEmpty()\""), stock);
	}

	@Test
	void rulesGroupMultiplicationBeforeAdditionAndAndBeforeOrLeftToRight(@TempDir final Path root) throws Exception {
		javaBre(root, "PARSER,GENERATE_LOGIC_PATHS", "src/test/resources/java-rules/Payroll.java").execute();
		final String json = Files.readString(root.resolve("ex/java/65-business-rules/variables/program/json/pay/Payroll.json"), StandardCharsets.UTF_8);
		// gross * 3 / 10 groups left to right as (gross * 3) / 10 before being added to BASE.
		assertTrue(json.contains("\"action\": \"int due = (BASE + ((gross * 3) / 10))\""), json);
		// && binds tighter than ||, so the last two comparisons are grouped together.
		assertTrue(json.contains("\"(gross > 1) || ((due > 2) && (gross > 3))\""), json);
		// Operators of equal rank group from the left: due - 5 + gross becomes (due - 5) + gross.
		assertTrue(json.contains("\"action\": \"due = ((due - 5) + gross)\""), json);
	}

	@Test
	void aLineCommentThatNamesAGlobKeepsTheCodeAfterItInTheRules(@TempDir final Path root) throws Exception {
		final Path file = Files.createDirectories(root.resolve("in")).resolve("Fees.java");
		Files.writeString(file, "package pay;\n\npublic class Fees {\n\t// rates come from conf/*.txt\n\tint fee(int amount) {\n"
			+ "\t\tint due = amount * 2;\n\t\tString url = \"http://pay/fees\"; // the rate page\n\t\treturn due;\n\t}\n}\n");
		javaBre(root, "PARSER,GENERATE_LOGIC_PATHS", file.toString()).execute();
		final String json = Files.readString(root.resolve("ex/java/65-business-rules/variables/program/json/pay/Fees.json"), StandardCharsets.UTF_8);
		assertTrue(json.contains("\"action\": \"int due = (amount * 2)\""), json);
		// a "//" inside a literal is no comment
		final String ast = Files.readString(root.resolve("ex/java/02_structure/01-ast/pay/Fees.java-ast-xml"), StandardCharsets.UTF_8);
		// In the AST text, $quot$ marks the double quotes that delimit the literal.
		assertTrue(ast.contains("text=\"$quot$http://pay/fees$quot$\""), ast);
	}

	@Test
	void theDefaultChainFindsTheSqlAndWritesTheCodeGraphAsOneSummary(@TempDir final Path root) throws Exception {
		final PrintStream out = System.out;
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped for a buffer only while execute runs. The finally block restores
		// it even if execute throws.
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
		try {
			javaBre(root, "", "examples/java/src/Order.java", "examples/java/src/OrderService.java").execute();
		} finally {
			System.setOut(out);
		}
		// the class and package capture reads the SQL of the double-quoted literal
		assertTrue(log.toString(StandardCharsets.UTF_8).contains("SQL : select id, amount from orders where status = 'OPEN' :: "));
		final Path code = root.resolve("ex/java/99_results/code");
		assertTrue(Files.exists(code.resolve("rdf/summary.rdf")) && Files.exists(code.resolve("graphml/summary.graphml")));
		// There must be no RDF file with an empty base name; the graph goes only into summary.rdf.
		assertFalse(Files.exists(code.resolve("rdf/.rdf")));
	}

	@Test
	void theCrudReportsListTheTableOfEachJdbcSelectUnderTheMethodAndTheClassThatReadIt(@TempDir final Path root) throws Exception {
		javaBre(root, "", "src/test/resources/java-crud/CustomerDao.java", "src/test/resources/java-crud/CustomerApp.java").execute();
		final Path crud = root.resolve("ex/java/99_results/crud/html");
		final String html = Files.readString(crud.resolve("table-crud.html"), StandardCharsets.UTF_8);
		// label declares a String too, but does not read the SQL variable
		assertTrue(html.contains("<tr><td>CUSTOMERS</td><td>-</td><td>CustomerDao.find<br /></td><td>-</td><td>-</td></tr>"), html);
		// a SELECT written in the prepareStatement call
		assertTrue(html.contains("<tr><td>RATES</td><td>-</td><td>CustomerApp.rates<br /></td><td>-</td><td>-</td></tr>"), html);
		final String modules = Files.readString(crud.resolve("module-crud.html"), StandardCharsets.UTF_8);
		// The module report lists each class by its full name, with the table it reads in the same
		// column the table report uses for the method.
		assertTrue(modules.contains("<tr><td>shop.data.CustomerDao</td><td>-</td><td>CUSTOMERS<br /></td><td>-</td><td>-</td></tr>"), modules);
		assertTrue(modules.contains("<tr><td>shop.app.CustomerApp</td><td>-</td><td>RATES<br /></td><td>-</td><td>-</td></tr>"), modules);
	}

	@Test
	void parserOnlyWritesTheStructureAstOfEachClass(@TempDir final Path root) throws Exception {
		javaBre(root, "PARSER_ONLY", "examples/java/src/Order.java", "examples/java/src/OrderService.java").execute();
		final String ast = Files.readString(root.resolve("ex/java/02_structure/01-ast/shop/service/OrderService.java-ast-xml"), StandardCharsets.UTF_8);
		assertTrue(ast.contains("OrderService"), ast);
	}

	@Test
	void theHtmlOfAJspKeepsNoCodeOfABlockOpenedOnTheLineThatClosesTheBlockBefore(@TempDir final Path root) throws Exception {
		final Path file = Files.createDirectories(root.resolve("in")).resolve("form.jsp");
		// The third line closes the if block and opens the else block in one scriptlet. Neither
		// the else keyword nor the code in its body may reach the HTML.
		Files.writeString(file, "<form>\n<% if (a) {\n%> <p>Shown</p> <% } else {\n  String hidden = \"code\";\n%>\n<input name=\"b\"/>\n</form>\n");
		javaBre(root, "EXTRACT_HTML_FROM_JSP", file.toString()).execute();
		final String html = Files.readString(root.resolve("ex/java-script/html/form.html"), StandardCharsets.UTF_8);
		assertTrue(html.contains("<p>Shown</p>") && html.contains("<input name=\"b\"/>") && !html.contains("hidden") && !html.contains("else"), html);
	}

	@Test
	void aClusterOfOnePackageIsNamedAfterItAndLinkedByItsCalls(@TempDir final Path root) throws Exception {
		final Path rdf = Files.createDirectories(root.resolve("ex/converted-rdf")).resolve("clusters.rdf");
		// The clusters are built by hand: c1 holds two classes of shop.billing, and c2 holds
		// classes from two packages. The only call edge goes from Order to Tax.
		final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:vf=\"http://midadex.com/vertex#\">\n");
		final String[][] clusters = { { "c1", "shop.billing.Invoice", "shop.billing.Tax" }, { "c2", "shop.order.api.Order", "shop.order.impl.OrderImpl" } };
		for (final String[] c : clusters) {
			sb.append("<rdf:Description rdf:about=\"Cluster:" + c[0] + "\"><vf:vertex-class>Cluster</vf:vertex-class><vf:vertex-name>" + c[0] + "</vf:vertex-name>"
				+ "<vf:contains rdf:resource=\"Transfertarget:" + c[1] + "\"/><vf:contains rdf:resource=\"Transfertarget:" + c[2] + "\"/></rdf:Description>\n");
		}
		sb.append("<rdf:Description rdf:about=\"Transfertarget:shop.order.api.Order\"><vf:vertex-class>Transfertarget</vf:vertex-class>"
			+ "<vf:vertex-name>shop.order.api.Order</vf:vertex-name><vf:calls rdf:resource=\"Transfertarget:shop.billing.Tax\"/></rdf:Description>\n</rdf:RDF>\n");
		Files.writeString(rdf, sb.toString());
		// No sources are copied; the step reads only the RDF written above.
		javaBre(root, "NAME_COMMUNITIES").execute();
		final String named = Files.readString(root.resolve("ex/named-communities/rdf/clusters.rdf"), StandardCharsets.UTF_8);
		// c1's members share the package shop.billing, so it becomes Component:shop.billing, and
		// Order's call to Tax is expected as a call to that component.
		assertTrue(named.contains("rdf:about=\"Component:shop.billing\"") && named.contains("<vf:calls rdf:resource=\"Component:shop.billing\"/>"), named);
	}

	@Test
	void unknownSingleStepIsRejectedBeforeAnyTask(@TempDir final Path root) throws Exception {
		// The FatalTaskException is thrown by execute. Its message names
		// parameter-run-single-step.
		final FatalTaskException e = assertThrows(FatalTaskException.class, () -> javaBre(root, "NO_SUCH_STEP").execute());
		assertTrue(e.getMessage().contains("parameter-run-single-step"), e.getMessage());
		// The exception is raised before any task writes under ex/java.
		assertFalse(Files.exists(root.resolve("ex/java")));
	}
}
