/*
 * Presses two buttons in one session and checks the top-level "display" and "url" keys of each
 * answer. application.openurl gives display URL. window.openurl with innewwindow set to the string
 * 'true' gives NEW_URL, and in both cases the url is echoed unchanged.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J10: application.openurl answers URL, window.openurl in a new window NEW_URL */
public class OpenUrlTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME
			+ "function addHome()\n"
			+ "  btn = window.Button({id = 'btn', onclick = function() application.openurl('/help') end}, {}, {})\n"
			+ "  btnNew = window.Button({id = 'btnNew', onclick = function() window.openurl('/news', {innewwindow = 'true'}) end}, {}, {})\n"
			+ "  form.add(frmHome, btn, btnNew)\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void urlAndNewUrl() throws Exception {
		AppServer.Session session = server.session();
		// The first post shows frmHome, so the following posts can name it as formid.
		session.post();
		JSONObject r = session.post("formid", "frmHome", "btn", "");
		assertEquals("URL", r.getString("display"));
		assertEquals("/help", r.getString("url"));
		// The same session is reused, so the second button is pressed on the form already shown.
		r = session.post("formid", "frmHome", "btnNew", "");
		assertEquals("NEW_URL", r.getString("display"));
		assertEquals("/news", r.getString("url"));
	}
}
