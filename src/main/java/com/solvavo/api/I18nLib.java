package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.util.WEBUtil;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Exposes the "i18n" namespace. Bundles map a lowercase locale to key/message pairs and are stored
 * per app, in the session for mode "user" and in the ServletContext otherwise.
 */
public class I18nLib implements Library {

	static Logger logger = LogFactory.getLogger(I18nLib.class);
	private final String LOCALE_KEY = "USER.LOCALE";
	private final String DEFAULT_LOCALE_KEY = "APP.LOCALE";
	private final String MESSAGE_RESOURCE = ".MESSAGE.RESOURCE";
	public static final String getlocalizedstring = "getlocalizedstring";
	public static final String getcurrentlocale = "getcurrentlocale";
	public static final String setcurrentlocale = "setcurrentlocale";
	public static final String setdefaultlocale = "setdefaultlocale";
	public static final String setresourcebundle = "setresourcebundle";
	public static final String updateresourcebundle = "updateresourcebundle";
	public static final String deleteresourcebundle = "deleteresourcebundle";
	public static final String isresourcebundlepresent = "isresourcebundlepresent";
	public static final String setcurrentlocaleasync = "setcurrentlocaleasync";
	public static final String setdefaultlocaleasync = "setdefaultlocaleasync";
        public static final String getcurrentdevicelocale = "getcurrentdevicelocale";
        public static final String getsupportedlocales = "getsupportedlocales";
        public static final String islocalesupportedbydevice = "islocalesupportedbydevice";
	/**
	 * Dispatch follows this array's order, not the order of the constants above; keep it in step
	 * with the cases in execute(int, Object[]).
	 */
	public static final String [] methods = {
					getlocalizedstring,
					getcurrentlocale,
					setresourcebundle,
					updateresourcebundle,
					deleteresourcebundle,
					isresourcebundlepresent,
					setcurrentlocale,
					setdefaultlocale,
					setcurrentlocaleasync,
					setdefaultlocaleasync,
                                        getcurrentdevicelocale,
                                        getsupportedlocales,
                                        islocalesupportedbydevice                                        
	};

	@Override
	public String getNameSpace() {
		return "i18n";
	}

	@Override
	public String[] getMethods() {
		return methods;
	}

	@Override
	public final Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		switch(index){
		case 0:
			ret = getlocalizedstring(params);
			break;
		case 1:
			ret = getcurrentlocale(params);
			break;
		case 2:
			ret = setresourcebundle(params);
			break;
		case 3:
			ret = updateresourcebundle(params);
			break;
		case 4:
			ret = deleteresourcebundle(params);
			break;
		case 5:
			ret = isresourcebundlepresent(params);
			break;
		case 6:
			ret = setcurrentlocale(params);
			break;
		case 7:
			ret = setdefaultlocale(params);
			break;
		// The async variants report through callbacks, so these cases return null.
		case 8:
			setcurrentlocaleAsync(params);
			break;
		case 9:
			setdefaultlocaleasync(params);
			break;
                case 10:
                    ret= getCurrentDeviceLocale(params);
                    break;
                case 11:
                    ret=getSupportedLocales(params);
                    break;
                case 12:
                    ret=isLocaleSupportedByDevice(params);
                    break;
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
	}

	/**
	 * Arguments are the locale and optionally, at index 2, the resource mode; the mode is read
	 * only when exactly three arguments are given.
	 */
	public Object[] isresourcebundlepresent(Object[] params) {
		String locale="";
		String resourceMode=null;
		int length=params.length;

		if(length == 0){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		if(params[0] instanceof String){
			locale = (String)params[0];
		}

		if((length == 3) && params[2] instanceof String){
			resourceMode = (String)params[2];
		}

		//Getting the message resource session from Session or ServletContext
		HashMap<String, HashMap<String,String>> messageResource=null;
		HashMap<String,String> messages=null;
		messageResource=getMessageResource(resourceMode);
		// Bundles are keyed in lowercase, so "en_US" and "en_us" find the same bundle.
		messages = messageResource.get(locale.toLowerCase());
		Object [] ret = new Object[1];
		if (messages != null) {
			ret[0] = true;
		} else {
			ret[0] = false;
		}
		return ret;
	}

	public Object[] deleteresourcebundle(Object[] params) {

		String locale="";
		String resourceMode=null;
		int length=params.length;


		if(length == 0){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		if(params[0] instanceof String){
			locale = (String)params[0];
		}

		if((length == 3) && params[2] instanceof String){
			resourceMode = (String)params[2];
		}

		//Getting the message resource session from Session or ServletContext
		HashMap<String, HashMap<String,String>> messageResource=null;
		messageResource=getMessageResource(resourceMode);
		// Removing a locale that has no bundle still returns true.
		messageResource.remove(locale.toLowerCase());
		Object [] ret = new Object[1];
		ret[0] = true;
		return ret;
	}

	/**
	 * Arguments are (table, locale, optional mode). Keys already in the locale's bundle are
	 * overwritten, other existing keys are kept, and a missing bundle is created from the table.
	 */
	public Object[] updateresourcebundle(Object[] params) {

		String locale="";
		String resourceMode=null;
		LuaTable luaTable=null;
		int length=params.length;

		if(length < 2){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		if(params[0] instanceof LuaTable){
			luaTable = (LuaTable)params[0];
		}
		if(params[1] instanceof String){
			locale = (String)params[1];
		}
		if((length == 3) && params[2] instanceof String){
			resourceMode = (String)params[2];
		}


		//Getting the message resource session from Session or ServletContext
		HashMap<String, HashMap<String,String>> messageResource=null;
		HashMap<String,String> messages=null;
		HashMap<String, String> existingMessages = null;

		messages = convertToHashMap(luaTable);
		messageResource=getMessageResource(resourceMode);

		if(messageResource != null){
			existingMessages = messageResource.get(locale.toLowerCase());
			if(existingMessages != null) {
				existingMessages.putAll(messages);
			} else {
				messageResource.put(locale.toLowerCase(), messages);
			}
		}

		Object [] ret = new Object[1];
		ret[0] = true;
		return ret;
	}

	/**
	 * Unlike updateresourcebundle, this replaces the locale's whole bundle.
	 */
	public Object[] setresourcebundle(Object[] params) {

		String locale="";
		String resourceMode=null;
		LuaTable luaTable=null;
		int length=params.length;

		if(length < 2){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if(params[0] instanceof LuaTable){
			luaTable = (LuaTable)params[0];
		}

		if(params[1] instanceof String){
			locale = (String)params[1];
		}

		if((length == 3) && params[2] instanceof String){
			resourceMode = (String)params[2];
		}

		//Getting the message resource session from Session or ServletContext
		HashMap<String, HashMap<String,String>> messageResource=null;
		HashMap<String,String> messages=null;
		messages = convertToHashMap(luaTable);
		messageResource=getMessageResource(resourceMode);
		messageResource.put(locale.toLowerCase(), messages);
		Object [] ret = new Object[1];
		ret[0] = true;
		return ret;
	}
	/**
	 * Convert LuaTable to HashMap
	 * @param luaTable
	 * @return HashMap<String,String>
	 */
	private HashMap<String,String> convertToHashMap(LuaTable luaTable) {
		HashMap<String,String> messages = null;
		if(luaTable != null) {
			messages = new HashMap<String, String>();
			synchronized(messages) {
                                String key;
                                String value="";
				for(Map.Entry<Object, Object> entry: (Set<Map.Entry<Object, Object>>) luaTable.map.entrySet()) {
                                    key=entry.getKey().toString();
                                    value=entry.getValue().toString();
                                messages.put(key, value);
				}
			}
		}
		return messages;
	}

	/**
	 * Getting the current locale from user session.
	 * If current locale is null then getting locale from request.
	 *
	 * @param params
	 * @return String locale
	 */
	private Object[] getcurrentlocale(Object[] params) {
		Object [] ret = new Object[1];
		ret[0] = getCurrentLocale();
		if(ret[0] == null){
			ret[0] = LuaNil.nil;
		}
		return ret;
	}

	/**
	 * Setting the current locale in user session.
	 *
	 * @param params
	 * @return Object[]
	 */
	public Object[] setcurrentlocale(Object[] params) {

		int length = params.length;
		String locale = null;
		Object [] ret = new Object[1];
		ret[0] = false;
		if(length == 0) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if(params[0] instanceof String) {
			locale = (String)params[0];
		}
		if(locale != null){
			WEBUtil.getSession().setAttribute(LOCALE_KEY, locale);
			ret[0] = true;
		}
		return ret;
	}

	/**
	 * params[1] is the success callback and params[2] the failure callback. The old locale is read
	 * before the change so that the success callback receives both (old, new).
	 */
	public void setcurrentlocaleAsync(final Object[] params) {
		String oldlocalename = (String)WEBUtil.getSession().getAttribute(LOCALE_KEY);
		Object [] success = setcurrentlocale(params);
		String newlocalename = (String)WEBUtil.getSession().getAttribute(LOCALE_KEY);
		String errCode="";
		String errMsg="";
		if(success[0].equals(true)){
			onSuccess(params[1],oldlocalename,newlocalename);
		}
		else{
			onFailure(params[2],errCode,errMsg);
		}
	}
	/**
	 * This method will execute onclickevent
	 * This method call from setcurrentlocaleAsync
	 * @param successFunction
	 */
	private void onSuccess(Object successFunction, String oldLocale, String newLocale){
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		try {
			final Object[] params = new Object[] {oldLocale,newLocale};

			if (successFunction instanceof String) {
				Function callback = (Function)context.getGlobalUIStateAttribute(successFunction);
				context.executeNow(callback, params);
			} else {
				context.executeNow((Function)successFunction, params);
			}
		} catch (Exception e) {
			logger.error("Error  : ", e);
		}
	}
	/**
	 * This method will failure event
	 * This method call from setcurrentlocaleAsync
	 * @param failureFunction
	 */
	private void onFailure(Object failureFunction, String errCode, String errMsg){
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		try {
			final Object[] params = new Object[] {errCode,errMsg};
			if (failureFunction instanceof String) {
				Function callback = (Function)context.getGlobalUIStateAttribute(failureFunction);
                                context.addEvent(callback, params, (String) failureFunction);
			} 
                        else {
				context.addEvent((Function)failureFunction, params);
			}
		} catch (Exception e) {
			logger.error("Error  : ", e);
		}
	}


	/**
	 * Setting the default locale in ServletContext.
	 *
	 * @param params
	 * @return
	 */
	private Object[] setdefaultlocale(Object[] params){
		int length=params.length;
		String locale=null;
		Object [] ret = new Object[1];
		ret[0] = false;
		if(length == 0){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if(params[0] instanceof String){
			locale = (String)params[0];
		}
		if(locale != null){
			WEBUtil.getServletContext().setAttribute(DEFAULT_LOCALE_KEY,locale);
			ret[0] = true;
		}
		return ret;
	}


	/**
	 * Sets the session locale only to check the argument and obtain the new value. It then stores
	 * the application default and puts the previous session locale back, so only the default
	 * changes.
	 */
	public void setdefaultlocaleasync(Object[] params){
		String oldlocalename = (String)WEBUtil.getSession().getAttribute(LOCALE_KEY);
		Object [] success = setcurrentlocale(params);

		String newlocalename = (String)WEBUtil.getSession().getAttribute(LOCALE_KEY);
		String errCode="";
		String errMsg="";
		if(success[0].equals(true)){
			setdefaultlocale(params);
			onSuccess(params[1],oldlocalename,newlocalename);
		}
		else{
			onFailure(params[2],errCode,errMsg);
		}
		// No earlier session locale means the attribute is removed rather than left at the new
		// value.
		if(oldlocalename == null) {
			WEBUtil.getSession().removeAttribute(LOCALE_KEY);
		} else {
			setcurrentlocale(new Object[]{oldlocalename});
		}



	}


	/**
	 * GetLocalizedString will return value based on input key.
	 *
	 * @param params
	 * @return
	 */
	private Object[] getlocalizedstring(Object[] params){

		int length=params.length;
		String key=null;
		String message=null;

		if(length == 0){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if(params[0] instanceof String){
			key = (String)params[0];
		}
		if(KonyLogger.debug)
			logger.debug("Getting I18n value for " + key);
		// A missing, non-string or empty key skips the lookup and returns nil.
		if(key != null && !key.equals("")){
			message=getMessage(key);
		}
		Object [] ret = new Object[1];
		if(message == null){
			ret[0]=LuaNil.nil;
			if(KonyLogger.debug)
				logger.debug("No value for " + key + " in locale "+getCurrentLocale());
		}
		else{
			ret[0] = message;
		}
		return ret;
	}

	/**
	 * getCurrentLocale returns a locale for the perticular session
	 * The method is a public method. It will use to obtain the locale
	 * in case a locale context is not set.
	 *
	 * @return String locale
	 */
	public String getCurrentLocale()   {
		HttpServletRequest request = WEBUtil.getRequest();
		HttpSession session = WEBUtil.getSession();

		/*
		 * If session returns null.We should get the lcoale from request.
		 */
		String locale = (String)session.getAttribute(LOCALE_KEY);
		if(KonyLogger.debug)
			logger.debug("Locale from session is : " + locale);

		if(locale == null){
			locale = request.getLocale()!=null?request.getLocale().toString():null;
			if(KonyLogger.debug)
				logger.debug("Current locale set from request: " + locale);
		}

		String currlocale=checkResourceBundlePresent(locale,"user");
		if(currlocale == null){
			currlocale=checkResourceBundlePresent(locale,null);
		}
		if(currlocale == null){
			currlocale =getDefaultLocale();
		}
		return currlocale;
	}

	/**
	 * getMessage method returns a value for the perticular key.
	 * The method will search in order of session-->application-->default
	 * for the value corresponding to the key.
	 * If a value is not found might return null.
	 * If no current locale is found,
	 * the key itself is returned
	 * 
	 *@param String key
	 *@return String
	 */
	private String getMessage(String key) {
		HashMap<String, HashMap<String,String>> messageResource =null;
		String message = null;
		String currentLocale=null;
		String defaultLocale=null;
		HashMap<String,String> messages = null;

		//Get current locale and check if it is not null
		currentLocale = getCurrentLocale();

		if(currentLocale == null){
			return key;
		}

		if(KonyLogger.debug)
			logger.debug(String.format("Getting i18n value for %s in locale %s",key, currentLocale));

		// Bundles are stored under lowercase locales, so the lookup must lowercase too.
		currentLocale=currentLocale.toLowerCase();

		//Checking for current locale in Http session.
		messageResource = getMessageResource("user");

		if(messageResource != null) {
			messages = messageResource.get(currentLocale);
			if(messages != null) {
				message = messages.get(key);
			}
		}

		if(message == null) {

			//Checking for current locale in Application.
			messageResource = getMessageResource("application");

			if(messageResource != null) {
				messages = messageResource.get(currentLocale);
				if(messages != null) {
					message = messages.get(key);
				}
			}
			//Checking for default locale in Http session and ServletContext 
			defaultLocale = getDefaultLocale();
			if(message == null && defaultLocale != null) {
				defaultLocale=defaultLocale.toLowerCase();
				//Checking for default locale in Http session.
				messageResource = getMessageResource("user");
				if(messageResource != null) {
					messages = messageResource.get(defaultLocale);
					if(messages != null) {
						message = messages.get(key);
					}
				}
				if(message == null) {
					//Checking for default locale in Application.
					messageResource = getMessageResource("application");
					if(messageResource != null) {
						messages = messageResource.get(defaultLocale);
						if(messages != null) {
							message = messages.get(key);
						}
					}
				}
			}
			return message;
		}
		return message;
	}

	/**
	 * Getting the message resource from user session or Application.
	 * 
	 * @param  String resourceMode
	 * @return HashMap<String,HashMap<String,String>> messageResource
	 */
	private HashMap<String,HashMap<String,String>> getMessageResource(String resourceMode) {

		HashMap<String, HashMap<String,String>> messageResource = null;

		// The key includes the app id, so apps in the same container keep separate bundles.
		String messageResourceKey = WEBUtil.getAppId() + MESSAGE_RESOURCE;
		
		HttpSession session = null;
		ServletContext servletContext = null;
		try {
			// Only "user", compared case-insensitively, selects the session. Null, "application",
			// "session" or any other value select the ServletContext.
			if(resourceMode != null && resourceMode.equalsIgnoreCase("user")) {
				session = WEBUtil.getSession();
				// The map is created once and stored, so later calls change the same instance in
				// place.
				messageResource = (HashMap<String, HashMap<String,String>>) session.getAttribute(messageResourceKey);
				if(messageResource == null) {
					//if messageResource is null then create new one and put it under session
					messageResource=new HashMap<String,HashMap<String,String>>();
					session.setAttribute(messageResourceKey, messageResource);
				}
			} else {
				servletContext = WEBUtil.getServletContext();
				messageResource = (HashMap<String, HashMap<String,String>>) WEBUtil.getServletContext().getAttribute(messageResourceKey);
				if(messageResource == null) {
					//if messageResource is null then create new one and put it under ServletContext
					messageResource=new HashMap<String,HashMap<String,String>>();
					servletContext.setAttribute(messageResourceKey, messageResource);
				}
			}
		} catch(Exception e) {
			if(KonyLogger.debug)
				logger.debug("Resource bundle structure is not currect in "+resourceMode);
		}
		return messageResource;
	}

	/**
	 * getDefaultLocale returns a locale for the application
	 * the method is a public method. It will use to obtain the.
	 * default locale
	 * 
	 * @return String locale
	 */
	public String getDefaultLocale() {
		String defaultlocale =(String) WEBUtil.getServletContext().getAttribute(DEFAULT_LOCALE_KEY);
		return defaultlocale;
	}

	/**
	 * Checking the resource bundle present for locale.
	 * 
	 * @param locale
	 * @param resourceMode
	 * @return
	 */
	private String checkResourceBundlePresent(String locale,String resourceMode){
		HashMap<String, HashMap<String,String>> messageResource = null;
		HashMap<String,String> messages = null;
		if(KonyLogger.debug)
			logger.debug(String.format("Finding message resource for the locale: %s; mode: %s",locale,resourceMode));
		messageResource=getMessageResource(resourceMode);
		// A null locale never matches.
		messages = locale == null ? null : messageResource.get(locale.toLowerCase());
		if(messages == null) {
			if(locale != null && locale.contains("_")) {
				locale = locale.substring(0, locale.indexOf("_"));
				locale=checkResourceBundlePresent(locale,resourceMode);
			} else {

				if(KonyLogger.debug)
					logger.debug("Locale not followed launaguage_Country format : "+locale);
				return null;
			}
		}
		return locale;
	}


	/**
	 * Getting the resource bundle based on locale.
	 *
	 * @param String locale
	 * @return
	 */
	public HashMap<String, String> getResourceBundle(String locale) {

		HashMap<String,HashMap<String,String>> messageResource =null;
		String currentLocale=null;
		HashMap<String,String> messages = null;

		if(getCurrentLocale()!=null)
			currentLocale=getCurrentLocale().toLowerCase();

		//Checking for current locale in application resources.
		messageResource = getMessageResource("session");

		if(messageResource != null){
			messages = messageResource.get(currentLocale);
			if(messages != null) {
				return messages;
			}
		}
		return null;

	}
	/**
	 * 
	 * This method get current device locale.
	 */
	public Object[] getCurrentDeviceLocale(Object[] params)
	{
		if(KonyLogger.debug)
			logger.debug("getCurrentDeviceLocale called");
		String locale=null;

		HttpServletRequest request=WEBUtil.getRequest();
		// The servlet API falls back to the server's default locale when the request sends no
		// Accept-Language header.
		locale=request.getLocale().toString();
		
		return new String[]{locale};
	}
	/**
	 * This method getsupported loacles .
	 */
        public Object[] getSupportedLocales(Object[] params)
	{
		if(KonyLogger.debug)
		logger.debug("getSupportedLocales called");
		HashMap<String, HashMap<String,String>> resources=getMessageResource(null);
		if(resources !=null && resources.size()>0)
		{
			Set<String> locales=resources.keySet();
		if(KonyLogger.debug)
			logger.debug("Locales found from the message resource are.."+locales);
		LuaTable localesTable = new LuaTable();
		localesTable.list.addAll(locales);
		return new Object[]{localesTable};
		}
		return new Object[]{LuaNil.nil};
	}
	/**
	 * This method returns true if locale supported by device.
	 */
	public Object[] isLocaleSupportedByDevice(Object [] params)
	{
		if(KonyLogger.debug)
		logger.debug("isLocaleSupportedByDevice called");
		return new Boolean[]{true};
	}
}
