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
		// java-source and the json and pseudo-code targets keep their defaults
		new JavaByteCode(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo",
			"target-tokenize-ast={$project-root}/tokens/*.xml", "target-structure-ast={$project-root}/ast/*.xml",
			"target-structure-local-data-dependencies-graphml={$project-root}/*.graphml" })).execute();

		String ast = Files.readString(dir.resolve("demo/ast/OrderService.xml"));
		assertTrue(ast.contains("<import ") && ast.contains("text=\"shop.model.Order\""));
		assertTrue(ast.contains("<data-type ") && ast.contains("text=\"shop.model.Order\""));
		// the capture of classes and packages writes each method with its qualified target
		String resolved = Files.readString(dir.resolve("demo/tokens/OrderService.xml"));
		assertTrue(resolved.matches("(?s).*<transfer-target [^>]*text=\"total\"[^>]*target=\"[\\w.]*OrderService.total\".*"));
		assertTrue(resolved.matches("(?s).*<executable-identifier [^>]*text=\"audit\"[^>]*target=\"[\\w.]*OrderService.audit\".*"));
	}
}
