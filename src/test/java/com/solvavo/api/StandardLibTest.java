/*
 * Runs Lua snippets with StandardLib loaded and checks iteration order, type and tostring text,
 * and sort. run binds a fresh ExecutionContext to the VM and its globals for the current thread
 * before the chunk starts. The @After hook removes that context so the next test starts without
 * one.
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.solvavo.LuaApps;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaVM;

import org.junit.After;
import org.junit.Test;

public class StandardLibTest {

	@After
	public void removeContext() {
		ExecutionContext.removeFromExecutionMap();
	}

	/**
	 * The context is set before start so that library calls made while the chunk runs can reach
	 * this VM. Only the chunk's first return value is kept.
	 */
	private static Object run(String source) throws Exception {
		LuaVM vm = LuaApps.load(source, new StandardLib());
		ExecutionContext context = new ExecutionContext(null);
		context.setVmInstance(vm);
		context.setGlobalState(vm.global_);
		ExecutionContext.setExecutionContext(context);
		return vm.start(null)[0];
	}

	@Test
	public void iterationFollowsListThenInsertionOrder() throws Exception {
		// The list part 1..3 comes first, then hash keys in insertion order z, y, x rather than
		// sorted. ipairs stops at the nil at index 3, so 'd' never appears.
		assertEquals("1=a 2=b 3=c z=1 y=2 x=3 |1a2b|y2", run(
			"local t = {'a', 'b', 'c'} t.z = 1 t.y = 2 t.x = 3\n"
			+ "local s = ''\n"
			+ "for k, v in pairs(t) do s = s .. k .. '=' .. v .. ' ' end\n"
			+ "s = s .. '|'\n"
			+ "for i, v in ipairs({'a', 'b', nil, 'd'}) do s = s .. i .. v end\n"
			+ "local k, v = next({y = 2})\n"
			+ "return s .. '|' .. k .. v"));
	}

	@Test
	public void typeAndTostring() throws Exception {
		assertEquals("number string table function nil boolean 5 2.5 nil true", run(
			"return type(1) .. ' ' .. type('s') .. ' ' .. type({}) .. ' ' .. type(print) .. ' ' .. type(nil)\n"
			+ " .. ' ' .. type(false) .. ' ' .. tostring(5) .. ' ' .. tostring(2.5) .. ' ' .. tostring(nil) .. ' ' .. tostring(true)"));
	}

	@Test
	public void sortNaturalByComparatorAndByKey() throws Exception {
		// A `<=` comparator still gives ascending order with the duplicate 2s kept. A string
		// second argument sorts tables by that field, so 'n' orders ann, bob, cy.
		assertEquals("1 2 3 5 8|8 5 3 2 1|ann bob cy|1 2 2 3 4 5", run(
			"local function join(t, key) local s = '' for i = 1, #t do s = s .. (i > 1 and ' ' or '') .. (key and t[i][key] or t[i]) end return s end\n"
			+ "local a = {5, 3, 8, 1, 2} sort(a)\n"
			+ "local b = {5, 3, 8, 1, 2} sort(b, function(x, y) return x > y end)\n"
			+ "local c = {{n = 'cy'}, {n = 'ann'}, {n = 'bob'}} sort(c, 'n')\n"
			+ "local d = {3, 1, 2, 2, 5, 4} sort(d, function(x, y) return x <= y end)\n"
			+ "return join(a) .. '|' .. join(b) .. '|' .. join(c, 'n') .. '|' .. join(d)"));
		// The comparator indexes a number (x.n), and the resulting LuaError must surface from run.
		assertThrows(LuaError.class, () -> run("local t = {3, 1, 2} sort(t, function(x, y) return x.n < y end) return t[1]"));
	}
}
