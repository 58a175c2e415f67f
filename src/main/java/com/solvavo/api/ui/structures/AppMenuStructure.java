/*
 * Carries one application menu entry: an id, display strings, a count and the Lua table that
 * defines the menu.
 */
package com.solvavo.api.ui.structures;

import com.solvavo.vm.LuaTable;

import java.io.Serializable;

public class AppMenuStructure implements Serializable{
	/**
	 * The string fields start as empty strings, so the getters return "" rather than null when
	 * nothing has been set.
	 */
	public String id = "";
	public String title = "";
	public String icon = "";
	public String skin = "";
	public String focusSkin = "";
	public int count = 0;
	/**
	 * Set only by the two-argument constructor and stays null after the no-argument one.
	 */
	private LuaTable menu;
	
	public AppMenuStructure(String id, LuaTable menu){
		this.id = id;
		this.menu = menu;
	}

    public AppMenuStructure() {
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getFocusSkin() {
        return focusSkin;
    }

    public void setFocusSkin(String focusSkin) {
        this.focusSkin = focusSkin;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public LuaTable getMenu() {
        return menu;
    }
	
	
}
