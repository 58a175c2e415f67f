package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;

import java.util.Timer;

public class KonyEventHandler {


    static Timer timer = null;
    static Logger logger = LogFactory.getLogger(KonyEventHandler.class);
        /**
        * @param function : Lua function which needs to be called.
        * @param params : Lua parameters which needs to be passed to the Lua method.
        * @return : Nothing.
        */
        public static void handleEvent (Function function,Object[] params) {
            if (function != null) {
                KonyLuaExecutorTimerTask task = new KonyLuaExecutorTimerTask();
            task.function = function;
            // Set before run() so code executing inside the function can reach the task that is
            // running.
            KonyLuaExecutorTimerTask.currentTask = task;
            task.params = params;
            if (KonyLogger.debug) {
                logger.debug("Scheduling the lua function block for execution");
            }
            task.run();
        }
     }
}
