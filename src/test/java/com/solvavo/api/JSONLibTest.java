package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.LuaApps;

import org.json.JSONObject;
import org.junit.Test;

public class JSONLibTest {

	@Test
	public void parseThenStringifyNestedTables() throws Exception {
		String json = "{\"name\":\"a\",\"n\":2.5,\"ok\":true,\"list\":[1,{\"x\":\"y\"},[3]],\"sub\":{\"k\":\"v\"}}";
		Object[] r = LuaApps.load("local t = json.parse(...)\n"
			+ "return json.stringify(t), t.list[2].x, t.sub.k, #t.list, t.n + 1", new JSONLib()).start(new Object[] {json});
		assertEquals(new JSONObject(json).toString(), new JSONObject((String) r[0]).toString());
		assertEquals("y", r[1]);
		assertEquals("v", r[2]);
		assertEquals(3.0, r[3]);
		assertEquals(3.5, r[4]);
	}
}
