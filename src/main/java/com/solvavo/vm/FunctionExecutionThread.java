/*
 * Runs a Function on its own thread, then nextFunction if set, passing the same params to both;
 * Function.suspend finds the running function through this thread's function field.
 */
package com.solvavo.vm;

public class FunctionExecutionThread extends Thread {
	
	public Function function = null;
	public boolean isBlockingNetworkCall = false;
	public Function nextFunction = null;
	public Object[] params = null;
	public boolean abortCurrentOperation = false;
	public int id;
	public FunctionExecutionThread(Function function){
		this.function = function;
	}
	
	public void run(){
		try{
			// An error ends the thread; it is printed unless abortCurrentOperation is set.
			function.execute(params);
			if (nextFunction != null){
				// Reassigning function here lets Function.suspend, called during the second call,
				// find nextFunction.
				function = nextFunction;
				function.execute(params);
			}
		}catch(LuaError luaError){
			if (!abortCurrentOperation)
				luaError.printStackTrace();
		} catch(Throwable e){
			if (abortCurrentOperation){
				return;
			}
			e.printStackTrace();
		}
	}
}
