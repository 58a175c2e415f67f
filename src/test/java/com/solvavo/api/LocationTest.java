/*
 * Checks that geolocation.getcurrentposition works when its options give only a timeout, and that
 * its callbacks read the position posted as kffi_mylocation in "latitude,longitude" form. Without
 * that parameter the error callback runs with code and status -1, and phone.mylocation answers
 * nil. With it, onPosition gets the latitude, and phone.mylocation gives the same pair with status
 * and cellid 0.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J22: geolocation.getcurrentposition with options of only some keys, and phone.mylocation from the posted kffi_mylocation */
public class LocationTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', text = 'where', onclick = onLocate}, {}, {})\n"
			+ "  form.add(frmHome, lbl, btn)\n"
			+ "end\n"
			+ "function onLocate() geolocation.getcurrentposition(onPosition, onError, {timeout = 5000}) end\n"
			+ "function onPosition(p)\n"
			+ "  lbl.text = tostring(p.coords.latitude) .. ' ' .. tostring(phone.mylocation().longitude)\n"
			+ "    .. ' ' .. tostring(p.coords.status == 0 and p.coords.cellid == 0 and phone.mylocation().status == 0 and phone.mylocation().cellid == 0)\n"
			+ "end\n"
			+ "function onError(e) lbl.text = tostring(e.code == -1 and e.status == -1) .. ' ' .. tostring(phone.mylocation()) end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void postedPositionReachesTheCallbacks() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		// No kffi_mylocation is posted, so onError writes "true nil".
		assertEquals("true nil", text(s, "formid", "frmHome", "btn", ""));
		// "52.5,13.25" splits into latitude 52.5 and longitude 13.25, and the zero status and
		// cellid checks add "true".
		assertEquals("52.5 13.25 true", text(s, "formid", "frmHome", "btn", "", "kffi_mylocation", "52.5,13.25"));
	}

	/**
	 * Posts the given pairs and answers the text of the label 'lbl'.
	 */
	private static String text(AppServer.Session s, String... params) throws Exception {
		return s.post(params).getJSONObject("form").getJSONObject("lbl").getString("text");
	}
}
