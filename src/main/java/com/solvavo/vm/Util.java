package com.solvavo.vm;

public class Util {

	/* Bits [start, end) of value, bit 0 the least significant */
	public static int readBits(int value, int start, int end) {
		return (value >>> start) & ((1 << (end - start)) - 1);
	}

	/* Lua truth: only nil and false are false */
	public static boolean booleanEquivalentOf(Object value) {
		return !(value == null || value == LuaNil.nil || Boolean.FALSE.equals(value));
	}

	public static LuaError getLuaError(Throwable e) {
		if (e instanceof LuaError)
			return (LuaError) e;
		return new LuaError(e.getMessage() != null ? e.getMessage() : e.toString(), 1000);
	}
}
