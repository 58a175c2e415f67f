/*
 * Unchecked exception whose getMessage returns the constructor's message.
 */
package com.solvavo.api.error;

public class WidgetNotExistError extends RuntimeException {

		String msg;
	public WidgetNotExistError(String msg) {
		this.msg=msg;
	}	
	
	@Override
	public String getMessage(){
		return msg;
	}

}
