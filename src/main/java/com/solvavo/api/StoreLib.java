/*
 * Exposes local storage calls under the "store" namespace. execute returns null for indices 0 to 4
 * and throws NOT_SUPPORTED for "length" (5) and for any other index.
 */
package com.solvavo.api;

import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;

public class StoreLib extends LocalStorageLib implements Library {

	@Override
	public String getNameSpace() {
		return "store";
	}
	
	public static final String[] methods = {"key", "setItem", "getItem",
			"removeItem", "clear", "length"};

	@Override
	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		switch (index) {
		case 0: // "key"
		case 1: // "setItem"
		case 2: // "getItem"
		case 3: // "removeItem"
		case 4: // "clear"
			// Cases 0 to 3 fall through to this break, so ret stays null.
			break;
		case 5: // "length"
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
	}

}
