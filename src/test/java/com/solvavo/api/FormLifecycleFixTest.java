package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J5: the form's data loads */
public class FormLifecycleFixTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer("function startup()\n"
			+ "  frmHome = window.Form({id = 'frmHome', addwidgets = addHome, masterdataload = master, transactionaldataload = trans}, {}, {})\n"
			+ "  form.show(frmHome)\n"
			+ "end\n"
			+ "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = ''}, {}, {})\n"
			+ "  form.add(frmHome, lbl)\n"
			+ "end\n"
			+ "function master(f) lbl.text = lbl.text .. 'master ' .. f.id end\n"
			+ "function trans(f) lbl.text = lbl.text .. ', trans ' .. f.id end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void dataLoadsReceiveTheForm() throws Exception {
		assertEquals("master frmHome, trans frmHome",
			server.session().post().getJSONObject("form").getJSONObject("lbl").getString("text"));
	}
}
