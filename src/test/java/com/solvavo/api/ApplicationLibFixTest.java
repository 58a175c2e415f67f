package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.LuaApps;

import org.junit.Test;

/** J21: the application namespace */
public class ApplicationLibFixTest {

	@Test
	public void showloadingscreenAnswersWithoutFailing() throws Exception {
		assertEquals("done", LuaApps.load("application.showloadingscreen('sknLoading', 'Loading', 1, true, true, {})\n"
			+ "return 'done'", new ApplicationLib()).start(null)[0]);
	}
}
