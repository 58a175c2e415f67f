/*
 * Forwards seat map operations from scripts under the "seatmap" namespace to the KonySeatMap
 * widget given as the first argument. execute checks that the argument array is not empty and that
 * its first element is a KonySeatMap. It then calls the widget method chosen by the index, passing
 * the full array with the widget still in it. It returns null in every case, and indexes outside 0
 * to 9 do nothing.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonySeatMap;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;

public class SeatMapLib implements Library {
	static Logger logger = LogFactory.getLogger(SeatMapLib.class);
	/**
	 * Position in this array is the index execute receives: index 8 is setcolumnmetainfo, which
	 * calls setColumnMeta, and index 9 is setcelldata, which calls setcelldata.
	 */
	private static final String[] methods = { "setdata", "addall", "setdataat", "addat", "removeall", "removeat", "applycellskin", "selectall", "setcolumnmetainfo", "setcelldata" };

	public String getNameSpace() {
		return "seatmap";
	}

	public String[] getMethods() {
		return methods;
	}

	public Object[] execute(int index, Object[] params) {
		if (params.length == 0) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		// Both nil and any value that is not a KonySeatMap raise INVALID_TYPE_PARAM here, so the
		// casts below cannot fail.
		if (params[0] == null || (params[0] == LuaNil.nil) || !(params[0] instanceof KonySeatMap)) {
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}

		// Each branch passes params unchanged, with the widget itself still at element 0.
		if (index == 0) {
            if (KonyLogger.debug) {
                logger.debug("Executing the method : setData " + "  params[0]:" + params[0].getClass().getName());
            }
			((KonySeatMap) params[0]).setData(params);
		}
		else if (index == 1) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : addall " + "  params[0]:" + params[0].getClass().getName());
			}
			((KonySeatMap) params[0]).addAll(params);
		}
		else if (index == 2) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : setdataat " + "  params[0]:" + params[0].getClass().getName());
			}
			((KonySeatMap) params[0]).setDataAt(params);
		}
		else if (index == 3) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : addAt   params[0]:" + params[0].getClass().getName());
			}
			((KonySeatMap) params[0]).addAt(params);
		}
		else if (index == 4) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : removeall   params[0]:" + params[0].getClass().getName());
			}
	 		((KonySeatMap) params[0]).removeAll(params);
		}
		else if (index == 5) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : removeat   params[0]:" + params[0].getClass().getName());
			}
			((KonySeatMap) params[0]).removeAt(params);
		}
		else if (index == 6) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : applycellskin   params[0]:" + params[0].getClass().getName());
			}
	 		((KonySeatMap) params[0]).applyCellSkin(params);
		}
		else if (index == 7) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : selectall   params[0]:" + params[0].getClass().getName());
			}
			((KonySeatMap) params[0]).selectAll(params);
		}
		else if (index == 8) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : selectall   params[0]:" + params[0].getClass().getName());
			}
			((KonySeatMap) params[0]).setColumnMeta(params);
		}
		else if (index == 9) {
			if (KonyLogger.debug) {
				logger.debug("Executing the method : setcelldata   params[0]:" + params[0].getClass().getName());
			}
			((KonySeatMap) params[0]).setcelldata(params);
		}

		// Results of the widget calls are not kept; scripts always receive null.
		return null;
	}
}
