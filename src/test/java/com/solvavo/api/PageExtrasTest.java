/*
 * onPut registers a hidden field and two meta tags, then removes one tag, sets application mode
 * 1.0 and starts a secure transaction, and the next answer carries all of these. onGet ends the
 * transaction and reads the hidden field, the mode and device details back into the label. For
 * that read, the client posts the field back under its prefixed name.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J13: hidden fields, meta tags, application mode, secure transaction, platform and has*support with the shipped preferredml */
public class PageExtrasTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  put = window.Button({id = 'put', text = 'put', onclick = onPut}, {}, {})\n"
			+ "  get = window.Button({id = 'get', text = 'get', onclick = onGet}, {}, {})\n"
			+ "  form.add(frmHome, lbl, put, get)\n"
			+ "end\n"
			+ "function onPut()\n"
			+ "  os.addhiddenfield('token', 'abc', 'private')\n"
			+ "  os.addmetatag('desc', {name = 'description'})\n"
			+ "  os.addmetatag('kw', {name = 'keywords'})\n"
			+ "  os.removemetatag('kw')\n"
			+ "  os.setapplicationmode('1.0')\n"
			+ "  lbl.text = tostring(os.startSecureTransaction(onGet))\n"
			+ "end\n"
			+ "function onGet()\n"
			+ "  os.endSecureTransaction()\n"
			+ "  lbl.text = os.readhiddenfield('token') .. ' ' .. os.getapplicationmode() .. ' ' .. os.useragent()\n"
			+ "    .. ' ' .. type(os.platform()) .. ' ' .. tostring(os.hasgpssupport())\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void extrasAreAnsweredAndReadBack() throws Exception {
		AppServer.Session s = server.session();
		JSONObject r = s.post();
		// `s.response` holds the last HTTP response. The first answer must not be cached and is
		// not secure.
		assertEquals("no-cache, no-store", s.response.headers().firstValue("Cache-Control").orElse(""));
		assertEquals(false, r.getBoolean("secure"));
		r = s.post("formid", "frmHome", "put", "");
		// startSecureTransaction answered true, and the answer is marked secure.
		assertEquals("true", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		assertEquals(true, r.getBoolean("secure"));
		// The hidden field appears under its name prefixed with "hidden_". Only the description
		// tag remains, because 'kw' was removed in the same handler.
		assertEquals("{\"hidden_token\":\"abc\"}", r.getJSONObject("hiddenfields").toString());
		assertEquals("[\"<meta name='description' >\"]", r.getJSONArray("metatags").toString());
		// The mode 1.0 set by the previous post is still in effect. The user agent reads
		// "WAP/Browser", os.platform answers a table and GPS support is true. endSecureTransaction
		// clears the secure flag.
		r = s.post("formid", "frmHome", "get", "", "hidden_token", "abc");
		assertEquals("abc 1.0 WAP/Browser table true", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		assertEquals(false, r.getBoolean("secure"));
	}
}
