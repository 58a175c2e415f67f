/*
 * Routes four cardgroup names to the KonyCardWidgetContainer passed as the first parameter. Each
 * branch first checks a minimum argument count and throws INVALID_NUMBEROF_ARGS when it is short.
 * Only selectedcard returns a value; the others return null.
 */
package com.solvavo.api;

import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyCardWidgetContainer;
import com.solvavo.libintf.Library;

public class CardLib implements Library
{

	@Override
	public Object[] execute(int index, Object[] params) 
	{
		Object[] ret = null;
		if(index == 0)
		{
			// addcard needs at least five arguments, with the container first, and the whole array
			// is handed on.
			if ( params == null || params.length < 5 ) {
				throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
			}
			KonyCardWidgetContainer con = (KonyCardWidgetContainer)params[0];
			con.addcard(params);
		}
		else if(index == 1)
		{
			if ( params == null || params.length < 1) {
				throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
			
			}
			// Wraps the container's "selectedcard" table entry in a one-element result.
			ret = new Object[] { ((KonyCardWidgetContainer)params[0]).getTable("selectedcard") };
		}
		else if(index == 2)
		{
			if ( params == null || params.length < 1) {
				throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
			
			}

			KonyCardWidgetContainer con = (KonyCardWidgetContainer)params[0];
			con.removeall(params);
		}
		else
		{	
			// Every index other than 0–2, not only 3, lands in this addcardat branch.
			if ( params == null || params.length < 6) {
				throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
			
			}
			KonyCardWidgetContainer con = (KonyCardWidgetContainer)params[0];
			// params[1] must be a Double and is truncated to an int, then made 0-based; for
			// example 2.0 becomes idx 2, and the call is addcard(params, 1, 2).
			int idx = (int)((Double)params[1]).doubleValue();
			con.addcard(params,idx-1,2);
		}
		return ret;
	}

	@Override
	public String[] getMethods() 
	{
		return new String[] {"addcard", "selectedcard", "removeall", "addcardat"} ;
	}

	@Override
	public String getNameSpace() 
	{
		return "cardgroup";
	}

}
