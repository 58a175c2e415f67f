package com.solvavo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvavo.LuaApps;
import com.solvavo.vm.LuaError;

import java.util.Arrays;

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

	@Test
	public void parseDecodesEscapesSkipsWhitespaceAndStopsAtTheEnd() throws Exception {
		Object[] r = LuaApps.load("local pretty, slash = ...\n"
			+ "local t, w, p = json.parse(json.stringify({s = 'say \"hi\"'})), json.parse(pretty), json.parse(slash)\n"
			+ "return t.s, w.a[2], w.b, p.p, p.q", new JSONLib())
			.start(new Object[] {"{\n\t\"a\": [1,\r\n 2],\n \"b\": \"x y\"\n}", "{\"p\":\"C:\\\\\", \"q\":\"\\u0041 \\n\"}"});
		assertEquals(Arrays.asList("say \"hi\"", 2.0, "x y", "C:\\", "A \n"), Arrays.asList(r));
		assertEquals("\"C:\\\\\"", new JSONString("\"C:\\\\\":1").nextTo(':'));
		for (String bad : new String[] {"{\"a\":\"abc}", "[\"\\x\"]"}) {
			try {
				LuaApps.load("json.parse(...)", new JSONLib()).start(new Object[] {bad});
				fail(bad);
			} catch (LuaError e) {
				assertEquals("invalid input.", e.getMessage());
			}
		}
	}
}
