/*
 * Library bound to the localstorage namespace whose handlers return fixed results. key and getitem
 * each yield a single nil. setitem, removeitem and clear do nothing, and length only writes a
 * debug log.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;

public class LocalStorageLib implements Library {
    /**
    * Loggers defined here
    */
    static Logger logger = LogFactory.getLogger(LocalStorageLib.class);

    public String[] getMethods () {
        // This order must match the case indices in execute, e.g. index 2 is setitem.
        return new String[]{"key", "getitem", "setitem", "removeitem", "clear", "length"};
    }

    public Object[] execute (int index, Object[] params) {
        Object[] ret = null;
        switch (index){
        case 0:ret = getKey(params);break;
        case 1:ret = getItem(params);break;
        // These four cases return null from execute because they produce no value; an index
        // outside 0 to 5 throws a not-supported error.
        case 2:setItem(params);break;
        case 3:removeItem(params);break;
        case 4:clear(params);break;
        case 5:length(params);break;
        default:throw new KonyError(ErrorCodes.NOT_SUPPORTED);
        }
        return ret;
    }

    public Object[] getKey (Object[] params) {
        return new Object[]{LuaNil.nil};
    }

    public Object[] getItem (Object[] params) {
        return new Object[]{LuaNil.nil};
    }

    public void removeItem (Object[] params) {
    }

    public void setItem (Object[] params) {
    }

    public void clear (Object[] params) {
    }

    public void length (Object[] params) {
        if (KonyLogger.debug) {
            logger.debug("length method called");
        }
    }

    public String getNameSpace () {
        return "localstorage";
    }
}
