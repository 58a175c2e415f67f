/*
 * Unchecked exception that carries only a message.
 */
package com.solvavo.vm;

public class LuaVMStopException extends RuntimeException {
	public LuaVMStopException(String message) {
		super(message);
	}
}
