package com.solvavo.vm;

import static org.junit.Assert.assertArrayEquals;

import com.solvavo.LuaApps;

import org.junit.Test;

public class HandlersTest {

	static Object[] run(String source) throws Exception {
		return LuaApps.load(source).start(null);
	}

	@Test
	public void genericForEndsWhenIteratorReturnsNil() throws Exception {
		assertArrayEquals(new Object[] {3.0}, run("local function each(t) local i = 0 return function() i = i + 1 return t[i] end end\n"
			+ "local n = 0\n"
			+ "for v in each({'a', 'b', 'c'}) do n = n + 1 if n > 10 then break end end\n"
			+ "return n"));
	}

	@Test
	public void callWithoutResultsSetsEveryExpectedRegisterToNil() throws Exception {
		assertArrayEquals(new Object[] {2.0, Boolean.TRUE}, run("local f, r = function() return 1, 2 end, {}\n"
			+ "for i = 1, 2 do local a, b = f() r[i] = b f = function() end end\n"
			+ "return r[1], r[2] == nil"));
	}
}
