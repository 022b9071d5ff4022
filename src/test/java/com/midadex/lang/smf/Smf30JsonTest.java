/*
 * Serializes one type 30 entity through GsonHelper, parses the JSON back and checks its id and job
 * name fields.
 */
package com.midadex.lang.smf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.framework.gson.GsonHelper;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The type 30 rows as SerializeDb writes them: the entity's own key, not DbBase's row counter.
 */
class Smf30JsonTest {
	@Test
	void type30RowsAreWrittenWithTheirOwnId() {
		Smf30 smf30 = new Smf30();
		smf30.setId(7);
		smf30.setSMF30JBN("PAYROLL1");
		// incrementId runs after setId, yet the written id must still be 7.
		smf30.incrementId();

		JsonArray rows = JsonParser.parseString(GsonHelper.toJsonFormatted(List.of(smf30))).getAsJsonArray();
		JsonObject row = rows.get(0).getAsJsonObject();
		assertEquals(7, row.get("id").getAsInt());
		assertEquals("PAYROLL1", row.get("SMF30JBN").getAsString());
	}
}
