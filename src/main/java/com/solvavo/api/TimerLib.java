/*
 * Registers the "timer" namespace. execute sends index 0 to schedule, 1 to cancel and every other
 * index to setCallBack, and each of these only logs at debug level, so execute returns null.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;

public class TimerLib implements Library {

	static Logger logger = LogFactory.getLogger(TimerLib.class);

	@Override
	public Object[] execute(int index, Object[] args) {
		if (index == 0) {
			schedule(args);
		} else if (index == 1) {
			cancel(args);
		} else {
			setCallBack();
		}

		return null;
	}

	@Override
	public String[] getMethods() {
		return new String[] { "schedule", "cancel", "setcallback" }; 
	}

	@Override
	public String getNameSpace() {
		return "timer";
	}

	public static void cancel(Object[] params) {

		if (KonyLogger.debug) {
			logger.debug("timer.cancel called");
		}

		
	}

	public static void schedule(Object[] params) {

		if (KonyLogger.debug) {
			logger.debug("timer.schedule called");
		}

	}

	/**
	 * Not reachable through execute, which dispatches only schedule, cancel and setCallBack; like
	 * them, it only logs.
	 */
	public static void cancelTimers() {

		if (KonyLogger.debug) {
			logger.debug("timer.cancelTimers called");
		}

	}
	
	public static void setCallBack() {

		if (KonyLogger.debug) {
			logger.debug("timer.setcallback called");
		}

	}
	
}
