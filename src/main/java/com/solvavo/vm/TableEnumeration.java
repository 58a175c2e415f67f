/*
 * Enumerates a LuaTable's keys: first the list-part positions 1 to list.size() as Doubles, then
 * the entries of keys, which starts empty. With a list size of 3 and two keys, it yields 1.0, 2.0,
 * 3.0, keys[0] and keys[1].
 */
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TableEnumeration implements Enumeration,Serializable{

	public LuaTable table;
    public int index;
    public Vector keys;
    
	public TableEnumeration(LuaTable tb){
        index = 1;
        keys = new Vector(10);
		this.table = tb;
	}

	public boolean hasMoreElements() {
		return index<=table.size()+keys.size();
	}

	public Object nextElement() throws NoSuchElementException {
		if (index<=table.list.size()) {
			return new Double(index++);
		}
		// With a list size of 3, index 4 maps to keys[0].
		final int mapindex = index-table.list.size();
		index++;
        if(mapindex<=keys.size()){
            return keys.elementAt(mapindex-1);
        }else{
            throw new NoSuchElementException();
        }
	}
    
    /**
     * keys is kept, so the same extra keys are enumerated again.
     */
    public void reset(){
        index=1;
    }
}
