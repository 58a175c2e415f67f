/*
 * Holds a list of cards for a server-side widget and tracks which card is selected. The
 * constructor stores the styles and click handler in the widget's property table and registers
 * cardList under "cards", so addcard and removeall change what that property shows. setValue
 * records a selected index and queues the click handler, and getTable("selectedcard") turns that
 * index back into the card's fields.
 */
package com.solvavo.api.ui;

import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public  class KonyCardWidgetContainer extends KonyServerWidget {

	public Object onclick = null;
	public Vector cardList = null;

	/**
	 * Expects args in the order id, skin, focus skin, header skin, description skin and click
	 * handler, so at least six entries are read.
	 */
	public KonyCardWidgetContainer(Object[] args) {
		super(0,0);
		if (KonyLogger.debug) {
			logger.debug("Setting the ID : " + args[0]);
		}
		this.setTable("id", args[0]);

		if (KonyLogger.debug) {
			logger.debug("Setting the Normal Style : " + args[1]);
		}
		this.setTable("skin", args[1]);
		
		if (KonyLogger.debug) {
			logger.debug("Setting the Focus Style : " + args[2]);
		}
		this.setTable("onfocusskin", args[2]);

		this.setTable("wType", this.getWidgetType());

		if (KonyLogger.debug) {
			logger.debug("Setting the Header Style : " + args[3]);
		}
		this.setTable(constants.HEADER_ROW_SKIN, args[3]);		

		if (KonyLogger.debug) {
			logger.debug("Setting the Description Style : " + args[4]);
		}
		this.setTable("descskin", args[4]);

		if (KonyLogger.debug) {
			logger.debug("Setting the Onlick Function : " + args[5]);
		}
		this.setTable(constants.ONCLICK, args[5]);

		// The same Vector object is both the field and the "cards" property, so later adds and
		// removes show through the table without setting it again.
		cardList = new Vector();
		this.setTable("cards", cardList);	
	}

	public void removeall(Object[] args){
		if (KonyLogger.debug) {
			logger.debug("Removing all cards from the card container : " + this.getTable("id"));
		}
		cardList.removeAllElements();
		// Clears the selection too, since the stored index would otherwise point past the now
		// empty list.
		map.remove("selectedcard");
	}

	public void addcard(Object[] args) {
		// Card fields start at args[1], and an index of -1 always appends.
		addcard(args,-1,1);
	}

	/**
	 * Reads five slots from cardParamStartIndex: key, image URL, header, sub-header and
	 * description; a nil slot leaves that card field unset.
	 */
	public void addcard(Object[] args, int index, int cardParamStartIndex) {
		if (KonyLogger.debug) {
			logger.debug("Adding the card to the container");
		}
		KonyCardWidget card = new KonyCardWidget();

		if (KonyLogger.debug) {
			logger.debug("Setting the key to : " + args[cardParamStartIndex]);
		}
		if(args[cardParamStartIndex] != LuaNil.nil){
			card.key = args[cardParamStartIndex];
		}
		cardParamStartIndex++;

		if (KonyLogger.debug) {
			logger.debug("Setting the image to : " + args[cardParamStartIndex]);
		}
		if(args[cardParamStartIndex]!=LuaNil.nil){
			card.imageURL = (String) args[cardParamStartIndex];
		}
		cardParamStartIndex++;

		if (KonyLogger.debug) {
			logger.debug("Setting the header to : " + args[cardParamStartIndex]);
		}
		// The sub-header is read only when a header is present, yet the cursor skips both slots
		// either way.
		if(args[cardParamStartIndex] != LuaNil.nil){				
			card.header = (String)args[cardParamStartIndex];
			if(args[cardParamStartIndex+1] !=LuaNil.nil){
				card.subHeader = (String) args[cardParamStartIndex+1];
			}
		}
		cardParamStartIndex+=2;

		if (KonyLogger.debug) {
			logger.debug("Setting the description to : " + args[cardParamStartIndex]);
		}
		if(args[cardParamStartIndex]!= LuaNil.nil){
			card.description = (String) args[cardParamStartIndex];
		}

		if (KonyLogger.debug) {
			logger.debug("Adding the card to the container at index : " + index);
		}
		// An index outside 0..size-1 appends, so with 3 cards an index of 3 or 7 adds at the end,
		// while an index of 1 inserts before the second card.
		if (index >= 0 && index < cardList.size()) {
			cardList.add(index, card);
		}else {
			cardList.add(card);
		}		
	}

	public Object getTable(Object key) {
		if(key.equals("selectedcard")){
			if(map.get("selectedcard") != null){

				if (KonyLogger.debug) {
					logger.debug("Currently selected card : " + map.get("selectedcard"));
				}

				// The selection is kept as a Double and truncated here to an int position in
				// cardList.
				int selectedCard = ((Double)map.get("selectedcard")).intValue();
				// Returns the card as a Lua list of key, image URL, header, sub-header and
				// description, in that order; null is returned when nothing is selected.
				LuaTable table = new LuaTable();
				KonyCardWidget card = (KonyCardWidget) cardList.get(selectedCard);
				table.list.addElement(card.key); 
				table.list.addElement(card.imageURL);
				table.list.addElement(card.header);
				table.list.addElement(card.subHeader);
				table.list.addElement(card.description);
				return table;
			}
			return null;
		}else if (key.equals("skin") ||
				key.equals("onfocusskin") || key.equals(constants.HEADER_ROW_SKIN) || key.equals("descskin")) {
			// Skin properties come back as the ID resolved by getSkinID rather than the raw stored
			// value.
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);
			return skinID;
		}
		return super.getTable(key);
	}
	
	
	public void setValue(Object arg) {		
		if (KonyLogger.debug) {
			logger.debug("Setting the select Card for the Card Widget Container to " + arg);
		}
		// The argument's text form is parsed, so "2" and 2.0 both select index 2; a non-numeric
		// value throws NumberFormatException before any handler is queued.
		this.setTable("selectedcard", new Double(Double.parseDouble(arg.toString())));

		if (map.get(constants.ONCLICK) != null && map.get(constants.ONCLICK) != LuaNil.nil) {
			Object onclick = map.get(constants.ONCLICK);
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			Object[] params = { this };

			// A string handler is a name looked up in the global UI state; otherwise it must
			// already be a Function. Either way the container is the only parameter, and the event
			// is queued rather than run here.
			if (onclick instanceof String) {
				Function onclickHandle = (Function) context.getGlobalUIStateAttribute(onclick);
				context.addEvent(onclickHandle, params, (String)onclick);

			}else {
				context.addEvent((Function)onclick, params);
			}
			if (KonyLogger.debug) {
				logger.debug("Firing the ONCLICK event");
			}
		}
	}

	public String getWidgetType() {
		return "";
	}
}
