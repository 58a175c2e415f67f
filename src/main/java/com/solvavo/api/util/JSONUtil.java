/*
 * Converts JSON text to Lua tables, and tables, Hashtables and Vectors back to JSON, both
 * recursively. Parsing maps numbers to Double and JSON null to nil. Writing turns nil into JSON
 * null and functions into their string. It tracks the tables on the current path by identity, so a
 * table that contains itself is written as its string instead of recursing forever.
 */
package com.solvavo.api.util;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ui.KonyCardWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Collections;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Converts between JSON text and Lua tables: objects are the hash part, arrays the list part.
 */
public class JSONUtil {
	static Logger logger = LogFactory.getLogger(JSONUtil.class);

	public static LuaTable convertJSONToLuaTable(String json) {
		try {
			// Only the first value of the text is read; a top-level value that is not an object or
			// array, and any syntax error, are thrown as a LuaError with code 1000.
			Object value = new JSONTokener(json).nextValue();
			if (!(value instanceof JSONObject || value instanceof JSONArray))
				throw new LuaError("Not a JSON object or array : " + json, 1000);
			return (LuaTable) toLua(value);
		} catch (JSONException e) {
			logger.error("Invalid JSON : " + json, e);
			throw new LuaError(e.getMessage(), 1000);
		}
	}

	private static Object toLua(Object value) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			LuaTable table = new LuaTable(0, object.length());
			for (String key : object.keySet())
				table.setTable(key, toLua(object.get(key)));
			return table;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			// Elements are appended straight to the list, so a JSON null stays in place as nil and
			// each element sits at its array index plus one.
			LuaTable table = new LuaTable(array.length(), 0);
			for (int i = 0; i < array.length(); i++)
				table.list.addElement(toLua(array.get(i)));
			return table;
		}
		// Every number becomes a Double, so 3 reads back as 3.0, matching the VM's one number
		// type.
		if (value instanceof Number)
			return new Double(((Number) value).doubleValue());
		if (value == JSONObject.NULL)
			return LuaNil.nil;
		return value;
	}

	public static String convertLuaTableToJSON(LuaTable table) {
		return toJSON(table, newPath()).toString();
	}

	public static JSONObject getJSONObject(Hashtable map) {
		return getJSONObject(map, newPath());
	}

	public static JSONArray getJSONArray(Vector list) {
		return getJSONArray(list, newPath());
	}

	/* The tables being converted, so that a table holding itself is not followed again */
	private static Set newPath() {
		// Compares by identity, not equals, so two equal but distinct tables are both converted;
		// only the same object met again counts as a cycle.
		return Collections.newSetFromMap(new IdentityHashMap());
	}

	private static JSONObject getJSONObject(Hashtable map, Set path) {
		JSONObject object = new JSONObject();
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			object.put(key.toString(), toJSON(map.get(key), path));
		}
		return object;
	}

	private static JSONArray getJSONArray(Vector list, Set path) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++)
			array.put(toJSON(list.elementAt(i), path));
		return array;
	}

	private static Object toJSON(Object value, Set path) {
		if (value == null || value == LuaNil.nil)
			return JSONObject.NULL;
		if (value instanceof Function)
			return value.toString();
		// Only the five named public fields of the card are copied into the object.
		if (value instanceof KonyCardWidget)
			return new JSONObject(value, "key", "header", "subHeader", "description", "imageURL");
		if (!(value instanceof LuaTable || value instanceof Hashtable || value instanceof Vector))
			return value;
		if (!path.add(value))
			return value.toString();
		Object json;
		// A table with any list elements is written as an array and its hash part is dropped, so
		// {1, 2, x = 3} gives [1,2]; otherwise its hash part becomes an object.
		if (value instanceof Hashtable)
			json = getJSONObject((Hashtable) value, path);
		else if (value instanceof Vector)
			json = getJSONArray((Vector) value, path);
		else if (((LuaTable) value).list.size() > 0)
			json = getJSONArray(((LuaTable) value).list, path);
		else
			json = getJSONObject(((LuaTable) value).map, path);
		// Removed after conversion, so a table referenced twice side by side, rather than nested,
		// is converted both times.
		path.remove(value);
		return json;
	}
}
