/*
 * Lets a segment widget take some properties under other keys and keeps them under the keys given
 * by constants. Both constructors fill one shared key map, and the array constructor then moves
 * values already in the parent's map to their new keys. setTable and getTable translate keys
 * through the same map on every access.
 */
package com.solvavo.api.ui.segui;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KonySegmentUI2 extends KonySegmentUI {
    /**
     * Static, so all instances share one map, and each constructor repeats the same puts into it.
     */
    static Map<String,String> newProperties = new HashMap<String, String>();
    
    public KonySegmentUI2() {
        newProperties.put("skin",constants.WIDGET_SKIN);
        newProperties.put("skin",constants.ROW_SKIN);
        newProperties.put(constants.A_SKIN,constants.ALTERNATE_ROW_SKIN);
        newProperties.put(constants.FOCUSSKIN,constants.ROW_FOCUS_SKIN);
        newProperties.put("secskin",constants.SECTION_HEADER_SKIN);
        newProperties.put(constants.ON_ROW_CLICK,constants.ONCLICK);
        newProperties.put("view",constants.VIEW_TYPE);
        newProperties.put("behavior",constants.SELECTION_BEHAVIOR);
        newProperties.put(constants.ISPGINDCTRNEEDED,constants.NEEDPGINDCTR);
        newProperties.put(constants.SEPCOLOR,constants.SEPERATORCOLOR);
        newProperties.put(constants.SEPTHICKNESS,constants.SEPERATORTHICKNESS);
    }
    
    public KonySegmentUI2(Object[] param) {
        super(param);
        newProperties.put("skin",constants.WIDGET_SKIN);
        newProperties.put("skin",constants.ROW_SKIN);
        newProperties.put(constants.A_SKIN,constants.ALTERNATE_ROW_SKIN);
        newProperties.put(constants.FOCUSSKIN,constants.ROW_FOCUS_SKIN);
        newProperties.put("secskin",constants.SECTION_HEADER_SKIN);
        newProperties.put(constants.ON_ROW_CLICK,constants.ONCLICK);
        newProperties.put("view",constants.VIEW_TYPE);
        newProperties.put("behavior",constants.SELECTION_BEHAVIOR);
        newProperties.put(constants.ISPGINDCTRNEEDED,constants.NEEDPGINDCTR);
        newProperties.put(constants.SEPCOLOR,constants.SEPERATORCOLOR);
        newProperties.put(constants.SEPTHICKNESS,constants.SEPERATORTHICKNESS);
        
        // Rename properties passed under their old keys to the new keys
        Set<Map.Entry<String, String>> propSet = newProperties.entrySet();
        Object value = null;

        for (Map.Entry<String, String> entry : propSet) {
          // Removing first means a value passed under an old key is not left under both keys; for
          // example, a value passed under "view" ends up only under constants.VIEW_TYPE.
          value = map.remove(entry.getKey());
          if (value != null) {
            map.put(entry.getValue(), value);
          }
        }
    }
    
    public void setTable(Object key, Object value) {
        // A key with a mapping is stored under the mapped key and any other key passes through
        // unchanged, so callers can use either name.
        if(newProperties.get(key) != null)
            super.setTable(newProperties.get(key), value);
        else
            super.setTable(key, value);
    }
    
    public Object getTable(Object key) {
        // Mirrors setTable, so a value written under "view" is read back under "view" from the
        // same slot.
        if(newProperties.get(key) != null)
            return super.getTable(newProperties.get(key));
        else
            return super.getTable(key);
    }

}
