/*
 * Routes popup operations called from scripts under the "popup" namespace to the popup widget
 * passed as the first argument. execute first rejects an empty argument array and a null or nil
 * first argument. It then casts that argument to KonyPopup or KonyContainer, depending on the
 * index, and forwards the whole argument array or one element of it. Indexes without a case, and
 * the scroll indexes 9 to 11, only return null.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyContainer;
import com.solvavo.api.ui.KonyPopup;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;

public class PopupLib implements Library {
    static Logger logger = LogFactory.getLogger(PopupLib.class);

	public Object[] execute(int index, Object[] params) {
		if (KonyLogger.debug) {
			// The instanceof check keeps this log from failing when the first argument is not a
			// popup; the casts below still throw ClassCastException for such an argument.
			logger.debug("Executing the method index : " + index
					+ "  params[0]:"
					+ (params.length > 0 && params[0] instanceof KonyPopup
							? ((KonyPopup) params[0]).map.get("id") : null));
		}

		if (params.length == 0) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		if (params[0] == null || params[0] == LuaNil.nil) {
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}

		switch (index) {
		case 0:
			((KonyPopup) params[0]).add(params);
			break;
		case 1:
			if (KonyLogger.debug) {
				logger.debug("Displaying the popup : "
						+ ((KonyPopup) params[0]).map
								.get("id"));
			}
			((KonyPopup) params[0]).show();
			break;
		// setcontext needs a second argument; if only the popup is given, params[1] throws
		// ArrayIndexOutOfBoundsException.
		case 2:
			if (KonyLogger.debug) {
				logger.debug("setcontext for popup widget : "
						+ ((KonyPopup) params[0]).map
								.get("id"));
			}
			((KonyPopup) params[0]).context(params[1]);
			break;
		case 3:
			if (KonyLogger.debug) {
				logger.debug("dismissing the popup  : "
						+ ((KonyPopup) params[0]).map
								.get("id"));
			}
			((KonyPopup) params[0]).dismiss();
			break;
		case 4:
			if (KonyLogger.debug) {
				logger.debug("destroy the popup  : "
						+ ((KonyPopup) params[0]).map
								.get("id"));
			}
			((KonyPopup) params[0]).destroy();
			break;
		case 5:
			if (KonyLogger.debug) {
				logger.debug("popup.addat called " + this);
			}
			((KonyContainer) params[0]).addAt(params);
			break;
		case 6:
			if (KonyLogger.debug) {
				logger.debug("popup.remove called " + this);
			}
			((KonyContainer) params[0]).remove(params);
			break;
		case 7:
			if (KonyLogger.debug) {
				logger.debug("popup.removeat called " + this);
			}
			// After the removal the popup is shown again, and the result from removeAt is returned
			// to the script.
			Object[] obj = ((KonyContainer) params[0]).removeAt(params);
			((KonyPopup) params[0]).show();
			return obj;
		case 8:
			if (KonyLogger.debug) {
				logger.debug("popup.widgets called " + this);
			}
			// Only removeat and widgets pass a result back; every other case reaches the final
			// return null.
			return ((KonyContainer) params[0]).widgets(params);
		case 9:
			if (KonyLogger.debug) {
				logger.debug("popup.scrolltowidget called "
						+ this);
			}
			break;
		case 10:
			if (KonyLogger.debug) {
				logger.debug("popup.scrolltobeginning called "
						+ this);
			}
			break;
		case 11:
			if (KonyLogger.debug) {
				logger.debug("popup.scrolltoend called " + this);
			}
			break;
		}
		return null;
	}

	public String getNameSpace() {
		return "popup";
	}

	/**
	 * Names match execute's case numbers by position, from add at 0 to scrolltoend at 11.
	 */
	public String[] getMethods() {
		String methods[] = { "add", "show", "setcontext", "dismiss", "destroy",
				"addat", "remove", "removeat", "widgets", "scrolltowidget",
				"scrolltobeginning", "scrolltoend" };
		return methods;
	}
}
