/*
 * Checks app menu clicks. The appmenuele parameter holds an item's 1-based position in the current
 * app menu, and that item's handler runs. Handlers that replace or extend the menu change what
 * later positions mean within the same session.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J21: a click on an app menu item runs its handler; application.getcurrentform and showloadingscreen */
public class AppMenuTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer("function startup()\n"
			+ "  setappmenu({{'home', 'Home', '', say}, {'about', 'About', '', onAbout},\n"
			+ "    {'dup', 'Dup', '', function() addappmenuitem({'home', 'Again', '', say}, 0) end}}, 'menu', 'menufocus')\n"
			+ "  frm = window.Form({id = 'frm', addwidgets = function() lbl = window.Label({id = 'lbl'}, {}, {}) form.add(frm, lbl) end}, {}, {})\n"
			+ "  form.show(frm)\n"
			+ "end\n"
			+ "function say() lbl.text = 'home' end\n"
			+ "function onAbout()\n"
			+ "  application.showloadingscreen('sknLoading', 'Loading', 1, true, true, {})\n"
			+ "  lbl.text = 'about ' .. application.getcurrentform().id .. tostring(application.getcurrentappmenu() == nil)\n"
			+ "  application.setappmenu({{'back', 'Back', '', function() lbl.text = 'back' end}}, 'menu', 'menufocus')\n"
			+ "  addappmenuitem({'more', 'More', '', function() createappmenu('m', {}) setcurrentappmenu('m') lbl.text = getcurrentappmenu() end})\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Clicks the menu item at position item on frm and returns lbl's text from the answered form.
	 */
	private static String text(AppServer.Session session, String item) throws Exception {
		return session.post("formid", "frm", "appmenuele", item).getJSONObject("form").getJSONObject("lbl").getString("text");
	}

	@Test
	public void aClickRunsTheItemsHandler() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		// Item 2 is About. The current form is frm and no current app menu is set yet, which gives
		// "about frm" followed by "true". onAbout then replaces the menu with Back and appends
		// More.
		assertEquals("about frmtrue", text(session, "2"));
		// Back is now item 1.
		assertEquals("back", text(session, "1"));
		// More is now item 2. It creates menu m and makes it current, so getcurrentappmenu answers
		// "m".
		assertEquals("m", text(session, "2"));
	}

	@Test
	public void anItemWithAnIdInUseIsRefused() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		// Item 3, Dup, adds an item with id home, which the first menu already holds, so the
		// answer's error field carries this message.
		assertEquals("Widget with duplicate Id error when widget is added to the hierarchy.",
			session.post("formid", "frm", "appmenuele", "3").getString("error"));
	}
}
