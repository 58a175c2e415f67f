/*
 * Dispatches "streaming" calls by index to three handlers. Each handler only logs a debug message
 * when KonyLogger.debug is set, then returns null. So execute returns null for indices 0 to 2 and
 * throws a KonyError for every other index.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;

public class StreamingLib implements Library {

	/**
	 * Shared by all instances. Messages reach it only when the static KonyLogger.debug flag is
	 * true.
	 */
	static Logger logger = LogFactory.getLogger(StreamingLib.class);

	public static final String registerdatastream = "registerdatastream";
	public static final String deregisterdatastream = "deregisterdatastream";
	public static final String setcallback = "setcallback";

	/**
	 * An entry's position here is the index execute receives: 0 registers, 1 deregisters, 2 sets the callback.
	 */
	public static final String[] methods = { registerdatastream,
			deregisterdatastream, setcallback };

	@Override
	public String getNameSpace() {
		return "streaming";
	}

	@Override
	public String[] getMethods() {
		return methods;
	}

	@Override
	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		// Any index above 2 raises NOT_SUPPORTED.
		switch (index) {
		case 0:
			ret = registerdatastream(params);
			break;
		case 1:
			ret = deregisterdatastream(params);
			break;
		case 2:
			// Unlike the other two handlers, this one is not given params.
			ret = setCallBack();

			break;

		// Negative indices also land here, so they throw instead of returning null.
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
	}

	/**
	 * params is accepted but never read.
	 */
	private Object[] deregisterdatastream(Object[] params) {
		if (KonyLogger.debug)
			logger.debug("deregisterdatastream method called");
		return null;

	}

	private Object[] registerdatastream(Object[] params) {
		if (KonyLogger.debug)
			logger.debug("registerdatastream method called");
		return null;
	}

	private Object[] setCallBack() {
		if (KonyLogger.debug)
			logger.debug("streaming.setcallback called");
		return null;
	}

}
