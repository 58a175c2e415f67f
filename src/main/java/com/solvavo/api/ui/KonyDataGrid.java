/*
 * Server-side data grid widget that keeps its rows as a Vector under "data" in the widget map,
 * beside focus and selection state. The constructor merges three property tables into that map.
 * setValue takes client clicks as "row,col" strings: a row of -1 runs a column handler, and any
 * other row moves the focus, toggles the selection in multi-click mode and queues a row event.
 * getTable derives counts, indices and items from the same state, converting between the client's
 * 0-based positions and the script index base constants.INDEXJL. setData, removeAll, removeAt and
 * setTable("data") drop stale focus and selection, and toJson serialises the rows, column metadata
 * and multi-click flag.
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

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class KonyDataGrid extends KonyServerWidget {
	static Logger logger = LogFactory.getLogger(KonyDataGrid.class);
	private static final String HEADER_ROW = "hrow";
	private static final String HEADER_COL = "hcol";
	/**
	 * GRID_ROW and GRID_COL hold the focused cell as Doubles already offset by INDEXJL, and every
	 * focus and selected-item lookup reads GRID_ROW.
	 */
	private static final String GRID_ROW = "grow";
	private static final String GRID_COL = "gcol";
	private static final String SEL_IDX = "si";
	private static final String FOC_IDX = "fi";
	private static final String HEAD_IDX = "hi";

	public KonyDataGrid(){
		super(0,7);
	}
	/**
	 * params[0..2] must be LuaTables merged in order, so a key present in several tables keeps the
	 * value from the platform-specific table at params[2].
	 */
	public KonyDataGrid(Object[] params){
		super(0,7);
		if(KonyLogger.debug) logger.debug("Adding the basic properties");
		LuaTable basicProperties = (LuaTable)params[0];
		this.map.putAll(basicProperties.map);
		if(KonyLogger.debug)  logger.debug("Adding the layout properties");
		LuaTable layoutProperties = (LuaTable)params[1];
		this.map.putAll(layoutProperties.map);
		if(KonyLogger.debug)  logger.debug("Adding the platform specific properties");
		LuaTable platformSpecificProperties = (LuaTable)params[2];
		this.map.putAll(platformSpecificProperties.map);
		
		// The row table is unwrapped to its list Vector because every other method casts map
		// "data" straight to Vector; with no "data" the grid starts with an empty Vector.
		Object data = this.map.remove("data");
		if( data == null)
			this.map.put("data", new Vector() );
		else
			this.map.put("data", ((LuaTable)data).list);

		setTable("wType",getWidgetType());
		moveDeprecated(this);
	}
	
	@Override
	public Object getTable(Object key) {
		// Reads derived keys from the row Vector and focus state; every other key falls through to
		// the superclass.
		Vector data = (Vector)this.map.get("data");
		if(key.equals(constants.ROW_COUNT)){
			// The row count is built as a Double through its string form, so 3 rows give 3.0.
			return new Double(data.size()+"");
		}else if (key.equals(constants.SELECTEDINDICES)) {
			// Returns the stored selection table, falls back to the focused row number, and ends
			// in nil.
			Object obj = this.map.get(constants.SELECTEDINDICES);
			if(obj != null) {
				LuaTable table = (LuaTable)obj;
				return table;
			}
			obj = this.map.get(GRID_ROW);
			if(obj != null)
				return obj;
			else
				return LuaNil.nil; 
		} else if (key.equals(constants.SELECTEDITEMS)) {
			// Each stored index is turned back into a Vector position by subtracting INDEXJL; with
			// an INDEXJL of 1, a selection of {1.0, 3.0} returns rows 0 and 2.
			Object obj = this.map.get(constants.SELECTEDINDICES);
			if(obj != null && obj != LuaNil.nil) {
				LuaTable table = (LuaTable)obj;
				Vector v = table.list;
				LuaTable selectedItemList  = new LuaTable();
				for(int i=0;i<v.size();i++){
					selectedItemList.list.add(data.get(((Double)v.get(i)).intValue()-(int)constants.INDEXJL));
				}
				return selectedItemList;
			}
			// With no selection table, the single focused row is returned as the item.
			obj = this.map.get(GRID_ROW);
			if(obj != null && obj != LuaNil.nil) {
				int focussedIndex = ((Double)obj).intValue();
				LuaTable focusedItem=(LuaTable)(data.get(focussedIndex-(int)constants.INDEXJL));
				return focusedItem;
			}
			return LuaNil.nil; 
		} else if (key.equals(constants.FOCUSED_INDEX) || key.equals(constants.SELECTEDINDEX)) {
			// Both keys come from GRID_ROW, not from the FOCUSED_INDEX map entry.
			Object obj = this.map.get(GRID_ROW);
			if(obj != null) 
				return obj;
			else
				return LuaNil.nil;
		} else if ( key.equals(constants.FOCUSED_ITEM) ||  key.equals(constants.SELECTEDITEM) ){
			Object obj = this.map.get(GRID_ROW);
			if(obj != null && obj != LuaNil.nil) {
				int focussedIndex = ((Double)obj).intValue();
				LuaTable focusedItem=(LuaTable)(data.get(focussedIndex-(int)constants.INDEXJL));
				return focusedItem;
			}
			return LuaNil.nil;
	
		} else if (key.equals("skin") || key.equals(constants.FOCUSSKIN)) {
			// Skin keys are returned as a resolved skin ID rather than the raw stored value.
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);
			return skinID;
		} else {
			return super.getTable(key);
		}
		
	}
	@Override
	public void setTable(Object key, Object value){
		// Replacing the rows makes old positions point at different rows, so focus and selection
		// are cleared.
		if("data".equals(key)){
			this.map.put("data", ((LuaTable)value).list);
			clearRowIndices();
		}else{
			super.setTable(key,value);
		}
	}
	@Override
	public void setValue(Object value) {
		Vector data = (Vector)getTable("data");
		if(value == null)
			return;
		// value must be a String "row,col" of 0-based client positions; a null or blank string
		// does nothing.
		String item = (String)value;
		if(item == null || item.trim().length()== 0)
			return;
		String [] items = item.split(",");
		Object obj = this.map.get(constants.ISMULTICLICK);
		// A header click runs only when both parts are present, so "-1" on its own is ignored.
		if(items[0].equals("-1")){//this is a header row
			if(items.length == 2)
				processGridHeader(Integer.parseInt(items[0]),Integer.parseInt(items[1]));
			
		}else {
			processGridFocus(Integer.parseInt(items[0]),Integer.parseInt(items[1]));
			// In multi-click mode the raw 0-based row string is passed on, and
			// processGridSelectedItem adds the base itself.
			if(obj!=null && ((Boolean)obj)==true)
				processGridSelectedItem(items[0]);
			// A "rowclick" handler takes priority over ONROWSELECTED, and only one of them is
			// queued.
			Object rowClick = this.map.get("rowclick");
			if(rowClick==null) {
				Object onRowSelected = this.map.get(constants.ONROWSELECTED);
				executeLuaFunction(onRowSelected);
			}
			else {
				executeLuaFunction(rowClick);
			}
		}
	}

	/**
	 * Converts the click to script indexing; with an INDEXJL of 1, "2,1" focuses row 3.0 and
	 * column 2.0.
	 */
	private void processGridFocus(int row, int col) {
		row+=(int)constants.INDEXJL;
		col+=(int)constants.INDEXJL;
		Double item = new Double(row);
		// clicking the focused row again clears the focus in multi-click mode
		if(item.equals(getTable(constants.FOCUSED_INDEX))) {
			if(Boolean.TRUE.equals(this.map.get(constants.ISMULTICLICK))) {
				this.map.remove(constants.FOCUSED_INDEX);
				this.map.remove(GRID_ROW);
				this.map.remove(GRID_COL);
			}
		} else {
			this.map.put(GRID_ROW, new Double(row));
			this.map.put(GRID_COL,new Double(col));
			setTable(constants.FOCUSED_INDEX, new Double(row));
		}
		
	}
	/**
	 * Toggles one row in the selection Vector, creating and storing the table on first use so
	 * later reads see it.
	 */
	private void processGridSelectedItem(String selectedItem) {
		Vector v = null;
		LuaTable tab = (LuaTable)map.get(constants.SELECTEDINDICES);
		Double item = null;
		if(tab == null) {
			tab = new LuaTable();
			tab.list = new Vector();
			this.map.put(constants.SELECTEDINDICES, tab);
		}
		v = tab.list;
		item = new Double(selectedItem);
		
		// Negative rows are ignored; Vector.remove(Object) drops the matching Double, so a second
		// click on the same row deselects it and no duplicate is added.
		if(item >=0) {
			item = item + constants.INDEXJL;
			if(v.contains(item)) {
				v.remove(item);
			} else {
				v.add(item);
			}
		}
	}
	
	private void processGridHeader(int headerRow, int headerCol) {
		// "cmetainfo" is preferred over COLUMN_HEADERS_CONFIG, and an explicit nil turns header
		// clicks off.
		Object obj = this.map.get("cmetainfo");
		if(obj==null)
			obj = this.map.get(constants.COLUMN_HEADERS_CONFIG);
		if(obj == LuaNil.nil)
			return;
		if(headerCol >=0 ) {
			LuaTable metaInfo = ((LuaTable)obj);
			Vector metaList = metaInfo.list;
			// A column beyond the metadata list is ignored; otherwise the column's ONCLICK, then
			// "columnOnClick", then the grid's ONROWSELECTED is queued.
			if(metaList.size() > headerCol) {
				obj = metaList.get(headerCol);
				LuaTable colMeta = (LuaTable)obj;
				obj = colMeta.map.get(constants.ONCLICK);
				if(obj == null)
					obj = colMeta.map.get("columnOnClick");
				if(obj == null) {
					Object onRowSelected = this.map.get(constants.ONROWSELECTED);
					executeLuaFunction(onRowSelected);
				}
				else {
					executeLuaFunction(obj);
				}
			}
		}

	}
	
	public void setdata(Object[] dataRows){
		if(KonyLogger.debug) logger.debug("Adding the dataRows replacing the existing ones with this new set");
		Vector data = (Vector)this.map.get("data");
		// The grid keeps the caller's list Vector itself, so later row edits go into that table's
		// list.
		data = ((LuaTable)dataRows[1]).list;
		this.map.put("data", data);
		clearRowIndices();
		if(KonyLogger.debug)logger.debug("The size of the datagrid after set data is : " + data.size());
	}
	
	/**
	 * Each public camelCase entry point takes its target grid from params[0] and passes the whole
	 * array on, so the argument-reading methods start at index 1.
	 */
	public void setDataAt(Object[] params){
		((KonyDataGrid)params[0]).setdataat(params);
	}
	public void addDataAt(Object[] params){
		((KonyDataGrid)params[0]).addAt(params);
	}
	public void removeAt(Object[] params){
		((KonyDataGrid)params[0]).removeat(params);
	}
	public void setData(Object[] params){
		((KonyDataGrid)params[0]).setdata(params);		
	}
	public void addAll(Object[] params){
		((KonyDataGrid)params[0]).addall(params);
	}
	public void removeAll(Object[] params){
		((KonyDataGrid)params[0]).removeall(params);
	}
	public void setCellDataAt(Object[] params){
		((KonyDataGrid)params[0]).setcelldata(params);
	}
	
	public void setdataat(Object[] dataRows){
		Vector data = (Vector)this.map.get("data");
		int dataIndex = 0;
		// Index and row may come in either order: the Double at [1] or [2] is the index, and the
		// LuaTable at [2] or [1] is the row.
		if((dataRows[1] instanceof Double))
			dataIndex = ((Double)dataRows[1]).intValue();
		else
			dataIndex = ((Double)dataRows[2]).intValue();
		if(KonyLogger.debug)logger.debug("Adding the dataRow at a sepecific index" + dataIndex);
		if(KonyLogger.debug)logger.debug(" Size of the datagrid before adding the item " + data.size());

		LuaTable rowItem = null;
		if(dataRows[2] instanceof LuaTable)
			rowItem   = (LuaTable)dataRows[2];
		else
			rowItem   = (LuaTable)dataRows[1];
		
		// Only one row can be set per call; a row table whose size() is above 1 raises
		// INVALID_INPUT.
		if(rowItem.size() > 1)//It means, we are passing more than one row Item
			throw new KonyError(ErrorCodes.INVALID_INPUT);
		
		dataIndex = (int)(dataIndex - constants.INDEXJL);
		// An index out of range is skipped without an error, and focus and selection are kept
		// because the row count does not change.
		if(dataIndex >=0 && dataIndex < data.size())
			data.set(dataIndex, rowItem);
			
		if(KonyLogger.debug) logger.debug("The size of the datagrid after adding the item is : " + data.size());
	}	
	public void addAt(Object[] dataRows){
		Vector data = (Vector)this.map.get("data");
		int dataIndex = 0;
		if((dataRows[1] instanceof Double))
			dataIndex = ((Double)dataRows[1]).intValue();
		else
			dataIndex = ((Double)dataRows[2]).intValue();
		if(KonyLogger.debug)logger.debug("Adding the dataRow at a sepecific index" + dataIndex);
		if(KonyLogger.debug)logger.debug(" Size of the datagrid before adding the item " + data.size());

		LuaTable rowItem = null;
		if(dataRows[2] instanceof LuaTable)
			 rowItem   = (LuaTable)dataRows[2];
		else
			 rowItem   = (LuaTable)dataRows[1];
		
		dataIndex = dataIndex-(int)constants.INDEXJL;
		// An index below the base clamps to the front, and one at or past the end appends; with 3
		// rows and an INDEXJL of 1, index 5 appends as the fourth row.
		if(dataIndex < 0)
			dataIndex = 0;
		if(dataIndex >=0 && dataIndex < data.size())
			data.add(dataIndex, rowItem);
		else
			data.add(rowItem);
		
		if(KonyLogger.debug) logger.debug("The size of the datagrid after adding the item is : " + data.size());
	}
	
	public void addall(Object[] dataRows){
		Vector data = (Vector)this.map.get("data");
		Vector newDataList    = ((LuaTable)dataRows[1]).list;;
		if(KonyLogger.debug) logger.debug("Adding the dataRows appending them to the existing datarows");
		if(KonyLogger.debug) logger.debug(" Size of the datagrid before adding the items " + data.size());
		if(KonyLogger.debug) logger.debug(" No of Items to be added to the datarows "+ newDataList.size());
		// Appending leaves existing positions unchanged, so focus and selection are not cleared.
		data.addAll(newDataList);
		if(KonyLogger.debug) logger.debug("The size of the datagrid after adding all the new items: " + data.size());
		
	}
	
	
	public void setcelldata(Object[] dataRows){
		Vector data = (Vector)this.map.get("data");
		int dataIndex = ((Double)dataRows[1]).intValue();
		
		// Bounds are checked before the base is removed; with an INDEXJL of 1 and 3 rows, indices
		// 1 to 3 pass and 4 returns.
		if((dataIndex < constants.INDEXJL) || (dataIndex > data.size()))
			return;
		dataIndex = dataIndex - (int)constants.INDEXJL;
		if(KonyLogger.debug) logger.debug("Adding the cell data at a sepecific index" + dataIndex);
		//  dataRows[1] - Index
		LuaTable rowItem = (LuaTable)data.get(dataIndex);
		
		// dataRows[2] is the cell key and dataRows[3] its value, written into the row table.
		rowItem.setTable(dataRows[2],dataRows[3]);				
		
		if(KonyLogger.debug) logger.debug("The size of the seatmap after adding the item is : " + data.size());
		
	}
	
	
	/* Rows were removed or replaced, so the focused and selected row indices no longer hold */
	private void clearRowIndices() {
		this.map.remove(GRID_ROW);
		this.map.remove(GRID_COL);
		this.map.remove(constants.FOCUSED_INDEX);
		this.map.remove(constants.SELECTEDINDICES);
	}

	/**
	 * params is never read, which lets removeAll() pass null.
	 */
	public void removeall(Object[] params){
		Vector data = (Vector)this.map.get("data");
		if(KonyLogger.debug) logger.debug("Removing all the data items");
		if(KonyLogger.debug) logger.debug(" Size of the datagrid before removing the item " + data.size());
		data.removeAllElements();
		clearRowIndices();
		if(KonyLogger.debug) logger.debug("Removed all the data items");
	}
	
	@Override
	public void removeAll() {
		removeall(null);
	}
	
	public void removeat(Object[] params){
		Vector data = (Vector)this.map.get("data");
		int dataIndex =((Double)params[1]).intValue();
		dataIndex = dataIndex-(int)constants.INDEXJL;
		if(KonyLogger.debug) logger.debug("Removing the dataRow at a sepecific index" + dataIndex);
		if(KonyLogger.debug) logger.debug(" Size of the datagrid before removing the item " + data.size());	
		// Focus and selection are cleared only when a row was actually removed.
		if(dataIndex >=0 && dataIndex < data.size()) {
			data.remove(dataIndex);
			clearRowIndices();
		}
		if(KonyLogger.debug) logger.debug("The size of the datagrid after removing the item is : " + data.size());
	}
	
	
	public void applyCellSkin(Object[] params){
		Vector data = (Vector)this.map.get("data");
		int dataIndex = ((Double)params[1]).intValue() ;
		dataIndex = dataIndex - (int)constants.INDEXJL;
		if(KonyLogger.debug) logger.debug("Appling skin for the cell at a sepecific index" + dataIndex);
		LuaTable rowItem = (LuaTable)data.get(dataIndex);
		
		// The skin is stored in the row under the column key with "_skin" appended, so column
		// "name" gets "name_skin".
		rowItem.setTable(params[2] +"_skin" , params[3]);				
		
	}

	
	public void selectAllRows(Object[] params) {
		selectAll(params);
	}
	/**
	 * Works only in multi-click mode: it empties the current selection and, when params[1] is
	 * true, fills it with every row; with 3 rows and an INDEXJL of 1 it gives {1.0, 2.0, 3.0}.
	 */
	public void selectAll(Object[] params) {
		 Vector data = (Vector)this.map.get("data");
		 Object obj = this.map.get(constants.ISMULTICLICK);
		if(obj!=null && ((Boolean)obj)==true) {
			LuaTable selectedRows = (LuaTable)this.map.get(constants.SELECTEDINDICES);
			if(selectedRows == null) {
				 selectedRows = new LuaTable();
				 selectedRows.list = new Vector();
				 this.map.put(constants.SELECTEDINDICES, selectedRows);
			} else {
				selectedRows.list.removeAllElements();
			}
			if(((Boolean)params[1]).booleanValue()) {
				Vector v = null;
				Double item = null;	
				v = selectedRows.list;
				for (int i = 0; i < data.size(); i++) {
					item = new Double(i);
					item = item + constants.INDEXJL;
					v.add(item);
				}
			}
		}
				
	}
	/**
	 * Queues the handler on the current execution context instead of calling it, with the grid as
	 * its only argument; nil is skipped.
	 */
	private void executeLuaFunction(Object func) {
		if(func != LuaNil.nil){
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			Object[] params = new Object[1];
			params[0] = this;
			// a String names a global UI function to look up
			if(func instanceof String) {
				Function funcHandle = (Function)context
						.getGlobalUIStateAttribute(func);
				context.addEvent(funcHandle, params, (String)func);
			}
			else {
				context.addEvent((Function)func, params);
			}
		}
	}
	@Override
	public String getWidgetType() {
		return "DataGrid";
	}

    @Override
    public org.json.JSONObject toJson(JSONObject topJSONObject) throws org.json.JSONException {
        JSONObject jsonObject = super.toJson(topJSONObject);
        Vector data = (Vector)this.map.get("data");
        // Column metadata uses the same "cmetainfo"-first lookup as header clicks.
        LuaTable cmetainfo =(LuaTable)(this.map.get("cmetainfo") != null ? this.map.get("cmetainfo") : this.map.get(constants.COLUMN_HEADERS_CONFIG));
        Boolean ismulticlick = (Boolean)this.map.get(constants.ISMULTICLICK);
        jsonObject.put("datagriddata", JSONUtil.getJSONArray(data));
        jsonObject.put("columnmetainfo", JSONUtil.getJSONArray(cmetainfo.list));
        jsonObject.put("ismulticlick", ismulticlick);
        return jsonObject;
    }

	
}
