/*
 * Calls a list of device namespaces from one button handler and appends each result to a label.
 * `put` adds the result with tostring and a trailing space, so the label holds exactly one word
 * per call, in order. The single assertion checks every answer, and also checks that an
 * Advertisement widget added after the form was built still reports its id and type.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J25: the device namespaces that do nothing on this server answer as documented */
public class NoOpNamespacesTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		// `put` is also passed as a callback to several calls. The expected text has exactly one
		// word per put, so none of those callbacks ran.
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  out = window.Label({id = 'out', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', text = 'call', onclick = onClick}, {}, {})\n"
			+ "  form.add(frmHome, out, btn)\n"
			+ "end\n"
			+ "function put(v) out.text = out.text .. tostring(v) .. ' ' end\n"
			+ "function onClick()\n"
			+ "  put(accelerometer.retrievecurrentacceleration(put, put)) put(alert.show('x')) put(browser.reload(btn)) put(camera.releaserawbytes(btn))\n"
			+ "  put(chart.xaxis(btn)) put(contact.add({})) put(contacts.find({})) put(contacts.clone({})) put(push.register({}))\n"
			+ "  put(streaming.registerdatastream('s')) put(streaming.deregisterdatastream('s')) put(streaming.setcallback(put)) put(timer.schedule('t', put, 1, false)) put(localstorage.setitem('k', 'v'))\n"
			+ "  put(localstorage.getitem('k')) put(store.setitem('k', 'v')) put(database.opendatabase('d', '1', 'db', 1))\n"
			+ "  put(db.opendatabase('d', '1', 'db', 1)) put(webwidget.cangoback(btn)) put(phone.dial('123')) put(phone.sendSMS('123', 'hi'))\n"
			+ "  ad = window.Advertisement({id = 'ad'}, {}, {}) form.add(frmHome, ad) put(ad.id) put(ad.wType)\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void eachNamespaceAnswersWithoutFailing() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		// All the calls answer nil except webwidget.cangoback, which answers false; the last two
		// words are the Advertisement's id and wType.
		assertEquals("nil nil nil nil nil nil nil nil nil nil nil nil nil nil nil nil nil nil false nil nil ad Advertisement ",
			session.post("formid", "frmHome", "btn", "").getJSONObject("form").getJSONObject("out").getString("text"));
	}
}
