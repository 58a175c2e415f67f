/*
 * Implements a server-side date-picker widget that keeps its state in the inherited key/value map,
 * with a java.util.Calendar under the "calendar" key holding the chosen date. createCalendar
 * builds it from three config tables. After that, getTable and setTable translate date, day,
 * month, year, formatted text, localized name lists and range aliases to and from that Calendar.
 * Typed input arrives through setValue and is parsed with getFormat's pattern, and clear resets
 * the date to nil. The enable and skin methods store per-date rules in the map and append their
 * name to a per-request JSON list that is copied into "mtdlist".
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.I18nLib;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.util.WEBUtil;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KonyCalendar extends KonyServerWidget {
	private static final String CURRENT_DATE_TEXT = "caltext";
	private static final String START_DATE = "startdate";
	private static final String END_DATE = "enddate";
	private static final String FORMATTED_MONTHS = "formattedmonths";
	private static final String FORMATTED_WEEKDAYS = "formattedweekdays";
	private static final String MONTHS = "months";
	private static final String WEEKDAYS = "weekdays";
	private static final String DAYS = "days";
	private static final String CALENDAR_SKIN = "calendarskin";
	private static final String CALENDAR_SKIN_FORDATES = "calendarskinfordates";
	private static final String CALENDAR_ENABLED_DATES = "calendarenableddates";
	private static final String ENABLE_DISABLE_FLAG = "enabledisableflag";
	private static final String ENABLED_START_DATE = "enabledstartdate";
	private static final String ENABLED_END_DATE = "enabledenddate";
	private static final String CALENDAR_SKIN_DATES = "calendarskindates";
	private static final String MONTH = "month";
	private static final String YEAR = "year";
	private static final String DAY = "day";
	private static final String HOUR = "hour";
	private static final String MINUTES = "minutes";
	private static final String SECONDS = "seconds";
	private static final String CELL_SUFFIX = "cell";

	public KonyCalendar() {
		super(0, 6);
	}

	public KonyCalendar(int size, int size2) {
		super(size, size2);
	}

	private static Logger logger = LogFactory.getLogger(KonyCalendar.class);

	/**
	 * Builds a calendar from params[0] basic, params[1] layout and params[2] platform-specific
	 * tables, each of which must be a LuaTable or the cast fails. They are merged into the map in
	 * that order, so a key in a later table replaces the same key from an earlier one.
	 */
	public static KonyCalendar createCalendar(Object[] params) {
		KonyCalendar calendar = new KonyCalendar(0, 6);
		// Add the basic properties
		LuaTable basicConfigs = (LuaTable) params[0];
		if (KonyLogger.debug)
			logger.debug("Adding the basicConfig properties");
		calendar.map.putAll(basicConfigs.map);

		// A date in the basic table is passed through setTable so it becomes a Calendar plus day,
		// month and year entries, instead of staying a raw table.
		if (basicConfigs.map.get("date") != null) {
			calendar.setTable("date", basicConfigs.map.get("date"));
			calendar.setTable("dateformat", basicConfigs.map.get(constants.DATE_FORMAT));
		}

		// Add the layoutProperties
		LuaTable layoutConfigs = (LuaTable) params[1];
		if (KonyLogger.debug)
			logger.debug("Adding the layoutConfig properties");
		calendar.map.putAll(layoutConfigs.map);
		// Add the pspecific flags
		LuaTable pspConfigs = (LuaTable) params[2];
		if (KonyLogger.debug)
			logger.debug("Adding the pspConfig properties");

		// Valid start and end dates are renamed to the internal startdate and enddate keys before
		// the platform table is merged, so those keys coming from the platform table keep their
		// original names.
		Object validStartDate = calendar.map.remove(constants.VALID_START_DATE);
		if (validStartDate != null) {
			calendar.map.put(START_DATE, validStartDate);
		}

		Object validEndDate = calendar.map.remove(constants.VALID_END_DATE);
		if (validEndDate != null) {
			calendar.map.put(END_DATE, validEndDate);
		}

		calendar.map.putAll(pspConfigs.map);
		calendar.setTable("wType", "Calendar");
		moveDeprecated(calendar);

		// Components are stored as integers, so 15.0 becomes 15 and later reads see whole numbers.
		if (calendar.map.get(constants.DATE_COMPONENTS) != null) {
			LuaTable dateComponents = ((LuaTable) calendar.map.get(constants.DATE_COMPONENTS));
			// Copy before clearing, the table's own list is cleared below
			List components = new Vector(dateComponents.list);
			((LuaTable) calendar.map.get(constants.DATE_COMPONENTS)).list.removeAllElements();
			((LuaTable) calendar.map.get(constants.DATE_COMPONENTS)).list
					.addAll(convertDateComponentsToInt(components));
		}

		return calendar;
	}

	/**
	 * Derives date-related keys from the stored Calendar instead of returning raw map values. Keys
	 * not handled here fall through to the inherited lookup. So do day, month and year when no
	 * date is set, which then return what setTable stored under those names.
	 */
	@Override
	public Object getTable(Object key) {
		if (KonyLogger.debug)
			logger.debug("Returning he key  : " + key);
		Calendar date = null;
		// The "calendar" entry is absent, LuaNil.nil after clear, or a Calendar; only a Calendar
		// is cast.
		Object tdate = super.getTable("calendar");
		if (tdate != null && tdate != LuaNil.nil) {
			date = (Calendar) tdate;
		}

		if (key.equals(DAY)) {
			if (date != null) {
				return new Double(date.get(Calendar.DAY_OF_MONTH));
			}
		} else if (key.equals(MONTH)) {
			if (date != null) {
				// Calendar.MONTH is zero-based, so index 2 is reported as 3.
				return new Double(date.get(Calendar.MONTH) + 1);
			}
		} else if (key.equals(YEAR)) {
			if (date != null) {
				return new Double(date.get(Calendar.YEAR));
			}
		} else if (key.equals("date")) {
			// With the date cleared, getCalText yields nil, so scripts read nil; with a date set
			// they get it formatted with getFormat's pattern.
			if (tdate != null && tdate == LuaNil.nil) {
				return getCalText();
			} else if (date != null) {
				return getCalText();
			} else {
				return LuaNil.nil;
			}
		} else if (key.equals(CURRENT_DATE_TEXT) || constants.FORMATTED_DATE.equals(key)) {
			// Unlike "date", the formatted text falls back to the pattern itself, such as
			// "MM/dd/yyyy", when no date is set.
			if (tdate != null && tdate == LuaNil.nil) {
				return getText();
			} else if (date != null) {
				return getText();
			} else {
				return LuaNil.nil;
			}
		} else if (key.equals("widgetdata")) {
			// Builds a JSON string with the pattern and, only when a date exists, its formatted
			// text. A JSON failure is logged and the partly built object is still returned.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("format", getTable(constants.DATE_FORMAT).toString());
				if (date != null)
					jsonObject.put("date", getText());
			} catch (JSONException e) {
				logger.error("Error while getting the data for the widget " + super.getTable("id"), e);
			}
			return jsonObject.toString();
		} else if (key.equals("skin")) {
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);
			return skinID;
		}else if (key.equals(constants.VALID_START_DATE)) {
			return super.getTable(START_DATE);
		}else if (key.equals(constants.VALID_END_DATE)) {
			return super.getTable(END_DATE);
		}else if (key.equals("javaformat")) {
			return getFormat();
		} else if (key.equals(FORMATTED_MONTHS) || key.equals(MONTHS)) {
			// Get current value of resource key for months
			// Add resource keys to List
			I18nLib i18nlib = new I18nLib();
			String locale = i18nlib.getCurrentLocale();
			HashMap messages = i18nlib.getResourceBundle(locale);
			ArrayList al = (ArrayList) WEBUtil.getServletContext().getAttribute("calInt_months");
			if (al == null & messages != null) {
				WEBUtil.checkForCalI18NMonths(locale, messages);
			}
			ArrayList al2 = (ArrayList) WEBUtil.getServletContext().getAttribute("calInt");
			if (al2 != null && !al2.contains(locale) & messages != null) {
				WEBUtil.checkForCalI18NMonths(locale, messages);
			}

			if (WEBUtil.getServletContext().getAttribute("months_" + locale) != null)
				super.setTable(MONTHS, WEBUtil.getServletContext().getAttribute("months_" + locale));
			return super.getTable(MONTHS);
		} else if (key.equals(FORMATTED_WEEKDAYS) || key.equals(WEEKDAYS)) {
			// Get current value of resource key for weekdays
			// Add resource keys to List
			I18nLib i18nlib = new I18nLib();
			String locale = i18nlib.getCurrentLocale();
			HashMap messages = i18nlib.getResourceBundle(locale);
			ArrayList al = (ArrayList) WEBUtil.getServletContext().getAttribute("calInt_weekdays");
			if (al == null & messages != null) {
				WEBUtil.checkForCalI18NWeekDays(locale, messages);
			}
			ArrayList al2 = (ArrayList) WEBUtil.getServletContext().getAttribute("calInt_weekdays");
			if (al2 != null && !al2.contains(locale) & messages != null) {
				WEBUtil.checkForCalI18NWeekDays(locale, messages);
			}

			if (WEBUtil.getServletContext().getAttribute("weekdays_" + locale) != null)
				super.setTable(WEEKDAYS, WEBUtil.getServletContext().getAttribute("weekdays_" + locale));
			return super.getTable(WEEKDAYS);
		} else if (key.equals(DAYS)) {
			// Get current value of resource key for days
			// Add resource keys to List
			I18nLib i18nlib = new I18nLib();
			String locale = i18nlib.getCurrentLocale();
			HashMap messages = i18nlib.getResourceBundle(locale);
			ArrayList al = (ArrayList) WEBUtil.getServletContext().getAttribute("calInt");
			if (al == null & messages != null) {
				WEBUtil.checkForCalI18NDays(locale, messages);
			}
			ArrayList al2 = (ArrayList) WEBUtil.getServletContext().getAttribute("calInt");
			if (al2 != null && !al2.contains(locale) & messages != null) {
				WEBUtil.checkForCalI18NDays(locale, messages);
			}

			if (WEBUtil.getServletContext().getAttribute("days_" + locale) != null)
				super.setTable(DAYS, WEBUtil.getServletContext().getAttribute("days_" + locale));
			return super.getTable(DAYS);
		} else if (key.equals(constants.DATE_COMPONENTS)) {
			// Returns day, month, year, hour, minute and second as six Doubles, or an empty table
			// when no date is set. Hour, minute and second come from the Calendar, not from the
			// separate hour, minutes and seconds entries.
			LuaTable dateComponents = new LuaTable();
			if (date != null) {
				dateComponents.list.add(new Double(date.get(Calendar.DAY_OF_MONTH)));
				dateComponents.list.add(new Double(date.get(Calendar.MONTH) + 1));
				dateComponents.list.add(new Double(date.get(Calendar.YEAR)));
				dateComponents.list.add(new Double(date.get(Calendar.HOUR_OF_DAY)));
				dateComponents.list.add(new Double(date.get(Calendar.MINUTE)));
				dateComponents.list.add(new Double(date.get(Calendar.SECOND)));
			}
			return dateComponents;
		}
		return super.getTable(key);
	}

	/**
	 * Intercepts the date keys to rebuild the Calendar and maps the range and formatted-name
	 * aliases onto their internal keys. Any other key is stored unchanged.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void setTable(Object key, Object value) {
		if (KonyLogger.debug)
			logger.debug("Setting he key  : " + key + " value : " + value);
		if (key.equals("date") || constants.DATE_COMPONENTS.equals(key)) {
			try {
				// A value that is not a table is ignored for the date keys and leaves the existing
				// date as it was.
				if (!(value instanceof LuaTable)) {
					return;
				}
				Calendar date = null;
				Object tdate = super.getTable("calendar");
				if (tdate != null && tdate != LuaNil.nil) {
					date = (Calendar) super.getTable("calendar");
				}
				Vector list = ((LuaTable) value).list;
				// The stored components table is reused and refilled, so existing references to it
				// see the new values.
				LuaTable dateComponents = (LuaTable) map.get(constants.DATE_COMPONENTS);
				if (dateComponents == null) {
					dateComponents = new LuaTable();
					map.put(constants.DATE_COMPONENTS, dateComponents);
				}
				dateComponents.list.removeAllElements();
				dateComponents.list.addAll(convertDateComponentsToInt(list));
				if (KonyLogger.debug)
					logger.debug("Size of List : " + list.size());
				// With fewer than three components, only the components table is updated, not the
				// date. Elements must be Doubles in day, month, year order, so 15 and 3 followed
				// by a year give DAY_OF_MONTH 15 and MONTH index 2. An element that is not a
				// Double throws and is caught below.
				if (list.size() >= 3) {
					Calendar temp = Calendar.getInstance();
					// Because it is non-lenient, an out-of-range value such as day 31 in month 4
					// makes getTime throw instead of rolling into the next month. That exception
					// is logged and the Calendar left as it was, while the day, month and year
					// entries and the components table keep the values already written.
					temp.setLenient(false);
					temp.set(Calendar.DAY_OF_MONTH, ((Double) list.elementAt(0)).intValue());
					super.setTable(DAY, ((Double) list.elementAt(0)).intValue());
					temp.set(Calendar.MONTH, ((Double) list.elementAt(1)).intValue() - 1);
					super.setTable(MONTH, ((Double) list.elementAt(1)).intValue());
					temp.set(Calendar.YEAR, ((Double) list.elementAt(2)).intValue());
					super.setTable(YEAR, ((Double) list.elementAt(2)).intValue());
					// An existing Calendar is updated in place rather than replaced. Its time of
					// day comes from temp, which is the clock time at this call.
					if (date == null)
						date = Calendar.getInstance();
					date.setTime(temp.getTime());
					super.setTable("calendar", date);
					// Exactly six components also set the hour, minutes and seconds entries, and
					// any other count of three or more sets them to zero. These entries are kept
					// apart from the Calendar's own time of day.
					if (list.size() == 6) {
						super.setTable(HOUR, ((Double) list.elementAt(3)).intValue());
						super.setTable(MINUTES, ((Double) list.elementAt(4)).intValue());
						super.setTable(SECONDS, ((Double) list.elementAt(5)).intValue());
					} else {
						super.setTable(HOUR, 0);
						super.setTable(MINUTES, 0);
						super.setTable(SECONDS, 0);
					}
				}
			} catch (Exception e) {
				logger.error("Error while setting the date for the widget " + super.getTable("id"), e);
			}
		} else if (key.equals(constants.VALID_START_DATE)) {
			super.setTable(START_DATE, value);
		} else if (key.equals(constants.VALID_END_DATE)) {
			super.setTable(END_DATE, value);
		} else if (key.equals(FORMATTED_MONTHS)) {
			super.setTable(MONTHS, value);
		} else if (key.equals(FORMATTED_WEEKDAYS)) {
			super.setTable(WEEKDAYS, value);
		} else {
			super.setTable(key, value);
		}
	}

	@SuppressWarnings("rawtypes")
	private static List convertDateComponentsToInt(List dateComp) {
		// Truncates each Double to an Integer, so 3.7 becomes 3, and copies other elements
		// unchanged into a new Vector, leaving the input list as it was.
		List convertedList = new Vector();
		for (int i = 0; i < dateComp.size(); i++) {
			if (dateComp.get(i) instanceof Double) {
				convertedList.add(((Double) dateComp.get(i)).intValue());
			} else {
				convertedList.add(dateComp.get(i));
			}

		}
		return convertedList;
	}

	/**
	 * Parses typed text into the stored Calendar with getFormat's pattern. Null or blank input
	 * clears the date, and so does text the non-lenient parser rejects.
	 */
	@Override
	public void setValue(Object value) {
		if (KonyLogger.debug)
			logger.debug("Received the user input : " + value + ". Current format : "
					+ getTable(constants.DATE_FORMAT));
		if (value == null || value.toString().trim().length() == 0) {
			logger.error(" User has given empty date filed and hence clearing the date ");
			clear();
			return;
		}

		String dateFormat = getFormat();
		SimpleDateFormat fmt = new SimpleDateFormat(dateFormat);
		// A fresh Calendar is used only when none is stored; otherwise the stored instance is
		// updated.
		Calendar date = Calendar.getInstance();
		try {
			Object tdate = super.getTable("calendar");
			if (tdate != null && tdate != LuaNil.nil) {
				date = (Calendar) super.getTable("calendar");
			}
			// Non-lenient parsing rejects a value such as month 13 under MM/dd/yyyy instead of
			// rolling it into the next year.
			fmt.setLenient(false);
			Date parsedDate = fmt.parse(value.toString());
			if (KonyLogger.debug)
				logger.debug("Setting the current date to : " + parsedDate);
			date.setTime(parsedDate);
			super.setTable("calendar", date);
			// The Calendar is also stored under caltext, but getTable answers caltext from
			// getText, so reads never return this entry directly.
			super.setTable(CURRENT_DATE_TEXT, date);
		} catch (Exception e) {
			// Input is not a date in the current format
			clear();
			logger.error("Error formating the input " + value + " to date.", e);
		}
	}

	/**
	 * Sets the date to nil and, only when no placeholder is set, uses the date pattern as the
	 * placeholder text.
	 */
	public void clear() {
		super.setTable("calendar", LuaNil.nil);
		if (getTable(constants.PLACE_HOLDER) == LuaNil.nil) {
			super.setTable(constants.PLACE_HOLDER, getFormat());
		}
	}

	/**
	 * Formats the stored date with getFormat's pattern, or returns the pattern itself when no date
	 * is set. getCalText differs only in returning nil in that case.
	 */
	private String getText() {
		Calendar date = null;
		Object tdate = super.getTable("calendar");

		if (KonyLogger.debug)
			logger.debug("Format format : " + super.getTable(constants.DATE_FORMAT));
		if (tdate != null && tdate != LuaNil.nil) {
			date = (Calendar) super.getTable("calendar");
			String format = getFormat();
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			return dateFormat.format(new Date(date.getTimeInMillis()));
		} else
			return getFormat();
	}

	private Object getCalText() {
		Calendar date = null;
		Object tdate = super.getTable("calendar");
		if (KonyLogger.debug)
			logger.debug("Format format : " + super.getTable(constants.DATE_FORMAT));
		if (tdate != null && tdate != LuaNil.nil) {
			date = (Calendar) super.getTable("calendar");
			String format = getFormat();
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			return dateFormat.format(new Date(date.getTimeInMillis()));
		} else
			return LuaNil.nil;
	}

	/**
	 * Maps the stored format, ignoring case and surrounding spaces, onto one of six
	 * SimpleDateFormat patterns; " DD/MM/YYYY " becomes "dd/MM/yyyy". A missing, non-string or
	 * unknown format yields "MM/dd/yyyy". Fixing the case matters because SimpleDateFormat reads
	 * lowercase "mm" as minutes.
	 */
	public String getFormat() {
		String dateFormat = null;
		Object obj = getTable(constants.DATE_FORMAT);
		if (obj == null || obj == LuaNil.nil || !(obj instanceof String)) {
			dateFormat = "MM/dd/yyyy";
		} else {
			dateFormat = (String) obj;
			if (dateFormat.trim().equalsIgnoreCase("mm/dd/yyyy"))
				dateFormat = "MM/dd/yyyy";
			else if (dateFormat.trim().equalsIgnoreCase("dd/mm/yyyy"))
				dateFormat = "dd/MM/yyyy";
			else if (dateFormat.trim().equalsIgnoreCase("dd/mm/yy"))
				dateFormat = "dd/MM/yy";
			else if (dateFormat.trim().equalsIgnoreCase("mm/dd/yy"))
				dateFormat = "MM/dd/yy";
			else if (dateFormat.trim().equalsIgnoreCase("yyyy/MM/dd"))
				dateFormat = "yyyy/MM/dd";
			else if (dateFormat.trim().equalsIgnoreCase("dd/MMM/yyyy"))
				dateFormat = "dd/MMM/yyyy";
			else
				dateFormat = "MM/dd/yyyy";
		}
		return dateFormat;
	}

	@Override
	public String getWidgetType() {
		return "Calendar";
	}

	/**
	 * Delegates to setenabled; enableRangeOfDates below does the same.
	 */
	public Object[] setEnabled(Object[] params) throws JSONException {
		return setenabled(params);
	}

	public Object[] enableRangeOfDates(Object[] params) throws JSONException {
		return setenabled(params);
	}

	/**
	 * Takes either (calendar, dates table, skin, flag) to enable a list of dates or (calendar,
	 * start, end, skin, flag) to enable a range. Each layout clears the other's keys, so only one
	 * rule is stored. Two arguments set this widget's enabled state from the text of the second
	 * argument, then go on with params[0] as the calendar, recording the method name without
	 * changing any date rule. Any other count throws.
	 */
	public Object[] setenabled(Object[] params) throws JSONException {
		if (KonyLogger.debug)
			logger.debug("calendar.setenabled called " + params);

		if (params.length == 4) {
			if (!(params[0] instanceof KonyCalendar) || !(params[1] instanceof LuaTable)
					|| !(params[2] instanceof KonySkin || params[2] instanceof String) || !(params[3] instanceof Boolean)) {
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}

		} else if (params.length == 5) {
			if (!(params[0] instanceof KonyCalendar) || !(params[1] instanceof LuaTable)
					|| !(params[2] instanceof LuaTable) || !(params[3] instanceof KonySkin || params[3] instanceof String)
					|| !(params[4] instanceof Boolean)) {
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
		} else if (params.length == 2) {
			super.setEnabled(Boolean.valueOf(params[1].toString()));
		} else {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		KonyCalendar calendar = (KonyCalendar) params[0];
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request = context.getRequest();
		// Method names build up in a request attribute, so several calls in one request form one
		// ordered list, such as "setenabled" then "setdateskin", which is copied into mtdlist as a
		// JSON string.
		JSONArray jsonMethodList = null;
		if (request.getAttribute("jsonMethodList") != null)
			jsonMethodList = (JSONArray) request.getAttribute("jsonMethodList");
		else
			jsonMethodList = new JSONArray();
		jsonMethodList.put(jsonMethodList.length(), "setenabled");
		request.setAttribute("jsonMethodList", jsonMethodList);

		if (params.length == 4) {
			calendar.map.remove(ENABLED_START_DATE);
			calendar.map.remove(ENABLE_DISABLE_FLAG);
			calendar.map.remove(ENABLED_END_DATE);
			calendar.map.put(CALENDAR_ENABLED_DATES, params[1]);
			calendar.map.put(ENABLE_DISABLE_FLAG, params[3]);
			// The skin ID gets the "cell" suffix, so skin ID "blue" is stored as "bluecell".
			calendar.map.put(CALENDAR_SKIN, getSkinID(params[2]) + CELL_SUFFIX);
		}
		if (params.length == 5) {
			calendar.map.remove(CALENDAR_ENABLED_DATES);
			calendar.map.remove(ENABLE_DISABLE_FLAG);
			calendar.map.put(ENABLE_DISABLE_FLAG, params[4]);
			calendar.map.put(ENABLED_START_DATE, params[1]);
			calendar.map.put(ENABLED_END_DATE, params[2]);
			calendar.map.put(CALENDAR_SKIN, getSkinID(params[3]) + CELL_SUFFIX);
		}
		calendar.map.put("mtdlist", jsonMethodList.toString());
		if (KonyLogger.debug)
			logger.debug("Start & end dates set to " + calendar);
		return new Object[] { Boolean.TRUE };
	}

	public Object[] setEnableAll() {
		return setenableall(new Object[] { this });
	}

	/**
	 * Takes exactly one argument, the calendar. It removes the range, the date list and the
	 * calendarskin and calendarskindates entries, then sets the enable flag to true;
	 * calendarskinfordates is kept.
	 */
	public Object[] setenableall(Object[] params) {
		if (KonyLogger.debug)
			logger.debug("calendar.setenableall called " + params);
		if (params.length == 1) {
			if (!(params[0] instanceof KonyCalendar)) {
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
		} else {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		KonyCalendar calendar = (KonyCalendar) params[0];
		calendar.map.remove(ENABLED_START_DATE);
		calendar.map.remove(ENABLED_END_DATE);
		calendar.map.remove(CALENDAR_ENABLED_DATES);
		calendar.map.remove(CALENDAR_SKIN_DATES);
		calendar.map.remove(CALENDAR_SKIN);
		calendar.map.remove(ENABLE_DISABLE_FLAG);
		calendar.map.put(ENABLE_DISABLE_FLAG, true);
		return new Object[] { Boolean.TRUE };
	}

	public Object[] setDatesSkin(Object[] params) throws JSONException {
		return setdateskin(params);
	}

	/**
	 * Takes exactly (calendar, dates table, skin) and stores the dates and the suffixed skin ID.
	 * Like setenabled, it records its name in the per-request method list.
	 */
	public Object[] setdateskin(Object[] params) throws JSONException {
		if (KonyLogger.debug)
			logger.debug("calendar.setdatesskin called " + params);
		if (params.length != 3) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if (!(params[0] instanceof KonyCalendar) || !(params[1] instanceof LuaTable)
				|| !(params[2] instanceof KonySkin || params[2] instanceof String)) {
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}
		KonyCalendar calendar = (KonyCalendar) params[0];
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		HttpServletRequest request = context.getRequest();
		JSONArray jsonMethodList = null;
		if (request.getAttribute("jsonMethodList") != null)
			jsonMethodList = (JSONArray) request.getAttribute("jsonMethodList");
		else
			jsonMethodList = new JSONArray();
		jsonMethodList.put(jsonMethodList.length(), "setdateskin");
		request.setAttribute("jsonMethodList", jsonMethodList);
		calendar.map.put("mtdlist", jsonMethodList.toString());
		calendar.map.put(CALENDAR_SKIN_DATES, params[1]);
		calendar.map.put(CALENDAR_SKIN_FORDATES, getSkinID(params[2]) + CELL_SUFFIX);
		return new Object[] { Boolean.TRUE };
	}
}
