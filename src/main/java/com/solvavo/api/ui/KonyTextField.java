/*
 * Server-side text input widget built from shared default properties plus three config tables,
 * with its type taken from the last constructor argument. setValue either stores new text or, for
 * two reserved strings, queues the done or text-change handler on the current execution context.
 * getTable passes the skin through getSkinID. getWidgetType returns the stored type, which is null
 * until setType or the config constructor sets it.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KonyTextField extends KonyServerWidget {
    
	static Logger logger = LogFactory.getLogger(KonyTextField.class);
	static boolean applyXSSFilter = false;
	private String type = null;
	public static final String PLACEHOLDER = "placeholder";
	
	public KonyTextField(){
	    super(0,11);
	}
	
	/**
	 * Builds the widget from the basic, layout and platform specific config
	 * tables in params[0..2]; the last parameter is the widget type.
	 */
	public KonyTextField(Object[] params){
		super(0,11);
		
		// Defaults go in first, so the shared dynamic properties and the input mode "A" are
		// overridden by any matching key in the three config tables merged after them.
		map.putAll(KonyServerWidget.dynamicwidgetprops);
		map.put(constants.TEXT_INPUT_MODE,"A");
        
        LuaTable basicConfigs = (LuaTable)params[0];
        if( KonyLogger.debug ) {
			logger.debug("Adding the basicConfig properties");
		}
        map.putAll(basicConfigs.map);
        
        LuaTable layoutConfigs = (LuaTable)params[1];
        if( KonyLogger.debug ) {
			logger.debug("Adding the layoutConfig properties");
		}
        map.putAll(layoutConfigs.map);
        
        LuaTable pspConfigs = (LuaTable)params[2];
        if( KonyLogger.debug ) {
			logger.debug("Adding the pspConfig properties");
		}
        map.putAll(pspConfigs.map);
		
		// "TextField2" is recorded as type "TextField" and sets isNewTextbox to "yes". Any other
		// last argument must be a String and is used as the type directly. Either way, wType keeps
		// the raw last argument.
		if ("TextField2".equals(params[params.length - 1])) {
			map.put("isNewTextbox", "yes");
			this.setType("TextField");
		} else {
			this.setType((String) params[params.length - 1]);
		}
		
		super.setTable("wType",params[params.length - 1]);
		// This runs after every property is in the map, so it sees the merged result.
		moveDeprecated(this);
	}
	
	/**
	 * Handles a UI event or a new text value.
	 * @param value
	 	"konygoevent" fires the ONDONE handler, "onchangeevent" fires the
	 	ONTEXTCHANGE handler; any other value is stored as the text.
	 */
	
	public void setValue( Object value ) {
		// The value must be a String; any other type fails this cast with ClassCastException
		// before text can be stored.
		if (((String) value).equals("konygoevent")) {

			if (KonyLogger.debug) {
				logger.debug("Setvalue called for " + this.getClass()
						.getName() + " value: " + value + " OnDone : "
						+ map.get(constants.ONDONE) + " instanceOF String "
						+ (map.get(constants.ONDONE) instanceof String));
			}
			Object ondone = map.get(constants.ONDONE);
			if (ondone != null && ondone != LuaNil.nil) {
				ExecutionContext context = ExecutionContext
						.getCurrentExecutionContext();

				try {
					Object[] params = new Object[] { this };
					// A String handler is a name looked up in the global UI state and passed with
					// the event, and any other value must be a Function. Any failure is logged,
					// not rethrown.
					if (ondone instanceof String) {

						Function ondoneHandle = (Function) context
								.getGlobalUIStateAttribute(ondone);
						context.addEvent(ondoneHandle, params, (String) ondone);

					} else {

						context.addEvent((Function) ondone, params);
					}
				} catch (Exception e) {
					logger.error("Error  : ", e);
				}
			}

		} else if (((String) value).equals("onchangeevent")) {

			if (KonyLogger.debug) {
				logger.debug("Setvalue called for " + this.getClass()
						.getName() + " value: " + value + " OnDone : "
						+ map.get(constants.ONDONE) + " instanceOF String "
						+ (map.get(constants.ONDONE) instanceof String));
			}
			Object ontextchange = map.get(constants.ONTEXTCHANGE);
			// A missing key or nil skips the event here.
			if (ontextchange != null && ontextchange != LuaNil.nil) {
				ExecutionContext context = ExecutionContext
						.getCurrentExecutionContext();

				try {
					Object[] params = new Object[] { this };
					if (ontextchange instanceof String) {

						Function ontextchangeHandle = (Function) context
								.getGlobalUIStateAttribute(ontextchange);
						context.addEvent(ontextchangeHandle, params,
								(String) ontextchange);

					} else {

						// The text-change path resolves and queues its handler the same way as the
						// done path, with errors logged.
						context.addEvent((Function) ontextchange, params);
					}
				} catch (Exception e) {
					logger.error("Error  : ", e);
				}
			}

		} 
		else {
					if (KonyLogger.debug) {
						logger.debug("Setvalue called for "
								+ this.getClass().getName() + " value: "
								+ value);
					}
					// Any other string, including an empty one, replaces the text, and no handler
					// runs on this path.
					setTable("text", value);
		}
	}
	
	public Object getTable(Object key) {
		// The stored skin, null or not, is passed through getSkinID and that result is returned.
		if (key.equals("skin")) {
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);
			return skinID;
		}else if (key.equals(KonyTextField.PLACEHOLDER))
			return super.getTable(KonyTextField.PLACEHOLDER);
		else {
            return super.getTable(key);
        }
    }
	
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;

	}

	@Override
	public String getWidgetType() {
		return this.getType();
	}

	public void setTable(Object key, Object value) {
		super.setTable(key, value);
	}
	
}
