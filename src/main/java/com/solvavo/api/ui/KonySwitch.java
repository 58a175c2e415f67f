/*
 * Server-side two-position switch widget: it builds its property map from three config tables,
 * records which of the two positions is selected, and queues the onslide handler whenever a value
 * arrives. The array constructor starts selectedindex at 1.0. getTable asks getSkinID for a skin
 * when none is stored.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KonySwitch  extends KonyServerWidget {
	static Logger logger = LogFactory.getLogger(KonySwitch.class);
	
	public KonySwitch(){
		super(0,9);
	}
	
	/**
	 * params[0..2] must be LuaTables (basic, layout, platform specific). They are merged in that
	 * order, so a key found in more than one table keeps the later value.
	 */
	public KonySwitch(Object[] params){
		super(0,9);
		if( KonyLogger.debug ) {
			logger.debug("Adding the basic properties");
		}
		LuaTable basicProperties = (LuaTable)params[0];
		map.putAll(basicProperties.map);
		if( KonyLogger.debug ) {
			logger.debug("Adding the layout properties");
		}
		LuaTable layoutProperties = (LuaTable)params[1];
		map.putAll(layoutProperties.map);
		
		if( KonyLogger.debug ) {
			logger.debug("Adding the platform specific properties");
		}
		LuaTable platformSpecificProperties = (LuaTable)params[2];
		map.putAll(platformSpecificProperties.map);
		// These are set after the merge, so wType and the starting selectedindex of 1.0 override
		// anything the config tables supplied.
		super.setTable("wType",getWidgetType());
		super.setTable("selectedindex", 1.0);
	}
	
	public void setValue( Object value ) {
		if( KonyLogger.debug ) {
			logger.debug("Setvalue called for " + this.getClass().getName() + " value: " + value +
							" Onclick : " + map.get(constants.ONCLICK) +
							" instanceOF String " + (map.get(constants.ONCLICK) instanceof String));
		}
		// The test is on the string form. A Double 2.0 prints as "2.0" and is stored, while "2" or
		// 3.0 leaves selectedindex unchanged but still reaches the onslide step.
		boolean isSwitchPosition = (value.toString().equals("1.0") || value.toString().equals("2.0"));
		// only the two switch positions are stored as the selected index
		if(isSwitchPosition){
		 map.put("selectedindex", Double.parseDouble(value.toString()));
		}
		Object onslide = map.get("onslide");
		if( onslide != LuaNil.nil ) {
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		
			try {
				Object[] params = new Object[]{this};
				if( onslide instanceof String ) {
				
					// A String handler is a name looked up in the global UI state and passed along
					// with the event. A Function value is queued directly.
					Function onslideHandle = (Function)context.getGlobalUIStateAttribute(onslide);
					context.addEvent(onslideHandle, params , (String)onslide);
			
				}else {
				
					context.addEvent((Function)onslide, params);			
				}
			}
			catch( Exception e ) {
				// Failures while resolving or queuing the handler are logged, not rethrown, so the
				// stored index stays updated.
				logger.error("Error  : ",e);
			}
		}
	
	}

    public Object getTable(Object key) {
	
		if (key.equals("skin") || key.equals("onfocusskin")) {
			Object obj = super.getTable(key);

			// With no stored skin, getSkinID is called with null. A stored value must be a String,
			// or the cast throws ClassCastException.
			if (obj == null) {
				obj = getSkinID(obj);
				return obj;
			} else {
				return (String) obj;
			}
		} else if (key.equals("leftsidetext")) {
			return super.getTable("leftsidetext");
		} else if (key.equals("rightsidetext")) {
			return super.getTable("rightsidetext");
		} else if (key.equals("selectedindex")) {
			return super.getTable("selectedindex");
		} else {
            return super.getTable(key);
        }
    }

    @Override
    public String getWidgetType() {
        return "dummy";
    }
}
