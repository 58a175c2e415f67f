/*
 * Answers the Lua geolocation calls by reading a location object stored in the current execution
 * context's global state under a fixed key and handing it to a script callback. execute maps
 * indexes 0, 1 and 2 to the three handlers named in getMethods and returns null for every index.
 * getCurrentPosition takes its success and error callbacks either as Function values or as string
 * keys into the global UI state. It flattens the options table into a pipe-delimited request
 * attribute, then calls the success callback with a coords table or the error callback with a code
 * and message table.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.lbs.KonyLocation;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class GeoLocationLib implements Library{
	static Logger logger = LogFactory.getLogger(GeoLocationLib.class);
	private static final String FFI_MYLOCATION = "kffi_mylocation";
	public static final String COORDS = "coords";
	@Override
	public String[] getMethods() {
		
		// The order of this array sets the index passed to execute: getcurrentposition is 0,
		// watchposition 1, clearwatch 2.
		return new String[]{"getcurrentposition","watchposition","clearwatch"};
	}

	@Override
	public String getNameSpace() {

		return "geolocation";
	}

	@Override
	public Object[] execute(int index, Object[] params) {
		
		if(index == 0)
		{
			getCurrentPosition(params);
		}
		else if(index == 1)
		{
			watchPosition(params);
		}
		else if(index == 2)
		{
			clearWatch(params);
		}
		
		return null;
	}

	public void clearWatch(Object[] params)
	{
		
	}
	
	public void watchPosition(Object[] params)
	{
		
	}
	
	public void getCurrentPosition(Object[] params)
	{
		if(KonyLogger.debug) {
			logger.debug("Fetch Current Position");
			logger.debug("Invoking geolocation.getCurrentPosition ");
		}
		ExecutionContext executionContext = ExecutionContext.getCurrentExecutionContext();
	
		KonyLocation konyLoc = (KonyLocation)executionContext.getGlobalState().get(FFI_MYLOCATION);
		LuaTable location = new LuaTable(0,5);
		LuaTable coord = new LuaTable(0,1);
		if(KonyLogger.debug) {
			logger.debug(" Current location from context: "+konyLoc );
		}
		
		// A missing location is given status -1.0, so the error branch below handles it the same
		// way as a stored status of -1.
		if(konyLoc != null)
		{
			location.map.put("status", new Double(konyLoc.status));
		}
		else
		{
			location.map.put("status", -1.0);
		}
		if(KonyLogger.debug) {
			logger.debug(" Printing to String of current location object " +konyLoc);
		}
		Function successCB = null;
		Function errorCB = null;
		Boolean enableHighAccuracy = null;
		Long timeout = null;
		Long maximumAge = null;
		long tempLongVal = 0;
		StringBuffer gpsParams = new StringBuffer();
		String delim = "|";
		// options table: enableHighAccuracy, timeout, maximumAge
		LuaTable primaryParams = null;
		int numParams = params.length;
		// Callbacks and options are read only when the first argument is present; when it is nil,
		// both callbacks stay null and gpsParams stays empty.
		if(numParams > 0 && params[0] != LuaNil.nil)
		{
			if(params[0] instanceof Function)
			{
				successCB = (Function) params[0];
			
			}
			else if(params[0] != LuaNil.nil && params[0] instanceof String) // assumed to be the reference key
			{
				// A string is used as a key into the global UI state, and the value stored there
				// is cast to Function.
				successCB = (Function) executionContext.getGlobalUIStateAttribute(params[0]);
				
			}
			else
			{
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
			if(numParams > 1 && params[1] instanceof Function)
			{
				errorCB = (Function) params[1];
		
			}
			else if(numParams > 1 && params[1] instanceof String) // assumed to be the reference key
			{
				errorCB = (Function) executionContext.getGlobalUIStateAttribute(params[1]);
				
			}
			// gpsParams holds enableHighAccuracy, timeout and maximumAge in that order, with an
			// empty field for any that is absent; for example, a timeout of 5000 alone gives
			// "|5000|".
			if(numParams > 2 && params[2] != LuaNil.nil)
			{
				primaryParams = ((LuaTable)params[2]);
				Double temp = null;
				Object obj = primaryParams.map.get("enableHighAccuracy");
				if(obj != null && obj != LuaNil.nil)
				{
					enableHighAccuracy = (Boolean) obj;
					gpsParams.append(enableHighAccuracy.toString() + delim);				}
				else
				{
					gpsParams.append(delim);				}
				obj = primaryParams.map.get("timeout");
				if(obj != null && obj != LuaNil.nil)
				{
					temp = (Double) obj;
					// Lua numbers arrive as Double, and longValue truncates them, so 1500.9
					// becomes 1500.
					tempLongVal = temp.longValue();
					gpsParams.append((timeout = tempLongVal).toString() + delim);
				}
				else
				{
					gpsParams.append(delim);				}
				obj = primaryParams.map.get("maximumAge");
				if(obj != null && obj != LuaNil.nil)
				{
					temp = (Double) obj;
					tempLongVal = ((Double) primaryParams.map.get("maximumAge")).longValue();
					gpsParams.append((maximumAge = tempLongVal).toString());				
				}
			}
		}
		
		// The attribute is set even when no options were given, in which case it is an empty
		// string.
		executionContext.getRequest().setAttribute("geoLocationGPSParams", gpsParams.toString());
		Object[] ret = null;
		// A status of -1 takes the error branch, a status of 0 calls the success callback, and any
		// other status calls no callback.
		if(((Double)location.map.get("status")).intValue() != -1)
		{
			if(konyLoc.status == 0)
			{
				location.map.put("cellid", new Double(0));				
				location.map.put("longitude",konyLoc.longitude);
				location.map.put("latitude",konyLoc.latitude);
				location.map.put("altitude",konyLoc.altitude);
				location.map.put("accuracy",konyLoc.accuracy);
				location.map.put("altitudeaccuracy",konyLoc.altitudeAccuracy);
				location.map.put("heading",konyLoc.heading);
				location.map.put("speeding",konyLoc.speed);
				// The success argument nests the location table under "coords", next to
				// "timestamp".
				coord.setTable("coords", location);
				coord.setTable("timestamp", konyLoc.timestamp);
				ret = new Object[]{coord};
				try
				{
					executionContext.executeNow(successCB, ret);
				}
				catch (Exception e) 
				{
					// An exception thrown by the callback is logged and not rethrown, so the
					// request carries on.
					logger.error("Unable to execute lua function"+successCB,e);
				}
				
			
			}
			
			
		}
		else
		{
			if (konyLoc != null) {
				location.map.put("code", new Double(konyLoc.errorCode));
				location.map.put("message", konyLoc.errorMsg);
			} else {
				// With no stored location, the error callback receives code -1 and a fixed
				// permission-denied message.
				location.map.put("code", -1.0);
				location.map.put("message", "PERMISSION_DENIED.");
			}
			
			ret = new Object[]{location};
			try
			{
				// The error callback is optional; without one, the error table is built but not
				// delivered.
				if(errorCB != null)
				{
					executionContext.executeNow(errorCB, ret);
				}
			}
			catch (Exception e) 
			{
				logger.error("Unable to execute lua function"+errorCB,e);
			}
			
		}
		if(KonyLogger.debug) {
			logger.debug("Location Object"+location);
		}
		
	
	}
	
	
	
	
}
