/*
 * Registers the "webwidget" namespace for navigation calls. execute maps each index to the method
 * at the same position in the methods array; the two query calls answer false, and the four action
 * calls only log and return null.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;

public class WebWidgetLib implements Library {
	public static final String cangoback = "cangoback";
	public static final String cangoforward = "cangoforward";
	public static final String goback = "goback";
	public static final String goforward = "goforward";
	public static final String reload = "reload";
	public static final String clearhistory = "clearhistory";

	/**
	 * Position in this array is the index execute dispatches on, so reordering or inserting names
	 * here needs the same change in the switch.
	 */
	public static final String[] methods ={cangoback,cangoforward,goback,goforward,reload,clearhistory};
	
	static Logger logger = LogFactory.getLogger(WebWidgetLib.class);
	
	@Override
	public String[] getMethods() {
		return methods;
	}

	@Override
	public String getNameSpace() {
		return "webwidget";
	}

	@Override
	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		
		switch (index) {
		case 0:
			ret = cangoback(params);
			break;
		case 1:
			ret = cangoforward(params);
			break;
		case 2:
			ret = goback(params);
			break;
		case 3:
			ret = goforward(params);
			break;
		case 4:
			ret = reload(params);
			break;
		case 5:
			ret = clearhistory(params);
			break;

		// Any index beyond 5 raises NOT_SUPPORTED instead of returning null.
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		
		return ret;
	}
	
	/**
	 * Ignores params and always answers false, so a script is told no back navigation is possible;
	 * cangoforward below behaves the same way.
	 */
	private Object[] cangoback(Object[] params){
		if(KonyLogger.debug){
			logger.debug("Calling webwidget .cangoback" );
		}
		Object[] ret = new Object[1];
		ret[0]=false;
		return ret;
	}
	private Object[] cangoforward(Object[] params){
		if(KonyLogger.debug){
			logger.debug("Calling webwidget .cangoforward" );
		}
		Object[] ret = new Object[1];
		ret[0]=false;
		return ret;
	}
	private Object[] clearhistory(Object[] params){
		if(KonyLogger.debug){
			logger.debug("Calling webwidget .clearhistory" );
		}
		// The null result here, as in goback, goforward and reload, is passed straight back by
		// execute.
		Object[] ret = null;
		
		return ret;
	}
	private Object[] goback(Object[] params){
		if(KonyLogger.debug){
			logger.debug("Calling webwidget .goback" );
		}
		Object[] ret = null;
		
		return ret;
	}
	private Object[] goforward(Object[] params){
		if(KonyLogger.debug){
			logger.debug("Calling webwidget .goforward" );
		}
		Object[] ret = null;
		
		return ret;
	}
	private Object[] reload(Object[] params){
		if(KonyLogger.debug){
			logger.debug("Calling webwidget .reload" );
		}
		Object[] ret = null;
		
		return ret;
	}
	
}
