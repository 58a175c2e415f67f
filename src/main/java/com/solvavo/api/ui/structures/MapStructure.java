/*
 * Plain holder for one map location: its coordinates, the text for its callout, a marker and a Lua
 * table of extra data.
 */
package com.solvavo.api.ui.structures;

import com.solvavo.vm.LuaTable;

import java.io.Serializable;

public class MapStructure implements Serializable{
  public String address;
  public String headerDescription;
  public String description;
  public String marker;
  public boolean showCallOut;
  public double latitude;
  public double longitude;
  public LuaTable meta;
}
