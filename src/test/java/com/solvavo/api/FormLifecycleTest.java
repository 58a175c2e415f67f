/*
 * Starts one app server whose Lua script builds two forms, then drives a single session through
 * three posts and checks one label. Each handler of frmA appends its own name to the global
 * `trace`. A menu item on frmA moves to frmB, and frmB's button destroys frmA and then writes into
 * the label the trace, the ids of the current and previous forms, and a removeat result. One
 * assertion therefore checks the handler order, the form passed to both data loads, and the
 * navigation state.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J5: a form's lifecycle handlers run in order, the data loads get the form; current and previous form; a form menu item */
public class FormLifecycleTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		// `t` treats a nil trace as empty and adds a space after each word, so the handlers leave
		// their words in call order. frmB holds two widgets, so `form.removeat(frmB, 99)` is
		// expected to give nil, which appends "true".
		server = new AppServer("function t(s) trace = (trace or '') .. s .. ' ' end\n"
			+ "function startup()\n"
			+ "  frmA = window.Form({id = 'frmA', addwidgets = function() t('addwidgets') end, init = function() t('init') end,\n"
			+ "    masterdataload = function(f) t('master ' .. f.id) end, transactionaldataload = function(f) t('trans ' .. f.id) end,\n"
			+ "    preshow = function() t('preshow') end, postshow = function() t('postshow') end, onhide = function() t('onhide') end,\n"
			+ "    ondestroy = function() t('destroy') end, menu = {{'mnuB', 'To B', '', function() form.show(frmB) end}}}, {}, {})\n"
			+ "  frmB = window.Form({id = 'frmB', addwidgets = addB}, {}, {})\n"
			+ "  form.show(frmA)\n"
			+ "end\n"
			+ "function addB()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', onclick = onClick}, {}, {})\n"
			+ "  form.add(frmB, lbl, btn)\n"
			+ "end\n"
			+ "function onClick()\n"
			+ "  form.destroy(frmA)\n"
			+ "  lbl.text = trace .. form.getcurrentform().id .. ' ' .. form.getpreviousform().id .. tostring(form.removeat(frmB, 99) == nil)\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void lifecycleRunsInOrderAndTheMenuItemShowsTheNextForm() throws Exception {
		AppServer.Session session = server.session();
		assertEquals("frmA", session.post().getString("id"));
		// A menu selection is posted under the form's own id as the key, with the item id "mnuB"
		// as the value; the item's function shows frmB.
		assertEquals("frmB", session.post("formid", "frmA", "frmA", "mnuB").getString("id"));
		JSONObject r = session.post("formid", "frmB", "btn", "");
		// The first show yields addwidgets, init, the master and transactional loads (both given
		// frmA), then preshow and postshow. Leaving frmA yields onhide, and the button's
		// form.destroy yields destroy. The label then ends with "frmB frmA" and "true".
		assertEquals("addwidgets init master frmA trans frmA preshow postshow onhide destroy frmB frmAtrue",
				r.getJSONObject("form").getJSONObject("lbl").getString("text"));
	}
}
