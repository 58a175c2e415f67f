/*
 * Implements a list box choice widget. Its constructor merges the three property tables, loads
 * choice master data through setTable, then re-applies any selected keys so they are set after the
 * choices.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public class KonyList extends KonyChoiceGroup{

	static Logger logger=LogFactory.getLogger(KonyList.class);
	public KonyList() {
		super(14);
	}

	public KonyList(Object[] params)  {
		super(14);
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
		
		moveDeprecated(this);
		// The removed value is null when none of the tables supplied selected keys; in that case
		// the empty vector stays as the selection.
		Object selectedKeys=map.remove(constants.SELECTEDKEYS); 
		
		// Selected keys are applied again after the master data is set
		map.put(constants.SELECTEDKEYS,new Vector<String>());
		
		// Master data is taken only from the basic table, and setTable is used instead of a direct
		// map write. The data is set before the master data map.
		if(basicConfigs.map.get(constants.CHOICESMASTERDATA)!=null){
			this.setTable(constants.CHOICESMASTERDATA,basicConfigs.map.get(constants.CHOICESMASTERDATA));
		}
		if(basicConfigs.map.get(constants.CHOICESMASTERDATAMAP)!=null){
			this.setTable(constants.CHOICESMASTERDATAMAP,basicConfigs.map.get(constants.CHOICESMASTERDATAMAP));
		}
		if(selectedKeys!=null){
			setTable(constants.SELECTEDKEYS, selectedKeys);
		}
		// wType is always "ListBox", whatever the params hold.
		map.put("wType", getWidgetType());
	}
	/**
	 * A non-nil skin is cast to String; null or Lua nil is returned as is.
	 */
	public Object getTable(Object key){
		if(key.equals("skin")){
			Object obj=super.getTable(key);
			if(obj!=null && obj!=LuaNil.nil)
				return (String)obj;
			else
				return obj;
		}else {
			return super.getTable(key);
		}
	}
	public String getWidgetType() {
		return "ListBox";
	}
}
