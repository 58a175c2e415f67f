/*
 * Extends StandardLib with an "application" namespace. getMethods reports StandardLib's methods
 * followed by applicationMethods, and execute sends indexes below methods.length to the base class
 * while rebasing the rest onto applicationMethods. Most application entries only log.
 * getcurrentform and getpreviousform delegate to KonyForm, the mode pair to OSLib and openurl to
 * KonyURL, while showloadingscreen returns null. The combined array is filled once in a static
 * initializer, so the order of applicationMethods must match the switch cases.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.KonyURL;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaTable;

public class ApplicationLib extends StandardLib {
	
	 static Logger logger = LogFactory.getLogger( ApplicationLib.class );
	 
    public static final String setapplicationcallbacks = "setapplicationcallbacks";
    public static final String setapplicationbadgevalue = "setapplicationbadgevalue";
    public static final String getapplicationbadgevalue = "getapplicationbadgevalue";
    public static final String setgesturerecognizerforallforms = "setgesturerecognizerforallforms";
    public static final String removegesturerecognizerforallforms = "removegesturerecognizerforallforms";
    public static final String setappmenubadgevalue = "setappmenubadgevalue";
    public static final String getappmenubadgevalue = "getappmenubadgevalue";
    public static final String getcurrentform = "getcurrentform";
    public static final String getpreviousform = "getpreviousform";
    public static final String setapplicationmode = "setapplicationmode";
    public static final String getapplicationmode = "getapplicationmode";
    public static final String showloadingscreen = "showloadingscreen";
    public static final String openurl = "openurl";
    
	 public static final LuaTable table = new LuaTable( 0, 1 );
	 /**
	  * Each name's position plus methods.length is the index execute receives; with a base array
	  * of length n, setapplicationbadgevalue arrives as n + 1.
	  */
	 public static final String[] applicationMethods = { setapplicationcallbacks, setapplicationbadgevalue, getapplicationbadgevalue, setgesturerecognizerforallforms,
			 removegesturerecognizerforallforms, setappmenubadgevalue, getappmenubadgevalue, getcurrentform, getpreviousform,
			 setapplicationmode, getapplicationmode, openurl, showloadingscreen };
	 /**
	  * Must be declared after applicationMethods, because static fields initialise in textual
	  * order and an earlier declaration would read applicationMethods while it is still null.
	  */
	 private static final String[] combinedMethods = new String[methods.length + applicationMethods.length];
	 
	 static {
		 // The base names go first, so their indexes are exactly the ones super.execute expects,
		 // unchanged.
		 System.arraycopy(methods, 0, combinedMethods, 0, methods.length);
		 // The application names start at offset methods.length, which matches the subtraction in
		 // execute.
		 System.arraycopy(applicationMethods, 0, combinedMethods, methods.length, applicationMethods.length);
	 }
	 
	@Override
	public Object[] execute(int index, Object[] params) {
			// A negative index also satisfies this test and goes to StandardLib, so only indexes
			// from methods.length upward reach the switch.
			if(index < methods.length){
				return super.execute(index, params);
			}
			// Rebases the index onto applicationMethods; for example methods.length + 7 selects
			// getcurrentform.
			switch (index - methods.length) {
		    case 0:
		    	if(KonyLogger.debug) logger.debug("setapplicationcallbacks(params) called");
		    	// Cases that only log break out to the shared null return.
		    	break;
		    case 1:
		    	if(KonyLogger.debug) logger.debug("setApplicationBadgeValue(params) called");		    	
		    	break;
		    case 2:
		    	if(KonyLogger.debug) logger.debug("getApplicationBadgeValue(params) called");
		    	break;
		    case 3:
		    	if(KonyLogger.debug) logger.debug("setGestureRecognizerForAllForms(params) called");
		    	break;
		    case 4:
		    	if(KonyLogger.debug) logger.debug("RemoveGestureRecognizerForAllForms(params) called");		    	
		    	break;
		    case 5:
		    	if(KonyLogger.debug) logger.debug("setAppMenuBadgeValue(params) called");
		    	break;
		    case 6:
		    	if(KonyLogger.debug) logger.debug("getAppMenuBadgeValue(params) called");		    	
		    	break;
		    case 7:
		    	if(KonyLogger.debug) logger.debug("getcurrentform(params) called");
		        // Returns whatever KonyForm produces for these params.
		        return KonyForm.getCurrentForm(params);
		    case 8:
		    	if(KonyLogger.debug) logger.debug("getPreviousForm(params) called");
		    	return KonyForm.getPreviousForm(params);
		    case 9:
		    	if(KonyLogger.debug) logger.debug("setapplicationmode(params) called");
		    	// setapplicationmode passes params on to OSLib, while getapplicationmode below
		    	// takes none.
		    	return OSLib.setapplicationmode(params);
			case 10:
				if(KonyLogger.debug) logger.debug("getapplicationmode(params) called");
				return OSLib.getapplicationmode();
			case 11:
				if(KonyLogger.debug) logger.debug("openurl(params) called");
            	// openURL's outcome is not returned; the case breaks to the shared null return.
            	KonyURL.openURL(params);
            	break;
			case 12:
		    	if(KonyLogger.debug) logger.debug("showLoadingScreen called");
		    	return showLoadingScreen();
		    default:
				// Only indexes at methods.length + 13 or above reach this point and raise
				// NOT_SUPPORTED.
				throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		    }
		    return null;
	}
	
    /**
     * Has no side effect, so showloadingscreen yields null to the script.
     */
    public Object[] showLoadingScreen() {
    	return null;
    }

	@Override
	public String getNameSpace() {
		return "application";
	}

	@Override
	public String[] getMethods() {				
		// Returns the shared static array, so changing its entries would shift the index-to-name
		// mapping for both halves.
		return combinedMethods;
	}

}
