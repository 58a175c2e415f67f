/*
 * Dispatches five indexed operations whose bodies do nothing: find, add and remove return at once,
 * while createServiceContacts and clone each return a one-element array holding LuaNil.nil.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;

public class ContactsNewLib implements Library {
	static Logger logger = LogFactory.getLogger(ContactsNewLib.class);

	public String[] getMethods() {
		String []methods = new String[]{"find","createservicecontacts","clone","add","remove"};
		return methods;
	}
	
	public Object[] execute(int index, Object[] params) {
		Object[] result = null;
		// Index order follows getMethods, 0 to 4; any other index throws KonyError with
		// NOT_SUPPORTED, and indexes 0, 3 and 4 return null.
		switch(index) {
		case 0:
			find(params);
			break;
		case 1:
			result = createServiceContacts(params);
			break;
		case 2:
			result = clone(params);
			break;
		case 3:
			add(params);
			break;
		case 4:
			remove(params);
			break;
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return result;
	}
	
	
	public void find(Object[] params) {
		return;
	}
	
	public Object[] createServiceContacts(Object[] params) {
		// Wraps LuaNil.nil rather than returning null, so the caller receives one result value.
		return new Object[]{LuaNil.nil};
	}

	public Object[] clone(Object[] params) {
		return new Object[]{LuaNil.nil};
	}
	
	public void add(Object[] params) {
		return;
	}
	
	public void remove(Object[] params) {
		return;
	}

	public String getNameSpace() {
		return "contacts";
	}


}
