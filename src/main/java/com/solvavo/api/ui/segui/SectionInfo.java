/*
 * Holds one section of a segment: its name, its list of segments and the Lua tables for its row
 * and header templates.
 */
package com.solvavo.api.ui.segui;

import com.solvavo.vm.LuaTable;

import java.io.Serializable;
import java.util.Vector;

public class SectionInfo implements Serializable {
    public LuaTable  templateData; 
    public LuaTable headerTemplate;
    public Vector allSegments; 
    public String sectionName; 
    
    /**
     * Prints each field on its own line; %n gives the platform's line separator.
     */
    public String toString(){
      return String.format("SectionName:%s%nSegments: %s%nTemplate:%s%nHeaderTemplate:%s", 
        sectionName, allSegments, templateData, headerTemplate);
    }
}
