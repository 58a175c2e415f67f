/*
 * Exposes three script-callable functions under the "hybrid" namespace that run a named Lua
 * function or hand it off for hybrid execution. The native and SPA handlers read the session's
 * "appmode". Mode "1.0" runs the function at once on the request's VM. Modes "2.0" and "3.0" only
 * record the function name, JSON arguments and platform tag on the current ExecutionContext. The
 * TC handler always runs the function at once.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.util.JSONUtil;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vm.LuaVM;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HybridLib implements Library {

	static Logger logger = LogFactory.getLogger(HybridLib.class);

	public static final String executefunctioninnativecontext = "executefunctioninnativecontext";
	public static final String executefunctioninspacontext = "executefunctioninspacontext";
	public static final String executefunctionintccontext = "executefunctionintccontext";

	public static final String HYBRID_CALL = "hybridcall";

	/**
	 * Order matters: execute(int, ...) treats indexes 0, 1 and 2 as these entries in turn, so
	 * reordering here remaps calls.
	 */
	public static final String[] methods = {
				executefunctioninnativecontext,
				executefunctioninspacontext,
				executefunctionintccontext
			};

	@Override
	public String getNameSpace() {
		return "hybrid";
	}

	@Override
	public String[] getMethods() {
		return methods;
	}

	@Override
	public final Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		switch(index){
		case 0:
			ret = executefunctioninnativecontext(params);
			break;
		case 1:
			ret = executefunctioninspacontext(params);
			break;
		case 2:
			ret = executefunctionintccontext(params);
			break;
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
	}

	private Object[] executefunctioninnativecontext(Object[] params) {

		if(KonyLogger.debug)
			logger.debug("executefunctioninnativecontext method called");

		// Accepts the function name alone or with a LuaTable of arguments; any other count returns
		// nil instead of true.
		if(params.length == 2 || params.length == 1){
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			HttpServletRequest request = context.getRequest();
			HttpSession session = request.getSession(false);
			Object appmode = session.getAttribute("appmode");

			// An appmode other than "1.0", "2.0" or "3.0" matches neither branch, so nothing runs,
			// yet the call still returns true.
			if(appmode.toString().equals("1.0")){
				execute(params);
			}
			if(appmode.toString().equals("2.0") || appmode.toString().equals("3.0")){

				context.setIsHybrid(true);
				context.setHybridFunction(params[0].toString());
				if(params.length == 2){
					// Here the second argument must be a LuaTable, while execute(Object[]) also
					// accepts a string.
					context.setHybridParams(JSONUtil.convertLuaTableToJSON((LuaTable)params[1]));
				}
				context.setHybridPlatform("native");

			}
		}
		else{
			return new Object[]{LuaNil.nil};
		}
		return new Boolean[]{true};
	}

	private Object[] executefunctioninspacontext(Object[] params) {

		if(KonyLogger.debug)
			logger.debug("executefunctionspacontext method called");

		if(params.length == 2 || params.length == 1){
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			HttpServletRequest request = context.getRequest();
			HttpSession session = request.getSession(false);
			Object appmode = session.getAttribute("appmode");

			if(appmode.toString().equals("1.0")){
				execute(params);
			}
			if(appmode.toString().equals("2.0") || appmode.toString().equals("3.0")){

				context.setIsHybrid(true);
				context.setHybridFunction(params[0].toString());
				if(params.length == 2){
					context.setHybridParams(JSONUtil.convertLuaTableToJSON((LuaTable)params[1]));
				}
				// Differs from the native handler only in this platform tag.
				context.setHybridPlatform("spa");
			}
		}
		else{
			return new Object[]{LuaNil.nil};
		}
		return new Boolean[]{true};
	}

	private Object[] executefunctionintccontext(Object[] params) {

		if(KonyLogger.debug)
			logger.debug("executefunctionintccontext method called");

		if(params.length == 2 || params.length == 1){
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			HttpServletRequest request = context.getRequest();
			HttpSession session = request.getSession(false);
			session.getAttribute("appmode");

			// No appmode check gates this call; the function runs whenever the argument count is
			// valid.
			execute(params);
		}
		else{
			return new Object[]{LuaNil.nil};
		}
		return new Boolean[]{true};
	}

	/**
	 * params[0] is the function name and params[1] an optional JSON string or LuaTable. Errors
	 * from the VM are logged and not rethrown, so callers still return true.
	 */
	public void execute(Object[] params){

		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		String hybridFunction = params[0].toString();
		String hybridParams = null;
		// A LuaTable is serialized to JSON here and parsed into a new LuaTable below, so table and
		// JSON-string inputs reach Lua the same way.
		if(params.length == 2 && params[1] != null)
				hybridParams = params[1] instanceof LuaTable ? JSONUtil.convertLuaTableToJSON((LuaTable)params[1]) : params[1].toString();



		// The Lua function always receives exactly one argument: the parsed table, or nil when the
		// second parameter is absent, null or blank, e.g. {"f", "  "} calls f(nil).
		Object[] tempParams = new Object[1];

		if(!(hybridParams == null || hybridParams.trim().equals(""))){
			LuaTable table = JSONUtil.convertJSONToLuaTable(hybridParams);
			tempParams[0] = table;
		}
		else{
			tempParams[0] = LuaNil.nil;
		}
		try{
			LuaVM luaVM = context.getVmInstance();
			luaVM.executeFunction(hybridFunction, tempParams,null,context.getGlobalState());
		}
		catch (LuaError err) {
			logger.error(" Error while executing the lua function "+hybridFunction);
		}
		catch (Exception exception) {
			logger.error("Error while executing the function "+hybridFunction, exception);
		}
	}
}
