/*
 * Builds an RDF data model from the shop XMI example, then produces the SQL AST of a join through
 * the sql.xrt workflow. It then runs ModelSqlImpl on that AST, with the model file as both source
 * and target. The checks expect the join condition to appear in the model as the customers key
 * column constraining the orders column.
 */
package com.midadex.lang.sql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.common.test.MockEnvironment;
import com.midadex.common.test.MockInputAdapter;
import com.midadex.common.test.MockOutputAdapter;
import com.midadex.common.test.MockSupport;
import com.midadex.lang.sql.task.impl.ModelSqlImpl;
import com.midadex.lang.xmi.task.impl.XmiParserImpl;
import com.midadex.runner.start.WorkflowRunner;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlModelTest
{
	@TempDir
	Path dir;

	@Test
	void aJoinOfTheSqlBecomesAConstraintOfTheXmiDataModel() throws Exception
	{
		// the data model, as JavaBre's IMPORT_XMI writes it
		MockOutputAdapter model = new MockOutputAdapter();
		new XmiParserImpl().execute(new MockSupport(new MockInputAdapter(new FileInputStream("examples/xmi/shop.xmi"), Map.of()), model, new MockEnvironment()));
		// The model is saved to a file because ModelSqlImpl is given it by path.
		Files.write(dir.resolve("model.rdf"), model.getTargetStream().readAllBytes());

		// the SQL AST of the xrt chain
		Files.createDirectories(dir.resolve("sql"));
		// A single statement joins orders to customers on customer_id; its AST is written to
		// out/sql/ast/q.xml.
		Files.writeString(dir.resolve("sql/q.sql"), "select orders.order_id, customers.name from orders join customers on orders.customer_id = customers.customer_id;\n");
		Files.writeString(dir.resolve("sql.xrt"), Files.readString(Path.of("examples/workflow/sql.xrt")).replace("root=\"examples/workflow\"", "root=\"" + dir + "\""));
		WorkflowRunner.main(new String[] { dir.resolve("sql.xrt").toString() });

		// MODEL_SQL: source-rdf and target-rdf are the same data model
		new ModelSqlImpl().execute(new MockSupport(new MockInputAdapter(new FileInputStream(dir.resolve("out/sql/ast/q.xml").toFile()),
			Map.of("source-rdf", dir.resolve("model.rdf").toString(), "target-rdf", dir.resolve("model.rdf").toString())), new MockOutputAdapter(), new MockEnvironment()));

		// The file is read again because target-rdf names the same path that ModelSqlImpl read
		// from.
		String rdf = Files.readString(dir.resolve("model.rdf"));
		// The (?s) flag lets .* cross line breaks, so the about and constrains elements may sit on
		// different lines.
		assertTrue(rdf.matches("(?s).*rdf:about=\"Field:CUSTOMERS.CUSTOMER_ID\".*<vf:constrains rdf:resource=\"Field:ORDERS.CUSTOMER_ID\"/>.*"), rdf);
		assertTrue(rdf.contains("SQL"), rdf);
	}
}
