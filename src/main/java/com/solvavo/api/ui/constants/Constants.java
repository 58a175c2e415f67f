/*
 * Holds the string keys for UI widget properties, events, selection state, layout, maps and
 * application settings, plus one numeric value. Apart from PLATFORM_CONSTANTS, every member is an
 * instance field, so callers need an instance of the class to read a key, and each new instance
 * starts with the values written here. None of those fields is final, so reassigning one on an
 * instance changes it for that instance only. Several differently named fields hold the same
 * string, and any comparison or lookup by string treats such fields as one key.
 */
package com.solvavo.api.ui.constants;

import java.io.Serializable;

/**
 * Implementing Serializable lets Java serialization write an instance together with its instance
 * field values, including any that were reassigned. The static key belongs to the class and is not
 * part of that serialized form.
 */
public class Constants implements Serializable {
	/**
	 * This is the only static final member, so it is the only one readable without creating an
	 * instance; its value is the same text as its name.
	 */
	public static final String PLATFORM_CONSTANTS = "PLATFORM_CONSTANTS"; 
	//UI widget constants.
	public String FOCUSSKIN = "focusskin";
	public String ROWNORMALSKIN = "rownormalskin";
	public String ONFOCUSSKIN = "onfocusskin";
	public String MENUMTEMTYPE = "menumtemtype";
	public String MAXTEXTLENGTH = "maxtextlength";
	public String SECURETEXTENTRY = "securetextentry";
	public String TEXTINPUTMODE = "textinputmode";
	public String ONSLIDE = "onslide";
	public String ONCLICK= "onclick";
	/**
	 * ISVISIBLE and VISIBLE further down both hold "isvisible", so either name yields the same
	 * key.
	 */
	public String ISVISIBLE="isvisible";
	public String CONTENT_ALIGNMENT= "contentalignment";
	public String ONROWSELECTED= "onrowselected";
	/**
	 * MINFO holds "metainfo", so code that matches on the string must use that full text.
	 */
	public String MINFO = "metainfo";
	/**
	 * SELECTEDINDEX shares "selectedindex" with SELECTED_INDEX; SELECTEDITEM and SELECTEDITEMS
	 * likewise equal SELECTED_ITEM and SELECTED_ITEMS.
	 */
	public String SELECTEDINDEX = "selectedindex";
	public String SELECTEDINDICES = "selectedindices";
	public String SELECTEDVALUES = "selectedvalues";
	public String SELECTEDITEMS = "selecteditems";
	public String SELECTEDITEM = "selecteditem";
	public String ITEM_ORIENTATION = "itemorientation";
	public String VISIBLE = "isvisible";
	public String SETVISIBILITY = "setvisibility";
	public String HEADER_ROW = "headerrow";
	public String HEADER_ROW_SKIN = "headerskin";
	public String DESCRIPTION_ROW_SKIN = "descskin";
	public String ROW_FOCUS_SKIN = "rowfocusskin";
	public String ON_ROW_SELECTION = "onrowselection";
	public String NO_OF_ROWS = "noofrows";
	public String NUMBER_OF_VISIBLE_LINES = "numberofvisiblelines";
	public String BJS_ENABLE_SIZE = "bjsenablesize";
	public String SELECTED_ROW = "selectedrow";
	public String SELECTED_CARD = "selectedcard";
	public String ONDONE = "ondone";
	public String ONTEXTCHANGE = "ontextchange";
	public String MASTERDATALOAD = "masterdataload";
	/**
	 * The value carries "transactional" in full, unlike the shorter field name, so string matches
	 * need the full spelling.
	 */
	public String TRANSACTIONDATALOAD = "transactionaldataload";
	public String ADDWIDGETS = "addwidgets";
	public String CONTAINER_WEIGHT = "containerweight";
	public String CONTAINER_HEIGHT = "containerheight";
	/**
	 * CHOICESMASTERDATAMAP and CHOICESMASTERDATA hold the same strings as the package-private
	 * MASTER_DATA_MAP and MASTER_DATA below.
	 */
	public String CHOICESMASTERDATAMAP = "masterdatamap";
	public String CHOICESMASTERDATA = "masterdata";
	public String SELECTEDKEY = "selectedkey";
	public String SELECTEDKEYS = "selectedkeys";
	public String SELECTEDKEYVALUE = "selectedkeyvalue";
	public String SELECTEDKEYVALUES = "selectedkeyvalues";
	public String DATASETHANDLER = "datasethandler";
	/**
	 * WIDGETIDMAP holds "widgetdatamap", so code comparing against the string must use that value
	 * rather than one built from the field name.
	 */
	public String WIDGETIDMAP = "widgetdatamap";
	public String FOCUSED_INDEX = "focusedindex";
	public String SELECTED_INDEX = "selectedindex";
	public String FOCUSED_ITEM = "focuseditem";
	public String SELECTED_ITEM = "selecteditem";
	public String SELECTED_ITEMS = "selecteditems";
	public String ACTIVE_SKIN = "activeskin";
	public String ACTIVE_FOCUSSKIN = "activefocusskin";
	public String INACTIVE_SKIN = "inactiveskin";
	public String ACTIVE_TABS = "activetabs";
	public String ACTIVE_TAB = "activetab";
	public String TOGGLETABS = "toggletabs";
	public String ONTABCLICK = "ontabclick";
	public String IMAGE_URL_KEY = "iurlkey";
	public String HAS_SECTIONS = "hassections";
	public String WIDGET_DATA_IN_JSON = "widgetdata";
	public String MAP_NATIVE_DATA_IN_JSON = "mapnativedata";
	public String ADDRESS_MAP = "addressmap";
	public String MAP_VIEW = "mapview";
	public String LOCATION_DATA = "locationdata";
	public String ZOOM_LEVEL = "zoomlevel";
	/**
	 * Without an access modifier, these four fields are visible only to code in
	 * com.solvavo.api.ui.constants; classes in other packages cannot read them even through an
	 * instance.
	 */
	String MASTER_DATA = "masterdata";
	String MASTER_DATA_MAP = "masterdatamap";
	String IGNORE_EVENT = "ignoreevent";
	String ORIGINAL_TEXT = "originaltext";
	public String COLLAPSIBLE = "collapsibleview";
	public String ONEXPAND = "onexpand";
	public String COL_META_INFO = "cmetainfo";
	public String SHOW_COL_HEADERS = "showcolheaders";
	/**
	 * ISMULTICLICK holds "ismultiselect", so that is the text any string lookup must use.
	 */
	public String ISMULTICLICK = "ismultiselect";
	/**
	 * TABPANE_VIEW_TYPE and VIEW_TYPE both hold "viewtype", so they cannot serve as two separate
	 * keys in one place.
	 */
	public String TABPANE_VIEW_TYPE = "viewtype";
	public String APP_MENU_ELEMENT = "appmenuele";
	public String APP_MENU_SKIN = "appmenuskin";
	public String APP_MENU_ONFOCUSSKIN = "appmenufocusskin";
	public String APP_MENU_VISIBLE_LIST = "appmenuvisiblelist";
	public String INVALIDATE_SESSION = "invalidatesession";
	public String DISPLAY_TEXT = "displaytext";
	public String ONHIDE = "onhide";
	public String PAGE_NUMBER = "pagenumber";
	public String REC_PER_PAGE = "recperpage";
	public String BLOCKED_UI_SKIN = "blockeduiskin";
	public String SHOW_PROGRESS_INDICATOR = "showprogressindicator";
	/**
	 * The misspelled PRE_ONCLCICK_JS and POST_ONCLCICK_JS hold the same strings as PRE_ONCLICK_JS
	 * and POST_ONCLICK_JS, so either spelling of the name yields the same key.
	 */
	public String PRE_ONCLCICK_JS = "preonclickjs";
	public String POST_ONCLCICK_JS = "postonclickjs";
	public String WIDGET_ALIGNMENT = "widgetalignment";
	/**
	 * TEXT_INPUT_MODE repeats TEXTINPUTMODE's value "textinputmode".
	 */
	public String TEXT_INPUT_MODE = "textinputmode";
	public String KEY_BOARD_STYLE = "keyboardstyle";
	public String AUTO_CAPITALIZE = "autocapitalize";
	public String VIEW_TYPE = "viewtype";
	public String AUTO_CORRECT = "autocorrect";
	public String AUTO_COMPLETE = "autocomplete";
	public String WIDGET_DIRECTION = "widgetdirection";
	public String LAYOUT_ALIGNMENT = "layoutalignment";
	
	public String MAP_KEY = "mapkey";
	/**
	 * ALERT_CALLBACK holds the plain "callback", with no alert prefix in the value.
	 */
	public String ALERT_CALLBACK = "callback";
	public String ONSELECTION = "onselection";
	public String ITEMS_PER_ROW  = "itemsperrow";
	public String EXTERNAL_URL = "externalurl";
	public String SUBMIT_URL = "submiturl";
	public String RENDER_AS_ANCHOR = "renderasanchor";
	/**
	 * REFERENCE_WIDTH, REFERENCE_HEIGHT and IMAGE_SCALE_MODE share values with REF_WIDTH,
	 * REF_HEIGHT and IMG_SCALE_MODE further down.
	 */
	public String REFERENCE_WIDTH = "referencewidth";
	public String REFERENCE_HEIGHT = "referenceheight";
	public String IMAGE_SCALE_MODE = "imagescalemode";
	public String MAP_SRC = "mapsource";
	public String DEFAULT_PIN_IMG = "defaultpinimage";
	public String API_SHOWCALLOUT = "apishowcallout";
	public String FROM_ONSELECTION = "fromonselection";
	public String NAV_CONTROL_IMG_CONFIG = "navcontrolsimageconfig";
	/**
	 * ONPINCLICK and ON_PIN_CLICK both hold "onpinclick", while ON_PIN holds the shorter "onpin"
	 * and is a separate key.
	 */
	public String ONPINCLICK = "onpinclick";
	public String NEEDPGINDCTR = "needpageindicator";
	public String ISPGINDCTRNEEDED = "ispageindicatorneeded";
	/**
	 * SECHDRTMPLT equals SECTION_HEADER_TEMPLATE, so both name the same key.
	 */
	public String SECHDRTMPLT = "sectionheadertemplate";
	/**
	 * These field names spell "SEPERATOR" while their values spell "separator"; SEPCOLOR and
	 * SEPTHICKNESS hold shorter, different strings and are distinct keys.
	 */
	public String SEPERATORCOLOR = "separatorcolor";
	public String SEPCOLOR = "sepcolor";
	public String SEPERATORTHICKNESS = "separatorthickness";
	public String SEPTHICKNESS = "septhickness";
	public String DATE_FORMAT = "dateformat";
	/**
	 * TITLE_ONPOPUP and TITLE_ON_POPUP both hold "titleonpopup".
	 */
	public String TITLE_ONPOPUP = "titleonpopup";
	public String CLDR_TCON = "calendaricon";
	public String BRDR_COLLAPSE = "bordercollapse";
	public String SPACE_BETWEEN_IMGS = "spacebetweenimages";
	public String IMG_SCALE_MODE = "imagescalemode";
	public String REF_WIDTH = "referencewidth";
	public String REF_HEIGHT = "referenceheight";
	public String SHOW_ARROWS = "showarrows";
	public String LEFT_ARROW_IMG = "leftarrowimage";
	public String RIGHT_ARROW_IMG = "rightarrowimage";
	public String NAV_BAR_POS = "navigationbarposition";
	public String DFLT_SEL = "defaultselection";
	public String CAPTURE_GPS = "capturegps";
	public String FORM_ONLOAD_JS = "onloadjs";
	public String FORM_UNLOAD_JS = "unloadjs";
	public String NO_CACHE = "nocache";
	public String NEED_APPMENU = "needappmenu";
	public String PRE_ONCLICK_JS = "preonclickjs";
	public String POST_ONCLICK_JS = "postonclickjs";
	public String PRE_LUA_JS = "preluajs";
	public String POST_LUA_JS = "postluajs";
	public String PLACE_HOLDER = "placeholder";
	public String SUBMIT_SECURE = "submitsecure";
	public String ALERTTYPE = "alerttype";
	public String ALERT_HANDLER = "alerthandler";
	public String ALERT_YES_LABEL = "yeslabel";
	public String ALERT_NO_LABEL = "nolabel";
	public String ALERT_TITLE = "alerttitle";
	public String ROW_TEMPLATE = "rowtemplate";
	public String REQUEST_METHOD = "requestmethod";
	public String REQUEST_DATA = "requestdata";
	public String ENABLED_FOR_IDLETIMEOUT = "enabledforidletimeout";
	public String DISPLAY_ORIENTATION = "displayorientation";
	public String GRID_CELL = "gridcell";
	public String LAYOUT_META = "layoutmeta";
	public String LAYOUT_TYPE = "layouttype";
	public String CONTEXT_PATH = "contextpath";
	public String SECURE_DATA = "securedata";
	public String ONDESTROY = "ondestroy";
	public String PRE_SHOW = "preshow";
	public String POST_SHOW = "postshow";
	public String TAB_HEADER_TEMPLATE = "tabheadertemplate";
	public String TOOL_TIP = "tooltip";
	public String FORMATTED_DATE = "formatteddate";
	public String VALID_START_DATE = "validstartdate";
	public String VALID_END_DATE = "validenddate";
	public String VIEW_CONFIG = "viewconfig";
	public String TITLE_ON_POPUP = "titleonpopup";
	public String COLUMN_HEADERS_CONFIG = "columnheadersconfig";
	public String ROWALTERNATESKIN = "rowalternateskin";
	public String ROW_COUNT = "rowcount";
	public String SHOW_COLUMN_HEADERS = "showcolumnheaders";
	public String LINK_FOCUS_SKIN = "linkfocusskin";
	public String TELEPHONE_LINK_SKIN = "telephonelinkskin";
	public String ON_BEGIN_EDITING =  "onbeginediting";
	public String ON_END_EDITING  = "onendediting";
	public String ON_TEXT_CHANGE_JS = "ontextchangejs";
	/**
	 * ON_TEXT_CHANGE equals ONTEXTCHANGE; ON_TEXT_CHANGE_JS above ends in "js" and is a different
	 * key.
	 */
	public String ON_TEXT_CHANGE = "ontextchange";
	public String DETECT_TEL_NUMBER = "detecttelnumber";
	public String REQUEST_URL_CONFIG = "requesturlconfig";
	public String SCREEN_LEVEL_WIDGET = "screenlevelwidget";
	public String ARROW_CONFIG = "arrowconfig";
	public String ALTERNATE_ROW_SKIN = "alternaterowskin";
	public String A_SKIN = "askin";
	public String PAGE_ON_DOT_IMAGE = "pageondotimage";
	public String PAGE_OFF_DOT_IMAGE = "pageoffdotimage";
	public String ROW_SKIN = "rowskin";
	public String SECTION_HEADER_SKIN = "sectionheaderskin";
	/**
	 * SECTION_SKIN_BKWD holds "secskin", distinct from SECTION_HEADER_SKIN's "sectionheaderskin",
	 * so the two are looked up separately.
	 */
	public String SECTION_SKIN_BKWD = "secskin";
	public String SECTION_HEADER_TEMPLATE = "sectionheadertemplate";
	public String SELECTION_BEHAVIOR = "selectionbehavior";
	public String SELECTION_BEHAVIOR_CONFIG = "selectionbehaviorconfig";
	public String IMAGE_IDENTIFIER = "imageidentifier";
	public String SELECTED_STATE_IMAGE = "selectedstateimage";
	public String UNSELECTED_STATE_IMAGE = "unselectedstateimage";
	/**
	 * SEPARATOR_REQUIRED and SEPERATOR_REQD further down both hold "separatorrequired".
	 */
	public String SEPARATOR_REQUIRED = "separatorrequired";
	
	public String WIDGET_SKIN = "widgetskin";
	public String ON_ROW_CLICK = "onrowclick";
	public String COLUMN_HEADER_TEXT = "columnheadertext";
	public String URL = "url";
	public String HTML_STRING = "htmlstring";
	public String COLUMN_WIDTH_IN_PERCENTAGE = "columnwidthinpercentage";
	public String COLUMN_ID = "columnid";
	public String COLUMN_CONTENT_ALIGNMENT = "columncontentalignment";
	public String IS_COLUMN_SORTABLE = "iscolumnsortable";
	public String COLUMN_TYPE = "columntype";
	/**
	 * APP_CONFIG holds the bare "config"; the keys after it use short values such as "appid" and
	 * "serverip" rather than the field names' underscored form.
	 */
	public String APP_CONFIG = "config";
	public String APP_ID = "appid";
	public String APP_TITLE = "apptitle";
	public String APP_NAME = "appname";
	public String APP_VERSION = "appversion";
	public String PLATFORM_VERSION = "platformversion";
	public String SERVER_IP = "serverip";
	public String SERVER_PORT = "serverport";
	public String SECURE_SERVER_PORT = "secureserverport";
	public String NO_SCRIPT_MESSAGE = "noscriptmessage";
	public String HAS_POPUP = "haspopup";
	public String HAS_CAL = "hascal";
	public String HAS_MAP = "hasmap";
	public String MIDDLEWARE_CONTEXT = "middlewarecontext";
	public String FAV_ICON = "favicon";
	/**
	 * PHONE_DETECTOR's value does not follow its field name, so string lookups must use the value
	 * exactly as written.
	 */
	public String PHONE_DETECTOR = "tcphoneformatindicator";
	public String IMPORTED_JS_FILES = "importedjsfiles";
	public String APPLE_ICON = "appleicon";
	public String NEEDSECTIONHEADERS = "needsectionheaders";
	public String SEPERATOR_REQD ="separatorrequired";
	public String SEPERATOR_TRANSPARENCY = "separatortransparency";
	/**
	 * INDEXJL is the only non-String field: a double starting at 1, held per instance and
	 * reassignable like the rest.
	 */
	public double INDEXJL = 1;
	public String DATE_COMPONENTS = "datecomponents";
	public String COLLAPSIBLE_VIEW_CONFIG = "collapsibleviewconfig";
	public String IMAGE_POSITION = "imageposition";
	public String TAB_NAME_ALIGNMENT = "tabnamealignment";
	public String COLLAPSED_IMAGE = "collapsedimage";
	public String EXPANDED_IMAGE = "expandedimage";
	public String ZOOM_IN = "zoomin";
	public String ZOOM_OUT = "zoomout";
	public String NAV_LEFT = "navleft";
	public String NAV_RIGHT = "navright";
	public String NAV_TOP = "navtop";
	public String NAV_BOTTOM = "navbottom";
	public String DROP_PIN = "droppin";
	public String FILTER_LIST = "filterlist";
	public String ON_PIN_CLICK = "onpinclick";
	public String ON_PIN = "onpin";
	public String SCROLL_DIRECTION = "scrolldirection";
	/**
	 * HAS_BG_IMAGE holds "bgimage", with no "has" prefix in the value.
	 */
	public String HAS_BG_IMAGE = "bgimage";
	public String NEED_APPLEVEL_MENU = "needapplevelmenu";
	public String FORM_GLOBAL_HEADERS = "globalheaders";
	public String FORM_GLOBAL_FOOTERS = "globalfooters";
	/**
	 * MAP_CLIENT_ID holds the generic "clientid", with no map prefix in the value.
	 */
	public String MAP_CLIENT_ID = "clientid";
	public String VISIBLE_SIZE = "visiblesize";
	public String ADHERE_PERCENTAGE_STRICTLY = "adherepercentagestrictly";
	/**
	 * SELECTED_ROW_INDEX and SELECTED_ROW_INDICES are separate keys from SELECTED_ROW
	 * ("selectedrow") and from SELECTEDINDEX and SELECTEDINDICES.
	 */
	public String SELECTED_ROW_INDEX = "selectedrowindex";
	public String SELECTED_ROW_INDICES = "selectedrowindices";
}
