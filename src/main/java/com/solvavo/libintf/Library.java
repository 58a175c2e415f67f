package com.solvavo.libintf;

import java.io.Serializable;

/**
 * A Java library that Lua calls: its methods are published under getNameSpace(), or as
 * globals when the namespace is null or empty. execute gets the method's index in getMethods().
 */
public interface Library extends Serializable {

	public String[] getMethods();

	public String getNameSpace();

	public Object[] execute(int index, Object[] params);
}
