/*
 * Checks XMI data-model import two ways. One runs XmiParserImpl directly on the shop example and
 * expects tables, columns and a foreign key as RDF resources. The other runs JavaBre's IMPORT_XMI
 * step on a handwritten .dbm file that includes a foreign key pointing into another file, and
 * expects the import to finish and still record the local key.
 */
package com.midadex.lang.xmi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.common.test.MockEnvironment;
import com.midadex.common.test.MockInputAdapter;
import com.midadex.common.test.MockOutputAdapter;
import com.midadex.common.test.MockSupport;
import com.midadex.lang.xmi.task.impl.XmiParserImpl;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.java.standalone.bre.JavaBre;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmiParserImplTest
{
	@Test
	void theTablesColumnsAndForeignKeyOfTheModelBecomeTheRdfGraph() throws Exception
	{
		MockOutputAdapter target = new MockOutputAdapter();
		// No parameters are passed; the RDF is written to the mock target stream.
		new XmiParserImpl().execute(new MockSupport(new MockInputAdapter(new FileInputStream("examples/xmi/shop.xmi"), new HashMap<>()),
			target, new MockEnvironment()));

		// The output is decoded as UTF-8 so it can be compared as text.
		String rdf = new String(target.getTargetStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(rdf.contains("rdf:about=\"Compoundtype:ORDERS\""));
		// Each column is tied to its table by vf:contains.
		assertTrue(rdf.contains("<vf:contains rdf:resource=\"Field:ORDERS.CUSTOMER_ID\"/>"));
		// the primary key column constrains the foreign key column
		assertTrue(rdf.matches("(?s).*rdf:about=\"Field:CUSTOMERS.CUSTOMER_ID\".*<vf:constrains rdf:resource=\"Field:ORDERS.CUSTOMER_ID\"/>.*"));
	}

	@Test
	void aForeignKeyOntoAKeyOfAnotherModelDoesNotStopJavaBresXmiImport(@TempDir final Path root) throws Exception
	{
		// ITEMS' foreign key names a key of another model; STOCK's names ITEMS' primary key
		Files.createDirectories(root.resolve("source/ex/xmi"));
		// Constraints refer to columns and keys by their id attributes: members lists column ids,
		// and uniqueConstraint gives a key id.
		Files.writeString(root.resolve("source/ex/xmi/stock.dbm"), "<xmi:XMI xmlns:xmi=\"http://www.omg.org/XMI\">"
			+ "<LUWTable id=\"t1\" name=\"ITEMS\"><columns id=\"c1\" name=\"ITEM_ID\"/><columns id=\"c2\" name=\"SUPPLIER_ID\"/>"
			+ "<constraints type=\"SQLConstraints:PrimaryKey\" id=\"pk1\" members=\"c1\"/>"
			+ "<constraints type=\"SQLConstraints:ForeignKey\" id=\"fk1\" members=\"c2\" uniqueConstraint=\"other.dbm#pk9\"/></LUWTable>"
			+ "<LUWTable id=\"t2\" name=\"STOCK\"><columns id=\"c3\" name=\"ITEM_ID\"/>"
			+ "<constraints type=\"SQLConstraints:ForeignKey\" id=\"fk2\" members=\"c3\" uniqueConstraint=\"pk1\"/></LUWTable></xmi:XMI>");

		// The file sits under source/ex/xmi to match project-root=ex, and only the IMPORT_XMI step
		// runs.
		new JavaBre(new ConfigContainer(new String[] { "root=" + root, "project-root=ex", "parameter-run-single-step=IMPORT_XMI" })).execute();

		String rdf = Files.readString(root.resolve("ex/java/data-model/rdf/data-model.rdf"));
		// STOCK.ITEM_ID is constrained by ITEMS.ITEM_ID through pk1, so the resolvable key is kept
		// despite the unresolvable one.
		assertTrue(rdf.matches("(?s).*rdf:about=\"Field:ITEMS.ITEM_ID\".*<vf:constrains rdf:resource=\"Field:STOCK.ITEM_ID\"/>.*"), rdf);
	}
}
