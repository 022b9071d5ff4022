/*
 * Reads an XML workflow from a file, serializes it with its declaration and parses that text
 * again. It then checks that the element tree is unchanged and that escaped attribute and text
 * values come back decoded.
 */
package com.midadex.framework.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ASTDocumentTest {

	/**
	 * Parses a UTF-8 string as an ASTDocument; ASTListTest builds its documents through it.
	 */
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
		// &lt; decodes to < and the character reference &#10; to a newline inside the attribute.
		assertEquals("x<y\nz", again.getFirstDescendantOrSelf("case").getAttribute("text"));
		assertEquals("keep <this>", again.getFirstDescendantOrSelf("note").getTextValue());
		assertEquals("workflow", again.getDescendantsOrSelf().get(0).getName());
	}
}
