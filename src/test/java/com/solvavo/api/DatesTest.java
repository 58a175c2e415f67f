/*
 * Runs the os number, date and time functions inside a Lua app and compares the label text, split
 * on spaces, with values computed in Java. The JVM-wide defaults are set to the US locale and
 * Berlin time before the server starts and restored after it stops. The server runs in the same
 * JVM, so both sides share these defaults. put appends each result followed by a space. onValid,
 * onInvalid and onHours each clear the label first.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvavo.AppServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J11: os.* numbers, dates and times through an app on the servlet */
public class DatesTest {

	static AppServer server;
	/**
	 * The defaults in force before the class ran, restored in stop.
	 */
	static Locale locale = Locale.getDefault();
	static TimeZone zone = TimeZone.getDefault(), berlin = TimeZone.getTimeZone("Europe/Berlin");

	@BeforeClass
	public static void start() throws Exception {
		Locale.setDefault(Locale.US);
		TimeZone.setDefault(berlin); // summer time starts between the dates given to comparedates
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  out = window.Label({id = 'out', text = ''}, {}, {})\n"
			+ "  valid = window.Button({id = 'valid', text = 'v', onclick = onValid}, {}, {})\n"
			+ "  invalid = window.Button({id = 'invalid', text = 'i', onclick = onInvalid}, {}, {})\n"
			+ "  hours = window.Button({id = 'hours', text = 'h', onclick = onHours}, {}, {})\n"
			+ "  form.add(frmHome, out, valid, invalid, hours)\n"
			+ "end\n"
			+ "function put(v) out.text = out.text .. tostring(v) .. ' ' end\n"
			+ "function onValid()\n"
			+ "  out.text = ''\n"
			+ "  local t = os.date('*t')\n"
			+ "  put(os.tonumber('42') + 1) put(t.year .. '-' .. t.month .. '-' .. t.day) put(os.date('dd/mm/yyyy')) put(os.time())\n"
			+ "  put(os.diffdatetime('10:00:30', '10:00:00'))\n"
			+ "  put(os.formatdate('31/12/2013', 'dd/mm/yyyy', 'yyyy-mm-dd'))\n"
			+ "  put(os.comparedates('03/01/2013', '01/01/2013', 'mm/dd/yyyy')) put(os.comparedates('01/04/2013', '01/03/2013', 'dd/mm/yyyy'))\n"
			+ "  put(os.addtodate('31/12/2013', 'dd/mm/yyyy', 'days', 1)) put(os.addtodate('31/01/2013', 'dd/mm/yyyy', 'months', 1))\n"
			+ "  put(os.addtodate('29/02/2012', 'dd/mm/yy', 'years', 1))\n"
			+ "  put(os.isvaliddate('28/02/2013', 'dd/mm/yyyy')) put(os.isleapyear('01/01/2012', 'dd/mm/yyyy')) put(os.isleapyear('01-01-1900', 'dd-mm-yyyy'))\n"
			+ "  put(os.isleapyear('01.03.2023', 'dd.mm.yyyy')) put(os.isleapyear('02:29:2000', 'mm:dd:yyyy')) put(os.isleapyear('02292012', 'mmddyyyy'))\n"
			+ "  local c = os.datecomponents('05/03/2013', 'dd/mm/yyyy')\n"
			+ "  put(c.year .. '-' .. c.month .. '-' .. c.day .. '-' .. c.wday .. '-' .. c.yday)\n"
			+ "  put(os.tocurrency(12.5)) put(os.tocurrency(-1234.5)) put(os.tocurrency(12.3456))\n"
			+ "end\n"
			+ "function onInvalid()\n"
			+ "  out.text = ''\n"
			+ "  put(os.tonumber('x')) put(os.date('d/m')) put(os.isvaliddate('31/02/2013', 'dd/mm/yyyy')) put(os.isvaliddate('2013/02/01', 'yyyy/mm/dd'))\n"
			+ "  put(os.formatdate('31/02/2013', 'dd/mm/yyyy', 'yyyy-mm-dd')) put(os.comparedates('01/01/2013', '32/01/2013', 'dd/mm/yyyy'))\n"
			+ "  put(os.addtodate('01/01/2013', 'dd/mm/yyyy', 'weeks', 1)) put(os.datecomponents('05/03/2013', 'yyyy/mm/dd'))\n"
			+ "  put(os.isleapyear('29/02/2013', 'dd/mm/yyyy')) put(os.diffdatetime('25:00:00', '10:00:00')) put(os.diffdatetime('10:00', '11:00:00'))\n"
			+ "end\n"
			+ "function onHours()\n"
			+ "  out.text = ''\n"
			+ "  put(os.date('*t').hour) put(os.date('!*t').hour) put(os.date()) put(os.time())\n"
			+ "end\n", "startup").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		Locale.setDefault(locale);
		TimeZone.setDefault(zone);
	}

	/**
	 * Opens a new session, clicks button and returns the out label's text.
	 */
	private static String run(String button) throws Exception {
		AppServer.Session session = server.session();
		session.post();
		return session.post("formid", "frmHome", button, "").getJSONObject("form").getJSONObject("out").getString("text");
	}

	@Test
	public void datesAndNumbersForValidInput() throws Exception {
		Calendar now = Calendar.getInstance();
		String[] r = run("valid").split(" ");
		assertEquals("43", r[0]);
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH), r[1]);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(now.getTime()), r[2]);
		// os.time answers a clock time in the form HH:MM:SS.
		assertTrue(r[3], r[3].matches("[0-2]\\d:[0-5]\\d:[0-5]\\d"));
		// diffdatetime gives 30 seconds. March 1 less January 1 gives 31 + 28 = 59 days. 1 April
		// less 1 March gives 31 days across the Berlin summer-time change. Adding one day to 31/12
		// gives 01/01/2014. Adding one month to 31/01 clamps to 28/02. Adding one year to
		// 29/02/2012 gives 28/02/13. The leap-year checks give 2012 true, 1900 false, 2023 false,
		// 2000 true and 2012 true. 5 March 2013 has wday 3 and yday 31 + 28 + 5 = 64. In the US
		// locale, 12.3456 rounds to $12.35.
		assertEquals("30 2013-12-31 59 31 01/01/2014 28/02/2013 28/02/13 true true false false true true 2013-3-5-3-64 $12.50 $1,234.50 $12.35",
			String.join(" ", Arrays.copyOfRange(r, 4, r.length)));
	}

	@Test
	public void invalidInputGivesNilOrFalse() throws Exception {
		// There are eleven results, each nil or false; tostring(nil) writes "nil".
		assertEquals("nil nil false false nil nil nil nil false nil nil ", run("invalid"));
	}

	@Test
	public void hoursRunFrom0To23() throws Exception {
		// a zone where it is now 15:xx, which a 12-hour clock shows as 3
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (39 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY)) % 24));
		try {
			Calendar now;
			String[] r;
			do { // again if the hour changes meanwhile
				now = Calendar.getInstance();
				r = run("hours").split(" ");
			} while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != now.get(Calendar.HOUR_OF_DAY));
			// The GMT hour without padding, matching the number os.date('!*t').hour gives.
			SimpleDateFormat gmt = new SimpleDateFormat("H");
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			String hour = new SimpleDateFormat("HH").format(now.getTime());
			// os.date() splits into two words, the second starting with the hour, so r[3] is
			// checked and r[2] is not. os.time is r[4].
			assertEquals(hour + " " + gmt.format(now.getTime()) + " " + hour + " " + hour,
				r[0] + " " + r[1] + " " + r[3].substring(0, 2) + " " + r[4].substring(0, 2));
		} finally {
			// Restores Berlin for the other tests; stop restores the zone saved at class start.
			TimeZone.setDefault(berlin);
		}
	}
}
