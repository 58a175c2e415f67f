/*
 * Exposes HTTP access to Lua scripts under the "net" namespace, where execute maps a position in
 * the methods array to one handler. invokeservice and invokeServiceAsync check the URL and the
 * optional parameter table. They fetch the reply through the in-process middleware controller when
 * the servlet init-param middleware_interface is "local", and through getURLContent otherwise.
 * They then parse the UTF-8 JSON reply into a LuaTable and report failures through an opstatus
 * entry. fetchurl returns the raw body as a string instead. Cookies live on the current
 * ExecutionContext between calls, and the init-param and the reflected controller method are
 * cached in static fields after their first lookup.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.util.JSONUtil;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
* Lua interface to provide HTTP network access
* 
*/
public class NetworkLib implements Library{
	/**
	 * Loaded by reflection in getLocalContent; the class must have a static
	 * processHttpRequest(HttpServletRequest, HashMap) method that returns a String.
	 */
	public static final String DATA_CONTOLLER_CLASS_NAME = "com.solvavo.middleware.controller.impl.DataControllerImpl";
	public static final String MIDDLEWARE_DATACONTOLLER_METHOD = "processHttpRequest";
	public static final String MIDDLEWARE_INTERFACE_PARAM_NAME = "middleware_interface";
	public static final String MIDDLEWARE_INTERFACE_LOCAL = "local";
	private static final int BUFFER = 2000;
	static Logger logger = LogFactory.getLogger(NetworkLib.class);
	/**
	 * Key in result tables for the numeric status: invokeservice sets 1 when the reply is not
	 * valid JSON and 2 when no content came back.
	 */
	public static final String OPSTATUS = "opstatus";
	
	@Override
	public String getNameSpace() {
		// Lua code reaches every entry of methods as net.<name>.
		return "net";
	}
	    
	public static final String HTTP_GET = "get";
	/**
	 * The string values, not the field names, are what Lua sees; for example "fetchurl" sits at
	 * position 0 of methods and so reaches case 0 in execute.
	 */
	public static final String geturl = "fetchurl";
	public static final String fetchxml = "invokeservice";
	public static final String fetchxmlasync = "invokeserviceasync";
	public static final String cancel = "cancel";
	public static final String isnetworkavailable = "isnetworkavailable";
    public static final String setnetworkcallbacks = "setnetworkcallbacks";
    public static final String getactivenetworktype = "getactivenetworktype";
	
    private static final String SERVICE_ID = "serviceID";
    
    /**
     * The position in this array is the index passed to execute, so reordering it without
     * reordering the switch cases there sends calls to the wrong handler.
     */
    public static final String[] methods= {geturl, fetchxml, fetchxmlasync, cancel, isnetworkavailable, setnetworkcallbacks,getactivenetworktype};
    
    /**
     * Null until the first local-middleware call resolves it, then shared by all requests in the
     * JVM.
     */
    public static Method dataControllerInvoke = null;
	
	/**
	 * This class reads the init-param only while this field is null, so the value from the first
	 * request's servlet context is reused afterwards.
	 */
	public static String middlewareInterface = null;
	
	public static final String CURRENT_COOKIE = "currentCookie";
	    
    @Override
    public String[] getMethods(){
		return methods;
    }

    @Override
    public final Object[] execute(int index, Object[] params) {
		// Some handlers return null (cancel, setnetworkcallbacks), and that null is passed back
		// unchanged.
		Object[] ret=null;
		switch(index){
	    case 0:
			ret = fetchurl(params);
			break;
	    case 1:
			ret = invokeservice(params);
			break;
	    case 2:
			ret = invokeServiceAsync(params);
			break;
	    case 3:
	    	ret = cancel(params);
	    	break;
	    case 4:
	    	ret = isnetworkavailable(params);
	    	break;
	    case 5:
	    	ret = setnetworkcallbacks(params);
	    	break;
	    case 6:
	    	ret = getactivenetworktype();
	    	break ;
	    default:
			// Any index outside 0..6, the length of methods, is rejected here.
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
    }
    private Object[] getactivenetworktype () {
    		// Reports "ANY" whatever the real connection is, which keeps it consistent with
    		// isnetworkavailable.
    		return new Object[] {"ANY"};
	}
    
	private Object[] isnetworkavailable (Object[] params) {
		Object[] retVal = new Object[] {false};
    		// True only for exactly one argument equal to "ETHERNET" or "ANY"; a call with "WIFI"
    		// or with no argument gets false.
    		if ((params.length == 1) && ("ETHERNET".equals(params[0]) || "ANY".equals(params[0]))) {
    		retVal[0] = true;
    		}
    		return retVal;
	}
	
	private Object[] setnetworkcallbacks (Object[] params) {
		// Callbacks are accepted and ignored, and the caller gets null back.
		return null;
	}
	
    public final Object[] invokeservice (Object[] params) {
    	int noOfParam=params.length;
		//Validations
		if(noOfParam==0){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		String service_url=null;
		LuaTable table=null;
		// Only the "http" prefix is checked here; a malformed URL passes and is only caught when
		// getURLContent parses it as a URI.
		if(!(params[0] instanceof  String) || (!(((String)params[0]).startsWith("http") || ((String)params[0]).startsWith("https")))){
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}
		service_url=(String)params[0];
		// The parameter table is optional, and an explicit Lua nil counts as absent.
		if(noOfParam>1 && params[1]!=LuaNil.nil){ 
			if(!(params[1] instanceof LuaTable)){
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
			table=(LuaTable)params[1];
		}
		
    	if(KonyLogger.debug)
    	{
    	   NetworkLib.logger.debug("Getting the network content");
    	}
		
		// Needs a current execution context that has a live request; the request's session
		// supplies the servlet context for the init-param.
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest webRequest = context.getRequest();
		ServletContext servletContext = webRequest.getSession().getServletContext();
		// Getting the middleware_interface init-param value
		if (middlewareInterface == null) {
		  middlewareInterface = servletContext.getInitParameter(MIDDLEWARE_INTERFACE_PARAM_NAME);
		}
		
        if(KonyLogger.debug)
        {
           NetworkLib.logger.debug("middlewareInterface init param : " + middlewareInterface);
        }
        
        byte[] resultData = null;
		// The comparison ignores case, so "LOCAL" also selects the local path, which ignores
		// service_url and sends only the table to the controller.
		if (middlewareInterface != null && middlewareInterface.equalsIgnoreCase(MIDDLEWARE_INTERFACE_LOCAL)) {
		  resultData = getLocalContent(context, table);
		} else {
		  // getURLContent throws LuaError for a bad URI and for transport failures, and returns
		  // null for non-200 replies; both outcomes leave resultData null, so Lua gets opstatus 2
		  // instead of an error.
		  try {
		    resultData = getURLContent(service_url,table,"post");
		  } catch (LuaError e) {
		    // resultData stays null: opstatus 2 below
		  }
		}
		
        Object[] retVal = null;
        //Convert this to a LuaTable
	    LuaTable lt=null;
		if(resultData != null)
		{
	    	//Parse using the JSON Lib.
	    	String temp;
			try
	    	{
	    	    // The reply is decoded as UTF-8 before parsing, whichever path produced it.
	    	    temp = new String(resultData, "UTF-8");
	    	    lt=JSONUtil.convertJSONToLuaTable(temp);
	    	    if(KonyLogger.debug)
	    	    {
	    	    	NetworkLib.logger.debug("Result Table Returned from network Call \n" + lt.toString());	
	    	    }
	    	    retVal = new Object[] {lt};
			}
	    	catch(Exception ex)
	    	{
	    	    // Any parse failure turns into a fresh table with opstatus 1, so the caller always
	    	    // gets a table.
	    	    NetworkLib.logger.error("Exception thrown when parsing the JASON string." + ex.getMessage(),ex);
	    	    lt = new LuaTable();
	    	    retVal = new Object[] {lt};
	    	    lt.map.put(OPSTATUS,new Double(1));
	    	}
		}
	    else
	    {
	    	// Reached for non-200 status, transport errors, a null response and failures of the
	    	// local controller alike.
	    	NetworkLib.logger.error("Null Content returned");
		    lt = new LuaTable();
		    retVal = new Object[] {lt};
		    lt.map.put(OPSTATUS,new Double(2));
	    }
	    
		return retVal;
	}

    /**
     * Despite the name, the fetch and the call to context.executeNow with the callback both happen
     * inside this method before it returns; a callback argument is required.
     */
    public final Object[] invokeServiceAsync (Object[] params) {
    	int noOfParam=params.length;
		//Validations
		if(noOfParam==0){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		String service_url=null;
		LuaTable table=null;
		Function callback = null;
		if(!(params[0] instanceof  String) || (!(((String)params[0]).startsWith("http") || ((String)params[0]).startsWith("https")))){
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}
		service_url=(String)params[0];
		if(noOfParam>1 && params[1]!=LuaNil.nil){ 
			if(!(params[1] instanceof LuaTable)){
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
			table=(LuaTable)params[1];
		}
		
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		// The third argument is either a Lua function or a string naming a global UI state
		// attribute that holds the function.
		if(noOfParam>2 && params[2]!=LuaNil.nil){
			if (params[2] instanceof Function) {
				callback = (Function)params[2];
			}
			else if(params[2] instanceof String){
				callback = (Function)context.getGlobalUIStateAttribute(params[2]);
			} else {
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
    		if(KonyLogger.debug)
        	{
        	   NetworkLib.logger.debug("Getting the network content");
        	}
    		
    		HttpServletRequest webRequest = context.getRequest();
    		ServletContext servletContext = webRequest.getSession().getServletContext();
    		// Getting the middleware_interface init-param value
    		if (middlewareInterface == null) {
    		  middlewareInterface = servletContext.getInitParameter(MIDDLEWARE_INTERFACE_PARAM_NAME);
    		}
    		
            if(KonyLogger.debug)
            {
               NetworkLib.logger.debug("middlewareInterface init param : " + middlewareInterface);
            }
            
            byte[] resultData = null;
    		if (middlewareInterface != null && middlewareInterface.equalsIgnoreCase(MIDDLEWARE_INTERFACE_LOCAL)) {
    		  resultData = getLocalContent(context, table);
    		} else {
    		  try {
    		    resultData = getURLContent(service_url,table,"post");
    		  } catch (LuaError e) {
    		    // resultData stays null: opstatus 2 below
    		  }
    		}
    		
            Object[] retVal = null;
            //Convert this to a LuaTable
		    LuaTable lt=null;
    		Object transID = null;
    		// An optional fourth argument is a transaction id, handed back as the third callback
    		// argument; without it the callback gets null there.
    		if (params.length > 3 ) {
    			transID = params[3];
    			if(KonyLogger.debug)
            	{
            		NetworkLib.logger.debug(String.format("invokeServiceAsync being called with params: %s, %s, %s, %s ", params[0],params[1],params[2],params[3]));
            	}
    		} else {
    			if(KonyLogger.debug)
            	{
            		NetworkLib.logger.debug(String.format("invokeServiceAsync being called with params: %s, %s, %s ", params[0],params[1],params[2]));
            	}
    		}
		    
			if(resultData != null )
			{
		    	//Parse using the JSON Lib.
		    	String temp;
				try
		    	{
		    	    temp = new String(resultData, "UTF-8");
		    	    lt=JSONUtil.convertJSONToLuaTable(temp);
		    	    
		    	    if(KonyLogger.debug)
		    	    {
		    	    	NetworkLib.logger.debug("Result Table Returned from network Call \n" + lt.toString());
		    	    }
		    	    // On success the callback gets (400, parsed table, transID); a parse failure
		    	    // sends 300 with opstatus 1, and missing content sends 400 with opstatus 2.
		    	    retVal = new Object[] {new Double(400), lt, transID};
		    	    try{
		    	    	// Exceptions from the Lua callback are only logged, so retVal is still
		    	    	// returned to the caller.
		    	    	context.executeNow(callback, retVal);
		    	    }
		    	    catch(Exception e1){
		    	    	NetworkLib.logger.error("Unable to execute lua function" + callback, e1);
		    	    }
				}
		    	catch(Exception ex)
		    	{
		    		NetworkLib.logger.error("Exception thrown when parsing the JASON string." + ex.getMessage(),ex);
					 lt = new LuaTable();
		    	    retVal = new Object[] {new Double(300), lt, transID};
		    	    lt.map.put(OPSTATUS,new Double(1));
		    	    try{
		    	    	context.executeNow(callback, retVal);
		    	    }
		    	    catch(Exception e1){
		    	    	NetworkLib.logger.error("Unable to execute lua function" + callback, e1);
		    	    }
		    	}
			}
		    else
		    {
				NetworkLib.logger.error("Null Content returned");
		    	lt = new LuaTable();
		    	retVal = new Object[] {new Double(400), lt, transID};
		    	lt.map.put(OPSTATUS,new Double(2));
		    	try{
	    	    	context.executeNow(callback, retVal);
	    	    }
	    	    catch(Exception e1){
	    	    	NetworkLib.logger.error("Unable to execute lua function" + callback, e1);
	    	    }
		    }
			return retVal;
		}
		// Reached when there are fewer than three arguments or the callback argument is nil.
		throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
	}

    public static final Object[] cancel(Object [] params){
    	if(KonyLogger.debug)
    	{
    	   NetworkLib.logger.debug("Cancel method called");
    	}
    	// Nothing is tracked that could be cancelled; the call only logs.
    	return null;
    }
    
    /**
	 * Returns the raw content fetched from the given url
	 */
	public static final Object[] fetchurl(Object[] params){
		
		//Validations
		int noOfParam=params.length;
		
		String url=null;
		LuaTable table=null;
		String method=null;
		
		// Takes one to three arguments: url, parameter table and method. With fewer than three the
		// method defaults to "get", so any parameters go into the query string.
		if(noOfParam==3){
			url=(String)params[0];
			table=(LuaTable)params[1];
			method=(String)params[2];
		}
		else if(noOfParam==2){
			url=(String)params[0];
			table=(LuaTable)params[1];
			method=HTTP_GET;
			
		}
		else if(noOfParam==1){
			url=(String)params[0];
			table=null;
			method=HTTP_GET;
		}
		else{
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		
		byte[] stream;
		try {
			stream = getURLContent(url,table,method);
		} catch(LuaError e){
			NetworkLib.logger.error("Http Connection error." + e.context);
    		LuaTable err = new LuaTable();
    		err.setTable("opstatus", new Double(e.errorCode));
    		return new Object[] {err};			
		} catch (Exception e) {
	    	NetworkLib.logger.error(e.getMessage(),e);
    		LuaTable err = new LuaTable();
    		err.setTable("opstatus", 1011);
    		return new Object[] {err};
		}
		if(KonyLogger.debug)
		{
			NetworkLib.logger.debug("Content Returned from the Service: " + stream);
		}
		// A non-200 status or a null response gives null here, and so no return value.
		if(stream==null){
			return null;
		}	
		Object[] retval=new Object[1];
		// Decoded with the platform default charset, unlike the explicit UTF-8 used by
		// invokeservice.
		retval[0]=new String(stream);
		return retval;
		
		
	}
    
	/**
	 * Sends the given parameters to the url with get or post and returns the response body
	 */
	public static byte[] getURLContent(String serviceUrl,LuaTable params, String method) {
		if(KonyLogger.debug)
		{
			logger.debug(String.format("getURLContent(%s, %s, %s) ", serviceUrl,params,method));
		}
		byte[] buf=null;
		DefaultHttpClient httpclient = null;
		HttpRequestBase requestType = null;
		HttpResponse response = null;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		Hashtable<String,String> headerinfo = new Hashtable<String,String>();
		String key="";
		CookieStore cookiestore = null;
		
		// Each table entry becomes a name/value pair through toString on its key and value, so a
		// null value would throw here.
		if(params!=null){
			Enumeration en = params.map.keys();
			while(en.hasMoreElements()){
				key=en.nextElement().toString();
				nvps.add(new BasicNameValuePair(key, params.map.get(key).toString()));
			}
		}
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(
		new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
		schemeRegistry.register(
		new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams myparams = new BasicHttpParams();
		// Connect and read timeouts are both 180000 ms, that is three minutes.
		HttpConnectionParams.setConnectionTimeout(myparams, 180000);
		HttpConnectionParams.setSoTimeout(myparams, 180000);
		HttpConnectionParams.setSocketBufferSize(myparams, 8192);
		HttpProtocolParams.setVersion(myparams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(myparams,"UTF-8");
		HttpProtocolParams.setUseExpectContinue(myparams, true);
		HttpProtocolParams.setUserAgent(myparams, "Mozilla/4.0");
		ExecutionContext context = ExecutionContext
				.getCurrentExecutionContext();

		// A new client per call; its connection manager is shut down in the finally block, so no
		// connections are pooled across calls.
		httpclient = new DefaultHttpClient(myparams);
		URI uri = null;
		// 1000 marks "no error"; each catch below changes it, and the LuaError is thrown only
		// after the finally block has shut the client down.
		int errorCode = 1000;
		String errormsg = "";
		try {
			uri = new URI(serviceUrl);

		} catch (URISyntaxException serviceUrlException) {
			errorCode = 1005;
			errormsg = "Invalid input url";
			logger.error(errorCode+": "+errormsg, serviceUrlException);
			// An unparsable URL fails with code 1005 before any cookie handling or request.
			throw new LuaError(errormsg, errorCode);
		}
		// Cookies code strt here
		Object currentCookies = context.getMwCookie();
		if (null == currentCookies) {
			// initialising the cookiestore
			cookiestore = new BasicCookieStore();
		} else {
			// The stored cookie object must be a BasicCookieStore, since it is cast without a
			// check.
			cookiestore = (BasicCookieStore) context.getMwCookie();
			List<Cookie> cookieStoreTemp = cookiestore.getCookies();
			ArrayList<Cookie> listTemp = new ArrayList<Cookie>();
			if (!cookieStoreTemp.isEmpty()) {
				HttpHost target = new HttpHost(uri.getHost(),
						uri.getPort(), uri.getScheme());
				int size = cookieStoreTemp.size();
				int i = 0;
				String hostName = target.getHostName();
				// Keeps only cookies whose domain equals the target host, ignoring case; a cookie
				// set by host A is dropped when calling host B.
				for (i = 0; i < size; i++) {
					Cookie singleCookie = cookieStoreTemp.get(i);
					String cVal = singleCookie.getDomain();
					if (cVal.equalsIgnoreCase(hostName)) {
						listTemp.add(singleCookie);
					}
				}
			}

			// With at least one match the store is cut down to the matches; with none it is left
			// as is.
			if (listTemp.size() >= 1) {
				Cookie[] cookie_array = new Cookie[listTemp.size()];
				listTemp.toArray(cookie_array);
				cookiestore.clear();
				((BasicCookieStore) cookiestore).addCookies(cookie_array);
			}
		}
		// attaching the cookie store to the client
		httpclient.setCookieStore(cookiestore);
		// cookies code ends here

		HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri
				.getScheme());
		HttpPost httppost = new HttpPost(uri);
		// get sends the parameters in the query, post in the body
		requestType = HTTP_GET.equalsIgnoreCase(method) ? new HttpGet(nvps.isEmpty() ? uri : URI.create(uri
				+ (uri.getRawQuery() == null ? "?" : "&") + URLEncodedUtils.format(nvps, "UTF-8"))) : httppost;

		if (headerinfo.size() > 0) {
			Enumeration<String> e = headerinfo.keys();
			while (e.hasMoreElements()) {
				String key1 = e.nextElement();
				httppost.setHeader(key1, headerinfo.get(key1));
			}
		}

		try { // request execution code
			if (nvps.size() > 0) {
				// The form body is attached only to the POST request object, so a GET never
				// carries it.
				httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			}
			response = httpclient.execute(target, requestType);

			if (null == response) {
				return buf;

			}

			int statuscode = response.getStatusLine().getStatusCode();
			// After any response, whatever its status, a non-empty cookie store is written back to
			// the context for the next call.
			cookiestore = httpclient.getCookieStore();
			if (cookiestore != null && !cookiestore.getCookies().isEmpty()) {

				context.setMwCookie(cookiestore);
			}
			// Only status 200 yields a body; any other status returns null, which callers treat as
			// missing content.
			if (HttpStatus.SC_OK == statuscode) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inStr = null;
					BufferedReader br = null;
					try {
						inStr = entity.getContent();

						if (inStr != null) {
							// A failed read is ignored and leaves buf null, so the caller sees the
							// same result as an empty reply.
							buf = inStr.readAllBytes();
						}
					} catch (IOException ioex) {
					} finally {
						try {
							if (br != null) {
								br.close();
								br = null;
							}
							if (inStr != null) {
								inStr.close();
								inStr = null;
							}
						} catch (IOException e) {
						}
					}
				}
			} else {
				return null;
			}
		} catch (UnsupportedEncodingException e) {
			errorCode = 1012;
			errormsg = "Request Failed";
			logger.error(errorCode+": "+errormsg, e);
		} catch (ClientProtocolException e) {
			errorCode = 1012;
			errormsg = "Request Failed";
			logger.error(errorCode+": "+errormsg, e);
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			errorCode = 1015;
			errormsg = "Can not connect to host";
			logger.error(errorCode+": "+errormsg, e);
		} catch (IOException e) {
			errorCode = 1011;
			errormsg = "Device has no Data connectivity";
			logger.error(errorCode+": "+errormsg, e);
		} finally {
			// Runs on the early returns too, so every path releases the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		if (errorCode != 1000) {
			throw new LuaError(errormsg, errorCode);
		}
		return buf;
	}
	
	private byte[] getLocalContent(ExecutionContext context, LuaTable input) {
		if(KonyLogger.debug)
		{
		  logger.debug("Calling the local interface to middleware");
		}
		HttpServletRequest webRequest = context.getRequest();
		HashMap<String,String> inputTable = null;
		// A missing or empty table is passed to the controller as a null map, not an empty one;
		// otherwise keys and values are converted to strings through toString.
		if (input != null && input.map != null && input.map.size() > 0) {
		  if(KonyLogger.debug)
		  {
		    logger.debug("Converting the hashtable to hashmap");
		  }
		  inputTable = new HashMap<String, String>();
		  Set set = input.map.entrySet();
		  Iterator iter = set.iterator();
		  Map.Entry entry = null;
		  while (iter.hasNext()) {
			entry = (Map.Entry) iter.next();
			inputTable.put(entry.getKey().toString(), entry.getValue().toString());
		  }
		}
		try {
		  // The reflective lookup happens once; the Method is invoked with a null target, so the
		  // controller method must be static.
		  if (dataControllerInvoke == null) {
			if(KonyLogger.debug)
			{
		      logger.debug("Looking up the class : " + DATA_CONTOLLER_CLASS_NAME);
			}
		      
		      
			Class dataController = Class.forName(DATA_CONTOLLER_CLASS_NAME);
			if(KonyLogger.debug)
			{
				logger.debug("Datacontroller class instance : " + dataController);
			}
			  
		  	dataControllerInvoke = dataController.getMethod(MIDDLEWARE_DATACONTOLLER_METHOD, HttpServletRequest.class, HashMap.class);
		  }
		  if(KonyLogger.debug)
		  {
			  logger.debug("dataControllerInvoke class instance : " + dataControllerInvoke);  
		  }
		  
		  String responseData = (String) dataControllerInvoke.invoke(null, new Object[] 
				{webRequest, inputTable});
		  if(KonyLogger.debug)
		  {
		    logger.debug("Response data : " + responseData);
		  }
		  // Any failure, whether the class is missing, the controller throws, or it returns null
		  // and getBytes fails, is logged and becomes null, which invokeservice reports as
		  // opstatus 2.
		  return responseData.getBytes("UTF-8");
		} catch (Exception e) {
		  logger.error("Exception invoking datacontroller invoke method", e);
		  return null;
		}
	}
}
