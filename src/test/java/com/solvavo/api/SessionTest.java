/*
 * Starts one AppServer whose startup script builds a home form with a label and a button, then
 * drives two sessions against it to show that the script's global click counter is kept per
 * session. Each session's first post() opens the form, and later posts naming the form and the
 * button run onClick and return the updated form as JSON.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SessionTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = '0'}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', text = '+', onclick = onClick}, {}, {})\n"
			+ "  form.add(frmHome, lbl, btn)\n"
			+ "end\n"
			+ "function onClick(b)\n"
			+ "  clicks = (clicks or 0) + 1\n"
			+ "  lbl.text = 'clicks ' .. clicks\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void eachSessionKeepsItsOwnState() throws Exception {
		// Both sessions exist before either posts, so they share the running server.
		AppServer.Session one = server.session(), two = server.session();
		JSONObject first = one.post();
		assertEquals("FORM", first.getString("display"));
		assertEquals("frmHome", first.getString("id"));
		one.post("formid", "frmHome", "btn", "");
		// Session one has now clicked twice, so its counter is 2 and the label reads "clicks 2".
		JSONObject r = one.post("formid", "frmHome", "btn", "");
		assertEquals("clicks 2", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		// Session two opens its own form first. One click then gives "clicks 1", which would read
		// "clicks 3" if the counter were shared.
		two.post();
		r = two.post("formid", "frmHome", "btn", "");
		assertEquals("clicks 1", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
	}
}
