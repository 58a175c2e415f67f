/*
 * Runs a chain of i18n calls inside one button handler. `put` appends each result, with tostring
 * and a trailing space, to a label, so a single string comparison checks the whole sequence in
 * order. The sequence covers bundles for 'en' and 'fr' with 'fr' as the default locale, then
 * lookups, an update, a delete, the supported locales, and invalid numeric locales given to the
 * sync and async setters.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J14: resource bundles, locales and localized strings through an app on the servlet */
public class I18nTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		// The 'fr' bundle is set without `put`, so it adds no word. Setting 'en_US' makes
		// getcurrentlocale answer 'en'. A key missing from 'en' ('only') comes from the default
		// 'fr' bundle, and a key missing from both ('none') gives nil. After 'en' is deleted, the
		// current locale reads 'fr'.
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  out = window.Label({id = 'out', text = ''}, {}, {})\n"
			+ "  btn = window.Button({id = 'btn', text = 'i18n', onclick = onClick}, {}, {})\n"
			+ "  form.add(frmHome, out, btn)\n"
			+ "end\n"
			+ "function put(v) out.text = out.text .. tostring(v) .. ' ' end\n"
			+ "function onClick()\n"
			+ "  put(i18n.setdefaultlocale('fr'))\n"
			+ "  put(i18n.setresourcebundle({hello = 'Hello', bye = 'Bye'}, 'en')) i18n.setresourcebundle({hello = 'Bonjour', only = 'Seul'}, 'fr')\n"
			+ "  put(i18n.isresourcebundlepresent('EN')) put(i18n.isresourcebundlepresent('en_US'))\n"
			+ "  put(i18n.setcurrentlocale('en_US')) put(i18n.getcurrentlocale())\n"
			+ "  put(i18n.getlocalizedstring('hello')) put(i18n.getlocalizedstring('only')) put(i18n.getlocalizedstring('none'))\n"
			+ "  put(i18n.updateresourcebundle({hello = 'Hi'}, 'en')) put(i18n.getlocalizedstring('hello')) put(i18n.getlocalizedstring('bye'))\n"
			+ "  put(i18n.deleteresourcebundle('en')) put(i18n.isresourcebundlepresent('en')) put(i18n.getcurrentlocale()) put(i18n.getlocalizedstring('hello'))\n"
			+ "  local locales = i18n.getsupportedlocales() put(#locales .. locales[1])\n"
			+ "  i18n.setcurrentlocaleasync('de', function(old, new) put(old .. '>' .. new) end, function() put('failed') end)\n"
			+ "  put(i18n.setcurrentlocale(42)) put(i18n.setdefaultlocale(42))\n"
			+ "  i18n.setcurrentlocaleasync(42, put, function() put('failed') end) i18n.setdefaultlocaleasync(42, put, function() put('failed') end)\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void bundlesAndLocalesFollowTheFallback() throws Exception {
		AppServer.Session session = server.session();
		session.post();
		// Word by word, the expected text maps to the puts in order. 'EN' counts as present but
		// 'en_US' does not. The async change reports "en_US>de". Locale 42 gives false from both
		// sync setters and runs the failure callback of both async ones.
		assertEquals("true true true false true en Hello Seul nil true Hi Bye true false fr Bonjour 1fr en_US>de false false failed failed ",
			session.post("formid", "frmHome", "btn", "").getJSONObject("form").getJSONObject("out").getString("text"));
	}
}
