/*
 * Checks that the application mode, set by os.setapplicationmode, decides what happens to a hybrid
 * call. The 'now' button sets mode 1.0 and makes two calls, and both run `target` on the server
 * and append to the label. The 'later' button sets mode 2.0, and its call does not touch the
 * label; it comes back to the client under "hybrid" in the response. The session keeps the label's
 * text between posts.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J20: hybrid calls run at once in application mode 1.0 and are answered under "hybrid" in 2.0 */
public class HybridTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		// The native-context call passes its params as a JSON string and the spa-context call
		// passes a Lua table. `target` reads `t.v` in both cases and the label becomes "ran too",
		// so both forms reach it as a table.
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  now = window.Button({id = 'now', text = '1', onclick = onNow}, {}, {})\n"
			+ "  later = window.Button({id = 'later', text = '2', onclick = onLater}, {}, {})\n"
			+ "  form.add(frmHome, lbl, now, later)\n"
			+ "end\n"
			+ "function target(t) lbl.text = lbl.text .. t.v end\n"
			+ "function onNow()\n"
			+ "  os.setapplicationmode('1.0')\n"
			+ "  hybrid.executefunctioninnativecontext('target', '{\"v\":\"ran\"}')\n"
			+ "  hybrid.executefunctioninspacontext('target', {v = ' too'})\n"
			+ "end\n"
			+ "function onLater()\n"
			+ "  os.setapplicationmode('2.0')\n"
			+ "  hybrid.executefunctioninspacontext('target', {v = 'sent'})\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void modeDecidesWhereTheCallRuns() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		JSONObject r = s.post("formid", "frmHome", "now", "");
		assertEquals("ran too", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		// In mode 1.0 nothing is left for the client, so the answer has no "hybrid" key.
		assertFalse(r.has("hybrid"));
		r = s.post("formid", "frmHome", "later", "");
		// The label is unchanged, so in mode 2.0 `target` did not run on the server.
		assertEquals("ran too", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		JSONObject hybrid = r.getJSONObject("hybrid");
		assertEquals("target", hybrid.getString("function"));
		// The table argument comes back serialized as JSON, with the platform "spa" taken from the
		// spa-context call.
		assertEquals("{\"v\":\"sent\"}", hybrid.getString("params"));
		assertEquals("spa", hybrid.getString("platform"));
	}
}
