/*
 * Offers a static openURL that makes a URL the current display of the running execution context,
 * optionally as a new-window URL. Widget instances reject setValue.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.vm.LuaTable;

	/**
	 * Widget used to show a URL as the current display, optionally in a new
	 * window.
	 */

public class KonyURL extends KonyServerWidget{
	static Logger logger = LogFactory.getLogger(KonyURL.class);
	
	public KonyURL() {
		super(0,12);
	}

	@Override
	public void setValue(Object value) {
		
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	/**
	 * params[0] is first set as a URL display. It is replaced by NEW_URL only when innewwindow is
	 * the string "true", so a Boolean true does not match. Errors here are swallowed.
	 */
	public static void openURL(Object[] params) {
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		context.setCurrentDisplay(params[0], ExecutionContext.DisplayType.URL);
		if (params.length > 1) {
			try {
				LuaTable table = (LuaTable) params[1];
				Object inNewWindow = table.getTable("innewwindow");
				if ("true".equals(inNewWindow)) {
					context.setCurrentDisplay(params[0], ExecutionContext.DisplayType.NEW_URL);
				}
			} catch (Exception ex) {
				// do nothing
			}
		}
	}

	@Override
	public String getWidgetType() {
		return "";
	}

}
