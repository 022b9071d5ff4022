/*
 * Runs the JavaScript business-rule extraction end to end and checks the files it writes. Some
 * tests build JavaScriptBre directly from key=value arguments (a source glob and a project-root),
 * while others copy the example workflow examples/js/js.xrt with its root pointed at the temporary
 * folder and run it through WorkflowRunner.main. Each test writes its scripts or schemas into the
 * shared per-test folder, runs once, then reads the outputs at fixed relative paths. The last test
 * runs the example workflow unchanged, so its outputs are read from target below the working
 * directory.
 */
package com.midadex.lang.js;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.js.standalone.bre.JavaScriptBre;
import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaScriptBreTest
{
	/**
	 * JUnit gives each test method its own fresh folder, so scripts and outputs from one test
	 * never show up in another.
	 */
	@TempDir
	Path dir;

	@Test
	void functionsAreNamedByTheirPackageAndDescribedByTheirComment() throws Exception
	{
		// The glob names the example scripts, and every output is written below project-root in a
		// java-script folder.
		new JavaScriptBre(new ConfigContainer(new String[] { "java-script-source=examples/js/src/*.js", "project-root=" + dir })).execute();

		// The main copy is named by the script's folder path below the glob's folder, joined with
		// dots, plus its file name, so app/util/helper.js becomes app.util.helper.js.
		assertTrue(Files.exists(dir.resolve("java-script/00_main/app.util.helper.js")));
		String csv = Files.readString(dir.resolve("java-script/99_results/function summary/functions.csv"));
		// Each CSV row holds the function's qualified name, a comma, and the description taken
		// from the comment above the function.
		assertTrue(csv.contains("app.util.helper.formatAmount,Formats amounts for the invoice screen"), csv);
		// A function without a comment still gets a row, ending right after the comma with an
		// empty description.
		assertTrue(csv.contains("app.main.addLine,"), csv);
	}

	@Test
	void aCallToAFunctionOfAnotherScriptIsAnEdgeOfTheCallGraph() throws Exception
	{
		Files.createDirectories(dir.resolve("src/shop"));
		Files.writeString(dir.resolve("src/shop/cart.js"), "function addToCart(sku, qty) {\n\treturn priceOf(sku) * qty;\n}\n");
		Files.writeString(dir.resolve("src/shop/pricing.js"), "function priceOf(sku) {\n\treturn 5;\n}\n");
		// Outputs go to a separate out folder so they cannot be picked up by the source glob under
		// src.
		new JavaScriptBre(new ConfigContainer(new String[] { "java-script-source=" + dir.resolve("src") + "/*.js", "project-root=" + dir.resolve("out") })).execute();

		String rdf = Files.readString(dir.resolve("out/java-script/99_results/call-graph.rdf"));
		// The (?s) flag lets .* cross line breaks, and the pattern requires the calls element to
		// come after addToCart's about element, so priceOf is resolved across files as
		// shop.pricing.priceOf.
		assertTrue(rdf.matches("(?s).*rdf:about=\"Transfertarget:shop.cart.addToCart\">.*<vf:calls rdf:resource=\"Transfertarget:shop.pricing.priceOf\"/>.*"), rdf);
	}

	@Test
	void aFunctionThatNoFunctionCallsGetsAFragmentOfTheCallsItReaches() throws Exception
	{
		Files.createDirectories(dir.resolve("src/shop"));
		// checkout calls addToCart, which calls priceOf, and nothing calls checkout, so checkout
		// is the only root of this graph.
		Files.writeString(dir.resolve("src/shop/cart.js"), "function addToCart(sku, qty) {\n\treturn priceOf(sku) * qty;\n}\nfunction checkout(sku) {\n\treturn addToCart(sku, 1);\n}\n");
		Files.writeString(dir.resolve("src/shop/pricing.js"), "function priceOf(sku) {\n\treturn 5;\n}\n");
		new JavaScriptBre(new ConfigContainer(new String[] { "java-script-source=" + dir.resolve("src") + "/*.js", "project-root=" + dir.resolve("out") })).execute();

		// Each fragment file is named by the qualified name of the root function it starts from.
		String rdf = Files.readString(dir.resolve("out/java-script/99_results/fragments/shop.cart.checkout.rdf"));
		// Both the direct callee addToCart and priceOf, which is reached only through it, must
		// appear in the fragment.
		assertTrue(rdf.contains("<vf:calls rdf:resource=\"Transfertarget:shop.cart.addToCart\"/>") && rdf.contains("<vf:calls rdf:resource=\"Transfertarget:shop.pricing.priceOf\"/>"), rdf);
	}

	@Test
	void theRefactoredFragmentsKeepTheRestOfAFunctionAfterItsIfUnderItsOwnName() throws Exception
	{
		Files.createDirectories(dir.resolve("examples/js/src/app"));
		// The statement that adds tax follows the if inside add, and show is a separate function
		// after it.
		Files.writeString(dir.resolve("examples/js/src/app/cart.js"), "function add(price, qty) {\n\tvar total = price * qty;\n\tif (qty > 10) {\n\t\ttotal = total - 1;\n\t}\n"
				+ "\ttotal = total + tax;\n\treturn total;\n}\nfunction show(total) {\n\talert(total);\n}\n");
		Path xrt = dir.resolve("js.xrt");
		// The replace has an effect only if the example workflow contains root="." literally, and
		// it makes the run read and write below the temporary folder.
		Files.writeString(xrt, Files.readString(Path.of("examples/js/js.xrt")).replace("root=\".\"", "root=\"" + dir + "\""));

		WorkflowRunner.main(new String[] { xrt.toString() });

		// the part before the if, the if with the rest of add, then show
		Path refactor = dir.resolve("target/examples/js-xrt/refactor/cart");
		// Both fragment files are read below the refactor folder, one under the add subfolder and
		// one under the show subfolder.
		String add = Files.readString(refactor.resolve("add/Fragent-2.xml"));
		String show = Files.readString(refactor.resolve("show/Fragent-3.xml"));
		// The tax statement must stay with add's fragment and must not leak into show's, which
		// holds only the alert call.
		assertTrue(add.contains("text=\"tax\"") && !show.contains("text=\"tax\"") && show.contains("text=\"alert\""), show);
	}

	@Test
	void documentCodeWritesACallWithoutArgumentsAndAStatementOutsideAFunctionOrAfterAnElseAsWritten() throws Exception
	{
		Files.createDirectories(dir.resolve("examples/js/src/app"));
		// Three cases in one script: a var outside any function, a call with no arguments
		// (count()), and an if with an else branch.
		Files.writeString(dir.resolve("examples/js/src/app/start.js"), "var unit = 'EUR';\nfunction start() {\n\tvar n = count();\n\tif (n > 1) {\n\t\tn = 2;\n\t} else {\n\t\tn = 3;\n\t}\n\treturn n;\n}\n");
		Path xrt = dir.resolve("js.xrt");
		Files.writeString(xrt, Files.readString(Path.of("examples/js/js.xrt")).replace("root=\".\"", "root=\"" + dir + "\""));

		WorkflowRunner.main(new String[] { xrt.toString() });

		// The HTML name is pseudo-code followed directly by the script's file name, with no
		// separator.
		String html = Files.readString(dir.resolve("target/examples/js-xrt/doc/html/pseudo-codestart.html"));
		// The top-level statement appears in a table cell as written, and an empty argument list
		// is still written as a space and ().
		assertTrue(html.contains("<td>unit = 'EUR'</td>") && html.contains("        SET n TO count ()\n"), html);
		// The else branch's statement is nested one level deeper than END-IF, and RETURN follows
		// at the body's level.
		assertTrue(html.contains("            SET n TO 3\n        END-IF\n        RETURN n"), html);
	}

	@Test
	void documentCodeWritesEachStatementInItsBranchOrLoopAndGroupsOperatorsByPrecedence() throws Exception
	{
		Files.createDirectories(dir.resolve("examples/js/src/app"));
		// score.js tests precedence and grades.js tests the branch, loop, switch and call forms,
		// so the two files check separate features.
		Files.writeString(dir.resolve("examples/js/src/app/score.js"), "function grade(score, bonus, a, b, c) {\n\tvar total = score + bonus * 2;\n\tvar diff = a - b + c;\n\tif (a > 1 || b > 2 && c > 3) {\n\t\ttotal = total / 2 - 1;\n\t}\n\treturn total;\n}\n");
		Files.writeString(dir.resolve("examples/js/src/app/grades.js"), "function grade(total) {\n\tif (total > 90) {\n\t\treturn 'A';\n"
				+ "\t} else if (total > 70) {\n\t\treturn 'B';\n\t} else if (total > 50) {\n\t\treturn 'C';\n\t} else {\n\t\treturn 'D';\n\t}\n}\n"
				+ "function sum(items) {\n\tvar s = 0;\n\tvar seen = [];\n\tfor (var i = 0; i < items.length; i++) {\n\t\ts = s + items[i];\n\t}\n\twhile (s < 9) {\n\t\ts = s + 1;\n\t\tif (s == 5) {\n\t\t\tbreak;\n\t\t}\n\t}\n\tlogSum(s);\n"
				+ "\tconsole.log(s);\n\tswitch (s) {\n\t\tcase 0:\n\t\t\ts = 1;\n\t\t\tbreak;\n\t\tdefault:\n\t\t\ts = 2;\n\t}\n\treturn s;\n}\n");
		Path xrt = dir.resolve("js.xrt");
		Files.writeString(xrt, Files.readString(Path.of("examples/js/js.xrt")).replace("root=\".\"", "root=\"" + dir + "\""));

		WorkflowRunner.main(new String[] { xrt.toString() });

		String html = Files.readString(dir.resolve("target/examples/js-xrt/doc/html/pseudo-codescore.html"));
		// Multiplication binds tighter, so score + bonus * 2 becomes score + (bonus * 2), and
		// equal-precedence minus and plus group from the left, so a - b + c becomes (a - b) + c.
		assertTrue(html.contains("        SET total TO score + (bonus * 2)\n        SET diff TO (a - b) + c\n"), html);
		// The HTML escapes > and &&, and && binds tighter than ||, so only its side gets the extra
		// brackets.
		assertTrue(html.contains("        IF (a &gt; 1) || ((b &gt; 2) &amp;&amp; (c &gt; 3)) THEN\n            SET total TO (total / 2) - 1\n"), html);
		// each else if between the IF and the ELSE, a for as a loop around its body, an index or array in [ ], a call
		// statement as a PERFORM, a switch with each case and default holding its statements, a break as BREAK
		html = Files.readString(dir.resolve("target/examples/js-xrt/doc/html/pseudo-codegrades.html"));
		assertTrue(html.contains("        IF total &gt; 90 THEN\n            RETURN 'A'\n        ELSE IF total &gt; 70 THEN\n            RETURN 'B'\n"
				+ "        ELSE IF total &gt; 50 THEN\n            RETURN 'C'\n        ELSE\n            RETURN 'D'\n        END-IF</pre>"), html);
		assertTrue(html.contains("        SET s TO 0\n        SET seen TO []\n        FOR (i = 0) (i &lt; (items . length)) (i ++)\n            SET s TO s + (items [i])\n        END-LOOP\n"
				+ "        WHILE s &lt; 9\n            SET s TO s + 1\n            IF s == 5 THEN\n                BREAK\n            END-IF\n        END-LOOP\n"
				+ "        PERFORM logSum (s)\n        PERFORM console . (log (s))\n"
				+ "        switch s\n            case 0\n                SET s TO 1\n                BREAK\n            default\n                SET s TO 2\n        RETURN s</pre>"), html);
	}

	@Test
	void twoElementsWithTheSameInlineTypeBothNameTheOneSharedType() throws Exception
	{
		Files.createDirectories(dir.resolve("examples/js/schema"));
		// The same inline complex type is placed under two different parent elements.
		String line = "<xs:element name=\"line\"><xs:complexType><xs:sequence><xs:element name=\"price\" type=\"xs:decimal\"/></xs:sequence></xs:complexType></xs:element>";
		Files.writeString(dir.resolve("examples/js/schema/order.xsd"), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"order\"><xs:complexType><xs:sequence>" + line + "</xs:sequence></xs:complexType></xs:element>"
				+ "<xs:element name=\"archive\"><xs:complexType><xs:sequence>" + line + "</xs:sequence></xs:complexType></xs:element></xs:schema>");
		Path xrt = dir.resolve("js.xrt");
		Files.writeString(xrt, Files.readString(Path.of("examples/js/js.xrt")).replace("root=\".\"", "root=\"" + dir + "\""));

		WorkflowRunner.main(new String[] { xrt.toString() });

		String xsd = Files.readString(dir.resolve("target/examples/js-xrt/schema/order.xsd"));
		// With a limit of -1, split keeps trailing empty parts, so a length of 3 means exactly two
		// occurrences, and no typeline- name means the shared type was not numbered a second time.
		assertTrue(xsd.split("<xs:element name=\"line\" type=\"typeline\"/>", -1).length == 3 && !xsd.contains("typeline-"), xsd);
	}

	@Test
	void documentCodeTracesTheAssignmentsAndWritesThePseudoCodeOfEachScript() throws Exception
	{
		// This runs the example workflow without redirecting its root, so the outputs below are
		// read relative to the working directory.
		WorkflowRunner.main(new String[] { "examples/js/js.xrt" });

		// the comment before the statement is no operand, a return keeps its value, a function's row holds its code alone;
		// a bracket (parens) stands for its content, a call's arguments are separated by commas, texts are decoded
		String html = Files.readString(Path.of("target/examples/js-xrt/doc/html/pseudo-codemain.html"));
		// The code column holds the SET line, and the next cell holds the statement as written.
		assertTrue(html.contains("<pre>    SET invoiceTotal TO 0</pre></td><td>invoiceTotal = 0</td>"), html);
		// The function's own row ends with an empty second cell.
		assertTrue(html.contains("        RETURN addTax (lineTotal)</pre></td><td></td></tr>"), html);
		html = Files.readString(Path.of("target/examples/js-xrt/doc/html/pseudo-codehelper.html"));
		assertTrue(html.contains("        IF currency == 'EUR' THEN\n            RETURN rounded + ' EUR'\n        END-IF"), html);
		assertTrue(html.contains("        RETURN formatAmount (total, 'EUR')</pre>"), html);

		String ssa = Files.readString(Path.of("target/examples/js-xrt/doc/rdf/SSA/main.rdf"));
		// SSA gives each assignment a numbered name with a ___ suffix and names constants with a
		// CONST_ prefix.
		assertTrue(ssa.contains("invoiceTotal___2") && ssa.contains("lineTotal___1") && ssa.contains("CONST_0"), ssa);
		String terms = Files.readString(Path.of("target/examples/js-xrt/doc/json/enums-helper.json"));
		assertTrue(terms.contains("\"Rounded\""), terms);
	}
}
