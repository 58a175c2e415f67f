/*
 * Builds an image widget by copying the dynamic defaults and then the basic, layout and
 * platform-specific tables from params, in that order, so later tables override earlier keys.
 * Writes to "imagedata" are stored under "src".
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaTable;

public class KonyImage extends KonyServerWidget{
	static Logger logger=LogFactory.getLogger(KonyImage.class);
	public KonyImage() {
		super(0,8);
	}
	public KonyImage(Object[] params)  {
		super(0,8);
		map.putAll(dynamicwidgetprops);
		if(KonyLogger.debug){
			logger.debug("Adding the basic properties");
		}
		LuaTable basicProperties = (LuaTable)params[0];
		map.putAll(basicProperties.map);
		
		if(KonyLogger.debug){
			logger.debug("Adding the layout properties");
		}
		LuaTable layoutProperties = (LuaTable)params[1];
		map.putAll(layoutProperties.map);
		if(KonyLogger.debug){
			logger.debug("Adding the platform specific properties");
		}
		LuaTable platformSpecificProperties = (LuaTable)params[2];
		map.putAll(platformSpecificProperties.map);
		// The last element of params is the widget type that getWidgetType returns. With exactly
		// three params, params[2] is both the platform table and the wType value.
		super.setTable("wType", params[params.length-1]);
		moveDeprecated(this);
	}
	@Override
	public void setTable(Object key, Object value){
		if(key.equals("imagedata")){
			super.setTable("src", value);
		}else{
			super.setTable(key, value);
		}
	}

	public void setValue(Object base64Image)  {
		
	}
	public String getWidgetType(){
		return (String) getTable("wType");
	}
}
