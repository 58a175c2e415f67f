package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J19: themes */
public class ThemeLibFixTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer("function startup()\n"
			+ "  frmHome = window.Form({id = 'frmHome', addwidgets = addHome}, {}, {})\n"
			+ "  form.show(frmHome)\n"
			+ "end\n"
			+ "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', text = 'red', onclick = red}, {}, {})\n"
			+ "  form.add(frmHome, lbl, btn)\n"
			+ "end\n"
			+ "function red()\n"
			+ "  local before = tostring(theme.getdefaulttheme())\n"
			+ "  theme.packagedthemes({'blue', 'red'})\n"
			+ "  theme.setdefaulttheme('red')\n"
			+ "  lbl.text = before .. ' ' .. theme.getdefaulttheme()\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void getdefaultthemeReadsWhatSetdefaultthemeSet() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		assertEquals("nil red", session.post("formid", "frmHome", "btn", "").getJSONObject("form").getJSONObject("lbl").getString("text"));
	}
}
