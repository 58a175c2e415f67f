/*
 * Loads a compiled Lua chunk from a file or stream into a tree of FunctionPrototype objects and
 * runs it. Each constructor creates the global table, execution stack and Handlers, may register
 * Java libraries into the globals, and then parses the header and the main prototype. The
 * file-based constructors close the file afterwards. start runs the main prototype, exposing any
 * arguments as the global arg. The executeFunction overloads later call a named or given function,
 * either through Handlers or directly through JavaMethod. All binary reads use little-endian
 * helpers that share static scratch buffers, so sections must be read in exactly the stream's
 * order.
 */
package com.solvavo.vm;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.libintf.Display;
import com.solvavo.libintf.Library;
import com.solvavo.libintf.LibraryWithConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/* LuaVM is the main class of this virtual machine, it performs loading/parsing of the bytecode
 * and maintains other infrastructure required. It uses other classes to perform the actual 
 * execution of instructions.
 * 
 *  It encapsulates the execution resources like the global table, the execution stack
 *  and the registered libraries.
 */
public final class LuaVM implements Serializable {

	/**
	 * Compared against the three bytes after the first header byte; any other value stops loading
	 * with error code 100.
	 */
	public final String SIGNATURE = "Lua";
	static Logger logger = LogFactory.getLogger(LuaVM.class);
	/**
	 * Set only while bytecode is parsed; transient, so it is left out when the VM is serialized.
	 */
	public transient DataInputStream dis_ = null;
	public Display display_ = null;
	public FunctionPrototype mainFunction_ = null;
	public Hashtable global_ = null;
	public ExecutionStack executionStack_;
	public Handlers handlers_;
	/**
	 * Scratch buffers shared by every instance and every static reader; each read overwrites the
	 * previous contents, so a value must be converted before the next read.
	 */
	public static byte[] INT_BYTE_ARRAY = new byte[4];
	public static byte[] BOOLEAN_BYTE_ARRAY = new byte[1];
	public static byte[] DOUBLE_BYTE_ARRAY = new byte[8];
	public static byte[] DOUBLE_BYTE_ARRAY_SWAP = new byte[8];
	/**
	 * Strings of up to 500 bytes are decoded from this buffer; longer ones get their own array.
	 */
	public static byte[] STRING_BYTE_ARRAY = new byte[500];

	/**
	 * Libraries go into global_ before the bytecode is parsed, and the file is closed once parsing
	 * ends; parse errors are reported by loadBytecode rather than thrown.
	 */
	public LuaVM(String fileName,Library[] libs,Display display) throws IOException {
		
		global_=new Hashtable(256);
		executionStack_= new ExecutionStack();
		handlers_= new Handlers(executionStack_,global_); 
		display_=display;
		loadFile(fileName);
		for(int i=0;i<libs.length;i++){
			registerLibrary(libs[i]);
		}
		loadBytecode();
		closeFile();
	}
	
	public LuaVM(String fileName,Display display) throws IOException {
		global_=new Hashtable(256);
		executionStack_= new ExecutionStack();
		handlers_= new Handlers(executionStack_,global_); 
		display_=display;
		loadFile(fileName);
		loadBytecode();
		closeFile();
	}
	
	/**
	 * Without a display, loading errors are only logged.
	 */
	public LuaVM(String fileName) throws IOException {
		global_=new Hashtable(256);
		executionStack_= new ExecutionStack();
		handlers_= new Handlers(executionStack_,global_); 
		loadFile(fileName);
		loadBytecode();
		closeFile();
	}	
	
	/**
	 * The stream is read but never closed here, so the caller keeps ownership of it.
	 */
	public LuaVM(DataInputStream dis,Library[] libs,Display display) {
		global_=new Hashtable(256);
		executionStack_= new ExecutionStack();

		handlers_= new Handlers(executionStack_,global_); 
		display_=display;
		dis_=dis;
		for(int i=0;i<libs.length;i++){
			registerLibrary(libs[i]);
		}
		loadBytecode();
	}
	
	public LuaVM(DataInputStream dis,Display display) {
		global_=new Hashtable(256);
		executionStack_= new ExecutionStack();
		handlers_= new Handlers(executionStack_,global_); 
		display_=display;
		dis_=dis;
		loadBytecode();
	}
	
	public LuaVM(DataInputStream dis) {
		global_=new Hashtable(256);
		executionStack_= new ExecutionStack();
		handlers_= new Handlers(executionStack_,global_); 
		dis_=dis;
	    loadBytecode();
	}

	
	/**
	 * Any failure is logged and passed to the display instead of thrown, so the constructor still
	 * returns. If the header check fails, mainFunction_ stays null; a later failure leaves it
	 * partly filled.
	 */
	private void loadBytecode(){
		try{
			readBytecodeHeader();
			mainFunction_=new FunctionPrototype();	
			readFunctionPrototype(mainFunction_,dis_,"");
		}catch(Throwable ex){
			logger.error(ex.getMessage(), ex);
			LuaError er=Util.getLuaError(ex);
			if(display_!=null){
				display_.displayError(er.errorCode,er.context, ex);
			}
		}	
	}

	/**
	 * Registers are sized to the main prototype's stack size plus one per argument, so
	 * maxStackSize 5 with two args gives 7, and the global table arg gets n = 2.0. Any failure is
	 * logged, shown on the display if one is set, and rethrown as a LuaError with code 1000.
	 */
	public final Object[] start(Object args[])  {
		Object[] ret = null;
		try{
			LuaState state=new LuaState();
			state.varArgs=args;
			state.allocateRegisters(state.varArgs != null ? mainFunction_.maxStackSize+state.varArgs.length:mainFunction_.maxStackSize);
			if(args!=null){
				LuaTable arg = new LuaTable(args.length,0);
				Vector list = arg.list;
				for (int i = 0; i < args.length; i++) {
					list.addElement( args[i] );
				}
				arg.setTable("n", new Double (list.size()));
				global_.put("arg", arg);
			}
			ret=handlers_.dispatchFunctionInstructions(new Function(mainFunction_,true),state,false);
		}catch(Throwable ex){
		   logger.error(ex.getMessage(), ex);
		   LuaError er=Util.getLuaError(ex);
		   if(display_!=null){
		     display_.displayError(er.errorCode,er.context, ex);
		   }
		   throw new LuaError(ex.getMessage(),1000);
		}		
	  return ret ;		
	}
	
	/**
	 * Looks the function up by name in global_, not in environment; a missing name leaves func
	 * null, so the isLuaFunction check throws. Lua functions run on a fresh ExecutionStack with
	 * Handlers bound to environment, and their exceptions become LuaError code 1000.
	 */
	public final Object[] executeFunction(String methodName,Object fixedParams[], Object varArgs[], Hashtable environment) throws Exception{
		ExecutionStack execStack= new ExecutionStack();
		Function func = (Function)global_.get(methodName);
		Object[] retValues=null;
		if(func.isLuaFunction){
			FunctionPrototype fproto=(FunctionPrototype)func.function;
			LuaState state=new LuaState();
			state.varArgs=varArgs;
			state.fixedParams=fixedParams;
			// Declared parameters fill registers from 0 and extra ones go to varArgs.
			// lastUpdatedPosition marks the last register filled and stays unset when none is.
			int i=state.allocateRegisters(fproto, fixedParams);
			// A return of 2 sets lastUpdatedPosition to 1; a return of 0, or null fixedParams,
			// leaves it as LuaState set it.
			if(fixedParams!=null){
				if(i!=0){
				state.lastUpdatedPosition=i-1;
				}
			}
			try{
			   Handlers handlers= new Handlers(execStack,environment); 
			   retValues=handlers.dispatchFunctionInstructions(func,state,false);
			}
			catch(Exception ex){
			  logger.error(ex.getMessage(), ex);
			  throw new LuaError(ex.getMessage(),1000);
			}
		}
		else{
			// Java functions receive only fixedParams; varArgs and environment are not passed on.
			JavaMethod jm=(JavaMethod)func.function;
			retValues=jm.execute(fixedParams);
		}
		return retValues;
	}
	
	
	/**
	 * Same as the by-name overload, but for a Function already in hand, so no global lookup
	 * happens.
	 */
	public final Object[] executeFunction(Function func,Object fixedParams[], Object varArgs[], Hashtable environment) throws Exception{
		ExecutionStack execStack= new ExecutionStack();
		Object[] retValues=null;
		if(func.isLuaFunction){
			FunctionPrototype fproto=(FunctionPrototype)func.function;
			LuaState state=new LuaState();
			state.varArgs=varArgs;
			state.fixedParams=fixedParams;
			int i=state.allocateRegisters(fproto, fixedParams);
			if(fixedParams!=null){
				if(i!=0){
					state.lastUpdatedPosition=i-1;
				}
			}
			try{
				Handlers handlers= new Handlers(execStack,environment); 
				retValues=handlers.dispatchFunctionInstructions(func,state,false);
			}
			catch(Exception ex){
				logger.error(ex.getMessage(), ex);
				throw new LuaError(ex.getMessage(),1000);
			}
		}
		else{
			JavaMethod jm=(JavaMethod)func.function;
			retValues=jm.execute(fixedParams);
		}
		return retValues;
	}
 
        /**
         * Copies every current global into environment, overwriting entries with the same keys;
         * removeInitialGlobalState undoes this by key.
         */
        public void addInitialGlobalState(Hashtable environment){
            environment.putAll(global_);
        }

        /**
         * Removes each key that global_ holds, whatever value environment now has under it, so an
         * entry the caller overwrote is removed too.
         */
        public void removeInitialGlobalState(Hashtable environment){
            Enumeration enu = global_.keys();
            Object key = null;
            while(enu.hasMoreElements()){
                key = enu.nextElement();
                environment.remove(key);
            }
        }

        /**
         * Unlike the other overloads, this runs on the VM's own handlers_, so it shares
         * executionStack_ and global_, and exceptions propagate unwrapped.
         */
        public final Object[] executeFunction(Function func, Object fixedParams[], Object varArgs[]) throws Exception {
		Object[] retValues=null;
		if(func.isLuaFunction){
			FunctionPrototype fproto=(FunctionPrototype)func.function;
			LuaState state=new LuaState();
			state.varArgs=varArgs;
			state.fixedParams=fixedParams;
			int i=state.allocateRegisters(fproto, fixedParams);
			if(fixedParams!=null){
				if(i!=0){
					state.lastUpdatedPosition=i-1;
				}
			}
			try{
				retValues=handlers_.dispatchFunctionInstructions(func,state,false);
			}
			catch(Exception ex){
				throw ex;
			}
		}
		else{
			JavaMethod jm=(JavaMethod)func.function;
			retValues=jm.execute(fixedParams);
		}
		return retValues;
	}
		
	/**
	 * Reads must mirror the stream's order: header, instructions, constants, nested prototypes,
	 * line info, locals, upvalue names. A nested prototype with an empty source name takes its
	 * parent's, so children of a chunk named a.lua are labelled a.lua unless one names itself.
	 */
	public static final void readFunctionPrototype(FunctionPrototype fproto,DataInputStream dis_,String srcName) throws IOException {
		readFunctionHeader(fproto, dis_);
		if(fproto.sourceName!=""){
			srcName = fproto.sourceName;
		}else{
			fproto.sourceName = srcName;
		}
		readFunctionInstructions(fproto, dis_);
		readFunctionConstants(fproto, dis_);
		// Children are read depth-first, each one completely before the next, because the stream
		// stores them inline.
		int size_of_nested_functions = readBytesAsInt(dis_, 4);
		fproto.allocateFunctionPrototypes(size_of_nested_functions);
	    for(int i=0;i<size_of_nested_functions;i++) {
	       FunctionPrototype cfproto=new FunctionPrototype();
	       fproto.functionPrototypes[i]=cfproto;
	       readFunctionPrototype(cfproto, dis_,srcName);
	    }
	    readFunctionSourceLineInfo(fproto,dis_);
	    readFunctionLocals(fproto,dis_);
	    readFunctionUpValues(fproto,dis_);
	}
	
	/**
	 * With a namespace, methods and constants go into one table stored in global_. Without one,
	 * each method and each constant becomes a global of its own.
	 */
	public void registerLibrary(Library lib){
		String[] methods=lib.getMethods();
		String nameSpace=lib.getNameSpace();
		LuaTable table = new LuaTable(0,10);
        if(nameSpace!=null && !nameSpace.equals("")){
        	// Only the first comma splits the namespace: "a,b" stores the same table under a and
        	// b, while "a,b,c" stores it under a and "b,c".
        	if(nameSpace.indexOf(",")!=-1){
        		int index = nameSpace.indexOf(",");
        		global_.put(nameSpace.substring(0,index), table);
        		global_.put(nameSpace.substring(index+1), table);
        	} else {
        		global_.put(nameSpace, table);
        	}
	       	for(int i=0;i<methods.length;i++){
			// JavaMethod receives the method's index in getMethods rather than its name.
			table.setTable(methods[i],new Function(new JavaMethod(lib,i),false));
		}
       		// Constants are set after the methods, so a constant that shares a method's name is
       		// written last.
       		if(lib instanceof LibraryWithConstants){
			LibraryWithConstants li = (LibraryWithConstants)lib;
			Hashtable t=li.getConstants();
			Enumeration en=t.keys();
			while(en.hasMoreElements()){
				String key=(String)en.nextElement();
				table.setTable(key,t.get(key));
			}
		}
        }
        else{
        	for(int i=0;i<methods.length;i++){
			global_.put(methods[i],new Function(new JavaMethod(lib,i),false));
		}
       		// A constant named like a method replaces it in global_, and any library registered
       		// later can replace both.
       		if(lib instanceof LibraryWithConstants){
			LibraryWithConstants li = (LibraryWithConstants)lib;
			Hashtable t=li.getConstants();
			Enumeration en=t.keys();
			while(en.hasMoreElements()){
				String key=(String)en.nextElement();
				global_.put(key,t.get(key));
			}
       	 	}
		}
        
	}
	
	public void registerErrorDisplay(Display dis){
	  display_=dis;	
	}

	/**
	 * Each name's size includes its terminator byte; the names are consumed to move the stream
	 * past this prototype and are not stored.
	 */
	private static final void readFunctionUpValues(FunctionPrototype fproto,DataInputStream dis_) throws IOException{
		int size_of_upValues=readBytesAsInt(dis_, 4);
		for(int i=0;i<size_of_upValues;i++){
			int stringSize=readBytesAsInt(dis_, 4);
			String str=readBytesAsString(dis_,stringSize);
		}
	}
	/**
	 * Each entry becomes a three-element Vector of name, start pc and end pc, the last two as
	 * Integers. The stored size counts a trailing terminator byte, which is skipped.
	 */
	private static final void readFunctionLocals(FunctionPrototype fproto,DataInputStream dis_) throws IOException{
		int size_of_locals=readBytesAsInt(dis_, 4);
		fproto.localVarInfo = new Vector(size_of_locals);
		for(int i=0;i<size_of_locals;i++){
			int stringSize=readBytesAsInt(dis_, 4);
			String str=readBytesAsString(dis_,stringSize-1);
			dis_.skipBytes(1);
			int startPC=readBytesAsInt(dis_, 4);
			int endPC=readBytesAsInt(dis_, 4);
			Vector localVar = new Vector(3);
			localVar.addElement(str);
			localVar.addElement(new Integer(startPC));
			localVar.addElement(new Integer(endPC));
			fproto.localVarInfo.addElement(localVar);
		}
	}

	/**
	 * One 4-byte little-endian word per instruction, kept undecoded.
	 */
	private static final void readFunctionInstructions(FunctionPrototype fproto,DataInputStream dis_) throws IOException { 
		int size_of_code=readBytesAsInt(dis_, 4);
		int[] instructions=fproto.allocateInstructions(size_of_code);
		for(int i=0;i<size_of_code;i++) {
			instructions[i]=readBytesAsInt(dis_,4);
		}
	}
	
	
	/**
	 * The entry count comes from the stream itself, not from the instruction count.
	 */
	private static final void readFunctionSourceLineInfo(FunctionPrototype fproto,DataInputStream dis_) throws IOException {
		int size_of_list = readBytesAsInt(dis_,4);
		fproto.lineNums = new int[size_of_list];
		for(int i=0;i<size_of_list;i++){
			fproto.lineNums[i] = readBytesAsInt(dis_,4);
		}
	}
 	
	  /**
	   * Each constant starts with a one-byte type code. Codes 0, 1, 3, 4 and 5 are handled; any
	   * other code reads no payload and assigns nothing to that slot.
	   */
	  private static final void readFunctionConstants(FunctionPrototype fproto,DataInputStream dis_) throws IOException { 
		   int size_of_constants=readBytesAsInt(dis_, 4);
		   Object[] constants=fproto.allocateConstants(size_of_constants);
		   for(int i=0;i<size_of_constants;i++) {
		      int const_type=readBytesAsInt(dis_,1);
		      switch(const_type) {
		        case 0: // nil
		        	constants[i]=LuaNil.nil;
		        	break;
		        case 1: // boolean
		        	int boolValue=readBytesAsInt(dis_,1);
		        	constants[i]=boolValue==0?Boolean.FALSE:Boolean.TRUE;
		        	break;
		        case 3: // number
		        	double number=readBytesAsDouble(dis_);
		        	constants[i]=new Double(number);
		        	break;
		        case 4: // string, terminated by one extra byte
		        	int stringSize=readBytesAsInt(dis_,4);
		        	String str=readBytesAsString(dis_,stringSize-1);
		        	readBytesAsInt(dis_,1);
		        	// Interning makes equal string constants share one instance across all
		        	// prototypes.
		        	constants[i]=str.intern();
		        	break;
		        case 5: // number stored as text
		        	int size=readBytesAsInt(dis_, 4);
		        	String numberText=readBytesAsString(dis_, size);
		        	// Unlike type 4, type 5 has no terminator byte, so the full size is read as
		        	// text.
		        	constants[i]=new Double(Double.parseDouble(numberText));
		        	break;
		      }
		   }
	  }
	  
	  /**
	   * A size of 0 means no source name. Otherwise the name is size-1 bytes plus a terminator,
	   * and a leading @ is dropped and the rest trimmed, so "@ main.lua" becomes "main.lua". Two
	   * 4-byte fields are skipped, then four one-byte fields fill the counts and the stack size.
	   */
	  private static final void readFunctionHeader(FunctionPrototype fproto,DataInputStream dis_) throws IOException {
		  int sourceNameSize=readBytesAsInt(dis_, 4);
		  if(sourceNameSize>0) {
		      String sourceName=readBytesAsString(dis_,sourceNameSize-1);
		      dis_.skipBytes(1);
		      if(sourceName.startsWith("@")){
			   fproto.sourceName = sourceName.substring(1).trim();
		      }else {
			   fproto.sourceName = sourceName;
		      }
		  }else {
			fproto.sourceName = "";
		  }
		 
		  dis_.skipBytes(4);
		  dis_.skipBytes(4);

		  fproto.number_of_upvalues=readBytesAsInt(dis_,1);
		  fproto.number_of_parameters=readBytesAsInt(dis_,1);
		  fproto.is_varArg=readBytesAsInt(dis_,1);
		  fproto.maxStackSize=readBytesAsInt(dis_,1);
	  }
	  
	  /**
	   * The first byte is skipped, the next three must read Lua, and the eight single bytes after
	   * them are consumed without checks.
	   */
	  private final void readBytecodeHeader() throws IOException, Exception {
		 readBytesAsString(dis_, 1);
		 String signature=readBytesAsString(dis_, 3);
		 if(!signature.equals(SIGNATURE)) {
			  throw new LuaError("bytecode corrupted",100);
		 }
		 // the remaining header bytes are read and ignored
		 readBytesAsInt(dis_, 1);
		 readBytesAsInt(dis_, 1);
		 readBytesAsInt(dis_, 1);
		 readBytesAsInt(dis_, 1);
		 readBytesAsInt(dis_, 1);
		 readBytesAsInt(dis_, 1);
		 readBytesAsInt(dis_, 1);
		 readBytesAsInt(dis_, 1);
	  }
	  
	  /**
	   * True when at least one argument is given.
	   */
	  public static final boolean checkArgs(String[] args){
			return(args.length>=1)?true:false;
	  }
	
	/**
	 * Buffered so the many small reads do not each go to the file.
	 */
	private final void loadFile(String fileName) throws IOException {
		dis_=new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
	}
	
	private void closeFile() throws IOException {
	      if(dis_!=null) {
	    	dis_.close();
	      }
	    }

	private final static void printUsage(){
	}
	
	/**
	 * Decodes with the platform default charset. Strings of at most 500 bytes reuse the shared
	 * buffer, and longer ones get a fresh array of exactly size bytes.
	 */
	private static final String readBytesAsString(DataInputStream dis_,int size) throws IOException{
		if(size <= STRING_BYTE_ARRAY.length){
			dis_.read(STRING_BYTE_ARRAY,0,size);
			return new String(STRING_BYTE_ARRAY,0,size);
		}else{
			final byte[] bytes = new byte[size];
			dis_.read(bytes);
			return new String(bytes);
		}
	}
	
	/**
	 * The stream holds doubles little-endian, while readDouble expects big-endian, so the eight
	 * bytes are reversed first: 1.0 arrives as 00 00 00 00 00 00 F0 3F and is read as 3F F0 00 00
	 * 00 00 00 00.
	 */
	private static final double readBytesAsDouble(DataInputStream dis_) throws IOException{
		byte[] bytes=DOUBLE_BYTE_ARRAY;
		dis_.read(bytes);
		DOUBLE_BYTE_ARRAY_SWAP[0]=bytes[7];
		DOUBLE_BYTE_ARRAY_SWAP[1]=bytes[6];
		DOUBLE_BYTE_ARRAY_SWAP[2]=bytes[5];
		DOUBLE_BYTE_ARRAY_SWAP[3]=bytes[4];
		DOUBLE_BYTE_ARRAY_SWAP[4]=bytes[3];
		DOUBLE_BYTE_ARRAY_SWAP[5]=bytes[2];
		DOUBLE_BYTE_ARRAY_SWAP[6]=bytes[1];
		DOUBLE_BYTE_ARRAY_SWAP[7]=bytes[0];
		final DataInputStream dis=new DataInputStream(new ByteArrayInputStream(DOUBLE_BYTE_ARRAY_SWAP));
		return dis.readDouble();
	}
	
	/**
	 * Assembles bytes little-endian, so bytes 01 02 00 00 give 1 | 2<<8 = 513. Sizes other than 4
	 * use the one-byte buffer, and callers here pass only 1 or 4.
	 */
	private static final int readBytesAsInt(DataInputStream dis_,int size) throws IOException{
		byte[] bytes=null;
		if(size==4){
			bytes=INT_BYTE_ARRAY;
		}else{
			bytes=BOOLEAN_BYTE_ARRAY;
		}
		dis_.read(bytes);
		int res=0;
		for(int i=0;i<size;i++){
			res|=(bytes[i]&0x000000FF)<<(i*8);
		}
		return res;
	}

}
