/*
 * Static helpers for servlet-side work. The accessors reach the request, session and servlet
 * context through the current execution context, and they read attributes whose names are prefixed
 * with the app id. Other methods choose the theme path and build cookies from Lua metadata. The
 * three calendar methods each collect localized names for a fixed enum of message keys into a
 * LuaTable list and publish it on the servlet context.
 */
package com.solvavo.api.util;

import com.solvavo.api.ExecutionContext;
import com.solvavo.api.ui.structures.DataStoreStructure;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WEBUtil {
    public static HttpServletRequest getRequest() {
	ExecutionContext context = ExecutionContext
		.getCurrentExecutionContext();
	return context.getRequest();
    }

    /**
     * HttpServletRequest.getSession() creates a session when none exists, so any session or
     * context helper can start one.
     */
    public static HttpSession getSession() {
	return getRequest().getSession();
    }

    public static ServletContext getServletContext() {
	return getSession().getServletContext();
    }

    public static String getAppId() {
	ExecutionContext context = ExecutionContext
		.getCurrentExecutionContext();
	return context.getAppID();
    }

    /**
     * The app id is joined to the key with no separator, so app "A" and key "x" read the attribute
     * "Ax".
     */
    public static Object getContextAttribute(String key) {
	return getServletContext().getAttribute((getAppId() + key));
    }

    public static Object getSessionAttribute(String key) {
	return getSession().getAttribute((getAppId() + key));
    }

    /**
     * Returns "/" plus the session's CURRENT_THEME and sets theme=yes on the request. When the
     * theme is unset or "default" it returns "" and sets nothing; for example, the theme "dark"
     * gives "/dark".
     */
    public static Object getTheme() {
	if ((getSession().getAttribute("CURRENT_THEME") != null)
		&& (!("default".equals(getSession().getAttribute(
			"CURRENT_THEME"))))) {
	    getRequest().setAttribute("theme", "yes");
	    return ("/" + getSession().getAttribute("CURRENT_THEME"));
	} else {
	    return "";
	}
    }
    
  
    /**
     * Builds a cookie description from the key, the value and optional metadata, then hands it to
     * the given context. The value is URL-encoded unless the metadata's encode entry is the string
     * "false".
     */
    public static void addCookieToContext(ExecutionContext context,String key,String value,LuaTable metaData){
        String encodedStr = URLEncoder.encode(value);
        DataStoreStructure dsStructure = new DataStoreStructure();
        dsStructure.setKey(key);
        if(metaData!=null) {
            // Secure, httponly and setheader are switched on only when the metadata value equals
            // the string "true"; any other value, or none, leaves the default.
            Object secure = metaData.getTable("secure");
            if(secure != null && "true".equals(secure)) {
                dsStructure.setSecure(true);
            }
            
            Object httponly = metaData.getTable("httponly");
            if(httponly != null && "true".equals(httponly)) {
                dsStructure.setHttponly(true);
            }
            
            Object maxage = metaData.getTable("maxage");
            // maxage must be a Double and its fraction is dropped, so 3600.9 becomes 3600.
            if(maxage != null && maxage != LuaNil.nil) {
                dsStructure.setMaxage(((Double)maxage).intValue());
            }
            
            Object domain = metaData.getTable("domain");
            // Both a Java null and LuaNil.nil count as absent; any other value is cast to String.
            if(domain != null && domain != LuaNil.nil) {
                dsStructure.setDomain((String)domain);
            }
            
            Object encode = metaData.getTable("encode");
            if("false".equals(encode)) {
            	encodedStr = value;
            }
            
            Object setheader = metaData.getTable("setheader");
            if("true".equals(setheader)) {
            	dsStructure.setSetHeader(true);
            }
            
        }
        
        dsStructure.setValue(encodedStr);
        context.setCookie(dsStructure);
        context.setHasCookies(true);
    }
    
    
    /**
     * Walks the weekday constants in declaration order, because EnumSet iterates in ordinal order.
     * For each one it scans the message keys for a match and appends that message. The list runs
     * Monday to Sunday; a missing key is skipped, which moves later names one place forward.
     */
    public static void checkForCalI18NWeekDays(String locale,HashMap messages) {
    	  LuaTable weekDaysKeys=new LuaTable();
    	  Set weekDaysSet = EnumSet.allOf(CalWeekDaysKeys.class);
    	  for (Iterator weekDaysIterator = weekDaysSet.iterator(); weekDaysIterator.hasNext();) {
    		  String weekDay = weekDaysIterator.next().toString();
              String weekDayVal = CalWeekDaysKeys.valueOf(weekDay).value;
              Collection c = messages.keySet();
              Iterator itr = c.iterator();
              while(itr.hasNext()) {
            	  String val = (itr.next().toString());
            	  if(weekDayVal.equals(val)) {
            		  weekDaysKeys.list.add(messages.get(val));
            		  break;
            	  }
              }
          }
    	  // The list is stored only when at least one name was found, under "weekdays_" plus the
    	  // locale, for example weekdays_fr.
    	  if(weekDaysKeys != null && weekDaysKeys.list.size()!=0) {
    		  getServletContext().setAttribute("weekdays_"+locale, weekDaysKeys);
    	  } 
    	  // "calInt" is replaced on every call with a new one-element list. After several calls it
    	  // names only the last locale and kind, such as fr_weekdays.
    	  ArrayList al = new ArrayList();
    	  al.add(locale+"_"+"weekdays");
    	  getServletContext().setAttribute("calInt", al); 
    }
    
    
    /**
     * Same scan as the weekday method, over January to December. The results go to
     * months_<locale>, and calInt becomes a list holding <locale>_months.
     */
    public static void checkForCalI18NMonths(String locale,HashMap messages) {
    	  LuaTable monthsKeys=new LuaTable();
    	  Set monthsSet = EnumSet.allOf(CalMonthsKeys.class);
    	  for (Iterator monthsIterator = monthsSet.iterator(); monthsIterator.hasNext();) {
    		  String month = monthsIterator.next().toString();
              String monthVal = CalMonthsKeys.valueOf(month).value;
              Collection c = messages.keySet();
              Iterator itr = c.iterator();
              while(itr.hasNext()) {
            	  String val = (itr.next().toString());
            	  if(monthVal.equals(val)) {
            		  monthsKeys.list.add(messages.get(val));
            		  break;
            	  }
              }
          }
    	  if(monthsKeys != null && monthsKeys.list.size()!=0) {
    		  getServletContext().setAttribute("months_"+locale, monthsKeys);
    	  } 
    	  ArrayList al = new ArrayList();
    	  al.add(locale+"_"+"months");
    	  getServletContext().setAttribute("calInt", al); 
    }
    
    /**
     * Same scan again, over the 31 keys of CalDaysKeys. The results go to days_<locale>, and
     * calInt becomes a list holding <locale>_days.
     */
    public static void checkForCalI18NDays(String locale,HashMap messages) {
    	  LuaTable daysKeys=new LuaTable();
    	  Set daysSet = EnumSet.allOf(CalDaysKeys.class);
    	  for (Iterator daysIterator = daysSet.iterator(); daysIterator.hasNext();) {
    		  String day = daysIterator.next().toString();
              String dayVal = CalDaysKeys.valueOf(day).value;
              Collection c = messages.keySet();
              Iterator itr = c.iterator();
              while(itr.hasNext()) {
            	  String val = (itr.next().toString());
            	  if(dayVal.equals(val)) {
            		  daysKeys.list.add(messages.get(val));
            		  break;
            	  }
              }
          }
    	  if(daysKeys != null && daysKeys.list.size()!=0) {
    		  getServletContext().setAttribute("days_"+locale, daysKeys);
    	  } 
    	  ArrayList al = new ArrayList();
    	  al.add(locale+"_"+"days");
    	  getServletContext().setAttribute("calInt", al); 
    }
    
    
    /**
     * Pairs each weekday with its message key; the declaration order sets the order of the names
     * collected.
     */
    public enum CalWeekDaysKeys {
		MONDAY("platform.calendar.monday"),TUESDAY("platform.calendar.tuesday"),WEDNESDAY("platform.calendar.wednesday"),THURSDAY("platform.calendar.thursday"),
		FRIDAY("platform.calendar.friday"),SATURDAY("platform.calendar.saturday"),SUNDAY("platform.calendar.sunday");
		 
		private String value;

	    CalWeekDaysKeys(String val) {
            value = val;
	    }

		/**
		 * Ignores its argument and returns the stored key.
		 */
		public String value(String val) {
			try {
				return value;
			} catch (IllegalArgumentException ie) {
				return "";
			}
		}

	}
		
		/**
		 * Twelve constants, January to December, whose declaration order sets the order of the
		 * collected month names.
		 */
		public enum CalMonthsKeys {
			JAN("platform.calendar.january"),FEB("platform.calendar.february"),MAR("platform.calendar.march"),APR("platform.calendar.april"),
			MAY("platform.calendar.may"),JUN("platform.calendar.june"),JUL("platform.calendar.july"),AUG("platform.calendar.august"),
			SEP("platform.calendar.september"),OCT("platform.calendar.october"),NOV("platform.calendar.november"),
			DEC("platform.calendar.december");
			 
	        private String value;

		    CalMonthsKeys(String val) {
                value = val;
		    }

			public String value(String val) {
				try {
					return value;
				} catch (IllegalArgumentException ie) {
					return "";
				}
			}
		}
		
		/**
		 * Thirty-one constants whose keys run from platform.calendar.1 to platform.calendar.31 in
		 * declaration order.
		 */
		public enum CalDaysKeys {
			A("platform.calendar.1"),B("platform.calendar.2"),C("platform.calendar.3"),D("platform.calendar.4"),
			E("platform.calendar.5"),F("platform.calendar.6"),G("platform.calendar.7"),H("platform.calendar.8"),
			I("platform.calendar.9"),J("platform.calendar.10"),K("platform.calendar.11"),L("platform.calendar.12"),
			M("platform.calendar.13"),N("platform.calendar.14"),O("platform.calendar.15"),P("platform.calendar.16"),
			Q("platform.calendar.17"),R("platform.calendar.18"),S("platform.calendar.19"),T("platform.calendar.20"),
			U("platform.calendar.21"),V("platform.calendar.22"),W("platform.calendar.23"),X("platform.calendar.24"),
			Z("platform.calendar.25"),AA("platform.calendar.26"),BB("platform.calendar.27"),CC("platform.calendar.28"),
			DD("platform.calendar.29"),EE("platform.calendar.30"),FF("platform.calendar.31");
			
		 
	        private String value;

		    CalDaysKeys(String val) {
                value = val;
		    }

			/**
			 * Like the other value methods, ignores its argument and returns the stored key.
			 */
			public String value(String val) {
				try {
					return value;
				} catch (IllegalArgumentException ie) {
					return "";
				}
			}
		}
	}
