/*
 * Checks two session events through one app. Once registerforidletimeout's time has passed, the
 * next event runs the idle callback instead of the posted handler. invalidatesession makes the
 * next post start over, either on the startup form or on the form it names. Each test uses its own
 * session, so the idle registration of one does not affect the other.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J21: the idle callback runs after the timeout; invalidatesession starts a new session */
public class SessionEventsTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		// onRegister registers a very short idle timeout. onBye passes a form name to
		// invalidatesession, and onQuit passes none.
		server = new AppServer("function startup()\n"
			+ "  frmHome = window.Form({id = 'frmHome', addwidgets = addHome}, {}, {})\n"
			+ "  frmBye = window.Form({id = 'frmBye', addwidgets = addBye}, {}, {})\n"
			+ "  form.show(frmHome)\n"
			+ "end\n"
			+ "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  reg = window.Button({id = 'reg', text = 'reg', onclick = onRegister}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', text = 'btn', onclick = onClick}, {}, {})\n"
			+ "  quit = window.Button({id = 'quit', text = 'quit', onclick = onQuit}, {}, {})\n"
			+ "  bye = window.Button({id = 'bye', text = 'bye', onclick = onBye}, {}, {})\n"
			+ "  form.add(frmHome, lbl, reg, btn, quit, bye)\n"
			+ "end\n"
			+ "function addBye() end\n"
			+ "function onRegister() registerforidletimeout(0.001, onIdle) end\n"
			+ "function onIdle() lbl.text = 'idle' end\n"
			+ "function onClick() lbl.text = 'click' end\n"
			+ "function onQuit() invalidatesession() end\n"
			+ "function onBye() invalidatesession('frmBye') end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void idleCallbackRunsInsteadOfTheEvent() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		s.post("formid", "frmHome", "reg", "");
		// The sleep of 200 ms is far longer than the registered timeout, so the next event finds
		// the session idle.
		Thread.sleep(200);
		// The 'btn' handler would write "click", but the label reads "idle".
		assertEquals("idle", text(s.post("formid", "frmHome", "btn", "")));
	}

	@Test
	public void invalidatedSessionStartsAgain() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		assertEquals("click", text(s.post("formid", "frmHome", "btn", "")));
		s.post("formid", "frmHome", "quit", "");
		// After 'quit', the btn post answers a fresh frmHome with an empty label, so the handler
		// did not run.
		JSONObject r = s.post("formid", "frmHome", "btn", "");
		assertEquals("frmHome", r.getString("id"));
		assertEquals("", text(r));
		// invalidatesession('frmBye') makes the next plain post answer frmBye.
		s.post("formid", "frmHome", "bye", "");
		assertEquals("frmBye", s.post().getString("id"));
	}

	/**
	 * Text of the label 'lbl' in the answer's form.
	 */
	private static String text(JSONObject r) {
		return r.getJSONObject("form").getJSONObject("lbl").getString("text");
	}
}
