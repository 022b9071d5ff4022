/*
 * Runs JavaByteCode with only root and project-root on the OrderService example and checks two
 * outputs. The structure tree must name the imported type shop.model.Order. The token XML must
 * give the calls total and audit targets qualified by OrderService.
 */
package com.midadex.lang.java;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.java.standalone.bytecode.JavaByteCode;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaByteCodeTest
{
	@TempDir
	Path dir;

	@Test
	void theSourcesAreTokenizedBuiltAndTheirMethodsResolved() throws Exception
	{
		Files.createDirectories(dir.resolve("source/demo"));
		Files.copy(Path.of("examples/java/src/OrderService.java"), dir.resolve("source/demo/OrderService.java"));
		// every path keeps its default of JavaBytecodeParameters
		new JavaByteCode(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		String ast = Files.readString(dir.resolve("demo/java/02_structure/ast/OrderService.java-ast-xml"));
		assertTrue(ast.contains("<import ") && ast.contains("text=\"shop.model.Order\""));
		assertTrue(ast.contains("<data-type ") && ast.contains("text=\"shop.model.Order\""));
		// the capture of classes and packages writes each method with its qualified target
		String resolved = Files.readString(dir.resolve("demo/java/01_tokenize/OrderService.java-token-xml"));
		// The (?s) flag lets .* cross line breaks, and [\w.]* accepts any package prefix before
		// OrderService.
		assertTrue(resolved.matches("(?s).*<transfer-target [^>]*text=\"total\"[^>]*target=\"[\\w.]*OrderService.total\".*"));
		assertTrue(resolved.matches("(?s).*<executable-identifier [^>]*text=\"audit\"[^>]*target=\"[\\w.]*OrderService.audit\".*"));
	}
}
