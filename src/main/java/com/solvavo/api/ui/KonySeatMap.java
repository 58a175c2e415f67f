/*
 * Backs a seat-map grid widget whose state lives in the inherited map: rows as a Vector of
 * LuaTables under "data", column metadata under "cmetainfo", and focus and selection under the
 * keys defined below. Methods such as setData, addAt, removeAt and setcelldata edit the row Vector
 * using 1-based indexes, read as Doubles from index 1 of their argument array. A click arrives
 * through setValue as a zero-based "row,col" string. It either runs a column header's onclick
 * handler, or moves the focus and then, in multi-click mode, toggles the cell in the selected-cell
 * and selected-item lists, or else queues the rowclick handler. getTable exposes the derived row
 * count and the focus and selection entries, and answers LuaNil.nil where none is stored.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public class KonySeatMap extends KonyServerWidget {

	static Logger logger=LogFactory.getLogger(KonySeatMap.class);
	
	/**
	 * Map keys for the focused cell, held as a 1-based [row, col] list, and for the lists of
	 * selected cells and selected items; these entries are created lazily, and removing one means
	 * none.
	 */
	private static final String FOCUSED_CELL = "focusedcell";
	private static final String SELECTED_CELLS = "selectedcells";
	private static final String SELECTED_ITEMS = "selecteditems";
	
	public KonySeatMap() {
		super(0, 7);
	}
	
	/**
	 * Reads properties by fixed position from params: id at 0, column metadata at 5, header flag
	 * at 6, rowclick handler at 7, multi-click flag at 8, visibility at 9 and cwt at 10; positions
	 * 1 to 4 are not read here.
	 */
	public KonySeatMap(Object[] params) {
		super(0, 7);		
		
		setTable("id", params[0]);
						
		if(KonyLogger.debug){//<delete_on_release/>	
			logger.debug("printing meta info" + params[5]);//<delete_on_release/>	cmetainfo	
		}

		setTable("cmetainfo", params[5]);
		setTable("showcolheaders", params[6]);
		
		setTable("rowclick", params[7]);
		setTable(constants.ISMULTICLICK, params[8]);
		setTable(constants.ISVISIBLE, params[9]);
		setTable("cwt", params[10]);
		
		// The platform-specific table at position 11 is optional; when present and not nil, its
		// entries are copied into the widget map and override any same-named key set above.
		if(params.length > 11){
			
			if(params[11] != LuaNil.nil){
				if(KonyLogger.debug){//<delete_on_release/>
					logger.debug("Adding the platform specific properties"); //<delete_on_release/>
				}
				LuaTable platformSpecificProperties = (LuaTable) params[11];
				map.putAll(platformSpecificProperties.map);
			}
		}		
		// Rows start empty; every data method below casts this entry to a Vector, so it must exist
		// before any of them runs.
		map.put("data", new Vector<LuaTable>());
	}
	
	
	
	@Override
	public Object getTable(Object key) {
		
		Vector<LuaTable> data = (Vector<LuaTable>)map.get("data");
		
		if(key.equals(constants.ROW_COUNT)){			
			// Lua numbers are doubles, so the row count is returned as a Double, e.g. 5 rows gives
			// 5.0.
			return Double.valueOf(data.size()+"");
		}else if(key.equals(SELECTED_CELLS)){
			
			Object obj=map.get(SELECTED_CELLS);
			if(obj != null){
				LuaTable table=(LuaTable)obj;
				return table;
			}else{
				return LuaNil.nil;
			}
		}else if(key.equals(SELECTED_ITEMS)){
			
			Object obj=map.get(SELECTED_ITEMS);
			if(obj != null && obj != LuaNil.nil){
				LuaTable table=(LuaTable)obj;
				return table;
			}else{
				return LuaNil.nil;
			}
		}else if(key.equals(FOCUSED_CELL)){
			
			Object obj=map.get(FOCUSED_CELL);
			if(obj != null){
				return obj;
			}else{
				return LuaNil.nil;
			}
		}else if(key.equals(constants.FOCUSED_ITEM)){			
			Object obj=map.get(constants.FOCUSED_ITEM);
			if(obj != null && obj != LuaNil.nil){
				return obj;
			}else{
				return LuaNil.nil;
			}
		}else{
			return super.getTable(key);
		}
	}
	
	@Override
	public void setTable(Object key, Object value) {		
		super.setTable(key, value);
	}
	
	/**
	 * Expects a zero-based "row,col" string. A row of -1 is a column header click, handled only
	 * when exactly two parts are given. For any other row the focus moves first, and it toggles
	 * off when the same cell is clicked twice in a row. The focused item is built next, and only
	 * then is the existing selection checked.
	 */
	public void setValue(Object value){
	
		if(null != value){
			String item=(String)value;
			if(null != item && 0 != item.trim().length()){
				
				String[] items=item.split(",");
				
				Object obj=map.get(constants.ISMULTICLICK);
												
				if(items[0].equals("-1")){//header click on grid
					if(items.length == 2){
						processGridHeader(Integer.parseInt(items[0]), Integer.parseInt(items[1]));
					}										
				}else{
					Vector<Double> focusedCell = processGridFocus(Integer.parseInt(items[0]), Integer.parseInt(items[1]));
					LuaTable focusedItem = processGridFocusItem(Integer.parseInt(items[0]), Integer.parseInt(items[1]));
					boolean alreadySelected = alreadyPresent(focusedCell);
					// The selection helpers choose between adding and removing solely from whether
					// FOCUSED_CELL is still in the map, so both branches call them and differ only
					// in that removal.
					if(null != obj && (Boolean)obj){
						if(!alreadySelected){
							processGridSelectedItem(focusedCell);
							processGridSelectItems(focusedItem);
						}else{
							// a selected seat clicked again, focused or not: deselect it
							map.remove(FOCUSED_CELL);
							processGridSelectedItem(focusedCell);
							processGridSelectItems(focusedItem);
						}
					}else{
						// Without multi-click the focus is still updated above, but the selection
						// is left alone and the rowclick handler is queued.
						obj = map.get("rowclick");
						executeLuaFunction(obj);
					}
				}
			}
		}
	}
	
	/**
	 * Converts the zero-based click to a 1-based [row, col] pair, e.g. "2,0" gives [3.0, 1.0]. If
	 * that pair equals the stored focus, the focus entry is removed, so a second click unfocuses;
	 * otherwise the stored table's list is replaced. The new pair is returned in either case for
	 * the selection checks.
	 */
	private Vector<Double> processGridFocus(int row,
			int col) {
		
		row = row + 1;
		col = col + 1;
		Double rowD=new Double(row);
		Double colD=new Double(col);
		Vector<Double> newfocusedCell=new Vector<Double>();
		newfocusedCell.add(rowD);
		newfocusedCell.add(colD);
		
		Object obj=getTable(FOCUSED_CELL);
		if(obj == LuaNil.nil){
			obj=new LuaTable();
			setTable(FOCUSED_CELL, obj);
		}
		LuaTable focusedTable = (LuaTable)obj;
		Vector<Double> focusedCell=focusedTable.list;
		if(newfocusedCell.equals(focusedCell)){
			map.remove(FOCUSED_CELL);
		}else{
			focusedTable.list=newfocusedCell;
		}
		
		return newfocusedCell;
	}
	
	/**
	 * Keeps the focused item as a LuaTable whose list is the 1-based cell and whose map holds one
	 * entry of the clicked row: the key at position col-1 of that row's enumeration keys, with its
	 * value. A repeat click on the same cell returns the existing table unchanged; row and column
	 * are not range-checked against data.
	 */
	private LuaTable processGridFocusItem(int row,
			int col) {
		
		row = row + 1;
		col = col + 1;
		Double rowD=new Double(row);
		Double colD=new Double(col);
		Vector<Double> newfocusedCell=new Vector<Double>();
		newfocusedCell.add(rowD);
		newfocusedCell.add(colD);
		
		Object obj=getTable(constants.FOCUSED_ITEM);
		if(obj == LuaNil.nil){
			obj=new LuaTable();
			setTable(constants.FOCUSED_ITEM, obj);
		}
		LuaTable focusedItem = (LuaTable)obj;
		Vector<Double> focusedCell=focusedItem.list;
		if(!newfocusedCell.equals(focusedCell)){
			Vector<LuaTable> data = (Vector<LuaTable>)map.get("data");
			LuaTable newFocusedItem = new LuaTable();
			LuaTable rowItem = data.get(row-1);
			String key = (String)(rowItem.enumeration.keys.get(col-1));
			newFocusedItem.map.put(key, rowItem.map.get(key));
			newFocusedItem.list = newfocusedCell;
			map.put(constants.FOCUSED_ITEM, newFocusedItem);
			focusedItem = newFocusedItem;
		}
		
		return focusedItem;
	}
	
	
	/**
	 * Adds the cell when a focus is stored and otherwise removes the first equal pair; Vector
	 * equality compares the Doubles element by element, so a freshly built pair matches a stored
	 * one.
	 */
	private void processGridSelectedItem(Vector<Double> selectedItem){		
		Vector<Vector<Double>> v = null;
		LuaTable tab = (LuaTable) map.get(SELECTED_CELLS);
		if(tab == null){
			tab = new LuaTable();
			tab.list = new Vector<Vector<Double>>();
			map.put(SELECTED_CELLS, tab);
		}
		v = tab.list;
		if(map.get(FOCUSED_CELL) == null){
			v.remove(selectedItem);
		}else{
			v.add(selectedItem);
		}
	}
	
	private void processGridSelectItems(LuaTable selectedItem){		
		Vector<LuaTable> v = null;
		LuaTable tab = (LuaTable) map.get(SELECTED_ITEMS);
		if(tab == null){
			tab = new LuaTable();
			tab.list = new Vector<LuaTable>();
			map.put(SELECTED_ITEMS, tab);
		}
		v = tab.list;
		// As in processGridSelectedItem: no focused cell means the seat was deselected
		if(map.get(FOCUSED_CELL) == null){
			// Items are rebuilt on each click, so they are matched by their cell coordinates
			// rather than by identity.
			v.removeIf(item -> item.list.equals(selectedItem.list));
		}else if(map.get(constants.FOCUSED_ITEM) != null){
			v.add(selectedItem);
		}
	}
	
	/**
	 * headerCol is a zero-based index into the column metadata list. A column whose onclick is
	 * absent or is the string "None" is ignored, as are nil metadata and an index past the last
	 * column.
	 */
	private void processGridHeader(int headerRow, int headerCol){		
		//int1 header row index
		//int2 header col index
		//call the column click
		Object obj = map.get("cmetainfo");			
		if(obj!= LuaNil.nil  && headerCol >= 0){
			LuaTable metaInfo = (LuaTable) obj;				
			Vector metaList = metaInfo.list;
			if(metaList.size() > headerCol){
				obj = metaList.get(headerCol);
				LuaTable colMeta = (LuaTable) obj;
				obj = colMeta.map.get(constants.ONCLICK);
				if(obj == null || "None".equals(obj)){					
				}else{
					executeLuaFunction(obj);
				}
			}
		}
	}
	
	public void setData(Object[] dataRows){
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Adding the dataRows replacing the existing ones with this new set"); //<delete_on_release/>
		}
		Vector<LuaTable> data=(Vector<LuaTable>)map.get("data");
		// The widget keeps the list object of the table at index 1 itself, so later row edits
		// through this widget change that same list.
		data = (Vector<LuaTable>)((LuaTable)dataRows[1]).list;
		map.put("data", data);
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("The size of the seatmap after set data is : " + data.size()); //<delete_on_release/>
		}
	}
	
	public void setDataAt(Object[] dataRows){
		
		Vector<LuaTable> data=(Vector<LuaTable>)map.get("data");
		
		int dataIndex = ((Double)dataRows[1]).intValue();		
		
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Adding the dataRow at a sepecific index"+dataIndex); //<delete_on_release/>
			logger.debug(" Size of the seatmap before adding the item "+data.size()); //<delete_on_release/>
		}
		
		
		LuaTable rowItem = (LuaTable)dataRows[2];
		
		// Converts the 1-based index to a Vector position; an index outside 1..size is ignored
		// without error, e.g. with 3 rows, index 4 changes nothing.
		dataIndex=dataIndex-1;
		
		//check for the range
		if(dataIndex >= 0 && dataIndex < data.size()){
			data.set(dataIndex, rowItem);
		}

		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("The size of the seatmap after adding the item is : " + data.size()); //<delete_on_release/>
		}
	}
	
	public void addAt(Object[] dataRows){
		
		Vector<LuaTable> data=(Vector<LuaTable>)map.get("data");
		
		int dataIndex = ((Double)dataRows[1]).intValue();		
		
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Adding the dataRow at a sepecific index"+dataIndex); //<delete_on_release/>
			logger.debug(" Size of the datagrid before adding the item "+data.size()); //<delete_on_release/>
		}
		
		
		LuaTable rowItem = (LuaTable)dataRows[2];
		
		dataIndex=dataIndex-1;
		
		//check for the range
		if(dataIndex >= 0 && dataIndex <= data.size()){
			data.add(dataIndex, rowItem);
		}

		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("The size of the datagrid after adding the item is : "+data.size()); //<delete_on_release/>
		}
	}
	
	
	
public void addAll(Object[] dataRows){
		
		Vector<LuaTable> data=(Vector<LuaTable>)map.get("data");		
		
		Vector<LuaTable> newDataList = ((LuaTable)dataRows[1]).list;
		
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Adding the dataRows appending them to the existing datarows");//<delete_on_release/>
			logger.debug(" Size of the seatmap before adding the items "+data.size());//<delete_on_release/>
			logger.debug(" No of Items to be added to the datarows "+newDataList.size());//<delete_on_release/>
		}
		
		// Appends after the existing rows in order; Vector.addAll stores the caller's LuaTables by
		// reference.
		data.addAll(newDataList);

		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("The size of the seatmap after adding all the new items: " + data.size());//<delete_on_release/>
		}
	}
	
	public void setcelldata(Object[] dataRows){
		
		Vector<LuaTable> data=(Vector<LuaTable>)map.get("data");
		
		int dataIndex = ((Double)dataRows[1]).intValue();
		
		dataIndex=dataIndex-1;
		
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Adding the cell data at a sepecific index"+dataIndex); //<delete_on_release/>
		}
		
		// This index is not range-checked, so a value outside 1..size makes Vector.get throw
		// ArrayIndexOutOfBoundsException.
		LuaTable rowItem = data.get(dataIndex);
		// The cell key at index 2 and the value at index 3 are written into the row through the
		// row's own setTable.
		rowItem.setTable(dataRows[2], dataRows[3]);

		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("The size of the seatmap after adding the item is : "+data.size()); //<delete_on_release/>
		}
	}

	
public void removeAll(Object[] params){
		
		Vector data=(Vector)map.get("data");
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Removing all the data items"); //<delete_on_release/>
			logger.debug(" Size of the seatmap before removing the item "+data.size()); //<delete_on_release/>
		}									
		data.removeAllElements();
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Removed all the data items"); //<delete_on_release/>
		}
	}
	
	public void removeAt(Object[] params){
		
		Vector<LuaTable> data=(Vector<LuaTable>)map.get("data");
		int dataIndex = ((Double)params[1]).intValue();
		dataIndex=dataIndex-1;
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Removing the dataRow at a sepecific index"+dataIndex); //<delete_on_release/>
			logger.debug(" Size of the seatmap before removing the item "+data.size()); //<delete_on_release/>
		}
		
		// Out-of-range indexes are ignored; the rows after the removed one move up one position.
		if(dataIndex >= 0 && dataIndex < data.size()){
			data.remove(dataIndex);
		}									
		
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("The size of the seatmap after removing the item is : "+data.size()); //<delete_on_release/>
		}
	}
	
	public void applyCellSkin(Object[] params){
		
		Vector<LuaTable> data=(Vector<LuaTable>)map.get("data");
		
		int dataIndex = ((Double)params[1]).intValue();
		
		dataIndex=dataIndex-1;
		
		if(KonyLogger.debug){ //<delete_on_release/>
			logger.debug("Appling skin for the cell at a sepecific index"+dataIndex); //<delete_on_release/>
		}
		
		LuaTable rowItem = data.get(dataIndex);
		
		Object obj = rowItem.getTable("metainfo");
		
		LuaTable metainfo=null;
		
		// The row's metainfo table is created on first use. Each skin is stored under the column
		// key with "_skin" appended, e.g. key "seat" becomes "seat_skin".
		if(obj instanceof LuaTable){
			metainfo=(LuaTable)obj;
		}else{
			metainfo=new LuaTable();
			rowItem.setTable("metainfo", metainfo);
		}
				
		metainfo.setTable(params[2]+"_skin", params[3]);
	}

	/**
	 * Acts only in multi-click mode. It always empties the selected cells first. When params[1] is
	 * true, it then adds every 1-based [row, col] pair for the current rows and for the column
	 * count from cmetainfo, e.g. 2 rows and 3 columns give six pairs, from [1,1] to [2,3].
	 * Selected items and the focus are not touched.
	 */
	public void selectAll(Object[] params){
		
		Vector<LuaTable> data=(Vector<LuaTable>)map.get("data");
		Object obj = map.get(constants.ISMULTICLICK);
		if(obj != null && (Boolean)obj){
			//Deselect the indices
			LuaTable selectedCells=(LuaTable)map.get(SELECTED_CELLS);
			
			if(selectedCells == null){
				selectedCells=new LuaTable();
				selectedCells.list = new Vector<Vector<Double>>();
				map.put(SELECTED_CELLS, selectedCells);
			}else{
				selectedCells.list.removeAllElements();
			}
			
			
			if((Boolean)params[1]){
				Vector<Vector<Double>> v = null;
				v = selectedCells.list;
				Vector metaList = new Vector();			
				obj = map.get("cmetainfo");			
				// With nil column metadata the column list stays empty, and no cells are added.
				if(obj != LuaNil.nil){
					LuaTable metaInfo = (LuaTable) obj;				
					metaList = metaInfo.list;				
				}
						
				for(int i=1;i<=data.size();i++){						
					for(int j=1; j<=metaList.size();j++){ 
						Double rowD=new Double(i);
						Double colD=new Double(j);
						Vector<Double> newfocusedCell=new Vector<Double>();
						newfocusedCell.add(rowD);
						newfocusedCell.add(colD);
						v.add(newfocusedCell);
					}
				}
			}
		}
	}
	
	/**
	 * Queues a handler with the widget as its only argument. A string is looked up by name among
	 * the global UI state attributes and is also passed as the event name; any other non-nil value
	 * is cast to Function.
	 */
	private void executeLuaFunction(Object func){
		if(func != LuaNil.nil){
			
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			Object[] params = new Object[] { this };
			
			if (func instanceof String) {
				Function funcHandle = (Function) context.getGlobalUIStateAttribute(func);
				context.addEvent(funcHandle, params, (String)func);
			} else {
				context.addEvent((Function)func, params);
			}
		}
	}

	@Override
	public String getWidgetType() {
		return "";
	}
	/**
	 * Scans the selected cells linearly, comparing pairs by value; returns false when no selection
	 * table exists yet.
	 */
	private boolean alreadyPresent(Vector<Double> focusedCell) {
		
		LuaTable tab = (LuaTable) map.get(SELECTED_CELLS);
		Vector<Vector<Double>> v = null;
		if(tab != null){
			v = tab.list;
			for (Vector<Double> ce : v) {
				if(ce.equals(focusedCell)){
					return true;
				}
			}
		
		}
		return false;
	}

	/**
	 * Drops the focus, the selected cells and all rows before storing the new column metadata,
	 * because the old coordinates and rows were laid out against the previous columns.
	 */
	public void setColumnMeta(Object[] params) {
		
		map.remove(FOCUSED_CELL);
		map.remove(SELECTED_CELLS);
		map.put("data", new Vector<LuaTable>());
		
		setTable("cmetainfo", params[1]);
	}
	
}
