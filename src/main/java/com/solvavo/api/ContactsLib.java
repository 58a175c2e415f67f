/*
 * Routes calls by index to add, find or delete, whose bodies only write a debug message when
 * KonyLogger.debug is set; no contact data is read or returned.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;

public class ContactsLib implements Library {
	static Logger logger = LogFactory.getLogger(ContactsLib.class);
	public Object[] execute(int index, Object[] params) {
		// Index 0 adds, 1 finds, and every other index, including negatives, deletes; the result
		// is null in all cases.
		if(index == 0 ){
			add(params);
		}else{
			if(index == 1){
				return find(params);
			}else{
				delete(params);
			}
		}
		return null;
	}
	public void delete(Object[] params) {
		if (KonyLogger.debug)
			logger.debug("Deleting a contact");
	}
	public Object[] find(Object[] params) {
		if (KonyLogger.debug)
			logger.debug("Finding a contact");
		return null;
	}
	public void add(Object[] params) {
		if (KonyLogger.debug)
			logger.debug("Adding a contact");
	}
	public String[] getMethods() {
		return new String []{"add","find","delete"};
	}
	public String getNameSpace() {
		return "contact";
	}
}
