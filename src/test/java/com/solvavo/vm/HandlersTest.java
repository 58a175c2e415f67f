/*
 * Runs small Lua chunks with no libraries and compares every returned value, with numbers coming
 * back as Double. Covers how the generic for ends, calls returning fewer values than expected,
 * per-closure upvalues, and the ^ and % operators.
 */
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
		// The n > 10 break bounds the loop if nil failed to end it. The expected count is 3.
		assertArrayEquals(new Object[] {3.0}, run("local function each(t) local i = 0 return function() i = i + 1 return t[i] end end\n"
			+ "local n = 0\n"
			+ "for v in each({'a', 'b', 'c'}) do n = n + 1 if n > 10 then break end end\n"
			+ "return n"));
		// it returns (n, nil) twice, so the loop must run while the first value is non-nil even
		// though the second is nil. It ends when the third call returns nothing.
		assertArrayEquals(new Object[] {"1nil2nil"}, run("local n, s = 0, ''\n"
			+ "local function it() local v n = n + 1 if n <= 2 then return n, v end end\n"
			+ "for k, w in it, 'state', 0 do s = s .. k .. (w == nil and 'nil' or w) end\n"
			+ "return s"));
	}

	@Test
	public void callWithoutResultsSetsEveryExpectedRegisterToNil() throws Exception {
		// On the first pass f returns 1, 2, so b is 2. On the second pass f returns nothing, and b
		// must be nil rather than the earlier 2. #{f()} is 0.
		assertArrayEquals(new Object[] {2.0, Boolean.TRUE, 0.0}, run("local f, r = function() return 1, 2 end, {}\n"
			+ "for i = 1, 2 do local a, b = f() r[i] = b f = function() end end\n"
			+ "return r[1], r[2] == nil, #{f()}"));
	}

	@Test
	public void closuresKeepTheirOwnUpvalues() throws Exception {
		// Each iteration's j is captured separately. Declaring z after the loop checks that a
		// later local does not change what the closures read.
		assertArrayEquals(new Object[] {1.0, 2.0, 3.0}, run("local fs, n = {}, 0\n"
			+ "for i = 1, 3 do local j = i fs[i] = function() return j end n = n + 1 end\n"
			+ "local z = 'z'\n"
			+ "return fs[1](), fs[2](), fs[3]()"));
		assertArrayEquals(new Object[] {1.0, 2.0}, run("local g, h\n"
			+ "do local x = 1 g = function() return x end do local y = 2 h = function() return y end end end\n"
			+ "local z = 'z'\n"
			+ "return g(), h()"));
		// inc reaches x through the nested mk, and get reads it directly. Both see one x: inc
		// raises it to 2, then get returns 2.
		assertArrayEquals(new Object[] {2.0, 2.0}, run("local function outer() local x = 1\n"
			+ "local function mk() return function() x = x + 1 return x end end\n"
			+ "return mk(), function() return x end end\n"
			+ "local inc, get = outer()\n"
			+ "return inc(), get()"));
	}

	@Test
	public void powAndModAsInLua() throws Exception {
		// Worked values: -2 % 3 = 1 (sign follows the divisor), 5.5 % 2 = 1.5, 7 % -2 = -1 and -1
		// - 1 = -2, 2 ^ -2 * 2 = 0.25 * 2 = 0.5.
		assertArrayEquals(new Object[] {Math.sqrt(2), 0.5, 8.0, 1.0, 1.5, -2.0, 0.5}, run("local a, b, c = 2, -2, 5.5\n"
			+ "return a ^ 0.5, a ^ -1, a ^ 3, b % 3, c % 2, 7 % -a - 1, a ^ -a * a"));
	}
}
