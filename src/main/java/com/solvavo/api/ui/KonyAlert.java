package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;

/**
 * An alert built from the basic, layout and platform config tables. Creating it shows it; it is
 * kept in the global state under its id until the user's answer comes back through setValue.
 */
public class KonyAlert extends KonyServerWidget {
	static Logger logger = LogFactory.getLogger(KonyAlert.class);

	public KonyAlert(Object[] params) {
		super(0, 10, params);
		if (map.get(ID) == null) {
			map.put(ID, getWidgetType());
		}
		map.put(WTYPE, getWidgetType());
	}

	public static Object createInstance(Object[] params) {
		KonyAlert alert = new KonyAlert(params);
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		context.setGlobalUIStateAttribute(alert.getWidgetID(), alert);
		context.setCurrentDisplay(alert, ExecutionContext.DisplayType.ALERT);
		return alert;
	}

	/**
	 * The user's answer, "true" for yes and anything else for no, goes to the alert handler.
	 */
	public void setValue(Object newValue) {
		if(KonyLogger.debug) logger.debug("Alert " + getWidgetID() + " answered : " + newValue);
		executeFunction(map.get(constants.ALERT_HANDLER), false, new Object[] { Boolean.valueOf("true".equals(newValue)) });
	}

	public String getWidgetType() {
		return "Alert";
	}
}
