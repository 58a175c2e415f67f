/*
 * Shows a popup over a form, keeps it open through a click that shows nothing, dismisses it, then
 * shows and destroys it in one handler. The popup's onhide appends "hidden " to the form's label,
 * so the number of "hidden" words counts how often it ran. The answers also tell, through
 * "display", whether a popup or only the form is shown, with the popup's widgets under "popup" and
 * the form's under "form".
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J8: a popup without nocache of its own shown over the form, stays open on a click that shows nothing, then dismissed; its onhide runs, once on destroy */
public class PopupTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		// btnDestroy shows the popup and then destroys it within the same handler.
		server = new AppServer("function startup()\n"
			+ "  frm = window.Form({id = 'frm', addwidgets = add}, {}, {})\n"
			+ "  pop = window.Popup({id = 'pop', addwidgets = addPop, onhide = function() lbl.text = lbl.text .. 'hidden ' end}, {}, {})\n"
			+ "  form.show(frm)\n"
			+ "end\n"
			+ "function add()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', onclick = function() popup.show(pop) end}, {}, {})\n"
			+ "  btnDestroy = window.Button({id = 'btnDestroy', onclick = function() popup.show(pop) popup.destroy(pop) end}, {}, {})\n"
			+ "  form.add(frm, lbl, btn, btnDestroy)\n"
			+ "end\n"
			+ "function addPop()\n"
			+ "  btnClose = window.Button({id = 'btnClose', onclick = function() popup.dismiss(pop) end}, {}, {})\n"
			+ "  btnStay = window.Button({id = 'btnStay', onclick = function() end}, {}, {})\n"
			+ "  popup.add(pop, btnClose, btnStay)\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void shownOverTheFormThenDismissed() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		// The answer's display is POPUP and its id is the popup's. The popup's widgets come under
		// "popup", and the form beneath it still comes under "form".
		JSONObject r = session.post("formid", "frm", "btn", "");
		assertEquals("POPUP", r.getString("display"));
		assertEquals("pop", r.getString("id"));
		assertEquals("btnClose", r.getJSONObject("popup").getJSONObject("btnClose").getString("id"));
		assertEquals("frm", r.getJSONObject("form").getString("id"));
		// A post from inside the popup uses the popup's id as formid. btnStay's handler does
		// nothing, so the popup stays shown.
		r = session.post("formid", "pop", "btnStay", "");
		assertEquals("POPUP", r.getString("display"));
		assertEquals("frm", r.getJSONObject("form").getString("id"));
		// After dismiss the display is FORM with the form's id, and onhide has run once.
		r = session.post("formid", "pop", "btnClose", "");
		assertEquals("FORM", r.getString("display"));
		assertEquals("frm", r.getString("id"));
		assertEquals("hidden ", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
		// Showing and then destroying the popup adds exactly one more "hidden ".
		r = session.post("formid", "frm", "btnDestroy", "");
		assertEquals("hidden hidden ", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
	}
}
