/*
 * Per-call holder of a stack and two suspend flags; Function pushes resume values onto the stack
 * and synchronizes on this object to wake a waiting thread.
 */
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Stack;

class ExecutionStack implements Serializable {
	public boolean isSuspendTriggered = false;
	public boolean suspended = false;
	
	private Stack executionStack = new Stack();
	
	public Stack getExecutionStack(){
		return this.executionStack;
	}
	
	public void clearExecutionStack(){
		return;
	}
}
