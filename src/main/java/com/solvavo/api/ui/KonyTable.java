/*
 * Server-side grid widget holding a header row of column descriptions, a mutable list of rows and
 * a selected row index. Rows arrive as LuaTables through addRow and are stored as ArrayList
 * copies, and removeall and removeat edit that same list. setValue records the selected index and
 * queues the onrowselection handler, and getTable("selectedrow") turns the index back into a
 * LuaTable of the matching row. The constructor must run first, since it creates the empty rows
 * list that the other methods cast and mutate.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KonyTable extends KonyServerWidget{
	static Logger logger = LogFactory.getLogger(KonyTable.class);
	
	/**
	 * Reads positional params: id at 0, column count at 1 (must be a Double), an optional header
	 * table at 2, skins at 4, 5 and 6, the onrowselection handler at 7 and visibility at 9.
	 */
	public KonyTable(Object[] params){
		super(0,0);
		if( KonyLogger.debug ) {
			logger.debug("Setting the Table ID: "+ params[0]);
		}
		setTable("id", params[0].toString());
		if( KonyLogger.debug ) {
			logger.debug("Setting the Columns: "+ params[1]);
		}
		setTable( "columns", (Double)params[1]);
		if( KonyLogger.debug ) {
			logger.debug("Reading the header row");
		}
		if(params[2] != LuaNil.nil) {
			List headerRow = new ArrayList();
			KonyTableColumn tableColumn = null;
			Vector column = null;
			List header = ((LuaTable)params[2]).list;
			int count = header.size();
			
			for(int i = 0; i < count; i++) {
				// Each header entry is a LuaTable whose list holds text, type, a width as a Double
				// and a Boolean detail-view flag. The width is truncated to int, so 120.7 becomes
				// 120.
				column = ((LuaTable)header.get(i)).list;
				tableColumn = new KonyTableColumn( column.elementAt(0).toString(),
						column.elementAt(1).toString(),
						(int)((Double)(column.elementAt(2))).doubleValue(),
						(Boolean)column.elementAt(3));
				headerRow.add(tableColumn);
			}
			setTable("headerrow", headerRow);
		}
		
		if( KonyLogger.debug ) {
			logger.debug("Setting the Normal Skin: "+ params[4]);
		}
		setTable( "skin", params[4]);
		if( KonyLogger.debug ) {
			logger.debug("Setting the Header skin: "+ params[5]);
		}
		setTable( constants.HEADER_ROW_SKIN , params[5]);
		if( KonyLogger.debug ) {
			logger.debug("Setting the Rows: "+ params[3]);
		}
		setTable( constants.ROW_FOCUS_SKIN , params[6]);
		setTable( "onrowselection" , params[7]);
		if( KonyLogger.debug ) {
			logger.debug("Setting the Container Constraint: "+ params[9]);
		}
		setTable( constants.ISVISIBLE, params[9]);
	
		
		setTable("rows", new ArrayList());
		// getTable treats this as a zero-based index, so the starting value of 1.0 points at the
		// second row.
		setTable("selectedrow", new Double(1.0));
		
	}
	
	public void addRow(Object[] rows) {
		if(KonyLogger.debug) {
			logger.debug("Adding rows to the grid");
		}
		
		List<List>currentRows = (List)getTable("rows");
		// Element 0 is skipped, and every later element must be a LuaTable. A non-table throws
		// KonyError, but rows appended before it stay in the list.
		for(int i = 1; i < rows.length ; i++) {
			if(rows[i] instanceof LuaTable ) {
				// Copying the list means later changes to the caller's LuaTable do not alter the
				// stored row.
				currentRows.add(new ArrayList(((LuaTable)rows[i]).list));
			} else {
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
		}
	}
	
	public void removeall(Object[] rows) {
		if(KonyLogger.debug) {
			logger.debug("Removing All Rows from the grid");
		}
		
		List<LuaTable>currentRows = (List)getTable("rows");
		currentRows.clear();
	}
	
	public void removeat(Object[] rowIndex) {
		if(KonyLogger.debug) {
			logger.debug("Removing the Row from the grid at : " + rowIndex[1]);
		}
		
		List<LuaTable>currentRows = (List)getTable("rows");
		// The index is zero-based. Values at or past the row count are ignored, and a fractional
		// Double such as 1.9 truncates to 1.
		if( ((Double)rowIndex[1]).intValue() < currentRows.size()) {
			currentRows.remove(((Double)rowIndex[1]).intValue());
		}
	}
	
	public void setValue( Object value ) {
		if( KonyLogger.debug ) {
			logger.debug("Setting the select row for the grid to " + value);
		}
		setTable( "selectedrow", new Double(Double.parseDouble(value.toString())));
		// A missing key and Lua nil both skip the event; the selected row is stored either way.
		if( this.map.get("onrowselection") != null && this.map.get("onrowselection") != LuaNil.nil ) {
			if( KonyLogger.debug ) {
				logger.debug("Firing the onrowselection event");
			}
			Object onrowselection = this.map.get("onrowselection");
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			Object[] params = new Object[]{this};
			
			// A String is a handler name resolved from the global UI state and passed with the
			// event; any other value must be a Function. Exceptions here are not caught.
			if(onrowselection instanceof String) {
				Function onrowselectionHandle = (Function)context.getGlobalUIStateAttribute(onrowselection);
				context.addEvent(onrowselectionHandle, params, (String)onrowselection);
			} else {
				context.addEvent((Function)onrowselection, params);
			}
		}
	}
	
	public Object getTable(Object key) {
		if(key.equals("selectedrow")){
			List currentRows = (List)getTable("rows");
			Double selectedRow = (Double)super.getTable("selectedrow");
			if( KonyLogger.debug ) {
				logger.debug("Selected Row : " + selectedRow);
			}
			// For example, selectedrow 1.0 with three rows returns a new LuaTable holding row 1's
			// cells. With one row, or no rows list, the result is Lua nil.
			if(currentRows != null && selectedRow != null && selectedRow.intValue() < currentRows.size()){
				if( KonyLogger.debug ) {
					logger.debug("Selected Rowl Int Val ::" + currentRows.get(selectedRow.intValue()));
				}
				LuaTable table = new LuaTable();
				table.list.addAll((List)currentRows.get(selectedRow.intValue()));
				return table;
			} else{
				return LuaNil.nil; 
			}
		}
		else {
			return super.getTable( key );
		}
	}
	
	@Override
	public String getWidgetType() {
		return "";
	}
}
