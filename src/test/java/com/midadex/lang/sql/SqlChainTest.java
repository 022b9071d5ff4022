/*
 * Runs the sql.xrt example workflow on procedures written into a temporary root. It checks the
 * CRUD RDF this produces: each statement's table is filed under the matching verb, an EXEC target
 * becomes a called module, and commented-out code is ignored. The second test expects statements
 * that name no table or module not to stop later statements in the same file from being recorded.
 */
package com.midadex.lang.sql;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlChainTest
{
	@TempDir
	Path dir;

	@Test
	void theXrtChainRecordsTheCrudOfEachStatementAndTheCalledModules() throws Exception
	{
		Files.createDirectories(dir.resolve("sql"));
		Files.writeString(dir.resolve("sql/p.sql"), "create procedure p\nbegin\n"
			+ "  insert into orders (id) values (@id); -- delete from lost\n"
			+ "  update stock set qty = 0 from items where id = @id;\n"
			+ "  select name from customers where id = @id;\n"
			+ "  exec audit_log @id;\nend\n");
		// The example's root attribute is rewritten to the temporary directory, so input is read
		// from there and output is written there.
		String xrt = Files.readString(Path.of("examples/workflow/sql.xrt")).replace("root=\"examples/workflow\"", "root=\"" + dir + "\"");
		Files.writeString(dir.resolve("sql.xrt"), xrt);

		WorkflowRunner.main(new String[] { dir.resolve("sql.xrt").toString() });

		String rdf = Files.readString(dir.resolve("out/sql/crud/p.rdf"));
		// An INSERT is recorded as vf:create on its table.
		assertTrue(rdf.contains("<vf:create rdf:resource=\"Compoundtype:orders\"/>"));
		// an UPDATE with a FROM takes its table from the FROM clause
		assertTrue(rdf.contains("<vf:update rdf:resource=\"Compoundtype:items\"/>"));
		assertTrue(rdf.contains("<vf:read rdf:resource=\"Compoundtype:customers\"/>"));
		// An EXEC of a named procedure becomes a call to a Module resource.
		assertTrue(rdf.contains("<vf:calls rdf:resource=\"Module:audit_log\"/>"));
		// the commented DELETE is cut before tokenizing
		assertFalse(rdf.contains("lost"));
		// The same file's AST is also written, as XML.
		assertTrue(Files.readString(dir.resolve("out/sql/ast/p.xml")).contains("<method"));
	}

	@Test
	void anExecOfAVariableAndAnUpdateFromASubqueryDoNotStopTheFile() throws Exception
	{
		Files.createDirectories(dir.resolve("sql"));
		// EXEC @proc names no module, and the UPDATE's FROM is a subquery with no table; the
		// DELETE after them must still be recorded.
		Files.writeString(dir.resolve("sql/q.sql"), "create procedure q\nbegin\n  exec @proc;\n"
			+ "  update stock set qty = 0 from (select 1 as id) as x;\n  delete from staging;\nend\n");
		Files.writeString(dir.resolve("sql.xrt"), Files.readString(Path.of("examples/workflow/sql.xrt")).replace("root=\"examples/workflow\"", "root=\"" + dir + "\""));

		WorkflowRunner.main(new String[] { dir.resolve("sql.xrt").toString() });

		assertTrue(Files.readString(dir.resolve("out/sql/crud/q.rdf")).contains("<vf:delete rdf:resource=\"Compoundtype:staging\"/>"));
	}
}
