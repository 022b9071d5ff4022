/*
 * Runs GatherDependencies over PAYMAIN.cbl in a temporary root and loads the structured AST it
 * writes. It checks that the first goto element names RUN-PARA, both in its own text attribute and
 * in its identifier child. The AST is then fed to DetailedGotoLogicPopulation on a new in-memory
 * graph and written out as RDF. The RDF must show the goto in CHECK-PARA calling RUN-PARA, and no
 * transfer may resolve to unknown.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.cobol.core.populate.DetailedGotoLogicPopulation;
import com.midadex.lang.cobol.standalone.gather.dependencies.GatherDependencies;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A GO TO as GatherDependencies structures it, read by the detailed goto logic.
 */
class CobolGotoTest
{
	@TempDir
	Path dir;

	@Test
	void structuredGoToKeepsItsTargetForTheGotoLogic() throws Exception
	{
		final Path source = dir.resolve("source/demo");
		Files.createDirectories(source.resolve("COBOL"));
		Files.createDirectories(source.resolve("config"));
		Files.copy(Path.of("examples/cobol/c-wfgraph/src/PAYMAIN.cbl"), source.resolve("COBOL/PAYMAIN.cbl"));
		Files.writeString(source.resolve("config/modules.cfg"), "PAYMAIN\n");
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		// GatherDependencies writes the structured AST under demo/cobol/04_structure/ast with the
		// extension cobol-ast-xml.
		final ASTDocument ast = new ASTDocument(dir.resolve("demo/cobol/04_structure/ast/PAYMAIN.cobol-ast-xml").toFile());
		// getFirstDescendantOrSelf returns the first goto in the document, so the check covers
		// only that one GO TO.
		final ASTElement gotoElem = ast.getFirstDescendantOrSelf("goto");
		assertEquals("RUN-PARA", gotoElem.getAttribute("text"));
		assertEquals("RUN-PARA", gotoElem.getFirstChild("identifier").getAttribute("text"));

		// A separate graph named goto-logic keeps this population apart from any graph
		// GatherDependencies built.
		final Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "goto-logic");
		final DetailedGotoLogicPopulation population = new DetailedGotoLogicPopulation(graph, ast);
		// resolve is called with the module name before toRDF, which writes the result.
		population.resolve("PAYMAIN");
		final StringWriter rdf = new StringWriter();
		final PrintWriter out = new PrintWriter(rdf);
		population.toRDF(out);
		// flush makes sure everything the PrintWriter buffered reaches the StringWriter before it
		// is read.
		out.flush();
		final String text = rdf.toString();
		// The transfer point's name begins with CHECK-PARA_goto_, and the rest is not fixed by the
		// test. If no such point exists, indexOf returns -1 and substring throws, which fails the
		// test.
		final String point = text.substring(text.indexOf("rdf:about=\"Transferpoint:CHECK-PARA_goto_"));
		// The text is cut at the first closing Description, so the calls check covers only this
		// transfer point.
		assertTrue(point.substring(0, point.indexOf("</rdf:Description>")).contains("<vf:calls rdf:resource=\"Transfertarget:RUN-PARA\"/>"), text);
		assertFalse(text.contains("Transfertarget:unknown"), text);
	}
}
