/*
 * Keeps one LuaVM per application id in a static table. Libraries and the display must be set
 * before createVMInstanceForThisApp, which builds the VM from the stream and runs its main chunk
 * without arguments. Only then is the VM stored, replacing any earlier VM under that id.
 */
package com.solvavo.vm;

import com.solvavo.libintf.Display;
import com.solvavo.libintf.Library;

import java.io.DataInputStream;
import java.util.Hashtable;

public class VMPool {

	
	public static Hashtable vmInstances_=new Hashtable(10); 
	public static Library[] libs_=null;
	public static Display display_=null;
	
	public static synchronized void setLibraries(Library[] libs){
		libs_=libs;
	}


	
	public static synchronized void setDisplay(Display display){
		display_=display;
	}

	public static synchronized LuaVM createVMInstanceForThisApp(String appid,DataInputStream dis){
		LuaVM luaVM = new LuaVM(dis,libs_,display_);
		luaVM.start(null);
		vmInstances_.put(appid, luaVM);
		return luaVM;
	}

	/* Can be used to retrieve vm instance */
	public static LuaVM getVMInstanceForThisApp(String appid){
		return (LuaVM)vmInstances_.get(appid);
	}
	
}
