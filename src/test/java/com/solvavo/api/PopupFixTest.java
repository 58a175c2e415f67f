package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J8: popups */
public class PopupFixTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer("function startup()\n"
			+ "  frmHome = window.Form({id = 'frmHome', addwidgets = addHome}, {}, {})\n"
			+ "  popHelp = window.Popup({id = 'popHelp', addwidgets = addHelp}, {}, {})\n"
			+ "  form.show(frmHome)\n"
			+ "end\n"
			+ "function addHome()\n"
			+ "  form.add(frmHome, window.Button({id = 'btn', text = '?', onclick = help}, {}, {}))\n"
			+ "end\n"
			+ "function addHelp()\n"
			+ "  popup.add(popHelp, window.Label({id = 'lbl', text = 'help'}, {}, {}))\n"
			+ "end\n"
			+ "function help() popup.show(popHelp) end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/* a popup without nocache of its own takes the forms' defaults */
	@Test
	public void popupShowsWithoutNocache() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		JSONObject r = session.post("formid", "frmHome", "btn", "");
		assertEquals("POPUP", r.getString("display"));
		assertEquals("help", r.getJSONObject("popup").getJSONObject("lbl").getString("text"));
	}
}
