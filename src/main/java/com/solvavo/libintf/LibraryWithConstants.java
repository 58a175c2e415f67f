/*
 * A library that also supplies a table of constants through getConstants.
 */
package com.solvavo.libintf;

import java.util.Hashtable;

public interface LibraryWithConstants extends Library {

	public Hashtable getConstants();
}
