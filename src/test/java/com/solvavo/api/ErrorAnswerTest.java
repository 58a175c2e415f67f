/*
 * Checks that calling an undefined Lua function in a button handler makes the servlet answer
 * status 500 with a JSON body. The body holds the error message and code 1000.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A Lua error in a handler answers 500 with the error and its code */
public class ErrorAnswerTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer("function startup()\n"
			+ "  frm = window.Form({id = 'frm', addwidgets = function() btn = window.Button({id = 'btn', onclick = fail}, {}, {}) form.add(frm, btn) end}, {}, {})\n"
			+ "  form.show(frm)\n"
			+ "end\n"
			+ "function fail() undefinedfunction() end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void errorInAHandler() throws Exception {
		AppServer.Session session = server.session();
		// Opens the session and shows frm, so btn exists for the click.
		session.post();
		JSONObject r = session.post("formid", "frm", "btn", "");
		// Unlike the unparseable 500 answers in other tests, this body still parses as JSON.
		assertEquals(500, session.response.statusCode());
		assertEquals("Attempt to call a lua function/closure that has not been defined.", r.getString("error"));
		assertEquals(1000, r.getInt("code"));
	}
}
