package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J22: geolocation.getcurrentposition */
public class GeoLocationLibFixTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer("function startup()\n"
			+ "  frmHome = window.Form({id = 'frmHome', addwidgets = addHome}, {}, {})\n"
			+ "  form.show(frmHome)\n"
			+ "end\n"
			+ "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', text = 'where', onclick = where}, {}, {})\n"
			+ "  form.add(frmHome, lbl, btn)\n"
			+ "end\n"
			+ "function where() geolocation.getcurrentposition(found, failed, {timeout = 5000}) end\n"
			+ "function found(p) lbl.text = p.coords.latitude .. ',' .. p.coords.longitude end\n"
			+ "function failed(e) lbl.text = 'error ' .. e.code end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String text(JSONObject r) {
		return r.getJSONObject("form").getJSONObject("lbl").getString("text");
	}

	/* options with only some of their keys */
	@Test
	public void partialOptionsReachBothCallbacks() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		assertEquals("error -1", text(session.post("formid", "frmHome", "btn", "")));
		assertEquals("12.5,77.25", text(session.post("formid", "frmHome", "kffi_mylocation", "12.5,77.25", "btn", "")));
	}
}
