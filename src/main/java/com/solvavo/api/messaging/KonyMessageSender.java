package com.solvavo.api.messaging;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;

/**
 * A server cannot send or receive SMS: each call is logged and returns null.
 */
public class KonyMessageSender {
	static Logger logger = LogFactory.getLogger(KonyMessageSender.class);

	public static void sendSMS(Object[] params) {
		if(KonyLogger.debug) logger.debug("sendSMS is not supported on the server");
	}

	public static void sendMMS(Object[] params) {
		if(KonyLogger.debug) logger.debug("sendMMS is not supported on the server");
	}

	public static Object[] onReceiveSMS(Object[] params) {
		if(KonyLogger.debug) logger.debug("onReceiveSMS is not supported on the server");
		return null;
	}
}
