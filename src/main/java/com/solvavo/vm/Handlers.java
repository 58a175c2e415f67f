package com.solvavo.vm;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class Handlers implements Serializable {
	
	static Logger logger = LogFactory.getLogger(Handlers.class);
	
	/**
	 * Shared Boolean instances that loadBool and not store, so those results are always one of
	 * these two objects.
	 */
	public static Boolean BOOLEAN_TRUE = Boolean.TRUE;
	public static Boolean BOOLEAN_FALSE = Boolean.FALSE;
	/**
	 * Global variables keyed by trimmed name; getGlobal and setGlobal use it, and closure hands
	 * this same table to each Function it creates.
	 */
	public Hashtable global_ = new Hashtable();
	/**
	 * Holds the LuaState of each running Lua frame plus the results a resume pushes; it is also
	 * the monitor that call waits on during a suspend.
	 */
	public ExecutionStack executionStack_ = null;
	public boolean suspended = false;

	/**
	 * Static, so one lock is shared by every Handlers instance; dispatchFunctionInstructions calls
	 * notifyAll on it each time a Lua function starts running.
	 */
	public static Object abortExecutionLock_=new Object();

	/**
	 * Uses the caller's Hashtable itself as the globals, so variables set here are seen by anyone
	 * else holding that table.
	 */
	public Handlers(ExecutionStack executionStack, Hashtable global) {
		global_ = global;
		executionStack_ = executionStack;
	}
	
	/**
	 * Keeps the empty Hashtable from global_'s initializer, so this interpreter starts with no
	 * globals.
	 */
	public Handlers(ExecutionStack executionStack) {
		executionStack_ = executionStack;
	}

	/**
	 * Runs func's instructions in state until a return or tail call hands back results, or until
	 * state.ins passes the last instruction, in which case null is returned. With tailCall true
	 * the state is not pushed again, because tailCallFunction passes a state whose entry is
	 * already on the stack.
	 */
	public  final Object[] dispatchFunctionInstructions(Function func,
			LuaState state, boolean tailCall) throws Exception {
		FunctionPrototype fproto 	= (FunctionPrototype) func.function;
		int[] instructions			= fproto.instructions;
		Stack stack 				= executionStack_.getExecutionStack();
		// ret and tailCall pop this entry when the frame returns through them.
		if(!tailCall)
			stack.push(state);
		synchronized(abortExecutionLock_){
			abortExecutionLock_.notifyAll();
		}
		int length 					= instructions.length;
		int instruction 			= 0; // 4Bytes
		int opcode 					= 0;
		int operandC 				= 0; // 9Bits.
		int operandB 				= 0; // 9Bits.
		int operandA 				= 0; // 8Bits.
		// state.ins is the program counter; handlers move it for jumps and skips, and the
		// increment at the bottom of the loop then steps past the current word.
		while (state.ins < length) {
			instruction = instructions[state.ins];
			// Static fields record the running prototype and, when line numbers exist, the source
			// line of the current instruction, so code elsewhere can read which function and line
			// is executing.
			FunctionPrototype.currentLuaFunction = fproto;
			if(fproto.lineNums != null && fproto.lineNums.length > 0)
				FunctionPrototype.currentInstructionPointer = fproto.lineNums[state.ins];
			// The opcode sits in bits 0 to 6; operands come from ranges 6 to 14 (A), 14 to 23 (C)
			// and 23 to 32 (B), or 14 to 32 for the wide operand of cases 1, 5, 7, 22, 31, 32 and
			// 36.
			opcode = Util.readBits(instruction, 0, 6);
			switch (opcode) {
			case 0:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 23, 32);
				move(fproto, operandA, operandB, state); // opcode 00
				break;
			case 1:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 14, 32);
				loadK(fproto, operandA, operandB, state);
				break;
			case 2:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				loadBool(fproto, operandA, operandB, operandC, state);
				// A nonzero C skips the next instruction: one increment here and one at the loop
				// bottom.
				if (operandC != 0) {
					state.ins++;
				}
				break;
			case 3:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				loadNil(fproto, operandA, operandB, operandC, state);
				break;
			case 4:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 23, 32);
				getUpVal(func, operandA, operandB, state);
				break;
			case 5:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 14, 32);
				getGlobal(fproto, operandA, operandB, state);
				break;
			case 6:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				getTable(fproto, operandA, operandB, operandC, state);
				break;
			case 7:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 14, 32);
				setGlobal(fproto, operandA, operandB, state);
				break;
			case 8:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 23, 32);
				setUpVal(func, operandA, operandB, state);
				break;
			case 9:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				setTable(fproto, operandA, operandB, operandC, state);
				break;
			case 10:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				newTable(fproto, operandA, operandB, operandC, state);
				break;
			case 11:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				self(fproto, operandA, operandB, operandC, state);
				break;
			case 12:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				add(fproto, operandA, operandB, operandC, state);
				break;
			case 13:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				sub(fproto, operandA, operandB, operandC, state);
				break;
			case 14:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				mul(fproto, operandA, operandB, operandC, state);
				break;
			case 15:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				div(fproto, operandA, operandB, operandC, state);
				break;
			case 16:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				mod(fproto, operandA, operandB, operandC, state);
				break;
			case 17:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				pow(fproto, operandA, operandB, operandC, state);
				break;
			case 18:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				unm(fproto, operandA, operandB, operandC, state);
				break;
			case 19:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				not(fproto, operandA, operandB, operandC, state);
				break;
			case 20:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 23, 32);
				len(fproto, operandA, operandB, state);
				break;
			case 21:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				concat(fproto, operandA, operandB, operandC, state);
				break;
			case 22:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 14, 32);// 18bits
				// The wide operand is stored with a bias of 131071, so a field of 131071 means 0
				// and 131073 means +2; jmp then adds 2 and the loop adds 1, so execution resumes
				// three words past the jump.
				operandB = operandB - 131071;
				jmp(fproto, operandA, operandB,state);
				break;
			case 23:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				eq(fproto, operandA, operandB, operandC, state);
				break;
			case 24:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				lt(fproto, operandA, operandB, operandC, state);
				break;
			case 25:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				le(fproto, operandA, operandB, operandC, state);
				break;
			case 26:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				test(fproto, operandA, operandB, operandC, state);
				break;
			case 27:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				testset(fproto, operandA, operandB, operandC, state);
				break;
			case 28:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				FunctionPrototype.currentLuaFunction = fproto;
					call(fproto, operandA, operandB, operandC, state);
				break;
			case 29:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				// Cases 29 and 30 return straight out of the loop with the callee's or this
				// frame's results, after popping this frame from executionStack_.
				return tailCall(fproto, operandA, operandB, operandC, state);
			case 30:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 23, 32);
				return ret(fproto, operandA, operandB, state);
			case 31:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 14, 32);
				operandB = operandB - 131071;
				forloop(fproto, operandA, operandB, state);
				break;
			case 32:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 14, 32);
				operandB = operandB - 131071;
				forprep(fproto, operandA, operandB, state);
				break;
			case 33:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				tforloop(fproto, operandA, operandB, operandC, state);
				break;
			case 34:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				// When C is 0, state.ins is advanced here as well, so the word after this
				// instruction is not executed as an instruction.
				if (operandC == 0)
					operandC = fproto.instructions[state.ins++];
				setList(fproto, operandA, operandB, operandC, state);
				break;
			case 35:
				operandA = Util.readBits(instruction, 6, 14);
				close(fproto, operandA, state);
				break;
			case 36:
				operandA = Util.readBits(instruction, 6, 14);
				operandB = Util.readBits(instruction, 14, 32);
				// closure also consumes the pseudo-instructions that follow, one per upvalue, by
				// advancing state.ins itself.
				closure(func, fproto, operandA, operandB, state);
				break;
			case 37:
				operandA = Util.readBits(instruction, 6, 14);
				operandC = Util.readBits(instruction, 14, 23);
				operandB = Util.readBits(instruction, 23, 32);
				varArg(fproto, operandA, operandB, operandC, state);
				break;
			// Unknown opcodes are ignored, and execution moves on to the next word.
			default:
				break;
			}
			state.ins++;
		}
		// Reached only when the instructions run out without a return instruction.
		return null;
	}

	/**
	 * Constant B must be a String. The name is trimmed before the lookup, so "x " and "x" reach
	 * the same global, and a missing global reads as LuaNil.nil rather than null.
	 */
	public final void getGlobal(FunctionPrototype fproto, int operandA, int operandB,LuaState state) {
		
		String name = (String) fproto.constants[operandB];
		Object value = global_.get(name.trim());
		value = (value != null) ? value : LuaNil.nil;
		state.register[operandA] = value;
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * Stores under the trimmed constant name; a null register is stored as LuaNil.nil because
	 * Hashtable rejects null values.
	 */
	public final void setGlobal(FunctionPrototype fproto, int operandA, int operandB,LuaState state) {
		String name = (String) fproto.constants[operandB];
		Object value = state.register[operandA];
		global_.put(name.trim(), (value != null) ? value : LuaNil.nil);
	}

	public final void loadK(FunctionPrototype fproto, int operandA, int operandB,LuaState state) {
		state.register[operandA] = fproto.constants[operandB];
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * Calls R(A) with B-1 arguments from R(A+1), or with B == 0 every register up to
	 * lastUpdatedPosition. It stores every returned value from R(A) on, then pads with nil up to
	 * C-1 results; C == 0 keeps exactly what came back. A register value that is not a Function
	 * fails the cast and is reported as LuaError 108.
	 */
	public final void call(FunctionPrototype fproto, int operandA, int operandB,int operandC, LuaState state) throws Exception {
		Function func = null;
		try{
			func = (Function)state.register[operandA];
			if (func == null) 
				throw new LuaError(
						"Attempt to call a lua function/closure which is nil",
						108);
		}
		catch(ClassCastException ex){
			logger.error("Attempt to call a lua function/closure that has not been defined.",ex);
			throw new LuaError(
					"Attempt to call a lua function/closure that has not been defined.",
					108);
		}
		Object[] retValues = callFunction(fproto, func, operandA, operandB,	operandC, state);

		// A pending suspend parks this thread on the executionStack_ monitor after the call
		// returns, until a resume has pushed the results onto the execution stack, as an
		// Object[] or as LuaNil.nil for none; they are popped here and replace retValues. A resume
		// that came first has pushed them already, and then there is no wait.
		if (executionStack_.isSuspendTriggered) {
			synchronized (executionStack_) {
				executionStack_.suspended = true;
				executionStack_.isSuspendTriggered = false;
				while (executionStack_.getExecutionStack().empty() || executionStack_.getExecutionStack().peek() instanceof LuaState)
					executionStack_.wait();
				executionStack_.suspended = false;
			}
			Object ret = executionStack_.getExecutionStack().pop();
			if (ret == LuaNil.nil) {
				retValues = null;
			} else {
				retValues = (Object[])ret;
			}
			
		}

		if (retValues != null) {
			// Grows the register array when the results would run past its end.
			if (state.register.length < operandA + retValues.length) {
				state.increaseRegisters(operandA + retValues.length);
			}
			int ind = 0;
			for (ind = 0; ind < retValues.length; ind++) {
				state.register[operandA + ind] = retValues[ind];
			}
			// Example: C = 4 expects 3 results. With 1 returned, R(A) gets it, R(A+1) and R(A+2)
			// get nil, ind ends at 3 and lastUpdatedPosition becomes A+2.
			if (retValues.length < (operandC - 1)) {
				do {
					state.register[operandA + ind] = LuaNil.nil;
					ind++;
				} while (ind < (operandC - 1));
			}
			// With C == 0 this marks the last result, so a following B == 0 call or return takes
			// all of them.
			state.lastUpdatedPosition = operandA + ind - 1;
		}
		else {
			// A call that produced no results leaves nil in A and in every further result expected;
			// with C == 0 (all results) it leaves none, so lastUpdatedPosition stays below A.
			int ind = 0;
			// The do-while runs at least once, so C = 1 still writes nil to R(A) and C = 3 writes
			// R(A) and R(A+1).
			do {
				state.register[operandA + ind] = LuaNil.nil;
			} while (++ind < (operandC - 1));
			state.lastUpdatedPosition = (operandC == 0) ? operandA - 1 : operandA + ind - 1;
		}
	}

	/**
	 * Operands of 256 or more index the constant pool at operand - 256, and lower ones are
	 * registers; both values must be Double or the cast throws ClassCastException. The same rule
	 * serves sub, mul, div, mod, pow and the comparisons.
	 */
	public final void add(FunctionPrototype fproto, int operandA, int operandB,int operandC, LuaState state) {
		Double left = (Double) ((operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB]);
		Double right = (Double) ((operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC]);
		state.register[operandA] = new Double(left.doubleValue() + right.doubleValue());
		state.lastUpdatedPosition = operandA;
	}

	public final void sub(FunctionPrototype fproto, int operandA, int operandB,int operandC, LuaState state) {
		Double left = (Double) ((operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB]);
		Double right = (Double) ((operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC]);
		state.register[operandA] = new Double(left.doubleValue() - right.doubleValue());
		state.lastUpdatedPosition = operandA;
	}

	public final void mul(FunctionPrototype fproto, int operandA, int operandB,int operandC, LuaState state) {
		Double left = (Double) ((operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB]);
		Double right = (Double) ((operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC]);
		state.register[operandA] = new Double(left.doubleValue() * right.doubleValue());
		state.lastUpdatedPosition = operandA;
	}

	public final void div(FunctionPrototype fproto, int operandA, int operandB,int operandC, LuaState state) {
		Double left = (Double) ((operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB]);
		Double right = (Double) ((operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC]);
		// This is Java double division, so a zero divisor yields infinity or NaN rather than an
		// error.
		state.register[operandA] = new Double(left.doubleValue() / right.doubleValue());
		state.lastUpdatedPosition = operandA;
	}

	public final void mod(FunctionPrototype fproto, int operandA, int operandB,	int operandC, LuaState state) {
		Double left = (Double) ((operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB]);
		Double right = (Double) ((operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC]);
		// a - floor(a / b) * b takes the sign of the right operand, so -5 % 3 gives 1.
		state.register[operandA] = new Double(left.doubleValue() - Math.floor(left.doubleValue() / right.doubleValue()) * right.doubleValue());
		state.lastUpdatedPosition = operandA;
	}

	public final void pow(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		Double left = (Double) ((operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB]);
		Double right = (Double) ((operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC]);
		state.register[operandA] = new Double(Math.pow(left.doubleValue(), right.doubleValue()));
		state.lastUpdatedPosition = operandA;
	}

	public final void unm(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		// B is always a register here, never a constant.
		Double value = (Double) state.register[operandB];
		state.register[operandA] = new Double(-1 * value.doubleValue());
		state.lastUpdatedPosition = operandA;
	}

	public final void not(FunctionPrototype fproto, int operandA, int operandB,	int operandC, LuaState state) {
		// The result is the opposite of Util.booleanEquivalentOf and is always one of the shared
		// Boolean instances.
		Object value = state.register[operandB];
		state.register[operandA] = Util.booleanEquivalentOf(value) ? BOOLEAN_FALSE
				: BOOLEAN_TRUE;
		state.lastUpdatedPosition = operandA;
	}

	public final void loadBool(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		state.register[operandA] = (operandB == 0) ? BOOLEAN_FALSE : BOOLEAN_TRUE;
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * Joins registers B through C in order into a new String in R(A); null registers add nothing.
	 */
	public final void concat(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		StringBuffer sb = new StringBuffer();
		for (int r = operandB; r <= operandC; r++) {
			Object temp = state.register[r];
			if (temp != null) {
				if(temp instanceof Double) {
					Double d = (Double)temp;
					boolean isDecimalBetweenZeroAndOne = false;
					double absolute = Math.abs(d.doubleValue());
					isDecimalBetweenZeroAndOne = absolute > 0 && absolute < 1; 
					double ceiling = Math.ceil(absolute);
					// Worked values: 3.0 gives "3"; -2.5 gives "-2.5" because its ceiling 3
					// differs from the truncated 2; 0.3 takes the first test; 1e20 saturates
					// longValue to Long.MAX_VALUE, so it prints as "1.0E20".
					if(isDecimalBetweenZeroAndOne || (long)ceiling != Math.abs(d.longValue()) || (d.longValue() == Long.MAX_VALUE) || (d.longValue() == Long.MIN_VALUE)){ // If the number is of type 1.5,2.6,-1.1,0.3 then we get the double representation of string for such double values. OR if the number is of type MAX_INT then also, we are appending the double value to string instead of long
						sb.append(d.doubleValue());
					} else {
						sb.append(d.longValue()); // Always print any integer number without the decimal part.
					}
				}else{
					sb.append(temp.toString());
				}
			}
		}
		state.register[operandA] = sb.toString();
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * B and C are size hints in a packed format, a 3-bit mantissa field followed by a 5-bit
	 * exponent field. Exponent 0 gives the mantissa itself; otherwise the size is (mantissa + 8) *
	 * 2^(exponent - 1). For example, mantissa 2 with exponent 3 gives 10 * 8 / 2 = 40. The size
	 * from B and the size from C are passed to LuaTable in that order.
	 */
	public final void newTable(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		int mantissa = Util.readBits(operandB, 0, 3);
		int exponent = Util.readBits(operandB, 3, 8);
		int lSize = 0;
		if (exponent > 0) {
			// 2 << (exponent - 1) equals 2^exponent, which the next line halves back.
			lSize = (mantissa + 8) * (2 << (exponent - 1));
			lSize /= 2; 
		} else {
			lSize = mantissa;
		}
		mantissa = Util.readBits(operandC, 0, 3);
		exponent = Util.readBits(operandC, 3, 8);
		int mSize = 0;
		if (exponent > 0) {
			mSize = (mantissa + 8) * (2 << (exponent - 1));
			mSize /= 2; 
		} else {
			mSize = mantissa;
		}
		LuaTable t = new LuaTable(lSize, mSize);
		state.register[operandA] = t;
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * Appends the B values after R(A) to the end of the table's list. B == 0 takes every register
	 * from R(A+1) through lastUpdatedPosition, as left by a preceding open call or vararg: A = 2
	 * with lastUpdatedPosition 6 appends R3 to R6. C matters only for the extra word consumed when
	 * it is 0.
	 */
	public final void setList(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		LuaTable table = (LuaTable) state.register[operandA];
		Vector list = table.list;
		if (operandC == 0)
			operandC = fproto.instructions[state.ins++];
		int size = (operandB == 0) ? (state.lastUpdatedPosition - operandA)
				: operandB;
		int li = 0;
		for (int reg = 1; li < size; li++, reg++) {
			list.addElement(state.register[operandA + reg]);
		}
	}

	/**
	 * Sets R(A) = R(B)[RK(C)] through LuaTable.getTable. Anything but a LuaTable in R(B),
	 * including null, raises LuaError 9999, which names the key.
	 */
	public final void getTable(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		
		Object key = (((operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC]));
		
		if(KonyLogger.debug && !(state.register[operandB] instanceof LuaTable))
			throw new LuaError("Error looking up the key : "+key + ". The lvalue is not a LuaTable. lvalue : "+ state.register[operandB], 9999);
		
		if(!(state.register[operandB] instanceof LuaTable))
			throw new LuaError("Error looking up the key : "+key + ". The lvalue is not a LuaTable. lvalue : "+ state.register[operandB], 9999);
		
		LuaTable table = (LuaTable) state.register[operandB];
		state.register[operandA] = (table != null) ? table.getTable(key) : LuaNil.nil;
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * Sets R(A)[RK(B)] = RK(C) through LuaTable.setTable; R(A) must hold a LuaTable or the cast
	 * fails.
	 */
	public final void setTable(FunctionPrototype fproto, int operandA, int operandB,int operandC, LuaState state) {
		Object key = ((operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB]);
		

		Object value = ((operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC]);

		LuaTable table = (LuaTable) state.register[operandA];
		table.setTable(key, value);
	}

	/**
	 * Strings and numbers report the length of their toString form, so 12.0 counts the 4
	 * characters of "12.0"; tables report LuaTable.size(). For any other value R(A) is left as it
	 * was, yet lastUpdatedPosition still moves to A.
	 */
	public final void len(FunctionPrototype fproto, int operandA, int operandB,	LuaState state) {
		Object obj_len = state.register[operandB];
		if (obj_len instanceof String || obj_len instanceof Double) {
			state.register[operandA] = new Double(obj_len.toString().length());
		} else if (obj_len instanceof LuaTable) {
			state.register[operandA] = new Double(((LuaTable) obj_len).size());
		}
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * Fills R(A) through R(B) inclusive with nil, and C is ignored. With A = 3 and B = 5 it writes
	 * three registers and leaves lastUpdatedPosition at 5; if B is below A nothing is written and
	 * it becomes A - 1.
	 */
	public final void loadNil(FunctionPrototype fproto, int operandA, int operandB, int operandC,
			LuaState state) {
		int reg_nil = operandA;
		for (; reg_nil <= operandB; reg_nil++)
			state.register[reg_nil] = LuaNil.nil;
		state.lastUpdatedPosition = reg_nil - 1;
	}

	public final void move(FunctionPrototype fproto, int operandA, int operandB, LuaState state) {
		state.register[operandA] = state.register[operandB];
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * regPosition -99 marks a closed upvalue whose value lives in varValue; otherwise the value is
	 * read live from the register of the frame that created it.
	 */
	public final void getUpVal(Function func, int operandA, int operandB,LuaState state) {
		Upvalue upvalue = func.upvalues[operandB];
		state.register[operandA] = (upvalue.regPosition != -99) ? upvalue.state.register[upvalue.regPosition]
				: upvalue.varValue;
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * While the upvalue is open this writes through to the owning frame's register, so that frame
	 * and every closure sharing the upvalue see the change.
	 */
	public final void setUpVal(Function func, int operandA, int operandB,LuaState state) {
		Upvalue upvalue = func.upvalues[operandB];
		if (upvalue.regPosition != -99)
			upvalue.state.register[upvalue.regPosition] = state.register[operandA];
		else
			upvalue.varValue = state.register[operandA];
	}

	/**
	 * Builds a Function for nested prototype B, stores it in R(A), and reads one extra instruction
	 * per upvalue to decide what each captures. The new closure is added to state.closures so that
	 * its register-backed upvalues can later be found and closed.
	 */
	public final void closure(Function pfunc, FunctionPrototype pfproto, int operandA,
			int operandB, LuaState state) {
		FunctionPrototype[] nestedFunctions = pfproto.functionPrototypes;
		FunctionPrototype fproto = nestedFunctions[operandB];
		Upvalue[] upvalues = new Upvalue[fproto.number_of_upvalues];
		Function function = new Function(fproto, true);
		function.upvalues = upvalues;
		function.global = global_;
		state.register[operandA] = function;
		state.closures.addElement(function);
		state.lastUpdatedPosition = operandA;
		int ninstruction = 0;
		Upvalue upvalue = null;
		for (int i = 0; i < fproto.number_of_upvalues; i++) {
			// The pre-increment moves to the word after the current one; after the last upvalue,
			// the loop-bottom increment in dispatch steps past it, so none of these words run as
			// instructions.
			ninstruction = pfproto.instructions[++state.ins];
			int opcode = Util.readBits(ninstruction, 0, 6);
			Util.readBits(ninstruction, 6, 14);
			int index = Util.readBits(ninstruction, 23, 32);
			upvalue = null;
			// Opcode 0 captures register index of this frame, and opcode 4 shares upvalue index of
			// the enclosing closure; any other opcode leaves the slot null.
			if (opcode == 0) {
				// Closures capturing the same register share one Upvalue object, which
				// closeUpvalues closes in place.
				upvalue = openUpvalue(state, index);
				if (upvalue == null) {
					upvalue = new Upvalue();
					// varValue is seeded now but not read while the upvalue is open; closing
					// overwrites it with the register's value at that moment.
					upvalue.varValue = state.register[index];
					upvalue.regPosition = index;
					// While open, reads and writes go to state.register[index].
					upvalue.state = state;
				}
				function.upvalues[i] = upvalue;
			} else if (opcode == 4) {
				upvalue = pfunc.upvalues[index];
				function.upvalues[i] = upvalue;
			}
		}
		
		
	}

	/**
	 * B > 0 returns B-1 values starting at A, and B == 0 returns A through lastUpdatedPosition.
	 * Zero values give null, which call turns into nil for each result expected. Upvalues from
	 * register 0 up are closed so that closures outliving this frame keep their values.
	 */
	public final Object[] ret(FunctionPrototype fproto, int operandA, int operandB, LuaState state) {
		// Example: A = 4 and B = 3 return R4 and R5; B = 0 with lastUpdatedPosition 7 returns R4
		// through R7; B = 1 gives size 0 and so null.
		int size = (operandB == 0) ? (state.lastUpdatedPosition - operandA + 1): (operandB - 1);
		Object[] ret = null;
		if (size > 0) {
			ret = new Object[size];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = state.register[operandA + i];
			}
		}
		closeUpvalues(fproto, state, 0);

		// Removes the entry pushed when this frame started.
		executionStack_.getExecutionStack().pop();
		return ret;
	}

	public final void jmp(FunctionPrototype fproto, int operandA, int operandB, LuaState state) {
		// operandB arrives already unbiased, and the loop adds one more, so B = 0 just continues
		// with the next instruction.
		state.ins = state.ins + operandB;
	}

	// Assuming that OperandA in EQ is 0 or 1.
	public final void eq(FunctionPrototype fproto, int operandA, int operandB, int operandC,
			LuaState state) {
		// A gives the outcome that lets execution fall through to the next instruction, normally a
		// jump, and a mismatch skips it. Doubles compare by value, so two distinct Double objects
		// holding 1.0 are equal; other types use equals.
		boolean expected = operandA != 0;
		Object left = (operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB];
		Object right = (operandC >= 256) ? fproto.constants[operandC - 256] : state.register[operandC];
		if (left instanceof Double && right instanceof Double){
			if (((Double)left).doubleValue() == ((Double)right).doubleValue() != expected) state.ins++; // Double numbers are compared by their primitive values.
		}else if (left.equals(right) != expected)
			state.ins++;
		
	}

	/**
	 * Only number-number and string-string pairs are compared, and any other pair counts as false.
	 * Strings use String.compareTo on UTF-16 code units, so "B" < "a" holds.
	 */
	public final void lt(FunctionPrototype fproto, int operandA, int operandB, int operandC,
			LuaState state) {
		boolean expected = operandA != 0;
		Object left = (operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB];
		Object right = (operandC >= 256) ? fproto.constants[operandC - 256]
				: state.register[operandC];
		boolean res = false;
		if (left instanceof Double && right instanceof Double) {
			res = (Double)left < (Double)right;
		} 
		else if(left instanceof String && right!= null && right instanceof String) {
			res = false;
			if(((String) left).compareTo(right.toString()) < 0)
				res = true;
		}
		if (res != expected)
			state.ins++;
	}

	/**
	 * A Double left side needs a Double right side or the cast fails; a String left side compares
	 * with right's toString; any other left value gives false.
	 */
	public final void le(FunctionPrototype fproto, int operandA, int operandB, int operandC,
			LuaState state) {
		boolean expected = operandA != 0;
		boolean res = false;
		Object left = (operandB >= 256) ? fproto.constants[operandB - 256] : state.register[operandB];
		Object right = (operandC >= 256) ? fproto.constants[operandC - 256]
				: state.register[operandC];

		if (left instanceof Double) {
			res = (Double) left <= (Double) right;
		} else if (left instanceof String) {
			res = false;
			if (((String) left).compareTo(right.toString()) <= 0)
				res = true;
		}
		if (res != expected)
			state.ins++;
	}

	/**
	 * Copies R(B) to R(A) and falls through when R(B)'s truth value matches C. Otherwise the next
	 * instruction, normally a jump, is skipped and R(A) is untouched.
	 */
	public final void testset(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		Object value = state.register[operandB];
		boolean truth = Util.booleanEquivalentOf(value);
		boolean expected = operandC != 0;
		if (truth == expected) {
			state.register[operandA] = state.register[operandB];
			state.lastUpdatedPosition = operandA;
		} else {
			state.ins++;
		}
	}

	/**
	 * Skips the next instruction when R(A)'s truth value differs from C; no register is written.
	 */
	public final void test(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		Object value = state.register[operandA];
		boolean truth = Util.booleanEquivalentOf(value);
		boolean expected = operandC != 0;
		if (truth != expected) {
			state.ins++;
		}
	}

	/**
	 * Loop registers are R(A) counter, R(A+1) limit, R(A+2) step and R(A+3) the visible variable,
	 * all Double. Subtracting the step here lets forloop add it back on its first run: for i = 1,
	 * 3 starts R(A) at 0 and jumps to forloop, which makes it 1.
	 */
	public final void forprep(FunctionPrototype fproto, int operandA, int operandB,	LuaState state) {
		Double initial = (Double) state.register[operandA];
		Double step = (Double) state.register[operandA + 2];
		state.register[operandA] = new Double(initial.doubleValue() - step.doubleValue());
		state.lastUpdatedPosition = operandA;
		state.ins = state.ins + operandB;
	}

	/**
	 * Advances the counter and, while it stays within the limit in the step's direction, copies it
	 * to R(A+3) and jumps back by sBx. Continuing the example, values 1, 2 and 3 run the body and
	 * 4 falls through. A step of 0 matches neither branch, so the loop ends at once.
	 */
	public final void forloop(FunctionPrototype fproto, int operandA, int operandB,
			LuaState state) {
		Double counter = (Double) state.register[operandA];
		Double step = (Double) state.register[operandA + 2];
		Double limit = (Double) state.register[operandA + 1];
		Double currentVal = new Double(counter.doubleValue() + step.doubleValue());
		state.register[operandA] = currentVal;
		state.lastUpdatedPosition = operandA;
		if ((0 < step.doubleValue()) && (currentVal.doubleValue() <= limit.doubleValue())) {
			state.ins = state.ins + operandB;
			state.register[operandA + 3] = currentVal;
			state.lastUpdatedPosition = operandA + 3;
		}else if((step.doubleValue() < 0) && (limit.doubleValue() <= currentVal.doubleValue())){
			state.ins = state.ins + operandB;
			state.register[operandA + 3] = currentVal;
			state.lastUpdatedPosition = operandA + 3;
		}
	}

	public final void close(FunctionPrototype fproto, int operandA, LuaState state) {
		// Closes the upvalues on registers A and above of this frame, when a block whose locals
		// were captured ends.
		closeUpvalues(fproto, state, operandA);
	}

	/**
	 * Runs R(A) through callFunction like an ordinary call, so the callee gets its own LuaState
	 * and stack entry. It then pops this frame's entry and returns the callee's results as this
	 * function's own; C is not used.
	 */
	public final Object[] tailCall(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) throws Exception {
		// A value that is not a Function fails this cast with ClassCastException, whereas call
		// reports LuaError 108 for the same case.
		Function func = (Function) state.register[operandA];
		Object[] retValues = callFunction(fproto, func, operandA, operandB, operandC,state);
		executionStack_.getExecutionStack().pop();
		return retValues;
	}

	/**
	 * Copies B-1 extra arguments to R(A) on, padding with nil when fewer were passed; B == 0
	 * copies all of them. With 2 varargs, B = 4 writes both, then nil, and sets
	 * lastUpdatedPosition to A + 2; B == 0 with none writes nothing and leaves it at A - 1.
	 */
	public final void varArg(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		Object[] varArgs = state.varArgs;
		int ind = 0;
		int size = ((operandB == 0) ? ((varArgs == null) ? 0 : varArgs.length)
				: (operandB - 1));
		for (ind = 0; ind < size; ind++) {
			state.register[operandA + ind] = ((varArgs != null) && (ind < varArgs.length)) ? varArgs[ind]
					: LuaNil.nil;
		}
		state.lastUpdatedPosition = operandA + ind - 1;
	}

	public final void self(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) {
		// R(A+1) is written before R(A) so that B == A still works: the table is read from R(B)
		// after the copy but before R(A) is overwritten with the method.
		state.register[operandA + 1] = state.register[operandB];
		LuaTable table = (LuaTable) state.register[operandB];
		Object key = (operandC >= 256) ? fproto.constants[operandC - 256]
				: state.register[operandC];
		state.register[operandA] = table.getTable(key);
		state.lastUpdatedPosition = operandA;
	}

	/**
	 * Calls R(A) with R(A+1) and R(A+2) and stores C results from A+3 onward, padded with nil. A
	 * first result other than nil becomes the new control value in A+2; otherwise the next
	 * instruction is skipped.
	 */
	public final void tforloop(FunctionPrototype fproto, int operandA, int operandB,
			int operandC, LuaState state) throws Exception {
		int ind = 0;
		Function func = (Function) state.register[operandA];
		Object[] retValues = callTForLoopFunction(fproto, func, operandA, operandC, state);
		if (retValues != null) {
			if (state.register.length < (operandA + 3 + retValues.length)) {
				state.increaseRegisters(operandA + 3 + retValues.length);
			}
			for (; ind < operandC; ind++) {
				state.register[operandA + 3 + ind] = (ind < retValues.length) ? retValues[ind]
						: LuaNil.nil;
			}
			state.lastUpdatedPosition = operandA + 2 + ind;
		} else {
			// This stores null rather than LuaNil.nil, but the test below treats both as the end
			// of the loop.
			state.register[operandA + 3] = null;
		}

		if (state.register[operandA + 3] != null && state.register[operandA + 3] != LuaNil.nil) {
			state.register[operandA + 2] = state.register[operandA + 3];
			state.lastUpdatedPosition = operandA + 2;
		} else {
			state.ins++;
		}
	}

	/**
	 * Arguments are R(A+1) onward: B-1 of them, or with B == 0 every register up to
	 * lastUpdatedPosition. A = 5 with B = 3 gives R6 and R7; A = 5 with B = 0 and
	 * lastUpdatedPosition 9 gives R6 through R9.
	 */
	private final Object[] getAllArgs(int operandA, int operandB, LuaState state) {
		Object[] inParams = new Object[(operandB == 0) ? (state.lastUpdatedPosition - operandA): (operandB - 1)];
		int size = operandA + inParams.length + 1;
		for (int i = operandA + 1, j = 0; i < size; i++, j++) {
			inParams[j] = state.register[i];
		}
		return inParams;
	}

	/**
	 * Calls an iterator with exactly two arguments, the state R(A+1) and the control R(A+2): a Lua
	 * function runs in a fresh LuaState, and a Java one through JavaMethod.execute. C is not
	 * passed down, so tforloop does the padding.
	 */
	private final Object[] callTForLoopFunction(FunctionPrototype fproto, Function func,
			int operandA, int operandC, LuaState state) throws Exception {
		LuaState nestedFunctionState = new LuaState();
		Object[] fixedParams = new Object[2]; 

		fixedParams[0] = state.register[operandA + 1];
		fixedParams[1] = state.register[operandA + 2];

		Object[] retValues = null;
		if (func.isLuaFunction) {

			FunctionPrototype nfproto = (FunctionPrototype) func.function;
			nestedFunctionState.allocateRegisters(nfproto, fixedParams);

			retValues = dispatchFunctionInstructions(func, nestedFunctionState, false);
		} else {

			JavaMethod javaMethod = (JavaMethod) func.function;

			retValues = javaMethod.execute(fixedParams);

		}
		return retValues;
	}

	/**
	 * Unlike callFunction, this reuses the caller's LuaState: registers grow if needed,
	 * state.init() runs, and parameters and varargs are loaded as in callFunction. The body is
	 * then dispatched with tailCall true, so no new stack entry is pushed.
	 */
	private final Object[] tailCallFunction(FunctionPrototype fproto, Function func,
			int operandA, int operandB, int operandC, LuaState state) throws Exception {
		// Arguments are copied out first because the parameter writes into R0 and up would
		// otherwise overwrite arguments still to be read.
		Object[] totalParams = getAllArgs(operandA, operandB, state);
		Object[] retValues = null;
		Object[] fixedParams = null;
		Object[] variableParams = null;

		if (func.isLuaFunction) {
			FunctionPrototype nfproto = (FunctionPrototype) func.function;
			int varArgsLength = totalParams.length - nfproto.number_of_parameters;
			int size = nfproto.maxStackSize + varArgsLength;
			if (size > state.register.length) {
				state.increaseRegisters(size);
			}
			state.init();
			int ind = 0;
			for (ind = 0; ((ind < totalParams.length))
					&& (ind < nfproto.number_of_parameters); ind++) {
				state.register[ind] = totalParams[ind];
			}
			if (nfproto.is_varArg == 3
					|| nfproto.is_varArg == 2) {
				variableParams = new Object[(varArgsLength > 0) ? varArgsLength: 0];
				for (int i = 0; i < variableParams.length; i++) {
					variableParams[i] = totalParams[nfproto.number_of_parameters + i];
				}
				state.varArgs = variableParams;
			} else if (nfproto.is_varArg == 7) {
				// extra arguments are packed into an "arg" table with field "n"
				variableParams = new Object[(varArgsLength > 0) ? varArgsLength: 0];
				for (int i = 0; i < variableParams.length; i++) {
					variableParams[i] = totalParams[nfproto.number_of_parameters + i];
				}
				LuaTable arg = new LuaTable(variableParams.length, 0);
				Vector list = arg.list;
				for (int i = 0; i < variableParams.length; i++) {
					list.addElement(variableParams[i]);
				}
				state.register[nfproto.number_of_parameters] = arg;
				arg.setTable("n", new Double(list.size()));
			}
			retValues = dispatchFunctionInstructions(func, state, true);
		} else {
			JavaMethod javaMethod = (JavaMethod) func.function;
			retValues = javaMethod.execute(totalParams);
		}
		return retValues;
	}

	/**
	 * Gathers arguments with getAllArgs. A Lua callee gets a new LuaState sized maxStackSize plus
	 * room for extra arguments, its first number_of_parameters registers are filled, and dispatch
	 * recurses into it; a Java callee receives the whole argument array through
	 * JavaMethod.execute.
	 */
	private final Object[] callFunction(FunctionPrototype fproto, Function func,
			int operandA, int operandB, int operandC, LuaState state) throws Exception {

		Object[] totalParams = getAllArgs(operandA, operandB, state);
		Object[] retValues = null;
		if (func.isLuaFunction) {
			Object[] fixedParams = null;
			Object[] variableParams = null;

			FunctionPrototype nfproto = (FunctionPrototype) func.function;
			LuaState nestedFunctionState = new LuaState();
			// Example: two parameters and five arguments give varArgsLength 3, so 3 extra
			// registers are allocated and three values become varargs. With fewer arguments than
			// parameters it is negative, and the missing parameters are not written.
			int varArgsLength = totalParams.length - nfproto.number_of_parameters;
			nestedFunctionState.allocateRegisters((varArgsLength > 0) ? (nfproto.maxStackSize + varArgsLength): 
						nfproto.maxStackSize);

			int ind = 0;
			for (ind = 0; ((ind < totalParams.length))
					&& (ind < nfproto.number_of_parameters); ind++) {
				nestedFunctionState.register[ind] = totalParams[ind];
			}

			// is_varArg 2 or 3 exposes the extras through varArgs for the VARARG handler, while 7
			// builds a table in the register right after the parameters; any other value drops the
			// extras.
			if (nfproto.is_varArg == 3|| nfproto.is_varArg == 2) {
				variableParams = new Object[(varArgsLength > 0) ? varArgsLength: 0];
				for (int i = 0; i < variableParams.length; i++) {
					variableParams[i] = totalParams[nfproto.number_of_parameters + i];
				}
				nestedFunctionState.varArgs = variableParams;

			} else if (nfproto.is_varArg == 7) {
				// extra arguments are packed into an "arg" table with field "n"
				variableParams = new Object[(varArgsLength > 0) ? varArgsLength: 0];
				for (int i = 0; i < variableParams.length; i++) {
					variableParams[i] = totalParams[nfproto.number_of_parameters + i];
				}
				LuaTable arg = new LuaTable(variableParams.length, 0);
				Vector list = arg.list;
				for (int i = 0; i < variableParams.length; i++) {
					list.addElement(variableParams[i]);
				}
				nestedFunctionState.register[nfproto.number_of_parameters] = arg;
				arg.setTable("n", new Double(list.size()));
			}

			retValues = dispatchFunctionInstructions(func, nestedFunctionState, false);
		} else {
			JavaMethod javaMethod = (JavaMethod) func.function;
			retValues = javaMethod.execute(totalParams);
		}
		return retValues;
	}

	/* The open upvalue of a tracked closure on register reg of this state, or null */
	private Upvalue openUpvalue(LuaState state, int reg) {
		// Linear scan of every tracked closure's upvalues; only entries still open on this state
		// match, because closing sets state to null.
		for (int j = 0; j < state.closures.size(); j++) {
			Upvalue[] upvals = ((Function) state.closures.elementAt(j)).upvalues;
			for (int k = 0; upvals != null && k < upvals.length; k++)
				if (upvals[k] != null && upvals[k].state == state && upvals[k].regPosition == reg)
					return upvals[k];
		}
		return null;
	}

	/**
	 * Closes every open upvalue of this state whose register is start or above, in place: it keeps
	 * the register's current value, with regPosition -99, so every closure holding it, nested
	 * ones included, keeps sharing it after it closes.
	 */
	private void closeUpvalues(FunctionPrototype fproto, LuaState state, int start) {
		// The Vector is copied into an array first so that the second pass can remove closures
		// from state.closures without skipping elements.
		Function[] nestedFunctions = new Function[state.closures.size()];// local
																		// functions.
		state.closures.copyInto(nestedFunctions);

		for (int j = 0; j < nestedFunctions.length; j++) {
			Upvalue[] upvals = nestedFunctions[j].upvalues;
			for (int k = 0; upvals != null && k < upvals.length; k++) {
				Upvalue upval = upvals[k];
				// Closing sets state to null, so an upvalue is closed at most once and later
				// passes skip it.
				if ((upval.state == state) && (upval.regPosition >= start)) {
					upval.varValue = state.register[upval.regPosition];
					upval.regPosition = -99;
					upval.state = null;
				}
			}
		}
		// Closures still holding an open upvalue below start stay tracked.
		for (int j = 0; j < nestedFunctions.length; j++) {
			boolean open = false;
			for (int k = 0; nestedFunctions[j].upvalues != null && k < nestedFunctions[j].upvalues.length; k++)
				open |= nestedFunctions[j].upvalues[k].state == state;
			// A closure with no open upvalue left on this state is removed, so openUpvalue no
			// longer searches through it.
			if (!open)
				state.closures.removeElement(nestedFunctions[j]);
		}
	}
}
