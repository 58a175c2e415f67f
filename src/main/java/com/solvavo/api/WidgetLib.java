/*
 * Exposes a "widget" namespace of seven script functions: the runtime picks a function by its
 * position in methods, and execute turns that index into a call on the matching handler. Only
 * setvisibility and setenabled change anything, by casting the first argument to KonyServerWidget
 * and the second to Boolean. The focus and gesture entries at most write a debug line. Every
 * handled index returns null, and any index outside 0–6 raises a NOT_SUPPORTED KonyError.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyServerWidget;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class WidgetLib implements Library{

	static Logger logger = LogFactory.getLogger(WidgetLib.class);
	 public static final String  setvisibility = "setvisibility";
	 public static final String  setenabled = "setenabled";
	 public static final String  setfocus = "setfocus";
	 public static final String  setgesturerecognizer = "setgesturerecognizer";
	 public static final String  removegesturerecognizer = "removegesturerecognizer";
     public static final String  setgesturerecognizerforallforms = "setgesturerecognizerforallforms";
	 public static final String  removegesturerecognizerforallforms = "removegesturerecognizerforallforms";
	 
	  public static final LuaTable table = new LuaTable(0, 1);
	  /**
	   * Position in this array is the index execute receives, so the order must match its switch;
	   * for example "setenabled" sits at 1 and reaches case 1. The literals and the constants
	   * above hold the same strings.
	   */
	  public static final String[] methods = { setvisibility,setenabled,setfocus,"setgesturerecognizer",
			                  "removegesturerecognizer","setgesturerecognizerforallforms","removegesturerecognizerforallforms"};

	/**
	 * Handlers return null, so ret is null for every index that reaches a handler; the script gets
	 * no return values.
	 */
	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		switch(index){
			case 0 :
			ret = setvisibility(params);
			break;
			case 1 :
			ret = setenabled(params);
			break;
			case 2 :
			// Index 2 only logs when debug is on and leaves ret null, so setting focus has no
			// effect here.
			if(KonyLogger.debug)
			logger.debug("setfocus called");
			break;
			
		 case 3:ret =setGestureRecognizer(params);
		        break;
		 case 4: ret =removeGestureRecognizer(params);
		         break;
		 case 5: ret = setGestureRecognizerForAllForms(params);
		         break;
		 case 6: ret = removeGestureRecognizerForAllForms(params);
		         break;
			default:
			// Any index from 7 upward or below 0 ends here rather than returning null.
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
		  
	}

	public String getNameSpace() {
		    return "widget";
	}

	public String[] getMethods() {
		return methods;
	}
	/**
	 * Needs exactly two arguments, the widget and the visibility flag. A missing widget (Java null
	 * or LuaNil.nil) is logged as a warning and ignored rather than thrown. Any other first
	 * argument that is not a KonyServerWidget, or a second that is not a Boolean, fails with
	 * ClassCastException.
	 */
	public Object[] setvisibility(Object[] params){
	if(KonyLogger.debug)
		logger.debug("Calling Widget setvisibility");
	
	
	if(params.length != 2)
		throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
	
	if(params[0] == null || params[0] == LuaNil.nil){
		logger.warn("Invalid params passed to setvisibility: " + params[0]);
		return null;
	}
	
	if(KonyLogger.debug)
		logger.debug("Performing setvisibility on "+ params[0] +" to: "+ params[1]);
	((KonyServerWidget) params[0]).setVisibility((Boolean)params[1]);
	return null;
	}
	
	/**
	 * Unlike setvisibility, this accepts more than two arguments and ignores everything after the
	 * second. It follows the same nil-widget and casting rules.
	 */
	public Object[] setenabled(Object[] params){
	if(KonyLogger.debug)
		logger.debug("Calling Widget .setenabled");
	
	
	// Both the widget and the enabled flag are required.
	if(params.length < 2)
		throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
	
	if(params[0] == null || params[0] == LuaNil.nil){
		logger.warn("Invalid params passed to setenabled: " + params[0]);
		return null;
	}
	
	if(KonyLogger.debug)
		logger.debug("Performing setenabled on "+ params[0] +" to: "+ params[1]);
	
	((KonyServerWidget) params[0]).setEnabled((Boolean)params[1]);
	return null;
	}
	
    /**
     * This and the three gesture handlers below ignore params entirely and return null, so calls
     * with any arguments succeed without effect.
     */
    public Object[] setGestureRecognizer(Object[] params){
        if(KonyLogger.debug)
            logger.debug("Calling Widget .setGestureRecognizer");
         return null;
        }
    public Object[] removeGestureRecognizer(Object[] params){
        if(KonyLogger.debug)
            logger.debug("Calling Widget .removeGestureRecognizer");
         return null;
        }
    public Object[] setGestureRecognizerForAllForms(Object[] params){
        if(KonyLogger.debug)
            logger.debug("Calling Widget .setGestureRecognizerForAllForms");
         return null;
        }
    public Object[] removeGestureRecognizerForAllForms(Object[] params){
        if(KonyLogger.debug)
            logger.debug("Calling Widget .removeGestureRecognizerForAllForms");
         return null;
        }
}
