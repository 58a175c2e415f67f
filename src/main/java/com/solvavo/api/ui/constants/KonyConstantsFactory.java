/*
 * Keeps one static Constants instance: setPlatformConstants stores it and getPlatformConstants
 * returns it, null until first set.
 */
package com.solvavo.api.ui.constants;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;

public class KonyConstantsFactory {
	public static final  Logger logger = LogFactory.getLogger(KonyConstantsFactory.class);

	private static Constants constants;

	public static Constants getPlatformConstants() {
		return constants;
	}
	
	public static void setPlatformConstants(final Constants pconstants) {	
		// With debug on, a null argument throws here via getClass.
		if(KonyLogger.debug)	
			logger.debug("Initializing Platform Constants to " + pconstants.getClass());

		constants = pconstants;
	}
}
