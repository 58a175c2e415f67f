package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.structures.AppMenuStructure;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Lua-facing app menu functions. State lives in the execution context's global state: the active
 * menu under "appmenuele", visible item ids under "appmenuvisiblelist", skins under "appmenuskin"
 * and "appmenufocusskin", and named menus under APP_MENUS.
 */
public class KonyAppMenu {
	private static final Logger logger = LogFactory.getLogger(KonyAppMenu.class);
    private static final String APP_MENUS = "APP.MENUS";
	private static final String CURRENT_APP_MENU = "CURRENT.APP.MENU";
	
	/**
	 * params are (menu table, skin, focus skin). Each entry in the menu table's list is an item
	 * table whose element 0 is the item id. A skin may be a String id or a KonySkin, and only its
	 * "id" is stored. A null or nil skin leaves the previously stored skin unchanged.
	 */
	public final static Object[] setAppMenu(Object[] params) {
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();	
		Hashtable globalState = context.getGlobalState();
		globalState.put("appmenuele", params[0]);
		if(params[1]!=null && params[1]!=LuaNil.nil){
			if(params[1] instanceof String)
			globalState.put("appmenuskin", params[1]);
			else
			globalState.put("appmenuskin", (String)((KonySkin)params[1]).getTable("id"));	
		}
		if(params[2]!=null && params[2]!=LuaNil.nil){
			if(params[2] instanceof String)
			globalState.put("appmenufocusskin", params[2]);
			else
			globalState.put("appmenufocusskin", (String)((KonySkin)params[2]).getTable("id"));	
		}	
		
		// The visible list is rebuilt from every item id in menu order, so after this call all
		// items are visible. For example, items a, b, c give the visible list [a, b, c].
		LuaTable appMenu = (LuaTable)params[0];
		LuaTable table = new LuaTable();
		Vector names=new Vector();
		for(int i=0;i<appMenu.list.size();i++){
		 names.addElement(((LuaTable)appMenu.list.elementAt(i)).list.elementAt(0));
		}
		table.list=names;
		globalState.put("appmenuvisiblelist",table);
		return null;
	}
	
	/**
	 * The index is 1-based: index 1 selects list element 0. Element 3 of the item is its onclick
	 * handler. The handler is queued as an event rather than run here, and nothing is queued when
	 * no handler is set.
	 */
	public final static Object[] setAppMenuFocusIndex(Object[] param) {
		/*
		Sets the App Menu item at the specified index to focus
		Parameters:
		idx
		Example: 
		local function onstartup()
		local index = 1
		defaultmenu.setAppMenuFocusIndex(index)
		end
		*/
			if (KonyLogger.debug)
	        {
	            logger.debug("Executing the lua closure for the menu item : "+param[0]);
	        }
			// Lua numbers arrive as Double, and intValue truncates, so 2.7 selects item 2.
			int index = ((Double) param[0]).intValue();
	        ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
	        LuaTable table=(LuaTable)context.getGlobalState().get("appmenuele");
	        if (KonyLogger.debug)
	        {
	            logger.debug("Menu at : "+index+" is : "+table.list.elementAt(index-1));
	        }
	        Object onclick=((LuaTable)table.list.elementAt(index-1)).list.elementAt(3);
	        Function function = null;
			if((onclick!=null) &&(onclick != LuaNil.nil)){
				if(onclick instanceof String) {
					// A String onclick is the name of a function looked up in the global UI state.
					function = (Function) context.getGlobalUIStateAttribute(onclick);
				}else{
					function = (Function)onclick;
				}
			}	         
	        if (KonyLogger.debug)
	        {
	            logger.debug("Menu at : "+index+" is : "+table.list.elementAt(index-1));
	        }
	        try
	        {
	            if(function!=null){      
	                context.addEvent(function, null);
	            }
	        }
	        catch (Exception e) {
		        // A failure while queueing is logged and surfaced to Lua as error 1020.
		        logger.error(e.getMessage(), e);
		        throw new LuaError("Unable to setAppMenuFocusIndex method", 1020);
	        }

			return null;
		}

	public final static Object[] setAppMenuFocusByID(Object[] params) {
		return null;
	}
	
	
	/**
	 * This replaces the whole visible list with param[0] rather than merging, and the menu items
	 * themselves are untouched.
	 */
	public final static Object[] showAppMenuItems(Object[] param) {
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
        context.getGlobalState().put("appmenuvisiblelist", param[0]);
		return null;
	}

	
	/**
	 * Only the visible id list changes; the items stay in "appmenuele". Ids that are not visible
	 * are ignored, and each call removes only the first occurrence of an id.
	 */
	public final static Object[] hideAppMenuItems(Object[] param) {
/*Hides the App Menu items.*/
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		LuaTable visiblelist=(LuaTable)context.getGlobalState().get("appmenuvisiblelist");
		LuaTable hiddenItems=(LuaTable)param[0];
		String hiddenElement="";
		for(int i=0;i<hiddenItems.list.size();i++){
		hiddenElement=(String)hiddenItems.list.elementAt(i);
			if(visiblelist.list.contains(hiddenElement)){
				visiblelist.list.remove(hiddenElement);
			}
		}
	return null;
	}
	
	/**
	 * param[0] is the item table (element 0 is its id) and param[1] is an optional 0-based index.
	 * A nil or absent index appends the item to the end.
	 */
	public final static Object[] addAppMenuItem(Object[] param) {
		/*Adds an element to the App Menu
		 ele:LuaTable
		 Example:
		 local function onstartup()
		 local ele = {
         lbl = “I'm an element”,
		 onclick = function()
		 	alert("Element clicked!")
		  end,
		  skin=Null,
		  focusskin=Null
		  }
		*/

		
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();	
		
		Hashtable globalState = context.getGlobalState();
		LuaTable appMenu = (LuaTable)globalState.get("appmenuele");
		LuaTable visible = (LuaTable)globalState.get("appmenuvisiblelist");
		
		if(param[0] == LuaNil.nil)
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		
		// Duplicate id check
		for(int i=0;i<appMenu.list.size();i++)
			if(((LuaTable)appMenu.list.elementAt(i)).list.elementAt(0).equals(((LuaTable)param[0]).list.elementAt(0)))
				throw new KonyError(ErrorCodes.DUPLICATE_WIDGET_ID);
		
		Double index = (param.length < 2 || param[1] == LuaNil.nil) ? null : (Double) param[1];
		if(index==null)
			index=0.0+appMenu.list.size();
		
		// The item is inserted at the same position in both the menu and the visible list. For
		// example, with 3 visible ids an index of 5 falls through to the append branch.
		if(index.intValue()<=visible.list.size())
		{
			appMenu.list.add(index.intValue(), param[0]);
			visible.list.add(index.intValue(),((LuaTable)param[0]).list.elementAt(0));
		}
		else
		{
			appMenu.list.add(param[0]);
			visible.list.add(((LuaTable)param[0]).list.elementAt(0));
		}		
		return null;
	}
	
	/**
	 * The id is removed from the visible list first, then the first menu item whose element 0
	 * equals the id. An unknown id changes nothing.
	 */
	public final static Object[] removeAppMenuItem(Object[] param) {
		/*
		 removeMenuItem method takes a menu item ID and removes the associated menu item.
		 
		 */	
		
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();	
		LuaTable appMenu = (LuaTable)context.getGlobalState().get("appmenuele");
		LuaTable visible = (LuaTable)context.getGlobalState().get("appmenuvisiblelist");
		LuaTable item=null;
		if(param[0] == LuaNil.nil)
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		
		String eleID = (String) param[0];
		if(visible.list.contains(eleID)){
			visible.list.remove(eleID);
		}
		
		Vector items = appMenu.list;
		
		if(items != null){
			for(int i=0; i< items.size(); i++){
				item = (LuaTable)items.elementAt(i);
				if(item.list.elementAt(0).equals(eleID)){
					// The break stops after the first match, so the shifted list is never walked
					// with a stale index.
					appMenu.list.remove(i);
					break;
				}
			}
		}
			
		return null;
	}
	
	/**
	 * A menu id that is already registered is replaced by the new definition.
	 */
	public final static Object[] createAppMenu(Object[] param) {
		/*
		 
		 This function creates a new App Menu and stores it in the global state.
		 menuid:String: Specify the menu id for the current menu.
		 ele:LuaTable: Specify a table that contains all the information of the menu.
		 skin:String : Specify the base skin ID for the current menu.
		 focusSkin:String : Specify the skin ID for the menu when selected.
	 	*/
		// 0 String menuID - mandatory
		// 1 LuaTable properties of App Menu - mandatory
		// 2 String skinName (skin id) - optional
		// 3 String focusSkinName (skin id) - optional
					
		if (param.length < 2)
    		throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		
		if (!(param[0] instanceof String)) {
    		if (KonyLogger.debug)
				logger.debug(
					String.format(
						"Invalid type param for createAppMenu(%s, ?)", 
						param[0]
					)
				);
    		throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
    	}
		
		if (!(param[1] instanceof LuaTable)) {
    		if (KonyLogger.debug)
				logger.debug(
					String.format(
						"Invalid type param for createAppMenu(?, %s)", 
						param[1]
					)
				);
    		throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
    	}
		
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		Hashtable globalState = context.getGlobalState();
		Hashtable<String, AppMenuStructure> appMenus = (Hashtable<String, AppMenuStructure>) globalState.get(APP_MENUS);
		
		// The registry is created lazily on the first createAppMenu call.
		if (appMenus == null) {
			appMenus = new Hashtable<String, AppMenuStructure>();
			globalState.put(APP_MENUS, appMenus);
		}
		
		// The menu is registered before the skins are checked. A skin of the wrong type therefore
		// throws after the menu is already stored without that skin.
		AppMenuStructure menu = new AppMenuStructure((String)param[0], (LuaTable)param[1]);
		appMenus.put(menu.getId(), menu);
		
		if (param.length > 2 && param[2] != LuaNil.nil) {
			if (!(param[2] instanceof String))
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			
			menu.setSkin((String)param[2]);
		}
		
		if (param.length > 3 && param[3] != LuaNil.nil) {
			if (!(param[3] instanceof String))
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			
			menu.setFocusSkin((String)param[3]);
		}
		
		if (KonyLogger.debug)
			logger.debug("App Menu created: " + menu);
		return null;
	}
	
	/**
	 * An unknown id only logs a warning and leaves the current menu as it was.
	 */
	public final static Object[] setCurrentAppMenu(Object[] param) {
		/*
		 
		 This function makes the menu associated with the passed menuid the app's current application menu.
		 menuid:String: Specify the menu ID of the current menu.
	 	*/
		if (KonyLogger.debug)
            logger.debug("setCurrentAppMenu being called... ");
		if (param.length != 1)
    		throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		
		if (!(param[0] instanceof String))
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();		
		Hashtable globalState = context.getGlobalState();
		Hashtable<String, AppMenuStructure> appMenus = (Hashtable<String, AppMenuStructure>) globalState.get(APP_MENUS);
		
		if (appMenus != null) {
			AppMenuStructure appMenu = appMenus.get(param[0]);
			if (KonyLogger.debug)
        		logger.debug(String.format("Settig current appmenu %s from global state : %s ", param[0], appMenu));
			if (appMenu != null) {
				Object[] setAppMenuParams = {
					appMenu.getMenu(),
					appMenu.getSkin(),
					appMenu.getFocusSkin()
				};
				
				// The id is recorded and the stored menu is applied through setAppMenu, which also
				// resets the visible list to every item.
				globalState.put(CURRENT_APP_MENU, appMenu.getId());
				setAppMenu(setAppMenuParams);
			} else {
    			logger.warn(String.format("No app menu found for the given id - %s", param[0]));
    		}
		} else {
    		if (KonyLogger.debug)
        		logger.debug("There are no existing app menus to set current app menu");
    	}
		return null;
	}
	
	public final static Object[] getCurrentAppMenu(Object[] param) {
		/*
		 
		 returns the menu ID of the current App Menu.
		 String: menuid of the current App Menu. 	
	 	*/
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();		
		Hashtable globalState = context.getGlobalState();
		String currentAppMenu = (String) globalState.get(CURRENT_APP_MENU);
		if (KonyLogger.debug)
    		logger.debug(String.format("Current app menu in the global state is: %s", currentAppMenu));
		// If no menu was ever made current, the single returned value is null.
		return new Object[] {currentAppMenu};
	}
	
	/**
	 * The index here is 0-based, unlike setAppMenuFocusIndex. menuid is only logged; the item
	 * always goes into the active menu held under "appmenuele".
	 */
	public final static Object[] addAppMenuItemAt(Object[] param) {
		/*
		 The addAppMenuItemAt function adds a new menu item into the application menu at the specified existing index. 
		 This will offset all items that are after the added item to a higher index by one. 
		 
		 SYNTAX 
		 addAppMenuItemAt(menuid, index, ele)
		 PARAMETERS 
		 Parameter Description 
		 menuid String. The ID of the menu. 
		 index Number. The index at which the item will be added. 
		 ele LuaTable. The LuaTable of the item to add.
		 */
		if(param.length!=3){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
			}
		
		if(!(param[1] instanceof Double)){
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
		
		if(!(param[2] instanceof LuaTable)){
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
		
		// The arguments are reordered to match addAppMenuItem's (item, index) signature.
		Object[] args = { param[2], param[1] };
		
		if(KonyLogger.debug)
			logger.debug(String.format("Adding to app menu: %s item: %s at %s", param[0], param[1], param[2]));
		
		addAppMenuItem(args);
		return null;
	}
	
	/**
	 * The position is 0-based. A position at or past the end returns without any change.
	 */
	public final static Object[] removeAppMenuItemAt(Object[] param) {
		/*
		 Removes an element from a menu at the specified position. All elements after this will be pushed up.
		 */		
		if(param.length!=2){
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
			}
		
		if(!(param[1] instanceof Double)){
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
		
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();		
		Hashtable globalState = context.getGlobalState();
		LuaTable appMenu = (LuaTable)globalState.get("appmenuele");
		
		Vector items = appMenu.list;
		
		if(items != null){
			int pos = ((Double) param[1]).intValue();
			if(KonyLogger.debug)
				logger.debug(String.format("removing app menu item at %d, current appmenu size: %d", pos, items.size()));
			
			if(pos < items.size()) {
				LuaTable menu = (LuaTable) items.elementAt(pos);
				
				String itemId = (String)menu.list.elementAt(0);
				Object[] args = {itemId};
				
				// Removal is delegated by id, so the id also leaves the visible list, and the
				// first item carrying that id is the one removed.
				removeAppMenuItem(args);
			}
			else
				return null;
		}
		return null;
	}
}
