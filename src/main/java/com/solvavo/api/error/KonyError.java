/*
 * Throws an ErrorCodes constant as a LuaError carrying its numeric code, with the default or a
 * given message.
 */
package com.solvavo.api.error;

import com.solvavo.vm.LuaError;

public class KonyError extends LuaError {
	public ErrorCodes ecode;

	public KonyError(ErrorCodes ecode){
		super(ecode.message,ecode.code);
		this.ecode=ecode;
	}
	public KonyError(ErrorCodes ecode,String message ){
		super(message,ecode.code);
		this.ecode=ecode;
	}
	
}
