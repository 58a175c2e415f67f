/*
 * Exposes a "chart" namespace with xaxis and yaxis. execute dispatches to static handlers that
 * both return null, and any other index throws NOT_SUPPORTED.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;

public class ChartLib implements Library{
	static Logger logger = LogFactory.getLogger( ChartLib.class );
	public static final String xaxis = "xaxis";
	public static final String yaxis = "yaxis";
	/**
	 * Position is the execute index: 0 is xaxis and 1 is yaxis.
	 */
	public static final String[] methods = { xaxis, yaxis };


	@Override
	public String getNameSpace() {
		return "chart";
	}

	@Override
	public String[] getMethods() {
		return methods;
	}
	@Override
	public final Object[] execute(final int index, final Object[] params) {
		Object[] ret = null;
		switch (index) {
		case 0:
			ret = xaxis(params);
			break;
		case 1:
			ret = yaxis(params);
			break;

		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
	}

	/**
	 * Public and static, so it can be called without an instance; it returns null whatever param
	 * holds, as yaxis below also does.
	 */
	public final static Object[] xaxis( final Object[] param ) {
		return null;
	}

	public final static Object[] yaxis( final Object[] param ) {
		return null;
	}
}
