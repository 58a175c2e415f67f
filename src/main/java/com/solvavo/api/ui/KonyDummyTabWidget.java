/*
 * A tab pane that is a server-side widget: the tab list, active-tab state and tab pages all live
 * as entries of the widget's own map. Tabs are KonyTab records kept in a Vector under "tabs", and
 * each tab's page table is also stored under the tab's id. Add and remove calls edit that vector
 * and the active-tabs list. setValue reacts to a user selection in one of two ways: a plain tab
 * view sets one active tab, while a collapsible view toggles tabs open and closed. Both can run a
 * tab's master-data loader once and fire the tab-click handler, and toJson flattens the tabs and
 * their children into the output.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.util.JSONUtil;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class KonyDummyTabWidget extends KonyServerWidget{

	private static Logger logger = LogFactory.getLogger(KonyDummyTabWidget.class);
	
	// tab id counter
	private Double tabctr = Double.valueOf(0);
	
	/**
	 * Sets only the id; the tabs vector, the children table and the active-tab entries are created
	 * only by the array constructor.
	 */
	public KonyDummyTabWidget() {
		super(0, 0);	
	    setTable("id", "KonyDummyTabWidget");
	}
	
	/**
	 * params[0..2] are the basic, layout and platform-specific config tables, merged in that order
	 * into this widget's map.
	 */
	public KonyDummyTabWidget(Object[] params) {
		super(0, 7);
		LuaTable temp;
		temp = (LuaTable) params[0];
		if(KonyLogger.debug)
			logger.debug("Adding the basicConfig properties for tab pane widget");
		// putAll overwrites, so on a shared key the layout config beats the basic config, and the
		// platform config beats both.
		map.putAll(temp.map);
		temp = (LuaTable) params[1];
		if(KonyLogger.debug)
			logger.debug("Adding the layoutConfig properties for tab pane widget");
		map.putAll(temp.map);
		temp = (LuaTable) params[2];
		if(KonyLogger.debug)
			logger.debug("Adding the pspConfig properties for tab pane widget");
		map.putAll(temp.map);
		setTable("wType", getWidgetType());
		// initialize tabs
		Vector<KonyTab> tabs = new Vector<KonyTab>();
		setTable("tabs", tabs);
		// children of dummy widget are all widgets in each tab
		super.setTable("children", new LuaTable());
		// Process toggletabs property
		if (map.get(constants.TOGGLETABS) != null  && ((Boolean)map.get(constants.TOGGLETABS))) {
			// With toggle tabs on, at most one tab may be open, so a non-empty active-tabs list is
			// cut down to its first entry.
			if (map.get(constants.ACTIVE_TABS) != null && map.get(constants.ACTIVE_TABS) != LuaNil.nil
					&& ((LuaTable) map.get(constants.ACTIVE_TABS)).list.size() > 0) {
				LuaTable activetabs = (LuaTable) map.get(constants.ACTIVE_TABS);
				Double activeIndex = (Double)activetabs.list.get(0);
				activetabs.removeAll();
				activetabs.list.add(activeIndex);
			}
		}
		// Later code casts this entry to LuaTable and reads its list, so a nil or missing value is
		// replaced by an empty table.
		if(map.get(constants.ACTIVE_TABS) == LuaNil.nil || map.get(constants.ACTIVE_TABS) == null){
			map.put(constants.ACTIVE_TABS, new LuaTable());
		}
		moveDeprecated(this);
		if (map.get(constants.ACTIVE_TAB) == null || map.get(constants.ACTIVE_TAB) == LuaNil.nil){
			setTable(constants.ACTIVE_TAB, new LuaTable());
		}
	}	
	
	/**
	 * params[1] is the tab id, [2] its name, [3] its image, [4] the page table, [5] a master-data
	 * loader or nil, and the optional [6] a one-based position; params[0] is only logged.
	 */
	public void addTab(Object[] params) {
		if(KonyLogger.debug)
			logger.debug("Adding tab to " + params[0]);
		
		// create KonyTab
		KonyTab tab = new KonyTab();
		tab.id = params[1].toString() ;
		tab.Name = params[2].toString();
		tab.Image = params[3].toString();
		tab.tabPage = (LuaTable)params[4];
		
		// set visibilitiy to true
		tab.tabPage.map.put(constants.ISVISIBLE, true);
		
		// copy tab's children to tab pane
		KonyContainer.copyWidgetsToParent((LuaTable)params[4], this);
		//Also keep it as a child of dummy tab widget
		map.put(tab.id, tab.tabPage);
		
		
		// initialize masterdata load fn
		if (params[5] != LuaNil.nil) {
			// A Java null here leaves the loader unset, and handleOnInit then skips this tab.
			tab.MasterDataLoad = params[5];
		}
		if(KonyLogger.debug)
			logger.debug("Tab added : " + tab);		
		// update children list of dummy widget
		LuaTable luaTableChild = (LuaTable)this.getTable("children");
		// The page's id joins this widget's children list, and pf and parent point the page back
		// at this widget's id.
		luaTableChild.list.add(tab.tabPage.map.get("id"));				
		tab.tabPage.map.put("pf", map.get("id"));
		tab.tabPage.map.put("parent", map.get("id"));
		tab.tabPage.map.put("tabname" , tab.Name);

		// add tab to dummy widget
		// After this increment the counter is the number of tabs added so far, including this one.
		this.tabctr++;
		Vector<KonyTab> tabs = (Vector<KonyTab>)this.map.get("tabs");
		if(KonyLogger.debug)
			logger.debug("Adding Tab to  : " + tabs);
		
		// Incase of collapsible view, if a new tab is being added and that tab matches the active tab list
		// then call the oninit for the tab view.
		String tabView = (String)map.get(constants.TABPANE_VIEW_TYPE);
		if(tabView != null && tabView.equals("collapsibleview")) {
			if(tabView != null && tabView.equals("collapsibleview")) {
				// The position the new tab takes below, offset by INDEXJL like the active-tab entries.
				Double position = (params.length > 6 ? Math.min(Math.max(((Double)params[6]).intValue() - 1, 0), tabs.size()) : tabs.size()) + constants.INDEXJL;
				LuaTable activeTabs = (LuaTable) map.get(constants.ACTIVE_TABS);
				// Example: with three tabs and params[6] = 2.0 the position is 1 + INDEXJL, while
				// a params[6] of 10.0 clamps to 3 + INDEXJL. Either way, if that value is already
				// listed as active, the loader runs now.
				if (activeTabs.list.contains(position)) {
					handleOnInit(tab);
				}
			} 
		}
		else {
			if (tabs.size() == 0) {
				if(KonyLogger.debug)	
					logger.debug("Setting the active tab : " + tab);
			}
		}
		//Add tab at specified index in case one is given
		if(params.length > 6) {
			// The given position is one-based, so it is shifted to a vector index and clamped to
			// the front.
			int index = ((Double)params[6]).intValue();
			index--;

			//We will place the new tab at index 0, if user provides 1 as value for index
			//parameter
			if (index < 0) {
				index = 0;
			}

			// Example: with three tabs, index 1 inserts before the second tab, and index 5 falls
			// through and appends.
			if (index < tabs.size()){
				tabs.add(index,tab);
			} else {
				//We will place the new tab at the end, if user provides an index value
				//greater than total tabs
				tabs.add(tab);
			}
		} else {
			tabs.add(tab);
		}
	}

	/**
	 * params[1] must be a Double holding a one-based tab position; any other type raises
	 * INVALID_INPUT.
	 */
	public void removetabat(Object[] params) {
		if (params[1] instanceof Double) {
			Vector<KonyTab> tabs = (Vector<KonyTab>) this.map.get("tabs");
			int index = ((Double)params[1]).intValue();
			if(KonyLogger.debug)
				logger.debug(String.format("Total tabs available: %d, Removing tab at %d",tabs.size(), index));
			// Zero, negative and past-the-end positions return without touching the tabs or the
			// active list.
			if (index <= 0 || index > tabs.size()) {
				if(KonyLogger.debug)
					logger.debug("Ignoring remove tab as index out of range");
				return;
			}
			LuaTable activeTabs = (LuaTable)map.get(constants.ACTIVE_TABS);		
			if (activeTabs != null) {
				// The list is a list of Doubles, so this removes the first element equal to
				// params[1] rather than the element at that position; later active entries are not
				// shifted.
				activeTabs.list.remove(params[1]);
				if(KonyLogger.debug)
					logger.debug("Removed tab from active tabs list");
			}
			tabs.remove(index - 1);
		} else {
			throw new KonyError(ErrorCodes.INVALID_INPUT);
		}
	}
	/**
	 * params[1] must be a String tab id; any other type raises INVALID_INPUT. An unknown id
	 * changes nothing.
	 */
	public void removeTabById(Object[] params) {
		if (params[1] instanceof String) {
			String tabId = (String)params[1];
			Vector<KonyTab> tabs = (Vector<KonyTab>) this.map.get("tabs");
			if(KonyLogger.debug)
				logger.debug(String.format("Removing tab: %s from available tabs: %s ", tabId, tabs));
			boolean isRemoved = false;
			Iterator<KonyTab> iter = tabs.iterator();
			// The counter ends on the removed tab's position plus INDEXJL, the same offset the
			// active-tabs list uses; for example, the third tab gives INDEXJL + 2.
			int tabindexcounter = (int) constants.INDEXJL - 1;
			int acttabctr = 0;
			while(iter.hasNext()){
				tabindexcounter ++;
				if(tabId.equals(iter.next().id)) {
					iter.remove();
					isRemoved = true;
					break;
				}
			}
			if(isRemoved) {
				Object activeTabs = map.get(constants.ACTIVE_TABS);
				if (activeTabs != null ) {
					LuaTable activeTabList = (LuaTable)activeTabs;
					// Only the first active entry is adjusted: it is dropped if it named the
					// removed tab, or moved down one if it pointed past it.
					if (activeTabList.list.size() > 0) {
						Double firstActiveTab = (Double) activeTabList.list.get(0);
						if (firstActiveTab.doubleValue() == tabindexcounter) {
							activeTabList.list.remove(0);
						} else {
							if ((Double)activeTabList.list.get(0) > tabindexcounter) {
								// shift the active tab index down by one
								acttabctr = ((Double) activeTabList.list.get(0)).intValue();
								activeTabList.list.set(0, Double.valueOf(acttabctr - 1));							
							}
						}
					}
				}
				if (KonyLogger.debug) {
					logger.debug(String.format("Removed tab %s, available tabs: %s", tabId, tabs));
				}
			}
		} else {
			throw new KonyError(ErrorCodes.INVALID_INPUT);
		}
	}
	
	/**
	 * params[0] is the target widget; params[1..5] (parent id, name, image, page container,
	 * position) are handed to its addtabat in that order.
	 */
	public void addTabAt(Object[] params) {
		KonyDummyTabWidget dummytabwidget =	((KonyDummyTabWidget)params[0]);
		dummytabwidget.addtabat(new Object[] {params[1], params[2], params[3], params[4], params[5]});
	}
	
	public void addtabat(Object[] params) {
		
		// Expects exactly five values: a parent id that is only logged, the name (String), the
		// image, the page (KonyContainer) and a one-based position (Double).
		if (params.length != 5) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}		
		//parent tab id , new tab name, new tab image, new tab details, position
		if (! (params[1] instanceof String) || ! (params[3] instanceof KonyContainer) || ! (params[4] instanceof Double)) {
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}
		if (KonyLogger.debug) {
			logger.debug(String.format("Adding tab[%s, %s] at %f", params[1], params[3],params[4]));			
		}
		// The new tab takes its id from the container's "id". The null loader slot leaves the
		// loader unset, and the seventh element makes addTab insert at the given position.
		Object addTabParams[] = new Object[] {params[0],((KonyContainer)params[3]).map.get("id"),params[1],params[2],params[3],null, params[4]};
		addTab(addTabParams);
	}
	
	/**
	 * The value is a zero-based tab index in text or number form; the view type chooses between a
	 * single-selection update and a collapsible toggle.
	 */
	@Override
	public void setValue(Object value) {
		//follow collapsible behaviour only for collapsible view
		String tabView = (String)map.get(constants.TABPANE_VIEW_TYPE);
		if(tabView != null && tabView.equals("collapsibleview")) {
			if(KonyLogger.debug)
				logger.debug("Modelling the tab widget into collapsible view ");
			handleCollapsibleTabView(value);
		}else{
			handleTabView(value);
		}
		
	}
	
        @Override
        public Object getTable(Object key) {
    	// A value stored on the widget itself wins, and skin keys are turned into a skin id first.
    	if(super.getTable(key) != null && super.getTable(key) != LuaNil.nil)
    	{
    		if(key.equals("activeskin") || key.equals("inactiveskin")){
        		Object obj =  super.getTable(key);
    			String skinID =	getSkinID(obj);
    			return skinID;
    		}else {
    		return super.getTable(key);
    		}
    	}
    	// check in tab
    		Vector<KonyTab> tabs = (Vector<KonyTab>)this.map.get("tabs");
        	// Otherwise the tab pages are searched in tab order, and the first non-nil value is
        	// returned; LuaNil.nil means no page has the key.
        	for(int i =0 ;i<tabs.size() ;i++)
        	{
        		KonyTab tab = tabs.get(i);
        		if(tab.tabPage.getTable(key) != LuaNil.nil)
        		{
        			return tab.tabPage.getTable(key);
        		}
        	}
            return LuaNil.nil;
    }
	
	/**
	 * Selects one tab by its zero-based index, runs its loader if needed, then fires the click
	 * handler.
	 */
	private void handleTabView(Object value){
		if(KonyLogger.debug)
			logger.debug("User clicked on the tab : " + value);
		int index =  Integer.parseInt(value.toString());
		Vector<KonyTab> tabs = (Vector<KonyTab>)this.map.get("tabs");
		if(KonyLogger.debug)
			logger.debug("Current Tabs  : " + tabs);
		
		// The index is recorded even when out of range; toJson reads it to emit a one-based active
		// tab.
		map.put("activetabindex",index);
		if (index >= 0 && index < tabs.size()) {	
			KonyTab tab = tabs.get(index);
			if(KonyLogger.debug)
				logger.debug("Setting the active tab (after user action) to : " +tab);
			map.put(constants.ACTIVE_TAB, tab);			
			if(KonyLogger.debug)
				logger.debug("Checking if the tab is initialized and has masterdataload  : " + tab +" MasterDataLoad : " + tab.MasterDataLoad);					
			handleOnInit (tab);			
		}
	
		Object onTabClick = map.get(constants.ONTABCLICK);
		//execute the on tab click for the selected tab.
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		if(onTabClick !=  null){
			try{
				if(KonyLogger.debug)
				logger.debug("Executing the ontabclick for tab view ");
				// A String handler is looked up by name in the global UI state, while any other
				// value is cast to Function. It receives this widget, the index and false.
				if(onTabClick instanceof String)
					context.executeNow((Function) context.getGlobalUIStateAttribute(onTabClick), new Object[]{this, (double) index,false} );
				else{
					context.executeNow((Function)onTabClick, new Object[]{this, (double) index,false} );
				}
						

			}catch(Exception e){
				// Handler failures are logged and swallowed, so a selection never fails because of
				// the callback.
				logger.error ("Error executing the onexpansion with name: " + onTabClick + "for tab : "  + e);
			}				
		}

	}
	
	/**
	 * Runs a tab's master-data loader at most once per tab, passing this widget; a String loader
	 * is resolved by name first.
	 */
	private void handleOnInit (KonyTab tab) {			
		if (tab.MasterDataLoad != null && (! tab.Initialized)) {
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			if(KonyLogger.debug)
				logger.debug("Executing the masterdata load fucntion if the tab is initialized and has masterdataload : " + tab);								
			try{
				
				if(tab.MasterDataLoad instanceof String )

					context.executeNow((Function) context.getGlobalUIStateAttribute(tab.MasterDataLoad), new Object[]{this} );
				else
					context.executeNow((Function) tab.MasterDataLoad, new Object[]{this});


				// The flag is set only after a successful call, so a loader that throws is tried
				// again on the next selection.
				tab.Initialized = true;
			}catch(Exception e){
				logger.error ("Error executing the masterdataload function : " + tab.MasterDataLoad + "for tab : " + tab.Name,e);
			}											
		}		
	}
	
	/**
	 * Toggles the zero-based tab index in the active-tabs list, which stores positions plus
	 * INDEXJL.
	 */
	private void setCollapsibleActiveTabs(int index){
		
		Vector<KonyTab> tabs = (Vector<KonyTab>)this.map.get("tabs");
		// check active tabs
		LuaTable activeTabs = (LuaTable)map.get(constants.ACTIVE_TABS);
		Double item = null;
		// no active tabs list yet, create one
		if (activeTabs == null) {
			activeTabs = new LuaTable();
			map.put(constants.ACTIVE_TABS, activeTabs);
		}
		item = new Double(index);
		item = item + constants.INDEXJL;
		// Example: index 0 with INDEXJL added is looked up; if present it is removed and the
		// single active tab is cleared, and if absent it is added and becomes the active tab.
		if (activeTabs.list.contains(item)) {
			activeTabs.list.remove(item);
			map.remove(constants.ACTIVE_TAB);
		} else {
			ExecutionContext.getCurrentExecutionContext();
			
			LuaTable viewConfig = (LuaTable) map.get(constants.VIEW_CONFIG);
			if(viewConfig != null)  {
				// Here toggle tabs is read from the collapsible section of the view config, not
				// the top-level key the constructor checks; when true, the list is emptied so only
				// the new tab stays open.
				LuaTable collapsibleViewConfig = (LuaTable) viewConfig.map.get(constants.COLLAPSIBLE_VIEW_CONFIG);
				Boolean toggletabs =  false;
				//ToggleTabs value false -  multiple tabs can be opened
				//ToggleTabs value true - only one tab should be open.
				if (collapsibleViewConfig.map.containsKey(constants.TOGGLETABS)) {
					toggletabs = (Boolean)collapsibleViewConfig.map.get(constants.TOGGLETABS);				
				}
				if (toggletabs) {
					activeTabs.list.removeAllElements();
				}
			}			
			
			activeTabs.list.add(item);
			map.put(constants.ACTIVE_TAB, tabs.get(index));
		}
		if(KonyLogger.debug)
			logger.debug("Current Tabs  : " + tabs);
		
	}
	/**
	 * An index outside the tab range makes the whole call do nothing, with no toggle and no
	 * handler.
	 */
	private void handleCollapsibleTabView(Object value){		
		if (KonyLogger.debug)
			logger.debug("User provided the following tabs as active in collapsible view " + value);		
		Vector<KonyTab> tabs = (Vector<KonyTab>)this.map.get("tabs");
		int index =  Integer.parseInt(value.toString());		
		if (index >= 0 && index < tabs.size()) {
			setCollapsibleActiveTabs(index);

			KonyTab tab = tabs.get(index);
			// check if masterdataload function is not executed
			handleOnInit (tab);			
			//execute the on expansion for the selected tab.
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			Object onExpand = map.get(constants.ONTABCLICK);
					
			if(onExpand !=  null){
				try{
					if(KonyLogger.debug)
						logger.debug("Executing the ontabclick as it is getting expanded for the tab " + tab);
					
					// The handler gets the collapsed flag as it was before this click; the flag is
					// flipped only afterwards.
					if(onExpand instanceof String)
						context.executeNow((Function) context.getGlobalUIStateAttribute(onExpand), new Object[]{this, (double) index, tab.collapsed} );
					else{
						context.executeNow((Function)onExpand, new Object[]{this, (double) index,tab.collapsed} );
					}
							

				}catch(Exception e){
					logger.error ("Error executing the onexpansion with name: " + onExpand + "for tab : " + tab, e);
				}				
			}	
			LuaTable activeTabsTable = (LuaTable)map.get(constants.ACTIVE_TABS);
			if(tab.collapsed){
				tab.collapsed = false;
			}else{
				tab.collapsed = true;
			}
		}
	}
	
	@Override
	public String getWidgetType() {
		return "TabPane";
	}

	/**
	 * Adds each tab page and each of its children to the output JSON under their ids, plus the
	 * active-tab fields.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public JSONObject toJson(JSONObject topJSONObject) throws JSONException {
		JSONObject jsonObject = super.toJson(topJSONObject);
		Vector tabs = (Vector)this.map.get("tabs");		
		int tabssize = tabs.size();
		LuaTable temp = new LuaTable();
		
		for(int i = 0 ; i< tabssize ; i++) {			
			KonyTab tab = (KonyTab) ((Vector)this.map.get("tabs")).get(i); 
			// This writes "Tab" into the live page map as well, not only into the output.
			tab.tabPage.map.put("wType","Tab");			
			jsonObject.put(tab.id, JSONUtil.getJSONObject(tab.tabPage.map));
			int index = 0;
			if(map.get("activetabindex") != null)
				index = Integer.parseInt(map.get("activetabindex").toString());			
			// Example: activetabindex 2 emits active tab 3 while the loop is on the third tab; an
			// out-of-range index emits nothing.
			if (map.get("activetabindex") != null && i == index) {
				jsonObject.put(constants.ACTIVE_TAB, index+1);
			}
			// Child tables are also collected into temp.map, but only temp.list, filled below,
			// reaches the output.
			int tabchildsize = ((LuaTable)tab.tabPage.map.get("children")).size();
			for(int j = 0; j < tabchildsize ; j++) {
				LuaTable tabchildren = ((LuaTable)tab.tabPage.map.get("children"));
				Object childid = tabchildren.list.get(j);
				temp.map.put(childid, tab.tabPage.map.get(childid));
				LuaTable child = (LuaTable) tab.tabPage.map.get(childid);
				jsonObject.put(childid.toString(), JSONUtil.getJSONObject(child.map));
			}			
		}
		
		// Active-tab entries are emitted as ints with the INDEXJL offset kept; non-Double entries
		// are skipped.
		if (this.map.get(constants.ACTIVE_TABS) != null) {
			LuaTable activetabs = (LuaTable) this.map.get(constants.ACTIVE_TABS);
			for (int k = 0; k < activetabs.list.size(); k++) {
				if (activetabs.list.get(k) instanceof Double) {
					int indexes = ((Double)activetabs.list.get(k)).intValue();
					temp.list.add(indexes);
				}
			}
			jsonObject.put(constants.ACTIVE_TABS, temp.list);			
		}

		return jsonObject;
	}
	
	/**
	 * Takes a zero-based index and adds one for removetabat, so 0.0 removes the first tab; the sum
	 * is a Double and passes that method's type check.
	 */
	public void removeTabAt(Object[] params) {
		/*
		 * 0 - Dummy Widget object 
		 * 1 - Double value index at which tab needs to be removed
		 */
		Object removeParams[] = new Object[]{
				params[0],
				((Double)params[1])+1,
		};
		((KonyDummyTabWidget)params[0]).removetabat(removeParams);
	}
}
