package com.solvavo.vm;

import java.io.Serializable;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public class Function implements Serializable{

	public Object function  = null;
	public Upvalue[] upvalues = null;
	/**
	* True if this contains a FunctionPrototype (i.e., a Lua closure);
	* false means it contains a JavaMethod.
	**/
	public boolean isLuaFunction = true;
	public ExecutionStack estack = null;
	/* The globals of the call that made this closure; execute runs with them */
	public Hashtable global = null;

	public Function(){};
	public Function(Object obj, boolean isLuaFunction){
		this.isLuaFunction = isLuaFunction;
		function = obj;
	}

	public void setMethod(Object obj, boolean isLuaFunction){
		this.isLuaFunction = isLuaFunction;
		function = obj;
	}

	public Object getMethod() {
		return function;
	}

	public boolean isLuaFunction(){
		return isLuaFunction;
	}

	public String toString() {
		return "function";
	}
	
	/**
	 * Synchronized for thread safety.
	 */
	public synchronized Object[] execute(final Object[] params) throws Exception {
		if (isLuaFunction){
			FunctionPrototype luaFunction;
			LuaState state;
			Object[] ret = null;
			luaFunction = (FunctionPrototype)function;
			state = new LuaState();
			// Declared parameters go to registers and extra ones to varArgs.
			state.allocateRegisters(luaFunction, params);
            // Each call replaces the previous stack, so abortExecution and resume act on the
            // latest call only.
            estack = new ExecutionStack();

            Handlers handlers = (global == null) ? new Handlers(this.estack) : new Handlers(this.estack, global);

			state.function = this;
			ret = handlers.dispatchFunctionInstructions(this, state, false);
			state = null;

			return ret;
		}
		JavaMethod javaMethod  = (JavaMethod)function;
		return javaMethod.execute(params);
	}


	/**
	 * Synchronized for thread safety.
	 */
	public synchronized Object[] executeInContext(final Object[] params) throws Exception {
		if (isLuaFunction){
			FunctionPrototype luaFunction;
			LuaState state;
			Object[] ret = null;
			luaFunction = (FunctionPrototype)function;
			state = new LuaState();
			state.allocateRegisters(luaFunction, params);
	
			// Uses the last VM instance found in the pool, if any
			LuaVM luaVM = null;
			// Keeps the value for the last key enumerated, so with several VMs the enumeration
			// order decides which globals are used.
			Enumeration<String> keys = VMPool.vmInstances_.keys();
			while(keys.hasMoreElements()) {
				luaVM = (LuaVM)VMPool.vmInstances_.get(keys.nextElement()); 
			}
	
			this.estack = new ExecutionStack();
	
			Handlers handlers = null;
			if(luaVM == null){
				handlers = new Handlers(this.estack);
			}
			else {
				handlers = new Handlers(this.estack, luaVM.global_ );
			}
	
			state.function = this;
			ret = handlers.dispatchFunctionInstructions(this, state, false);
			state = null;
			return ret;
		}
		JavaMethod javaMethod  = (JavaMethod)function;
		return javaMethod.execute(params);
	}

	public int abortExecution() {
		if (this.isLuaFunction){
			// Blocks until a call has created its stack and pushed a frame. An interrupt ends the
			// wait, keeps the thread's interrupt status and returns -1, nothing aborted.
			synchronized(Handlers.abortExecutionLock_){
				while(this.estack == null || this.estack.getExecutionStack().empty()){
					try{
						Handlers.abortExecutionLock_.wait();
					}catch(InterruptedException interruptedException){
						Thread.currentThread().interrupt();
						return -1;
					}
				}
			} 
			Stack stack = this.estack.getExecutionStack();
			LuaState state = null;
			
			try {
				// Pops every frame and sets each one's instruction index beyond its code.
				while(!stack.empty()){
					state = (LuaState)stack.pop();
					state.ins = 999999999; //Making it to end of function + 1
				}
			} catch (EmptyStackException ex){
			}
			
			return 1;
		}
		
		// A JavaMethod cannot be aborted; it returns -1 at once, without waiting.
		return -1;
	}
	/**
	* The function that would be used as handle to suspend (yield)
	* the function running on the current FunctionExecutionThread.
	* 
	* A typical use case will involve something like
	* Function functionHandle = Function.suspend();
	* 
	* functionHandle indicates a handle to the function that 
	* was called and has been executing and has now been suspended. 
	* Same can be held and passed to Function.resume() in order to
	* resume the execution of the function.
	**/
	public static Function suspend() {
		
		// Must run on a FunctionExecutionThread whose function has started executing; otherwise
		// the cast or the estack access throws. It only sets the flag and returns the running
		// function as the handle.
		FunctionExecutionThread t = ((FunctionExecutionThread)Thread.currentThread());
		Function running = t.function;
		running.estack.isSuspendTriggered = true;
		return running;
	}
	/**
	* Resumes a suspended function: pushes the params (or nil) onto its
	* execution stack and wakes the thread waiting on it.
	*/
	public void resume(Object[] params) {
		
		// A resume that arrives before the function has parked is left on the stack for it; one
		// without a suspend, or after another resume, is dropped.
		synchronized(this.estack){	
			Stack stack = this.estack.getExecutionStack();
			if( (this.estack.suspended || this.estack.isSuspendTriggered) && (stack.empty() || stack.peek() instanceof LuaState) ){
				if (params != null) {
					this.estack.getExecutionStack().push(params);
				} else {
					// Pushes nil for null params, so the waiting side always receives a value.
					this.estack.getExecutionStack().push(LuaNil.nil);
				}
				this.estack.notifyAll(); 
			}
		}
	}
	
	public void releaseResources() {
		// Clears the prototype object itself, so every Function sharing it loses its code.
		if (this.isLuaFunction){
			((FunctionPrototype) function).instructions = null;
			((FunctionPrototype) function).constants = null;
			((FunctionPrototype) function).functionPrototypes = null;
		}	
	}
}
