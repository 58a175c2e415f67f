/*
 * TimerTask that carries a Lua function and its arguments. run calls the function with them on
 * whatever thread invokes run. Any Exception thrown is printed and swallowed, so the caller never
 * sees the failure.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;

import java.util.TimerTask;

public class KonyLuaExecutorTimerTask extends TimerTask {

    static Logger logger = LogFactory.getLogger(KonyLuaExecutorTimerTask.class);
    public static KonyLuaExecutorTimerTask currentTask = null;
    public Function function;
    public Object[] params;
    public boolean abortCurrentOperation = false;
    int id;

    public void run () {
        if (KonyLogger.debug) {
            logger.debug("Executing the Lua Function Block :" + function);
        }
        try {
            function.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof LuaError) {
            }
        }
    }
}
