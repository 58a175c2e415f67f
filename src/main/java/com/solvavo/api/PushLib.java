/*
 * Registers the "push" namespace with five method names. execute sends indexes 0 to 4 to private
 * handlers that each write a debug log when debugging is on and return nothing, so execute returns
 * null for every valid index.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaTable;

public class PushLib implements Library {
    static Logger logger = LogFactory.getLogger(PushLib.class);
	public static final String register = "register", deregister = "deregister", setcallbacks = "setcallbacks", getmessages = "getmessages", getmessagecount = "getmessagecount";
	public static final LuaTable table = new LuaTable(0, 1);
	/**
	 * getMethods returns this shared array itself, so a caller that writes into it changes the
	 * names that every later caller sees.
	 */
	public static final String[] methods = { "register", "deregister", "setcallbacks", "getmessages", "getmessagecount" };
	
	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		switch (index) {
		// The case number equals the name's position in methods; for example, index 2 reaches
		// setCallbacks.
		case 0: register(params); break;
		case 1: deRegister(params); break;
		case 2: setCallbacks(params); break;
		case 3: getMessages(params); break;
		case 4: getMessageCount(params); break;
		// Negative indexes and indexes above 4 end here with NOT_SUPPORTED.
		default: throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
	}
	public String getNameSpace() {
		return "push";
	}
	public String[] getMethods() {
		return methods;
	}
	private void register(Object[] params) {
		if(KonyLogger.debug) {
			logger.debug("register called");
		}
	}
	private void deRegister(Object[] params) {
		if(KonyLogger.debug) {
			logger.debug("deRegister called");
		}
	}
	private void setCallbacks(Object[] params) {
		if(KonyLogger.debug) {
			logger.debug("setCallbacks called");
		}
	}
	private void getMessages(Object[] params) {
		if(KonyLogger.debug) {
			logger.debug("getMessages called");
		}
	}
	private void getMessageCount(Object[] params) {
		if(KonyLogger.debug) {
			logger.debug("getMessageCount called");
		}
	}
}
