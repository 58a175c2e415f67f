/*
 * Checks ds.save, ds.read and ds.delete in cookie, session and cache modes, under the keys c, s
 * and k. Each button handler writes its three results into lbl in that order. lang returns the
 * string 'nil' when read finds no table. The test clicks save, read, delete, read and delete on
 * one session, then shows that save refuses an options table it does not accept.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J17: ds.save / read / delete in cookie, session and cache modes, across requests */
public class DataStoreTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  save = window.Button({id = 'save', text = 'save', onclick = onSave}, {}, {})\n"
			+ "  read = window.Button({id = 'read', text = 'read', onclick = onRead}, {}, {})\n"
			+ "  del = window.Button({id = 'del', text = 'del', onclick = onDelete}, {}, {})\n"
			+ "  bad = window.Button({id = 'bad', text = 'bad', onclick = function() ds.save({lang = 'xx'}, 'b', {x = 1}) end}, {}, {})\n"
			+ "  form.add(frmHome, lbl, save, read, del, bad)\n"
			+ "end\n"
			+ "function lang(key)\n"
			+ "  local t = ds.read(key)\n"
			+ "  if t then return t.lang end\n"
			+ "  return 'nil'\n"
			+ "end\n"
			+ "function onSave()\n"
			+ "  ds.save({lang = 'en'}, 'c', {dsmode = 'cookie'})\n"
			+ "  ds.save({lang = 'fr'}, 's', {dsmode = 'session'})\n"
			+ "  ds.save({lang = 'de'}, 'k', {dsmode = 'cache'})\n"
			+ "  lbl.text = lang('c') .. ' ' .. lang('s') .. ' ' .. lang('k')\n"
			+ "end\n"
			+ "function onRead()\n"
			+ "  lbl.text = lang('c') .. ' ' .. lang('s') .. ' ' .. lang('k')\n"
			+ "end\n"
			+ "function onDelete()\n"
			+ "  lbl.text = tostring(ds.delete('c')) .. ' ' .. tostring(ds.delete('s')) .. ' ' .. tostring(ds.delete('k'))\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void savedTablesReadBackUntilDeleted() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		// the cookie reaches the server only with the next request
		assertEquals("nil fr de", text(s, "save"));
		// Now the cookie has come back, so all three keys read.
		assertEquals("en fr de", text(s, "read"));
		// delete answers true for each key that held a value.
		assertEquals("true true true", text(s, "del"));
		assertEquals("nil nil nil", text(s, "read"));
		// Once nothing is left, delete answers false for each key.
		assertEquals("false false false", text(s, "del"));
		// The options table {x = 1} is refused, and this message appears in the answer's error
		// field.
		assertEquals("Invalid parameters specified to ds.save", s.post("formid", "frmHome", "bad", "").getString("error"));
	}

	/**
	 * Clicks button on frmHome and returns lbl's text from the answer.
	 */
	private static String text(AppServer.Session s, String button) throws Exception {
		return s.post("formid", "frmHome", button, "").getJSONObject("form").getJSONObject("lbl").getString("text");
	}
}
