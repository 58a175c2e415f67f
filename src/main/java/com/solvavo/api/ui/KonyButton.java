/*
 * Button widget exposed to Lua. The params constructor fills the shared property map from dynamic
 * widget defaults, then the basic, layout and platform-specific tables, so later tables overwrite
 * earlier keys. It picks the widget type, which it stores in a field that getWidgetType returns.
 * setValue queues the onclick handler as an event on the current execution context, and getTable
 * turns skin keys into skin IDs.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KonyButton extends KonyServerWidget
{
    static Logger logger = LogFactory.getLogger(KonyButton.class);

    /**
    * Constructs an empty <code>KonyButton</code>.
    */
    public KonyButton()
    {
        super(0, 12);
    }

    /**
     * Constructs a <code>KonyButton</code> with the specified parameters.
     * @param params array of parameters.
     */
    public KonyButton(Object[] params)
    {
    	super(0, 12);
        LuaTable basicConfigs;
        LuaTable pspConfigs;
        LuaTable layoutConfigs;
        // Defaults go in first so that any key from the config tables below replaces them.
        map.putAll(dynamicwidgetprops);
        map.put(constants.DISPLAY_TEXT, true);
        if (KonyLogger.debug)
            logger.debug("Adding the basic properties");
        basicConfigs = (LuaTable) params[0];
        map.putAll(basicConfigs.map);
        if (KonyLogger.debug)
            logger.debug("Adding the layout properties");
        layoutConfigs = (LuaTable) params[1];
        map.putAll(layoutConfigs.map);
        if (KonyLogger.debug)
            logger.debug("Adding the platform specific properties");
        pspConfigs = (LuaTable) params[2];
        map.putAll(pspConfigs.map);
        moveDeprecated(this);
        // The last parameter is taken as the type, so with four params it is params[3].
        super.setTable("wType", params[params.length - 1]);
        // Any non-null image entry replaces that type with "Phone".
        if(map.get("image")!=null)
         super.setTable("wType", "Phone");
        setType((String)map.get("wType"));
        // The blocked UI skin is also copied under the key "buiskin".
        if(map.get(KonyServerWidget.constants.BLOCKED_UI_SKIN)!=null)
			map.put("buiskin", 
					map.get(constants.BLOCKED_UI_SKIN));
    }
           @Override
    public void setTable(Object key, Object value) {
        if(KonyLogger.debug)
            logger.debug("Setting the button keys  : "+key+" value : "+value);
     
        super.setTable(key, value);
    }
    
    
    
       /**
     * Queues the onclick handler of the button, if one is set.
     *
     * @param value not used.
     */
    @Override
    public void setValue(Object value) {
       if(KonyLogger.debug)
         logger.debug("Setvalue called for "+this.getClass().getName()+" value: "+value+" Onclick : "+map.get(constants.ONCLICK) +" instanceOF String "+(map.get(constants.ONCLICK) instanceof String ));
        Object onclick = map.get(constants.ONCLICK);
        if ((onclick != null) && (onclick != LuaNil.nil))
        {
            ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
            try
            { 
            	// Removing the segment context means it is passed to only one click.
            	LuaTable eventContext = (LuaTable) map.remove("segment_event_context");
                Object[] params = null;
                if(eventContext == null) params = new Object[]{this};
                else {
                	// widgetInfo must hold "a.b": for "frm1.seg1" the global attribute frm1 is
                	// fetched, then its seg1 entry replaces the string. With no dot, keys[1]
                	// throws, which the catch below logs, and no handler is queued.
                	String[] keys = ((String)eventContext.getTable("widgetInfo")).split("\\.");
                	Object obj = context.getGlobalUIStateAttribute(keys[0]);
                	if(obj != null) {
                		obj = ((LuaTable)obj).getTable(keys[1]);
                		if(obj != null)eventContext.setTable("widgetInfo", (LuaTable)obj);
                	}
                	
    	            params = new Object[]{this, eventContext};
                }
               // A string onclick is the name of a global UI attribute holding the handler; the
               // event is tagged with that name.
               if(onclick instanceof String){
                   Function onclickHandle = (Function) context.getGlobalUIStateAttribute(onclick);         
                   context.addEvent(onclickHandle, params,(String)onclick);
                }
                else
               context.addEvent((Function) onclick, params);
            } catch (Exception e)
            {
                // Failures are only logged and not passed on to the Lua caller.
                logger.error("Error  : ", e);
            }
        }
    }

    @Override
    public Object getTable(Object key){
        // "onfocusskin" and the FOCUSSKIN constant both read the value stored under FOCUSSKIN.
        if(key.equals("skin") || key.equals("onfocusskin") || key.equals(constants.FOCUSSKIN)) {
            Object obj = null;
            if(key.equals("onfocusskin") || key.equals(constants.FOCUSSKIN))
                obj = super.getTable(constants.FOCUSSKIN);
            else
                obj = super.getTable(key);
           return getSkinID(obj);
        } else {
            return super.getTable(key);
        }
    }
    
    public void setType(String type){
        this.type=type;
    }
    
    public String getType(){
        return type;
    }
    
    /**
     * Stays null for a button made with the empty constructor until setType is called, so
     * getWidgetType returns null then.
     */
    private String type=null;
    
    @Override
    public String getWidgetType(){
        return type;
    }
           
}
