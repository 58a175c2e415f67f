/*
 * Global Lua functions that execute dispatches by their position in methods, so index 0 is pairs
 * and 21 is invalidatesession. pairs and ipairs hand back functions bound to this object by index,
 * so every iteration step re-enters execute. The menu and timeout entries pass their arguments
 * unchanged to other classes.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyAppMenu;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.JavaMethod;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vm.TableEnumeration;

import java.util.Vector;

/**
 * The base functions, published as globals: iteration, type and tostring, print, sort, and the
 * application menu and idle timeout functions.
 */
public class StandardLib implements Library {

	static Logger logger = LogFactory.getLogger(StandardLib.class);

	public static final String[] methods = { "pairs", "ipairs", "next", "type", "tostring", "print", "sort",
			"setappmenu", "setappmenufocusindex", "setappmenufocusbyid", "showappmenuitems", "hideappmenuitems",
			"addappmenuitem", "removeappmenuitem", "createappmenu", "setcurrentappmenu", "getcurrentappmenu",
			"addappmenuitemat", "removeappmenuitemat",
			"registerforidletimeout", "unregisterforidletimeout", "invalidatesession" };

	public Object[] execute(int index, Object[] params) {
		if(KonyLogger.debug) logger.debug("Executing the method : " + methods[index]);
		switch (index) {
		// Returns next (index 2) with a fresh enumeration as its state, so each step continues
		// from the enumeration instead of searching for the previous key.
		case 0:
			// the enumeration is the loop's state, so each loop has its own position
			return new Object[] { new Function(new JavaMethod(this, 2), false), enumerate((LuaTable) params[0]), LuaNil.nil };
		// For ipairs(t) the loop gets (ipairs, t, 0). Then ipairs(t, 0) returns (1, t[1]) and
		// ipairs(t, 1) returns (2, t[2]), and the first nil ends the loop with a single nil.
		case 1:
			// ipairs(t) gives itself as the iterator; ipairs(t, i) is one step
			if (params.length < 2)
				return new Object[] { new Function(new JavaMethod(this, 1), false), params[0], new Double(0) };
			Object value = ((LuaTable) params[0]).getTable(new Double(((Double) params[1]).doubleValue() + 1));
			return value == LuaNil.nil ? new Object[] { LuaNil.nil }
					: new Object[] { new Double(((Double) params[1]).doubleValue() + 1), value };
		case 2:
			return next(params[0], params.length > 1 ? params[1] : LuaNil.nil);
		case 3:
			return new Object[] { type(params.length > 0 ? params[0] : LuaNil.nil) };
		case 4:
			return new Object[] { tostring(params.length > 0 ? params[0] : LuaNil.nil) };
		// Joins the strings with tabs, writes one line to standard output and returns no values.
		case 5:
			StringBuffer line = new StringBuffer();
			for (int i = 0; i < params.length; i++)
				line.append(i > 0 ? "\t" : "").append(tostring(params[i]));
			System.out.println(line);
			return null;
		case 6:
			sort(params);
			return null;
		case 7:
			return KonyAppMenu.setAppMenu(params);
		case 8:
			return KonyAppMenu.setAppMenuFocusIndex(params);
		case 9:
			return KonyAppMenu.setAppMenuFocusByID(params);
		case 10:
			return KonyAppMenu.showAppMenuItems(params);
		case 11:
			return KonyAppMenu.hideAppMenuItems(params);
		case 12:
			return KonyAppMenu.addAppMenuItem(params);
		case 13:
			return KonyAppMenu.removeAppMenuItem(params);
		case 14:
			return KonyAppMenu.createAppMenu(params);
		case 15:
			return KonyAppMenu.setCurrentAppMenu(params);
		case 16:
			return KonyAppMenu.getCurrentAppMenu(params);
		case 17:
			return KonyAppMenu.addAppMenuItemAt(params);
		case 18:
			return KonyAppMenu.removeAppMenuItemAt(params);
		case 19:
			return TimeoutLib.registerForIdleTimeOut(params);
		case 20:
			return TimeoutLib.unRegisterForIdleTimeOut(params);
		case 21:
			return TimeoutLib.invalidateSession(params);
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
	}

	/* The list positions, then the hash keys in insertion order (any order when not tracked) */
	private static TableEnumeration enumerate(LuaTable table) {
		TableEnumeration enumeration = new TableEnumeration(table);
		// A tracked table's key vector is shared, not copied; an untracked table gets a snapshot
		// of its map keys.
		enumeration.keys = table.enumeration != null ? table.enumeration.keys : new Vector(table.map.keySet());
		return enumeration;
	}

	/* next(table, key) or, from pairs, next(enumeration): the following key with a value */
	private static Object[] next(Object state, Object key) {
		// Given a table, each call builds a new enumeration and reads past the given key, so every
		// step walks from the start; a key that is not found exhausts it and the result is nil.
		TableEnumeration enumeration;
		if (state instanceof TableEnumeration) {
			enumeration = (TableEnumeration) state;
		} else {
			enumeration = enumerate((LuaTable) state);
			if (key != LuaNil.nil && key != null)
				while (enumeration.hasMoreElements() && !enumeration.nextElement().equals(key))
					;
		}
		// Keys whose value is nil are passed over, so cleared entries never reach the loop.
		while (enumeration.hasMoreElements()) {
			Object nextKey = enumeration.nextElement();
			Object value = enumeration.table.getTable(nextKey);
			if (value != LuaNil.nil)
				return new Object[] { nextKey, value };
		}
		return new Object[] { LuaNil.nil };
	}

	/**
	 * Anything not matched, including widgets and other Java objects, reports "userdata".
	 */
	private static String type(Object value) {
		if (value == null || value == LuaNil.nil)
			return "nil";
		if (value instanceof Boolean)
			return "boolean";
		if (value instanceof Double)
			return "number";
		if (value instanceof String)
			return "string";
		if (value instanceof LuaTable)
			return "table";
		if (value instanceof Function)
			return "function";
		return "userdata";
	}

	private static String tostring(Object value) {
		if (value == null || value == LuaNil.nil)
			return "nil";
		if (value instanceof Double) {
			double d = ((Double) value).doubleValue();
			// Integral numbers print without a fraction: 3.0 gives "3" and 2.5 gives "2.5", while
			// 1e15 fails the bound and gives "1.0E15".
			if (d == Math.floor(d) && Math.abs(d) < 1e15)
				return String.valueOf((long) d);
		}
		return value.toString();
	}

	/* sort(t [, comparator function | key]) sorts the list part in place */
	private static void sort(Object[] params) {
		// Only the list part is sorted, through a copy written back position by position, and the
		// hash part is untouched. A function argument compares, a string picks the key, and
		// anything else uses the natural order.
		LuaTable table = (LuaTable) params[0];
		Object[] values = table.list.toArray();
		Object order = params.length > 1 ? params[1] : LuaNil.nil;
		if (order instanceof Function)
			QuickSort.quicksort(values, (Function) order);
		else if (order instanceof String)
			QuickSort.quicksort(values, (String) order);
		else
			QuickSort.quicksort(values);
		for (int i = 0; i < values.length; i++)
			table.list.setElementAt(values[i], i);
	}

	/**
	 * A null namespace publishes these functions as globals.
	 */
	public String getNameSpace() {
		return null;
	}

	public String[] getMethods() {
		return methods;
	}
}
