/*
 * Exposes a "camera" namespace with one name, releaserawbytes, whose handler only logs at debug
 * level; execute returns null in all cases.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaTable;

public class CameraLib implements Library
{
    static Logger logger = LogFactory.getLogger( AccelerometerLib.class );
    public static final LuaTable table = new LuaTable(0, 1);
    /**
     * releaserawbytes is the only name, so index 0 is the only index that does anything.
     */
    public static final String[] methods = { "releaserawbytes"};

    public Object[] execute(int index, Object[] params) {
        Object[] ret = null;
        // Any other index does nothing and returns null without raising an error.
        if (index == 0) {
            releaseRawBytes(params);
        }
        return ret;
    }

    public String getNameSpace() {
        return "camera";
    }

    public String[] getMethods() {
        return methods;
    }


    // Only logs its invocation.
    private void releaseRawBytes( Object[] params ) {
        if ( KonyLogger.debug ) logger.debug("releaseRawBytes called");
    }
}
