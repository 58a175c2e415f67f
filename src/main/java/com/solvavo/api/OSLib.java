/*
 * Supplies the "os" namespace of script functions to a Lua VM that runs inside a servlet request.
 * The VM calls by position: getMethods exposes the methods array, and execute maps each position
 * in that array to one handler, so the array and the switch must stay in step. The date functions
 * share one path: isValidDateFormat checks the pattern's shape, lowercase m becomes M for
 * SimpleDateFormat, and getDateWith4DigitYear widens a two-digit year before a parse. The current
 * ExecutionContext, its request and its HTTP session carry the application mode, the secure
 * transaction flags, hidden fields, cookies and meta tags from one call to the next.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.util.WEBUtil;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OSLib implements Library{
	
	/**
	 * Shared by all instances; most calls are wrapped in the debug flag check, so messages are
	 * only built when debugging is on.
	 */
	static Logger logger = LogFactory.getLogger(OSLib.class);

	/**
	 * Names the functions are exposed under. The position of a name in methods, not its place in
	 * this list, decides its execute index.
	 */
	public static final String tonumber = "tonumber";
	public static final String date = "date";
	public static final String time = "time";
	public static final String diffdatetime = "diffdatetime";
	public static final String tocurrency = "tocurrency";
	public static final String sysinfo = "sysinfo";
	public static final String freememory = "freememory";
	public static final String useragent = "useragent";
	public static final String platform = "platform";	
	public static final String formatdate="formatdate";
	public static final String comparedates="comparedates";
	public static final String addtodate="addtodate";
	public static final String isvaliddate="isvaliddate";
	public static final String isleapyear="isleapyear";
	public static final String registerforremotenotifications = "registerforremotenotifications";
	public static final String setpushnotificationcallback = "setpushnotificationcallback";
    public static final String datecomponents = "datecomponents";
	public static final String addhiddenfield = "addhiddenfield";
	public static final String readhiddenfield = "readhiddenfield";
	public static final String addmetatag="addmetatag";
	public static final String removemetatag="removemetatag";
	public static final String removeallmetatags="removeallmetatags"; 
	public static final String addcookie="addcookie";
	public static final String removecookie="removecookie";
	public static final String setapplicationmode = "setapplicationmode";
	public static final String getapplicationmode = "getapplicationmode";
		
	/**
	 * Session attribute keys written by startSecureTransaction and endSecureTransaction.
	 */
	public static final String SECURE_TRANSACTION= "SECURE_TRANSACTION";
	public static final String LEVEL = "LEVEL";
	public static final String IGNOREGET = "IGNOREGET";
	/**
	 * Session attribute key for the value that setapplicationmode stores and getapplicationmode
	 * reads back.
	 */
	public static String appmode = "appmode";
    public static final String startSecureTransaction = "startSecureTransaction";
    public static final String endSecureTransaction = "endSecureTransaction";
    public static final String deviceinfo = "deviceinfo";
    public static final String hasgpssupport = "hasgpssupport";
	public static final String hascamerasupport = "hascamerasupport";
	public static final String hastouchsupport = "hastouchsupport";
	public static final String hasorientationsupport = "hasorientationsupport";
	public static final String hasaccelerometersupport = "hasaccelerometersupport";
	public static final String getdevicecurrentorientation = "getdevicecurrentorientation";
	public static final String getappcontext = "getappcontext";
	public static final String startsecuretransaction="startsecuretransaction";
    public static final String endsecuretransaction="endsecuretransaction";
	
    /**
     * Numeric scope levels. startSecureTransaction stores the value of REQUEST as the default
     * LEVEL.
     */
    public static enum KRFIdScope {
    	REQUEST(0),
    	SESSION(1);
    	
    	private double value;
    	
    	KRFIdScope(double val) {
    		this.value = val;
    	}
    	
    	/**
    	 * Returns the number given to the constant, 0.0 for REQUEST and 1.0 for SESSION, whatever
    	 * string is passed.
    	 */
    	public double value(String val) {
    		double ret = 0;
    		try {
    			ret = value;
    		} catch (IllegalArgumentException ie) {
    			ret = 0;
    		}
    		
    		return ret;
    	}
    };
    
	
	/**
	 * Dispatch table order: tonumber is index 0, date is 1, and so on up to removeallmetatags at
	 * 35, for 36 entries. Inserting or moving an entry without changing the switch in execute
	 * sends calls to the wrong handler.
	 */
	public static final String[] methods = { tonumber, date, time ,
		diffdatetime , tocurrency , 
		sysinfo ,freememory , useragent ,
		platform,comparedates,addtodate,isvaliddate, isleapyear, formatdate,registerforremotenotifications,setpushnotificationcallback,datecomponents,
		addhiddenfield,readhiddenfield,addcookie,removecookie,setapplicationmode,startSecureTransaction, endSecureTransaction, getapplicationmode, deviceinfo,
		hasgpssupport, hascamerasupport, hastouchsupport, hasorientationsupport, hasaccelerometersupport,getdevicecurrentorientation, getappcontext,addmetatag, removemetatag,
		removeallmetatags };
	
	/**
	 * Scripts reach these functions as os.date, os.tonumber and so on.
	 */
	public String getNameSpace() {
		return "os";
	}
	/**
	 * Returns the shared static array itself, so a change a caller makes to it alters dispatch for
	 * every instance.
	 */
	public String[] getMethods() {
		return methods;
	}
	
	/**
	 * A fixed user agent string, whatever the request sent.
	 */
	public static final Object[] useragent() {
		Object ret[]={"WAP/Browser"};
		return ret;
	}
	/**
	 * Always reports 1 as free memory.
	 */
	public final static Object[] freememory(){
		return new Object[] { new Double(1) };
	}
	/**
	 * The table takes the map returned by getPlatform as its own map instead of copying the
	 * entries one by one.
	 */
	public static final Object[] platform(){
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		LuaTable table=new LuaTable(0,0);
		table.map=context.getPlatform();
		return new Object[] { table };
	}
	/**
	 * Returns null rather than an array, and execute passes that null on unchanged.
	 */
	public static final Object[] sysinfo(){
		return null;
	}
	
	/**
	 * Parses the string form of the single argument with Java's Double rules: "12.5" gives 12.5, "
	 * 7 " gives 7.0 and "abc" gives nil. A null argument makes toString throw
	 * NullPointerException, which reaches the generic handler and becomes LuaError 403.
	 */
	public static final Object[] tonumber(Object[] params) {
		Object[] ret = new Object[1];
		try {
			if (params.length != 1){
				throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
			}
			Object obj = params[0];
			ret[0] = Double.valueOf(obj.toString()) ;
		} catch (ClassCastException ex) {
			ret[0] = LuaNil.nil;
		} catch (NumberFormatException ex){
				ret[0] = LuaNil.nil;
		} catch (Exception ex){
			ex.printStackTrace();
			throw new LuaError("os.tonumber",403);
		}
		return ret;
	}

	/**
	 * The single argument picks the mode. "*t" gives a table of local time fields, "!*t" gives the
	 * same fields for GMT, and any other string is read as a pattern of d, m and y runs. With no
	 * argument, or more than one, the fixed text layout is returned. Any exception, including a
	 * rejected pattern, returns nil.
	 */
	public Object[] date(Object[] params){
		Calendar now=Calendar.getInstance();
		try{
			if (params.length == 1 && params[0].toString().equals("*t")) {
				LuaTable table=new LuaTable(0,0);
				// Calendar.MONTH counts from 0, hence the +1. At 3 PM on 5 March, hour reads 15 and
				// month reads 3.
				table.map.put("hour", new Double(now.get(Calendar.HOUR_OF_DAY)));
				table.map.put("min", new Double(now.get(Calendar.MINUTE)));
				// DAY_OF_WEEK counts Sunday as 1 and Saturday as 7.
				table.map.put("wday", new Double(now.get(Calendar.DAY_OF_WEEK)));
				table.map.put("year", new Double(now.get(Calendar.YEAR)));
				table.map.put("yday", new Double(now.get(Calendar.DAY_OF_YEAR)));
				table.map.put("month", new Double(now.get(Calendar.MONTH)+1));
				table.map.put("sec", new Double(now.get(Calendar.SECOND)));
				table.map.put("day", new Double(now.get(Calendar.DAY_OF_MONTH)));
				// isdst is stored as a Boolean, unlike the other fields, which are Doubles.
				table.map.put("isdst", TimeZone.getDefault().inDaylightTime(now.getTime()));
                return new Object[]{table};
			}
			if (params.length == 1 && params[0].toString().equals("!*t")) {
				// A fresh calendar fixed to GMT, so every field below is the UTC reading of the
				// current moment.
				now=Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				LuaTable table=new LuaTable(0,0);
				// Put GMT ..
				table.map.put("hour", new Double(now.get(Calendar.HOUR_OF_DAY)));
				table.map.put("min", new Double(now.get(Calendar.MINUTE)));
				table.map.put("wday", new Double(now.get(Calendar.DAY_OF_WEEK)));
				table.map.put("year", new Double(now.get(Calendar.YEAR)));
				table.map.put("yday", new Double(now.get(Calendar.DAY_OF_YEAR)));
				table.map.put("month", new Double(now.get(Calendar.MONTH)+1));
				table.map.put("sec", new Double(now.get(Calendar.SECOND)));
				table.map.put("day", new Double(now.get(Calendar.DAY_OF_MONTH)));
				table.map.put("isdst", TimeZone.getDefault().inDaylightTime(now.getTime()));
                return new Object[]{table};
			}
			if (params.length == 1 && params[0].toString() != null) {
				// The pattern is lowercased, so "DD/MM/YYYY" and "dd/mm/yyyy" behave the same.
				String format = params[0].toString().toLowerCase();
                //  calculating no of days, month and year
				int indexOfd = format.indexOf('d');
				int LindexOfd = format.lastIndexOf('d');
				int ddiff = LindexOfd - indexOfd;
				int indexOfm = format.indexOf('m');
				int LindexOfm = format.lastIndexOf('m');
				int mdiff = LindexOfm - indexOfm;
				int FindexOfy = format.indexOf('y');
				int LindexOfy = format.lastIndexOf('y');
				int ydiff = LindexOfy - FindexOfy;
				//splitting actual date
				int year = now.get(Calendar.YEAR);
				// For a two-letter year run, the last two digits of the year are kept, so 2013
				// becomes 13.
				if(ydiff == 1){
					year = Integer.parseInt((year+"").toString().substring(2,4));
				}
				int month = now.get(Calendar.MONTH)+1;
				int day = now.get(Calendar.DAY_OF_MONTH);
				// A pattern is accepted only if the day and month runs have exactly two letters
				// and the year run has two or four. Anything else, such as "d/m/yyyy", reaches the
				// IllegalArgumentException and returns nil.
				if((ydiff == 3 || ydiff == 1) && (mdiff==1) && (ddiff==1) && (year > 0) && (month > 0) && (day>0) ){
					//setting actual date
					String monthStr = (month < 10) ? ("0" + month) : ("" + month);
					String dayStr = (day < 10) ? ("0" + day) : ("" + day);
					StringBuffer formatted = new StringBuffer(format);
					// Day and month are each replaced by exactly two digits, the same width as
					// their runs, so the indexes found earlier still hold when the later runs are
					// replaced; the year goes in last. On 5 March 2013, "dd-mm-yyyy" gives
					// "05-03-2013".
					formatted.delete(indexOfd, LindexOfd+1).insert(indexOfd, dayStr);
					formatted.delete(indexOfm, LindexOfm+1).insert(indexOfm, monthStr);
					formatted.delete(FindexOfy, LindexOfy+1).insert(FindexOfy, year);
                    return new Object[]{formatted.toString()};
				}
				throw new IllegalArgumentException();
			}

			// Without a format argument the result is "MM/dd/yy HH:mm:ss", e.g. "03/05/13 15:07:09"
			// for 15:07:09 on 5 March 2013.
			StringBuffer dateFormat=new StringBuffer();
			int value=now.get(Calendar.MONTH)+1;
			dateFormat.append(value >= 10 ? value + "/" : "0"+value + "/");
			value=now.get(Calendar.DATE);
			dateFormat.append(value >= 10 ? value + "/" : "0"+value + "/");
			value=now.get(Calendar.YEAR);
			dateFormat.append((value + "").toString().substring(2,4));
			dateFormat.append(" ");
			value=now.get(Calendar.HOUR_OF_DAY);
			dateFormat.append(value >= 10 ? value + ":" : "0"+value + ":");
			value=now.get(Calendar.MINUTE);
			dateFormat.append(value >= 10 ? value + ":" : "0"+value + ":");
			value=now.get(Calendar.SECOND);
			dateFormat.append(value >= 10 ? value + "" : "0"+value);
			return new Object[]{dateFormat.toString()};
		}catch (Exception e) {
            return new Object[]{LuaNil.nil};
		}
	}
	
	/**
	 * Builds HH:mm:ss from the local clock, padding each field to two digits.
	 */
	public Object[] time(Object[] params){
		Calendar now=Calendar.getInstance();
		StringBuffer buffer=new StringBuffer();
		// params are ignored: 13:05:09 gives "13:05:09".
		int value=now.get(Calendar.HOUR_OF_DAY);
		buffer.append(value>=10?value+":":"0"+value+":");
		value=now.get(Calendar.MINUTE);
		buffer.append(value>=10?value+":":"0"+value+":");
		value=now.get(Calendar.SECOND);
		buffer.append(value>=10?value+"":"0"+value);
		return new Object[]{buffer.toString()};
	}
	
	/**
	 * Returns the first time minus the second, in seconds: "10:00:30" and "10:00:00" give 30, and
	 * swapped they give -30. Both strings are parsed onto the same day, so the result always stays
	 * within one day.
	 */
	public Object[] diffdatetime(Object[] params){
		if (params.length != 2 ){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		try {
			// A non-String argument throws ClassCastException here, which is reported as an error
			// with INVALID_TYPE_PARAM.
			String time1 = (String)params[0];
			String time2 = (String)params[1];
			// A non-numeric part makes validateTime throw NumberFormatException, which becomes
			// LuaError 403. A time that fails the range check skips the parse and returns nil.
			if(validateTime(time1) && validateTime(time2)){
				SimpleDateFormat datePattern = new SimpleDateFormat();
				datePattern.applyPattern("HH:mm:ss");
				// Strict parsing rejects values that validateTime lets through, such as minute 60.
				// The ParseException then becomes LuaError 403.
				datePattern.setLenient(false);
				Date dateTime1 = datePattern.parse(time1);
				Date dateTime2 = datePattern.parse(time2);
				// The millisecond difference is divided by 1000, so any part of a second is
				// dropped before the cast to int.
				int diffOfTime =(int)((dateTime1.getTime() - dateTime2.getTime())/1000);
				return new Object[] { new Double(diffOfTime) };
			}
		}catch (ClassCastException e){
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}catch (NumberFormatException e){
			throw new LuaError("os.diffdatetime",403);
		}catch(ParseException e){
			throw new LuaError("os.diffdatetime",403);
		}
        return new Object[]{LuaNil.nil};
	}

	/**
	 * Each index is the position of a name in methods. Handlers that take no arguments ignore
	 * params, and an unknown index throws an error with NOT_SUPPORTED. The result of cases 33 to
	 * 35 is not stored, so those calls return null; the handlers also return null.
	 */
	public final Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		switch (index){
			case 0: ret = tonumber(params); break;
			case 1: ret = date(params); break;
			case 2: ret = time(params); break;
			case 3: ret = diffdatetime(params); break;
			case 4: ret = tocurrency(params); break;
			case 5: ret = sysinfo(); break;
			case 6: ret = freememory(); break;
			case 7: ret = useragent(); break;
			case 8: ret = platform(); break;
			case 9: ret = comparedates(params); break;
			case 10:ret = addtodate(params); break;
			case 11:ret = isvaliddate(params); break;
			case 12:ret = isleapyear(params); break;
			case 13:ret = formatdate(params);break;
			case 14:ret = registerforremotenotifications(params); break;
			case 15:ret = setpushnotificationcallback(params); break;
			case 16:ret = datecomponents(params); break;
			case 17:ret = addHiddenField(params); break;
			case 18:ret = readHiddenField(params);break;
			case 19:ret = addcookie(params);break;
			case 20:ret = removecookie(params);break;
			case 21:ret = setapplicationmode(params);break;
			case 22: ret = startSecureTransaction(params);break;
            case 23: ret = endSecureTransaction();break;
            case 24: ret = getapplicationmode();break;
            case 25: ret = deviceinfo();break;
            case 26: ret = hasgpssupport();break;
			case 27: ret = hascamerasupport();break;
			case 28: ret = hastouchsupport();break;
			case 29: ret = hasorientationsupport();break;
			case 30: ret = hasaccelerometersupport();break;
			case 31: ret = getDeviceCurrentOrientation();break;
			case 32: ret = getAppContext();break;
			case 33: addMetaTag(params); break;
			case 34: removeMetaTag(params); break;
			case 35: removeAllMetaTags(params); break;
			default :throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;
	}
	
	/**
	 * The name must be a non-empty String and the value a String; any other shape returns false
	 * without touching the context. A LuaTable in third place is passed as cookie metadata, but
	 * only when exactly three arguments arrive; otherwise the metadata is null.
	 */
	private Object[] addcookie(Object[] params){
		Object[] ret = {Boolean.FALSE};
		if(params.length < 2){
			return ret;
		}
		if(!((params[0] instanceof String) && (!"".equals(params[0])))){
			return ret;
		}
		if(!(params[1] instanceof String)){
			return ret;
		}
		String key = (String) params[0];
		String value = (String) params[1];
		LuaTable metaData = null;
		if (params.length == 3) {
			if ((params[2] instanceof LuaTable)) {
				metaData = (LuaTable) params[2];
			}
		}
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		WEBUtil.addCookieToContext(context, key, value, metaData);
		ret = new Object[] {Boolean.TRUE};
		return ret;
	}
	
	/**
	 * Removes a cookie by writing one with the same name, an empty value and maxage 0, through the
	 * same WEBUtil call that addcookie uses. An empty or non-String name returns false.
	 */
	private Object[] removecookie(Object[] params){
		Object[] ret = {Boolean.FALSE};
		if( params.length == 0){
			return ret;
		}
		if(!((params[0] instanceof String) && (!"".equals(params[0])))){
			return ret;
			
		}
		String key = (String) params[0];
		LuaTable metaData = new LuaTable();
		metaData.setTable("maxage", new Double(0));
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		WEBUtil.addCookieToContext(context, key, "", metaData);
		ret = new Object[] {Boolean.TRUE};
		return ret;

	}
	/**
	 * Stores the first argument under appmode in the session. getSession(false) does not create a
	 * session, so one must already exist for this request.
	 */
	public static Object[] setapplicationmode(Object[] params){
		if(KonyLogger.debug)
			logger.debug("setapplicationmode method called");
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request = context.getRequest();
		HttpSession session = request.getSession(false);
		session.setAttribute(appmode, params[0]);
		return new Boolean[]{true}; 
    }

	/**
	 * Reads back the value stored by setapplicationmode, which is null if it was never set in this
	 * session.
	 */
	public static Object[] getapplicationmode(){
		if(KonyLogger.debug)
			logger.debug("getapplicationmode method called");
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request = context.getRequest();
		HttpSession session = request.getSession(false);
		return new Object[]{session.getAttribute(appmode)}; 
	}
	
	/**
	 * Only logs, then returns null.
	 */
	private Object[] setpushnotificationcallback(Object[] params){
		if(KonyLogger.debug)
			logger.debug("setpushnotificationcallback method called");
		return null;
	}
	/**
	 * Only logs, then returns null.
	 */
	private Object[] registerforremotenotifications(Object[] params){
		if(KonyLogger.debug)
			logger.debug("registerforremotenotifications method called");
        return null;
	}
	


/**
 * Converts a date string from one pattern to another: "05/03/2013" read as "dd/mm/yyyy" and
 * written as "yyyy-mm-dd" gives "2013-03-05". The source pattern must pass isvaliddate, but the
 * target can be any SimpleDateFormat pattern once "mm" has become "MM". Fewer than two arguments
 * fail when the array is read, before any count check.
 */
public Object[] formatdate(Object[] params) {
	logger.debug("Start of OS.formatdate");
	Object[] ret = {LuaNil.nil};
	if (params[0] == LuaNil.nil) {
		return new Object[] { LuaNil.nil };
	}
	Object[] reqdParams ={params[0],params[1]};
	Object[] isDateValid = isvaliddate(reqdParams);
	// isvaliddate returns a boxed Boolean, and equals(false) compares it with the boxed false.
	if(isDateValid[0].equals(false)){
		return new Object[] { LuaNil.nil };
	}
	if (params.length == 3) {
		SimpleDateFormat dateFormat = null;
		SimpleDateFormat toDateFormat = null;
		String fromDate = (String) params[0];
		String fromFormat = getDateFormat(params[1]);
		String toFormat = getDateFormat(params[2]);
		dateFormat = new SimpleDateFormat(fromFormat);
		toDateFormat = new SimpleDateFormat(toFormat);
		try {

			// Widens a two-digit year first, so "05/03/13" read with "dd/MM/yyyy" parses as 2013
			// rather than year 13.
			fromDate = getDateWith4DigitYear(fromDate, fromFormat);	
			Date  date = dateFormat.parse(fromDate);
			ret = new Object[] {toDateFormat.format(date)};
		} catch (ParseException ex) {
			if(KonyLogger.debug)
				logger.debug("OS.formatdate, invalid date");
			throw new KonyError(ErrorCodes.INVALID_INPUT);
		}
		catch(Exception e){
			return new Object[] { LuaNil.nil };
		}
		if(KonyLogger.debug)	
			logger.debug("End of OS.formatdate");
		return ret;
	}
	throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
}

/**
 * Needs exactly three arguments: two date strings and the pattern they share. If either date is
 * nil, or fails isvaliddate against the pattern, the result is nil.
 */
public  Object[] comparedates(Object[] params) {

	if(KonyLogger.debug)
	 logger.debug("Start of OS.comparedates");
	Object[] ret = {LuaNil.nil};
	if (params.length == 3) {
		SimpleDateFormat dateFormat = null;
		String dateStr1 = null;
		String dateStr2 = null;
		if (params[0] != LuaNil.nil) {
			dateStr1 = (String) params[0];
		}
		else return new Object[] { LuaNil.nil };
		if (params[1] != LuaNil.nil) {
			dateStr2 = (String) params[1];
		}
		else return new Object[] { LuaNil.nil };
		Object[] reqdParams = {params[0],params[2]};			
		Object[] isDateValid = isvaliddate(reqdParams);
		Object[] reqdParams1 = {params[1],params[2]};
		Object[] isDateValid1 = isvaliddate(reqdParams1);
		if(isDateValid[0].equals(false) || isDateValid1[0].equals(false)){
			return new Object[] { LuaNil.nil };
		}
		String dateFormatStr = getDateFormat(params[2]);
		dateFormat = new SimpleDateFormat(dateFormatStr);
		try {
			dateStr1 = getDateWith4DigitYear(dateStr1, dateFormatStr);
			dateStr2 = getDateWith4DigitYear(dateStr2, dateFormatStr);		
			// Both calendars use the default time zone, so the rounding below only has to absorb a
			// summer time shift.
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(dateFormat.parse(dateStr1));
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(dateFormat.parse(dateStr2));
			long t1, t2, days;
			t1 = cal1.getTimeInMillis();
			t2 = cal2.getTimeInMillis();
			// The result is whole days of the first date minus the second, rounded so that a day
			// of 23 or 25 hours at a summer time change counts as one. With "mm/dd/yyyy",
			// "03/01/2013" against "01/01/2013" gives 2, and swapped gives -2.
			days = Math.round((t1 - t2) / (24 * 3600 * 1000.0));
			ret = new Object[] { new Double(days) };
		} catch (ParseException ex) {
			if(KonyLogger.debug)
				logger.debug("OS.comparedates, invalid date");
			ret = new Object[] { LuaNil.nil };
		}
		catch (Exception e){
			return new Object[] { LuaNil.nil };
			}
		if(KonyLogger.debug)
		logger.debug("End of OS.comparedates");
		return ret;
	}
	throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
}

/**
 * Adds a whole number of units to a date and formats the result with the same pattern.
 * "01/31/2013" with "mm/dd/yyyy", "months" and 1 gives "02/28/2013", because Calendar clamps the
 * day to the end of the shorter month.
 */
public Object[] addtodate(Object[] params) {

	if(KonyLogger.debug)
	 logger.debug("Start of OS.addtodate");
	Object[] ret = { LuaNil.nil };
	if (params.length == 4) {
		SimpleDateFormat dateFormat = null;
		String dateFormatStr = getDateFormat(params[1]);
		// A non-String unit is cast here, outside the try, so it throws ClassCastException from
		// the method.
		String units = (String) params[2];
		String dateStr = null;
		if (params[0] != LuaNil.nil) {
			dateStr = (String) params[0];
		}
		else return new Object[] { LuaNil.nil };
		Object[] reqdParams = {params[0],params[1]};
		Object[] isDateValid = isvaliddate(reqdParams);
		if(isDateValid[0].equals(false)){
			return new Object[] { LuaNil.nil };
		}
		// The count must arrive as a Double; otherwise the date is not changed and nil is
		// returned. intValue drops the fraction, so 2.9 adds 2 and -1.5 adds -1.
		if (params[3] instanceof Double) {
			Double countValue = (Double) params[3];
			int count = countValue.intValue();
			dateFormat = new SimpleDateFormat(dateFormatStr);
			try {
				dateStr = getDateWith4DigitYear(dateStr, dateFormatStr);			
				Calendar cal = new GregorianCalendar();
				cal.setTime(dateFormat.parse(dateStr));
				// Unit names are matched case-sensitively. Any name outside the five listed
				// returns nil.
				if (!units.equals("days") && !units.equals("hours")
						&& !units.equals("minutes") && !units.equals("months")
						&& !units.equals("years")) {
					return new Object[] { LuaNil.nil };
				}
				if ("days".equals(units)) {
					cal.add(Calendar.DATE, count);
				} else if ("hours".equals(units)) {
					// The patterns isvaliddate accepts hold only a date, so hours and minutes show
					// only when they cross midnight. On a 24-hour day, starting from the parsed
					// midnight, 23 hours keeps the date and 24 hours moves it forward by one.
					cal.add(Calendar.HOUR_OF_DAY, count);
				} else if ("minutes".equals(units)) {
					cal.add(Calendar.MINUTE, count);
				} else if ("months".equals(units)) {
					cal.add(Calendar.MONTH, count);
				} else if ("years".equals(units)) {
					cal.add(Calendar.YEAR, count);
				}
				ret = new Object[] { dateFormat.format(cal.getTime()) };
			} catch (ParseException ex) {
				if(KonyLogger.debug)
					logger.debug("OS.addtodate, invalid date");					
				ret = new Object[] { LuaNil.nil };
			}
			catch(Exception e){
				return new Object[] { LuaNil.nil };
			}
		}
		if(KonyLogger.debug)
			logger.debug("End of OS.addtodate");
		return ret;
	}
	throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
}

/**
 * Returns nil for the wrong number of arguments. It returns false for a pattern that fails
 * isValidDateFormat or for any cast or parse failure, and true when the strict parse succeeds, so
 * "02/30/2013" with "mm/dd/yyyy" gives false.
 */
public Object[] isvaliddate(Object[] params) {
	if (params.length != 2) {
		return new Object[] { LuaNil.nil };
	}
	try {
		String	format =(String) params[1];
		if (!isValidDateFormat(format)) {
			return new Object[] { false };
		}
		// Every m becomes M, which is safe only because the accepted patterns hold nothing but d,
		// m and y letters.
		format = format.replace('m', 'M');
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		// The y letters are still lowercase at this point, so getDateWith4DigitYear can still find
		// the year component.
		String date = getDateWith4DigitYear((String)params[0], format);	
		sdf.parse(date);
		return new Object[] { true };
	}catch (ParseException e) {
		return new Object[] { false };
	} 
	catch (Exception e) {
		return new Object[] { false };
	}
}

/**
 * Validates the date against the pattern, then applies the Gregorian rule to the parsed year:
 * divisible by 4, except centuries not divisible by 400. So 2012 gives true, 1900 false and 2000
 * true. Fewer than two arguments fail when the array is read.
 */
public Object[] isleapyear(Object[] params) {
	if (KonyLogger.debug)
		logger.debug("Start of OS.isleapyear");
	Object[] reqdParams = { params[0], params[1] };
	Object[] isDateValid = isvaliddate(reqdParams);
	if (isDateValid[0].equals(false)) {
		return new Object[] { Boolean.FALSE };
	} else {
	Object[] ret = { Boolean.FALSE };
	SimpleDateFormat dateFormat = null;
	String dateStr = null;
	Calendar now = Calendar.getInstance();
	if (params.length == 2) {
		dateStr = (String) params[0];
        // checking for last two digits of year as 00
		String[] dateObj = dateStr.split("(/|-|:|\\.)");
		if (dateObj[dateObj.length - 1].equals("00")) {
			ret = new Object[] { Boolean.TRUE };
		}

		String dateFormatStr = getDateFormat(params[1]);
		dateFormat = new SimpleDateFormat(dateFormatStr);
		try {
			// This parse uses the pattern as given, without the widening the other date functions
			// apply, so a two-digit year is placed by SimpleDateFormat's own century window around
			// today. If it fails, now keeps the current date.
			now.setTime(dateFormat.parse(dateStr));
		} catch (ParseException ex) {
			if (KonyLogger.debug)
				logger.debug("OS.isleapyear, invalid date");
		}
	}
	int year = now.get(Calendar.YEAR);
	if (year % 4 == 0) {
		if (year % 100 != 0) {
			ret = new Object[] { Boolean.TRUE };
		} else if (year % 400 == 0) {
			ret = new Object[] { Boolean.TRUE };
		} else
			ret = new Object[] { Boolean.FALSE };
	}
	if (KonyLogger.debug)
		logger.debug("End of OS.isleapyear");
	return ret;
	}
}


/**
 * Falls back to "MM/dd/yyyy" when the argument is not a String, for example nil. Otherwise only
 * lowercase "mm" pairs are rewritten, so "dd/mm/yyyy" becomes "dd/MM/yyyy".
 */
private String getDateFormat(Object format){
	String dateFormat = "MM/dd/yyyy";
	if (format instanceof String) {
		dateFormat = ((String) format);
		dateFormat = dateFormat.replaceAll("mm", "MM");
	}
	return dateFormat;
}

/**
 * Splits on colons and needs at least three parts. The range check allows hours 0 to 24 and
 * minutes and seconds 0 to 60. A non-numeric part throws NumberFormatException back to the caller.
 */
public boolean validateTime(String tempTime){
	String[] timeArray = tempTime.split(":");
	if(timeArray.length < 3){
		return false;
	}
	if(timeArray[0].equals("24")){
		if(timeArray[1] != "00" || timeArray[2]!= "00"|| timeArray[1]!= "0" || timeArray[2]!= "0"){
			return false;
		}
	}
	if(Integer.parseInt(timeArray[0])<=24 && Integer.parseInt(timeArray[0])>= 0 && Integer.parseInt(timeArray[1])<=60 && Integer.parseInt(timeArray[1])>= 0 && Integer.parseInt(timeArray[2])<=60 && Integer.parseInt(timeArray[2])>= 0 )
		return true;
	return false;
}

/**
 * Accepts a day or month run of two letters, then another, then a year run of two or four letters.
 * Each run may be wrapped in parentheses and followed by at most one of / - : . or ), so
 * "dd/mm/yyyy", "mm-dd-yy" and "ddmmyyyy" all pass. Only lowercase letters match.
 */
public boolean isValidDateFormat(String format) {
	String pattern = "^\\(?(d{2}|m{2})[/\\-:\\.\\)]?\\(?(d{2}|m{2})[/\\-:\\.\\)]?\\(?(y{4}|y{2})\\)?$";
	return format.matches(pattern);
}

// for converting date in format like 'dmy' to '31/12/13' to '31/12/2013'   
private String getDateWith4DigitYear(String date, String format)
		throws Exception {
	// The date and the pattern are split on the same four delimiters, so component i of the date
	// lines up with component i of the pattern.
	String[] dateComponents = date.split("(/|-|:|\\.)"); // split on the basis
															// of delimeters
	String[] formatComponents = format.split("(/|-|:|\\.)");
	boolean flag=false;
	// prefix a two digit year with "20"
	for (int i = 0; i < formatComponents.length; i++) {
		// Only the first two-character year component is widened. A pattern with no delimiters,
		// such as "ddMMyyyy", splits into a single component that matches neither year form, so
		// the date is left unchanged. A date with fewer components than the pattern throws
		// ArrayIndexOutOfBoundsException.
		if ((formatComponents[i].equals("yyyy") || formatComponents[i].equals("yy"))
				&& dateComponents[i].length() == 2) {
			dateComponents[i] = "20" + dateComponents[i];
			flag=true;
			break;
		}
	}
	if (flag) {  // only reconstruct the date string if it is needed
		StringBuffer buf = new StringBuffer();
		// Each delimiter is copied from the original string. delimiterIndex tracks the offset just
		// after each component: for "05-03-13" it is 2, then 5, then 10 after the widened "2013",
		// which is past the end of the 8-character original, so nothing is appended after it.
		int delimiterIndex = -1;
		for (int i = 0; i < dateComponents.length; i++) {
			delimiterIndex = delimiterIndex + dateComponents[i].length() + 1;
			buf.append(dateComponents[i]);
			if (delimiterIndex < date.length()) {
				buf.append(date.charAt(delimiterIndex));
			}
		}
		date = buf.toString();
	}
	return date;
}

public Object[] tocurrency(Object[] params) {
	// A non-Double argument throws ClassCastException.
	Double currency = (Double) params[0];
	// The absolute value is formatted, so -5 and 5 give the same text.
	currency=new Double(Math.abs(currency.doubleValue()));
	// The JVM default locale picks the currency symbol and the separators.
	NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
	// The formatter rounds to two fraction digits: in a US locale 12.3456 becomes "$12.35", while
	// 12.5 stays "$12.50".
	currencyFormatter.setMaximumFractionDigits(2);
	String currencyOut = currencyFormatter.format(currency);
	return new Object[] { currencyOut };
}


/**
    *DateComponents() method will convert date to table based on format
    *In lua it will be as table = os.datecomponents(date,format)
    *The result should be as hour,min,sec,year,month,day,wday,yday,isdst
    *if date is not valid it returns null
    */
	public Object[] datecomponents(Object[]params){
	// With no arguments, the year and time fields come from the clock. With two, the date is
	// parsed strictly against the pattern and the time fields are set to zero. One argument, or
	// more than two, leaves cal null and returns null at the check below.
	try{
        Calendar cal = null;
        LuaTable table = null;
        Hashtable map=null;
        if (params==null || params.length==0){
	        cal = Calendar.getInstance();
	        table = new LuaTable(0, 9);
	        map = table.map;
	        map.put("year", new Double(cal.get(Calendar.YEAR)));
		    map.put("hour", new Double(cal.get(Calendar.HOUR_OF_DAY)));
	        map.put("min", new Double(cal.get(Calendar.MINUTE)));
	        map.put("sec", new Double(cal.get(Calendar.SECOND)));
        }else if (params.length == 2) {
	        String date = (String) params[0];
	        String format = (String) params[1];
	        if(!isValidDateFormat(format)){
	            return null;
	        }
	        format = format.replace('m', 'M');
			date = getDateWith4DigitYear(date, format);
	        SimpleDateFormat sdf = new SimpleDateFormat(format);
	        sdf.setLenient(false);
	        Date dt = sdf.parse(date);
	        cal = Calendar.getInstance();
	        cal.setTime(dt);
	        table = new LuaTable(0, 9);
	        map = table.map;
	        // The year is taken modulo 100 when the pattern holds exactly one run of two y's.
	        // "05/03/13" with "dd/MM/yy" is widened to 2013 for the parse and then reported as 13.
	        if (format.matches("[^y]*y{2}[^y]*")) {
	                // two digit year, do a modulo
	       	        map.put("year", new Double(cal.get(Calendar.YEAR) % 100));
	        } else {
	      		map.put("year", new Double(cal.get(Calendar.YEAR)));
	        }
	        map.put("hour", new Double(0));
	        map.put("min", new Double(0));
	        map.put("sec", new Double(0));
		}
        if (cal == null || map == null) {
            return null;
        }
        // These day fields are filled in both modes; wday counts Sunday as 1.
        map.put("wday", new Double(cal.get(Calendar.DAY_OF_WEEK)));
        map.put("yday", new Double(cal.get(Calendar.DAY_OF_YEAR)));
        map.put("month", new Double(cal.get(Calendar.MONTH) + 1));
        map.put("day", new Double(cal.get(Calendar.DAY_OF_MONTH)));
        // isdst is set to true for every result.
        map.put("isdst",  Boolean.TRUE);
        return new Object[]{table};
    } catch (Exception e) {
       return null;
    }
	}
	
	/*
	Method to add a hidden field. 
	*/
	public Object[] addHiddenField(Object[] params){
		// Needs a name and a value, neither of them nil. Returns nil otherwise, and null once the
		// field is stored.
		if (params.length < 2) {
			return new Object[] { LuaNil.nil };
		}
		if ((params[0] == LuaNil.nil) || (params[1] == LuaNil.nil)) {
				return new Object[] { LuaNil.nil };
		}
		String hiddenName = (String)params[0];
		if (params.length > 2) {
			if (KonyLogger.debug)
				  logger.debug(String.format("Adding hidden field Name :%s, value :%s ::: %s", params[0], params[1], params[2]));
			// A third argument of "private" stores the name with a "hidden_" prefix, which is the
			// prefix readHiddenField looks for. For example, "token" becomes "hidden_token".
			if ("private".equals(params[2])) {
				hiddenName = String.format("hidden_%s", params[0]);
			}
		} else {
			if (KonyLogger.debug)
			  logger.debug(String.format("Adding hidden field Name :%s, value :%s", params[0], params[1]));
		}
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		// The context's map is created on first use. Storing a name again replaces the earlier
		// value.
		if (context.getHiddenFields() == null)
			context.setHiddenFields(new HashMap<String, String>());
		// A non-String value throws ClassCastException here.
		context.getHiddenFields().put(hiddenName, (String)params[1]);
		return null;
	}
	
	/**
	 * Needs exactly one non-nil name. Looks up the request parameter "hidden_" plus that name,
	 * matching the prefix addHiddenField gives "private" fields. A missing parameter gives nil.
	 */
	public Object[] readHiddenField(Object[] params) {
		if ( params.length != 1) {
			return new Object[] { LuaNil.nil };
		}
		if (params[0] == LuaNil.nil) {
			return new Object[] { LuaNil.nil };
		}
		
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request = context.getRequest();
		if (KonyLogger.debug)
			logger.debug(String.format("Looking request hidden fileds for :%s", params[0]));
		String hiddenName = String.format("hidden_%s", params[0]);
		String hiddenValue = request.getParameter(hiddenName);
		if (KonyLogger.debug)
			logger.debug(String.format("Requested hidden filed : %s value : %s", params[0], hiddenValue));
		if (hiddenValue == null)
			return new Object[] { LuaNil.nil };
		
		return new Object[] { hiddenValue };	
	}

	/**
	 * Accepts one to three arguments, with a non-nil first one. The session is fetched with
	 * getSession(false) before the count check, so no session is created. endSecureTransaction
	 * later resets only SECURE_TRANSACTION; LEVEL and IGNOREGET keep their values.
	 */
	public Object[] startSecureTransaction(Object[] params){
		Function callbackFunction=null;
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request = context.getRequest();
		HttpSession session = request.getSession(false);
		if (!(params.length == 2 || params.length == 1 || params.length == 3)) {
			return new Object[] { LuaNil.nil };
		}
		if (params[0] == LuaNil.nil) {
			return new Object[] { LuaNil.nil };
		}
		session.setAttribute(SECURE_TRANSACTION, "true");
		// LEVEL defaults to the value of REQUEST, 0.0. Only a call with exactly two arguments
		// whose second is a Double replaces it: (cb, 1) stores 1.0. With three arguments, the
		// second one is not used.
		session.setAttribute(LEVEL, KRFIdScope.valueOf("REQUEST").value("REQUEST")  );
		// A Function in first place is kept in global state under "krfsecurecallback". A first
		// argument of another non-nil type still starts the transaction.
		if (params[0] instanceof Function) {
			callbackFunction = (Function) params[0];
			context.getGlobalState().put("krfsecurecallback", params[0]);
		}
		if (params.length == 2 && (params[1] != null) && (params[1] instanceof Double)) {
			session.setAttribute(LEVEL, params[1]);
		}
		// IGNOREGET takes the third argument when it is a Boolean and is reset to false otherwise,
		// so a true from an earlier call does not carry over.
		if (params.length == 3 && (params[2] != null) && (params[2] instanceof Boolean)) {
			session.setAttribute(IGNOREGET, params[2]);
			logger.debug(" Ignore get is set");
		}else{
			session.setAttribute(IGNOREGET, false);
		}
		return new Boolean[] { true };
	}


  public Object[] endSecureTransaction(){
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request = context.getRequest();
		HttpSession session = request.getSession(false);
		// The flag is set to the string "false" rather than removed, so readers see a value in
		// both states.
		session.setAttribute(SECURE_TRANSACTION, "false");
		return new Boolean[] { true };
	}

	/**
	 * Builds the same kind of table as platform, from the same map.
	 */
	public static Object[] deviceinfo(){
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		LuaTable table=new LuaTable(0,0);
		table.map=context.getPlatform();
		return new Object[] { table };
	}

	/**
	 * Decides from the session's "preferredml" text: if it contains "xhtml" or "bjs" the answer is
	 * false, otherwise true. getSession() creates a session when none exists, and a missing
	 * attribute throws NullPointerException on contains.
	 */
	public Object[] hasgpssupport(){
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpSession session = context.getRequest().getSession();
		String preferredML = (String) session.getAttribute("preferredml");
		if(preferredML.contains("xhtml") || preferredML.contains("bjs")){
		    return new Boolean[]{false};		
		}else{
			return new Boolean[]{true};
		}
	}

	public Object[] hascamerasupport(){
		// always reported as unsupported
		return new Boolean[]{false}; 
	}

	public Object[] hastouchsupport(){
		// always reported as unsupported
		return new Boolean[]{false}; 
	}
	
	public Object[] hasorientationsupport(){
		// always reported as unsupported
		return new Boolean[]{false};
	}

	public Object[] hasaccelerometersupport(){
		// always reported as unsupported
		return new Boolean[]{false};
	}
	
	public Object[] getDeviceCurrentOrientation(){
		// orientation is not detected; portrait is always reported
		return new Object[]{"portrait"};
	}
	/**
	 * Adds Meta tags to the session. 
	 * @param params
	 */
	public Object[] addMetaTag(Object[] params) {
		StringBuilder sb;
		// Needs a key and a LuaTable of attributes. Each entry becomes name='value' inside a
		// "<meta ...>" string: {name="viewport", content="x"} gives <meta name='viewport'
		// content='x' >, with the attributes in the table map's iteration order.
		if (params.length != 2){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if(KonyLogger.debug){logger.debug(String.format("addmetatag has been called with params %s, %s", params[0], params[1]));}
		HttpSession session = WEBUtil.getSession();
		Map<String, String> metaTags = (Map<String, String>) session.getAttribute("META_TAGS");
		// The map is created and stored in the session on first use. Later calls change that same
		// map in place.
		if(metaTags == null){
			metaTags = new HashMap<String, String>();
			session.setAttribute("META_TAGS", metaTags);
		}
		LuaTable metaInfo = (LuaTable)params[1];
		sb = new StringBuilder("<meta ");
		for(Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>)metaInfo.map.entrySet())){
			sb.append(String.format("%s='%s' ", entry.getKey(), entry.getValue()));
		}
		sb.append(">");
		// Adding under an existing key replaces the earlier tag.
		metaTags.put((String)params[0], sb.toString());
		if(KonyLogger.debug){logger.debug("Available meta tags: " + metaTags);};
		return null;
	}
	
	/**
	 * Removes a meta tag from metaTags based on the key.
	 * @param params
	 */
	public Object[] removeMetaTag(Object[] params){
		// Needs exactly one argument. A missing map or an unknown key changes nothing.
		if (params.length != 1){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if(KonyLogger.debug){logger.debug(String.format("removeMetaTag has been called with params %s", params[0]));}
		HttpSession session = WEBUtil.getSession();
		Map<String, String> metaTags = (Map<String, String>) session.getAttribute("META_TAGS");
		if(KonyLogger.debug){logger.debug("Meta tags before deletion: " + metaTags);}
		if(metaTags != null)
			metaTags.remove(params[0]);
		if(KonyLogger.debug){logger.debug("Meta tags after deletion: " + metaTags);}
		return null;
		
	}
	
	/**
	 * Removes all the metatags from the current session
	 * @param params
	 */
	public Object[] removeAllMetaTags(Object[] params){
		if(KonyLogger.debug){logger.debug("removeAllMetaTags has been called");}
		HttpSession session = WEBUtil.getSession();
		// Drops the whole attribute, so the next addMetaTag starts a new map.
		session.removeAttribute("META_TAGS");
		return null;
	}
	
	/**
	 * Uses the "contextpath" entry of the requesting form's UI state table, and falls back to the
	 * servlet context path when that entry is absent. The form's state table must exist, or the
	 * map read throws NullPointerException.
	 */
	public Object[] getAppContext(){
		String frmId = null;
		LuaTable form=null;
		String contextPath=null;
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
        HttpServletRequest request = context.getRequest();
        frmId = context.getRequestingFormName();
        form = (LuaTable)context.getGlobalUIStateAttribute(frmId);
        if(form.map.get("contextpath")!=null){
        	contextPath = form.map.get("contextpath").toString();
        }
        if(contextPath== null){
        	contextPath = request.getContextPath();
        }
        return new String[]{contextPath};
	}
}
