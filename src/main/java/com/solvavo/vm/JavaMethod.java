package com.solvavo.vm;

import com.solvavo.libintf.Library;

import java.io.Serializable;

/**
 * Calls the library method selected by methodIndex within lib.
 */
public class JavaMethod implements Serializable{

	public Library lib = null;
	public int methodIndex = 0;

	public JavaMethod(Library lib, int index){
		this.lib = lib;
		this.methodIndex = index;
	}

	public Object[] execute(Object[] params){
		return lib.execute(methodIndex, params);
	}
}
