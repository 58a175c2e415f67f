/*
 * A runtime error carrying a numeric code; its context starts as the message.
 */
package com.solvavo.vm;

public class LuaError extends RuntimeException {

	public int errorCode;
	public String context;

	public LuaError(String message, int code) {
		super(message);
		this.errorCode = code;
		this.context = message;
	}
}
