/*
 * Registers the "database" namespace with six method names whose array positions are the indexes
 * execute switches on. Opening a database and reading a result row each return a one-element array
 * holding LuaNil.nil, while the other four calls do nothing and leave the result null.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;

public class WebSqlLib implements Library {
	static Logger logger = LogFactory.getLogger(WebSqlLib.class);

	@Override
	public String[] getMethods() {
		return new String[] { "opendatabase", "transaction", "readtransaction",
				"executesql", "sqlresultsetrowitem", "changeversion" };
	}

	@Override
	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		switch (index) {
		case 0:
			ret = openDatabase(params);
			break;
		case 1:
			getTransaction(params);
			break;
		case 2:
			readTransaction(params);
			break;
		case 3:
			executeSql(params);
			break;
		case 4:
			ret = sqlResultsetRowitem(params);
			break;
		case 5:
			changeVersion(params);
	    break;
			
		// Indexes outside 0 to 5 have no method name and raise NOT_SUPPORTED.
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);

		}
		return ret;
	}
	
	/**
	 * Arguments are not read; the caller receives a single nil value.
	 */
	public Object[] openDatabase(Object[] args)
	{
		return new Object[] { LuaNil.nil };
	}
	
	public void getTransaction(Object[] params)
	{
		
	}
	public void readTransaction(Object[] params)
	{
		
	}
	public Object[] sqlResultsetRowitem(Object[] args)
	{
		return new Object[] { LuaNil.nil };
	}
	public void changeVersion(Object[] args)
	{
		
	}
	public void executeSql(Object[] args)

	{
		
	}
    

	@Override
	public String getNameSpace() {
		return "database";
	}
}
