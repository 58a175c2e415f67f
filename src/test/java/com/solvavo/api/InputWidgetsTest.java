/*
 * Builds a home form with one of each input widget, and every handler reports through `say` into a
 * single label. Each test posts a widget's value, plus formid, in a fresh session and reads that
 * label back, so the label tells which handler ran and what value it saw.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J6: a posted value reaches its widget and the widget's handler */
public class InputWidgetsTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		// The ListBox entry {'z'} and the ComboBox entry {k = 'c'} have no display value. rt2
		// receives rt's onclick and its text only after it is created.
		server = new AppServer(AppServer.HOME
			+ "function say(s) lbl.text = s end\n"
			+ "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', onclick = function() say('clicked ' .. txt.text .. ' ' .. ta.wType) end}, {}, {})\n"
			+ "  txt = window.TextField({id = 'txt', text = '', ondone = function() say('done') end}, {}, {})\n"
			+ "  ta = window.TextArea2({id = 'ta'}, {}, {})\n"
			+ "  rbg = window.RadioButtonGroup({id = 'rbg', masterdata = {{'a', 'A'}, {'b', 'B'}},\n"
			+ "    onselection = function(w) say('radio ' .. w.selectedkey) end}, {}, {})\n"
			+ "  lst = window.ListBox({id = 'lst', masterdata = {{'x', 'X'}, {'y', 'Y'}, {'z'}},\n"
			+ "    onselection = function(w) say('list ' .. w.selectedkey) end}, {}, {})\n"
			+ "  cmb = window.ComboBox({id = 'cmb', masterdatamap = {{{k = 'a', v = 'A'}, {k = 'b', v = 'B'}, {k = 'c'}}, 'k', 'v'}, selectedkeys = {'b'}}, {}, {})\n"
			+ "  cal = window.Calendar({id = 'cal', dateformat = 'dd/mm/yyyy'}, {}, {})\n"
			+ "  btnDate = window.Button({id = 'btnDate', onclick = function() local d = cal.datecomponents say(d[1] .. '.' .. d[2] .. '.' .. d[3] .. ' ' .. type(d[1])) end}, {}, {})\n"
			+ "  sw = window.Switch({id = 'sw', onslide = function(w) say('switch ' .. w.selectedindex) end}, {}, {})\n"
			+ "  rt = window.RichText({id = 'rt', text = '<a href=\\'a\\'>one</a> <a href=\\'b\\'>two</a>',\n"
			+ "    onclick = function(w, text) say('link ' .. text) end}, {}, {})\n"
			+ "  rt2 = window.RichText({id = 'rt2'}, {}, {}) rt2.onclick = rt.onclick rt2.text = '<a href=\\'c\\'>three</a>'\n"
			+ "  form.add(frmHome, lbl, btn, txt, ta, rbg, lst, cmb, cal, btnDate, sw, rt, rt2)\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Each call opens a new session, so no widget state carries over between assertions. The first
	 * post shows frmHome, and the given pairs are then posted after "formid", "frmHome".
	 */
	private static String post(String... params) throws Exception {
		AppServer.Session session = server.session();
		session.post();
		// Two extra slots at the front hold the formid key and its value, and the caller's pairs
		// are copied in behind them.
		String[] all = new String[params.length + 2];
		all[0] = "formid";
		all[1] = "frmHome";
		System.arraycopy(params, 0, all, 2, params.length);
		return session.post(all).getJSONObject("form").getJSONObject("lbl").getString("text");
	}

	@Test
	public void buttonAndTextField() throws Exception {
		assertEquals("clicked hello TextArea2", post("txt", "hello", "btn", ""));
		// Posting "konygoevent" as the text field's value runs its ondone handler.
		assertEquals("done", post("txt", "konygoevent"));
	}

	@Test
	public void selections() throws Exception {
		// A posted index picks an entry counting from 0, so 1 selects key "b" in the radio group
		// and "y" in the list. The switch value "2.0" reaches its handler as index 2. In
		// "rt.1.event_.Krichtext_link" the number picks the link, so 1 gives "two". rt2's index 0
		// gives "three", which shows that the copied onclick works.
		assertEquals("radio b", post("rbg", "1"));
		assertEquals("list y", post("lst", "1"));
		assertEquals("switch 2", post("sw", "2.0"));
		assertEquals("link two", post("rt.1.event_.Krichtext_link", "x"));
		assertEquals("link three", post("rt2.0.event_.Krichtext_link", "x"));
		// The combo's "_keys" holds only "a" and "b", so the entry without a value is left out,
		// while the preset selectedkeys stays ["b"].
		JSONObject cmb = server.session().post().getJSONObject("form").getJSONObject("cmb");
		assertEquals("[\"a\",\"b\"] [\"b\"]", cmb.get("_keys") + " " + cmb.get("selectedkeys"));
	}

	@Test
	public void calendarDate() throws Exception {
		// The date is posted in the calendar's dd/mm/yyyy format. datecomponents gives day, month
		// and year as numbers, so the leading zero of "05" is gone.
		assertEquals("20.5.2024 number", post("cal", "20/05/2024", "btnDate", ""));
	}
}
