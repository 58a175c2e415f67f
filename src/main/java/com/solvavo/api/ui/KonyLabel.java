/*
 * Implements a label that behaves as a line once a thickness value is set. setTable accepts only a
 * few keys in each mode, getTable returns skins as skin IDs, and getWidgetType reports "Line" or
 * "Label".
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KonyLabel extends KonyServerWidget{ 
	static Logger logger=LogFactory.getLogger(KonyLabel.class);
	public KonyLabel( ) { 
		super(0,10);
	}
	/**
	 * Copies the dynamic defaults first, so the basic, layout and platform tables override them in
	 * that order. The final element of params becomes wType.
	 */
	public KonyLabel(Object[] params,boolean isline)  {
		super(0,10);
		map.putAll(dynamicwidgetprops);
		LuaTable basicConfigs = (LuaTable)params[0];
		if(KonyLogger.debug){
			logger.debug("Adding the basicConfig properties");
		}
		map.putAll(basicConfigs.map);
		LuaTable layoutConfigs = (LuaTable)params[1];
		if(KonyLogger.debug){
			logger.debug("Adding the layoutConfig properties");
		}
		map.putAll(layoutConfigs.map);
		LuaTable pspConfigs = (LuaTable)params[2];
		if(KonyLogger.debug){
			logger.debug("Adding the pspConfig properties");
		}
		map.putAll(pspConfigs.map);
		super.setTable("wType", params[params.length-1]);
		moveDeprecated(this);
		
	}

	/**
	 * Unlike the two-argument constructor, this one does not copy the dynamic defaults or call
	 * moveDeprecated.
	 */
	public KonyLabel(Object[] params)  {
		super(0,1);
		LuaTable basicConfigs = (LuaTable)params[0];
		if(KonyLogger.debug){
			logger.debug("Adding the basicConfig properties");
		}
		
		map.putAll(basicConfigs.map);
		LuaTable layoutConfigs = (LuaTable)params[1];
		if(KonyLogger.debug){
			logger.debug("Adding the layoutConfig properties");
		}
		map.putAll(layoutConfigs.map);

		LuaTable pspConfigs = (LuaTable)params[2];
		if(KonyLogger.debug){
			logger.debug("Adding the pspConfig properties");
		}
		map.putAll(pspConfigs.map);
		super.setTable("wType", params[params.length-1]);
	}

	
	
	public void setValue(Object base64Image){
	}

	// A label with a thickness acts as a line and accepts only a few style keys
	@Override
	public void setTable(Object key, Object value)  {
		// A thickness that is non-null and not Lua nil selects line mode. In line mode only
		// visibility, padding, margin and skin are written; in label mode only container weight,
		// visibility, skin and text. Other keys are silently dropped.
		if(getTable("thickness") != null && ! getTable("thickness").equals(LuaNil.nil) ){
			if(key.equals(constants.ISVISIBLE) || key.equals("padding") || key.equals("margin") || key.equals("skin")){
				super.setTable(key, value);
			}
		}else if(key.equals(constants.CONTAINER_WEIGHT) || key.equals(constants.ISVISIBLE) || key.equals("skin") || key.equals("text")){
				super.setTable(key, value);
		}
		// The key "info" is written in both modes.
		if(key.equals("info")){
			super.setTable(key, value);
		}
	}

	/**
	 * A skin is returned as the ID that getSkinID derives from the stored value. Other keys are
	 * read unchanged.
	 */
	public Object getTable(Object key){
		if(key.equals("skin")){
			Object obj=super.getTable(key);
			String skinID=getSkinID(obj);
			return skinID;
		}else {
			return super.getTable(key);
		}
	}
	public String getWidgetType() {
		// Checks the raw map, so any non-null thickness value gives "Line".
		if(map.get("thickness")!= null){
			return  "Line";
		}else 
		 return "Label";
	}
}
