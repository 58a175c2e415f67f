/*
 * Tests LuaVM end to end: results of the main chunk, calls into global functions and closures from
 * Java through executeFunction, libraries exposed under a namespace or as globals, loading from a
 * compiled file or through VMPool, and how extra Java arguments reach Lua.
 */
package com.solvavo.vm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solvavo.LuaApps;
import com.solvavo.api.ConstantsLib;
import com.solvavo.libintf.Display;
import com.solvavo.libintf.Library;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LuaVMTest {

	@Test
	public void mainChunkAndGlobalFunction() throws Exception {
		// Trace: 10 + 20 + 30 + 40 = 100. The expected #t of 2 holds when # still counts 4 after
		// t[3] is cleared, so that t[4] is the entry removed next. c is called twice first, so the
		// returned call gives 3.
		LuaVM vm = LuaApps.load("local t = {10, 20, 30, x = 'y'}\n"
			+ "t[#t + 1] = 40\n"
			+ "local sum = 0\n"
			+ "for i = 1, #t do sum = sum + t[i] end\n"
			+ "t[3] = nil t[#t] = nil\n"
			+ "function counter() local n = 0 return function() n = n + 1 return n end end\n"
			+ "local c = counter() c() c()\n"
			+ "function add(a, b) return a + b, 'a' .. b end\n"
			+ "return sum, t.x, #t, t.z == nil, c()");
		Object[] r = vm.start(null);
		assertEquals(100.0, r[0]);
		assertEquals("y", r[1]);
		assertEquals(2.0, r[2]);
		assertEquals(Boolean.TRUE, r[3]);
		assertEquals(3.0, r[4]);
		// add exists only after start has run the chunk that defines it, and it returns two
		// values.
		r = vm.executeFunction("add", new Object[] {2.0, 3.0}, null, vm.global_);
		assertEquals(5.0, r[0]);
		assertEquals("a3", r[1]);
	}

	@Test
	public void javaCallsKeepTheClosuresUpvalues() throws Exception {
		LuaVM vm = LuaApps.load("local base = 40\n"
			+ "function plus(a) return base + a end\n"
			+ "local n = 0\n"
			+ "return function() n = n + 1 return n end");
		// counter is the closure the chunk returns, and plus reads the upvalue base, which is 40,
		// so plus(2) gives 42.
		Function counter = (Function) vm.start(null)[0];
		assertEquals(42.0, vm.executeFunction("plus", new Object[] {2.0}, null, vm.global_)[0]);
		// The first call uses the globals argument and the second omits it. The second returning 2
		// shows that n persisted between Java calls.
		vm.executeFunction(counter, null, null, vm.global_);
		assertEquals(2.0, vm.executeFunction(counter, null, null)[0]);
	}

	/**
	 * noop returns null. twice doubles its first argument, which must be a Double.
	 */
	static class Twice implements Library {
		String nameSpace;
		Twice(String nameSpace) { this.nameSpace = nameSpace; }
		public String[] getMethods() { return new String[] {"noop", "twice"}; }
		public String getNameSpace() { return nameSpace; }
		public Object[] execute(int index, Object[] params) {
			return index == 1 ? new Object[] {(Double) params[0] * 2} : null;
		}
	}

	@Test
	public void librariesAsNamespaceAndGlobals() throws Exception {
		// A null namespace installs a library's methods as globals, as with twice(5) and
		// WIDGET_ALIGN_TOP_LEFT. A named one puts them under lib or constants.
		LuaVM vm = LuaApps.load("return lib.twice(4), twice(5), constants.WIDGET_ALIGN_CENTER, WIDGET_ALIGN_TOP_LEFT", new Twice("lib"), new Twice(null), new ConstantsLib(),
				new ConstantsLib() { public String getNameSpace() { return null; } });
		Object[] r = vm.start(null);
		assertEquals(8.0, r[0]);
		assertEquals(10.0, r[1]);
		assertEquals(5.0, r[2]);
		assertEquals(1.0, r[3]);
	}

	static String appFile(String source) throws Exception {
		// The compiled app goes to a temp file that is deleted when the JVM exits.
		File file = File.createTempFile("app", ".luac");
		file.deleteOnExit();
		Files.write(file.toPath(), LuaApps.compile(source));
		return file.getPath();
	}

	@Test
	public void loadsFromFile() throws Exception {
		String file = appFile("return 7");
		// The same file runs through three constructors, each returning 7.
		assertEquals(7.0, new LuaVM(file, new Library[0], null).start(null)[0]);
		assertEquals(7.0, new LuaVM(file, (Display) null).start(null)[0]);
		assertEquals(7.0, new LuaVM(file).start(null)[0]);
	}

	@Test
	public void loadsOneAppAfterAnother() throws Exception {
		// Builds one VM from a file, then another from source, then one through VMPool after
		// giving it an empty library list. Reading x straight from the globals shows the chunk ran
		// during creation.
		new LuaVM(appFile("return 1"));
		assertEquals(2.0, LuaApps.load("return 2").start(null)[0]);
		VMPool.setLibraries(new Library[0]);
		assertEquals(3.0, VMPool.createVMInstanceForThisApp("app", LuaApps.stream("x = 3")).global_.get("x"));
	}

	@Test
	public void javaCallsPassExtraArgumentsAsVarArgs() throws Exception {
		// h declares one parameter, so the extra 2.0 is dropped, and its uninitialised local comes
		// back as LuaNil.nil. All five call paths must give the same result.
		LuaVM vm = LuaApps.load("function h(w) local x return w, x end\n"
			+ "function v(a, ...) return a, ... end");
		vm.start(null);
		Function h = (Function) vm.global_.get("h");
		Object[] args = {1.0, 2.0};
		for (Object[] r : new Object[][] {vm.executeFunction("h", args, null, vm.global_), vm.executeFunction(h, args, null, vm.global_),
				vm.executeFunction(h, args, null), h.execute(args), h.executeInContext(args)})
			assertArrayEquals(new Object[] {1.0, LuaNil.nil}, r);
		// The third argument follows args as varargs, so v returns 1, 2, 3.
		assertArrayEquals(new Object[] {1.0, 2.0, 3.0}, vm.executeFunction("v", args, new Object[] {3.0}, vm.global_));
	}
}
