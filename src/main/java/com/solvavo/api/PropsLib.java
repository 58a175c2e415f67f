/*
 * Gives scripts read access, as props.getproperty, to a Properties object held as a web context
 * attribute. execute handles only index 0 and returns null for any other index.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.util.WEBUtil;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;

import java.util.Properties;

public class PropsLib implements Library {
    static Logger logger = LogFactory.getLogger(PropsLib.class);
	
	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		if (index == 0) {
			ret = getproperty(params);
		}
		return ret;
	}
	
	public String[] getMethods() {		
		return new String[] {"getproperty"};
	}
	
	public String getNameSpace() {		
		return "props";
	}
	
	/**
	 * The key is the second argument; params[0] is not read. A missing, non-string or empty key
	 * ends as a single nil, and so does any exception during lookup, such as a context attribute
	 * that is not a Properties. For example, {x, "k"} with k set to "v" returns {"v"}, and {x, 5}
	 * returns {nil}.
	 */
	public Object[] getproperty(Object params[]) {
		
		int length = params.length;
		String key = null;
		String value = null;
		if (length < 2) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		if (params[1] instanceof String) {
			key = (String)params[1];
		}		
		
		if (key != null && !key.equals("")) {
			try {
				Properties resbundle = (Properties)WEBUtil.getContextAttribute("THINCLIENT.PROERTIES");
				value = resbundle.getProperty(key);
				if (KonyLogger.debug) {
					logger.debug("Getting Thinclient property for " + key + " in thinclient properties as :" + value);
				}
			} 
			catch (Exception e) {
				value = null;
			}				
		}

		Object[] ret = new Object[1];
		if (value == null) {
			ret[0] = LuaNil.nil;
		}
		else {
			ret[0] = value;
		}
		
		return ret;
	}
}
