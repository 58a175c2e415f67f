/*
 * Declares an "alert" namespace with the single name show, but execute returns null for any index
 * and params, so calls have no effect.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.libintf.Library;

public class AlertLib implements Library 
{
	static Logger logger = LogFactory.getLogger( AlertLib.class );
	
	public Object[] execute(int index, Object[] params) {
		return null;
	}

	public String getNameSpace() {
		return "alert";
	}

	public String[] getMethods() {
		String[] methods = { "show" };
		return methods;
	}
}
