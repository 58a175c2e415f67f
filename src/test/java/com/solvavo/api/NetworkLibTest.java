/*
 * Starts a JDK HttpServer on a free loopback port with four contexts, and two app servers that run
 * the same app. One uses the default setup and the other sets middleware_interface to "local".
 * Each button reads the URL from the text field and writes its result, as JSON or plain text, into
 * the 'out' label. `click` fills that field and presses a button in one post. The /json handler
 * stores the last request body and Cookie header in static fields, which the tests read after a
 * click returns. The @After hook clears the two static interface settings between tests.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvavo.AppServer;
import com.solvavo.api.ds.KonyDataSource;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class NetworkLibTest {

	/**
	 * `button` makes a Button whose id is also its text. onFetch shows "type opstatus" when
	 * fetchurl answers a table and the raw value otherwise.
	 */
	static final String APP = AppServer.HOME + "function addHome()\n"
		+ "  url = window.TextField({id = 'url', text = ''}, {}, {})\n"
		+ "  out = window.Label({id = 'out', text = ''}, {}, {})\n"
		+ "  form.add(frmHome, url, out, button('call', onCall), button('async', onAsync), button('fetch', onFetch),\n"
		+ "    button('net', onNet), button('save', onSave), button('read', onRead))\n"
		+ "end\n"
		+ "function button(id, fn) return window.Button({id = id, text = id, onclick = fn}, {}, {}) end\n"
		+ "function onCall() out.text = json.stringify(net.invokeservice(url.text, {name = 'ann'})) end\n"
		+ "function onAsync()\n"
		+ "  net.invokeserviceasync(url.text, {name = 'bob'}, function(status, result)\n"
		+ "    out.text = json.stringify({status, result}) end)\n"
		+ "end\n"
		+ "function onFetch()\n"
		+ "  local r = net.fetchurl(url.text, {b = '2'})\n"
		+ "  out.text = type(r) == 'table' and type(r.opstatus) .. ' ' .. r.opstatus or r\n"
		+ "end\n"
		+ "function onNet()\n"
		+ "  out.text = json.stringify({net.isnetworkavailable('ANY'), net.isnetworkavailable('WIFI'), net.getactivenetworktype()})\n"
		+ "end\n"
		+ "function onSave() ds.save({k = 'v'}, 'shared', {dsmode = 'cache'}) end\n"
		+ "function onRead() out.text = json.stringify(ds.read('shared')) end\n";

	static HttpServer service;
	static AppServer server, local;
	/**
	 * Set by the /json handler and read by the test after the click that triggered it.
	 */
	static String posted, cookie;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which `click` reads back through getAddress.
		service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/json", ex -> {
			posted = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			cookie = ex.getRequestHeaders().getFirst("Cookie");
			// Each /json answer sets the cookie sid=abc, which later calls are expected to send
			// back.
			ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
			answer(ex, 200, "{\"opstatus\":0,\"greeting\":\"hi\"}");
		});
		service.createContext("/fail", ex -> answer(ex, 500, "{}"));
		service.createContext("/text", ex -> answer(ex, 200, "plain text"));
		// Echoes the method and raw query, then a second line ending in CRLF, so the test can see
		// that fetchurl keeps the body exactly as sent.
		service.createContext("/echo", ex -> answer(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "\nline 2\r\n"));
		service.start();
		server = new AppServer(APP, "startup").start();
		// Built but not started yet, because the init parameter has to be set before `start`.
		local = new AppServer(APP, "startup");
		local.context.setInitParameter("middleware_interface", "local");
		local.start();
	}

	static void answer(HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		// The content length is the byte count of the UTF-8 body, and closing the stream ends the
		// exchange.
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/* NetworkLib and KonyDataSource keep the first middleware_interface they read: forget it between servers */
	@After
	public void forget() {
		NetworkLib.middlewareInterface = KonyDataSource.middlewareInterface = null;
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		local.stop();
		service.stop(0);
	}

	static String click(AppServer.Session s, String button, String path) throws Exception {
		// A path beginning with "http" is used as a full URL. Any other path gets the service's
		// loopback address and port prepended.
		String url = path.startsWith("http") ? path : "http://127.0.0.1:" + service.getAddress().getPort() + path;
		return s.post("formid", "frmHome", "url", url, button, "").getJSONObject("form").getJSONObject("out").getString("text");
	}

	@Test
	public void invokeServiceAnswersTheServiceJsonAndKeepsItsCookie() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		JSONObject r = new JSONObject(click(s, "call", "/json"));
		assertEquals(0, r.getInt("opstatus"));
		assertEquals("hi", r.getString("greeting"));
		// The parameter table is sent as a form-encoded body, so {name = 'ann'} arrives as
		// "name=ann".
		assertEquals("name=ann", posted);
		// The second call sends back the cookie set by the first one.
		click(s, "call", "/json");
		assertEquals("sid=abc", cookie);
		click(s, "call", "http://localhost:" + service.getAddress().getPort() + "/json");
		click(s, "call", "/json");
		assertEquals("sid=abc", cookie);
		JSONArray a = new JSONArray(click(s, "async", "/json"));
		// The async callback receives status 400 and the service's parsed JSON as its result.
		assertEquals(400, a.getInt(0));
		assertEquals("hi", a.getJSONObject(1).getString("greeting"));
		assertEquals("name=bob", posted);
		assertEquals("plain text", click(s, "fetch", "/text"));
	}

	@Test
	public void failuresGiveOpstatus() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		// An HTTP 500 answer gives opstatus 2, and a 200 answer whose body is not JSON gives
		// opstatus 1. isnetworkavailable answers true for 'ANY' and false for 'WIFI', and the
		// active type is "ANY".
		assertEquals(2, new JSONObject(click(s, "call", "/fail")).getInt("opstatus"));
		assertEquals(1, new JSONObject(click(s, "call", "/text")).getInt("opstatus"));
		assertEquals("[true,false,\"ANY\"]", click(s, "net", "/"));
	}

	/* Open sockets of this JVM (Linux) */
	static long sockets() {
		// Counts the entries of /proc/self/fd whose link target starts with "socket:". An entry
		// that cannot be read counts as not a socket. This works on Linux only.
		return java.util.Arrays.stream(new File("/proc/self/fd").listFiles()).filter(f -> {
			try { return java.nio.file.Files.readSymbolicLink(f.toPath()).toString().startsWith("socket:"); } catch (Exception e) { return false; }
		}).count();
	}

	@Test
	public void fetchUrlGetsTheBodyAsSentAndAConnectionFailureGivesOpstatus() throws Exception {
		AppServer.Session s = server.session();
		s.post();
		assertEquals("GET a=1&b=2\nline 2\r\n", click(s, "fetch", "/echo?a=1"));
		long open = sockets();
		// Ten fetches must leave fewer than ten sockets beyond the baseline count.
		for (int i = 0; i < 10; i++)
			click(s, "fetch", "/text");
		assertTrue("each call's connection is shut down", sockets() - open < 10);
		String down;
		// The socket binds a free port and is closed by try-with-resources, so nothing listens on
		// that port and connecting to it fails.
		try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
			down = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		// fetchurl reports the refused connection as a table with the number opstatus 1011, and a
		// URL containing a space gives 1005. invokeservice and invokeserviceasync both report 2
		// for the same refused URL.
		assertEquals("number 1011", click(s, "fetch", down));
		assertEquals("number 1005", click(s, "fetch", down + "a b"));
		assertEquals(2, new JSONObject(click(s, "call", down)).getInt("opstatus"));
		assertEquals(2, new JSONArray(click(s, "async", down)).getJSONObject(1).getInt("opstatus"));
	}

	@Test
	public void localModeCallsTheMiddlewareInProcessAndCachesInTheContext() throws Exception {
		// Two separate sessions on the server that runs in local mode.
		AppServer.Session one = local.session(), two = local.session();
		one.post();
		// /fail would answer 500 over HTTP, yet the call gives opstatus 0 and echoes name 'ann',
		// so the request was handled in-process and never reached the service.
		JSONObject r = new JSONObject(click(one, "call", "/fail"));
		assertEquals(0, r.getInt("opstatus"));
		assertEquals("ann", r.getString("name"));
		// Data saved with dsmode 'cache' in session one can be read by session two, so it is kept
		// in a store shared by sessions.
		click(one, "save", "/");
		two.post();
		assertEquals("v", new JSONObject(click(two, "read", "/")).getString("k"));
	}
}
