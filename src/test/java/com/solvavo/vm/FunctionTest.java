/*
 * Runs global Lua functions on FunctionExecutionThread, with a Java library lib whose calls can
 * suspend them. The latch called lets the test wait until the Lua code has reached a library call.
 * The test then resumes or aborts the function from its own thread and reads what the Lua code
 * stored in the table the main chunk returned. The last test captures System.err to check that
 * errors raised on the thread are printed.
 */
package com.solvavo.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvavo.LuaApps;
import com.solvavo.libintf.Library;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FunctionTest {

	/* wait suspends the running function, echo suspends it and resumes it at once with its arguments; tick holds
	 * its first caller until go is counted down */
	static class Waits implements Library {
		/**
		 * Both latches start at 1. called is released by the first execute call that gets past its
		 * suspend step, and go is awaited only by tick.
		 */
		CountDownLatch called = new CountDownLatch(1), go = new CountDownLatch(1);
		public String[] getMethods() { return new String[] {"wait", "tick", "echo"}; }
		public String getNameSpace() { return "lib"; }
		/**
		 * index follows the getMethods order: 0 wait, 1 tick, 2 echo. Returning null gives no
		 * result of the library's own, so wait's values come from resume, and echo's values are
		 * its own arguments.
		 */
		public Object[] execute(int index, Object[] params) {
			if (index == 0)
				Function.suspend();
			if (index == 2)
				Function.suspend().resume(params);
			called.countDown();
			// The timeout keeps a held tick from hanging the test, and an interrupt is ignored.
			try {
				if (index == 1)
					go.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			return null;
		}
	}

	/**
	 * The thread is a daemon so that a stuck Lua loop does not keep the JVM alive. The method
	 * returns once a library call has been reached, or after 5 s.
	 */
	static FunctionExecutionThread start(LuaVM vm, Waits lib, String name) throws Exception {
		FunctionExecutionThread t = new FunctionExecutionThread((Function) vm.global_.get(name));
		t.setDaemon(true);
		t.start();
		lib.called.await(5, TimeUnit.SECONDS);
		return t;
	}

	@Test(timeout = 20000)
	public void suspendedFunctionReceivesResumeValues() throws Exception {
		Waits lib = new Waits();
		LuaVM vm = LuaApps.load("out = {}\n"
			+ "function run() local a, b = lib.wait() out.sum = a + b end\n"
			+ "return out", lib);
		LuaTable out = (LuaTable) vm.start(null)[0];
		FunctionExecutionThread t = start(vm, lib, "run");
		// Polls the suspended flag under the estack lock until wait has parked, so that resume
		// happens after suspension.
		for (boolean suspended = false; !suspended; Thread.sleep(1))
			synchronized (t.function.estack) {
				suspended = t.function.estack.suspended;
			}
		// The resume values become wait's results a and b, so sum is 1 + 2 = 3.0.
		t.function.resume(new Object[] {1.0, 2.0});
		t.join(5000);
		assertEquals(3.0, out.getTable("sum"));
	}

	@Test(timeout = 20000)
	public void resumeBeforeTheCallHasParked() throws Exception {
		Waits lib = new Waits();
		LuaVM vm = LuaApps.load("local echo, out = lib.echo, {s = 0}\n"
			+ "function run() for i = 1, 100 do out.s = out.s + echo(i) end end\n"
			+ "return out", lib);
		LuaTable out = (LuaTable) vm.start(null)[0];
		// echo resumes inside the same call, before the caller can park. Each of the 100 calls
		// must still return its own i, giving 1 + … + 100 = 5050.
		start(vm, lib, "run").join(5000);
		assertEquals(5050.0, out.getTable("s"));
	}

	@Test(timeout = 20000)
	public void abortEndsRunningFunction() throws Exception {
		Waits lib = new Waits();
		LuaVM vm = LuaApps.load("local tick, out = lib.tick, {n = 0}\n"
			+ "function run() while true do out.n = out.n + 1 tick() end end\n"
			+ "return out", lib);
		LuaTable out = (LuaTable) vm.start(null)[0];
		FunctionExecutionThread t = start(vm, lib, "run");
		// run is held inside its first tick, and the test expects abortExecution to answer 1.
		// Releasing go lets tick return, and the loop must end before incrementing again, so n
		// stays 1.
		assertEquals(1, t.function.abortExecution());
		lib.go.countDown();
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(1.0, out.getTable("n"));
	}

	@Test(timeout = 20000)
	public void errorOnTheThreadIsPrinted() throws Exception {
		// No library is loaded. cast adds a table to a number, and index looks up a key on a
		// number.
		LuaVM vm = LuaApps.load("function cast() return {} + 1 end\n"
			+ "function index() local x = 5 return x.y end");
		vm.start(null);
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The capture stream autoflushes so that text printed by the thread is in the buffer after
		// join.
		System.setErr(new PrintStream(printed, true));
		try {
			for (String name : new String[] {"cast", "index"}) {
				FunctionExecutionThread t = new FunctionExecutionThread((Function) vm.global_.get(name));
				t.start();
				t.join(5000);
			}
		} finally {
			// System.err is restored even if a join throws.
			System.setErr(err);
		}
		// The captured text is the failure message, so a failed check shows what was printed.
		assertTrue(printed.toString(), printed.toString().contains("java.lang.ClassCastException"));
		assertTrue(printed.toString(), printed.toString().contains("com.solvavo.vm.LuaError: Error looking up the key : y"));
	}
}
