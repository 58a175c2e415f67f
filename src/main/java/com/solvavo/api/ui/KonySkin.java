/*
 * Represents a skin as a widget that stores only an id, taken from the first constructor argument;
 * the base class serialises a skin reference as that id.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;

public class KonySkin extends KonyServerWidget{
	static Logger logger = LogFactory.getLogger(KonySkin.class);
	
	public KonySkin(){
		super(0,0);
	}
	
	public KonySkin(Object[] params){
		super(0,1);
		setTable(ID, params[0]);
		setTable(WTYPE, getWidgetType());
	}
	
	public void setValue(Object newValue) {
	}

	// Only the id is stored; every other property is ignored.
	public void setTable(Object key, Object value) {
		if(key.equals(ID)){
			super.setTable(key, value);
		}
	}
	
	public String getWidgetType() {
		return "Skin";
	}
}
