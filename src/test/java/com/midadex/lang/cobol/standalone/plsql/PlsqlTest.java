/*
 * Checks that Plsql, given one PL/SQL procedure, turns identifiers a keyword service confirms into
 * keywords in its re-tokenized tree and JSON. The service is the GenAppAIStub program, launched in
 * a child JVM on a free local port. The genai.url system property points at that port before the
 * run.
 */
package com.midadex.lang.cobol.standalone.plsql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlsqlTest
{
	/**
	 * One procedure whose header contains REPLACE, with an UPDATE of table t and a trailing --
	 * comment.
	 */
	private static final String SOURCE = "CREATE OR REPLACE PROCEDURE p IS\nBEGIN\n  UPDATE t SET a = 1; -- note\nEND p;\n";

	private static String run(final Path root, final int port) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		Files.write(root.resolve("src/p.plsql"), SOURCE.getBytes(StandardCharsets.UTF_8));
		// The address combines the chosen port with the /generate path.
		System.setProperty("genai.url", "http://localhost:" + port + "/generate");
		new Plsql(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "source-plsql=src/*.plsql" })).execute();
		assertTrue(root.resolve("out/structure/p.plsql-ast-xml").toFile().isFile());
		return new String(Files.readAllBytes(root.resolve("out/re-tokenize/p.plsql-ast-xml")), StandardCharsets.UTF_8);
	}

	/**
	 * Port 0 lets the system pick a free port, and the socket is closed on return so the service
	 * program can bind the same number.
	 */
	private static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/** The keyword service marks REPLACE as SQL; the re-tokenized tree names it as a keyword. */
	@Test
	void identifiersTheKeywordServiceConfirmsBecomeKeywords(@TempDir final Path root) throws Exception
	{
		final int port = freePort();
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The java launcher runs the single .java source file directly, and stderr is merged into
		// stdout so one stream can be read.
		final Process stub = new ProcessBuilder(java, "stubs/GenAppAIStub.java", String.valueOf(port)).redirectErrorStream(true).start();
		try
		{
			// Blocks until the service program has written 20 bytes of output or closed the
			// stream, so the run does not start before it is up.
			stub.getInputStream().readNBytes(20);
			final String tree = run(root, port);
			assertTrue(tree.contains("<replace "), tree);
			final String json = new String(Files.readAllBytes(root.resolve("out/re-tokenize-json/p.json")), StandardCharsets.UTF_8);
			// REPLACE is expected as confirmed ("true") and the table name t as not confirmed
			// ("false").
			assertTrue(json.contains("\"REPLACE\":\"true\"") && json.contains("\"t\":\"false\""), json);
		}
		finally
		{
			stub.destroy();
			stub.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
