/*
 * A server-side form widget whose setup runs lazily rather than at construction. The array
 * constructor merges default properties and three Lua config tables into the widget map. The first
 * show, or the first read of a non-handler property, runs init: addwidgets, init, master data load
 * and transaction data load, and the form ends READY. resetApplicationState marks every form
 * registered in the "appforms" context list as RESET, so the next show or read reruns only the
 * transaction data load. show also works out hybrid mode, fires the previous form's onhide,
 * records the current display and runs preshow and postshow. destroy returns a READY form to
 * CREATED and detaches its widgets.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.ui.constants.KonyConstantsFactory;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vm.Util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Form container whose currentState moves CREATED to INITIALIZATION_IN_PROGRESS to READY, and from
 * READY to RESET and back, with CREATED restored whenever a data load fails or the form is
 * destroyed.
 */
public class KonyForm extends KonyContainer {

	public static final String APPFORMS = "appforms";

	/**
	 * Shared by every form instance; most calls below are wrapped in the KonyLogger.debug flag, so
	 * message strings are built only when debugging.
	 */
	static Logger logger = LogFactory.getLogger(KonyForm.class);

	public static final int FORM_STATE_CREATED = -1;

	public static final int FORM_STATE_INITIALIZATION_IN_PROGRESS = 1;

	public static final int FORM_STATE_READY = 2;

	public static final int FORM_STATE_RESET = 3;

	public static final String CURRENT_FORM_HANDLE = "cfm";
	
	/**
	 * Public and written directly by init, getTable, show, reset, destroy and both data-load
	 * helpers; read by getTable and show to decide whether to initialise or to reload transaction
	 * data.
	 */
	public int currentState = FORM_STATE_CREATED;

    /**
     * Child widgets associated with this Form for getting the id of the widget
     */
    protected Hashtable childWidgets;
	/**
	 * Constant indicating Global headers for a form*
	 */
	protected static final String GLOBAL_HEADERS = "globalheaders";
	/**
	 * Constant indicating Global footers for a form*
	 */
	protected static final String GLOBAL_FOOTERS = "globalfooters";
	/**
	 * Constant indicating headers for a form*
	 */
	protected static final String HEADERS = "headers";
	/**
	 * Constant indicating footers for a form*
	 */
	protected static final String FOOTERS = "footers";
	
	/**
	 * Defaults copied into each form built from a params array, ahead of the config tables, so any
	 * key a config table also sets overrides the default here.
	 */
	public static final HashMap dynamicformprops = new HashMap();
	
	static {
	  
		 dynamicformprops.put(constants.NEED_APPMENU, true);
		 dynamicformprops.put(constants.SUBMIT_SECURE, false);
		 dynamicformprops.put(constants.NO_CACHE, true);		 
		 dynamicformprops.put(constants.CAPTURE_GPS, false);
		 dynamicformprops.put("titlebar","");   
		 dynamicformprops.put("retainscrollposition", false);    
		 dynamicformprops.put("enabledforidletimeout", false);
		 dynamicformprops.put("securedata", false);
		 dynamicformprops.put("type", "FORM_TYPE_NATIVE");
		 dynamicformprops.put("unloadjs", "");
	  }

	
    
	public KonyForm(int lSize, int mSize) {
		super(lSize, mSize);
	}

	public KonyForm() {
		this(0, 9);
	}

	/**
	 * params must hold at least three LuaTables: basic, layout and platform-specific configs,
	 * merged in that order so a later table wins on a shared key. Any exception, such as a short
	 * array or a wrong element type, is logged and not rethrown, so the object may keep only part
	 * of the configuration.
	 */
	public KonyForm(Object[] params) {
		this(0, 9);
		
		//merge this with global props
		
		map.putAll(dynamicformprops);
		
		try {
			LuaTable basicConfigs = (LuaTable) params[0];
			if(KonyLogger.debug){
				logger.debug("Creating form instance: "+basicConfigs.map.get("id"));
			}
			this.map.putAll(basicConfigs.map);
			
			LuaTable layoutConfigs = (LuaTable) params[1];		
			
			this.map.putAll(layoutConfigs.map);

			LuaTable pspConfigs = (LuaTable) params[2];
							
			this.map.putAll(pspConfigs.map);		
			// Set after the merges, so a config table cannot replace the widget type or the
			// children table.
			this.map.put("wType",this.getWidgetType());//Add Widget Type (form)
			this.map.put("children",new LuaTable());//Create a Child Table
			
			//headers
			this.addHeaderOrFooterToForm(HEADERS);		
			//footers
			this.addHeaderOrFooterToForm(FOOTERS);
			//Ensure Backward Compatibility
			this.moveDeprecated(this);
		} catch (Exception e) {
			logger.error("Error while constructing form ", e);
		}
	}	
    
    /**
     * Reads of these handler keys go straight to the superclass in getTable, so reading a handler
     * never forces the form to initialise.
     */
    protected boolean isLifeCycleEvent(Object key)
    {
        if ("preshow".equals(key)   ||
            "postshow".equals(key)  ||
            "init".equals(key)   ||
            "preshow".equals(key)   ||
            "ondestroy".equals(key)  ||
            "addwidgets".equals(key) ||
            "onhide".equals(key)  ||
            "onorientationchange".equals(key))
        return true;
        
        return false;
    }    
    public Object getTable(Object key) {
		//Execute onshow, add widgets, if not already executed
		if(KonyLogger.debug){
			logger.debug("Get Table Current Form State : "+this.currentState);
		}
        if (isLifeCycleEvent(key))
          return super.getTable(key);

		// On CREATED the form initialises and then falls through to the final superclass read; the
		// skin branch below is in the same chain, so getSkinID is applied only when the state on
		// entry is neither CREATED nor RESET.
		if (this.currentState == KonyForm.FORM_STATE_CREATED) {
			if(KonyLogger.debug){
				logger.debug("Form is not initialized hence doing the same before returning the form property");
			}
			this.init();
		} else if (this.currentState == KonyForm.FORM_STATE_RESET) {					
			// Set to READY before the reload; callTransactionDataLoad puts the state back to
			// CREATED on failure, so a failed reload leads to a full init on the next access.
			this.currentState = KonyForm.FORM_STATE_READY;
			try {
				this.callTransactionDataLoad();				
			} catch (LuaError e) {
				throw e;
			} catch (Exception e) {
				logger.error(
					"Error executing (from show) the transaction data load method",
					e);
				throw new LuaError(" Unable to Execute (from show) transaction data load method",1011);
			}
		}else if(key.equals ("skin")){
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);

			return skinID;
		}
		return super.getTable(key);
	}

	/**
	 * Does nothing when no table is stored under the key; otherwise the table's array part is
	 * handed to copyWidgetsToForm.
	 */
	private void addHeaderOrFooterToForm(Object headerOrFooter) {
		LuaTable table = (LuaTable) this.map.get(headerOrFooter);
		if (table != null) {
			Vector<LuaTable> widgetList = table.list;
			copyWidgetsToForm(this, widgetList);
		}
	}

	public void setTable(Object key, Object value) {
		// Menu Table is child of Form and not table and skin hence add in Form			
		if (key.equals("menu")) {
			// The whole menu table is stored first; then each entry's first array element becomes
			// a key on the form with the second element as its value, e.g. an entry {"m1", item}
			// stores item under "m1".
			super.setTable(key, value);
			if (value != LuaNil.nil) {
				Vector menu = ((LuaTable) value).list;
				Vector menuItem = null;
				int count = menu.size();
				for (int i = 0; i < count; i++) {
					menuItem = ((LuaTable) menu.elementAt(i)).list;
					super.setTable(menuItem.elementAt(0), menuItem.elementAt(1));
				}
			}
		} else if (	(key.equals(HEADERS)) || (key.equals(FOOTERS))) {
			// The given value is not stored here; widgets are copied again from whatever table is
			// already in the map under the headers or footers key.
			this.addHeaderOrFooterToForm(key);					
		}else {
			super.setTable(key, value);
		}
	}

	public void add(Object[] items) {
		if(items == null) return;
		//Store the form in Wnidow state so that we can find components using the form instance;
		//Store the current form information in an Attribute in Excution Context so that we can resue the form instance in containers when they store the current form instance in tehir map
		ExecutionContext context =  ExecutionContext.getCurrentExecutionContext();
		// Stored before handleTopContainerWidgets runs so that containers created during the add
		// can look up this form as the current one.
		context.setAttribute(CURRENT_FORM_HANDLE, this);
		
		// The first element is taken to be a form and gets its child-widget table lazily; the
		// debug count below excludes that first element.
		KonyForm form = (KonyForm)items[0];
		if(form.childWidgets==null) form.childWidgets=new Hashtable();




		this.handleTopContainerWidgets(items,this,false);
		if(KonyLogger.debug){
			logger.debug("Added items to the form : "+(items.length-1));
		}
		
		
	}

	public void init() {
		//Logic to initialize Form, set the initialization flag to true and execute oninit and addwidgets
		
		this.currentState = KonyForm.FORM_STATE_INITIALIZATION_IN_PROGRESS;
		Function addwidgets = null;
		Object addwidgetsHandle = map.get(constants.ADDWIDGETS);
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		if(KonyLogger.debug){
			logger.debug("addwidgetsHandle : " + addwidgetsHandle);
		}
		
		// Assumes the context already holds a Vector under "appforms"; the form is appended every
		// time init runs, including after a failure has put it back to CREATED.
		Vector<KonyForm> formList = (Vector)context.getAttribute(APPFORMS);
		formList.add(this);
		
		// With no addwidgets handler nothing else runs and the state stays
		// INITIALIZATION_IN_PROGRESS, so later getTable calls and shows never initialise this
		// form.
		if (addwidgetsHandle != null ) {
			//Store the form information in Execution Context in an attribute so that the form elements can find out form to which the instance is added
			if(KonyLogger.debug){
				logger.debug("Calling the Addwidgets method");
			}
			context.setAttribute(CURRENT_FORM_HANDLE, this);
			try {
				executeFunction(addwidgetsHandle, true);
			} 			
			catch(LuaError le){
				logger.error(" Error while executing add widgets function with name : "+addwidgetsHandle+" for the form :"+map.get("id"));
				// A LuaError is rethrown unchanged; any other exception is logged and wrapped in a
				// new LuaError with code 1011.
				throw le;
			}
			catch (Exception e) {
				logger.error(" Error while executing add widgets function with name : "+addwidgetsHandle+" for the form :"+map.get("id"));
				logger.error(e.getMessage(),e);	
				throw new LuaError(" Unable to Execute Add Widgets method with name : "+addwidgetsHandle+" for the form :"+map.get("id"),1011);
			}
			Object initHandle = map.get("init");			
			// Runs outside the try blocks, so an error from the init handler propagates without
			// wrapping and the state stays INITIALIZATION_IN_PROGRESS.
			executeFunction(initHandle, true);
			try {				
				//Execute Master Data Load and Transaction Data Load
				this.callMasterDataLoad();
				this.callTransactionDataLoad();
				// READY is reached only after both loads succeed; either helper resets the state
				// to CREATED before throwing.
				this.currentState = KonyForm.FORM_STATE_READY;
			}
			catch(LuaError le){
				logger.error(" Error while executing master data load or transaction data load functions");
				throw le;
			}
			catch (Exception e) {
				logger.error(" Error while executing master data load or transaction data load functions");
				logger.error(e.getMessage(),e);	
				throw new LuaError(" Error while executing master data load or transaction data load functions",1011);
			}
		}
		else {
			if(KonyLogger.debug){
				logger.debug("Addwidgets method is null, this should not happen");
			}
		}
	}

	private void callMasterDataLoad() {
		if(KonyLogger.debug){
			logger.debug("Firing the masterdataload fuction just before displaying the the form");
		}
		Object masterDataLoadHandle = map.get(constants.MASTERDATALOAD);
		if(KonyLogger.debug){
			logger.debug("masterDataLoadHandle : " + masterDataLoadHandle);
		}
		try {
			// The handler is skipped only when the stored value is LuaNil.nil; when it runs, this
			// form is passed as its only argument.
			if ((map.get(constants.MASTERDATALOAD) != LuaNil.nil)) {
						if(KonyLogger.debug){
							logger.debug("masterDataLoadHandle : " + masterDataLoadHandle);	
						}
								
						Object[] params = new Object[1];
						params[0] = this;
						executeFunction(masterDataLoadHandle, true, params);					
				
			}
		} catch (Exception e) {
			// Any failure sends the form back to CREATED and surfaces as a LuaError with code
			// 1011, so the next show runs the whole init again.
			this.currentState = KonyForm.FORM_STATE_CREATED;
			logger.error("Error executing the masterdataload function for the form"+map.get("id")+" function Name : "+masterDataLoadHandle, e);
			throw new LuaError("Unable to Execute Matserdataload function for the form"+map.get("id")+" function Name : "+masterDataLoadHandle,1011); 
		}
	}

	/**
	 * Unlike the master load, no nil check is made here; the stored handle is passed to
	 * executeFunction with this form as its argument.
	 */
	private void callTransactionDataLoad() throws LuaError {
		Object transactionalDataLoadHandle = map.get(constants.TRANSACTIONDATALOAD);						
		if(KonyLogger.debug){
			logger.debug("transactionalDataLoadHandle : " + transactionalDataLoadHandle);
		}
		try {
			 Object[] params = new Object[1];
			 params[0] = this;
			 executeFunction(transactionalDataLoadHandle, true, params);
					
		} catch (Exception e) {
			this.currentState = KonyForm.FORM_STATE_CREATED;
			logger.error("Error executing the transactiondata method for the form : "+map.get("id")+" function Name is :"+transactionalDataLoadHandle,e);
			throw new LuaError("Unable to Execute transactiondata method"+map.get("id")+" function Name is :"+transactionalDataLoadHandle,1011); 
		}
	}

	public void show() {		
		if(KonyLogger.debug){
			logger.debug(" Show: Current Form State : "+this.currentState);
		}
		// Same state handling as getTable: CREATED triggers init and RESET reruns only the
		// transaction load, with the same error wrapping.
		if (this.currentState == KonyForm.FORM_STATE_CREATED) {
		    if(KonyLogger.debug){
                logger.debug("Show Initializing the form. "+map.get("id")+" oninit: "+map.get("masterdataload"));
            }
			this.init();
		} else if (this.currentState == KonyForm.FORM_STATE_RESET) {			
			this.currentState = KonyForm.FORM_STATE_READY;
			try {
				this.callTransactionDataLoad();
				
			} catch (LuaError e) {
				logger.error(
					" Error while executing transaction data load method for the form "+map.get("id"));
				throw e;
			} catch (Exception e) {
				logger.error(
					"Error executing (from show) the transaction data load method for the form "+map.get("id"),
					e);
				throw new LuaError(" Unable to Execute (from show) transaction data load method for the form "+map.get("id"),1011);
			}
		}
		ExecutionContext context =  ExecutionContext.getCurrentExecutionContext();
		String formType = null;
		if(this.map.get("formtype")!=null){
			formType = this.map.get("formtype").toString();			
		}
		context.setHybridFormType(formType);
		HttpServletRequest request = context.getRequest();
		// getSession(false) returns null when no session exists, and the next line dereferences
		// it, so show needs an established session.
		HttpSession session = request.getSession(false);
		String appmode = null;
		if(session.getAttribute("appmode")!=null){
			appmode = session.getAttribute("appmode").toString();
		}
		// Example: with session appmode "2.0", no formtype on the form and a current display type
		// of FORM, the request is marked hybrid under this form's id; appmode "1.0" or formtype
		// "2.0" leaves hybrid mode unset.
		if(appmode!=null && (appmode.equals("2.0") || appmode.equals("3.0")) && (formType==null || formType.equals("1.0")) && (context.getCurrentDisplayType()!=null && context.getCurrentDisplayType().toString().equals("FORM"))){			
			context.setIsHybrid(true);
			context.setHybridFormID(this.map.get("id").toString());
			context.setHybridFormType(formType);
		}
		if(KonyLogger.debug){
			logger.debug("Previously Displayed Form  : "+context.getRequestingFormName() + " Current Form ID : "+map.get("id"));
		}

		//Execute onhide for the previous form		
		this.executeOnHide(context);
		if(KonyLogger.debug){
			logger.debug("Preshow : "+map.get(constants.PRE_SHOW)+" Postshow : "+map.get(constants.POST_SHOW));
		}
		//Set the Current Display to the form id
		context.setCurrentDisplay(map.get("id"), ExecutionContext.DisplayType.FORM);
		
		/**
		 * Added for handling form/menu security/no-cache.
		 *  */
		 Boolean secureForm = (Boolean)map.get(constants.SUBMIT_SECURE);
		 // Unboxed without a null check; the class defaults supply SUBMIT_SECURE and NO_CACHE for
		 // forms built from a params array, while a non-Boolean value would fail the cast.
		 if(secureForm){
			 context.setResponseFormSecure(secureForm);
		 }
		 Boolean nocache = (Boolean)map.get(constants.NO_CACHE);
		 if(nocache){
			 context.setResponseFormNoCache(nocache);
		 }
		 
		// The display and response flags above are already set when this early return skips
		// preshow and postshow.
		if (context.isPreventPrePost()) {
			return;
		}			

		Object preShowHandle = map.get(constants.PRE_SHOW);
		
		if (map.get(constants.PRE_SHOW) != null&&map.get(constants.PRE_SHOW)!=LuaNil.nil) {
			// While the flag is true, getCurrentForm resolves the current form from the requesting
			// form name rather than from the display just set.
			context.setAttribute(constants.PRE_SHOW, true);
			if(KonyLogger.debug){
			logger.debug("Executing preshow function with name:"+preShowHandle+" for the form : "+map.get("id"));
			}
		executeFunction(preShowHandle, true);
		//reset preshow call
		context.setAttribute(constants.PRE_SHOW, false);
		}

		
		Object postShowHandle = map.get(constants.POST_SHOW);
		if (map.get(constants.POST_SHOW) != null&& map.get(constants.POST_SHOW)!=LuaNil.nil) {
			logger.debug("Executing preshow function with name:"+postShowHandle+" for the form : "+map.get("id"));
			executeFunction(postShowHandle, true);					
		}

	}
	
	protected  void executeOnHide(ExecutionContext context) {
		
		// onhide fires only when the previous display was a form with a known id different from
		// this form's id, and that id maps to a form in the global state.
		String previouslyDisplayedForm = context.getRequestingFormName();
		if(KonyLogger.debug) {
			logger.debug(String.format("Executing onhide of the form: %s of type %s",previouslyDisplayedForm,context.getCurrentDisplayType()));
		}
		if (context.getCurrentDisplayType() == ExecutionContext.DisplayType.FORM && previouslyDisplayedForm != null
				&& !previouslyDisplayedForm.equals(map.get("id"))) {
			Object previousForm = context.getGlobalState().get(previouslyDisplayedForm);
			if (previousForm != null && previousForm!=LuaNil.nil) {
				KonyContainer kform = (KonyContainer) previousForm;
				Object onhide = kform.map.get(constants.ONHIDE);
				if(KonyLogger.debug) {
					logger.debug(String.format("KForm - %s : onhide - %s",kform,onhide));
				}
				if (onhide != null) {
					try {						
						// A string handler is resolved by name from the global UI state; any other
						// value is cast to Function and run at once with no arguments.
						if (onhide instanceof String) {
							Function onhideHandle = (Function)context.getGlobalUIStateAttribute(onhide);
							context.executeNow(onhideHandle, null);													
						} else {
							context.executeNow((Function)onhide, null);
						}
					} catch (Exception e) {
						logger.error(
								"Error executing onhide  function with name:"
										+ onhide + " for the form : "
										+ map.get("id"), e);
						// Every failure, including a LuaError, is wrapped in a new LuaError with
						// code 9999.
						throw new LuaError(
								"Error executing onhide function with name:"
										+ onhide + " for the form : "
										+ map.get("id")
										+ e.getMessage(), 9999);
					}
				}													
			}
		}
		
	}

	/**
	 * For Native forms when the menu items are selected, the menu id is sent as the set value to the parent form. this 
	 * function extracts the id and executes the function corresponding to the menu item clicked.
	 * */
	public void setValue(Object value) {
		if (KonyLogger.debug) {
			logger.debug("Setvalue called for " + this.getClass().getName()
					+ " value: " + value);
		}
		String inputmenuitem = "";
		if(value != null) {
			inputmenuitem = value.toString();
			// Only the segment after the first dot is kept: "frmMain.mnuHome" becomes "mnuHome"
			// and "a.b.c" becomes "b"; a value with no dot is used as is.
			if(inputmenuitem.indexOf(".") != -1 && (inputmenuitem.split("\\.").length > 1))
				inputmenuitem = ((inputmenuitem.split("\\.")[1]));
			LuaTable menus = (LuaTable) map.get("menu");
			Function menuFunction = null;
			//checking whether menu function is available
			ExecutionContext context =  ExecutionContext.getCurrentExecutionContext();
			if (KonyLogger.debug) {
				logger.debug("Searching in the form menu for the id : "
						+ inputmenuitem);
			}
			if (menus != null) {
				Vector menuList = menus.list;
				int count = menuList.size();
				LuaTable menu = null;
				for (int i = 0; i < count; i++) {
					menu = (LuaTable) menuList.get(i);
					String menuid =  (menu.list.elementAt(0)).toString();				
					// Ids are compared case-insensitively against the first element of each menu
					// entry, and the first match wins; the handler is the fourth element.
					if (inputmenuitem.equalsIgnoreCase(menuid)) {
						if (KonyLogger.debug) {
							logger
									.debug("Firing the menu : " + inputmenuitem
											+ " function : "
											+ menu.list.elementAt(3));
						}					
						Object menuFunctionHandle = menu.list.elementAt(3);
						if(menuFunctionHandle instanceof Function){
							menuFunction = (Function)menuFunctionHandle;
							break;	
						}else{
							// A non-Function handle is resolved by name from the global UI state;
							// if that lookup yields null, no event is queued.
							menuFunction = (Function)context.getGlobalUIStateAttribute(menuFunctionHandle);						
							break;
						}
						
					}
				}
			} 
			//menu function execution is added as event to the form which has triggered this
			
			if (menuFunction != null) {
				// Queued as an event with this form as its argument instead of being run at once.
				context.addEvent(menuFunction, new Object[]{this});
			}else{
				if(KonyLogger.debug) {
					logger.warn("Could not lcoate the menu function for the id : "+ inputmenuitem);
				}
			}
		}

	}

	public static void resetApplicationState() {
		ExecutionContext context =  ExecutionContext.getCurrentExecutionContext();
		// Only forms that have passed through init are in this list; a missing list is skipped.
		Vector<KonyForm> formList = (Vector)context.getAttribute(APPFORMS);
		if(formList!=null) {
			int count = formList.size();
			if(KonyLogger.debug){
				logger.debug("Resetting the forms. count : "+count);
			}
			for (int i = 0; i < count; i++) {
			// Only the state changes here; the transaction data load runs later, when each form is
			// shown or read again.
			formList.elementAt(i).reset();
			}
		}

	}

	public void reset() {
	if(KonyLogger.debug){
		logger.debug("Restting the form : "+this.map.get("id"));
	}
	this.currentState = KonyForm.FORM_STATE_RESET;
	}

	public static Object[] getCurrentForm(Object[] params) {
		ExecutionContext context =  ExecutionContext.getCurrentExecutionContext();
		String currFormID = null;
		// Lookup order: during a preshow the requesting form, when the current display is not a
		// form the "cfi" global entry, otherwise the current display id.
		if (Util.booleanEquivalentOf(context.getAttribute(KonyConstantsFactory.getPlatformConstants().PRE_SHOW))) {
			currFormID = context.getRequestingFormName();
		}else if(context.getCurrentDisplayType() != ExecutionContext.DisplayType.FORM){
			currFormID = (String)context.getGlobalState().get("cfi");
		}else{
			currFormID = (String) context.getCurrentDisplay();
  		}
		
		// A non-blank id yields a one-element array holding the form, or LuaNil.nil when the
		// global state has no form under that id.
		if(currFormID!=null && currFormID.trim().length()!=0){
			Object currentForm = context.getGlobalState().get(currFormID);
			if (currentForm != null && currentForm!=LuaNil.nil) {
				return new Object[] { currentForm };
			}else{
				return new Object[] { LuaNil.nil };
			}
		}else{
            // fall back to the form that made the request
            currFormID = context.getRequestingFormName();
            if(currFormID!=null && currFormID.trim().length()!=0){
                Object currentForm = context.getGlobalState().get(currFormID);
                if (currentForm != null && currentForm!=LuaNil.nil) {
                    return new Object[] { currentForm };
                }else{
                    return new Object[] { LuaNil.nil };
                }
            }
		}
		return null;
	}
	
	public static Object[] getPreviousForm(Object[] params){
		ExecutionContext context =  ExecutionContext.getCurrentExecutionContext();
		String precedingForm = context.getPrecedingForm();		
		// Returns null when no preceding form name is recorded, and an array holding LuaNil.nil
		// when the name is not found in the global state.
		if(precedingForm!=null && precedingForm.trim().length()!=0){			
			  Object previousForm = context.getGlobalState().get(precedingForm);
			  if(previousForm !=null && previousForm!=LuaNil.nil){
				  return new Object[]{previousForm};
			  }else{
				  return new Object[]{LuaNil.nil};
			  }
			
		}
		return null;
	}

	public Object[] destroy() {
		if(KonyLogger.debug){
			logger.debug("form.destroy called");
		}
		// Forms in any state other than READY are left untouched and the call returns null.
		if(this.currentState==KonyForm.FORM_STATE_READY){
			//Reset the Current statte to Created
			this.currentState = KonyForm.FORM_STATE_CREATED;
			Object ondestroy = map.get(constants.ONDESTROY);
			if (ondestroy != null) {
				ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
				try {
					// Resolved and run like onhide: a string is looked up by name, anything else
					// is cast to Function; failures become LuaError code 9999.
					if (ondestroy instanceof String) {
						Function ondestroyHandle = (Function)context.getGlobalUIStateAttribute(ondestroy);
						context.executeNow(ondestroyHandle, null);
						
					} else {
						context.executeNow((Function)ondestroy, null);				
					}
				} catch (Exception e) {
					logger.error(
							"Error executing ondestroy  function with name:"
							+ ondestroy + " for the form : "
							+ map.get("id"), e);
							throw new LuaError(
									"Error executing ondestroy function with name:"
									+ ondestroy + " for the form : "
									+ map.get("id")
									+ e.getMessage(), 9999);
				}
			}
			this.removeWidgets();
		}
		return null;
	}
	
	public String toString(){
		return " State :"+this.currentState+" "+super.toString();
	}

	public int getCurrentState() {
		return this.currentState;
	}

	/**
	 * Removes the top level widgets from the form depedning up on their children;
	 * Deletes the childs also .
	 */
	public void removeWidgets() {
		LuaTable luaTableChild = (LuaTable)this.map.get("children");
		// Each pass removes the first child widget and then its id from the children list, so the
		// loop ends when that list is empty.
		Vector widgetList = luaTableChild.list;
		String widgetid = null;
		while(widgetList.size()>0) {
			widgetid = (String)widgetList.get(0);
			this.removeWidget((KonyServerWidget)this.map.get(widgetid));
			// Removes the Child Id List from _child variable
			luaTableChild = (LuaTable)this.map.get("children");
			luaTableChild.list.remove(widgetid);
			widgetList = luaTableChild.list;
		}
		// remove all top level widgets; top level wigets will have this form's id in pf
		this.removeWidgets(this);
	}
	
	/**
	 * The iterator's own remove is used so that entries can be dropped during iteration without a
	 * ConcurrentModificationException.
	 */
	private void removeWidgets(KonyContainer container) {
		Iterator iterator = container.map.entrySet().iterator();
		Map.Entry mapEntry = null;
		Object value = null;
		if (KonyLogger.debug) {
			logger.debug("Detatching child widgets from " + container);
		}
		while (iterator.hasNext()) {
			mapEntry = (Map.Entry) iterator.next();
			value = mapEntry.getValue();
			// if the child is a konycontainer, then it's parent refers to this form's id
			if (value instanceof KonyContainer) {
				// Matching always compares with this form's id, even inside nested containers, so
				// a nested entry goes only when its "pf" names this form; such containers are
				// emptied recursively before removal.
				if (this.map.get("id").equals(
						((KonyContainer) value).map.get("pf"))) {
					this.removeWidgets((KonyContainer) value);
					iterator.remove();
				}
			} else if (value instanceof KonyServerWidget
					&& this.map.get("id").equals(
							((KonyServerWidget) value).map.get("pf"))) {
				iterator.remove();
			}
		}
	}

	public String getWidgetType(){
		return "Form";
	}
	
	  public KonyServerWidget getChildWidget(String id) {
	        KonyServerWidget childWidget = null;
	        // Returns null when the table was never created or the entry under the id is not a
	        // server widget.
	        if(childWidgets != null && childWidgets.get(id) instanceof KonyServerWidget){
	        	childWidget = (KonyServerWidget)childWidgets.get(id);
	        }
	        return childWidget;
	    }
	   public Hashtable getChildWidgets() {
	        return childWidgets;
	    }
}
