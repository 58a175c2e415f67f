/*
 * Exposes an "accelerometer" namespace of five script-callable names through the Library
 * interface, and execute maps an index into methods to a private handler. Each handler only writes
 * a debug line when KonyLogger.debug is set, so every supported call returns null. The order of
 * the methods array must match the switch cases. Indexes outside 0–4 raise KonyError
 * NOT_SUPPORTED.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaTable;

public class AccelerometerLib implements Library
{
    /**
     * One logger is shared by all handlers, and it is written only while KonyLogger.debug is true.
     */
    static Logger logger = LogFactory.getLogger( AccelerometerLib.class );
    public static final String retrievecurrentacceleration = "retrievecurrentacceleration";
    public static final String startmonitoringacceleration = "startmonitoringacceleration";
    public static final String stopmonitoringacceleration = "stopmonitoringacceleration";
    public static final String registeraccelerationevents = "registeraccelerationevents";
    public static final String unregisteraccelerationevents = "unregisteraccelerationevents";

    public static final LuaTable table = new LuaTable(0, 1);
    /**
     * A name's position here is the index execute receives; for example index 3 is
     * registeraccelerationevents and reaches registerAccelerationEvents.
     */
    public static final String[] methods = { retrievecurrentacceleration, startmonitoringacceleration, stopmonitoringacceleration, registeraccelerationevents, unregisteraccelerationevents };

    @Override
    public Object[] execute(int index, Object[] params) {
        // No handler produces a value, so ret stays null for every supported index.
        Object[] ret = null;
        switch (index) {
            case 0:
                retrieveCurrentAcceleration(params);
                break;
            case 1:
                startMonitoringAcceleration(params);
                break;
            case 2:
                stopMonitoringAcceleration(params);
                break;
            case 3:
                registerAccelerationEvents(params);
                break;
            case 4:
                unregisterAccelerationEvents(params);
                break;
            default:
                // Indexes beyond the five names, including negative ones, raise NOT_SUPPORTED
                // instead of returning null.
                throw new KonyError(ErrorCodes.NOT_SUPPORTED);
        }
        
        return ret;
    }

    @Override
    public String getNameSpace() {
        return "accelerometer";
    }

    @Override
    public String[] getMethods() {
        // Returns the shared static array itself, so a caller that changes its entries changes the
        // index-to-name mapping seen everywhere.
        return methods;
    }


    // The following methods only log their invocation.
    private void retrieveCurrentAcceleration( Object[] params ) {
        if ( KonyLogger.debug ) logger.debug("retrieveCurrentAcceleration called");
    }

    private void startMonitoringAcceleration( Object[] params ) {
        if ( KonyLogger.debug ) logger.debug("startMonitoringAcceleration called");
    }

    private void stopMonitoringAcceleration( Object[] params ) {
        if ( KonyLogger.debug ) logger.debug("stopMonitoringAcceleration called");
    }

    private void registerAccelerationEvents( Object[] params ) {
        if ( KonyLogger.debug ) logger.debug("registerAccelerationEvents called");
    }

    private void unregisterAccelerationEvents( Object[] params ) {
        if ( KonyLogger.debug ) logger.debug("unregisterAccelerationEvents called");
    }

}
