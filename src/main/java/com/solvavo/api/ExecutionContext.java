package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ui.KonyAlert;
import com.solvavo.api.ui.structures.DataStoreStructure;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.http.client.CookieStore;

/**
 * <p><font color=blue>ExecutionContext</font> keeps session specific data such as events worker list,
 * request scope variables, global UI states etc.
 */


public class ExecutionContext {
	
	/**
	 * This tells the getResponse* accessors how currentDisplay should be cast.
	 */
	public enum DisplayType {
		ALERT, FORM, URL, POPUP,NEW_URL;
	}

	public boolean isPreventPrePost() {
		return preventPrePost;
	}

	public void setPreventPrePost(boolean preventPrePost) {
		this.preventPrePost = preventPrePost;
	}

	static Logger logger = LogFactory.getLogger(ExecutionContext.class);
	List<KonyWidgetEvent> functionList=null;
	private Hashtable platform=new Hashtable();
	private boolean registerTimeOut=false;
	private String precedingForm=null;
	/**
	 * This stays FORM until setCurrentDisplay is called.
	 */
	DisplayType currentDisplayType= DisplayType.FORM;
	/**
	 * This is null until setGlobalState runs. executeNow and the global UI state accessors depend
	 * on it being set.
	 */
	private Hashtable globalState=null;
	private String appID="";
	private LuaVM vmInstance=null;
	private Hashtable<String, Object> attributes=null;
	private static final String COOKIE_MAP = "cookieMap";
    private static final String COOKIE_DELETE_MAP = "cookieDeleteMap";
	/**
	 * Marked transient so the request is left out of any serialized form of this context.
	 */
	private transient HttpServletRequest request=null;
	private boolean hasCookie;
	/**
	 * This is a local copy only. getMwCookie prefers the value held in the session.
	 */
	private CookieStore mwCookie = null;
	private boolean invalidateSession=false;
	private boolean requestingFormDataSecure=false;
	private String requestingFormName=null;
	private boolean requestingFormSecure=false;
	private boolean responseFormSecure=false;
	private Object currentDisplay=null;
	private boolean responseFormNoCache=false;
	private String preferredML=null;
	private String mode=null;
	
	//Hybrid
	private boolean isHybrid = false;
	private String hybridFunction=null;
	private String hybridParams=null;
	private String hybridFormType=null;
	private String hybridFormID=null;
	private String hybridPlatform =null;
	private boolean preventPrePost=false; // if pre/post show processing should be prevented from executing
	
	// execution context per thread, keyed by thread id
	private static Hashtable<Long, ExecutionContext> executionContextMap = new Hashtable<Long, ExecutionContext>();
	private Map<String,String> hiddenFields;
	
	/**
	 * Events and attributes start empty, except "appforms", which starts as an empty Vector. Every
	 * other field keeps its declared default.
	 */
	public ExecutionContext(HttpServletRequest request) {
		this.functionList = new ArrayList<KonyWidgetEvent>();
		this.attributes=new Hashtable<String, Object>();
		attributes.put("appforms", new Vector<String>());
		this.request=request;
	}
	
	/**
	 * addEvent() method is used to add Function objects and its parameters to a List for later execution. 
	 * @param func Function object
	 * @param params Object[] parameters to be passed to Function object
	 * 
	 */
	public void addEvent(Function func, Object[] params) {
		if(KonyLogger.debug) {
			logger.debug("Adding the function to the list : "+func);
		}
		// The list keeps insertion order and accepts the same function more than once.
		functionList.add(new KonyWidgetEvent(func,params));
	}
	
	/**
	 * addEvent() method is used to add Function objects and its parameters to a List for later execution. 
	 * @param func Function object
	 * @param params Object[] parameters to be passed to Function object
	 * @param functionName name of the function
	 * 
	 */
	public void addEvent(Function func, Object[] params, String functionName) {
		if(KonyLogger.debug) {
			logger.debug("Adding the function to the list : "+func);
		}
		functionList.add(new KonyWidgetEvent(func,params,functionName));
	}
	
	/**
	 * getAllEvents() method returns the function list for later execution
	 * @return List that contains all the widget function along with parameters
	 */
	public List<KonyWidgetEvent> getAllEvents() {
		if(KonyLogger.debug) {
			logger.debug("Current Set of Events : "+functionList);
		}
		// This returns the live list, not a copy, so callers that change it change this context's
		// pending events.
		return functionList;
	}
	
	/**
	 * getCurrentExecutionContext() method use is to get active execution context.
	 * @return ExecutionContext object
	 */
	
	public static ExecutionContext getCurrentExecutionContext() {
		// Contexts are keyed by the current thread's id, so a context is only found on the thread
		// that stored it.
		long currentThreadID = Thread.currentThread().getId();
		
		if(KonyLogger.debug)
		{
			logger.debug("Looking up for the  Context with the thread ID "+currentThreadID);
		}
		// This is null when no context was set for this thread, or after removeFromExecutionMap.
		ExecutionContext obj = executionContextMap.get(currentThreadID);
		if(KonyLogger.debug) {
			logger.debug("Inside Get User Data of IPS :"+obj);
		}
		return obj;
	}

	
	/**
	 * setExecutionContext() method use is to set the active execution context to an active thread.
	 * @param executionContext ExecutionContext object
	 */
	public static void setExecutionContext(ExecutionContext executionContext) {
		long currentThreadID = Thread.currentThread().getId();
		// Any earlier context for this thread is replaced. Hashtable throws NullPointerException
		// for a null value, so null cannot be stored to clear an entry.
		executionContextMap.put(currentThreadID, executionContext);
	}
	
	/**
	 * removeFromExecutionMap() Removes the current executionContext from the map using the thread id
	 */
	public static void removeFromExecutionMap(){
		// This must run on the same thread that called setExecutionContext. Java may reuse a
		// thread id after the thread ends, so a leftover entry would be found by a later thread
		// with that id.
		long threadId = Thread.currentThread().getId();
		executionContextMap.remove(threadId);
	}

	/**
	 * executeNow() method is used to execute a function immediately.
	 * @param func Function object
	 * @param params parameters to be passed to Function object
	 * @return array containing resulting objects of Lua function.
	 * @throws Exception
	 */
	public Object[] executeNow(Function func, Object[] params) throws Exception {
		if(KonyLogger.debug)
        {
			logger.debug("Executing the function : "+func);
        }
		// vmInstance must be set first. The global state is passed through to the VM with the
		// call.
		return vmInstance.executeFunction(func, params,null,globalState);
	}


	public String getAppID() {
		return appID;
	}


	public void setAppID(String appID) {
		this.appID = appID;
	}


	public Hashtable getGlobalState() {
		return globalState;
	}


	public void setGlobalState(Hashtable globalState) {
		this.globalState = globalState;
	}


	public LuaVM getVmInstance() {
		return vmInstance;
	}


	public void setVmInstance(LuaVM vmInstance) {
		this.vmInstance = vmInstance;
	}
	
	/**
	 * getAttribute() method is used to fetch an attribute saved in the execution context.
	 * @param key String for specifying the data to be fetched
	 * @return Object containing the saved data
	 */
	public Object getAttribute(String key) {
		 return attributes.get(key);
	}
	

	/**
	 * setAttribute() method is used to save an attribute in the execution context.
	 * @param key String for specifying data to be saved
	 * @param value Object specifying the data which needs to be saved
	 */
	public Object setAttribute(String key,Object value) {
		// This returns the previous value for the key, or null. Hashtable rejects a null key or
		// value with NullPointerException.
		return attributes.put(key, value);
	}
	/**
	 * setGlobalUIStateAttribute() method is used to save data in the global UI state.
	 * @param key key for identifying the data
	 * @param value Object containing actual data
	 */

	public Object setGlobalUIStateAttribute(Object key,Object value) {
		// setGlobalState must have been called first. Null keys and values are rejected, as in any
		// Hashtable.
		return globalState.put(key, value);
	}
	
	/**
	 * getGlobalUIStateAttribute() method is used to fetch data saved in the global UI state.
	 * @param key key for specifying the data to be fetched
	 * @return Object containing the saved data
	 */
	public Object getGlobalUIStateAttribute(Object key)
	{
		return globalState.get(key);
		
	}
	
	/**
	 * getRequest() method is used to fetch the HttpServletRequest
	 * @return HttpServletRequest containing HTTP servlet request
	 */

	public HttpServletRequest getRequest() {
		return request;
	}
	public Hashtable getPlatform() {
		return platform;
	}
	public void setPlatform(Hashtable platform) {
		this.platform = platform;
	}
	
	public boolean hasCookies() 
	{
		return hasCookie;
	}
	
	public void setHasCookies(boolean hasCookies)
	{
		this.hasCookie=hasCookies;
	}
	
	/**
	 * This reads only the cookies sent with the incoming request. Cookies queued through setCookie
	 * do not show up here.
	 */
	public String getCookie(String key) {
		String value=null;
		  
		Cookie cookies[] = request.getCookies();
		if(KonyLogger.debug)
        {
			logger.debug("Cookies from request : "+cookies);
        }
		// A null key or a request with no cookies returns null.
		if (key != null && cookies != null) {
    		if (cookies != null && cookies.length > 0) {
    			Cookie cookie = null;
    			for (int i = 0, size = cookies.length; i < size; ++i) {
    				cookie = cookies[i];
    				if(KonyLogger.debug)
    	            {
						logger.debug("Cookie from request : "+cookie);
    	            }
    				if(KonyLogger.debug)
    	            {
						logger.debug("Cookie from request key : "+cookie.getName() + ", value: "+cookie.getValue());
    	            }
    				// The first cookie with a matching name wins, and later duplicates are
    				// ignored.
    				if (key.equals(cookie.getName())) {
    					value = cookie.getValue();
    					break;
    				}
    			}
    		}
    	}
    	
    	return value;
		
	}
	
	/**
	 * This only queues the cookie in the session map, keyed by dsStructure.getKey(). A later call
	 * with the same key replaces the earlier entry.
	 */
	public void setCookie(DataStoreStructure dsStructure){
		// getSession(false) never creates a session, so without one the cookie is silently
		// dropped.
		HttpSession session = request.getSession(false);
		if(session != null){
			HashMap<String, DataStoreStructure> cookieList = (HashMap<String, DataStoreStructure>)session.getAttribute(COOKIE_MAP);
			if(cookieList == null){
				cookieList = new HashMap<String, DataStoreStructure>();
				// The map is put in the session before filling, so every later put changes the
				// same map object the session holds.
				session.setAttribute(COOKIE_MAP, cookieList);
			}
			cookieList.put(dsStructure.getKey(), dsStructure);
		}
	}
	/**
	 * This queues the name in the session's delete list and always returns null. Repeated names
	 * are kept, and nothing is queued when there is no session.
	 */
	public String deleteCookie(String key)
	{
		String value=null;
		HttpSession session = request.getSession(false);
		if(session != null){
			ArrayList<String> deleteList = (ArrayList<String>)session.getAttribute(COOKIE_DELETE_MAP);
			if(deleteList == null){
				deleteList = new ArrayList<String>();
				session.setAttribute(COOKIE_DELETE_MAP, deleteList);
			}
			deleteList.add(key);
		}
		return value;
	}
	
	/**
	 * setMwCookie() method will store CookieStore in session, which will be used for subsequent middleware calls
	 * @param mwCookie CookieStore
	 */
	public void setMwCookie(CookieStore mwCookie) {
		// Without a session, the store is kept only in this context's field.
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.setAttribute("MW_COOKIES_STORE", mwCookie);
		}
		
		this.mwCookie = mwCookie;
	}
	
	/**
	 * getMwCookie() method will return middleware cookie stored in Session
	 * @return mwCookie CookieStore
	 */
	public CookieStore getMwCookie() {
		// A store found in the session overwrites the field. A missing session value leaves the
		// field as it was.
		HttpSession session = request.getSession(false);
		if (session != null) {
			CookieStore val = (CookieStore)session.getAttribute("MW_COOKIES_STORE");
			if (val != null)
				this.mwCookie = val;
		}
		
		return mwCookie;
	}
	
	
	public void setRegisterForTimeOut(boolean register)
	{
		this.registerTimeOut=register;
	}
	
	public boolean isTimeOutRegistered()
	{
		return this.registerTimeOut;
	}
	
	public void setSessionInvalidation( boolean invalidateSession)
	{
		this.invalidateSession=invalidateSession;
	}
	
	public boolean shouldSessionBeInvalidated()
	{
		return this.invalidateSession;
	}
	
	/**
	 * getPrecedingForm() method returns preceding form information
	 * @return String form name
	 */
	public String getPrecedingForm() {
		return precedingForm;
	}
	/**
	 * setPrecedingForm() method stores preceding form information
	 * @param precedingForm form name
	 */
	public void setPrecedingForm(String precedingForm) {
		this.precedingForm = precedingForm;
	}
	
	/**
	 * setPreferredML() sets the PreferredMLEngine which can be used for MultiLevel Execution Engine
	 * @param preferredML PreferredMLEngine
	 * 
	 */
	public void setPreferredML(String preferredML)
	{
		this.preferredML=preferredML;
	}
	
	/**
	 * getPreferredML() gets the PreferredMLEngine which can be used for MultiLevel Execution Engine
	 * @return String PreferredMLEngine
	 */
	public String getPreferredML()
	{
		return preferredML;
	}
	
	/**
	 * isRequestingFormSecure() will indicate whether the requesting form is secure or non-secure
	 * @return boolean  true/false
	 */
	public boolean isRequestingFormSecure() {
		return requestingFormSecure;
	}	
	
	/**
	 * setRequestingFormSecure() set if the requesting form is secure or non-secure
	 * @param requestingFormSecure boolean value
	 */
	public void setRequestingFormSecure(boolean requestingFormSecure) {
		this.requestingFormSecure = requestingFormSecure;
	}
	
	/**
	 * isResponseFormSecure() will indicate whether the response form is secure or non-secure
	 * @return boolean  true /false
	 */
	public boolean isResponseFormSecure() {
		return responseFormSecure;
	}		
	
	/**
	 * setResponseFormSecure() set if the response form is secure or non-secure
	 * @param responseFormSecure boolean value
	 */
	public void setResponseFormSecure(boolean responseFormSecure) {
		this.responseFormSecure = responseFormSecure;
	}
	
	/**
	 * getRequestingFormName() fetches the current requesting form name
	 * @return String requesting form name
	 */
	public String getRequestingFormName() {
		return requestingFormName;
	}
	
	/**
	 * setRequestingFormName() sets the current requesting form name
	 * @param requestingFormName name of the requesting from
	 */
	public void setRequestingFormName(String requestingFormName) {
		this.requestingFormName = requestingFormName;
	}
	
	/**
	 * setCurrentDisplay() used to set the display window and its type on each request processing
	 * @param display the object to be displayed
	 * @param type the current display type, defined in ExecutionContext.DisplayType
	 * @see ExecutionContext.DisplayType
	 */
	public void setCurrentDisplay(Object display,DisplayType type) {
		// Display and type are set together so that the getResponse* accessors cast consistently.
		this.currentDisplay=display;
		this.currentDisplayType=type;
	}
	
	/**
	 * getCurrentDisplay() used to get the display window on each request processing
	 * @return the current display object
	 */
	public Object getCurrentDisplay() {
		return currentDisplay;
	}
	
	/**
	 * getCurrentDisplayType() used to get the current display window type
	 * @return	Display window type
	 */
	public DisplayType getCurrentDisplayType() {
		return currentDisplayType;
	}
	
	/**
	 * getResponseFormName() used to get the name of the response form
	 * @return response form name
	 */
	public String getResponseFormName() {
		// This is the same object as getResponseURL and getResponsePopupName. It throws
		// ClassCastException if the current display is a KonyAlert.
		return (String)currentDisplay;
	}
	
	/**
	 * getResponseURL() used to get the response URL
	 * @return response url
	 */
	public String getResponseURL() {
		return (String)currentDisplay;
	}
	
	/**
	 * getResponsePopupName() used to get the popup name
	 * @return response popup name
	 */
	public String getResponsePopupName() {
		return (String)currentDisplay;
	}
	
	/**
	 * getResponseAlert() used to get the properties of alert message
	 * @return response alert properties
	 */
	public KonyAlert getResponseAlert() {
		// This only holds when the display type is ALERT. A String display throws
		// ClassCastException.
		return (KonyAlert)currentDisplay;
	}
	
	/**
	 * getMode() Returns the mode of the application
	 * @return String mode of the application
	 */
	public String getMode() {
		return mode;
	}
	
	/**
	 * setMode() Sets the mode of the application
	 * @param mode mode of the application
	 */
	public void setMode(String mode)
	{
		this.mode=mode;
		
	}
	
	/**
	 * setRequestingFormDataSecure() will set if the form is having any secure data
	 * @param requestingFormDataSecure boolean value
	 */
	public void setRequestingFormDataSecure(boolean requestingFormDataSecure) {
		this.requestingFormDataSecure = requestingFormDataSecure;
	}
	
	/**
	 * isRequestingFormDataSecure() will check if requesting form has secure data
	 */
	public boolean isRequestingFormDataSecure() {
		return requestingFormDataSecure;
	}
	
	/**
	 * isResponseFormNoCache() returns whether browser caching is disabled for the response form
	 */
	public boolean isResponseFormNoCache() {
		return responseFormNoCache;
	}

	/**
	 * setResponseFormNoCache() sets the property to disable browser caching
	 */
	public void setResponseFormNoCache(boolean responseFormNoCache) {
		this.responseFormNoCache = responseFormNoCache;
	}
	
	public void setHiddenFields(Map<String, String> hiddenFields) {
		this.hiddenFields=hiddenFields;
	}


	public Map<String,String> getHiddenFields() {
		return hiddenFields;
	}


	public boolean getIsHybrid() {
		return isHybrid;
	}
	public void setIsHybrid(boolean isHybrid) {
		this.isHybrid = isHybrid;
	}
	public String getHybridFunction() {
		return hybridFunction;
	}
	public void setHybridFunction(String hybridFunction) {
		this.hybridFunction = hybridFunction;
	}
	public String getHybridParams() {
		return hybridParams;
	}
	public void setHybridParams(String hybridParams) {
		this.hybridParams = hybridParams;
	}
	public String getHybridFormType() {
		return hybridFormType;
	}
	public void setHybridFormType(String hybridFormType) {
		this.hybridFormType = hybridFormType;
	}
	public String getHybridFormID() {
		return hybridFormID;
	}
	public void setHybridFormID(String hybridFormID) {
		this.hybridFormID = hybridFormID;
	}
	public String getHybridPlatform() {
		return hybridPlatform;
	}
	public void setHybridPlatform(String hybridPlatform) {
		this.hybridPlatform = hybridPlatform;
	}
	
	
}
