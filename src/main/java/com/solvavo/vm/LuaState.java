package com.solvavo.vm;

import java.io.Serializable;
import java.util.Vector;

class LuaState implements Serializable{
	public Function function = null;
	public Object[] register = null; // register for this function instance
	public Object[] fixedParams = null;
	public Object[] varArgs = null;
	public int lastUpdatedPosition = -1;
	public Vector closures = new Vector(4);
	public int ins = 0;  // this would be set to instruction number in the function prototype that is yet to be processed on a yield

	/**
	 * An existing array is kept whatever its size. init then resets ins and sets every slot to
	 * nil.
	 */
	public Object[] allocateRegisters(int size){
	    if(register == null)
            register = new Object[size];

        init();
	    return register;
	}

	/**
	 * Allocates registers for fproto as Handlers.callFunction does: the declared parameters go to
	 * registers from 0 and any further params go to varArgs, ahead of those already there.
	 * Returns the number of params put in registers.
	 */
	public int allocateRegisters(FunctionPrototype fproto, Object[] params){
		int n = (params == null) ? 0 : Math.min(params.length, fproto.number_of_parameters);
		if (params != null && n < params.length) {
			Object[] extra = new Object[params.length - n + ((varArgs == null) ? 0 : varArgs.length)];
			System.arraycopy(params, n, extra, 0, params.length - n);
			if (varArgs != null)
				System.arraycopy(varArgs, 0, extra, params.length - n, varArgs.length);
			varArgs = extra;
		}
		allocateRegisters((varArgs != null) ? fproto.maxStackSize + varArgs.length : fproto.maxStackSize);
		for (int i = 0; i < n; i++)
			register[i] = params[i];
		return n;
	}

	public void init(){
		ins = 0;
		for(int i = 0; i < register.length; i++){
			register[i] = LuaNil.nil;
		}
	}

	/**
	 * size must be at least the current length, or arraycopy throws. Growing 3 registers to 5
	 * keeps slots 0 to 2 and sets 3 and 4 to nil.
	 */
	public Object[] increaseRegisters(final int size) {
        if (register == null) {
            allocateRegisters(size);
        } else {
            Object[] reg = new Object[size];
            System.arraycopy(register, 0, reg, 0, register.length);
            for (int i = register.length; i < size; i++) {
                reg[i] = LuaNil.nil;
            }

            register = reg;
        }
        return register;
	}
}
