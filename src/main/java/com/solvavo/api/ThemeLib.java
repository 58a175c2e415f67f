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

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * ThemeLib to support set of Themes related functionalities
 * 
 * 
 */

public class ThemeLib implements Library {

	private static Logger logger = LogFactory.getLogger(ThemeLib.class);
	private static final String gettheme = "gettheme";
	private static final String settheme = "settheme";
	private static final String getdefaulttheme = "getdefaulttheme";
	private static final String setdefaulttheme = "setdefaulttheme";
	private static final String setcurrenttheme = "setcurrenttheme";
	private static final String deletetheme = "deletetheme";
	private static final String isthemepresent = "isthemepresent";
	private static final String packagedthemes = "packagedthemes";
	private static final String createtheme = "createtheme";
	private static final String getallthemes = "getallthemes";
	private static final String allthemes = "allthemes";
	private static final String getcurrentthemedata = "getcurrentthemedata";
	private static final String getcurrenttheme = "getcurrenttheme";
	
	public static final String THEME ="theme";
	public static final String THEMES_LIST = "THEMES_LIST";
	public static final String URL_THEMES_LIST = "URL_THEMES_LIST";
	public static final String THEMES_DELETE_LIST = "THEMES_DELETE_LIST";
	public static final String CURRENT_THEME = "CURRENT_THEME";
	public static final String CURRENT_THEME_URL="CURRENT_THEME_URL";
	public static final String DEFAULT_THEME = "APP_THEME";
	public static final String THEME_URL="themeurl";
	

	/**
	 * Position in this array is the index execute receives, so reordering entries changes which
	 * method a script name runs.
	 */
	private static final String[] methods = { gettheme, settheme,
			getdefaulttheme, setdefaulttheme, setcurrenttheme, deletetheme,
			isthemepresent, packagedthemes, createtheme,
			getallthemes, allthemes, getcurrentthemedata, getcurrenttheme };

	@Override
	public String getNameSpace() {
		return THEME;
	}

	@Override
	public String[] getMethods() {
		return methods;
	}

	@Override
	public final Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		switch (index) {
		case 0:
			ret = gettheme(params);
			break;
		case 1:
			ret = settheme(params);
			break;
		case 2:
			ret = new Object[] { getdefaulttheme() };
			break;
		case 3:
			ret = setdefaulttheme(params);
			break;
		case 4:
			ret = setcurrenttheme(params);
			break;
		case 5:
			ret = deletetheme(params);
			break;
		case 6:
			ret = isthemepresent(params);
			break;
		case 7:
			ret = packagedthemes(params);
			break;
		case 8:
			ret = createtheme(params);
			break;
		case 9:
		// allthemes and getallthemes are two script names for the same call.
		case 10:
			ret = getallthemes();
			break;
		case 11:
			ret = getcurrentthemedata();
			break;
		case 12:
			ret = getcurrenttheme();
			break;
		default:
			throw new KonyError(ErrorCodes.NOT_SUPPORTED);
		}
		return ret;

	}

	/**
	 * The method getTheme is used to get the Current Theme which is already set
	 * to Application.
	 * 
	 * @return String representing the current theme name of the application
	 *         
	 */

	private Object[] gettheme(Object[] params) {
		Object[] ret = new Object[1];
		ret[0] = getTheme();
		return ret;
	}

	/**
	 * The method setTheme is used to change the current theme of the
	 * application to one of it's available theme
	 * 
	 * @return false if the theme name provided is not available, else true
	 * 
	 */

	private Object[] settheme(Object[] params) {
		int length = params.length;
		String theme = "";
		Object[] ret = new Object[1];
		ret[0] = false;
		if (length == 0) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		// The name is accepted only if it is a String already in the session's THEMES_LIST;
		// otherwise the result stays false and nothing changes.
		if (params[0] instanceof String
				&& WEBUtil.getSession().getAttribute(THEMES_LIST) instanceof LuaTable) {

			LuaTable themes = (LuaTable) WEBUtil.getSession().getAttribute(THEMES_LIST);
			Vector themesList = themes.list;
			if (themesList.contains(params[0].toString())) {
				theme = (String) params[0];
			}
		}

		if (theme != null && !theme.equals("")) {
			// The current theme is per session, and the request is flagged with THEME=yes only
			// when a change is made.
			WEBUtil.getSession().setAttribute(CURRENT_THEME, theme);
			WEBUtil.getRequest().setAttribute(THEME,"yes");
			ret[0] = true;
		}
		return ret;
	}

	/**
	 * The method setDefaultTheme is used to change the default theme of the
	 * application to one of it's available theme
	 * 
	 * @return boolean value denoting weather the operation got successful or not
	 * 
	 */
	private Object[] setdefaulttheme(Object[] params) {
		int length = params.length;
		String theme = "";
		Object[] ret = new Object[1];
		ret[0] = false;
		if (length == 0) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		// Validation uses the caller's session list, but the result is stored application-wide.
		if (params[0] instanceof String
				&& WEBUtil.getSession().getAttribute(THEMES_LIST) instanceof LuaTable) {
			LuaTable themes = (LuaTable) WEBUtil.getSession().getAttribute(THEMES_LIST);
			Vector themesList = themes.list;
			if (themesList.contains(params[0].toString())) {
				theme = (String) params[0];
			}
		}
		if (theme != null && !theme.equals("")) {
			// Stored in the servlet context, so it applies to every session, unlike CURRENT_THEME.
			WEBUtil.getServletContext().setAttribute(DEFAULT_THEME,theme);
			ret[0] = true;
		}
		return ret;
	}

	/**
	 * The method getdefaulttheme is used to fetch default theme state of the
	 * application
	 * 
	 * @return String representing the current default theme name of the
	 *         application
	 * 
	 */
	private String getdefaulttheme() {
		return (String) WEBUtil.getServletContext().getAttribute(DEFAULT_THEME);
	}

	/**
	 * The method getTheme is used to get the Current Theme which is already set
	 * to Application.
	 * 
	 * @return String representing the current theme name of the application,
	 *         or nil if none is set
	 * 
	 */
	private Object getTheme() {
		HttpSession session = WEBUtil.getSession();
		Object theme = session.getAttribute(CURRENT_THEME);

		// Scripts receive nil rather than a Java null when no theme has been set.
		if (theme == null) {
			theme = LuaNil.nil;
		}
		return theme;
	}

	/**
	 * The method setcurrenttheme will make the desired theme as current theme
	 * and will apply to the application instance irrespective of other user
	 * instances.
	 * 
	 * @param String
	 *            representing the name of the theme to be set as current theme
	 * @param successcallback
	 *            represents the successcallback to indicate the setting of
	 *            theme
	 * @param failurecallback
	 *            represents the failurecallback to indicate the error
	 *            encountered while setting the theme
	 * 
	 */

	private Object[] setcurrenttheme(Object[] params) {

		if (KonyLogger.debug) {
			logger.debug("Setting current theme");
		}

		// Expects exactly (name, successCallback, failureCallback).
		if (params.length != 3) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		String theme = null;
		Object[] ret = new Object[] { Boolean.FALSE };

		// first check if the theme exists
		if (params[0] instanceof String) {
			HttpSession session = WEBUtil.getSession();
			if (session.getAttribute(THEMES_LIST) instanceof LuaTable) {
				LuaTable themes = (LuaTable) session.getAttribute(THEMES_LIST);
				if (themes != null && themes.list.contains(params[0])) {
					theme = (String) params[0];
					// check if the theme is marked for deletion
					if (session.getAttribute(THEMES_DELETE_LIST) != null) {
						List<String> themeDeleteList = (List<String>) session.getAttribute(THEMES_DELETE_LIST);
						// A theme marked for deletion fails even though it is still listed, and
						// its failure callback gets no arguments, unlike the error table sent for
						// an unknown name.
						if (themeDeleteList.contains(theme)) {
							// means this theme is marked for delete
							// so execute the failure callback
							executeFunction(params[2], null);
							return ret;
						}
					}
					if (theme != null) {
						session.setAttribute(CURRENT_THEME, theme);
						WEBUtil.getRequest().setAttribute(THEME,"yes");
						ret[0] = Boolean.TRUE;
					}
					// execute success callback
					executeFunction(params[1], null);
				}
			}
		}

		// Covers a non-String name, a missing THEMES_LIST and a name that is not listed.
		if (theme == null) {
			// execute failure callback
			// theme name passed is invalid
			this.handleErrorCallBack(params[2]);
		}

		return ret;
	}

	/**
	 * Builds an error table and passes it to the given failure callback.
	 * 
	 * @param function
	 *            lua function to be executed
	 */
	private void handleErrorCallBack(Object function) {
		LuaTable tempData = new LuaTable(0, 2);
		// Every theme failure reports code -1 with the same message.
		tempData.map.put("code", -1.0);
		tempData.map.put("message", "improper theme set");
		Object[] ret = { tempData };
		// execute failure callback
		// theme name passed is invalid
		executeFunction(function, ret);
	}

	private void executeFunction(Object function, Object[] params) {
		try {
			ExecutionContext context = ExecutionContext
					.getCurrentExecutionContext();
			// A String is taken as the name of a function held in the global UI state; anything
			// else must already be a Function.
			if (function instanceof String) {
				context.executeNow(
						(Function) context
								.getGlobalUIStateAttribute(function),
						params);
			} else {
				context.executeNow((Function) function, params);
			}

		} catch (Exception e) {
			logger.error("Unable to execute lua function: " + function, e);
		}

	}

	/**
	 * The method deletetheme marks the theme for deletion in the current
	 * session.
	 * 
	 * 
	 * 
	 * @param String
	 *            representing the name of the theme to be deleted
	 * @param successcallback
	 *            represents the successcallback to indicate the deletion of
	 *            theme
	 * @param failurecallback
	 *            represents the failurecallback to indicate the error
	 *            encountered while deleting the theme
	 * 
	 */
	private Object[] deletetheme(Object[] params) {

		if (KonyLogger.debug) {
			logger.debug("Deleting current theme");
		}

		if (params.length != 3) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		Object[] ret = new Object[] { Boolean.FALSE };
		if (params[0] instanceof String) {
			String theme = (String) params[0];
			// The active theme cannot be deleted; when none is set getTheme returns nil, which
			// never equals a String.
			if (theme.equals(getTheme())) {
				throw new KonyError(ErrorCodes.SKIN_ERROR);
			}
			HttpSession session = WEBUtil.getSession();
			List<String> themesDeleteList = (List<String>) session.getAttribute(THEMES_DELETE_LIST);
			// The list is stored in the session before it is filled, so later adds go into the
			// stored instance.
			if (themesDeleteList == null) {
				themesDeleteList = new ArrayList<String>();
				session.setAttribute(THEMES_DELETE_LIST, themesDeleteList);
			}
			// the theme is only recorded as deleted in the session
			themesDeleteList.add(theme);
			// execute success callback
			executeFunction(params[1], null);
			ret[0] = true;
		} else {
			// execute error callback since theme name passed is invalid
			handleErrorCallBack(params[2]);
		}
		return ret;
	}

	/**
	 * API to check if theme present
	 * 
	 * @param name
	 *            of the theme
	 * @return true if theme present, else false
	 */
	private Object[] isthemepresent(Object[] params) {
		if (KonyLogger.debug) {
			logger.debug("Checking the avaliability of theme requested");
		}

		int length = params.length;

		if (length != 1) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}

		Object[] ret = new Object[1];
		ret[0] = false;
		if (params[0] instanceof String) {
			String theme = (String) params[0];
			// The delete list is checked first, so a deleted theme reports false even while still
			// in THEMES_LIST.
			if (WEBUtil.getSession().getAttribute(THEMES_DELETE_LIST) != null) {
				List<String> themeDeleteList = (List<String>) WEBUtil
						.getSession().getAttribute(THEMES_DELETE_LIST);
				if (themeDeleteList.contains(theme))
					return new Boolean[] { false };
			}
			if (WEBUtil.getSession().getAttribute(THEMES_LIST) instanceof LuaTable) {

				LuaTable themes = (LuaTable) WEBUtil.getSession().getAttribute(THEMES_LIST);
				Vector themesList = themes.list;
				if (themesList.contains(theme))
					return new Boolean[] { true };

			}
		}

		return ret;
	}

	/**
	 * This method will get the API call from iDE containing all the themes
	 * packaged along with the App
	 * 
	 * @param table
	 *            containing the packaged theme names
	 * @return true as success response
	 */
	private Object[] packagedthemes(Object[] params) {
		if (KonyLogger.debug) {
			logger.debug("Retrieving the packaged themes from IDE");
		}
		int length = params.length;
		Object[] ret = new Object[1];
		ret[0] = false;
		if (length != 1) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if (params[0] instanceof LuaTable) {
			LuaTable allThemes = (LuaTable) params[0];
			// The table itself is stored, replacing any list built by createtheme; a non-table
			// argument is ignored, yet the call still returns true.
			WEBUtil.getSession().setAttribute(THEMES_LIST, allThemes);
		}
		return new Boolean[] { true };

	}

	/**
	 * The method createtheme will create a theme.
	 * 
	 * @param String
	 *            url of the theme
	 * @param String
	 *            name of the theme
	 * @param function
	 *            successcallback represents the successcallback to indicate the
	 *            creation of theme
	 * @param function
	 *            failurecallback represents the failurecallback to indicate the
	 *            error encountered while creating the theme
	 */

	private Object[] createtheme(Object[] params) {

		if (KonyLogger.debug) {
			logger.debug("Creating the theme");
		}

		int length = params.length;
		// Expects (url, name, successCallback, failureCallback).
		if (length != 4) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		// A type mismatch throws INVALID_TYPE_PARAM rather than calling the failure callback.
		if (params[0] instanceof String && params[1] instanceof String
				&& params[2] instanceof Function
				&& params[3] instanceof Function) {
			LuaTable allThemes;
			if (WEBUtil.getSession().getAttribute(THEMES_LIST) != null
					&& WEBUtil.getSession().getAttribute(THEMES_LIST) instanceof LuaTable) {
				allThemes = (LuaTable) WEBUtil.getSession().getAttribute(THEMES_LIST);
			} else {
				allThemes = new LuaTable();
			}
			// THEMES_LIST holds each name once, while URL_THEMES_LIST below gets a new entry on
			// every call.
			if (!allThemes.list.contains(params[1]))
				allThemes.list.add(params[1]);
			LuaTable urlThemes;
			if(WEBUtil.getSession().getAttribute(URL_THEMES_LIST) != null && WEBUtil.getSession().getAttribute(URL_THEMES_LIST) instanceof LuaTable){
				urlThemes=(LuaTable)WEBUtil.getSession().getAttribute(URL_THEMES_LIST);
			}else{
				urlThemes=new LuaTable();
			}
			urlThemes.list.add(params[1]);
			// Written back because the table may have just been created.
			WEBUtil.getSession().setAttribute(THEMES_LIST, allThemes);
			
			WEBUtil.getSession().setAttribute(URL_THEMES_LIST, urlThemes);
			

			LuaTable themeurls;

			if (WEBUtil.getSession().getAttribute(THEME_URL) != null
					&& WEBUtil.getSession().getAttribute(THEME_URL) instanceof LuaTable) {
				themeurls = (LuaTable) WEBUtil.getSession().getAttribute(THEME_URL);
			} else {
				themeurls = new LuaTable();
			}

			// Maps name to url; creating the same name again replaces the earlier url.
			themeurls.map.put(params[1], params[0]);

			WEBUtil.getSession().setAttribute(THEME_URL, themeurls);
			// On completion of creation of theme call the success callback
			// function passed by the user.

			executeFunction(params[2], null);
			return new Boolean[] { true };
		} else {
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}

	}

	/**
	 * The method allthemes will returns all the themes created by the user.
	 * 
	 * @return table containing the themenames(Array of themes)
	 */

	public static Object[] getallthemes() {

		if (KonyLogger.debug) {
			logger.debug("Returning all the themes created by the user");
		}
		// Returns false rather than an empty table when no list has been stored.
		if (WEBUtil.getSession().getAttribute(THEMES_LIST) instanceof LuaTable) {
			LuaTable themes = (LuaTable) WEBUtil.getSession().getAttribute(THEMES_LIST);
					Vector themesList = themes.list;
					// A new table is returned, so scripts that change it leave the session list
					// unchanged.
					LuaTable obj = new LuaTable(themesList.size(), 0);
					for (int i=0;i<themesList.size();i++) {
						obj.list.add(themesList.get(i));
					}
						return new Object[] { obj };
		}
		return new Boolean[] { false };
	}

	/**
	 * The method getcurrentthemedata is meant to return the resources used by
	 * the current theme
	 * 
	 * @return true currently
	 */
	private Object[] getcurrentthemedata(){
		if (KonyLogger.debug) {
			logger.debug("Retrieving the current theme data");
		}
		// Always returns true and reads no theme data.
		return new Boolean[] { true };
	}
	
	/**
	 * The method getcurrenttheme will return the current theme name
	 * @return returns theme name
	 */
	private Object[] getcurrenttheme(){
		if(KonyLogger.debug){
			logger.debug("Retrieving the current theme ");
		}
		Object[] ret = new Object[1];
		ret[0] = getTheme();
		return ret;
	}

}
