/*
 * Routes "datagrid" script calls to the KonyDataGrid that is passed as the first argument. execute
 * checks that arguments exist and that the first is a grid, then picks a grid method by index. It
 * hands the whole params array to that method and logs first when debug logging is on. Several
 * indexes share a handler, and execute always returns null, so any result has to come from changes
 * to the grid itself.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyDataGrid;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;

public class DataGridLib implements Library{

	/**
	 * Shared by all instances and only used when KonyLogger.debug is true, so the message strings
	 * are built only in debug mode.
	 */
	static Logger logger = LogFactory.getLogger(DataGridLib.class);

    public String getNameSpace() {
        return "datagrid";
    }

    /**
     * getMethods returns this array itself rather than a copy, so a caller writing into it changes
     * the names every later caller sees.
     */
    private static final String[] methods = new String[]{"setdata","addall", "setdataat", "addat", "removeall", "removeat","applycellskin", "selectall","setcelldata","selectallrows","adddataat", "setcelldataat"};
    public String[] getMethods() {
        return methods;
    }

    public Object[] execute(int index,Object[] params) {
        // Checked before params[0] is read, so an empty call gets INVALID_NUMBEROF_ARGS instead of
        // an ArrayIndexOutOfBoundsException.
        if (params.length == 0) {
            throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
        }
        // Null, LuaNil.nil or any non-grid first argument goes to the else branch and raises
        // INVALID_TYPE_PARAM.
        if(params[0] != null && params[0] != LuaNil.nil && params[0] instanceof KonyDataGrid){
        	if(index == 0){
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : setData  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid)params[0]).setdata(params);
            }else if(index == 1){
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : addall  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid)params[0]).addall(params);
            }else if (index == 2) {
				if (KonyLogger.debug) {
                    logger.debug("Executing the method : setdataat  " + " params[0]:" + params[0].getClass().getName());
                }
				((KonyDataGrid) params[0]).setdataat(params);
			}else if (index == 3) {
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : addAt  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid) params[0]).addAt(params);
            }else if (index == 4) {
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : removeall  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid) params[0]).removeall(params);
            }else if (index == 5) {
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : removeat  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid) params[0]).removeat(params);
            }else if (index == 6) {
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : applycellskin  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid) params[0]).applyCellSkin(params);
            }else if (index == 7) {
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : selectall  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid) params[0]).selectAll(params);
            }else if (index == 8 || index == 11) { // setcelldata and setcelldataat share one handler
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : setcelldata/setcelldataat  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid) params[0]).setcelldata(params);
            }else if (index == 9) {
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : selectallrows  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid) params[0]).selectAll(params);
            }else if (index == 10) {
                if (KonyLogger.debug) {
                    logger.debug("Executing the method : addDataAt  " + " params[0]:" + params[0].getClass().getName());
                }
                ((KonyDataGrid) params[0]).addAt(params);
            }

        }else{
            throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
        }
        // Indexes outside 0 to 11 match no branch and return null without touching the grid.
        return null;
    }
}
