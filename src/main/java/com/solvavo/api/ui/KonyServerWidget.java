/*
 * Base for server-side UI widgets that keep their properties in the Lua table's hash part, keyed
 * by the string constants declared here. Constructors merge configuration tables into that map,
 * and setTable turns visibility and enabled changes into stored flags. toJson walks a key list and
 * serialises values, recursing into nested widgets and also collecting each nested one in a shared
 * top-level object. Parent and form lookups resolve stored IDs through the current execution
 * context's global state, then through the parent form's map, and event handlers are resolved and
 * run or queued through the same context.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.ui.constants.Constants;
import com.solvavo.api.ui.constants.KonyConstantsFactory;
import com.solvavo.api.util.JSONUtil;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KonyServerWidget extends LuaTable {
	static Logger logger = LogFactory.getLogger(KonyServerWidget.class);
	/* keys to access widget details */
	// common properties
	public static final String COLUMNS_WIDTH = "columns_width";
	public static final String ORIENTATION = "orientation";
	public static final String THICKNESS = "thickness";
	public static final String ID = "id";
	public static final String MIN_HEIGHT = "min_height";
	public static final String MIN_WIDTH = "min_width";
	public static final String SKIN = "skin";
	public static final String ALTERNATESKIN = "alternateskin";
	public static final String ONFOCUSSKIN = "onfocusskin";

	public static final String SCROLLABLE = "scrollable";
	public static final String HORIZONTAL_CONTAINER = "horizontal";
	public static final String VERTICAL_CONTAINER = "vertical";
	
	public static final String COLUMN_WIDTH_EQUAL = "equal";
	
	/* function handler properties;*/
	public static final String MENU = "menu";
	public static final String MENU_STOP = "stop";
	public static final String MENU_EXIT = "exit";
	public static final String MENU_BACK = "back";
	public static final String MENU_CANCEL = "cancel";
	public static final String MENU_OK = "ok";
	public static final String CALLBACK = "callback";
	public static final String MENUMTEMTYPE = "menumtemtype";
	public static final String ALERT_TYPE_YESNO = "confirmation";
	public static final String ALERT_TYPE_WARNING = "warning";
	public static final String ALERT_TYPE_ERROR = "error";
	public static final String ALERT_SELECTION = "selection";
	public static final String LENGTH = "length";
	/*
	 *  TextBox, TextArea, Button  common properties;
	 */
	public static final String NUMERIC_MODE="N";
	public static final String PASSWORD_MODE="P";
	public static final String ALPHA_MODE="A";
	public static final String EMAIL_MODE="E";
	public static final String MODE="mode";
	public static final String EXPAND="expand";
	public static final String TEXT="text";
	public static final String LEFTSIDETEXT = "leftsidetext";
	public static final String RIGHTSIDETEXT = "rightsidetext";
	
	public static final String ONSLIDE="onslide";
	// Common properties end;
	public static final String INIT = "init";
	public static final String BACKGROUND_IMAGE = "background_image";
	public static final String ROWCLICK="rowclick";
	public static final String TOGGLED="toggled";
	/*
	 * formatting properties
	 */
	public static final String FONT_COLOR="font_color";
	public static final String FONT_SIZE_LARGE="large";
	public static final String FONT_SIZE_MEDIUM="medium";
	public static final String FONT_SIZE_SMALL="small";
	public static final String FONT_SIZE="font_size"; //large, medium, small
	public static final String FONT_STYLE_UNDERLINED="underlined";
	public static final String FONT_STYLE_ITALIC="italic";
	public static final String FONT_STYLE="font_style"; //underlined, italic
	public static final String FONT_STYLE_BOLD="bold";
	public static final String FONT_STYLE_NORMAL="normal";
	// textalign properties
	public static final String TEXTALIGN="textalign";
	public static final String TEXTALIGN_HLEFT="hl"; //hl = left, hc - center, hr - right;
	public static final String TEXTALIGN_HCENTER="hc"; //hl = left, hc - center, hr - right;
	public static final String TEXTALIGN_HRIGHT="hr"; //hl = left, hc - center, hr - right;
	 //vt = top, vc - center, vb - bottom;
	public static final String TEXTALIGN_VTOP="vt"; 
	public static final String TEXTALIGN_VCENTER="vc"; 
	public static final String TEXTALIGN_VBOTTOM="vb"; 
	public static final String FONT_WEIGHT="font_weight"; // bold, normal;
	// end textalign;
	public static final String ROUNDED_EDGE="rounded_edge";
	public static final String BORDER_COLOR="border_color";
	// formatting end;
	// colors
	public static final String BACKGROUND_COLOR="background_color";
	public static final String BACKGROUND_GRADIENT_STYLE ="background_gradient_style";
	public static final String BACKGROUND_GRADIENT_STYLE_CENTRE_OUT ="co";
	public static final String BACKGROUND_GRADIENT_BOTTOM_COLOR ="background_gradient_bottom_color";
	public static final String BACKGROUND_GRADIENT_TOP_COLOR ="background_gradient_top_color";
	public static final String SPACING="spacing";
	/*
	 * Boolean TRUE
	 */
	public static final String TRUE="true";
	//common-end;
	
	/*
	 * Form keys
	 */
	public static final String TITLE="title";
	public static final String CURRENT_FORM_HANDLE = "CF";
	
	public static final String LABEL="label";
	public static final String CHOICES="choices";
	public static final String SELECTEDVALUES = "selectedvalues";
	
	public static final String DESELECTED_ICON="deselected_icon";
	public static final String SELECTED_ICON="selected_icon";
	
	public static final String ITEM_FOCUSSKIN="item_focusskin";
	public static final String ITEM_SKIN="item_skin";
	public static final String NA="NA";
	public static final String ENABLED="enabled";
	
	
	//chart
	public static final String FUNCTION_ADD = "add";
	public static final String FUNCTION_SHOW = "show";
	
	public static final String CHART_TYPE_VBAR = "bar";
	public static final String CHART_TYPE_PIE = "pie";
	
	public static final String BORDER_WIDTH = "border_width";
	public static final String EQUAL = "equal";

	// Image
	public static final String IMAGE_SRC = "src";
	public static final String IMAGE_DATA = "imagedata";
	
	public static final String ROW_INDEX = "ROW_INDEX";
	public static final String NETWORK_ALERT_SKIN = "networkalert_skin";
	public static final String ERROR_ALERT_SKIN = "erroralert_skin";
	public static final String COLUMN_TYPE_TEXT = "text";
	public static final String COLUMN_TYPE_IMAGE = "image";
	public static final String COLUMNS ="columns";
	public static final String HEADER_ROW ="headerrow";
	public static final String DESCRIPTION_ROW_SKIN ="descskin";
	public static final String ON_ROW_SELECTION ="onrowselection";
	public static final String ROWS = "rows"; 
	public static final String NO_OF_ROWS = "noofrows"; 
	public static final String BJS_ENABLE_SIZE = "bjsenablesize";
	public static final String SELECTED_ROW = "selectedrow";
	public static final String SELECTED_CARD = "selectedcard";
	public static final String CARDS = "cards";
	
	public static final String MULTIPLECHOICE = "multiplechoice";
	public static final String MULTIPLE = "multiple";
	
	public static final String TEXT_IMAGE = "labelimage";
	public static final String FILTER_LIST = "filterlist";
	
	//for MASTERDATA and TRANSACTION DATA	
	public static final String SRC = "src";
	public static final String MASTERDATALOAD = "masterdataload";
	public static final String TRANSACTIONDATALOAD = "transactionaldataload";
	public static final String ALERT_TYPE = "type";

	public static final String MULTILINE = "multiline";
	public static final String IMAGE = "image";
	// native ads
	public static final String ADV_TEXT = "text";
	public static final String ADV_IMAGE_URL = "img";
	public static final String ADV_STATUS = "status";
	public static final String ADV_ACTION = "action";
	public static final String ADV_PHONE = "phone";
	public static final String ADV_MESSAGE = "msg";
	public static final String ADV_URL = "url";
	public static final String ADV_INIT = "init";
	//for containers
	public static final String HEXPAND = "hexpand";
	public static final String VEXPAND = "vexpand";
	public static final String CONTENT_ALIGN = "calign";
	public static final String WIDGET_ALIGN = "widgetalign";
	public static final String CONTAINER_CONSTRAINT = "constraint";
	
	static final String DATE_US_FORMAT 	= "dd/mm/yyyy";
	static final String DATE_IN_FORMAT 	= "mm/dd/yyyy";
	static final String DATE_MM_DD_YY = "mm/dd/yy";
	static final String CURRENT_DATE = "calendar";
	
	// LINE
	public static final String LINE_THICKNESS="thick";
	public static final String LINE_ORIENTATION="orientation";
	public static final String LINE_ORIENTATION_HORIZONTAL="h";
	public static final String LINE_ORIENTATION_VERTICAL="v";
	public static final String LINE_COLOR="lc";
	
	public static final String CHOICE_KEYS = "ckeys";
	public static final String CHOICE_VALUES = "cvalues";
	public static final String SELECTEDKEYVALUES = "selectedkeyvalues";
	//tabpane
	public static final String SHOWS_STATUS = "ss";
	public static final String NAVIGATIONSKIN = "ns";
	
	public static final String DATASETHANDLER ="datasethandler";
	public static final String METAINFO = "meta";
	public static final String DATA = "data";
	public static final String MDATA = "mdata";
	
	public static final String ACTIVE_SKIN = "activeskin";
	public static final String INACTIVE_SKIN = "inactiveskin";
	public static final String TABS = "tabs";
	public static final String ACTIVE_TAB_INDEX = "activetabindex";
// tabpan end
	//Carousel
	public static final String IMAGE_URL_KEY = "iurlkey";
	public static final String IMAGE_LIST = "ilist";
	public static final String WTYPE = "wType";
	public static final String ACTUAL_META_INFO = "ameta";
// carousel end
	
	public static final String SECTIONS = "sections";
	public static final String HAS_SECTIONS = "hassections";
	
	//Map
	public static final String WIDGET_DATA_IN_JSON = "widgetdata";
	public static final String MAP_NATIVE_DATA_IN_JSON = "mapnativedata";
	public static final String ADDRESS_MAP = "addressmap";
	public static final String MAP_MODE = "mode";
	public static final String MAP_VIEW = "mapview";
	public static final String ADDRESS = "address";

	static final String LIST_ORIGINAL_DATA_SOURCE ="ods";
	static final String IGNORE_EVENT="ignoreevent";
	static final String ORIGINAL_TEXT="originaltext";
	public static final String MODIFIED_TEXT="MODIFIED_TEXT";
	
	public static final String COLLAPSIBLE = "collapsibleview";
	static final String ONEXPAND="onexpand";
	
	static final String COL_META_INFO = "cmetainfo";
	static final String SHOW_COL_HEADERS = "showcolheaders";
	
	
	// App
	/*
	 * Keys for App
	 */
	public static final String VIEW = "view";
	
	public static final String APP_WIDGETS = "app";
	public static final String APP_HEADERS = "headers";
	public static final String APP_FOOTERS = "footers";
	public static final String APP_TEMPLATES = "templates";
	
	public static final String APP_MENU_ELEMENT = "appmenuele";
	public static final String APP_MENU_SKIN = "appmenuskin";
	public static final String APP_MENU_ONFOCUSSKIN = "appmenufocusskin";
	public static final String APP_MENU_VISIBLE_LIST = "appmenuvisiblelist";
	// for Idle timeout;
	public static final String IDLE_TIMEOUT_PERIOD = "idletimeout";
	public static final String IDLE_TIMEOUT_CALLBACK = "idlecallback";
	public static final String REGISTER_FOR_TIMEOUT = "registryfortimeout";
	// App end
	
	public static final String CHILDREN = "children";
	public static final String CTW = "cwt";
	/*
	 * Keys for Containers
	 */
	public static final String PADDING="padding";
	public static final String MARGIN="margin";
	public static final String MINFO="metainfo";
	public static final String SEC_SKIN="secskin";
	public static final String ISCLICKABLE = "clickable";
	public static final String INFO = "info";
	
	public static final String META_TAGS = "META_TAGS";
	public static final String PAGE_NUMBER="pagenumber";
	public static final String REC_PER_PAGE="recperpage";
	
	public static final String B_UI_SKIN="buiskin";
	public static final String PARENT_FORM = "pf";
	public static final String PARENT = "parent";
	public static final String WIDGET_DIRECTION = "widgetdirection";
	public static final String MAP_KEY="mapkey";
	public static final String DEPRECATED = "deprecated";

	public static String ERROR_MESSAGE;
	
	/*
	 * Widget specific constants
	 */
	protected static Constants constants = KonyConstantsFactory.getPlatformConstants();
	
	/**
	 * Static initialisers run in textual order, so constants is already assigned when the block
	 * below reads ISVISIBLE from it.
	 */
	public static final HashMap dynamicwidgetprops = new HashMap();
	static{
		dynamicwidgetprops.put(constants.ISVISIBLE, true);
	}
	
	/**
	 * Each subclass decides how a new value is applied; nothing in this class calls it.
	 */
	public abstract void setValue(Object newValue);
	
	/**
	 * Every widget starts with enabled stored as the empty string, the same value setEnabled(true)
	 * writes, so a widget counts as enabled until told otherwise.
	 */
	public KonyServerWidget(int lSize, int mSize){
		super(lSize, mSize, false);
		map.put("enabled", "");
	}

	/**
	 * params must hold LuaTables at indexes 0, 1 and 2. Their maps are copied in that order, so
	 * for a key present in several tables the later one wins: with skin "a" in params[0] and "b"
	 * in params[2], the widget ends with "b". They also override the default enabled entry set by
	 * the two-argument constructor.
	 */
	public KonyServerWidget(int lSize, int mSize, Object[] params) {
		this(lSize, mSize);
		
		LuaTable basicConfigs = (LuaTable) params[0];
		if(KonyLogger.debug) {
			logger.debug("Adding the basicConfig properties");
		}
		this.map.putAll(basicConfigs.map);
		
		LuaTable layoutConfigs = (LuaTable) params[1];
		if(KonyLogger.debug) {
			logger.debug("Adding the layoutConfig properties");
		}
		this.map.putAll(layoutConfigs.map);
		
		LuaTable pspConfigs = (LuaTable) params[2];
		if(KonyLogger.debug) {
			logger.debug("Adding the pspConfig properties");
		}
		this.map.putAll(pspConfigs.map);
	}
	
	/**
	 * Gives the same result as the inherited lookup; the override only adds a debug trace naming
	 * the widget class and ID.
	 */
	public Object getTable(Object key) {
		if(KonyLogger.debug) {
			logger.debug("Returning the key : " + key + " for : " + getClass().getName() + " ID : " + map.get(ID) + " value: " + super.getTable(key));
		}
		return super.getTable(key);
	}
	
	/**
	 * The raw value is stored first, then the visibility and enabled keys also update derived
	 * entries. Both expect a Boolean; any other type fails the cast after the raw value is already
	 * stored.
	 */
	public void setTable(Object key, Object value) {
		if(KonyLogger.debug) {
			logger.debug("Setting the key : " + key + " for : " + getClass().getName() + " ID : " + map.get(ID));
		}
		super.setTable(key, value);
		if(key.equals(constants.ISVISIBLE)) {
			setVisibility(((Boolean) value).booleanValue());
		} else if(key.equals(ENABLED)) {
			setEnabled(((Boolean) value).booleanValue());
		}
	}

	/**
	 * Stores the flag as a Boolean object under constants.VISIBLE; setTable calls this after
	 * storing the raw ISVISIBLE value.
	 */
	public void setVisibility(boolean visibility) {
		if(visibility) {
			map.put(constants.VISIBLE, Boolean.TRUE);
		} else {
			map.put(constants.VISIBLE, Boolean.FALSE);
		}
	}
	
	/**
	 * Does nothing here; focus keeps no stored state in this class.
	 */
	public void setFocus(boolean focus) {
	}

	/*
	 * For a Segment, the enabled state is also applied to every child of its row box.
	 */
	public void setEnabled(boolean enabled) {
		// Requires a wType entry. The row box is found by the first name in the Segment's children
		// list: first as a global-state entry, then in this widget's own map, then in the map of
		// the table that global state holds under this widget's parent entry.
		if(map.get(WTYPE).equals("Segment")){
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			Hashtable globalState = context.getGlobalState();
			LuaTable segChild = (LuaTable)globalState.get(((LuaTable) map.get(CHILDREN)).list.get(0));
			if(segChild==null){
				String segParent=map.get(PARENT).toString();
				String child=((LuaTable) map.get(CHILDREN)).list.get(0).toString();
				segChild=(LuaTable)map.get(child);
				if(segChild==null){
					LuaTable segParentTable= (LuaTable)globalState.get(segParent);
					segChild=(LuaTable)segParentTable.map.get(child);
				}
			}
			// Each row-box child must be a KonyServerWidget stored in the row box's map under its
			// listed name; a child that is itself a Segment repeats this lookup for its own row
			// box.
			Vector segboxChildren = ((LuaTable) segChild.map.get(CHILDREN)).list;
			for (int i = 0; i < segboxChildren.size(); i++) {
			KonyServerWidget child  = (KonyServerWidget) segChild.map.get(segboxChildren.get(i));
			if(enabled) {
				child.setEnabled(true);
			} else {
				child.setEnabled(false);
			}	
			}
		}
		// The state is kept as a string, "" when enabled and "disabled" when not, and is written
		// only after any Segment children have been updated.
		if(enabled) {
			map.put(ENABLED, "");
		} else {
			map.put(ENABLED, "disabled");
		}
		
	}
	/**
	 * Turns a skin reference into its ID: a KonySkin yields its stored id, any other object its
	 * toString, and null the empty string. Example: a skin built with id "sknBtn" returns
	 * "sknBtn".
	 */
	protected String getSkinID(Object widgetSkin){
		String skinID = "";
		if (widgetSkin != null) {
			if (widgetSkin instanceof KonySkin) {
				skinID = (String) ((KonySkin) widgetSkin).getTable("id");
			} else {
				skinID = widgetSkin.toString();
			}
		}
		return skinID;
	}
	
	/**
	 * A non-String ID entry would fail the cast.
	 */
	public String getWidgetID(){
		return (String)map.get(ID);
	}
	
	public abstract String getWidgetType();
	
	/**
	 * Returns the live property map, not a copy, so a caller's changes alter this widget.
	 */
	public Hashtable getProperties(){
		return map;
	}
	
	public Object getProperty(String key){
		return map.get(key);
	}
	
	/**
	 * Base widgets add no keys beyond the common list; an override can return its own array to
	 * extend what toJson writes.
	 */
	public String[] getJSONModelKeys(){
		return KonyServerWidget.JSON_MODEL_WIDGET_KEYS;
	}
	
	/**
	 * Built per instance, reading constants.ISVISIBLE when each widget is constructed.
	 */
	private final String[] JSON_MODEL_COMMON_KEYS = 
	{
		"id",
		constants.ISVISIBLE,
		"skin",
		"margin",
		"wType",
		"padding",
		"parent",
		"pf",
		"children",
		"cwt"
	};
	
	public static final String[] JSON_MODEL_WIDGET_KEYS = null;
	
	/**
	 * Joins the common keys with getJSONModelKeys(); a key in both lists is visited twice, and the
	 * second put overwrites the first with the same value.
	 */
	public JSONObject toJson(JSONObject topJSONObject) throws JSONException{
		ArrayList<String> list = new ArrayList<String>();
		Collections.addAll(list, JSON_MODEL_COMMON_KEYS);
		if(getJSONModelKeys() != null){
			Collections.addAll(list, getJSONModelKeys());
		}
		return toJson(topJSONObject, list);
	}
	
	protected JSONObject toJson(JSONObject topJSONObject, List<String> keys) throws JSONException{
		return getJSON(topJSONObject, keys, map);
	}
	/**
	 * With keys null, every map key is written. Missing or null entries are skipped, so absent
	 * properties leave no field.
	 */
	protected JSONObject getJSON(JSONObject topJSONObject, List<String> keys, Hashtable map) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		if(keys == null){
			keys = new ArrayList<String>(map.keySet());
		}
		for(String key : keys){
			Object obj = map.get(key);
			if(obj == null){
				continue;
			}
			// Checked before the widget branches, since a skin is itself a KonyServerWidget: it is
			// written as its id alone instead of being serialised.
			if(obj instanceof KonySkin ){
				KonyServerWidget serverWidget = (KonyServerWidget)obj;
				jsonObject.put(key, serverWidget.getTable(ID));
			}else if(obj instanceof KonyContainer){
				KonyContainer container = (KonyContainer)obj;
				JSONObject child = container.toJson(topJSONObject);
				jsonObject.put(key,child);
				topJSONObject.put(key, child);
			}else if(obj instanceof KonyServerWidget){
				KonyServerWidget serverWidget = (KonyServerWidget)obj;
				JSONObject child = serverWidget.toJson(topJSONObject);
				jsonObject.put(key,child);
				topJSONObject.put(key, child);
			}else if(obj instanceof LuaTable){
				LuaTable table = (LuaTable)obj;
				Hashtable htbl = table.map;
				// The hash part becomes a JSON object and the array part a JSON array; when both
				// are non-empty the array is put second and replaces the object. An empty table
				// writes nothing.
				if(htbl != null && !htbl.isEmpty()){
					jsonObject.put(key, JSONUtil.getJSONObject(htbl));
				}
				Vector lst = table.list;
				if(lst != null && lst.size() != 0){
					jsonObject.put(key, JSONUtil.getJSONArray(lst));
				}
			}else if(obj instanceof Vector){
				jsonObject.put(key, JSONUtil.getJSONArray((Vector)obj));
			}else{
				try {
					// LuaNil becomes an empty string; any other value is put directly, and a
					// JSONException from that put leaves the key out and is logged only when debug
					// logging is on.
					if(obj.equals(LuaNil.nil)){
						jsonObject.put(key, "");
					}else{
						jsonObject.put(key, obj);
					}
				} catch (JSONException e) {
					if(KonyLogger.debug) {
						logger.error("KonyServerWidget", e);
					}
				}
			}
		}
		return jsonObject;
	}
	
	/**
	 * Shorthand for running or queuing the handler without arguments.
	 */
	protected void executeFunction(Object event, boolean now){
		executeFunction(event, now, null);
	}
	
	/**
	 * Null and LuaNil events do nothing. A String is looked up as a named handler in the context's
	 * global UI state; anything else must already be a Function. now=true runs it through
	 * executeNow, otherwise addEvent queues it. Any failure, including a failed cast, is logged
	 * and rethrown as a LuaError with code 9999 carrying the handler name.
	 */
	protected void executeFunction(Object event, boolean now, Object[] params){
		if(event != null && event != LuaNil.nil){
			final ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			
			try{
				Function function = null;
				if(event instanceof String){
					function = (Function)context.getGlobalUIStateAttribute(event);
				}else{
					function = (Function) event;
				}
				if(now) {
					context.executeNow(function, params);
				} else {
					context.addEvent(function, params);
				}
			}catch(Exception e){
				logger.error("Error executing function with name:"+event, e);
				throw new LuaError("Error executing function with name:"+event+e.getMessage(), 9999);
			}
		}
	}
	

	/**
	 * The argument's pf entry wins, with this widget's pf as the fallback. Returns null when
	 * neither is set or the global state has no entry for that ID; the entry found must be a
	 * KonyContainer.
	 */
	public KonyContainer getParentForm(KonyServerWidget widget){
		String pf = (String) widget.map.get(PARENT_FORM);
		if(pf == null){
			pf = (String) map.get(PARENT_FORM);
		}
		if(pf != null && ExecutionContext.getCurrentExecutionContext().getGlobalState().get(pf) != null){
			return (KonyContainer) ExecutionContext.getCurrentExecutionContext().getGlobalState().get(pf);
		}
		return null;
	}

	/**
	 * The parent entry holds an ID. A KonyContainer registered under it in global state is
	 * returned first; otherwise the parent form's own map is searched. Null when the entry is
	 * missing or found nowhere.
	 */
	public KonyContainer getParent(){
		final Object parent = map.get(PARENT);
		if(parent != null){
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			Object parentObject = context.getGlobalState().get(parent);
			if(parentObject instanceof KonyContainer){ 
				return (KonyContainer) context.getGlobalState().get(parent);
			}
			KonyContainer form = getParentForm(this);
			if(form != null && form.map.get(parent) != null){
				return (KonyContainer) form.map.get(parent);
			}
		}
		return null;
	}
	
	/**
	 * Registers the widget in its form's map under its ID, replacing any widget already stored
	 * there with that ID.
	 */
	public void addToParentForm(KonyServerWidget widget){
		KonyContainer form = getParentForm(widget);
		if(form != null){
			form.map.put(widget.getWidgetID(), widget);
		}
		else{
			logger.warn("Parent form not found for the widget: "+widget);
		}
	}
	
	/**
	 * Accepts a widget or the key under which this widget's map holds one. The widget is removed
	 * from its form's map and, when its parent is a different container object, from the parent's
	 * map too; the removed widget is returned.
	 */
	public KonyServerWidget removeWidgetInParents(Object widgetRef){
		KonyServerWidget widget = null;
		if(widgetRef instanceof KonyServerWidget){
			widget = (KonyServerWidget)widgetRef;
		}else{
			widget = (KonyServerWidget) map.get(widgetRef);
		}
		
		KonyContainer form = getParentForm(widget);
		if(form != null){
			form.map.remove(widget.map.get(ID));
		}
		
		KonyContainer parent = widget.getParent();
		if(parent != null && parent != form){
			parent.map.remove(widget.map.get(ID));
		}
		return widget;
	}
	
	/**
	 * Removes the deprecated sub-table and merges its entries into the widget's map, overwriting
	 * current values for shared keys; a widget without one is left unchanged. The entry must be a
	 * LuaTable.
	 */
	protected static void moveDeprecated(KonyServerWidget widget){
		final Object deprecated = widget.map.remove(DEPRECATED);
		
		if(deprecated != null){
			final LuaTable deprecatedProperties = (LuaTable) deprecated;
			widget.map.putAll(deprecatedProperties.map);
		}
	}
	
}
