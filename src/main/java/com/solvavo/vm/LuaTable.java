package com.solvavo.vm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Lua table: list holds the array part (Lua index k at list.elementAt(k-1)), map the hash part.
 * When tracked, enumeration.keys keeps the hash keys in insertion order.
 */
public class LuaTable implements Serializable {

	public Vector list;
	public Hashtable map;
	public TableEnumeration enumeration;

	public LuaTable() {
		this(0, 0, true);
	}

	public LuaTable(int lSize, int mSize) {
		this(lSize, mSize, true);
	}

	public LuaTable(int lSize, int mSize, boolean trackKeys) {
		list = new Vector(lSize);
		map = new Hashtable(mSize > 0 ? mSize : 1);
		if (trackKeys)
			enumeration = new TableEnumeration(this);
	}

	/* Returns the list position of an integral Double key, or -1 */
	private static int index(Object key) {
		if (key instanceof Double) {
			double d = ((Double) key).doubleValue();
			if (d >= 1 && d == Math.floor(d) && d <= Integer.MAX_VALUE)
				return (int) d;
		}
		return -1;
	}

	public Object getTable(Object key) {
		if (key == null)
			return LuaNil.nil;
		int k = index(key);
		if (k != -1 && k <= list.size())
			return list.elementAt(k - 1);
		Object value = map.get(key);
		return value == null ? LuaNil.nil : value;
	}

	public void setTable(Object key, Object value) {
		if (value == null)
			value = LuaNil.nil;
		int k = index(key);
		if (k != -1 && k <= list.size()) {
			list.setElementAt(value, k - 1);
			// nil at the end of the list drops it and the nils left before it, so # shrinks
			while (k == list.size() && k > 0 && list.elementAt(k - 1) == LuaNil.nil)
				list.removeElementAt(--k);
		} else if (k != -1 && k == list.size() + 1) {
			list.addElement(value);
			if (map.remove(key) != null && enumeration != null)
				enumeration.keys.removeElement(key);
			// following integer keys move from the map into the list
			Double next = new Double(list.size() + 1);
			while (map.containsKey(next)) {
				list.addElement(map.remove(next));
				if (enumeration != null)
					enumeration.keys.removeElement(next);
				next = new Double(list.size() + 1);
			}
		} else if (key != null) {
			if (map.put(key, value) == null && enumeration != null)
				enumeration.keys.addElement(key);
		}
	}

	public int size() {
		return list.size();
	}

	/* table.insert(t, pos, value): shifts the list up from pos */
	public void insert(Object key, Object value) {
		int k = index(key);
		if (k != -1 && k <= list.size())
			list.insertElementAt(value == null ? LuaNil.nil : value, k - 1);
		else
			setTable(key, value);
	}

	public void addAll(Vector values) {
		list.addAll(values);
	}

	public void addAll(Hashtable values) {
		for (Object key : values.keySet())
			setTable(key, values.get(key));
	}

	public void removeAll() {
		list.removeAllElements();
		map.clear();
		if (enumeration != null)
			enumeration.keys.removeAllElements();
	}

	public String toString() {
		return "table";
	}
}
