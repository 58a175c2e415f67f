/*
 * Holds one compiled function: instruction words, constants, nested prototypes and metadata such
 * as parameter count, stack size and line numbers; LuaState sizes its registers from maxStackSize
 * and number_of_parameters.
 */
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Vector;

class FunctionPrototype implements Serializable{
	public int[] instructions = null;
	public Object[] constants = null;
	public FunctionPrototype[] functionPrototypes = null;

	public int number_of_upvalues = 0;
	public int maxStackSize = 0;
	public int is_varArg = 0;
	public int number_of_parameters = 0;
	public int[] lineNums = null;
	Vector<Vector<Object>> localVarInfo = null; // null if no local variable info was stored
	public String sourceName = null;

	public static FunctionPrototype currentLuaFunction = null;
	public static int currentInstructionPointer = 0;

	/**
	 * Allocates only on the first call; later calls return the existing array whatever size is
	 * asked, so a first call with size 0 fixes an empty array.
	 */
	public int[] allocateInstructions(int size){
	    if(instructions == null)
	        instructions = new int[size];

	    return instructions;
	}

	public Object[] allocateConstants(int size){
	    if(constants == null)
            constants = new Object[size];

	    return constants;
	}

	public FunctionPrototype[] allocateFunctionPrototypes(int size){
	    if(functionPrototypes == null)
            functionPrototypes = new FunctionPrototype[size];

	    return functionPrototypes;
	}

}
