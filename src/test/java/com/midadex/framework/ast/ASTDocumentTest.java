package com.midadex.framework.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ASTDocumentTest {

	static ASTDocument doc(String xml) {
		return new ASTDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void readAndSerializeKeepsElementsAttributesAndText(@TempDir Path dir) throws Exception {
		File file = dir.resolve("flow.xrt").toFile();
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<workflow name=\"a &amp; b\">\n"
				+ "  <cases><case dir=\"in\" text=\"x&lt;y&#10;z\"/></cases>\n  <note>keep &lt;this&gt;</note>\n</workflow>");
		ASTDocument ast = new ASTDocument(file);
		ASTDocument again = doc(ast.serialize(true));

		assertEquals(ast.getDocumentElement().serialize(false), again.getDocumentElement().serialize(false));
		assertEquals("a & b", again.getDocumentElement().getAttribute("name"));
		assertEquals("x<y\nz", again.getFirstDescendantOrSelf("case").getAttribute("text"));
		assertEquals("keep <this>", again.getFirstDescendantOrSelf("note").getTextValue());
		assertEquals("workflow", again.getDescendantsOrSelf().get(0).getName());
	}

	@Test
	void copiesAreIndependentAsWorkflowCasesNeed() {
		ASTDocument xrt = doc("<w><cases><case k=\"v\"/></cases><task root-directory=\"/{$k}/src\"/></w>");
		ASTList cases = xrt.getDescendantsOrSelf("case");
		cases.getParent().detachFromParent();
		ASTDocument copy = xrt.copy();
		for (String key : cases.get(0).getAttributeMap().keySet())
			copy.getDescendantsOrSelf().replaceAttributeText("root-directory", "{$" + key + "}", "v");

		assertEquals("/v/src", copy.getFirstDescendantOrSelf("task").getAttribute("root-directory"));
		assertEquals("/{$k}/src", xrt.getFirstDescendantOrSelf("task").getAttribute("root-directory"));
		assertFalse(copy.getDocumentElement().hasDescendant("case"));
		assertNull(cases.get(0).getOwnerDocument().getFirstDescendantOrSelf("cases"));
	}

	@Test
	void notWellFormedInputFails(@TempDir Path dir) throws Exception {
		File file = dir.resolve("broken.xml").toFile();
		Files.writeString(file.toPath(), "<result><eol></result>");
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> new ASTDocument(file));
		assertTrue(e.getMessage().contains("not well-formed"));
		assertThrows(IllegalStateException.class, () -> doc("<a b=\"1></a>"));
		assertThrows(IllegalStateException.class, () -> new ASTDocument(dir.resolve("missing.xml").toFile()));
	}
}
