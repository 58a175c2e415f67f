package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J23: clicks on a seat map and a data grid */
public class DataWidgetFixTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer("function startup()\n"
			+ "  frmHome = window.Form({id = 'frmHome', addwidgets = addHome}, {}, {})\n"
			+ "  form.show(frmHome)\n"
			+ "end\n"
			+ "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  sm = window.SeatMap('sm', 0, 0, 0, 0, {{id = 'seat'}}, false, 'x', true, true, 0)\n"
			+ "  grid = window.DataGrid({id = 'grid', data = {{name = 'a'}, {name = 'b'}}, rowclick = row}, {}, {})\n"
			+ "  form.add(frmHome, lbl, sm, grid)\n"
			+ "  seatmap.setdata(sm, {{seat = 'A1'}, {seat = 'A2'}})\n"
			+ "end\n"
			+ "function row(g) clicks = (clicks or 0) + 1 lbl.text = clicks .. ':' .. g.focusedindex end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/* multi-click: a second click on a selected seat deselects it */
	@Test
	public void seatClickedAgainIsDeselected() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		JSONObject r = session.post("formid", "frmHome", "sm", "1,0");
		assertEquals("[[2,1]]", r.getJSONObject("form").getJSONObject("sm").get("selectedcells").toString());
		r = session.post("formid", "frmHome", "sm", "1,0");
		assertEquals("{}", r.getJSONObject("form").getJSONObject("sm").get("selectedcells").toString());
	}

	/* a grid that never set ismultiselect keeps the focus on a second click */
	@Test
	public void gridRowClickedAgainKeepsFocus() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		session.post("formid", "frmHome", "grid", "1,0");
		JSONObject r = session.post("formid", "frmHome", "grid", "1,0");
		assertEquals("2:2", r.getJSONObject("form").getJSONObject("lbl").getString("text"));
	}
}
