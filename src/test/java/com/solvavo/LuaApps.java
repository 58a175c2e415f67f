/*
 * Compiles Lua source with LuaJ's compiler and dumps the resulting prototype as bytecode. The
 * bytes can be returned raw, wrapped in a DataInputStream, or handed to a new LuaVM with the given
 * libraries.
 */
package com.solvavo;

import com.solvavo.libintf.Display;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaVM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.luaj.vm2.Prototype;
import org.luaj.vm2.compiler.DumpState;
import org.luaj.vm2.compiler.LuaC;

/**
 * Compiles Lua source in the test to the little-endian Lua 5.1 bytecode that LuaVM reads.
 */
public class LuaApps {

	public static byte[] compile(String source) throws IOException {
		InputStream in = new ByteArrayInputStream(source.getBytes("UTF-8"));
		// "app" is the chunk name that LuaJ records for the compiled code.
		Prototype proto = LuaC.compile(in, "app");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Keeps debug information, writes numbers as floats or doubles, and uses little-endian
		// order.
		DumpState.dump(proto, out, false, DumpState.NUMBER_FORMAT_FLOATS_OR_DOUBLES, true);
		return out.toByteArray();
	}

	public static DataInputStream stream(String source) throws IOException {
		return new DataInputStream(new ByteArrayInputStream(compile(source)));
	}

	public static LuaVM load(String source, Library... libs) throws IOException {
		// The cast on null selects the LuaVM constructor that takes a Display.
		return new LuaVM(stream(source), libs, (Display) null);
	}
}
