package com.midadex.framework.gson;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.midadex.framework.container.NameValueListPairData;

import org.junit.jupiter.api.Test;

class GsonHelperTest
{
	static class Base
	{
		@Expose
		Long id = 1L;
		String hidden = "x";
	}

	static class Derived extends Base
	{
		Integer id = 2;
		@Expose
		String name = "n";
	}

	@Test
	void exposedFieldsOnlyWhereAClassUsesExposeAllFieldsElsewhere()
	{
		assertEquals(JsonParser.parseString("{\"name\":\"n\",\"id\":1}"), JsonParser.parseString(GsonHelper.toJsonFormatted(new Derived())));

		NameValueListPairData nvpd = new NameValueListPairData();
		nvpd.addKey(0, "Name");
		nvpd.addNameValuePair("CUST-NO", "Customer Number");
		assertEquals(JsonParser.parseString("{\"keys\":{\"0\":\"Name\"},\"data\":{\"CUST-NO\":[\"Customer Number\"]}}"),
				JsonParser.parseString(GsonHelper.toJsonFormatted(nvpd)));
	}
}
