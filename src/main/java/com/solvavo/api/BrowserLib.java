/*
 * Declares a "browser" namespace of six navigation names. execute only logs a debug line for
 * indexes 0–5 and returns null for every index.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;

public class BrowserLib implements Library
{
    private static Logger logger =  LogFactory.getLogger( BrowserLib.class );
	
	@Override
	public String[] getMethods() 
	{
		// Builds a fresh array on each call; a name's position is the index execute receives, so
		// cangoback is index 3.
		return new String[] {"reload", "goforward", "goback", "cangoback", "clearhistory", "cangoforward" };
	}

	@Override
	public String getNameSpace() 
	{
		return "browser" ;
	}

	@Override
	public Object[] execute(int index, Object[] params) 
	{
		// The switch has no default, so indexes outside 0–5 neither log nor throw.
		switch (index) {
	    case 0:
	    	if(KonyLogger.debug) logger.debug("Browser reload method called");
	      break;
	    case 1:
	    	if(KonyLogger.debug) logger.debug("Browser goforward method called");
	        break;
	    case 2:
	    	if(KonyLogger.debug) logger.debug("Browser goback method called");
	        break;
	    case 3:
	    	if(KonyLogger.debug) logger.debug("Browser cangoback method called");
	        break;
	    case 4:
	    	if(KonyLogger.debug) logger.debug("Browser clearhistory method called");
	        break;
	    case 5:
	    	if(KonyLogger.debug) logger.debug("Browser cangoforward method called");
	        break;
		}  //End switch
		
		// Every path returns null, including out-of-range indexes.
		return null;
	}

}
