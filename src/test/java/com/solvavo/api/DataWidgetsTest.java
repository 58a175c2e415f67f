/*
 * Builds one form holding segments, grids, seat maps, an image strip, a gallery, tab panes, a card
 * group, maps and a chart, and fills them through their Lua namespaces in addHome. The tests check
 * two things: the widget state in the answered form JSON, and what click handlers append to the
 * out label through put. The startup function is begin, which builds the lone segment before any
 * form exists and then runs the usual startup. Every test starts new sessions, so clicks in one
 * test never change the state another test sees.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J23: data widgets on one form, filled through their namespaces; a click runs the handler */
public class DataWidgetsTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		/* begin builds a segment before any form exists, then runs the usual startup */
		server = new AppServer(AppServer.HOME + "function begin() lone = window.SegmentedUI({id = 'lone', data = {}}, {}, {}) startup() end\n"
			+ "function addHome()\n"
			+ "  out = window.Label({id = 'out', text = ''}, {}, {})\n"
			+ "  seg = window.SegmentedUI({id = 'seg', data = {{t = 'a'}}, onclick = onSeg}, {}, {})\n"
			+ "  seg2 = window.SegmentedUI2({id = 'seg2', data = {{t = 'a'}}, onrowclick = onSeg2}, {}, {})\n"
			+ "  secs = window.SegmentedUI({id = 'secs', behavior = 'multiselect', data = {{'A', {{t = 'a1'}, {t = 'a2'}}}, {'B', {{t = 'b1'}}}}, onclick = onSecs}, {}, {})\n"
			+ "  mseg = window.SegmentedUI({id = 'mseg', behavior = 'multiselect', data = {{t = 'a'}, {t = 'b'}, {t = 'c'}}}, {}, {})\n"
			+ "  grid = window.DataGrid({id = 'grid', data = {{a = '1'}}, onrowselected = onGrid}, {}, {})\n"
			+ "  grid2 = window.DataGrid({id = 'grid2', data = {{a = '1'}, {a = '2'}}, onrowselected = function(g) datagrid.removeat(g, 2) put(g.selecteditem) end}, {}, {})\n"
			+ "  seats = window.SeatMap('seats', nil, nil, nil, nil, {{colid = 'c1'}, {colid = 'c2'}}, true, onSeat, false, true, 50)\n"
			+ "  multi = window.SeatMap('multi', nil, nil, nil, nil, {{colid = 'c1'}, {colid = 'c2'}}, true, onSeat, true, true, 50)\n"
			+ "  all = window.SeatMap('all', nil, nil, nil, nil, {{colid = 'c1'}, {colid = 'c2'}}, true, onSeat, true, true, 50)\n"
			+ "  strip = window.HorizontalImageStrip({id = 'strip', data = {{{img = 'a.png'}}, 'img'}, onselection = onImage, datasethandler = onPage}, {}, {})\n"
			+ "  gal = window.Gallery({id = 'gal', data = {{{img = 'a.png'}}, 'img'}, onselection = onImage}, {}, {})\n"
			+ "  tp = window.TabPane({id = 'tp', ontabclick = onTab}, {}, {})\n"
			+ "  tp2 = window.TabPane({id = 'tp2', ontabclick = onTab, viewtype = 'collapsibleview', toggletabs = true, activetabs = {}}, {}, {})\n"
			+ "  tp3 = window.TabPane({id = 'tp3', viewtype = 'collapsibleview', activetabs = {2}}, {}, {})\n"
			+ "  cards = window.CardGroup('cards', 's', 'fs', 'hs', 'ds', onCard)\n"
			+ "  mp = window.Map({id = 'mp', locationdata = {{'17.5', '78.4', 'Home', 'D1', 'p.png'}, {'12.9', '77.5', 'Work', 'D2', 'p.png'}}, onselection = onMap}, {}, {})\n"
			+ "  adr = window.Map({id = 'adr', mode = constants.MAP_VIEW_MODE_SATELLITE}, {}, {}) adr.defaultpinimage = 'p.png'\n"
			+ "  adr.address = {location = 'Paris'} adr.address = {location = 'Rome'} adr.info = adr.mapnativedata .. adr.widgetdata\n"
			+ "  chart = window.Chart('chart', 's', 'fs', {{x = 'Mon', y = 2, pts = {{x = 1, y = 2}}}}, true, 50)\n"
			+ "  form.add(frmHome, out, seg, seg2, secs, mseg, lone, grid, grid2, seats, multi, all, strip, gal, tp, tp2, tp3, cards, mp, adr, chart)\n"
			+ "  segui.setdata(seg, {{t = 'x'}, {t = 'y'}}) segui.addall(seg, {{t = 'z'}}) segui.removeat(seg, 1) segui.addat(seg, {t = 'w'}, 3)\n"
			+ "  seg.selectedindices = {0, 1} segui.setdata(seg2, {}) segui.setdata(seg2, {{t = 'p'}, {t = 'q'}})\n"
			+ "  segui.addat(secs, {t = 'n'}, 2) mseg.selectedindex = {1, 1} mseg.selectedindex = {1, 3}\n"
			+ "  datagrid.setdata(grid, {{a = '3'}, {a = '4'}})\n"
			+ "  for i, s in ipairs({seats, multi, all}) do seatmap.setdata(s, {{c1 = 'A1', c2 = 'A2'}, {c1 = 'B1', c2 = 'B2'}}) end\n"
			+ "  seatmap.selectall(all, true)\n"
			+ "  imagestrip.setdata(strip, {{img = 'c.png'}, {img = 'd.png'}, {img = 'h.png'}}, 'img') strip.meta = {1, 3, 4}\n"
			+ "  gallery.setdata(gal, {{img = 'e.png'}, {t = 'x'}, {img = 'f.png'}}, 'img')\n"
			+ "  gallery.adddataat(gal, {img = 'g.png'}, 4) gallery.removeat(gal, 3)\n"
			+ "  for i, t in ipairs({tp, tp2}) do\n"
			+ "    tabwidget.addtab(t, t.id .. 'a', 'One', 'one.png', window.Box({id = t.id .. 'boxa'}, {}, {}), onTabInit)\n"
			+ "    tabwidget.addtab(t, t.id .. 'b', 'Two', 'two.png', window.Box({id = t.id .. 'boxb'}, {}, {}), onTabInit)\n"
			+ "  end\n"
			+ "  for i, n in ipairs({'a', 'b', 'c'}) do\n"
			+ "    tabwidget.addtab(tp3, 'tp3' .. n, n, n .. '.png', window.Box({id = 'tp3box' .. n}, {}, {}), function(t) t.loads = (t.loads or 0) + 1 end, 2)\n"
			+ "  end\n"
			+ "  cardgroup.addcard(cards, 'k1', 'i1.png', 'H1', 'S1', 'D1') cardgroup.addcard(cards, 'k2', 'i2.png', 'H2', 'S2', 'D2')\n"
			+ "end\n"
			+ "function put(v) out.text = out.text .. tostring(v) .. ' ' end\n"
			+ "function onSeg(s, row) put(row) put(s.selecteditem.t) put(#s.data) end\n"
			+ "function onSeg2(s, section, row) put(row) put(s.selecteditem.t) end\n"
			+ "function onSecs(s) put(#s.data[1][2]) put(s.selectedindices[1][2][1]) end\n"
			+ "function onPage(s, v) put(v) end\n"
			+ "function onGrid(g) put(g.selectedindex) put(g.selecteditem.a) end\n"
			+ "function onSeat(s) put(s.focusedcell[1]) put(s.focusedcell[2]) put(s.focuseditem.c2) end\n"
			+ "function onImage(s) put(s.focusedindex) put(s.selecteditem.img) end\n"
			+ "function onTabInit(t) put('init') end\n"
			+ "function onTab(t, i, collapsed) put(i + 1) put(collapsed) end\n"
			+ "function onCard(c) put(c.selectedcard[1]) put(cardgroup.selectedcard(c)[3]) cardgroup.removeall(c) put(c.selectedcard) end\n"
			+ "function onMap(m, loc) put(loc[3]) map.navigateto(m, 2, true) put(m.url)\n"
			+ "  map.navigatetolocation(m, {17.5, 78.4, 'Home', 'D1', 'p.png'}, true, true) put(m.index) end\n", "begin").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/* Posts each widget's value in turn on a new session: what the handlers wrote, one line per click */
	private static String click(String... widgetValues) throws Exception {
		AppServer.Session session = server.session();
		session.post();
		// out holds the label text seen so far, and each post contributes only the new suffix as
		// one line. For example, if out goes from "" to "2 z 3 " and then to "2 z 3 2 q ", the
		// result is "2 z 3 \n2 q \n".
		String lines = "", out = "";
		for (int i = 0; i < widgetValues.length; i += 2) {
			String now = session.post("formid", "frmHome", widgetValues[i], widgetValues[i + 1]).getJSONObject("form")
				.getJSONObject("out").getString("text");
			// This relies on handlers only appending to out.text, so the old text is always a
			// prefix of the new.
			lines += now.substring(out.length()) + "\n";
			out = now;
		}
		return lines;
	}

	@Test
	public void segmentsTakeTheirDataAndRunTheRowClick() throws Exception {
		// seg's data goes x,y, then x,y,z, then y,z after removeat 1, then y,z,w after addat at 3.
		// Posting row 1 reaches onSeg as row 2, which is z, in 3 rows. seg2 is emptied and
		// refilled with p,q, so row 1 posted gives row 2, q.
		assertEquals("2 z 3 \n2 q \n", click("seg", "1", "seg2", "1"));
	}

	/* A row added inside a section lands once, a multiselect click in a section selects its row,
	   selections set by the app keep their shape, and a segment built before any form joins one */
	@Test
	public void segmentSectionsAndSelections() throws Exception {
		JSONObject form = server.session().post().getJSONObject("form");
		// mseg.selectedindex is set twice, to rows 1 and 3 of section 1, and both are kept,
		// answered as section 0 with rows 0 and 2. lone's pf names the form it was added to.
		assertEquals("[0,1] [0,[0,2]] frmHome", form.getJSONObject("seg").get("selectedindex") + " "
			+ form.getJSONObject("mseg").get("selectedindices") + " " + form.getJSONObject("lone").get("pf"));
		// "0,0" posts a section and a row. The row added at 2 makes section A hold 3 rows, and the
		// clicked row appears in the selection as 1.
		assertEquals("3 1 \n", click("secs", "0,0"));
	}

	/* A grid without ismultiselect keeps its focused row on a second click; removing the focused row clears it */
	@Test
	public void gridAndSeatMapRunTheCellClick() throws Exception {
		// grid's data is replaced by 3,4, so row 1 posted gives index 2 and item 4, and a second
		// click gives the same. Seat 1,1 posted becomes focusedcell 2,2, item B2. grid2's handler
		// removes row 2, the focused one, before put, so it prints nil.
		assertEquals("2 4 \n2 4 \n2 2 B2 \nnil \n", click("grid", "1,0", "grid", "1,0", "seats", "1,1", "grid2", "1,0"));
	}

	/* In multi-click mode a selected seat clicked again is deselected, focused or not; selectall selects every seat */
	@Test
	public void multiClickSeatMapSelectsAndDeselects() throws Exception {
		AppServer.Session session = server.session();
		JSONObject r = session.post();
		// selectall has marked all four cells of the 2-by-2 map, listed as 1-based row and column
		// pairs.
		assertEquals("[[1,1],[1,2],[2,1],[2,2]]", r.getJSONObject("form").getJSONObject("all").get("selectedcells").toString());
		// "1,0" selects row 2, column 1.
		r = session.post("formid", "frmHome", "multi", "1,0");
		assertEquals("[[2,1]]", r.getJSONObject("form").getJSONObject("multi").get("selectedcells").toString());
		// The same click deselects the cell, and the empty selection is answered as {}.
		r = session.post("formid", "frmHome", "multi", "1,0");
		assertEquals("{}", r.getJSONObject("form").getJSONObject("multi").get("selectedcells").toString());
		// Clicking 1,1 next moves the focus there, so the third click below deselects 0,0 while it
		// is unfocused, leaving only [[2,2]].
		session.post("formid", "frmHome", "multi", "0,0");
		session.post("formid", "frmHome", "multi", "1,1");
		r = session.post("formid", "frmHome", "multi", "0,0").getJSONObject("form").getJSONObject("multi");
		assertEquals("[[2,2]] [[2,2]]", r.get("selectedcells") + " " + r.get("selecteditems"));
	}

	@Test
	public void imageStripAndGallerySelect() throws Exception {
		// The strip holds c,d,h, so posting 1 gives index 2, d.png. The gallery goes e,x,f, then
		// e,x,f,g after adddataat 4, then e,x,g after removeat 3, so posting 0 gives 1, e.png.
		// "next" posted to the strip reaches datasethandler as its value.
		assertEquals("2 d.png \n1 e.png \nnext \n", click("strip", "1", "gal", "0", "strip", "next"));
	}

	/* The tab index reaches Lua as a number, in the tab view and in the collapsible view; a tab added at an active position loads */
	@Test
	public void tabClickInitsTheTabAndRunsTheHandler() throws Exception {
		// tp's handler gets index 1 and puts 2 with collapsed false. tp2's handler gets index 0
		// and puts 1 with collapsed true. Each click first runs the tab's init handler.
		assertEquals("init 2 false \ninit 1 true \n", click("tp", "1", "tp2", "0"));
		assertEquals(2, server.session().post().getJSONObject("form").getJSONObject("tp3").getInt("loads"));
	}

	@Test
	public void cardClickAndMapNavigation() throws Exception {
		// Card 1 posted selects k2. The handler puts its key and header, then removeall clears the
		// selection, so the third put is nil.
		String[] lines = click("cards", "1", "mp", "temp0").split("\n");
		assertEquals("k2 H2 nil ", lines[0]);
		// The map line starts with the selected location's name. navigateto 2 centres on the
		// second location, 12.9,77.5. After navigating to Home's location, the index put is 0.
		assertTrue(lines[1], lines[1].startsWith("Home ") && lines[1].contains("&center=12.9,77.5&") && lines[1].endsWith(" 0 "));
	}

	/* The answer holds a gallery's images in step with its data (rows without an image have none), each card's fields,
	   the map's URL as zoomed and panned down (south), with its key from the start; an address map shows only its last
	   address, in its map type */
	@Test
	public void galleryCardsAndMapAreAnswered() throws Exception {
		AppServer.Session session = server.session();
		JSONObject form = session.post().getJSONObject("form");
		assertEquals("[{\"img\":\"e.png\"},{\"t\":\"x\"},{\"img\":\"g.png\"}] [\"e.png\",\"g.png\"]",
			form.getJSONObject("gal").get("mdata") + " " + form.getJSONObject("gal").get("ilist"));
		JSONObject card = form.getJSONObject("cards").getJSONArray("cards").getJSONObject(1);
		assertTrue(card.toString(), card.similar(new JSONObject("{key:k2,imageURL:'i2.png',header:H2,subHeader:S2,description:D2}")));
		// The first answer centres on the first location at zoom 15.
		assertTrue(form.getJSONObject("mp").getString("url").contains("key=YOUR_GOOGLE_MAPS_API_KEY&size=400x400&format=png32&mobile=true&center=17.5,78.4&zoom=15&"));
		JSONObject adr = form.getJSONObject("adr");
		// info is mapnativedata followed by widgetdata. Only Rome, the second address set,
		// remains.
		assertTrue(adr.toString(), adr.getString("url").contains("&maptype=satellite&") && adr.getString("info").equals("maps.google.com/maps?q=Rome[{\"location\":\"Rome\",\"zoom\":15}]"));
		// Posting 4 raises the zoom from 15 to 16. Posting 1 afterwards moves the centre's
		// latitude from 17.5 to 17.498.
		String url = session.post("formid", "frmHome", "mp", "4").getJSONObject("form").getJSONObject("mp").getString("url");
		assertTrue(url, url.contains("&zoom=16&"));
		url = session.post("formid", "frmHome", "mp", "1").getJSONObject("form").getJSONObject("mp").getString("url");
		assertTrue(url, url.contains("&center=17.498,78.4&"));
	}

	@Test
	public void chartDataIsAnswered() throws Exception {
		JSONObject chart = server.session().post().getJSONObject("form").getJSONObject("chart");
		assertEquals("Mon", chart.getJSONObject("data").getJSONArray("masterdata").getJSONObject(0).getString("x"));
		// The nested pts table is answered as a JSON string, so getString reads it.
		assertEquals("[{\"x\":1,\"y\":2}]", chart.getJSONObject("data").getJSONArray("masterdata").getJSONObject(0).getString("pts"));
	}
}
