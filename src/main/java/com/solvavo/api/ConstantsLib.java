/*
 * Supplies a fixed table of named constants for a library reporting the namespace "constants", and
 * exposes no callable methods. getConstants builds a new Hashtable on each call, mapping
 * upper-case names to Double, Integer or String values, so a caller must check each entry's type
 * rather than assume one. Many entries echo their own key as the value, while others map several
 * keys onto one shared string such as "left", "center" or "popup". getMethods reports an empty
 * list and execute ignores its arguments, so the constant table is the only data the class hands
 * out.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.libintf.LibraryWithConstants;

import java.util.Hashtable;

public class ConstantsLib implements LibraryWithConstants{
	static Logger logger = LogFactory.getLogger(ConstantsLib.class);
	/**
	 * Zero-length and shared by every caller of getMethods; with no names listed, no index passed
	 * to execute corresponds to a named method.
	 */
	public static final String []methods = {};

	/**
	 * Fixed text returned on every call; changing it changes the namespace this library reports.
	 */
	public String getNameSpace(){
		return "constants";
	}
	/**
	 * Ignores both index and params, even a null params array, and always returns a fresh
	 * one-element array whose only slot is null; being final, subclasses cannot override it.
	 */
	public final Object[] execute(int index, Object[] params) {
		Object []result = new Object[1];
		return result;
	}
	/**
	 * Builds a new table on every call, so changes a caller makes to the returned Hashtable never
	 * reach later callers, at the cost of rebuilding every entry each time. Hashtable rejects null
	 * keys and values, and every entry here is non-null.
	 */
	public Hashtable getConstants() {
		Hashtable constants = new Hashtable();
		// Widget alignments are Double values from 1 to 9, read row by row: top row 1 to 3, middle
		// row 4 to 6, bottom row 7 to 9, each left to right; for example WIDGET_ALIGN_CENTER gives
		// 5.0.
		constants.put("WIDGET_ALIGN_TOP_LEFT",new Double(1));
		constants.put("WIDGET_ALIGN_TOP_CENTER",new Double(2));
		constants.put("WIDGET_ALIGN_TOP_RIGHT",new Double(3));
		constants.put("WIDGET_ALIGN_MIDDLE_LEFT",new Double(4));
		constants.put("WIDGET_ALIGN_CENTER",new Double(5));
		constants.put("WIDGET_ALIGN_MIDDLE_RIGHT",new Double(6));
		constants.put("WIDGET_ALIGN_BOTTOM_LEFT",new Double(7));
		constants.put("WIDGET_ALIGN_BOTTOM_CENTER",new Double(8));
		constants.put("WIDGET_ALIGN_BOTTOM_RIGHT",new Double(9));

		// Content alignments keep only the horizontal part of the name: all three LEFT keys give
		// "left", all CENTER keys "center", all RIGHT keys "right", so TOP_LEFT and BOTTOM_LEFT
		// cannot be told apart by value.
		constants.put("CONTENT_ALIGN_TOP_LEFT", "left");
		constants.put("CONTENT_ALIGN_TOP_CENTER", "center");
		constants.put("CONTENT_ALIGN_TOP_RIGHT", "right");
		constants.put("CONTENT_ALIGN_MIDDLE_LEFT", "left");
		constants.put("CONTENT_ALIGN_CENTER", "center");
		constants.put("CONTENT_ALIGN_MIDDLE_RIGHT", "right");
		constants.put("CONTENT_ALIGN_BOTTOM_LEFT", "left");
		constants.put("CONTENT_ALIGN_BOTTOM_CENTER", "center");
		constants.put("CONTENT_ALIGN_BOTTOM_RIGHT", "right");
		// Application modes are strings, not numbers; NATIVE is "0" while the other two carry a
		// decimal part, so a string comparison must use these exact texts.
		constants.put("APPLICATION_MODE_NATIVE", "0");
		constants.put("APPLICATION_MODE_HYBRID", "1.0");
		constants.put("APPLICATION_MODE_WRAPPER", "2.0");
		// Portrait maps to a lower-case word while landscape echoes its own key, so the two values
		// follow no common pattern a caller could rely on.
		constants.put("DEVICE_ORIENTATION_PORTRAIT","portrait");
		constants.put("DEVICE_ORIENTATION_LANDSCAPE", "DEVICE_ORIENTATION_LANDSCAPE");
		
		
		
		// From here on many entries map a key to itself, so the value read back is the key's own
		// name and matching on it works the same as matching on the key.
		constants.put("WIDGET_TEXT_WORD_WRAP", "WIDGET_TEXT_WORD_WRAP");
		constants.put("WIDGET_TEXT_CHAR_WRAP", "WIDGET_TEXT_CHAR_WRAP");
		
		//Form
		constants.put("FORM_TYPE_SPA", "FORM_TYPE_SPA");
		constants.put("FORM_TYPE_TC", "FORM_TYPE_TC");
		constants.put("FORM_TYPE_NATIVE", "FORM_TYPE_NATIVE");
		
		
		constants.put("FORM_DISPLAY_ORIENTATION_PORTRAIT", "FORM_DISPLAY_ORIENTATION_PORTRAIT");
		constants.put("FORM_DISPLAY_ORIENTATION_LANDSCAPE", "FORM_DISPLAY_ORIENTATION_LANDSCAPE");
		constants.put("FORM_DISPLAY_ORIENTATION_BOTH", "FORM_DISPLAY_ORIENTATION_BOTH");
		
		constants.put("FORM_DEVICE_ORIENTATION_PORTRAIT", "FORM_DEVICE_ORIENTATION_PORTRAIT");
		constants.put("FORM_DEVICE_ORIENTATION_LANDSCAPE", "FORM_DEVICE_ORIENTATION_LANDSCAPE");
		constants.put("FORM_ADJUST_RESIZE", "FORM_ADJUST_RESIZE");
		constants.put("FORM_ADJUST_PAN", "FORM_ADJUST_PAN");
		constants.put("FORM_FORWARD_NAVIGATION", "FORM_FORWARD_NAVIGATION");
		
		constants.put("COMBOBOX_VIEW_TYPE_LISTVIEW","COMBOBOX_VIEW_TYPE_LISTVIEW");
		constants.put("COMBOBOX_VIEW_TYPE_TABLEVIEW","COMBOBOX_VIEW_TYPE_TABLEVIEW");
		constants.put("COMBOBOX_VIEW_TYPE_TOGGLEVIEW","COMBOBOX_VIEW_TYPE_TOGGLEVIEW");
		constants.put("COMBOBOX_VIEW_TYPE_ONSCREENWHEEL","COMBOBOX_VIEW_TYPE_ONSCREENWHEEL");

		
		// Only the template column type echoes its key; text and image columns use short
		// lower-case words, so a column type test must allow both styles.
		constants.put("DATAGRID_COLUMN_TYPE_TEXT", "text");
		constants.put("DATAGRID_COLUMN_TYPE_IMAGE", "image");
		constants.put("DATAGRID_COLUMN_TYPE_TEMPLATE", "DATAGRID_COLUMN_TYPE_TEMPLATE");
		
		// These orientation values match the radio group and box layout ones, so one orientation
		// string serves all three widgets.
		constants.put("CHECKBOX_ITEM_ORIENTATION_VERTICAL", "vertical");
		constants.put("CHECKBOX_ITEM_ORIENTATION_HORIZONTAL", "horizontal");
		
		// Single letters, "N" and "A"; the text area input modes further down echo their keys
		// instead, so the two widgets do not share these values.
		constants.put("TEXTBOX_INPUT_MODE_NUMERIC","N");
		constants.put("TEXTBOX_INPUT_MODE_ANY","A");
		// Keyboard styles map to lower-case pad names; DECIMAL gives "number", not "numberpad", so
		// it stays distinct from NUMBER_PAD below.
		constants.put("TEXTBOX_KEY_BOARD_STYLE_EMAIL","emailpad");
		constants.put("TEXTBOX_KEY_BOARD_STYLE_URL","urlpad");
		constants.put("TEXTBOX_KEY_BOARD_STYLE_CHAT","chat");
		constants.put("TEXTBOX_KEY_BOARD_STYLE_DEFAULT","default");
		constants.put("TEXTBOX_KEY_BOARD_STYLE_DECIMAL","number");
		
		constants.put("TEXTBOX_KEY_BOARD_STYLE_NUMBER_PAD","numberpad");
		constants.put("TEXTBOX_KEY_BOARD_STYLE_PHONE_PAD","telpad");
		// The default view type gives "normal", the same text as BOX_POSITION_AS_NORMAL and
		// CALENDAR_VIEW_TYPE_DEFAULT.
		constants.put("TEXTBOX_VIEW_TYPE_DEFAULT","normal");
		constants.put("TEXTBOX_VIEW_TYPE_SEARCH_VIEW","searchpad");
		constants.put("TEXTBOX_PROGRESS_INDICATOR_NONE","TEXTBOX_PROGRESS_INDICATOR_NONE");
		constants.put("TEXTBOX_PROGRESS_INDICATOR_FORM","TEXTBOX_PROGRESS_INDICATOR_FORM");
		// NONE echoes its key, but WORDS, SENTENCES and ALL all give "true", so these three cannot
		// be told apart from the value.
		constants.put("TEXTBOX_AUTO_CAPITALIZE_NONE","TEXTBOX_AUTO_CAPITALIZE_NONE");
		constants.put("TEXTBOX_AUTO_CAPITALIZE_WORDS","true");
		constants.put("TEXTBOX_AUTO_CAPITALIZE_SENTENCES","true");
		constants.put("TEXTBOX_AUTO_CAPITALIZE_ALL","true");

		
		//Pasteboard Types
		constants.put("TEXTBOX_PASTE_BOARD_TYPE_DEFAULT", "TEXTBOX_PASTE_BOARD_TYPE_DEFAULT");
		// Paste board types echo their keys; the text area has a parallel set with its own prefix,
		// so values from the two sets never compare equal.
		constants.put("TEXTBOX_PASTE_BOARD_TYPE_SYSTEM_LEVEL", "TEXTBOX_PASTE_BOARD_TYPE_SYSTEM_LEVEL");
		constants.put("TEXTBOX_PASTE_BOARD_TYPE_APP_LEVEL_PERSISTENT", "TEXTBOX_PASTE_BOARD_TYPE_APP_LEVEL_PERSISTENT");
		constants.put("TEXTBOX_PASTE_BOARD_TYPE_APP_LEVEL_NON_PERSISTENT", "TEXTBOX_PASTE_BOARD_TYPE_APP_LEVEL_NON_PERSISTENT");
		constants.put("TEXTBOX_PASTE_BOARD_TYPE_NO_PASTE_BOARD", "TEXTBOX_PASTE_BOARD_TYPE_NO_PASTE_BOARD");
		
		// HTTP method names in lower case; the web widget entries further down use the same "get"
		// and "post".
		constants.put("BROWSER_REQUEST_METHOD_GET", "get");
		constants.put("BROWSER_REQUEST_METHOD_POST", "post");
		
		//Box layout and alignment
		constants.put("BOX_LAYOUT_HORIZONTAL", "horizontal");
		constants.put("BOX_LAYOUT_VERTICAL", "vertical");
		// Box alignment is held as Integer 1 to 3, unlike widget alignment which uses Double;
		// BOX_LAYOUT_ALIGN_FROM_CENTER gives Integer 2, which does not equal Double 2.0 under
		// equals.
		constants.put("BOX_LAYOUT_ALIGN_FROM_LEFT", new Integer(1));
		constants.put("BOX_LAYOUT_ALIGN_FROM_CENTER",  new Integer(2));
		constants.put("BOX_LAYOUT_ALIGN_FROM_RIGHT", new Integer(3));
		
		// Positions are short lower-case words; the screen-level segment positions use "segheader"
		// and "segfooter" so they stay distinct from plain header and footer.
		constants.put("BOX_POSITION_AS_HEADER", "header");
		constants.put("BOX_POSITION_AS_FOOTER", "footer");
		constants.put("BOX_POSITION_AS_NORMAL", "normal");
		constants.put("BOX_POSITION_AS_SCREENLEVEL_SEG_HEADER", "segheader");
		constants.put("BOX_POSITION_AS_SCREENLEVEL_SEG_FOOTER", "segfooter");
		
		constants.put("SCROLLBOX_HEIGHT_BY_FORM_REFERENCE","SCROLLBOX_HEIGHT_BY_FORM_REFERENCE");
		constants.put("SCROLLBOX_HEIGHT_BY_PARENT_WIDTH", "SCROLLBOX_HEIGHT_BY_PARENT_WIDTH");
		constants.put("SCROLLBOX_SCROLL_HORIZONTAL", "SCROLLBOX_SCROLL_HORIZONTAL");
		constants.put("SCROLLBOX_SCROLL_VERTICAL", "SCROLLBOX_SCROLL_VERTICAL");
		constants.put("SCROLLBOX_SCROLL_BOTH", "SCROLLBOX_SCROLL_BOTH");
		
		constants.put("ALERT_TYPE_CONFIRMATION", "confirmation");
		constants.put("ALERT_TYPE_ERROR", "error");
		constants.put("ALERT_TYPE_INFO", "info");		
		
		// Text area entries echo their own keys, unlike the text box entries above that map to
		// short codes, so the two widgets' values are not interchangeable.
		constants.put("TEXTAREA_INPUT_MODE_NUMERIC","TEXTAREA_INPUT_MODE_NUMERIC");
		constants.put("TEXTAREA_INPUT_MODE_ANY","TEXTAREA_INPUT_MODE_ANY");
		
		constants.put("TEXTAREA_PASTE_BOARD_TYPE_DEFAULT", "TEXTAREA_PASTE_BOARD_TYPE_DEFAULT");
		constants.put("TEXTAREA_PASTE_BOARD_TYPE_SYSTEM_LEVEL", "TEXTAREA_PASTE_BOARD_TYPE_SYSTEM_LEVEL");
		constants.put("TEXTAREA_PASTE_BOARD_TYPE_APP_LEVEL_PERSISTENT","TEXTAREA_PASTE_BOARD_TYPE_APP_LEVEL_PERSISTENT");
		constants.put("TEXTAREA_PASTE_BOARD_TYPE_APP_LEVEL_NON_PERSISTENT","TEXTAREA_PASTE_BOARD_TYPE_APP_LEVEL_NON_PERSISTENT");
		constants.put("TEXTAREA_PASTE_BOARD_TYPE_NO_PASTE_BOARD","TEXTAREA_PASTE_BOARD_TYPE_NO_PASTE_BOARD");
		
		constants.put("TEXTAREA_KEY_BOARD_STYLE_DEFAULT","TEXTAREA_KEY_BOARD_STYLE_DEFAULT");
		constants.put("TEXTAREA_KEY_BOARD_STYLE_EMAIL","TEXTAREA_KEY_BOARD_STYLE_EMAIL");
		constants.put("TEXTAREA_KEY_BOARD_STYLE_URL","TEXTAREA_KEY_BOARD_STYLE_URL");
		constants.put("TEXTAREA_KEY_BOARD_STYLE_CHAT","TEXTAREA_KEY_BOARD_STYLE_CHAT");
		
		constants.put("TEXTAREA_KEY_BOARD_STYLE_DEFAULT","TEXTAREA_KEY_BOARD_STYLE_DEFAULT");
		constants.put("TEXTAREA_KEY_BOARD_STYLE_DECIMAL","TEXTAREA_KEY_BOARD_STYLE_DECIMAL");
		constants.put("TEXTAREA_KEY_BOARD_STYLE_NUMBER_PAD","TEXTAREA_KEY_BOARD_STYLE_NUMBER_PAD");
		constants.put("TEXTAREA_KEY_BOARD_STYLE_PHONE_PAD","TEXTAREA_KEY_BOARD_STYLE_PHONE_PAD");
		constants.put("TEXTAREA_PROGRESS_INDICATOR_NONE","TEXTAREA_PROGRESS_INDICATOR_NONE");
		constants.put("TEXTAREA_PROGRESS_INDICATOR_FORM","TEXTAREA_PROGRESS_INDICATOR_FORM");
		
		// Only three capitalize keys exist for the text area, with no ALL entry, so a lookup of
		// TEXTAREA_AUTO_CAPITALIZE_ALL returns null.
		constants.put("TEXTAREA_AUTO_CAPITALIZE_NONE","TEXTAREA_AUTO_CAPITALIZE_NONE");
		constants.put("TEXTAREA_AUTO_CAPITALIZE_WORDS","TEXTAREA_AUTO_CAPITALIZE_WORDS");
		constants.put("TEXTAREA_AUTO_CAPITALIZE_SENTENCES","TEXTAREA_AUTO_CAPITALIZE_SENTENCES");
		
		//Popup Constants
		constants.put("POPUP_TYPE_SPA", "POPUP_TYPE_SPA");
		constants.put("POPUP_TYPE_TC", "POPUP_TYPE_TC");
		constants.put("POPUP_TYPE_NATIVE", "POPUP_TYPE_NATIVE");
		
		constants.put("POPUP_ADJUST_RESIZE", "POPUP_ADJUST_RESIZE");
		constants.put("POPUP_ADJUST_PAN", "POPUP_ADJUST_PAN");
		constants.put("POPUP_FORWARD_NAVIGATION", "POPUP_FORWARD_NAVIGATION");		
		
		// Google is the only map provider listed.
		constants.put("MAP_PROVIDER_GOOGLE","google");
		
		
		// Map view modes are Integer 1 to 7 in the order listed; for example SATELLITE gives 2 and
		// TERRAIN gives 7.
		constants.put("MAP_VIEW_MODE_NORMAL",new Integer(1));
		constants.put("MAP_VIEW_MODE_SATELLITE",new Integer(2));
		constants.put("MAP_VIEW_MODE_HYBRID",new Integer(3));
		constants.put("MAP_VIEW_MODE_STREET",new Integer(4));
		constants.put("MAP_VIEW_MODE_POLYGON",new Integer(5));
		constants.put("MAP_VIEW_MODE_TRAFFIC",new Integer(6));
		constants.put("MAP_VIEW_MODE_TERRAIN",new Integer(7));
		
		constants.put("MAP_VIEW_SHOW_CURRENT_LOCATION_NONE","MAP_VIEW_SHOW_CURRENT_LOCATION_NONE");
		constants.put("MAP_VIEW_SHOW_CURRENT_LOCATION_AS_PIN","MAP_VIEW_SHOW_CURRENT_LOCATION_AS_PIN");
		constants.put("MAP_VIEW_SHOW_CURRENT_LOCATION_AS_CIRCLE","MAP_VIEW_SHOW_CURRENT_LOCATION_AS_CIRCLE");
		
		// Map sources are lower-case, with NON_NATIVE written with a hyphen as "non-native".
		constants.put("MAP_SOURCE_NATIVE","native");
		constants.put("MAP_SOURCE_NON_NATIVE","non-native");
		constants.put("MAP_SOURCE_STATIC","static");
		
		//Calender Constants
		constants.put("CALENDAR_VIEW_TYPE_DEFAULT", "normal");
		// Calendar view types mix short words and echoed keys; GRID_POPUP and LISTBOXES_POPUP both
		// give "popup", so that value alone does not say which layout was requested.
		constants.put("CALENDAR_VIEW_TYPE_GRID_ONSCREEN", "CALENDAR_VIEW_TYPE_GRID_ONSCREEN");
		constants.put("CALENDAR_VIEW_TYPE_GRID_POPUP", "popup");
		constants.put("CALENDAR_VIEW_TYPE_WHEEL_ONSCREEN", "CALENDAR_VIEW_TYPE_WHEEL_ONSCREEN");
		constants.put("CALENDAR_VIEW_TYPE_WHEEL_POPUP", "CALENDAR_VIEW_TYPE_WHEEL_POPUP");
		constants.put("CALENDAR_VIEW_TYPE_LISTBOXES_ONSCREEN", "inline");
		constants.put("CALENDAR_VIEW_TYPE_LISTBOXES_COLLAPSIBLE", "collapsible");
		constants.put("CALENDAR_VIEW_TYPE_LISTBOXES_POPUP", "popup");
		
		// Keys must be looked up with the spelling used here, CALEDER, since Hashtable matches
		// keys exactly; a lookup spelled CALENDAR_WHEEL_ONLY_DATE returns null.
		constants.put("CALEDER_WHEEL_ONLY_DATE", "CALEDER_WHEEL_ONLY_DATE");
		constants.put("CALEDER_WHEEL_ONLY_TIME", "CALEDER_WHEEL_ONLY_TIME");
		constants.put("CALEDER_WHEEL_BOTH_DATETIME", "CALEDER_WHEEL_BOTH_DATETIME");
		 
		 
		 // TABLEVIEW and PAGEVIEW map to "table" and "page", while the remaining segment view
		 // types echo their keys.
		 constants.put("SEGUI_VIEW_TYPE_TABLEVIEW","table");
		 constants.put("SEGUI_VIEW_TYPE_PAGEVIEW","page");
		 constants.put("SEGUI_VIEW_TYPE_COVERFLOW","SEGUI_VIEW_TYPE_COVERFLOW");
		 constants.put("SEGUI_VIEW_TYPE_STACK","SEGUI_VIEW_TYPE_STACK");
		 constants.put("SEGUI_VIEW_TYPE_LINEAR","SEGUI_VIEW_TYPE_LINEAR");
		 constants.put("SEGUI_VIEW_TYPE_ROTATORY","SEGUI_VIEW_TYPE_ROTATORY");
		 constants.put("SEGUI_VIEW_TYPE_INVERTED_ROTARY","SEGUI_VIEW_TYPE_INVERTED_ROTARY");
		 constants.put("SEGUI_VIEW_TYPE_CYLINDER","SEGUI_VIEW_TYPE_CYLINDER");
		 constants.put("SEGUI_VIEW_TYPE_INVERTED_CYLINDER","SEGUI_VIEW_TYPE_INVERTED_CYLINDER");
		
		 // Default behavior echoes its key, while single and multi select use "single" and
		 // "multiselect".
		 constants.put("SEGUI_DEFAULT_BEHAVIOR","SEGUI_DEFAULT_BEHAVIOR");
		 constants.put("SEGUI_SINGLE_SELECT_BEHAVIOR","single");
		 constants.put("SEGUI_MULTI_SELECT_BEHAVIOR","multiselect");
		 
		 constants.put("SEGUI_ROW_SELECT", "SEGUI_ROW_SELECT");
		 constants.put("SEGUI_ROW_CLICK", "SEGUI_ROW_CLICK");
		 constants.put("SEGUI_NONE", "SEGUI_NONE");
		 
		 constants.put("PROGRESS_INDICATOR_COLOR_WHITE", "PROGRESS_INDICATOR_COLOR_WHITE");
		 constants.put("PROGRESS_INDICATOR_COLOR_GREY", "PROGRESS_INDICATOR_COLOR_GREY");
		 
		 
		 // Border values are numeric strings not in key order: TOP_ONLY is "0", BOTTOM_ONLY "1",
		 // BOTH "2" and NONE "3"; Integer.parseInt on one yields that number.
		 constants.put("SEGUI_BORDER_NONE", "3");
		 constants.put("SEGUI_BORDER_TOP_ONLY", "0");
		 constants.put("SEGUI_BORDER_BOTTOM_ONLY", "1");
		 constants.put("SEGUI_BORDER_BOTH_BOTTOM_TOP", "2");
		 
		 constants.put("SEGUI_SEARCH_CRITERIA_STARTSWITH", "SEGUI_SEARCH_CRITERIA_STARTSWITH"); 
		 constants.put("SEGUI_SEARCH_CRITERIA_ENDSWITH", "SEGUI_SEARCH_CRITERIA_ENDSWITH");
		 constants.put("SEGUI_SEARCH_CRITERIA_CONTAINS", "SEGUI_SEARCH_CRITERIA_CONTAINS");
		 
		 constants.put("SEGUI_EDITING_STYLE_ICON", "SEGUI_EDITING_STYLE_ICON");
		 constants.put("SEGUI_EDITING_STYLE_SWIPE", "SEGUI_EDITING_STYLE_SWIPE");
		 constants.put("SEGUI_EDITING_STYLE_NONE", "SEGUI_EDITING_STYLE_NONE");
		 
		 constants.put("SEGUI_EDIT_MODE_INSERT", "SEGUI_EDIT_MODE_INSERT");
		 constants.put("SEGUI_EDIT_MODE_DELETE", "SEGUI_EDIT_MODE_DELETE");
		 
		 constants.put("RADIOGROUP_ITEM_ORIENTATION_VERTICAL","vertical");
		 constants.put("RADIOGROUP_ITEM_ORIENTATION_HORIZONTAL","horizontal");
		 
		 // DEFAULT and MAINTAIN_ASPECT_RATIO share "maintainaspectratio", so a default scale mode
		 // reads back the same as aspect-ratio mode.
		 constants.put("IMAGE_SCALE_MODE_FIT_TO_DIMENSIONS", "fittodimensions");
		 constants.put("IMAGE_SCALE_MODE_MAINTAIN_ASPECT_RATIO", "maintainaspectratio");
		 constants.put("IMAGE_SCALE_MODE_DEFAULT", "maintainaspectratio");
		 constants.put("IMAGE_SCALE_MODE_CROP", "IMAGE_SCALE_MODE_CROP");
		 
		 constants.put("IMAGE_GLOSSY_EFFECT_DEFAULT", "IMAGE_GLOSSY_EFFECT_DEFAULT");
		 constants.put("IMAGE_GLOSSY_EFFECT_RADIAL", "IMAGE_GLOSSY_EFFECT_RADIAL");
		 constants.put("IMAGE_GLOSSY_EFFECT_LINEAR", "IMAGE_GLOSSY_EFFECT_LINEAR");
		 
		 constants.put("WEBWIDGET_REQUEST_METHOD_GET","get");
		 constants.put("WEBWIDGET_REQUEST_METHOD_POST","post");
		 
		 // Tab pane values are lower-case; the image position and tab name alignment entries reuse
		 // "left", "center" and "right" as content alignment does.
		 constants.put("TABPANE_VIEW_TYPE_TABVIEW","tabview"); 
		 constants.put("TABPANE_VIEW_TYPE_COLLAPSIBLEVIEW","collapsibleview"); 
		 
		 constants.put("TABPANE_COLLAPSIBLE_IMAGE_POSITION_LEFT","left"); 
		 constants.put("TABPANE_COLLAPSIBLE_IMAGE_POSITION_RIGHT","right"); 
		 
		 constants.put("TABPANE_COLLAPSIBLE_TABNAME_ALIGNMENT_LEFT","left"); 
		 constants.put("TABPANE_COLLAPSIBLE_TABNAME_ALIGNMENT_CENTER","center"); 
		 constants.put("TABPANE_COLLAPSIBLE_TABNAME_ALIGNMENT_RIGHT","right"); 
		 // Network types are upper-case texts such as "3G" and "WIFI", unlike most of the
		 // lower-case values above.
		 constants.put("NETWORK_TYPE_3G","3G");
		 constants.put("NETWORK_TYPE_WIFI","WIFI");
		 constants.put("NETWORK_TYPE_ETHERNET","ETHERNET");
		 constants.put("NETWORK_TYPE_ANY","ANY");
		
		// The caller owns this table; nothing here keeps a reference to it.
		return constants;
	}
	/**
	 * Returns the shared static array itself rather than a copy; it has length zero, so there are
	 * no method names for execute's index to select.
	 */
	public String[] getMethods() {
		return methods;
	}
}
