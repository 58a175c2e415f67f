/*
 * Implements a form that initializes itself lazily the first time a property is read or the form
 * is shown. In state CREATED, init moves it to INITIALIZATION_IN_PROGRESS, runs the addwidgets
 * function and then the init handler, and only then sets READY. In state RESET, only the init
 * handler runs again. show then registers the form by id, sets hybrid flags from the session's
 * appmode, runs the onHide step, switches the current display to this form, applies the secure and
 * no-cache flags, and runs the preshow and postshow handlers. setTable stores headers and footers
 * under global keys.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class KonyForm2 extends KonyForm {
	static Logger logger=LogFactory.getLogger(KonyForm2.class);
	private static final String DISPLAY_ORIENTATION="displayOrientation";
	private static final String FORM_DISPLAY_ORIENTATION_BOTH="FORM_ DISPLAY_ORIENTATION_BOTH";
	public KonyForm2(int lSize, int mSize) {
		super(lSize, mSize);
	}
	public KonyForm2() {
		super(0,9);
	}
	public KonyForm2(Object[] params) {
		super(params);
	}
	/**
	 * Keys for lifecycle events bypass initialization, so reading them never triggers init. The
	 * displayOrientation constant is returned only when the state is neither CREATED nor RESET; in
	 * those two states the read falls through to super.getTable after initialization.
	 */
	public Object getTable(Object key)  {
		if(KonyLogger.debug){
			logger.debug("Get Table Current Form State : "+currentState);
		}
		if(isLifeCycleEvent(key)){
			return super.getTable(key);
		}
		if(currentState==FORM_STATE_CREATED){
			if(KonyLogger.debug){
				logger.debug("Form is not initialized hence doing the same before returning the form property");
			}
			init();
		}else if(currentState==FORM_STATE_RESET){
			currentState=FORM_STATE_READY;
			// If the init handler throws, the state stays READY, so a later read does not retry
			// the handler.
			try{
			callInitEvent();
			currentState=FORM_STATE_READY;
			}catch(LuaError le){
				logger.error(" Error while executing init functions");
				throw le;
			}
			catch(Exception e){
				logger.error(" Error while executing init functions");
				logger.error(e.getMessage(),e);
				// Failures that are not LuaError are logged and rethrown as a LuaError with code
				// 1011, the same code init and show use for init failures.
				throw new LuaError(" Error while executing init functions", 1011);
			}
		}else if (DISPLAY_ORIENTATION.equals(key)){
			return FORM_DISPLAY_ORIENTATION_BOTH;
		}
		return super.getTable(key);
	}
	/**
	 * While the state is INITIALIZATION_IN_PROGRESS, a getTable call re-entering from addwidgets
	 * matches neither CREATED nor RESET, so it reads the property without starting init again.
	 * When no addwidgets function resolves, the method returns with the state left at
	 * INITIALIZATION_IN_PROGRESS and the init handler not run.
	 */
	public void init() {
		currentState=FORM_STATE_INITIALIZATION_IN_PROGRESS;
		Function addwidgets=null;
		Object addwidgetsHandle=map.get(constants.ADDWIDGETS);
		ExecutionContext context=ExecutionContext.getCurrentExecutionContext();
		if(KonyLogger.debug){
			logger.debug("addwidgetsHandle : "+addwidgetsHandle);
		}
		// A String handle is a name resolved through the global UI state; any other value is cast
		// directly to Function.
		if (addwidgetsHandle instanceof String) {
			addwidgets=(Function)context.getGlobalUIStateAttribute(addwidgetsHandle);
		}else{
			addwidgets=(Function)addwidgetsHandle;
		}
		@SuppressWarnings("unchecked")
		Vector<KonyForm2> formList= (Vector<KonyForm2>)context.getAttribute("appforms");
		formList.add(this);
		if(addwidgets!=null){
			if(KonyLogger.debug){
				logger.debug("Calling the Addwidgets method");
			}
			// The cfm attribute is set to this form before addwidgets runs and is not cleared
			// here.
			context.setAttribute("cfm", this);
			try{
			context.executeNow(addwidgets, null);
			}catch(LuaError le){
				logger.error(" Error while executing add widgets function with name : "+addwidgetsHandle+" for the form :"+map.get("id"));
				throw le;
			}
			catch(Exception e){
				logger.error(" Error while executing add widgets function with name : "+addwidgetsHandle+" for the form :"+map.get("id"));
				logger.error(e.getMessage(),e);
				throw new LuaError(" Unable to Execute Add Widgets method with name : "+addwidgetsHandle+" for the form :"+map.get("id"), 1011);
			} 
			try{
				// The init handler runs only after addwidgets returns normally, and READY is set
				// only after the handler itself returns.
				callInitEvent();
				currentState=FORM_STATE_READY;
				}catch(LuaError le){
					logger.error(" Error while executing init functions");
					throw le;
				}
				catch(Exception e){
					logger.error(" Error while executing init functions");
					logger.error(e.getMessage(),e);
					throw new LuaError(" Error while executing init functions", 1011);
				}
		}
	}
	/**
	 * Reads the "init" entry and does nothing when it is absent or Lua nil. A String is resolved
	 * by name through the global UI state. The form is passed as the only argument, and any
	 * exception goes to the caller.
	 */
	private void callInitEvent() throws Exception {
		Function initEvent = null;
		Object initEventObj = map.get("init");
		if(initEventObj != null && initEventObj != LuaNil.nil ){
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			if (initEventObj instanceof String) {
				initEvent = (Function)context.getGlobalUIStateAttribute(initEventObj);
			}else{
				initEvent = (Function)initEventObj;
			}
			Object[] params = { this };
			context.executeNow(initEvent, params);
		}
	}
	public void show()  {
		if(KonyLogger.debug){
			logger.debug(" Show: Current Form State : "+currentState);
		}
		// Uses the same state handling as getTable, so showing a form that has never been read
		// still builds its widgets first.
		if(currentState==FORM_STATE_CREATED){
			if(KonyLogger.debug){
				logger.debug("Show Initializing the form. "+map.get("id")+" oninit: "+map.get("masterdataload"));
			}
			init();
		}else if(currentState==FORM_STATE_RESET){
			// Set first, as in getTable, so a property read from the init handler does not rerun it.
			currentState=FORM_STATE_READY;
			try{
				callInitEvent();
				currentState=FORM_STATE_READY;
				}catch(LuaError le){
					logger.error(" Error while executing init functions");
					throw le;
				}
				catch(Exception e){
					logger.error(" Error while executing init functions");
					logger.error(e.getMessage(),e);
					throw new LuaError(" Error while executing init functions", 1011);
				}
		}
		
		ExecutionContext context=ExecutionContext.getCurrentExecutionContext();
		// The form is stored in the global state under its id only when that id has no entry; an
		// existing entry is left in place.
		Object form = context.getGlobalState().get(map.get("id"));
		
		if(form==null){
			context.getGlobalState().put(map.get("id"), this);
		}
		
		String formType = null;
		if (map.get("formtype") != null)
			formType = map.get("formtype").toString();
		context.setHybridFormType(formType);
		HttpServletRequest request = context.getRequest();
		// getSession(false) does not create a session; when there is none, appmode stays null and
		// hybrid mode is not set.
		HttpSession session = request.getSession(false);
		String appmode = null;
		if (session != null && session.getAttribute("appmode") != null){
			appmode = session.getAttribute("appmode").toString();
		}
		// Hybrid mode is enabled only when appmode is "2.0" or "3.0", formtype is absent or "1.0",
		// and the display recorded before this show is a FORM.
		if(appmode != null && (appmode.equals("2.0") || appmode.equals("3.0"))){
			if (formType == null || formType.equals("1.0")){
				if (context.getCurrentDisplayType() != null && context.getCurrentDisplayType().toString().equals("FORM")){
					context.setIsHybrid(true);
					context.setHybridFormID(map.get("id").toString());
					context.setHybridFormType(formType);
				}
			}
		}
		if(KonyLogger.debug){
			logger.debug ("Previously Displayed Form  : "+context.getRequestingFormName() +" Current Form ID : "+map.get("id") );

		}
		// Runs while the context still records the previous display, because setCurrentDisplay is
		// called after it.
		executeOnHide(context);
		if(KonyLogger.debug){
			logger.debug("Preshow : "+map.get(constants.PRE_SHOW)+" Postshow : "+map.get(constants.POST_SHOW));
		}
		context.setCurrentDisplay(map.get("id"), ExecutionContext.DisplayType.FORM);
		
		
		// Each flag is copied into the context only when true; a false value leaves the context's
		// setting unchanged.
		Boolean secureForm = (Boolean)map.get(constants.SUBMIT_SECURE);
		if (secureForm) context.setResponseFormSecure(secureForm);
		
		Boolean nocache = (Boolean)map.get(constants.NO_CACHE);
		if (nocache) context.setResponseFormNoCache(nocache);
		
		
		// When pre/post handlers are prevented, show returns after the display switch and skips
		// both preshow and postshow.
		if(context.isPreventPrePost()){
			return;
		}
		Object preShowHandle=map.get(constants.PRE_SHOW);
		try{
			if(map.get(constants.PRE_SHOW) != null && map.get(constants.PRE_SHOW) != LuaNil.nil){
				// The PRE_SHOW attribute is true while preshow runs and is reset to false only
				// when preshow returns normally.
				context.setAttribute(constants.PRE_SHOW, true);
				if(KonyLogger.debug){
					logger.debug("Executing preshow function with name:"+preShowHandle+" for the form : "+map.get("id"));
				}
				Function function=null;
				if (preShowHandle instanceof String) {
					function=(Function)context.getGlobalUIStateAttribute(preShowHandle);
				}else{
					function=(Function)preShowHandle;
				}
				
				if(function!=null){
					context.executeNow(function,null);
				}
				context.setAttribute(constants.PRE_SHOW, false);
			}
		}catch(Exception e){
			logger.error("Error executing preshow function with name:"+preShowHandle+" for the form : "+map.get("id"),e);
			throw new LuaError("Error executing preshow function with name:"+preShowHandle+" for the form : "+map.get("id")+e.getMessage(), 9999);
		}
		
		// Postshow runs after preshow and resolves its handle the same way. A handle that resolves
		// to null is skipped without error.
		Object postShowHandle=map.get(constants.POST_SHOW);
		try{
			if(map.get(constants.POST_SHOW) != null && map.get(constants.POST_SHOW) != LuaNil.nil){
				logger.debug("Executing preshow function with name:"+postShowHandle+" for the form : "+map.get("id"));
				Function function=null;
				if (postShowHandle instanceof String) {
					function=(Function)context.getGlobalUIStateAttribute(postShowHandle);
				}else{
					function=(Function)postShowHandle;
				}
				if(function!=null){
					context.executeNow(function,null);
				}
			}
		}catch(Exception e){
			logger.error("Error executing post show  function with name:"+postShowHandle+" for the form : "+map.get("id"),e);
			throw new LuaError("Error executing post show function with name:"+postShowHandle+" for the form : "+map.get("id")+e.getMessage(), 9999);
		}

	}
	public String getWidgetType() {
		return "Form2";
	}

	/**
	 * The keys "headers" and "footers" are stored as "globalheaders" and "globalfooters". All
	 * other keys pass through unchanged.
	 */
	@Override
	public void setTable(Object key, Object value) {
		if("headers".equals(key)){
			super.setTable("globalheaders", value);
		}else if("footers".equals(key)){
			super.setTable("globalfooters", value);
		}else{
			super.setTable(key, value);
		}
	}

}
