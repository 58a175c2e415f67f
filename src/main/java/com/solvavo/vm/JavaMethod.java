/*
 * Binds a library and a method index so Lua code can call one Java library function through
 * execute.
 */
package com.solvavo.vm;

import com.solvavo.libintf.Library;

import java.io.Serializable;

public class JavaMethod implements Serializable{

	public Library lib = null;
	public int methodIndex = 0;

	public JavaMethod(Library lib, int index){
		this.lib = lib;
		this.methodIndex = index;
	}

	public Object[] execute(Object[] params){
		// A null result array is returned unchanged.
		Object[] ret = lib.execute(methodIndex, params);
		// A Java null among the results reaches Lua as nil
		for (int i = 0; ret != null && i < ret.length; i++)
			if (ret[i] == null)
				ret[i] = LuaNil.nil;
		return ret;
	}
}
