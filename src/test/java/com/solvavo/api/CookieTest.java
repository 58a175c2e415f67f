/*
 * Checks that os.addcookie and os.removecookie in handlers produce Set-Cookie headers, and that
 * the cookie returns through ds.read on the next request. The session's CookieManager stores what
 * the server sets, so each later post sends it back.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solvavo.AppServer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J12: os.addcookie / os.removecookie become Set-Cookie headers; the browser sends the cookie back */
public class CookieTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  add = window.Button({id = 'add', text = 'add', onclick = onAdd}, {}, {})\n"
			+ "  read = window.Button({id = 'read', text = 'read', onclick = onRead}, {}, {})\n"
			+ "  del = window.Button({id = 'del', text = 'del', onclick = onDel}, {}, {})\n"
			+ "  bad = window.Button({id = 'bad', onclick = function() os.addcookie('bad', 'a;b', {encode = 'false'}) end}, {}, {})\n"
			+ "  form.add(frmHome, lbl, add, read, del, bad)\n"
			+ "end\n"
			+ "function onAdd()\n"
			+ "  os.addcookie('prefs', '{\"lang\":\"en\"}')\n"
			+ "  os.addcookie('token', 'x', {secure = 'true', httponly = 'true', maxage = 60})\n"
			+ "end\n"
			+ "function onRead()\n"
			+ "  lbl.text = ds.read('prefs').lang\n"
			+ "end\n"
			+ "function onDel()\n"
			+ "  os.removecookie('prefs')\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void cookiesGoOutAndComeBack() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		s.post("formid", "frmHome", "add", "");
		// Each cookie arrives in its own Set-Cookie header.
		List<String> headers = s.response.headers().allValues("Set-Cookie");
		String prefs = header(headers, "prefs="), token = header(headers, "token=");
		// The JSON value is URL-encoded by default. Without maxage, no Max-Age attribute is
		// written.
		assertTrue(prefs, prefs.startsWith("prefs=%7B%22lang%22%3A%22en%22%7D") && !prefs.contains("Max-Age"));
		assertTrue(token, token.contains("Max-Age=60") && token.contains("Secure") && token.contains("HttpOnly"));
		JSONObject r = s.post("formid", "frmHome", "read", "");
		assertEquals("en", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		// Reading a cookie sets none.
		assertTrue(s.response.headers().allValues("Set-Cookie").isEmpty());
		s.post("formid", "frmHome", "del", "");
		// Removal sends the cookie again with Max-Age=0, which makes the client drop it.
		assertTrue(header(s.response.headers().allValues("Set-Cookie"), "prefs=").contains("Max-Age=0"));
		// With encode false, the value holding ';' makes the server answer 500 with a body that is
		// not JSON.
		assertThrows(JSONException.class, () -> s.post("formid", "frmHome", "bad", ""));
		assertEquals(500, s.response.statusCode());
		// The session still answers 200 afterwards, and the removed prefs cookie is no longer in
		// the jar.
		s.post("formid", "frmHome");
		assertEquals(200, s.response.statusCode());
		assertEquals(0, s.cookies.getCookieStore().get(s.response.uri()).stream().filter(c -> c.getName().equals("prefs")).count());
	}

	/**
	 * Returns the first header that starts with prefix, or "" so that the assertions on it fail
	 * rather than throw.
	 */
	private static String header(List<String> headers, String prefix) {
		for (String h : headers)
			if (h.startsWith(prefix))
				return h;
		return "";
	}
}
