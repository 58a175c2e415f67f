/*
 * Keeps one user-data object per thread in a shared Hashtable keyed by the calling thread's ID, so
 * each method reads or changes only the caller's entry.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;

import java.util.Hashtable;

public class ImplicitParamStructure {
    static Logger logger = LogFactory.getLogger(ImplicitParamStructure.class);

    private static Hashtable userDataTable = new Hashtable();

    public static void setUserData(Object userData) {
    	long threadId = Thread.currentThread().getId();  
        // Hashtable rejects null values, so passing null throws NullPointerException.
        userDataTable.put(threadId, userData);
    }
    
    public static Object getUserData() { 
    	long threadId = Thread.currentThread().getId();    	
    	Object obj=userDataTable.get(threadId);
    	if(KonyLogger.debug)
    		logger.debug(" Inside Get User Data of IPS :"+(obj != null ? obj.getClass().getName() : null));
        return obj;
    }

    public static void clearData() {
    	long threadId = Thread.currentThread().getId();
        // Without this call the entry stays, and later work on the same thread still sees it.
        userDataTable.remove(threadId);
    }
    
  
}
