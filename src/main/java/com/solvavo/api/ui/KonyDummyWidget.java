/*
 * A container with a fixed id and the type "dummy" whose setValue does nothing.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.vm.LuaTable;

public class KonyDummyWidget extends KonyContainer {
	static Logger logger = LogFactory.getLogger(KonyDummyWidget.class);

	public KonyDummyWidget() {
		super(0, 0);	
	    setTable("id", "KonyDummyWidget");
	    setTable("wType", getWidgetType());	    
	}
	
	public KonyDummyWidget(Object[] params) {
		super(2, 2, params);
	    // This replaces any children table the container constructor set up from params with an
	    // empty one.
	    map.put("children", new LuaTable());	
		setTable("id", "KonyDummyWidget");
	    setTable("wType", getWidgetType());
	}	
	
	@Override
	public void setValue(Object value) {
	}
	@Override
	public String getWidgetType() {
		return "dummy";
	}

}
