/*
 * Stores and reads script tables under a string key in one of three stores chosen when the table
 * is saved: a JSON cookie, the execution context's global state, or a cache that is either the
 * servlet context or that same global state. save records the chosen mode next to the data under
 * the key plus "_mode". read and delete look that mode up first, and when none is recorded they
 * try cookie, then session, then cache. The static middlewareInterface value is loaded on the
 * first public call that needs it, and then decides whether cache data and modes go to
 * servlet-level storage or to global state. Bad input is reported as LuaError codes 701, 702, 703
 * or 710.
 */
package com.solvavo.api.ds;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.net.URLDecoder;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class KonyDataSource {
	public static final String MAP_PREFIX="m";
	public static final String LIST_PREFIX="l";
	/**
	 * Metadata key whose String value picks the store. save acts only on the three case-sensitive
	 * mode strings below.
	 */
	public static final String DS_MODE="dsmode";
	public static final String DS_MODE_COOKIE="cookie";
	public static final String DS_MODE_SESSION="session";
	public static final String DS_MODE_CACHE="cache";

	/**
	 * 60 × 60 × 24 × 30 gives 2,592,000 seconds.
	 */
	static final int CACHE_TIMEOUT = 60*60*24*30; //one month

	static Logger logger = LogFactory.getLogger(KonyDataSource.class);    

	/**
	 * Stays null until a public call loads the middleware_interface init parameter, and is loaded
	 * again on each call while the parameter is absent. Only "local", in any letter case, sends
	 * cache data to servlet-context attributes and modes to the HTTP session. Any other value,
	 * null included, uses global state.
	 */
	public static String middlewareInterface=null;

	private static final String MIDDLEWARE_INTERFACE_PARAM_NAME="middleware_interface";
	private static final String MIDDLEWARE_INTERFACE_LOCAL="local";
	
	public KonyDataSource(){
	}

	/**
	 * Takes exactly three arguments: the data table, a String key and a metadata table. The checks
	 * run in that order, so the first bad argument sets the code: 701 for the count, 702 for data
	 * or metadata, 703 for the key. Always returns null.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public Object[] save (Object[] params) {
		if (KonyLogger.debug) logger.debug("Calling datastore.save");
		if (params.length!=3)
		{
			logger.error("Invalid API Call. - Please use the correct no of params");
			throw new LuaError("Invalid number of parameters specified to ds.save",701);
		}
		if ( !(params[0] instanceof LuaTable))
		{
			throw new LuaError("Invalid data parameter type to ds.save: "+params[0].getClass()+" it should be table",702);
		}
		if ( !(params[1] instanceof String))
		{
			throw new LuaError("Invalid key parameter type to ds.save: "+params[1].getClass()+" it should be string",703);
		}
		if ( !(params[2] instanceof LuaTable))
		{
			throw new LuaError("Invalid metadata parameter type to ds.save: "+params[2].getClass()+"it should be table",702);
		}
		LuaTable metaData=(LuaTable)params[2];
		ExecutionContext context=com.solvavo.api.ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request=context.getRequest();
		ServletContext servletContext=request.getSession().getServletContext();
		// This must run before setStoreMode and the setData helpers, because they read
		// middlewareInterface but never load it.
		if (middlewareInterface==null){
			middlewareInterface=servletContext.getInitParameter(MIDDLEWARE_INTERFACE_PARAM_NAME);
		} 

		/*
		 * Looking for DS_MODE in meta data passed... Make sure this is passed by thin client code
		 */
		String mode = null;
		// Metadata must have a dsmode entry. A table without one (empty, list entries only, or
		// other keys only) is rejected with 701 before anything is written.
		if ((metaData.map==null || metaData.map.get(DS_MODE)==null)){ 
			logger.error("Invalid API Call. - Please specify the thin client specific ds mode");
			throw new LuaError("Invalid parameters specified to ds.save",701);
		}else{
			// A dsmode value that is not a String fails this cast with ClassCastException instead
			// of a LuaError.
			mode = (String)metaData.map.get(DS_MODE);
			// The mode is recorded before the data is written. It therefore stays recorded even
			// when the cookie write below throws 710, or when the mode matches no store.
			setStoreMode((String)params[1], mode, context);
		}
		if (KonyLogger.debug)logger.debug("ds.save data: "+params[0]+" about to store in "+mode+" with key:"+params[1]);
		// An unrecognised mode matches no branch: no data is stored and save still returns
		// normally.
		if(mode.equals(DS_MODE_COOKIE)){
			setDataToCookie((LuaTable)params[0],(String)params[1],context, metaData);
		} else if (mode.equals(DS_MODE_CACHE)){
			setDataToCache((LuaTable)params[0],(String)params[1],context);
		} else if (mode.equals(DS_MODE_SESSION)){
			setDataToSession((LuaTable)params[0],(String)params[1],context);
		}

		return null;
		

	}

	/**
	 * Takes one key and returns a one-element array holding the stored table, or LuaNil.nil when
	 * nothing is found.
	 */
	public Object[] read (Object[] params) {
		Object [] retVal = new Object[1];
		LuaTable data=null;
		if (KonyLogger.debug)logger.debug("Reading the table by the name: "+params[0]);
		if (params.length!=1)
		{
			logger.error("Invalid API Call. - Please use the correct no of params");
			throw new LuaError("Invalid parameters specified to ds.read",701);
		}
		ExecutionContext context=com.solvavo.api.ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request=context.getRequest();
		ServletContext servletContext=request.getSession().getServletContext();
		if (middlewareInterface==null){
			middlewareInterface=servletContext.getInitParameter(MIDDLEWARE_INTERFACE_PARAM_NAME);
		}
	
		// Null when no mode was ever saved for this key, or when the lookup threw.
		String mode =readStoreMode((String)params[0], context);
		
		if (KonyLogger.debug)logger.debug("ds.save reading stored data of mode "+mode);
		// A recorded mode that is none of the three leaves data null, so the result is LuaNil.nil
		// and the fallback search is skipped.
		if(mode != null) {
			if(mode.equals(DS_MODE_COOKIE)){
				data = readDataFromCookie((String)params[0], context);
			} else if (mode.equals(DS_MODE_CACHE)){
				data = readDataFromCache((String)params[0], context);
			} else if (mode.equals(DS_MODE_SESSION)){
				data = readDataFromSession((String)params[0], context);
			}	
		}
		else {
			/* 
			 * Try for Cookie, Session, Cache in that order
			 */
			data = readDataFromCookie((String)params[0], context);
			// The search stops at the first non-null table. For example, a key held by both
			// session and cache returns the session copy.
			if(data == null)
				data = readDataFromSession((String)params[0], context);
			if(data == null)
				data = readDataFromCache((String)params[0], context);
		}
		
		if (KonyLogger.debug)logger.debug("ds.read data stored for the key: "+params[0] + " in the "+mode+" is: "+data);
		// LuaNil.nil is used instead of null so the caller always gets one value.
		if (data != null) {
			retVal[0]=data;
		} else {
			retVal[0]=LuaNil.nil;			
		}
		return retVal;

	}
	
	/**
	 * With the local interface the table becomes a servlet-context attribute that every session of
	 * the web application shares. Otherwise it goes into the same global-state table that session
	 * mode uses. Exceptions are logged and swallowed, so save still returns normally.
	 */
	private void setDataToCache (LuaTable data, String key, ExecutionContext context){
		try {
			HttpServletRequest request=context.getRequest();
			ServletContext servletContext=request.getSession().getServletContext();
			servletContext.getInitParameter("session_type");
			if (middlewareInterface!=null && middlewareInterface.equalsIgnoreCase(MIDDLEWARE_INTERFACE_LOCAL))
			{
				servletContext.setAttribute(key,data);
			} else {
				Hashtable globalState=context.getGlobalState();
				globalState.put(key,data);
			}
		} catch (Exception ioe) {
			logger.error("Unable to store the data in the cache when DS.store is invoked in cache mode. Key Name : "+key,ioe);
		}
	}

	/**
	 * Reads from the same store setDataToCache picks. A missing key gives null, and so does any
	 * exception, including a stored value that fails the LuaTable cast.
	 */
	private LuaTable readDataFromCache (String key, ExecutionContext context){
		LuaTable table=null;
		try {
			HttpServletRequest request=context.getRequest();
			ServletContext servletContext=request.getSession().getServletContext();
			servletContext.getInitParameter("session_type");
			if (middlewareInterface!=null && middlewareInterface.equalsIgnoreCase(MIDDLEWARE_INTERFACE_LOCAL))
			{
				table=(LuaTable)servletContext.getAttribute(key);
				} else {
				Hashtable globalState=context.getGlobalState();
				table=(LuaTable)globalState.get(key);
			}
		} catch (Exception ioe) {
			logger.error("Unable to store the data in the cache when DS.store is invoked in cache mode. Key Name : "+key,ioe);
		}
		return table;
	}

	/**
	 * There is no try block here, so unlike cache mode any exception propagates out of save.
	 */
	private void setDataToSession (LuaTable data, String key, ExecutionContext context){

		Hashtable globalState=context.getGlobalState();
		globalState.put(key,data);

	}

	/**
	 * A value under the key that is not a LuaTable raises ClassCastException out of read, because
	 * nothing is caught here.
	 */
	private LuaTable readDataFromSession (String key, ExecutionContext context){
		Hashtable globalState=context.getGlobalState();
		LuaTable table=(LuaTable)globalState.get(key);
		return table;
	}

	/**
	 * Accepts only a flat map. A non-empty list part, or any map value that is itself a LuaTable,
	 * throws LuaError 710 before any cookie is added. The flat table is converted to JSON and
	 * passed with the key and metadata to WEBUtil.addCookieToContext.
	 */
	@SuppressWarnings("rawtypes")
	private void setDataToCookie(LuaTable data,String key, ExecutionContext context, LuaTable metaData){
		/*
		 * Throw error when others than map supported
		 */
		if (data.list!=null && data.list.size()!=0) throw new LuaError("DS Store in Cookie mode supports only map "+data.list+" , size:"+data.list.size(),710);
		String name=null;	
		Hashtable dataTable=data.map;
		java.util.Enumeration enumerate=dataTable.keys();
		while(enumerate.hasMoreElements()){
			name=(String)enumerate.nextElement();		
			if ( dataTable.get(name) instanceof LuaTable)
				throw new LuaError("DS Store in Cookie mode supports only one level of nesting ",710);
		}
		String jsonString = com.solvavo.api.util.JSONUtil.convertLuaTableToJSON(data);
		com.solvavo.api.util.WEBUtil.addCookieToContext(context,key,jsonString,metaData);
	}

	/**
	 * Returns null when the request has no cookie of that name, which lets read move on to the
	 * next store.
	 */
	private LuaTable readDataFromCookie(String key, ExecutionContext context){
		String cookieVal=context.getCookie(key);
		if(KonyLogger.debug)logger.debug("readDataFromCookie for key : "+key+" , value : "+cookieVal);
		if (cookieVal!=null){
			// The single-argument URLDecoder.decode uses the platform default charset.
			cookieVal = URLDecoder.decode(cookieVal);
			LuaTable retVal = com.solvavo.api.util.JSONUtil.convertJSONToLuaTable(cookieVal);
			return retVal;
		}else {
			return null;
		}
	}

	/**
	 * Exceptions are logged and swallowed and leave no mode recorded. read and delete then fall
	 * back to trying all three stores.
	 */
	private void setStoreMode (String key, String mode, ExecutionContext context){
		try {
			HttpServletRequest request=context.getRequest();
			ServletContext servletContext=request.getSession().getServletContext();
			servletContext.getInitParameter("session_type");
			if (middlewareInterface!=null && middlewareInterface.equalsIgnoreCase(MIDDLEWARE_INTERFACE_LOCAL))
			{
				// For example, key "prefs" is recorded as "prefs_mode". The mode is recorded in the
				// user's session, not app-wide, so another user's save of the key cannot redirect it.
				request.getSession().setAttribute(key+"_mode",mode);
			} else {
				Hashtable globalState=context.getGlobalState();
				globalState.put(key+"_mode",mode);
			}
		} catch (Exception ioe) {
			logger.error("Unable to store the data in the cache when DS.store is invoked in cache mode. Key Name : "+key,ioe);
		}
	}

	/**
	 * Looks where setStoreMode writes for the current middlewareInterface value. Returns null when
	 * nothing is stored, or on any exception, including a value that is not a String.
	 */
	private String readStoreMode (String key, ExecutionContext context){
		String mode=null;
		try {
			HttpServletRequest request=context.getRequest();
			ServletContext servletContext=request.getSession().getServletContext();
			servletContext.getInitParameter("session_type");
			if (middlewareInterface!=null && middlewareInterface.equalsIgnoreCase(MIDDLEWARE_INTERFACE_LOCAL))
			{
				mode=(String)request.getSession().getAttribute(key+"_mode");
			} else {
				Hashtable globalState=context.getGlobalState();
				mode=(String)globalState.get(key+"_mode");
			}


		} catch (Exception ioe) {
			logger.error("Unable to store the data in the cache when DS.store is invoked in cache mode. Key Name : "+key,ioe);
		}
		return mode;
	}
	
	
	/**
	 * Uses the same mode lookup and fallback order as read. Returns a one-element array holding
	 * Boolean true only if some store actually held the key. The "_mode" entry is never removed,
	 * so a later read still goes straight to the recorded store.
	 */
	public Object[] delete(Object[] params){
		Object [] retVal = new Object[1];
		Boolean deleted=false;
		
		if (KonyLogger.debug)logger.debug("Deleting the table by the name: "+params[0]);
		if (params.length!=1)
		{
			logger.error("Invalid API Call. - Please use the correct no of params");
			throw new LuaError("Invalid parameters specified to ds.delete",701);
		}
		ExecutionContext context=com.solvavo.api.ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request=context.getRequest();
		ServletContext servletContext=request.getSession().getServletContext();
		if (middlewareInterface==null){
			middlewareInterface=servletContext.getInitParameter(MIDDLEWARE_INTERFACE_PARAM_NAME);
		} 
	
		String mode =readStoreMode((String)params[0], context);
		 if(mode != null) {
			if(mode.equals(DS_MODE_COOKIE)){
				deleted = deleteDataFromCookie((String)params[0], context);
			} else if (mode.equals(DS_MODE_CACHE)){
				deleted = deleteDataFromCache((String)params[0], context);
			} else if (mode.equals(DS_MODE_SESSION)){
				deleted = deleteDataFromSession((String)params[0], context);
			}	
		}
		else {
			/* 
			 * Try for Cookie, Session, Cache in that order
			 */
			deleted = deleteDataFromCookie((String)params[0], context);
			// The search stops at the first store that removed something, so a key held in several
			// stores is cleared from only one per call.
			if(!deleted)
				deleted = deleteDataFromSession((String)params[0], context);
			if(!deleted)
				deleted = deleteDataFromCache((String)params[0], context);
		}
			retVal[0]=deleted;
		return retVal;		
	}
	
	
	/**
	 * Presence is judged only by whether the request carried the cookie. When it did, the deletion
	 * is requested through the context, which is flagged with setHasCookies(true).
	 */
	private Boolean deleteDataFromCookie(String key, ExecutionContext context){
		String cookieVal=context.getCookie(key);
		if (cookieVal!=null){
			context.deleteCookie(key);
			context.setHasCookies(true);
			return true;
		}else {
			return false;
		}
		
	}
	
	/**
	 * Removes the entry only when it holds a non-null LuaTable. An absent key returns false. Any
	 * exception, including a value that fails the cast, is logged and also returns false.
	 */
	private Boolean deleteDataFromCache (String key, ExecutionContext context){
		LuaTable table=null;
		try {
			HttpServletRequest request=context.getRequest();
			ServletContext servletContext=request.getSession().getServletContext();
			if (middlewareInterface!=null && middlewareInterface.equalsIgnoreCase(MIDDLEWARE_INTERFACE_LOCAL))
			{
				table=(LuaTable)servletContext.getAttribute(key);
				if(table != null){
					servletContext.removeAttribute(key);
					return true;
				}
			} else {
				Hashtable globalState=context.getGlobalState();
				
				table=(LuaTable)globalState.get(key);
				if(table != null){
					globalState.remove(key);
					return true;
				}
			}
		} catch (Exception ioe) {
			logger.error("Unable to store the data in the cache when DS.store is invoked in cache mode. Key Name : "+key,ioe);
		}
		return false;
	}
	
	/**
	 * A value that is not a LuaTable fails the cast, and the exception propagates out of delete.
	 */
	private Boolean deleteDataFromSession (String key, ExecutionContext context){
		Hashtable globalState=context.getGlobalState();
		LuaTable table=(LuaTable)globalState.get(key);
		if(table != null)
		{	
			globalState.remove(key);
			return true;
		}
		return false;
	}

}
