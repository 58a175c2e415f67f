/*
 * Supplies the string keys the UI layer uses for widget properties, events, skins, form and app
 * settings and map options, by assigning them to fields inherited from Constants instead of
 * declaring its own. All the work happens in the no-argument constructor, which calls the parent
 * constructor first and then gives each inherited field its key text. Several field names carry
 * the same text, and a few fields are assigned twice with identical text, so code reading either
 * name gets the same key. As a Constants subtype, an instance can be passed to
 * KonyConstantsFactory.setPlatformConstants.
 */
package com.solvavo.api.ui.constants;

/**
 * Adds no fields or methods of its own; its only member is the constructor, and every name
 * assigned there is a field declared in Constants or above.
 */
public class JSConstants extends Constants {
	
	/**
	 * Builds a fully populated key set; nothing here depends on arguments or outside state, so
	 * every instance ends up with identical values.
	 */
	public JSConstants() {
		// Runs before every assignment below, so each value set here replaces whatever the parent
		// constructor gave the same field.
		super();
	    FOCUSSKIN="focusSkin";
	    ROWNORMALSKIN="rowNormalSkin";
	    ONFOCUSSKIN="onfocusskin";
	    MENUMTEMTYPE="menumtemtype"; //on and off for image based menu
	    MAXTEXTLENGTH = "maxTextLength";  // maximum length for the entered characters
	    SECURETEXTENTRY="secureTextEntry";    //Text Entry - *
	    TEXTINPUTMODE = "textInputMode";  //Numeric and default ,restrict to kb layouts.
	    ONSLIDE="onslide";
	    ONCLICK="onClick";
	    ISVISIBLE="isVisible";
	    CONTENT_ALIGNMENT="contentAlignment";
	    ONROWSELECTED="onRowSelected";    //Grid
	    MINFO="metaInfo";
	    SELECTEDINDEX="selectedIndex";  
	    SELECTEDINDICES="selectedIndices";
	    SELECTEDVALUES="selectedvalues";
	    SELECTEDITEMS="selectedItems";
	    SELECTEDITEM="selectedItem";
	    ITEM_ORIENTATION="itemOrientation";
	    // VISIBLE holds the same "isVisible" text as ISVISIBLE above, so either name yields one
	    // key.
	    VISIBLE = "isVisible";
	    SETVISIBILITY = "setVisibility";
	    HEADER_ROW = "headerrow";
	    HEADER_ROW_SKIN = "headerSkin";
	    DESCRIPTION_ROW_SKIN = "descskin";
	    ROW_FOCUS_SKIN = "rowFocusSkin";
	    ON_ROW_SELECTION = "onrowselection";
	    NO_OF_ROWS = "noofrows";
	    NUMBER_OF_VISIBLE_LINES = "numberOfVisibleLines";
	    BJS_ENABLE_SIZE = "bjsenablesize";
	    SELECTED_ROW = "selectedrow";
	    SELECTED_CARD = "selectedcard";	
	    
	    ONDONE = "onDone";
	    ONTEXTCHANGE = "onTextChange";
	    
	    MASTERDATALOAD = "masterDataLoad";
	    TRANSACTIONDATALOAD = "transactionalDataLoad";
	    ADDWIDGETS = "addWidgets";
	    
	    CONTAINER_WEIGHT = "containerWeight";
	    CONTAINER_HEIGHT = "containerHeight";
	    
	    
	    // CHOICESMASTERDATA ("masterData") and MASTER_DATA further down ("masterdata") differ only
	    // in case, so a case-sensitive lookup treats them as two keys.
	    CHOICESMASTERDATAMAP = "masterDataMap";
	    CHOICESMASTERDATA = "masterData";    
	    SELECTEDKEY = "selectedKey";
	    SELECTEDKEYS = "selectedKeys";    
	    SELECTEDKEYVALUE = "selectedKeyValue";
	    SELECTEDKEYVALUES = "selectedKeyValues";
	    DATASETHANDLER = "datasethandler";
	    WIDGETIDMAP = "widgetDataMap";
	    
	    // This group repeats keys under underscored names: SELECTED_INDEX, SELECTED_ITEM and
	    // SELECTED_ITEMS carry the same text as SELECTEDINDEX, SELECTEDITEM and SELECTEDITEMS,
	    // while FOCUSED_INDEX and FOCUSED_ITEM are new.
	    FOCUSED_INDEX = "focusedIndex";  
	    SELECTED_INDEX = "selectedIndex";  
	    FOCUSED_ITEM = "focusedItem";
	    SELECTED_ITEM = "selectedItem";
	    SELECTED_ITEMS = "selectedItems";
	    
	    ACTIVE_SKIN = "activeSkin";
	    ACTIVE_FOCUSSKIN = "activeFocusSkin";
	    INACTIVE_SKIN = "inactiveSkin";
	    ACTIVE_TABS = "activeTabs";
	    ACTIVE_TAB = "activeTab";
	    TOGGLETABS = "toggleTabs";
	    ONTABCLICK = "onTabClick";
	    IMAGE_URL_KEY = "iurlkey";
	    HAS_SECTIONS = "hassections";
	    WIDGET_DATA_IN_JSON= "widgetdata";
	    MAP_NATIVE_DATA_IN_JSON= "mapnativedata";
	    ADDRESS_MAP = "addressmap";
	    MAP_VIEW = "mapview";
	    LOCATION_DATA = "locationData";
	    ZOOM_LEVEL = "zoomLevel";
	    MASTER_DATA = "masterdata";
	    MASTER_DATA_MAP = "masterdatamap";
	    IGNORE_EVENT = "ignoreevent";
	    ORIGINAL_TEXT ="originaltext";
	    COLLAPSIBLE = "collapsibleview";
	    ONEXPAND = "onexpand";
	    COL_META_INFO ="cmetainfo";
	    SHOW_COL_HEADERS = "showcolheaders";
	    // The key text is "isMultiSelect", and that is what any reader of ISMULTICLICK receives.
	    ISMULTICLICK ="isMultiSelect";
	    // Shares "viewType" with VIEW_TYPE further down.
	    TABPANE_VIEW_TYPE = "viewType";
	    APP_MENU_ELEMENT = "appmenuele";
    	APP_MENU_SKIN = "appmenuskin";
    	APP_MENU_ONFOCUSSKIN = "appmenufocusskin";
    	APP_MENU_VISIBLE_LIST = "appmenuvisiblelist";
    	INVALIDATE_SESSION = "invalidateSession";
    	DISPLAY_TEXT = "displayText";
    	ONHIDE = "onHide";
    	
    	PAGE_NUMBER = "pagenumber";
    	REC_PER_PAGE = "recperpage";
    	BLOCKED_UI_SKIN = "blockedUISkin";
    	SHOW_PROGRESS_INDICATOR = "showProgressIndicator";
    	
    	// Spelled as it stands; PRE_ONCLICK_JS and POST_ONCLICK_JS in the form group later carry
    	// the same two values.
    	PRE_ONCLCICK_JS = "preOnclickJS";
        POST_ONCLCICK_JS = "postOnclickJS";
        
        WIDGET_ALIGNMENT = "widgetAlignment";
        // Same text as TEXTINPUTMODE near the top, so both names give one key.
        TEXT_INPUT_MODE="textInputMode";
        KEY_BOARD_STYLE="keyBoardStyle";
        AUTO_CAPITALIZE="autoCapitalize";
        VIEW_TYPE = "viewType";
        AUTO_CORRECT = "autoCorrect";
        AUTO_COMPLETE = "autoComplete";
        
        WIDGET_DIRECTION = "widgetdirection";
        //constants for taf
        LAYOUT_ALIGNMENT = "layoutAlignment";
        MAP_KEY = "mapKey";
        //Alert callback 
        ALERT_CALLBACK = "callBack";
        ONSELECTION = "onSelection";
        
        ITEMS_PER_ROW = "itemsPerRow";
        
        //Segment Constants
        EXTERNAL_URL = "externalURL";
        SUBMIT_URL = "submitURL";
        RENDER_AS_ANCHOR = "renderAsAnchor";
        // REFERENCE_WIDTH, REFERENCE_HEIGHT and IMAGE_SCALE_MODE share their values with
        // REF_WIDTH, REF_HEIGHT and IMG_SCALE_MODE in the form group.
        REFERENCE_WIDTH = "referenceWidth";
		REFERENCE_HEIGHT = "referenceHeight";
	    IMAGE_SCALE_MODE = "imageScaleMode";
		//map constants
		MAP_SRC = "mapSource";
		DEFAULT_PIN_IMG = "defaultPinImage";
		
		//segmented UI apple in webapp
		API_SHOWCALLOUT = "apiShowCallout";
		FROM_ONSELECTION = "fromOnSelection";
		
		//MAP Constants
		NAV_CONTROL_IMG_CONFIG = "navControlsImageConfig";
		// ON_PIN_CLICK further down holds the same "onPinClick", whereas ON_PIN is the separate
		// lowercase "onpin".
		ONPINCLICK = "onPinClick";
		//segmented UI apple in webapp
		NEEDPGINDCTR=  "needPageIndicator";
		ISPGINDCTRNEEDED=  "isPageIndicatorNeeded";
		SECHDRTMPLT = "sectionHeaderTemplate";
		SEPERATORCOLOR= "separatorColor";
		SEPCOLOR= "sepColor";
		SEPERATORTHICKNESS= "separatorThickness";
		SEPTHICKNESS= "sepThickness";
		//Calendar Constants
		DATE_FORMAT="dateFormat";
		// TITLE_ON_POPUP later carries the same "titleOnPopup" text.
		TITLE_ONPOPUP="titleOnPopup";
		CLDR_TCON="calendarIcon";
		// Border Constants
		BRDR_COLLAPSE="borderCollapse";
		//form constants
		SPACE_BETWEEN_IMGS = "spaceBetweenImages";
		IMG_SCALE_MODE = "imageScaleMode";
		REF_WIDTH = "referenceWidth";
		REF_HEIGHT = "referenceHeight";
		SHOW_ARROWS = "showArrows";
		LEFT_ARROW_IMG = "leftArrowImage";
		RIGHT_ARROW_IMG = "rightArrowImage";
		NAV_BAR_POS  = "navigationBarPosition";
		DFLT_SEL = "defaultSelection";
		SUBMIT_SECURE = "submitSecure";
		CAPTURE_GPS = "captureGPS";
		FORM_ONLOAD_JS = "onLoadJS";
		FORM_UNLOAD_JS = "unLoadJS";
		NO_CACHE = "noCache";
		NEED_APPMENU = "needAppMenu";
		PRE_ONCLICK_JS = "preOnclickJS";
		POST_ONCLICK_JS = "postOnclickJS";
		
		//alert and toast constants
		ALERTTYPE = "alertType";
		ALERT_HANDLER = "alertHandler";
		ALERT_YES_LABEL = "yesLabel";
		ALERT_NO_LABEL = "noLabel";
		ALERT_TITLE  = "alertTitle";
		
		//Form2 Constants
		NEED_APPMENU = "needAppMenu";
		CAPTURE_GPS = "captureGPS";
		NO_CACHE = "noCache";
		FORM_ONLOAD_JS = "onLoadJS";
		FORM_UNLOAD_JS = "unLoadJS";
		SUBMIT_SECURE = "submitSecure";
		ROW_TEMPLATE = "rowTemplate";
		
		
		REQUEST_METHOD = "requestMethod"; 
		REQUEST_DATA = "requestData";
		
		ENABLED_FOR_IDLETIMEOUT = "enabledForIdleTimeout";
		
		//App constants
		DISPLAY_ORIENTATION = "displayOrientation";
		
		//taf constants
		GRID_CELL = "gridCell";
		LAYOUT_META = "layoutMeta";
		LAYOUT_TYPE = "layoutType";
		CONTEXT_PATH = "contextPath";
		SECURE_DATA = "secureData";

		ONDESTROY = "onDestroy";
		//Flexviews activation handler
		PRE_SHOW="preShow";
		POST_SHOW="postShow";
		
		//Tab Header Template
		TAB_HEADER_TEMPLATE = "tabHeaderTemplate";
		
		//Tool Tip Attribute
		TOOL_TIP = "toolTip";
		//Form2 specific constants
		FORMATTED_DATE = "formattedDate";
		VALID_START_DATE = "validStartDate";
		VALID_END_DATE = "validEndDate";
		
		VIEW_CONFIG="viewConfig";
		TITLE_ON_POPUP="titleOnPopup";
		
		
		COLUMN_HEADERS_CONFIG="columnHeadersConfig";
		ROWALTERNATESKIN = "rowAlternateSkin";
		ROW_COUNT = "rowCount";
		SHOW_COLUMN_HEADERS = "showColumnHeaders";
		LINK_FOCUS_SKIN ="linkFocusSkin"; // Text Link focus skin
		TELEPHONE_LINK_SKIN= "telephoneLinkSkin";
		
		ON_BEGIN_EDITING = "onBeginEditing";
		ON_END_EDITING = "onEndEditing";
		ON_TEXT_CHANGE_JS = "onTextChangeJS";
		// Same text as ONTEXTCHANGE near the top; ON_TEXT_CHANGE_JS just above is a distinct key.
		ON_TEXT_CHANGE = "onTextChange";
		DETECT_TEL_NUMBER = "detectTelNumber"; // TextLink constant
		REQUEST_URL_CONFIG = "requestURLConfig";
		SCREEN_LEVEL_WIDGET = "screenLevelWidget";
		
		// Not the same key as ROWALTERNATESKIN ("rowAlternateSkin"): the words are ordered
		// differently, so the two must not be swapped.
		ALTERNATE_ROW_SKIN = "alternateRowSkin";
		A_SKIN = "aSkin";
		PAGE_ON_DOT_IMAGE = "pageOnDotImage";
		PAGE_OFF_DOT_IMAGE = "pageOffDotImage";
		ROW_SKIN = "rowSkin";
		WIDGET_SKIN = "widgetSkin";
		SECTION_HEADER_SKIN = "sectionHeaderSkin";
		SECTION_SKIN_BKWD = "secSkin";
		
		SELECTION_BEHAVIOR = "selectionBehavior";
		SELECTION_BEHAVIOR_CONFIG = "selectionBehaviorConfig";
		IMAGE_IDENTIFIER = "imageIdentifier";
		SELECTED_STATE_IMAGE = "selectedStateImage";
		UNSELECTED_STATE_IMAGE = "unselectedStateImage";
		
		COLUMN_HEADER_TEXT = "columnHeaderText";
		// The only key written fully in capitals, so case-sensitive lookups must use "URL"
		// exactly.
		URL = "URL";
		HTML_STRING = "htmlString";
		ON_ROW_CLICK = "onRowClick";
		COLUMN_WIDTH_IN_PERCENTAGE = "columnWidthInPercentage";
		COLUMN_ID = "columnID";
		COLUMN_CONTENT_ALIGNMENT = "columnContentAlignment";
		IS_COLUMN_SORTABLE  ="isColumnSortable";
		COLUMN_TYPE= "columnType";

		APP_CONFIG = "appConfig";
		APP_ID = "appId";
		APP_NAME = "appName";
		APP_VERSION = "appVersion";
		APP_TITLE = "appTitle";
		PLATFORM_VERSION = "platformVersion";

		SERVER_IP = "serverIp";
		SERVER_PORT = "serverPort";
		SECURE_SERVER_PORT = "secureServerPort";
		NO_SCRIPT_MESSAGE = "noScriptMessage";
		HAS_POPUP = "hasPopup";
		HAS_CAL = "hasCal";
		HAS_MAP = "hasMap";

		MIDDLEWARE_CONTEXT = "middlewareContext";
		FAV_ICON = "favIcon";
		APPLE_ICON = "appleIcon";
		// The key text does not follow the field name; consumers receive "tcPhoneFormatIndicator".
		PHONE_DETECTOR = "tcPhoneFormatIndicator";

		IMPORTED_JS_FILES = "importedJSFiles";
		NEEDSECTIONHEADERS = "needSectionHeaders";
		SEPERATOR_REQD = "separatorRequired";
		SEPERATOR_TRANSPARENCY = "separatorTransparency";
		
		// Unlike every other assignment in this constructor the value is an int literal, so
		// INDEXJL is not a String field.
		INDEXJL = 0;
		
		DATE_COMPONENTS = "dateComponents";
		
		COLLAPSIBLE_VIEW_CONFIG="collapsibleViewConfig";
		IMAGE_POSITION="imagePosition";
		TAB_NAME_ALIGNMENT="tabNameAlignment";
		COLLAPSED_IMAGE="collapsedImage";
		EXPANDED_IMAGE="expandedImage";
	    
	    // Map control keys; ON_PIN_CLICK below repeats the "onPinClick" value set earlier for
	    // ONPINCLICK.
	    ZOOM_IN = "zoomIn";
	    ZOOM_OUT = "zoomOut";
	    NAV_LEFT = "navLeft";
	    NAV_RIGHT = "navRight";
	    NAV_TOP = "navTop";
	    NAV_BOTTOM = "navBottom";
	    DROP_PIN = "dropPin";
	    FILTER_LIST = "filterList";
		ON_PIN_CLICK = "onPinClick";
		ON_PIN = "onpin"; 
		SCROLL_DIRECTION = "scrollDirection";
		HAS_BG_IMAGE = "bgImage";
		NEED_APPLEVEL_MENU = "needAppLevelMenu";
		FORM_GLOBAL_HEADERS = "globalHeaders";
	    FORM_GLOBAL_FOOTERS = "globalFooters";
	    VISIBLE_SIZE = "visibleSize";
	    MAP_CLIENT_ID = "clientId";
	    ADHERE_PERCENTAGE_STRICTLY = "adherePercentageStrictly";    
	    // Distinct from SELECTED_ROW ("selectedrow") set near the top; SELECTED_ROW_INDICES is the
	    // plural form.
	    SELECTED_ROW_INDEX = "selectedRowIndex";
	    SELECTED_ROW_INDICES = "selectedRowIndices";
	}
	
}
