/*
 * Serializable record of one tab: its id, name and image, the loader and menu objects, the
 * initialization and collapse flags, and the LuaTable page.
 */
package com.solvavo.api.ui;

import com.solvavo.vm.LuaTable;

import java.io.Serializable;

public class KonyTab implements Serializable {
	public String id, Name, Image;
	public Object MasterDataLoad, Menu;
	public boolean Initialized = false;
	public boolean collapsed = true;
	public LuaTable tabPage;

	/**
	 * The text covers every field except collapsed. Null fields print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder temp = new StringBuilder();
		temp.append(" Id: ").append(id);
		temp.append(" Name: ").append(Name);
		temp.append(" Image: ").append(Image);
		temp.append(" MasterDataLoad: ").append(MasterDataLoad);
		temp.append(" Menu : ").append(Menu);
		temp.append(" Initialized: ").append(Initialized);
		temp.append(" tabPage: ").append(tabPage);
		return temp.toString();
	}
}
