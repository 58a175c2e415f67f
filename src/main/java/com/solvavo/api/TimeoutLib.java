/*
 * Static entry points that record idle-timeout and session-invalidation requests in the current
 * ExecutionContext rather than acting on them directly. Registration writes the timeout value, the
 * callback and an enabled flag into the context's global state, and invalidation sets a flag plus
 * optional attributes.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaTable;

public class TimeoutLib {
	static Logger logger = LogFactory.getLogger(TimeoutLib.class);
	
	public static final String INVALIDATE_SESSION_FORMID = "invalidateSesssion.formId";
	
	public static final String INVALIDATE_SESSION_X_SESSION_PARAMS = "invalidateSesssion.xSessionParams";
	
	/**
	 * Requires exactly two arguments, the timeout value first and the callback second, and stores
	 * them as given with no type checks. It also sets "registryfortimeout" to true and returns
	 * null.
	 */
	public static final Object[] registerForIdleTimeOut(Object[] params) {

		if (KonyLogger.debug) {
			logger.debug("Registering for application level time out ");
		}

		if (params.length != 2) {
			logger.error("No of parameters provided do not match the registerForIdleTimeout function signature");
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		ExecutionContext context = null;
		context = ExecutionContext.getCurrentExecutionContext();
		context.getGlobalState().put("idletimeout",
				params[0]);
		context.getGlobalState().put("idlecallback",
				params[1]);
		context.getGlobalState().put("registryfortimeout",
				Boolean.valueOf(true));

		return null;
	}

	/**
	 * Only sets "registryfortimeout" to false and does not read params; the stored "idletimeout"
	 * and "idlecallback" entries remain in the global state.
	 */
	public static final Object[] unRegisterForIdleTimeOut(Object[] params) {

		if (KonyLogger.debug) {
			logger.debug("Un-Registering for application level time out ");
		}

		ExecutionContext context = null;
		context = ExecutionContext.getCurrentExecutionContext();
		context.getGlobalState().put("registryfortimeout",
				Boolean.valueOf(false));

		return null;
	}

	public static final Object[] invalidateSession(Object[] params) {
		if (KonyLogger.debug) {
			logger.debug("Invalidate the current user Session. ");

		}
		String formId = null;
		LuaTable xSessionParams = null;
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		// The invalidation flag is set before any argument is inspected, so a call with no
		// arguments still marks the session for invalidation.
		context.setSessionInvalidation(true);

		if (params.length > 0) {
			if (KonyLogger.debug)
				logger.debug("invalidateSession : Checking for formId and Cross Session params");
			if (null != params[0] && params[0] instanceof String) {
				formId = (String) params[0];
				context.setAttribute(INVALIDATE_SESSION_FORMID, formId);
				if (KonyLogger.debug)
					logger.debug("invalidateSession : FormID -->" + formId);
			}

			// The second argument is kept only if it is a LuaTable. For example, ("login", table)
			// stores both attributes, while ("login") stores only the form id.
			if (params.length > 1 && null != params[1]
					&& params[1] instanceof LuaTable) {
				xSessionParams = (LuaTable) params[1];
				context.setAttribute(INVALIDATE_SESSION_X_SESSION_PARAMS,
						xSessionParams);
				if (KonyLogger.debug)
					logger.debug("invalidateSession : Cross Session params -->"
							+ xSessionParams);
			}
		}
		return null;
	}
	
}
