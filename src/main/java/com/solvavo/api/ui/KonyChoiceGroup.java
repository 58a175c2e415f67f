/*
 * Backs a choice widget (checkbox group, radio group or combo box) whose state lives in the
 * inherited property map. Construction merges the basic, layout and platform property tables into
 * that map, turns master data into two parallel vectors, "_keys" and "_values", and keeps the
 * selection as a live Vector of key strings under SELECTEDKEYS. setValue maps comma-separated
 * choice indices from the user to keys and queues the onselection handler when the selection
 * changed. getTable derives selectedkeyvalue(s), ckeys and cvalues from those vectors, and
 * setTable keeps SELECTEDKEY equal to the last selected key. The SELECTEDKEYS vector must exist
 * before any setTable call, and selected keys must be applied after master data because setting
 * master data empties them.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.constants.Constants;
import com.solvavo.api.ui.constants.KonyConstantsFactory;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public class KonyChoiceGroup extends KonyServerWidget {
	
	static Logger logger = LogFactory.getLogger(KonyChoiceGroup.class);
	public enum ChoiceType {
        CheckBoxGroup, 
        RadioButtonGroup;
    }
	/**
	 * Widget type name taken from the last constructor parameter; it stays null for the size-only
	 * constructors and the constructor taking the multiple flag, and getWidgetType reads it.
	 */
	private String type=null;
	/**
	 * Per-instance lookup of the property key names used throughout, such as SELECTEDKEYS and
	 * CHOICESMASTERDATA.
	 */
	protected Constants constants = com.solvavo.api.ui.constants.KonyConstantsFactory.getPlatformConstants();	
	public KonyChoiceGroup() {
		super(0, 13);
    }
	public KonyChoiceGroup(int mSize) {
		super(0, mSize);
    }
	/**
	 * Expects params[0] basic, params[1] layout and params[2] platform property tables, with the
	 * widget type as the last element; unlike the other table constructor it does not call
	 * setType.
	 */
	public KonyChoiceGroup(final Boolean multiple, final Object[] params) {
		super(0, 13);

		LuaTable basicProperties = (LuaTable) params[0];
		
		if(KonyLogger.debug){
			logger.debug(String.format("Creating instance for %s" , basicProperties.map.get("id")));
		}

		this.map.putAll(basicProperties.map);

		// The raw selected-keys table is pulled out and an empty Vector put in its place, because
		// setTable casts that entry to a Vector and clears or fills it in place.
		Object selectedKeys = this.map.remove(this.constants.SELECTEDKEYS);
		this.map.put(this.constants.SELECTEDKEYS, new Vector<String>());
		// Only present master data is converted; each conversion rebuilds "_keys"/"_values" and
		// empties the selection vector.
		if (basicProperties.map.get(this.constants.CHOICESMASTERDATA) != null) {
			setTable(this.constants.CHOICESMASTERDATA, basicProperties.map
					.get(this.constants.CHOICESMASTERDATA));
		}
		if (basicProperties.map.get(this.constants.CHOICESMASTERDATAMAP) != null) {
			setTable(this.constants.CHOICESMASTERDATAMAP, basicProperties.map
					.get(this.constants.CHOICESMASTERDATAMAP));
		}
		if (basicProperties.map.get(this.constants.SELECTEDKEY) != null) {
			setTable(this.constants.SELECTEDKEY, basicProperties.map
					.get(this.constants.SELECTEDKEY));
		}
		LuaTable layoutProperties = (LuaTable) params[1];
		this.map.putAll(layoutProperties.map);

		LuaTable platformSpecificProperties = (LuaTable) params[2];
		this.map.putAll(platformSpecificProperties.map);

		moveDeprecated(this);

		// Reapplied last so the clearing done by the master data calls above cannot wipe the
		// initial selection.
		if (selectedKeys != null) {
			setTable(this.constants.SELECTEDKEYS, selectedKeys);
		}
		this.map.put("wType", params[params.length - 1]);
	}
	public KonyChoiceGroup(final Object[] params) {
		super(0, 13);
		
		// Default dynamic-widget properties go in first so that any basic property with the same
		// key overrides them.
		this.map.putAll(dynamicwidgetprops);

		LuaTable basicProperties = (LuaTable) params[0];
		
		if(KonyLogger.debug){
			logger.debug(String.format("Creating instance for %s" , basicProperties.map.get("id")));
		}
				
		this.map.putAll(basicProperties.map);

		Object selectedKeys = this.map.remove(this.constants.SELECTEDKEYS);
		this.map.put(this.constants.SELECTEDKEYS, new Vector<String>());
		if (basicProperties.map.get(this.constants.CHOICESMASTERDATA) != null) {
			setTable(this.constants.CHOICESMASTERDATA, basicProperties.map
					.get(this.constants.CHOICESMASTERDATA));
		}
		if (basicProperties.map.get(this.constants.CHOICESMASTERDATAMAP) != null) {
			setTable(this.constants.CHOICESMASTERDATAMAP, basicProperties.map
					.get(this.constants.CHOICESMASTERDATAMAP));
		}
		if (basicProperties.map.get(this.constants.SELECTEDKEY) != null) {
			setTable(this.constants.SELECTEDKEY, basicProperties.map
					.get(this.constants.SELECTEDKEY));
		}
		LuaTable layoutProperties = (LuaTable) params[1];
		this.map.putAll(layoutProperties.map);

		LuaTable platformSpecificProperties = (LuaTable) params[2];
		this.map.putAll(platformSpecificProperties.map);

		moveDeprecated(this);

		if (selectedKeys != null) {
			setTable(this.constants.SELECTEDKEYS, selectedKeys);
		}
		this.map.put("wType", params[params.length-1]);
		setType(params[params.length-1].toString());
	}
	
	/**
	 * Builds a combo box from the same params layout, but applies the selected keys before the
	 * layout and platform tables are merged, and runs moveDeprecated only at the very end.
	 */
	public static KonyChoiceGroup createComboxInstance(final Object[] params) {
		KonyChoiceGroup combox = new KonyChoiceGroup(13);

		LuaTable basicConfigs = (LuaTable) params[0];

		if(KonyLogger.debug){
			logger.debug(String.format("Creating instance for %s" , basicConfigs.map.get("id")));
		}
		combox.map.putAll(dynamicwidgetprops);
		
		combox.map.putAll(basicConfigs.map);

		Object selectedKeys = combox.map
				.remove(KonyConstantsFactory.getPlatformConstants().SELECTEDKEYS);

		combox.map.put(KonyConstantsFactory.getPlatformConstants().SELECTEDKEYS,
				new Vector<String>());
		if (basicConfigs.map.get(combox.constants.CHOICESMASTERDATA) != null) {
			combox.setTable(combox.constants.CHOICESMASTERDATA, basicConfigs.map
					.get(combox.constants.CHOICESMASTERDATA));
		}
		if (basicConfigs.map.get(combox.constants.CHOICESMASTERDATAMAP) != null) {
			combox.setTable(combox.constants.CHOICESMASTERDATAMAP, basicConfigs.map
					.get(combox.constants.CHOICESMASTERDATAMAP));
		}
		if (basicConfigs.map.get(combox.constants.SELECTEDKEY) != null) {
			combox.setTable(combox.constants.SELECTEDKEY, basicConfigs.map
					.get(combox.constants.SELECTEDKEY));
		}
		// Selected keys are applied after the master data, whose setTable empties them.
		if (selectedKeys != null) {
			combox.setTable(
					KonyConstantsFactory.getPlatformConstants().SELECTEDKEYS,
					selectedKeys);
		}
		LuaTable layoutConfigs = (LuaTable) params[1];
		combox.map.putAll(layoutConfigs.map);

		LuaTable pspConfigs = (LuaTable) params[2];
		combox.map.putAll(pspConfigs.map);

		combox.map.put("wType", params[params.length-1]);
		combox.type = params[params.length-1].toString();
		// Stored as a Boolean, so the setValue check against the string "false" does not match
		// this entry.
		combox.map.put("multiplechoice", Boolean.FALSE);
		moveDeprecated(combox);

		return combox;
	}
	
	@Override
	public void setValue(Object value) {
		if(KonyLogger.debug){
			logger.debug("Choices selected by the user : " + value);
		}
		
		// Assumes the constructors already stored a Vector here; a missing entry would throw on
		// size().
		Vector<String> selectedkeys = (Vector<String>)(this.map.get(this.constants.SELECTEDKEYS));
		String selectedkey = "";
		if (this.map.get(this.constants.SELECTEDKEY) != null)
			selectedkey = (this.map.get(this.constants.SELECTEDKEY)).toString();
		// Snapshot of the selection before the change: a copy of the key vector, or the single
		// SELECTEDKEY when the vector is empty.
		Vector<String> oldKeys = new Vector<String>();
		if (selectedkeys.size() > 0) {
			oldKeys = (Vector<String>) selectedkeys.clone();
		} 
		else if (!selectedkey.equals(""))
			oldKeys.add(selectedkey);
		Vector<String> choiceKeys = null;
		// This is provided as a single dimensional array
		// It takes in choicegroup specified keys omitting the element number
		if (getTable("ckeys") != LuaNil.nil)
			choiceKeys = (Vector<String>) getTable("ckeys");
		// The underlying selected keys are cleared and filled again with the latest values.
		boolean isStatusChanged = true;
		selectedkeys.removeAllElements();
		this.map.remove(this.constants.SELECTEDKEY);
		// Input containing the widget's own id is treated as no selection, so the keys are just
		// cleared. Otherwise, for example, ckeys [a,b,c] and value "2,0" give selected keys [c,a]
		// and SELECTEDKEY "a".
		String tempValue = value.toString().trim();
		if(tempValue.length() != 0 && tempValue.indexOf((String)this.map.get("id")) == -1){
			String[] selectedChoices = tempValue.split(",");
			if(KonyLogger.debug){
				logger.debug("Choices length after splitting by the user : " + selectedChoices.length + " ONSELECTION: " + this.map.get(this.constants.ONSELECTION));
			}
			
			int index = -1;
			if(choiceKeys != null)
				for(int i = 0; i < selectedChoices.length; i++) {
					if(KonyLogger.debug){
						logger.debug("Adding the index to the selected keys : " + selectedChoices[i]);
					}
					try {
						// Tokens are not trimmed, so " 1" fails to parse and is skipped like any
						// non-number; indices outside 0..size-1 are skipped too.
						index = Integer.parseInt(selectedChoices[i]);
					} catch (NumberFormatException e) {
						continue;
					}
					if (index < 0 || index >= choiceKeys.size())
						continue;
						selectedkeys.add(choiceKeys.get(index));
					if (selectedkeys.size() > 0) {
						this.map.put(this.constants.SELECTEDKEY, selectedkeys
								.elementAt(selectedkeys.size() - 1).toString());
					}
				}
		}
		// Unchanged selection: same size and all old keys still present, or both empty. In that
		// case no event is queued.
		if (oldKeys.size() == selectedkeys.size() && (selectedkeys.containsAll(oldKeys) || selectedkeys.size() == 0)) {
			isStatusChanged = false;
			return;
		} 
		else if (this.map.get(this.constants.ONSELECTION) != null && oldKeys.size() == 0
				&& choiceKeys != null
				&& selectedkeys != null
				&& selectedkeys.elementAt(0) == choiceKeys.elementAt(0)
				&& ("false".equals(this.map.get("multiplechoice"))
						|| (this instanceof KonyList) || "ComboBox"
							.equals(this.map.get("wType"))))
			return;
		Object onselection = this.map.get(this.constants.ONSELECTION);
		if (onselection != null && onselection != LuaNil.nil && isStatusChanged) {
			ExecutionContext context = ExecutionContext
					.getCurrentExecutionContext();
			Object[] params = new Object[1];
			params[0] = this;
			// A String handler is a name resolved through the global UI state and queued together
			// with that name; otherwise the value itself is queued as a Function. Either way the
			// widget is the only argument.
			if (onselection instanceof String) {
				Function onselectionHandle = (Function) context
					.getGlobalUIStateAttribute(onselection);
				context.addEvent(onselectionHandle, params, (String)onselection);
			}
			else {
				context.addEvent((Function) onselection, params);
			}
		}
	}
	/**
	 * Returns a table of {key, value} pairs, one per selected key found in keys, in selection
	 * order. For example, selected [b] with keys [a,b] and values [x,y] gives {{b,y}}. Unknown
	 * keys are skipped, and a null or empty selection returns nil.
	 */
	public Object getSelectedkeyValues(final Vector<String> selectedKeys, final Vector<String> keys, final Vector<String> values) {
		if(KonyLogger.debug){
			logger.debug("Currently Selected Keys : " + selectedKeys);
		}
		 // If the selected Keys are empty no need finding corresponding
		 // values
		if (selectedKeys == null || selectedKeys.isEmpty()) {
			return LuaNil.nil;
		} 
		
		int count = selectedKeys.size();
		// If count of keys are 0 then return null
		
		if (count == 0) {
			return null;
		}
        LuaTable pair = null;
        LuaTable table = new LuaTable();
        Vector<LuaTable> collection = new Vector<LuaTable>();
        // the keys and values required by LuaTable.insert(Object, Object)
        // method
        Double one = new Double(1);
        Double two = new Double(2);
        String key = null;
        int index = -1;
		for (int i = 0; i < count; i++) {
			key = selectedKeys.elementAt(i);
			if(KonyLogger.debug){
				logger.debug("Looking up for the selected key : " + key);
			}
			index = keys.indexOf(key);
			if(index != -1){
				pair = new LuaTable();
				if(KonyLogger.debug){
					logger.debug("Adding the selected option : " + keys.elementAt(index) + " : " + values.elementAt(index));
				}
				pair.insert(one, keys.elementAt(index));
				pair.insert(two, values.elementAt(index));
				collection.add(pair);
			}
		}
		table.addAll(collection);
		return table;
	}
	/**
	 * Returns a single {key, value} pair for the first selected key only. It returns nil when
	 * nothing is selected or when any selected key is missing from keys.
	 */
	public Object getSelectedkeyValue(final Vector<String> selectedKeys, final Vector<String> keys, final Vector<String> values) {
		if(KonyLogger.debug){
			logger.debug("Currently Selected Keys : " + selectedKeys);
		}
		 // If the selected Keys are empty no need finding corresponding
		 // values
		if (selectedKeys == null || selectedKeys.isEmpty() || (keys != null && !keys.containsAll(selectedKeys))) {
			return LuaNil.nil;
		} 
		
		int count = selectedKeys.size();
		// If count of keys are 0 then return null
		
		if (count == 0) {
			return null;
		}
        Double one = new Double(1);
        Double two = new Double(2);
        String key = null;
        LuaTable table = new LuaTable();
        int index = -1;
        key = selectedKeys.elementAt(0);
		if(KonyLogger.debug){
			logger.debug("Looking up for the selected key : " + key);
		}
		index = keys.indexOf(key);
		if(index != -1){
			if(KonyLogger.debug){
				logger.debug("Adding the selected option : " + keys.elementAt(index) + " : " + values.elementAt(index));
			}
			table.insert(one, keys.elementAt(index));
			table.insert(two, values.elementAt(index));
		}
		return table;
	}
	/**
	 * Values derived from the choice vectors return nil when no master data has produced "_keys".
	 * Skin keys are resolved to a skin id, and unmatched keys fall back to the superclass. Most
	 * key checks are case-sensitive, but SELECTEDKEYS is matched ignoring case.
	 */
	@Override
	public Object getTable(Object key) {
		if(KonyLogger.debug){
			logger.debug("Returning the choice group key : " + key);
		}
		
		Vector<String> keys = (Vector<String>) (this.map.get("_keys"));
		if(KonyLogger.debug){
			logger.debug("keys for this list is :"+keys);
		}
		if (key.toString().equals(this.constants.SELECTEDKEYVALUE)) {
			if (keys != null) {
				if(KonyLogger.debug){
					logger.debug("Keys : " + this.map.get("_keys") + " Values: " + this.map.get("_values"));
				}
				Vector<String> values = (Vector<String>) (this.map.get("_values"));
				return this.getSelectedkeyValue((Vector<String>)(this.map.get(this.constants.SELECTEDKEYS)), keys, values);
			} else
				return LuaNil.nil;
		} else if (key.toString().equals(this.constants.SELECTEDKEYVALUES)) {
			
			if (keys != null) {
				if(KonyLogger.debug){
					logger.debug("Keys : " + this.map.get("_keys") + " Values: " + this.map.get("_values"));
				}
				Vector<String> values = (Vector<String>) (this.map.get("_values"));
				return this
						.getSelectedkeyValues((Vector<String>)(this.map.get(this.constants.SELECTEDKEYS)), keys, values);
			} else
				return LuaNil.nil;
		} else if (key.toString().equals("ckeys")) {
			if (keys != null) {
				if(KonyLogger.debug){
					logger.debug("Keys : " + keys + " Values: " + this.map.get("_values"));
				}
				return keys;
			} else
				return LuaNil.nil;
		} else if (key.toString().equals("cvalues")) {
			if (keys != null) {
				if(KonyLogger.debug){
					logger.debug("Keys : " + this.map.get("_keys") + " Values: " + this.map.get("_values"));
				}
				return this.map.get("_values");
			} else
				return LuaNil.nil;
		} else if (key.equals("skin") || key.equals("onfocusskin")) {
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);
			return skinID;
		} else if (key.equals(this.constants.ISVISIBLE)
				|| key.equals(this.constants.ONSELECTION)
				|| key.equals(this.constants.CHOICESMASTERDATA)
				|| key.equals(this.constants.CHOICESMASTERDATAMAP)
				|| key.equals(this.constants.CONTAINER_WEIGHT)
				|| key.equals(this.constants.BLOCKED_UI_SKIN)
				|| key.equals(this.constants.PRE_ONCLCICK_JS)
				|| key.equals(this.constants.POST_ONCLCICK_JS)
				|| key.equals("margin")
				|| key.equals("padding")) {
			return super.getTable(key);
		}
		else if (key.toString().equalsIgnoreCase(this.constants.SELECTEDKEYS)) {
			if(((Vector<String>)(this.map.get(this.constants.SELECTEDKEYS))).size() > 0){
				LuaTable selectedKeys = new LuaTable();
				// The returned table's list is the widget's own selection vector rather than a
				// copy, so changes made through it alter the selection.
				selectedKeys.list = ((Vector<Object>) (this.map.get(this.constants.SELECTEDKEYS)));
				return selectedKeys;
			}
			else
				return LuaNil.nil;
		}
		else {
			
			if(KonyLogger.debug){
				logger.debug("Not a valid Readable Key : " + key);
			}
			
			return super.getTable(key);
		}
	}
	/**
	 * Handles the choice-specific keys itself and passes every other key to the superclass.
	 * Whatever branch runs, SELECTEDKEY is resynced to the last selected key at the end.
	 */
	@Override
	public void setTable(final Object key, final Object value) {
		if(KonyLogger.debug){
			logger.debug("Adding the attribute : "+ key + " value: " + value);
		}

		// A nil master data value skips this branch and, matching no other key, is stored as-is by
		// the superclass without rebuilding "_keys"/"_values".
		if (key.toString().equalsIgnoreCase(
				this.constants.CHOICESMASTERDATAMAP) && value != LuaNil.nil) {
			if (value != LuaNil.nil && !(value instanceof LuaTable))
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			int hashCode = value.hashCode();
			if(KonyLogger.debug){
				logger.debug("List hash Code : " + hashCode + "  Setting the key " + hashCode + " in global table");
			}
			
			Vector<String> keys = new Vector<String>();
			Vector<String> values = new Vector<String>();
			populateChoicesFromMasterDataMap(
					(LuaTable) value, keys, values);

			if(KonyLogger.debug){
				logger.debug("Since the " + hashCode + "_keys" + " and " + hashCode
						+ "_values is null in global table populating the global table with keys and values");
			}
			super.setTable("_keys", keys);
			super.setTable("_values", values);
			super.setTable(this.constants.CHOICESMASTERDATAMAP,value);

			Vector<String> selectedKeys = (Vector<String>) (this.map.get(this.constants.SELECTEDKEYS));
			if (selectedKeys != null) {
				selectedKeys.removeAllElements();
			}
		} else if (key.toString()
				.equalsIgnoreCase(this.constants.CHOICESMASTERDATA)&& value != LuaNil.nil) {
			if (value != LuaNil.nil && !(value instanceof LuaTable)) {
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
			int hashCode = value.hashCode();
			if(KonyLogger.debug){
				logger.debug("List hash Code : " + hashCode + "  Setting the key " + hashCode + " in global table");
			}
			Vector<String> keys = new Vector<String>();
			Vector<String> values = new Vector<String>();
			populateChoicesFromMasterData(
					(LuaTable) value, keys, values);
			if(KonyLogger.debug){
				logger.debug("Since the " + hashCode + "_keys" + " and " + hashCode
						+ "_values is null in global table populating the global table with keys and values");
			}

			super.setTable("_keys", keys);
			super.setTable("_values", values);

			super.setTable(this.constants.CHOICESMASTERDATA, value);
			
			// Drop master data rows whose key or value is nil
			if (this.map.get("masterdata") != null) {
				LuaTable masterData = (LuaTable) this.map.get("masterdata");
				int size = masterData.list.size();
				for (int i = 0; i < size; i++) {
					if (((LuaTable) masterData.list.get(i)).getTable(new Double(1)) == LuaNil.nil
							|| ((LuaTable) masterData.list.get(i))
									.getTable(new Double(2)) == LuaNil.nil) {
						((LuaTable) this.map.get("masterdata")).list
								.remove(i);
						i--;
						size--;
					}
				}
			}

			Vector<String> selectedKeys = (Vector<String>) (this.map.get(this.constants.SELECTEDKEYS));
			if (selectedKeys != null) {
				selectedKeys.removeAllElements();
			}
		} else if (key.toString().equalsIgnoreCase(
				this.constants.SELECTEDKEY)) {
			// Replaces the whole selection with this one key; nil clears both the vector and
			// SELECTEDKEY.
			Vector<String> selectedKeys = (Vector<String>) (this.map.get(this.constants.SELECTEDKEYS));
			selectedKeys.removeAllElements();
			if (value != LuaNil.nil)
				selectedKeys.add(value.toString());
			else
				this.map.remove(this.constants.SELECTEDKEY);
		} else if (key.toString().equalsIgnoreCase(this.constants.SELECTEDKEYS)) {		
			
			if (value != LuaNil.nil && !(value instanceof LuaTable)) {
				throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
			}
			
			Vector<String> selectedKeys = (Vector<String>) (this.map.get(this.constants.SELECTEDKEYS));
			selectedKeys.removeAllElements();
			if (value != LuaNil.nil) {
				// Each list element is stored by its string form; an empty table, like nil, leaves
				// no selection and drops SELECTEDKEY.
				Vector keys = ((LuaTable) value).list;
				int count = keys.size();
				if (count == 0)
					this.map.remove(this.constants.SELECTEDKEY);
				else
					for (int i = 0; i < count; i++) {
						selectedKeys.add(keys.get(i).toString());
					}
			} else
				this.map.remove(this.constants.SELECTEDKEY);
		}
		else {
			super.setTable(key, value);
		}
		// Keeps SELECTEDKEY equal to the last selected key after every set. This is why the
		// SELECTEDKEYS vector must exist before the first call.
		if(((Vector<String>)(this.map.get(this.constants.SELECTEDKEYS))).size() > 0){
			Vector<String> selectedKeys = (Vector<String>) (this.map.get(this.constants.SELECTEDKEYS));
			this.map.put(this.constants.SELECTEDKEY, selectedKeys.elementAt(selectedKeys.size() - 1));
		}
	}
	/**
	 * Each row is a table with the key at position 1 and the display value at position 2, and rows
	 * missing either are skipped. keys and values stay parallel: for rows {{"a","A"},{"b",nil}}
	 * the result is keys [a] and values [A].
	 */
	public static void populateChoicesFromMasterData(final LuaTable masterData, final Vector<String> keys, final Vector<String> values) {
        Vector data = masterData.list;
        if (KonyLogger.debug) {
            logger.debug("Populating the choices from choicelist data: " + data);
        }
        String itemKey = null;
        String itemValue = null;
        int count = data.size();
        LuaTable element = null;
        for (int i = 0; i < count; ++i) {
            if (KonyLogger.debug) {
                logger.debug("Looking up for the object index : " + i + data.elementAt(i));
            }
            element = (LuaTable)data.elementAt(i);
            if (element.getTable(new Double(1)) == LuaNil.nil || element.getTable(new Double(2)) == LuaNil.nil) continue;
            keys.add(element.list.elementAt(0).toString());
            values.add(element.list.elementAt(1).toString());
        }
    }
	
    /**
     * masterData holds the row list at position 1 and the key and value field names at positions 2
     * and 3. For rows [{id="a",name="A"}] with "id" and "name", the result is keys [a] and values
     * [A]; rows missing either field are skipped.
     */
    public static void populateChoicesFromMasterDataMap(final LuaTable masterData, final Vector<String> keys, final Vector<String> values) {
        Vector data = ((LuaTable)masterData.list.elementAt(0)).list;
        String keyName = (String)masterData.list.elementAt(1);
        String valueName = (String)masterData.list.elementAt(2);
        if (KonyLogger.debug) {
            logger.debug("Populating the choices from choicelist data: " + data + " keyName: " + keyName + " valueName : " + valueName);
        }
        LuaTable element = null;
        int count = data.size();
        for (int i = 0; i < count; ++i) {
            if (KonyLogger.debug) {
                logger.debug("Looking up for the object index : " + i + data.elementAt(i));
            }
            element = (LuaTable)data.elementAt(i);
            if (element.getTable(keyName) == LuaNil.nil || element.getTable(valueName) == LuaNil.nil) continue;
            keys.add(element.map.get(keyName).toString());
            values.add(element.map.get(valueName).toString());
        }
    }
	public void setType(String type)
	{
		this.type = type;
	}
	public String getType()
	{
		return type;
	}

	/**
	 * Maps the stored type to the client widget name; note the lowercase "b" in "CheckboxGroup".
	 * ComboBox is matched ignoring case, and an unknown type gives null.
	 */
	@Override
	public String getWidgetType() {
		if(getType().equals(ChoiceType.CheckBoxGroup.toString()))
			return "CheckboxGroup";
		else if(getType().equals(ChoiceType.RadioButtonGroup.toString()))
			return "RadioButtonGroup";
		else if(getType().equalsIgnoreCase("ComboBox"))
			return "ComboBox";
		else
			return null;
	}
}
