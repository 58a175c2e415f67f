package com.solvavo.vm;

import java.io.Serializable;

/*
 * Upvalues are special handling required when a nested function uses a local variable values 
 * from its enclosing function, then Upvalues provides resource/container to store such value.
 * 
 * Any change to local variable in its enclosing function or nested function changes
 * the value stored in the upvalue of that nested function.
 */

class Upvalue implements Serializable {
// State object of the enclosing function frame
	LuaState state = null;
	public Object varValue=null;
	/**
	 * Starts at -99, outside any valid register index.
	 */
	public int regPosition=-99;

}
