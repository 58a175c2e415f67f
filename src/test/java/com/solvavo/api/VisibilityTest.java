/*
 * Starts a server whose button handler hides the label and disables the button. One click must
 * then show the label with isvisible false and the button with enabled "disabled" in the form
 * JSON.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J7: widget.setvisibility and widget.setenabled show in the form's JSON */
public class VisibilityTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME
			+ "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = 'hi'}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', onclick = onClick}, {}, {})\n"
			+ "  form.add(frmHome, lbl, btn)\n"
			+ "end\n"
			+ "function onClick()\n"
			+ "  widget.setvisibility(lbl, false)\n"
			+ "  widget.setenabled(btn, false)\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void hiddenAndDisabledInTheAnswer() throws Exception {
		AppServer.Session session = server.session();
		// The first post only opens the home form, and its answer is not checked.
		session.post();
		// The second post clicks btn, and the answer's form holds each widget under its id.
		JSONObject form = session.post("formid", "frmHome", "btn", "").getJSONObject("form");
		assertEquals(false, form.getJSONObject("lbl").getBoolean("isvisible"));
		assertEquals("disabled", form.getJSONObject("btn").getString("enabled"));
	}
}
