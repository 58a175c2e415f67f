/*
 * Models a popup form whose properties come from default dynamic form properties merged with three
 * Lua tables, and whose show() and dismiss() record or clear it as the current popup display in
 * the ExecutionContext. A context table set through context() is saved before the parent show()
 * runs and put back afterwards, so it is kept whatever that step does to the map. dismiss(), also
 * reached from destroy(), marks the popup dismissed, clears the current popup display and queues
 * any onhide handler as an event.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KonyPopup extends KonyForm {

	static Logger logger = LogFactory.getLogger(KonyPopup.class);

	static String CONTEXT = "context";
	static String DISMISS = "dismiss";
	static String INIT_EVENTS = "initevents";

	public KonyPopup() {
		super(0, 6);
	}

	/**
	 * params must hold at least three LuaTables (basic, layout, platform-specific); they are
	 * merged in that order with putAll, so a key in a later table overwrites the same key from
	 * earlier tables and from the defaults.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public KonyPopup(Object[] params) {
		super(0, 6);
		map.putAll(dynamicformprops);

		if (KonyLogger.debug)
			logger.debug("Adding the basic properties");

		LuaTable basicProperties = (LuaTable) params[0];
		this.map.putAll(basicProperties.map);

		if (KonyLogger.debug)
			logger.debug("Adding the layout properties");

		LuaTable layoutProperties = (LuaTable) params[1];
		this.map.putAll(layoutProperties.map);

		if (KonyLogger.debug)
			logger.debug("Adding the platform specific properties");

		LuaTable platformSpecificProperties = (LuaTable) params[2];
		this.map.putAll(platformSpecificProperties.map);

		// Set after the caller's tables, so children always starts as an empty table and
		// submit-secure as false, whatever was passed in.
		this.map.put("children", new LuaTable());
		this.map.put(constants.SUBMIT_SECURE, false);
		this.map.put("wType", this.getWidgetType());
		moveDeprecated(this);
	}

	/**
	 * Null, nil and any value that is not a LuaTable are ignored, leaving an earlier context in
	 * place.
	 */
	public void context(Object context) {
		if (context == null || context == LuaNil.nil) {
			return;
		}
		if (context instanceof LuaTable) {
			map.put(CONTEXT, context);
		}
	}

	@Override
	public String getWidgetType() {
		return "Popup";
	}

	@Override
	public void show() {
		// Captured before the parent show so it can be written back afterwards.
		LuaTable popupContext = (LuaTable) map.get(CONTEXT);

		super.show();

		if (popupContext != null) {
			map.put(CONTEXT, popupContext);
		}

		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		context.setCurrentDisplay(map.get("id"), ExecutionContext.DisplayType.POPUP);

		// Only a true flag is passed on to the context; a false flag leaves the response setting
		// untouched.
		Boolean secureForm = (Boolean) map.get(constants.SUBMIT_SECURE);
		if (secureForm)
			context.setResponseFormSecure(secureForm);

		Boolean nocache = (Boolean) map.get(constants.NO_CACHE);
		if (nocache)
			context.setResponseFormNoCache(nocache);

		// Stored as the string "false", not a boolean; dismiss() sets the string "true".
		map.put(DISMISS, "false");
	}

	public void dismiss() {
		map.put(DISMISS, "true");
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		context.setCurrentDisplay(null, ExecutionContext.DisplayType.POPUP);

		onhideEvent();
	}

	/**
	 * The parent destroy runs first, then dismiss, so the onhide handler is still queued; the
	 * result is always null.
	 */
	public Object[] destroy() {
		super.destroy();
		dismiss();
		return null;
	}

	public Object[] setContext(Object[] objs) {
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void onhideEvent() {

		// onhide may be a String naming a function in the global UI state or a Function itself;
		// either way the popup is the only argument, and any failure is logged rather than
		// rethrown.
		Object onhide = this.map.get(constants.ONHIDE);

		if (onhide != null) {
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			try {
				Object[] params = new Object[1];
				params[0] = this;
				if (onhide instanceof String) {
					Function onhideHandle = (Function) context.getGlobalUIStateAttribute(onhide);
					context.addEvent(onhideHandle, params, (String) onhide);
				} else {
					context.addEvent((Function) onhide, params);
				}
			} catch (Exception e) {
				logger.error("Error  : ", e);
			}
		}
	}
}
