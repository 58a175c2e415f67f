/*
 * Checks the confirmation alert flow. A button handler raises a confirmation alert, and the answer
 * reports display ALERT with the alert's message. Posting the user's answer under the alert's id
 * then runs alerthandler with a boolean.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J9: window.Alert shows; the user's answer runs its handler with true or false */
public class AlertTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME
			+ "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', onclick = ask}, {}, {})\n"
			+ "  form.add(frmHome, lbl, btn)\n"
			+ "end\n"
			+ "function ask()\n"
			+ "  window.Alert({id = 'alrt', message = 'Sure?', alerttype = 'confirmation',\n"
			+ "    alerthandler = function(yes) lbl.text = tostring(yes) end}, {}, {})\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void theAnswerRunsTheHandler() throws Exception {
		AppServer.Session session = server.session();
		// The empty post opens the session and shows frmHome.
		session.post();
		JSONObject r = session.post("formid", "frmHome", "btn", "");
		assertEquals("ALERT", r.getString("display"));
		assertEquals("Sure?", r.getJSONObject("alert").getString("message"));
		// The alert's id is posted as the field name and the answer as its value. The handler
		// writes tostring(yes) into lbl.
		r = session.post("formid", "frmHome", "alrt", "true");
		assertEquals("true", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		// A second click raises the alert again so that false can be answered.
		session.post("formid", "frmHome", "btn", "");
		r = session.post("formid", "frmHome", "alrt", "false");
		assertEquals("false", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
	}
}
