/*
 * A server-side box widget that keeps its properties in a LuaTable map and its child ids, in
 * order, in the "children" table's list, with child widgets also stored in the map under their
 * ids. The params constructor merges three property tables and picks a widget type from the
 * orientation keys. add attaches children to a parent form (found by "pf" in global state, else
 * the "cfm" context attribute) or, with no form, to the app-level "templates" table.
 * handleTopContainerWidgets does the shared work for add and addAt: it records child ids, sets
 * "parent" and "pf", and copies or moves nested widgets into a flat map so they can be found by
 * id. addAt, removeAt and remove keep the id list and those maps in step, with user indices based
 * at constants.INDEXJL.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.segui.KonySegmentUI;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class KonyContainer extends KonyServerWidget {
	private static final long serialVersionUID = 1L;
	static Logger logger = LogFactory.getLogger(KonyContainer.class);
	private static final String TAB_WIDGET="tab";
	/**
	 * Counts the children processed on this instance by add and handleTopContainerWidgets; as a
	 * transient field it is left out of Java serialization.
	 */
	public transient int size = 0;
	static{
		// The params constructor copies this default into the map first, so any of the three
		// property tables can override "percent".
		dynamicwidgetprops.put("percent", true);
	}
	
	/**
	 * Filled only by add(Object[]), on the container passed as items[0], keyed by child id, and
	 * only when the context has a mode; it stays null until then.
	 */
	private Hashtable childWidgets;
	
	public KonyContainer(int lSize, int mSize) {
		super(lSize, mSize);
	}

	public KonyContainer(int lSize, int mSize, Object[] params) {
		super(lSize, mSize, params);
	}

	public KonyContainer() {
		// Unlike the params constructor, this one creates no "children" table.
		super(0, 7);
	}

	//Container Constructor : args = "basicProperties", "layoutProperties", "plaformSpecificProperties"
	public KonyContainer(Object[] params) {
		super(0, 7, params);
		// The order of the putAll calls sets precedence: defaults, then basic, then layout, then
		// platform-specific properties, with later tables overwriting earlier keys.
		map.putAll(dynamicwidgetprops);

		if (KonyLogger.debug) logger.debug("Adding the basic properties");
		// params needs at least three entries, and each must be a LuaTable or the cast fails.
		LuaTable basicProperties = (LuaTable)params[0];
		map.putAll(basicProperties.map);

		if (KonyLogger.debug) logger.debug("Adding the layout properties");
		LuaTable layoutProperties = (LuaTable)params[1];
		map.putAll(layoutProperties.map);

		if (KonyLogger.debug) logger.debug("Adding the platform specific properties");
		LuaTable platformSpecificProperties = (LuaTable)params[2];
		map.putAll(platformSpecificProperties.map);

		// wType is only set when "orientation" exists: a scroll direction of either known value
		// gives ScrollBox; otherwise "vertical" gives VBox and "horizontal" gives HBox, and other
		// values leave wType as it was.
		if (map.get("orientation") != null) {
			if(map.get(constants.SCROLL_DIRECTION) != null) {
				Object orientation = map.get(constants.SCROLL_DIRECTION);
				if (orientation.equals("SCROLLBOX_SCROLL_VERTICAL")) {
					super.setTable("wType", "ScrollBox");
				} else if (orientation.equals("SCROLLBOX_SCROLL_HORIZONTAL")) {
					super.setTable("wType", "ScrollBox");
				} 
			}else if (map.get("orientation") != null) {
	            Object orientation = map.get("orientation");
	            if (orientation.equals("vertical")) {
	                super.setTable("wType", "VBox");
	            } else if (orientation.equals("horizontal")) {
	                super.setTable("wType", "HBox");
	            }
			}
		} 
		// This runs after the merges, so any "children" key from the property tables is replaced
		// by an empty table.
		map.put("children", new LuaTable());
	}

	public void add() {
	}

	/**
	 * items[0] is the container being added and items[1..] are its children, as built by
	 * getParams.
	 */
	public void add(Object[] items) {
		
		if (items == null) {
			return;
		}
    	ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
    	//Find parent form of the KonyContainer, before adding the widget to the container.
    	KonyContainer currentForm = null;
    	HttpServletRequest request = context.getRequest();
		HttpSession session = request.getSession(false);
		// appmode is only used below, when no form can be found.
		String appmode = (String) session.getAttribute("appmode");
    	// The container's "pf" names its parent form, which is looked up in global state; items[0]
    	// must be a KonyContainer.
    	String pf = (String)((KonyContainer)items[0]).map.get("pf");
		if (pf != null) {
			currentForm = (KonyContainer)context.getGlobalState().get(pf);
			if (currentForm != null) {
				// A "pf" entry that is not a KonyForm is dropped, so the "cfm" fallback below is
				// tried instead.
				if (currentForm instanceof KonyForm) {
					handleTopContainerWidgets(items, currentForm, false);
				} else {
					currentForm = null;
				}
			}
		}
		//Handling for the current form, unless the pf form was found
    	if (currentForm == null)
    		currentForm = (KonyContainer)context.getAttribute("cfm");
    	if (currentForm == null) {
			// With no form, the widgets go to the app-level templates table; if that is refused,
			// appmode 2.0 or 3.0 returns quietly and any other mode raises INVALID_INPUT.
			if (!isHeaderFooter(items, context)) {
				if ("2.0".equals(appmode) || "3.0".equals(appmode)) {
					return;
				} else {
					throw new KonyError(ErrorCodes.INVALID_INPUT);
				}
			}
		} else {
			KonyServerWidget item = (KonyServerWidget)items[0];
			// A container flagged "tab" with the string "true" only goes through
			// handleTopContainerWidgets; other containers also have each child put in the form's
			// map and in childWidgets.
			if("true".equals(item.map.get(TAB_WIDGET)))
			{
				handleTopContainerWidgets(items, currentForm, false);
			}
			else {
				handleTopContainerWidgets(items, currentForm, false);
				KonyContainer container = (KonyContainer)item;
				if(container.childWidgets == null)
				{
					container.childWidgets = new Hashtable();
				}
				// For a non-widget entry with i > 1, LuaError 1011 is thrown after its neighbours
				// are logged; at i == 1, only the first three log lines are written.
				for(int i = 1 ; i < items.length ; i++)
				{
					if (!(items[i] instanceof KonyServerWidget)) 
					{
						logger.error(" Unable to proceed with addition of box widgets to the form. Possible reasons are");
						logger.error(" 1. There could be duplicate widget ID ");
						logger.error(" 2. Widget might be nil ");
						if(i > 1) 
						{
							logger.error(" Form name" + currentForm.getTable("id"));
							logger.error(" Box Widget Name " +items[1]);
							logger.error(" Additional Context Info : Widget before this widget is - " +items[i - 1] );
							if (i + 1 < items.length) 
							{
								logger.error(" Additional Context Info : Widget After this widget is - " +items[i + 1] );
							}	
							throw new LuaError(
									"Unable to proceed with addition of box widgets to the form: "+ currentForm.getTable("id") + " Box Widget Name: " +items[0]+ " after "+ items[i - 1],
									1011);
						}
					}
					size++;
					item = (KonyServerWidget)items[i];
					if (KonyLogger.debug) logger.debug("Adding Items to the container:"+item.map.get("id")+" of type: "+ items[i].getClass().getName() + " Size : "+size );
					// Putting each child in the form's own map lets form-level lookups reach it by
					// id without walking containers.
					currentForm.map.put(item.map.get("id") , item);
					if(container.childWidgets != null && context.getMode() != null) {
						container.childWidgets.put(item.map.get("id"), item);
					}
				}
			}
		}
	}
	
	/**
	 * Makes sure global state holds an "app" LuaTable and hands items to its "templates" table
	 * with copy semantics; it returns true for any non-empty items.
	 */
	private boolean isHeaderFooter(Object[] items, ExecutionContext context) throws LuaError {
		if (items.length > 0) {
			
			Hashtable globalState = context.getGlobalState(); 
			Object appWidgetMapObj = globalState.get("app");
			LuaTable appWidgetMap = null;

			if((appWidgetMapObj == null) || (appWidgetMapObj != null && !(appWidgetMapObj instanceof LuaTable)))
			{
				appWidgetMap = new LuaTable();
				globalState.put("app", appWidgetMap);
				LuaTable templates = new LuaTable();
				appWidgetMap.map.put("templates", templates); 
				// headers and footers point to the same LuaTable instance as templates, so a
				// widget stored under one key is seen under all three.
				appWidgetMap.map.put("headers", templates); 
				appWidgetMap.map.put("footers", templates); 
			}
			else 
			{
				appWidgetMap = (LuaTable)appWidgetMapObj;
			}
			boolean isHeader = false;
			setHeaderFooterWidgets(appWidgetMap, items, "templates", isHeader);
			return true;
		} else 
		{
			return false;	
		}
	}

	/**
	 * Creates the named sub-table on demand; move picks moveWidgetsToParent, which removes nested
	 * tables from the source, or copyWidgetsToParent, which leaves them.
	 */
	private void setHeaderFooterWidgets(LuaTable appWidgetMap, Object[] items, String type, boolean move)
	{
		LuaTable headerFooterMap = (LuaTable)appWidgetMap.map.get(type);
		if(headerFooterMap == null)
		{
			headerFooterMap = new LuaTable();
			appWidgetMap.map.put(type, headerFooterMap);
		}
		handleTopContainerWidgets(items, headerFooterMap, move);
	}

	/**
	 * items[0] is the container and topContainer is a form or an app-level table; with a single
	 * item, as addAt passes, the loop below does not run and only the registration step takes
	 * effect.
	 */
	protected void handleTopContainerWidgets(Object[] items, LuaTable topContainer, boolean move) {
		KonyServerWidget item = (KonyServerWidget)items[0];
		KonyServerWidget container = (KonyServerWidget)items[0];
			// The container is not registered into itself; for a form, copyWidgetsToForm also
			// flattens every nested widget into the form's map.
			if(topContainer != item)
			{
					if(topContainer instanceof KonyForm) {
						copyWidgetsToForm(topContainer, items);
					}
					else {
						topContainer.map.put(item.map.get("id") , container);
					}
			}
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
    	// Read once; it decides "pf" for children of a container that has no "pf" of its own.
    	KonyContainer currentForm = (KonyContainer)context.getAttribute("cfm");
		for(int i = 1 ; i < items.length ; i++) {
			if (!(items[i] instanceof KonyServerWidget)) 
			{
				logger.error(" Unable to proceed with addition of tab or header/footer widgets. Possible reasons are");
				logger.error(" 1. There could be duplicate widget ID ");
				logger.error(" 2. Widget might be nil ");
				if(i > 1) 
				{
					logger.error(" Form name" + container.getTable("id"));
					logger.error(" Box Widget Name " +items[1]);
					logger.error(" Additional Context Info : Widget before this widget is - " +items[i - 1] );
					if (i + 1 < items.length) 
					{
						logger.error(" Additional Context Info : Widget After this widget is - " +items[i + 1] );
					}	
				}
				throw new LuaError(
						"Unable to proceed with addition of tab or header/footer widgets to the form: "+ container.getTable("id") + " Box Widget Name: " +items[0]+ " after "+ items[i - 1],
						1011);
			}
			size++;
			item = (KonyServerWidget)items[i];
			if (KonyLogger.debug) logger.debug("Adding Items to app level of type: "+ items[i].getClass().getName() + " Size : "+size );
			// A form gets the child only if the id is free, so an existing entry with the same id
			// is kept.
			if(topContainer.map.get(item.map.get("id")) == null && topContainer instanceof KonyForm) {
				topContainer.map.put(item.map.get("id"), item);				
			}
			if(move)
			{
				moveWidgetsToParent(item, topContainer, container);				
			}
			else
			{
				copyWidgetsToParent(item, topContainer, container);
			}
			LuaTable luaTableChild = (LuaTable)container.getTable("children");
			// The contains check keeps the id list free of duplicates when the same container goes
			// through here more than once, as add can do for a "pf" form.
			if (!luaTableChild.list.contains(item.map.get("id")))
				luaTableChild.list.add(item.map.get("id"));
			item.map.put("parent" , container.map.get("id"));
			if(container instanceof KonyForm) {
				container.map.put(item.map.get("id"), item);
			}
			// A child inherits the container's "pf"; for a container that is a form, "pf" is
			// pushed down recursively; otherwise the child gets the current form's id and an entry
			// in that form, or the container's id when there is no current form.
			if(container.map.get("pf") == null) {				
				if(container instanceof KonyForm || container instanceof KonyForm2){
						// updatePFINContainerChildren writes into this instance's map, not the
						// container's.
						updatePFINContainerChildren((KonyContainer)container);
				}else{
					if(currentForm == null){
						item.map.put("pf" , container.map.get("id"));
					}else {
						item.map.put("pf" , currentForm.map.get("id"));
						currentForm.map.put(item.map.get("id"), item);
					}
				}
	  	  	}else {
	  	  		item.map.put("pf" , container.map.get("pf"));
	  	  	}
		}		
	}
	
	/**
	 * Includes items[0] itself, so the container and each listed child, with their descendants,
	 * become entries of the form's map.
	 */
	private void copyWidgetsToForm(LuaTable topContainer, Object[] items) {
		for (Object obj : items) {
			// A nil or non-widget entry is left to the caller's check, which raises error 1011.
			if (obj instanceof KonyServerWidget)
				copyWidgetToForm(topContainer, obj);
		}
	}
	
	/**
	 * Walks a container's widget list as built by getWidgets, skipping LuaNil.nil entries.
	 */
	protected void copyWidgetsToForm(LuaTable topContainer, Vector list) {
		for (Object obj : list) {
			if (obj != LuaNil.nil) {
				copyWidgetToForm(topContainer, obj);
			}
		}
	}

	/**
	 * Recurses through nested containers, so every widget at any depth ends up in topContainer
	 * keyed by its id.
	 */
	private void copyWidgetToForm(LuaTable topContainer, Object obj) {
		KonyServerWidget widget = (KonyServerWidget)obj;
		topContainer.map.put(widget.map.get("id"), widget);
		if (widget instanceof KonyContainer) {
			copyWidgetsToForm(topContainer, ((KonyContainer)widget).getWidgets().list);
		}
	}

	/**
	 * Lifts the widgets in item's table out of topParent into parent, drops that table from
	 * topParent, then adds item under its id; for segment "seg1" the table looked up is "seg1box".
	 */
	private void moveWidgetsToParent(KonyServerWidget item, LuaTable topParent, LuaTable parent) {
		LuaTable container=null;
		if (item instanceof KonyContainer) {
			container=(LuaTable)topParent.map.get(item.getTable("id"));
						moveWidgetsToParent(container, parent);
			topParent.map.remove(container.getTable("id"));
			
		}
		// a segment's widgets are kept in a companion table with the "box" suffix
		else if (item instanceof KonySegmentUI){
			container=(LuaTable)topParent.map.get(item.getTable("id")+"box");
			moveWidgetsToParent(container, parent);
			topParent.map.remove(container.getTable("id"));
		}
		parent.map.put(item.getTable("id"), item);
	}

	/*
	 * Move the list of widgets/containers present inside the container, to the widget map.
	 * If one of the container/widget is added in the container, that is alread added to the form. After moving, the container/widget
	 * will direclty act as child of the passed in parent.
	 */
	private void moveWidgetsToParent(LuaTable child, LuaTable parent) {
		if (child == null || child.map.size() <= 0) {
			return;
		}
		Set<Map.Entry> set = child.map.entrySet();
		// Keys are collected and removed after the loop so the entry set is not changed while it
		// is being walked.
		Set temp = new HashSet();
		for(Map.Entry entry: set) {
			if(!(entry.getValue() instanceof KonyServerWidget) && !(entry.getValue() instanceof KonyContainer)) {
				continue; // not a widget, so don't modify
			}
			else if(entry.getValue() instanceof KonySkin) {
				continue; // skins stay in the container
			}
			parent.map.put(entry.getKey(), entry.getValue());
			temp.add(entry.getKey());
		}
		for(Object obj : temp) {
			child.map.remove(obj);
		}
	}

	/**
	 * Same lookups as moveWidgetsToParent, but topParent keeps the nested tables.
	 */
	private void copyWidgetsToParent(KonyServerWidget item, LuaTable topParent, LuaTable parent) {
		LuaTable container = null;
		if (item instanceof KonyContainer) {
			container=(LuaTable)topParent.map.get(item.getTable("id"));
			copyWidgetsToParent(container, parent);
		}
		else if (item instanceof KonySegmentUI){
			container=(LuaTable)topParent.map.get(item.getTable("id")+"box");
			copyWidgetsToParent(container, parent);
		}
		parent.map.put(item.map.get("id"), item);
	}

	/**
	 * Nested containers are descended before they are added, so parent ends up holding every
	 * widget from every level, keyed as in its source map.
	 */
	public static void copyWidgetsToParent(LuaTable child, LuaTable parent) {
		if (child == null || child.map.size() <= 0) {
			return;
		}
		Set<Map.Entry> set = child.map.entrySet();
		for(Map.Entry entry: set) {
			if(!(entry.getValue() instanceof KonyServerWidget) && !(entry.getValue() instanceof KonyContainer)) {
				continue; // not a widget, so don't modify
			}
			else if(entry.getValue() instanceof KonySkin) {
				continue; // skins stay in the container
			}
			else if(entry.getValue() instanceof KonyContainer) {
				copyWidgetsToParent((LuaTable)entry.getValue(), parent);
			}
			parent.map.put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void setValue(Object value) {
		if (KonyLogger.debug) logger.debug("Setvalue called for " +this.getClass().getName()+ " value: "+ value +" Onclick : "+ map.get(constants.ONCLICK) + " instanceOF String "+ (map.get(constants.ONCLICK) instanceof String));
		if (map.get(constants.ONCLICK) == null || map.get(constants.ONCLICK) == LuaNil.nil) return;
		Object onclick = map.get(constants.ONCLICK);
		Function onclickHandle = null;
		if (onclick != null) {
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			Object[] params;
			try {
				params = new Object[]{this};
				if (onclick instanceof String)
				{
					// A string handler is resolved by name from global UI state and queued with
					// that name; any other handler is cast to Function, and errors, including a
					// failed cast, are logged and not rethrown.
					onclickHandle = (Function)context.getGlobalUIStateAttribute(onclick);
					context.addEvent(onclickHandle,params,(String)onclick);
				}
				else
				{
					context.addEvent((Function)onclick, params);
				}
			} catch (Exception e) {
				
				logger.error("Error  : ", e);
			}
		}
	}

	@Override
	public Object getTable(Object key) {
		// For "skin", the id from getSkinID is returned instead of the stored object; key must not
		// be null.
		if (key.equals("skin")) {
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);
			return skinID;
		}
		return super.getTable(key);
	}

	/**
	 * @return the widget type derived from the orientation and scroll direction
	 */
	@Override
	public String getWidgetType(){
		// Any non-null scroll direction gives "ScrollBox" here, whatever its value; no
		// orientation, or an orientation other than the two known ones, gives "Box".
		if (map.get("orientation") != null) {
			if(map.get(constants.SCROLL_DIRECTION) != null) {
				return "ScrollBox";
			}else {
				Object orientation = map.get("orientation");
				if (orientation.equals("vertical")) {
					return "VBox";
				} else if (orientation.equals("horizontal")) {
					return "HBox";
				}
			}
		}
		return "Box";
	}

	/**
	 * Returns null when childWidgets was never filled or the id does not map to a widget.
	 */
	public KonyServerWidget getChildWidget(String id) {
		KonyServerWidget childWidget =  null;
		if(childWidgets != null && childWidgets.get(id) instanceof KonyServerWidget)
		{
			childWidget = (KonyServerWidget)childWidgets.get(id);
		}
		return childWidget;
	}

	public Hashtable getChildWidgets() {
		return childWidgets;
	}
	
	public List<String> getChildren() {
		LuaTable children = (LuaTable)map.get("children");
		// This is the container's own list, so callers that change it change the container's
		// children.
		return children.list;
	}

	/**
	 * index is user-facing and based at constants.INDEXJL; with base b and 3 children, an index
	 * below b inserts at the front and an index of 10 becomes 3 + b, which appends at list
	 * position 3.
	 */
	public void addAt(Object widgetRef, int index) {
		if (!(widgetRef instanceof KonyServerWidget)) {
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}
		
		KonyServerWidget widget = (KonyServerWidget)widgetRef;
		if (KonyLogger.debug) logger.debug("Adding widget: " +widget.map.get("id")+" at: "+ index + " to form: "+ map.get("id"));
		
		// This container belongs to a form: the widget inherits its "pf", goes in this map, and is
		// registered in that form as a single item.
		if (map.get("pf") != null) {
			widget.map.put("pf", map.get("pf"));
			map.put(widget.map.get("id"), widget);
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			KonyContainer currentForm = (KonyContainer)context.getGlobalState().get(map.get("pf"));
			handleTopContainerWidgets(new Object[]{widgetRef}, currentForm, false);
		} else if(this instanceof KonyForm) {
			widget.map.put("pf", map.get("id"));
			map.put(widget.map.get("id"), widget);
			copyWidgetsToParent(widget, this, this);
			updateWidgetsPF(widget, (String)map.get("id"));
		}
		LuaTable children = (LuaTable)map.get("children");
		if(children != null) {
			//To support user defined index
			if(index < constants.INDEXJL) {
				index = (int)constants.INDEXJL;
			} else if(index > children.list.size()) {
				index = children.list.size() + (int)constants.INDEXJL;
			}
			// A duplicate id is not inserted again, but the widget's "parent" is still updated.
			if(!children.list.contains(widget.map.get("id")))
				children.list.add((index - (int)constants.INDEXJL), widget.map.get("id"));
			widget.map.put("parent", map.get("id"));
		}
		// Registers the widget, and for a form its descendants too, in this container's map.
		handleTopContainerWidgets(new Object[]{widgetRef}, this, false);
		addToParentForm(widget);
		if (KonyLogger.debug) logger.debug("Children after adding element at " + index + " children: " + children);
	}
	
	/**
	 * Recurses through the ids in each container's "children" list, looking each up in that
	 * container's own map, so every listed id must map to a widget there.
	 */
	private void updateWidgetsPF(KonyServerWidget item, String parentFormID) {
		item.map.put("pf", parentFormID);
		if (item instanceof KonyContainer) {
			LuaTable children = (LuaTable)item.map.get("children");
			if(children != null && children.list.size() > 0) {
				for(Object child : children.list) {
					updateWidgetsPF((KonyServerWidget)item.map.get(child), parentFormID);
				}
			}
		}
	}
	
	public void addAt(Object[] params) {
		if (params.length != 3) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		// The widget is inserted into this container; params[0] is only used for the duplicate-id
		// check, and the Double index is truncated by intValue, so 2.9 becomes 2.
		if((params[0] instanceof KonyContainer) && (params[1] instanceof KonyServerWidget) && (params[2] instanceof Double)) {
			KonyContainer form = (KonyContainer)params[0];
			KonyServerWidget widget = (KonyServerWidget)params[1];
			if(form.map.get(widget.getWidgetID()) != null) {
				throw new KonyError(ErrorCodes.DUPLICATE_WIDGET_ID);
			}
			int index = ((Double)params[2]).intValue();
			addAt(params[1], index);
		}else {
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}
	}
	
	/**
	 * Returns null for an index below the base, an empty list, or an index past the end; with base
	 * 1 and 3 children, index 3 removes list position 2 and index 4 returns null.
	 */
	public Object removeAt(Double index) {
		if(index < constants.INDEXJL) return null;
		LuaTable children = (LuaTable)map.get("children");
		if(children != null && children.list.size() > 0)
		{
			if(index > (children.list.size() - Math.abs((constants.INDEXJL-1)))|| index < constants.INDEXJL) 
				return null;
			Object widget = children.list.get(index.intValue() - (int)constants.INDEXJL);
			children.list.remove(index.intValue() - (int)constants.INDEXJL);
			// The removed entry is the child's id taken from the list.
			return removeWidgetInParents(widget);	
		}
		return null;
	}	
	
	public Object[] removeAt(Object[] params) {
		if (params.length != 2) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if((params[0] instanceof KonyContainer) && (params[1] instanceof Double)) {
			double index = (Double)params[1];
			// Removes from params[0] rather than from this, and wraps the result in a one-element
			// array.
			return new Object[]{((KonyContainer)params[0]).removeAt((Double)index)};
		}else {
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}
	}
	
	/**
	 * Deletes the first matching id from params[0]'s list and clears it from params[0]'s parents,
	 * then removeWidget runs on this instance's map.
	 */
	public void remove(Object[] params) {
		if(params.length != 2) {
			throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
		}
		if((params[0] instanceof KonyContainer) && (params[1] instanceof KonyServerWidget))
		{
			KonyContainer frm = (KonyContainer)params[0];
			KonyServerWidget widget = (KonyServerWidget)params[1];
			LuaTable children = (LuaTable)frm.map.get("children");
			if(children != null)
			{
				for(Iterator<Object> iter = children.list.iterator(); iter.hasNext();) {
					if (widget.getWidgetID().equals(iter.next())) {
						iter.remove();
						break;
					}
				}
			}
			frm.removeWidgetInParents(widget);
			removeWidget(widget);
		}else{
			throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
		}
	}	
	
	/**
	 * params is ignored; the result is a new LuaTable whose list holds the children in list order.
	 */
	public Object[] widgets(Object[] params) {
		LuaTable widgets =getWidgets();
		return new Object[]{widgets};	
	}
	
	public Object[] widgets() {
		return widgets(null);
	}
	
	private LuaTable getWidgets() {
		LuaTable widgets = new LuaTable();
		LuaTable luaTableChild = (LuaTable)getTable("children");
		Vector widgetList = luaTableChild.list;
		int size = widgetList.size();
		if(size >0)
		{
			for(int i=0;i<size;i++)
			{
				// Each entry is whatever getTable returns for that id in this container's map.
				widgets.list.add( getTable(widgetList.get(i)));	
			}
		}
		return widgets;
	}	
	
	/**
	 * Child ids are looked up in this instance's map; each pass removes the id at the head of the
	 * list, so the loop ends even when an id has no entry and removeWidget receives null.
	 */
	protected void removeWidget(KonyServerWidget widget) {
		if (widget != null) {
			map.remove(widget.map.get("id"));
			widget.map.remove("parent");
			widget.map.remove("pf");	
			if((widget instanceof KonyContainer)||(widget instanceof KonyDummyTabWidget)) {
				LuaTable luaTableChild = (LuaTable)widget.getTable("children");
				Vector widgetList = luaTableChild.list;
				String widgetid = null;
				while(widgetList.size() >0){
					widgetid = (String)widgetList.get(0);
					removeWidget((KonyServerWidget)map.get(widgetid));
					luaTableChild.list.remove(widgetid);
				}	
			}
		}
	}
	
	@Override
	public void setVisibility(boolean visibility) {
		// Forms keep their visibility; only a warning is logged.
		if(this instanceof KonyForm) {
			logger.warn("Cannot set visibility of Form or Popup externally");
		} else {
			map.put(constants.VISIBLE, Boolean.valueOf(visibility));
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if(this instanceof KonyForm) {
			logger.warn("Cannot enable/disable Form or Popup externally");
		} else {
			// Stores "" or "disabled" under "enabled" and passes the flag down to each child,
			// which must be a KonyServerWidget.
			LuaTable widgets = getWidgets();
			int size = widgets.list.size();
			if(enabled) {
				map.put("enabled", "");
			} else {
				map.put("enabled", "disabled");
			}
			for(int i = 0 ; i < size ; i++) {
				KonyServerWidget child = (KonyServerWidget)widgets.list.get(i);
				child.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Prepends this, so (a, b) becomes [this, a, b], the shape add(Object[]) expects.
	 */
	protected Object[] getParams(Object ...items) {
		Object[] elements=new Object[items.length+1];		
		elements[0]=this;
		for(int i=0;i<items.length;i++){
			elements[i+1]=items[i];
		}
		return elements;
	}

	/**
	 * The scroll methods do nothing in this class.
	 */
	public void scrollToBeginning() {	
	}

	public void scrollToEnd() {	
	}

	public void scrollToWidget(KonyServerWidget widget) {	
	}
	
	/**
	 * Walks the container's child ids and gives each entry this instance's id as "pf"; a container
	 * not yet in this map is copied in and its nested widgets are flattened, and segments are
	 * walked like containers.
	 */
	protected void updatePFINContainerChildren(KonyServerWidget container){
		LuaTable children = (LuaTable)container.map.get("children");
		Vector childrenList=children.list;
		for(int i=0;i<childrenList.size();i++){
			if(container.map.get(childrenList.get(i)) instanceof KonyContainer){
				KonyContainer childcontainer=(KonyContainer)container.map.get(childrenList.get(i));
				if(((LuaTable)map.get(childcontainer.map.get("id")))!= null){
					((LuaTable)map.get(childcontainer.map.get("id"))).map.put("pf" , map.get("id"));
				}else{
					((LuaTable)container.map.get(childcontainer.map.get("id"))).map.put("pf" , map.get("id"));
					map.put(childcontainer.map.get("id"),container.map.get(childcontainer.map.get("id")));
					LuaTable segboxchildren = (LuaTable)childcontainer.map.get("children");
					copysegwidgetstoparent(childcontainer,segboxchildren);
				}
				updatePFINContainerChildren(childcontainer);
			}else if(container.map.get(childrenList.get(i)) instanceof KonyServerWidget){
				KonyServerWidget item = (KonyServerWidget)container.map.get(childrenList.get(i));
				if(container.map.get(childrenList.get(i)) != null){
	  	  			// A plain widget newly copied into this map keeps whatever "pf" it already
	  	  			// had; only an existing entry gets this id.
	  	  			if(map.get(childrenList.get(i)) == null){
	  	  				map.put(childrenList.get(i),container.map.get(childrenList.get(i)));
	  	  			}else{
	  	  				((LuaTable)map.get(childrenList.get(i))).map.put("pf" , map.get("id"));
	  	  			}
				}
				if(item instanceof KonySegmentUI){
					updatePFINContainerChildren(item);
				}
			}
		}
	}
	/**
	 * Containers are descended through their own "children" lists but are not added themselves;
	 * leaf widgets are put in this map with the value taken from childcontainer's map.
	 */
	private void copysegwidgetstoparent(KonyContainer childcontainer,	LuaTable segboxchildren) {
		LuaTable widget;
		for(int j=0;j<segboxchildren.list.size();j++){
			widget = (LuaTable)childcontainer.map.get(segboxchildren.list.get(j));
			if(widget instanceof KonyContainer) {
				LuaTable widgetChildren = (LuaTable)widget.map.get("children");
				copysegwidgetstoparent((KonyContainer)widget,widgetChildren);
			} else if (widget instanceof KonyServerWidget){
				map.put(widget.map.get("id"), childcontainer.map.get(widget.map.get("id")));
			}
		}
	}
}
