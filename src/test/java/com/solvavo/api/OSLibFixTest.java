package com.solvavo.api;

import static org.junit.Assert.assertArrayEquals;

import com.solvavo.LuaApps;

import org.junit.Test;

/** J11: dates */
public class OSLibFixTest {

	@Test
	public void isleapyearTakesEveryValidDelimiter() throws Exception {
		assertArrayEquals(new Object[] { true, false, true }, LuaApps.load(
			"return os.isleapyear('29-02-2024', 'dd-mm-yyyy'), os.isleapyear('01.03.2023', 'dd.mm.yyyy'),"
			+ " os.isleapyear('02:29:2000', 'mm:dd:yyyy')", new OSLib()).start(null));
	}
}
