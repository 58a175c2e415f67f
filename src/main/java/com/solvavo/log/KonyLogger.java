/*
 * A global switch that callers check before building debug log messages.
 */
package com.solvavo.log;

public class KonyLogger {

	public static boolean debug = false;
}
