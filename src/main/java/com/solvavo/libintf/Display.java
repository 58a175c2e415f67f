/*
 * Callback interface for reporting an error code, message and cause.
 */
package com.solvavo.libintf;

import java.io.Serializable;

public interface Display extends Serializable{	
	public void displayError(int errorCode, String errorMessage, Throwable e) ;
}
