package com.midadex.lang.xmi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.common.test.MockEnvironment;
import com.midadex.common.test.MockInputAdapter;
import com.midadex.common.test.MockOutputAdapter;
import com.midadex.common.test.MockSupport;
import com.midadex.lang.xmi.task.impl.XmiParserImpl;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class XmiParserImplTest
{
	@Test
	void theTablesColumnsAndForeignKeyOfTheModelBecomeTheRdfGraph() throws Exception
	{
		MockOutputAdapter target = new MockOutputAdapter();
		new XmiParserImpl().execute(new MockSupport(new MockInputAdapter(new FileInputStream("examples/xmi/shop.xmi"), new HashMap<>()),
			target, new MockEnvironment()));

		String rdf = new String(target.getTargetStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(rdf.contains("rdf:about=\"Compoundtype:ORDERS\""));
		assertTrue(rdf.contains("<vf:contains rdf:resource=\"Field:ORDERS.CUSTOMER_ID\"/>"));
		// the primary key column constrains the foreign key column
		assertTrue(rdf.matches("(?s).*rdf:about=\"Field:CUSTOMERS.CUSTOMER_ID\".*<vf:constrains rdf:resource=\"Field:ORDERS.CUSTOMER_ID\"/>.*"));
	}
}
