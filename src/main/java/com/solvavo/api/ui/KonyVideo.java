/*
 * Server-side video widget built from positional id, visibility and layout values, plus an
 * optional platform specific table merged over them. It ignores values passed to setValue.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KonyVideo extends KonyServerWidget {
	static Logger logger = LogFactory.getLogger(KonyVideo.class);

	public KonyVideo() {
		super(0, 9);
	}
	
	public KonyVideo(Object[] params) {
		super(0, 9);
		setTable( "id", params[0]);
		setTable( constants.ISVISIBLE, params[1]);
		setTable( "cwt", params[2]);
		setTable( "hexpand", params[3]);
		setTable( "vexpand", params[4]);
		setTable( "widgetalign", params[5]);
		setTable("wType",getWidgetType());
		// params[6] is optional. When present and not nil it must be a LuaTable, and its entries
		// override matching keys already set.
		if(params.length > 6 && params[6] != LuaNil.nil)
		{
			if( KonyLogger.debug ) {
				logger.debug("Adding the platform specific properties");
			}
			LuaTable platformSpecificProperties = (LuaTable)params[6];
			map.putAll(platformSpecificProperties.map);
		}
	}

	public void setValue(Object value) {
	}

	public Object getTable(Object key) {
		if( key.equals("skin")){
			Object obj = super.getTable(key);
			
			// A stored skin must be a String, or the cast throws. Null and Lua nil are returned
			// unchanged.
			if(obj != null && obj != LuaNil.nil) {
				return (String) obj;
			} else {
				return obj;
			}
		}else
			return super.getTable(key);
	}

	@Override
	public String getWidgetType() {
		return "Video";
	}

}
