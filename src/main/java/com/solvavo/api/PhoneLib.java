/*
 * Exposes phone features to scripts under the "phone" namespace: execute takes a numeric method
 * index whose position matches the name list from getMethods and runs the action for it. Indexes
 * 0, 1 and 4 hand the argument array to KonyMessageSender. Index 3 builds a location table from
 * state stored in the current ExecutionContext. The other listed indexes only write a debug log,
 * and any index outside 0 to 13 raises a KonyError with NOT_SUPPORTED.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.lbs.KonyLocation;
import com.solvavo.api.messaging.KonyMessageSender;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class PhoneLib implements Library {
    static Logger logger = LogFactory.getLogger(PhoneLib.class);
	/**
	 * Key under which the execution context's global state holds the KonyLocation that myLocation
	 * reads.
	 */
	private static final String FFI_MYLOCATION = "kffi_mylocation";

	public Object[] execute(int index, Object[] params) {
		// Stays null for every index except 3 and 4, so most calls hand null back to the caller.
		Object[] ret = null;
		if (KonyLogger.debug) {
			logger.debug("Executing the method index : " + index);
		}
		switch (index) {
		case 0:
			KonyMessageSender.sendSMS(params);
			break;
		case 1:
			KonyMessageSender.sendMMS(params);
			break;
		case 2:
			if (KonyLogger.debug) {
				logger.debug("Calling the number : " + params[0]);
			}
			break;
		case 3:
			if (KonyLogger.debug) {
				logger.debug(" Calling the my location ");
			}
			ret = myLocation(params);
			break;
		case 4:
			// The sender's return array is passed back unchanged as this call's result.
			ret = KonyMessageSender.onReceiveSMS(params);
			break;
		case 5:
			if (KonyLogger.debug) {
				logger.debug("Calling the openmediagallery : " + params[0]);
			}
			break;
		case 6:
			if (KonyLogger.debug) {
				logger.debug("Calling the openemail : " + params[0]);
			}
			break;
		case 7:
			if (KonyLogger.debug) {
				logger.debug("Calling the openmapsapplication : " + params[0]);
			}
			break;
		case 8:
			if (KonyLogger.debug) {
				logger.debug("Calling the addevent : " + params[0]);
			}
			break;
		case 9:
			if (KonyLogger.debug) {
				logger.debug("Calling the removeevent : " + params[0]);
			}
			break;
		case 10:
			if (KonyLogger.debug) {
				logger.debug("Calling the findevent : " + params[0]);
			}
			break;
		case 11:
			if (KonyLogger.debug) {
				logger.debug("Calling the addcalendarevent : " + params[0]);
			}
			break;
		case 12:
			if (KonyLogger.debug) {
				logger.debug("Calling the removecalendarevent : " + params[0]);
			}
			break;
		case 13:
			if (KonyLogger.debug) {
				logger.debug("Calling the findcalendarevents : " + params[0]);
			}
			break;
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
	}

	public String getNameSpace() {
		return "phone";
	}

	public String[] getMethods() {
		// The position of each name is the index execute receives, so inserting a name here shifts
		// every later case.
		String methods[] = { "sendSMS", "sendMMS", "dial", "mylocation",
				"onreceiveSMS", "openmediagallery", "openemail",
				"openmapsapplication", "addevent", "removeevent", "findevent",
				"addcalendarevent", "removecalendarevent", "findcalendarevents" };
		return methods;
	}

	public Object[] myLocation(Object[] params) {
        logger.debug("Invoking phone.myLocation ");
		ExecutionContext context = ExecutionContext
				.getCurrentExecutionContext();
		// The location is not fetched here; it is read from whatever was stored under
		// FFI_MYLOCATION in the context's global state, and the cast throws if another type sits
		// there.
		KonyLocation currentLocation = (KonyLocation) context.getGlobalState()
				.get(FFI_MYLOCATION);
		LuaTable location = new LuaTable(0, 5);
		if (KonyLogger.debug) {
			logger.debug(" Printing current location retrieved from context in thin client"
					.concat(currentLocation + ""));
		}
		// With no stored location the script gets a single nil value rather than a table.
		if (currentLocation == null) {
			return new Object[] { LuaNil.nil };
		}

		// Numbers go into the table as Double, so a status of 0 reaches the script as 0.0.
		location.map.put("status", new Double(currentLocation.status));
		if (KonyLogger.debug) {
			logger.debug(" Printing to String of current location object "
					.concat(currentLocation.toString()));
		}
		// Status 0 fills the table with coordinates and address fields, with cellid set to 0.0.
		// Any other status, for example 2, yields only status, errorcode and errormsg.
		if (currentLocation.status == 0) {
			location.map.put("cellid", 0.0);
			location.map.put("longitude", currentLocation.longitude);
			location.map.put("latitude", currentLocation.latitude);
			location.map.put("address", currentLocation.address);
			location.map.put("streetAddress", currentLocation.streetAddress);
			location.map.put("locality", currentLocation.locality);
			location.map.put("city", currentLocation.city);
			location.map.put("zip", currentLocation.zip);
			location.map.put("state", currentLocation.state);
			location.map.put("country", currentLocation.country);
		} else {
			location.map.put("errorcode", new Double(currentLocation.errorCode));
			location.map.put("errormsg", currentLocation.errorMsg);
		}
		if (KonyLogger.debug) {
			logger.debug("Location Object" + location);
		}

		return new Object[] { location };
	}
}
