/*
 * One session clicks three buttons whose handlers call the theme library and append each result or
 * callback mark to the label's text. Because the text only grows, each answer's label records the
 * order of returns and of onOk/onFail calls.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J19: packaged themes, set/getdefaulttheme, setcurrenttheme with its callbacks, the theme path in the answer, deletetheme */
public class ThemeTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  set = window.Button({id = 'set', text = 'set', onclick = onSet}, {}, {})\n"
			+ "  del = window.Button({id = 'del', text = 'del', onclick = onDelete}, {}, {})\n"
			+ "  delcur = window.Button({id = 'delcur', text = 'delcur', onclick = onDeleteCurrent}, {}, {})\n"
			+ "  form.add(frmHome, lbl, set, del, delcur)\n"
			+ "end\n"
			+ "function onOk() lbl.text = lbl.text .. 'ok ' end\n"
			+ "function onFail(e) lbl.text = lbl.text .. 'fail ' .. (e and tostring(e.code == -1) or '') .. ' ' end\n"
			+ "function onSet()\n"
			+ "  lbl.text = tostring(theme.getdefaulttheme()) .. ' '\n"
			+ "  theme.packagedthemes({'blue', 'red'})\n"
			+ "  theme.setdefaulttheme('red')\n"
			+ "  lbl.text = lbl.text .. theme.getdefaulttheme() .. ' '\n"
			+ "  theme.setcurrenttheme('green', onOk, onFail)\n"
			+ "  theme.setcurrenttheme('blue', onOk, onFail)\n"
			+ "end\n"
			+ "function onDelete()\n"
			+ "  theme.deletetheme('red', onOk, onFail)\n"
			+ "  theme.setcurrenttheme('red', onOk, onFail)\n"
			+ "  lbl.text = lbl.text .. theme.getcurrenttheme()\n"
			+ "end\n"
			+ "function onDeleteCurrent()\n"
			+ "  theme.deletetheme('blue', onOk, onFail)\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void currentThemeIsAnsweredAndKept() throws Exception {
		AppServer.Session s = server.session();
		// Before any theme is set, the answer's theme field is empty.
		assertEquals("", s.post().getString("theme"));
		JSONObject r = s.post("formid", "frmHome", "set", "");
		// Trace: the default is nil at first, giving "nil ", and after setdefaulttheme('red') it
		// is "red ". 'green' is not packaged, so onFail gets an error whose code is -1, giving
		// "fail true ". 'blue' succeeds, giving "ok ".
		assertEquals("nil red fail true ok ", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		// The answer reports the current theme as a path.
		assertEquals("/blue", r.getString("theme"));
		r = s.post("formid", "frmHome", "del", "");
		// Deleting red succeeds ("ok "). Setting red afterwards fails, and onFail receives no
		// error value, which leaves the two spaces in "fail  ". The current theme stays blue.
		assertEquals("nil red fail true ok ok fail  blue", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		r = s.post("formid", "frmHome", "delcur", "");
		// Deleting the current theme calls no callback here; the whole request answers 500 with an
		// error text.
		assertEquals(500, s.response.statusCode());
		assertEquals("Unable to perform current action on skin", r.getString("error"));
	}
}
